/*
 * Sends share requests to WeChat. The process-wide singleton must have init called with a Context
 * first: that creates and registers the IWXAPI, and a share method called earlier throws
 * NullPointerException on the null wxApi. Each share method first checks that WeChat is installed
 * and shows a toast otherwise. It then wraps a text, image, mini-program or webpage object in a
 * WXMediaMessage, adds a JPEG thumbnail where there is one, and sends a SendMessageToWX.Req tagged
 * with a type-plus-time transaction. weChatFriendShare takes a separate path through ShareSDK's
 * Wechat platform and needs only the stored context.
 */
package com.example.lanct_unicom_health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.base.Protocols;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class WeChatShareManager {
    private static final String TAG = "WeChatShareManager";
    private static WeChatShareManager instance;

    private IWXAPI wxApi;
    /**
     * Used for toasts and, in weChatFriendShare, for loading the logo resource.
     */
    private Context context;

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static WeChatShareManager getInstance() {
        if (instance == null) {
            synchronized (WeChatShareManager.class) {
                if (instance == null) {
                    instance = new WeChatShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化并在微信中注册App
     * @param context 上下文
     */
    public void init(Context context) {
        // Calling init again replaces both the context and the API object. registerApp has to run
        // before sendReq, so that WeChat accepts requests from this app id.
        this.context = context;
        // 初始化微信 api
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // 在微信中注册App
        wxApi.registerApp("YOUR_WECHAT_APP_ID");  // 从微信开发平台获取
    }

    /**
     * 获取 IWXAPI 对象
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }


    /**
     * 分享文字到微信
     * @param text 分享的文字内容
     * @param isTimeline 是否分享到朋友圈，true 为朋友圈，false 为好友
     */
    public void shareText(String text, boolean isTimeline) {
        if (!wxApi.isWXAppInstalled()) {
            // 未安装微信，提示用户
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // 初始化文字对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        // 初始化 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The text also fills the description, so WeChat has a summary to display for the message.
        msg.description = text;

        // 构造请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // true sends to the timeline (Moments), false to a chat session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 发送请求
        wxApi.sendReq(req);
    }

    /**
     * 分享图片到微信
     * @param bitmap 分享的图片
     * @param isTimeline 是否分享到朋友圈，true 为朋友圈，false 为好友
     */
    public void shareImage(Bitmap bitmap, boolean isTimeline) {
        if (!wxApi.isWXAppInstalled()) {
            // 未安装微信，提示用户
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // 初始化图片对象
        WXImageObject imageObject = new WXImageObject(bitmap);

        // 初始化 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 缩放生成缩略图
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The thumbnail is forced to 150x150 whatever the source aspect ratio, then JPEG-encoded.
        // The scaled copy is recycled during encoding; the caller's bitmap is not touched.
        msg.thumbData = bmpToByteArray(thumbBitmap, bitmap);

        // 构造请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 发送请求
        wxApi.sendReq(req);
    }

    /**
     * 分享微信小程序
     * @param title 标题
     * @param description 描述
     * @param thumb 缩略图
     */
    public void shareMiniProgram(String title, String description, Bitmap thumb, String id) {
        if (!wxApi.isWXAppInstalled()) {
            // 未安装微信，提示用户
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // 初始化小程序对象
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = "http://www.baidu.com";
        //小程序版本
        if (Protocols.isTest) {
            // Protocols.isTest selects the preview build of the mini program; otherwise the
            // release build is opened.
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        } else {
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }
        //小程序原始id
        miniProgramObject.userName = "YOUR_MINIPROGRAM_ID";
        // The id is appended without encoding; for example, "42" gives
        // "/pages/healthEducation/ArticleDetail?id=42".
        miniProgramObject.path = "/pages/healthEducation/ArticleDetail?id=" + id;

        // 初始化 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = title;
        msg.description = description;

        // 缩放生成缩略图
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 200, 160, true);
        // Mini-program and webpage thumbnails are scaled to 200x160.
        msg.thumbData = bmpToByteArray(thumbBitmap, thumb);

        // 构造请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniprogram");
        req.message = msg;
        // Mini-program cards always go to a chat session; this method has no timeline option.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 发送请求
        wxApi.sendReq(req);
    }

    /**
     * 分享网页到微信
     * @param webpageUrl 网页链接
     * @param title 标题
     * @param description 描述
     * @param thumb 缩略图
     */
    public void shareWebPage(String webpageUrl, String title, String description, Bitmap thumb) {
        if (!wxApi.isWXAppInstalled()) {
            // 未安装微信，提示用户
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // 初始化网页对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;

        // 初始化 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;

        // 缩放生成缩略图
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 200, 160, true);
        msg.thumbData = bmpToByteArray(thumbBitmap, thumb);

        // 构造请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Webpages always go to the timeline, whatever the caller wants.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        // 发送请求
        wxApi.sendReq(req);
    }

    /**
     * 构建唯一的请求事务标识
     * @param type 请求类型
     * @return 唯一的事务标识
     */
    private String buildTransaction(final String type) {
        // Prefixes the type to the current time in milliseconds; for example, "img" at
        // 1700000000000 gives "img1700000000000". Two calls of the same type in the same
        // millisecond get the same transaction.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * 微信好友
     *
     */
    public void weChatFriendShare(String shareUrl, String shareTitle, String shareContent, String shareImgUrl, Bitmap bitmap) {
        if (!wxApi.isWXAppInstalled()) {
            // 未安装微信，提示用户
            Toast.makeText(context, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shares through ShareSDK as a webpage, not through wxApi; wxApi is used only for the
        // install check above.
        Platform.ShareParams wechatShareParams = new Platform.ShareParams();
        wechatShareParams.setShareType(Platform.SHARE_WEBPAGE);
        wechatShareParams.setTitle(shareTitle);
        if (!TextUtils.isEmpty(shareContent)) {
            wechatShareParams.setText(shareContent);
        }
        // Accepts only URLs starting with "http", which also covers https. Anything else,
        // including null or empty, falls back to the bundled logo bitmap.
        if (!TextUtils.isEmpty(shareImgUrl) && shareImgUrl.startsWith("http")) {
            wechatShareParams.setImageUrl(shareImgUrl);
        } else {
            wechatShareParams.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo));
        }
        // Without a URL starting with "http", nothing is shared and only a toast appears.
        if (!TextUtils.isEmpty(shareUrl) && shareUrl.startsWith("http")) {
            wechatShareParams.setUrl(shareUrl);
            Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
            //设置分享事件回调
            weChat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            //执行图文分享
            weChat.share(wechatShareParams);
        } else {
            Toast.makeText(context, "url不合法", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将 Bitmap 转换为 byte 数组
     * @param bmp Bitmap 对象
     * @param source the caller's bitmap that bmp was scaled from
     * @return 转换后的 byte 数组
     */
    private byte[] bmpToByteArray(Bitmap bmp, Bitmap source) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 将 Bitmap 压缩为 JPEG 格式
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Recycles the scaled copy, so callers must not use it afterwards. When scaling returned the
        // caller's own bitmap (it already had the thumbnail's size), that bitmap is left as it is.
        if (bmp != source) bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the bytes are already complete
            // before this call.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
