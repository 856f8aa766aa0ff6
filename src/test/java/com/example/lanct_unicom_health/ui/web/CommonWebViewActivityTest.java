package com.example.lanct_unicom_health.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.ServerTest;
import com.example.lib_network.util.SPUtils;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class CommonWebViewActivityTest extends ServerTest {

    private CommonWebViewActivity open(String url) {
        return launch(CommonWebViewActivity.class, () -> OpenActivityUtils.INSTANCE.startH5tAc(host(), url));
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    private static BaseJsInterface bridge(Activity a) {
        return (BaseJsInterface) web(a).getJavascriptInterface("javaHandler");
    }

    @Test
    public void opensTheUrlInTheLanguageWithTheTitleBarOfItsExtra() {
        CommonWebViewActivity a = open("https://h5.example/page?x=1");
        assertEquals("https://h5.example/page?x=1&language=zh", web(a).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.ll_title_back_bg).getVisibility());

        RuntimeEnvironment.setQualifiers("bo");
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
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.example/next%3Fid%3D2"));
        assertEquals("https://h5.example/next?id=2", web(a).getLastLoadedUrl());
        assertFalse(a.isFinishing());

        web(a).pushEntryToHistory("https://h5.example/page");
        web(a).pushEntryToHistory("https://h5.example/next?id=2");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        CommonWebViewActivity b = open("https://h5.example/pay");
        web(b).getWebViewClient().shouldOverrideUrlLoading((WebView) b.findViewById(R.id.webView), "weixin://wap/pay?prepayid=9");
        Intent out = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://wap/pay?prepayid=9", out.getDataString());
        assertTrue(b.isFinishing());
    }

    @Test
    public void paymentAndShareEventsAnswerThePage() {
        CommonWebViewActivity a = open("https://h5.example/order");
        String[][] cases = {{"wxPayCallBack_success", "0"}, {"wxPayCallBack_cancel", "-2"}, {"wxPayCallBack_fail", "-1"}};
        for (String[] c : cases) {
            EventBus.getDefault().post(c[0]);
            assertEquals("javascript:payNowBack({\"code\":" + c[1] + "})", web(a).getLastLoadedUrl());
        }
        bridge(a).share("{\"title\":\"冬季如何预防流感\",\"url\":\"https://h5.example/article/AR1\",\"id\":\"AR1\",\"callBack\":\"shareDone\"}");
        EventBus.getDefault().post("AddShareNum");
        assertTrue(web(a).getLastLoadedUrl(), web(a).getLastLoadedUrl().startsWith("javascript:shareDone({\"token\":\"tk-1001\""));
    }

    @Test
    public void pickedPhotosUploadAndTheirUrlsAnswerThePage() throws Exception {
        CommonWebViewActivity a = open("https://h5.example/report");
        bridge(a).showPhoto(3, "EXAMINATION_REPORT", "photosDone");
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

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
        bridge(a).showPhoto(3, "EXAMINATION_REPORT", "again");
        pick = shadowOf(a).getNextStartedActivity();
        result = new Intent();
        result.setClipData(ClipData.newRawUri("", Uri.fromFile(one)));
        result.getClipData().addItem(new ClipData.Item(Uri.fromFile(two)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        await(() -> web(a).getLastLoadedUrl().startsWith("javascript:again"));
        assertTrue(web(a).getLastLoadedUrl().endsWith("\"fileUrls\":\"\"})"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.table("uploads").size());
    }

    @Test
    public void aSavedFileAnswersThePageAndToasts() {
        CommonWebViewActivity a = open("https://h5.example/report");
        bridge(a).saveFile("data:image/png;base64,iVBORw0KGgo=", "saved");
        assertTrue(web(a).getLastLoadedUrl(), web(a).getLastLoadedUrl().startsWith("javascript:saved({\"code\":\"1\""));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        bridge(a).saveFile("not base64 !", "saved");
        assertEquals("javascript:saved({\"code\":\"0\",\"msg\":\"\"})", web(a).getLastLoadedUrl());
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
