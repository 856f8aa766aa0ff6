/*
 * Tests the generic H5 container screen. It covers how the loaded URL is built with a language
 * parameter, the optional title bar set by ChannelIntentFactory, link handling in its
 * WebViewClient, back-key history, WebView teardown, and the "javaHandler" JavaScript bridge.
 * Bridge calls are checked by what the page gets back: each answer is a javascript: URL loaded
 * into the WebView, read through ShadowWebView's last loaded URL. WeChat round trips are simulated
 * by sending the SDK's MMessageActV2 intent to the app's WeChat entry screens, which pass the
 * result on to the open page. Server state is read back through the server tables.
 */
package com.example.lanct_unicom_health.ui.web;

import static com.example.lanct_unicom_health.util.WeChatShareManagerTest.installWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lanct_unicom_health.util.PickPhotoUtil;
import com.example.lanct_unicom_health.util.PickPhotoUtilTest;
import com.example.lanct_unicom_health.wxapi.WXEntryActivity;
import com.example.lanct_unicom_health.wxapi.WXPayEntryActivity;
import com.example.lib_network.ServerTest;
import com.example.lib_network.util.SPUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class CommonWebViewActivityTest extends ServerTest {

    private CommonWebViewActivity open(String url) {
        return launch(CommonWebViewActivity.class, () -> OpenActivityUtils.INSTANCE.startH5tAc(host(), url));
    }

    /**
     * The shadow exposes the last loaded URL, the registered clients and JavaScript interfaces,
     * the back history and the destroy and goBack records.
     */
    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    /** The JavaScript bridge (javaHandler) of a web page. */
    public static BaseJsInterface bridge(Activity a) {
        return (BaseJsInterface) web(a).getJavascriptInterface("javaHandler");
    }

    @Test
    public void opensTheUrlInTheLanguageWithTheTitleBarOfItsExtra() {
        // The language is added as a query parameter, after "&" when the URL already has a query
        // and after "?" otherwise. With default qualifiers it is "zh", and a plain startH5tAc
        // launch hides the title bar.
        CommonWebViewActivity a = open("https://h5.example/page?x=1");
        assertEquals("https://h5.example/page?x=1&language=zh", web(a).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.ll_title_back_bg).getVisibility());

        // Switching the qualifiers to "bo" changes the locale for screens launched afterwards, so
        // the next URL ends in language=bo.
        RuntimeEnvironment.setQualifiers("bo");
        // The FAMILY_MEMBER channel intent shows the title bar with the given title, and its left
        // back arrow finishes the screen.
        CommonWebViewActivity card = launch(CommonWebViewActivity.class,
                () -> ChannelIntentFactory.INSTANCE.createIntent(host(), "FAMILY_MEMBER", "https://h5.example/members", "家庭成员"));
        assertEquals("https://h5.example/members?language=bo", web(card).getLastLoadedUrl());
        assertTrue(card.findViewById(R.id.ll_title_back_bg).isShown());
        assertEquals("家庭成员", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        card.findViewById(R.id.iv_left_back).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void webLinksLoadInsideOtherSchemesLeaveAndBackWalksTheHistory() {
        CommonWebViewActivity a = open("https://h5.example/page");
        WebView view = a.findViewById(R.id.webView);
        // An https link is handled inside the screen: the client returns true and loads the URL
        // exactly as given, with its percent-escapes intact, and the screen stays open.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.example/next?id=2&q=a%26b%20c"));
        assertEquals("https://h5.example/next?id=2&q=a%26b%20c", web(a).getLastLoadedUrl());
        assertFalse(a.isFinishing());

        // History is pushed by hand so there is an earlier entry. The first back calls goBack and
        // keeps the screen, and the second back, with nothing earlier left, finishes it.
        web(a).pushEntryToHistory("https://h5.example/page");
        web(a).pushEntryToHistory("https://h5.example/next?id=2");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        CommonWebViewActivity b = open("https://h5.example/pay");
        // A non-web scheme is handed out in an ACTION_VIEW intent carrying the URL as its data,
        // and the screen finishes.
        web(b).getWebViewClient().shouldOverrideUrlLoading((WebView) b.findViewById(R.id.webView), "weixin://wap/pay?prepayid=9");
        Intent out = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://wap/pay?prepayid=9", out.getDataString());
        assertTrue(b.isFinishing());
    }

    @Test
    public void aSchemeWithNoAppLeavesThePageOpen() {
        CommonWebViewActivity a = open("https://h5.example/pay");
        // With activity checking on, starting an intent that no activity resolves fails. The
        // override still returns true, but the screen must stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading((WebView) a.findViewById(R.id.webView), "noapp://pay?id=9"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void otherKeysThanBackAreLeftToTheSystem() {
        CommonWebViewActivity a = open("https://h5.example/page");
        // Returning false for a non-back key lets the system handle it.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(a.isFinishing());
    }

    @Test
    public void closingTheScreenDestroysItsWebView() {
        OpenActivityUtils.INSTANCE.startH5tAc(host(), "https://h5.example/page");
        // The screen is rebuilt from the recorded intent with a controller, because the test needs
        // the controller to destroy it.
        ActivityController<CommonWebViewActivity> c = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(host()).getNextStartedActivity()).setup();
        WebView view = c.get().findViewById(R.id.webView);
        c.destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    /** Opens the app's WeChat screen with the intent that WeChat sends it with its answer. */
    private static void fromWeChat(Class<? extends Activity> screen, BaseResp answer) {
        // The Args name the app screen as the target and carry the response in a bundle, filled by
        // toBundle, together with the token key the SDK reads. The SDK then starts an intent,
        // which is replayed to create the screen, and the controller is passed to keep.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.example.lanct_unicom_health";
        args.targetClassName = screen.getName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        keep(Robolectric.buildActivity(screen, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create());
    }

    @Test
    public void aPagePaysThroughWeChatAndHearsItsCode() throws Exception {
        // installWeChat from WeChatShareManagerTest makes WeChat appear installed, so the pay
        // request is actually sent to the SDK's pay entry activity.
        installWeChat();
        CommonWebViewActivity a = open("https://pay.example/checkout?orderNo=C1001");
        // The JSON fields become the pay request extras checked below, and "payDone" names the
        // page function to call after payment.
        bridge(a).wxPay("{\"appId\":\"YOUR_WECHAT_APP_ID\",\"partnerId\":\"1900000109\",\"prepayId\":\"wx27100\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"5K8264\",\"timeStamp\":\"1700000000\",\"sign\":\"C380BEC2\"}", "payDone");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXPayEntryActivity", sent.getComponent().getClassName());
        assertEquals("wx27100 Sign=WXPay C380BEC2", sent.getStringExtra("_wxapi_payreq_prepayid") + " "
                + sent.getStringExtra("_wxapi_payreq_packagevalue") + " " + sent.getStringExtra("_wxapi_payreq_sign"));
        PayResp answer = new PayResp();
        // For each code, the page first gets payNowBack with the code, and after the main looper
        // idles it gets payDone with no arguments. The screen stays open after cancel and a common
        // error, and finishes only after ERR_OK.
        for (int code : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_OK}) {
            assertFalse(a.isFinishing());
            answer.errCode = code;
            fromWeChat(WXPayEntryActivity.class, answer);
            assertEquals("javascript:payNowBack({\"code\":" + code + "})", web(a).getLastLoadedUrl());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:payDone()", web(a).getLastLoadedUrl());
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSharedArticleAnswersThePageAndIsCounted() {
        CommonWebViewActivity a = open("https://h5.example/article/AR1");
        // A cancelled share calls nothing back, so the last URL is still the page itself. Success
        // calls shareDone with a token, toasts, and raises the server's share count for AR1 from 3
        // to 4.
        bridge(a).share("{\"title\":\"冬季如何预防流感\",\"url\":\"https://h5.example/article/AR1\",\"id\":\"AR1\",\"callBack\":\"shareDone\"}");
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat(WXEntryActivity.class, answer);
        assertEquals("https://h5.example/article/AR1?language=zh", web(a).getLastLoadedUrl());
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        fromWeChat(WXEntryActivity.class, answer);
        assertTrue(web(a).getLastLoadedUrl(), web(a).getLastLoadedUrl().startsWith("javascript:shareDone({\"token\":\"tk-1001\""));
        await(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.find("articles", o -> o.get("id").getAsString().equals("AR1")).get("shares").getAsInt()); // 3 before
    }

    @Test
    public void pickedPhotosUploadAndTheirUrlsAnswerThePage() throws Exception {
        CommonWebViewActivity a = open("https://h5.example/report");
        // The bridge call starts an ACTION_GET_CONTENT picker, and its result is answered through
        // the named callback "photosDone".
        bridge(a).showPhoto(3, "EXAMINATION_REPORT", "photosDone");
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Two small files are returned as ClipData with two items, as a multi-select picker does.
        // Both are uploaded, and each upload's url must appear in the answer.
        File one = new File(a.getCacheDir(), "one.jpg"), two = new File(a.getCacheDir(), "two.jpg");
        Files.write(one.toPath(), new byte[]{1, 2, 3});
        Files.write(two.toPath(), new byte[]{4, 5});
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("", Uri.fromFile(one)));
        result.getClipData().addItem(new ClipData.Item(Uri.fromFile(two)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        await(() -> web(a).getLastLoadedUrl().startsWith("javascript:photosDone"));
        String answer = web(a).getLastLoadedUrl();
        assertEquals(2, server.table("uploads").size());
        for (int i = 0; i < 2; i++) {
            assertTrue(answer, answer.contains(server.table("uploads").get(i).getAsJsonObject().get("url").getAsString()));
        }

        // Refused uploads (signed out) still answer the page, with no urls.
        SPUtils.put("token", "");
        // With the token cleared, uploads are refused, but the page still gets its callback.
        bridge(a).showPhoto(3, "EXAMINATION_REPORT", "again");
        pick = shadowOf(a).getNextStartedActivity();
        result = new Intent();
        result.setClipData(ClipData.newRawUri("", Uri.fromFile(one)));
        result.getClipData().addItem(new ClipData.Item(Uri.fromFile(two)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        await(() -> web(a).getLastLoadedUrl().startsWith("javascript:again"));
        // The refused answer ends with an empty fileUrls, the login toast shows, and the uploads
        // table stays at two rows.
        assertTrue(web(a).getLastLoadedUrl().endsWith("\"fileUrls\":\"\"})"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.table("uploads").size());
    }

    @Test
    public void aPhotographedFileAnswersThePagesFileInput() {
        PickPhotoUtilTest.forgetFileProviderFolders();
        CommonWebViewActivity a = open("https://h5.example/report");
        List<List<Uri>> answers = new ArrayList<>();
        // Records every answer and keeps a null as null, so a cancelled shot shows up in the list.
        ValueCallback<Uri[]> input = v -> answers.add(v == null ? null : List.of(v));
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Each round opens the chooser, picks the camera in the dialog and answers the
            // capture, which was started with request code 600. RESULT_OK gives [photoUri] and
            // RESULT_CANCELED gives null.
            web(a).getWebChromeClient().onShowFileChooser(a.findViewById(R.id.webView), input, null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
            IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(600, shot.requestCode);
            shadowOf(a).receiveResult(shot.intent, result, null);
        }
        assertEquals(Arrays.asList(List.of(PickPhotoUtil.photoUri), null), answers);
    }

    @Test
    public void aSavedFileAnswersThePageAndToasts() {
        CommonWebViewActivity a = open("https://h5.example/report");
        // A data URL is saved: the callback gets code "1" and the success toast shows. Input that
        // is not base64 gets code "0" with an empty msg and the failure toast.
        bridge(a).saveFile("data:image/png;base64,iVBORw0KGgo=", "saved");
        assertTrue(web(a).getLastLoadedUrl(), web(a).getLastLoadedUrl().startsWith("javascript:saved({\"code\":\"1\""));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        bridge(a).saveFile("not base64 !", "saved");
        assertEquals("javascript:saved({\"code\":\"0\",\"msg\":\"\"})", web(a).getLastLoadedUrl());
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
