/*
 * Checks WeChatShareManager's shares both with no WeChat app and with one registered in
 * Robolectric's package manager. installWeChat registers the package with the SDK's own signature
 * constant and the pay-entry metadata. sentToWeChat takes the next intent the application started,
 * checks that it targets WeChat's entry activity, and returns its extras, which carry the request
 * under the SDK's keys. Both helpers are public and static so other tests reuse them.
 * Protocols.isTest is reset after each test because one test switches the mini program to preview.
 */
package com.example.lanct_unicom_health.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.example.lib_network.ServerTest;
import com.example.lib_network.base.Protocols;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareManagerTest {
    private final WeChatShareManager share = WeChatShareManager.getInstance();
    /**
     * One bitmap serves every share call; the image test checks that sharing does not recycle it.
     */
    private final Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);

    /** Registers WeChat's package, signed as the OpenSDK expects it, with the screen that takes payments. */
    public static void installWeChat() throws ReflectiveOperationException {
        // The expected signature is read from the SDK's constant by reflection, so the registered
        // package passes its check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        wx.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The request the OpenSDK handed to WeChat last, or null. */
    public static Bundle sentToWeChat() {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, so a test can assert that no request went out.
        if (sent == null) return null;
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        return sent.getExtras();
    }

    @After
    public void release() {
        Protocols.isTest = false;
    }

    @Test
    public void withoutWeChatEachShareOnlyToasts() {
        // Without the package, each of the four shares must toast the not-installed message. The
        // toast is reset before each call so a stale one cannot satisfy the check.
        Runnable[] shares = {() -> share.shareText("多喝水", false), () -> share.shareImage(picture, true),
                () -> share.shareMiniProgram("标题", "描述", picture, "AR1"), () -> share.shareWebPage("https://h5.example/a", "标题", "", picture)};
        for (Runnable r : shares) {
            ShadowToast.reset();
            r.run();
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        }
        // The friend share uses its own longer message, and none of the five calls sends an intent
        // to WeChat.
        share.weChatFriendShare("https://h5.example/a", "标题", "", null, null);
        assertEquals("未安装微信,无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(sentToWeChat());
    }

    @Test
    public void withWeChatEachShareSendsItsRequest() throws Exception {
        installWeChat();
        // true picks the timeline scene and false the chat session, as the two scene checks show.
        share.shareText("多喝水", true);
        Bundle text = sentToWeChat();
        assertEquals("多喝水", text.getString("_wxtextobject_text"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.getInt("_wxapi_sendmessagetowx_req_scene"));

        share.shareImage(picture, false);
        Bundle image = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.getInt("_wxapi_sendmessagetowx_req_scene"));
        // The image becomes a non-empty thumbnail while the caller's bitmap stays usable.
        assertTrue(image.getByteArray("_wxobject_thumbdata").length > 0);
        assertFalse(picture.isRecycled());

        share.shareMiniProgram("标题", "描述", picture, "AR1");
        Bundle mini = sentToWeChat();
        // The mini program path is the article detail page with the id appended. Its type is
        // release unless Protocols.isTest is set, and preview when it is.
        assertEquals("/pages/healthEducation/ArticleDetail?id=AR1", mini.getString("_wxminiprogram_path"));
        assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, mini.getInt("_wxminiprogram_type"));
        assertEquals("标题", mini.getString("_wxobject_title"));
        Protocols.isTest = true;
        share.shareMiniProgram("标题", "描述", picture, "AR1");
        assertEquals(WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW, sentToWeChat().getInt("_wxminiprogram_type"));

        // shareWebPage takes no scene argument and goes to the timeline.
        share.shareWebPage("https://h5.example/a", "标题", "描述", picture);
        Bundle page = sentToWeChat();
        assertEquals("https://h5.example/a", page.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    @Test
    public void theFriendShareGoesThroughShareSdkWhenItsUrlIsAWebAddress() throws Exception {
        installWeChat();
        // A url that is not a web address is refused with a toast.
        share.weChatFriendShare("weixin://a", "标题", "", null, null);
        assertEquals("url不合法", ShadowToast.getTextOfLatestToast());
        share.weChatFriendShare("https://h5.example/a", "标题", "内容", "", null);
        // The valid share goes through ShareSDK and finishes later, so the test waits until an
        // activity is started. Even with an empty image argument a thumbnail is attached.
        ServerTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Bundle sent = sentToWeChat();
        assertEquals("https://h5.example/a", sent.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("内容", sent.getString("_wxobject_description"));
        assertTrue(sent.getByteArray("_wxobject_thumbdata").length > 0);
    }
}
