/*
 * Stand-in for ShareSDK's WeChat friends platform (not served by a registry): hands the share to
 * the WeChat OpenSDK as a chat message, with the app id from the manifest's meta-data
 * "Wechat.AppId".
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        new Thread(() -> {
            try {
                send(params);
                if (l != null) l.onComplete(this, ACTION_SHARE, new HashMap<>());
            } catch (Exception e) {
                if (l != null) l.onError(this, ACTION_SHARE, e);
            }
        }).start();
    }

    private void send(ShareParams p) throws Exception {
        Context context = ShareSDK.getContext();
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        String appId = meta == null ? null : meta.getString("Wechat.AppId");
        if (appId == null) throw new IllegalStateException("The manifest gives no meta-data Wechat.AppId");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) throw new IllegalStateException("WeChat is not installed");
        api.registerApp(appId);
        WXMediaMessage msg = new WXMediaMessage();
        // Only SHARE_WEBPAGE is told apart here, while ShareSDK also reads other share types such
        // as image and text; this stub picks an image message only when imageData is set and a
        // text message otherwise, so an imageUrl alone gives text with a thumbnail.
        if (p.getShareType() == SHARE_WEBPAGE) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = p.getUrl();
            msg.mediaObject = page;
        } else if (p.getImageData() != null) {
            msg.mediaObject = new WXImageObject(p.getImageData());
        } else {
            WXTextObject text = new WXTextObject();
            text.text = p.getText();
            msg.mediaObject = text;
        }
        msg.title = p.getTitle();
        msg.description = p.getText();
        Bitmap image = p.getImageData();
        if (image == null && p.getImageUrl() != null) {
            try (InputStream in = new URL(p.getImageUrl()).openStream()) {
                image = BitmapFactory.decodeStream(in);
            }
        }
        if (image != null) {
            // WeChat takes small thumbnails only: the longer side becomes 150 pixels.
            float scale = 150f / Math.max(image.getWidth(), image.getHeight());
            Bitmap thumb = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                    Math.max(1, (int) (image.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) throw new IllegalStateException("WeChat did not take the share");
    }
}
