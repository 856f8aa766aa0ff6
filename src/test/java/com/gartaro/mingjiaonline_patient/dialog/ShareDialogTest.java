/*
 * Checks the share dialog that a web page opens through its JavaScript share bridge.
 * WeChatShareManagerTest's helpers register WeChat and read the request it receives. Picasso is
 * pointed at an OkHttp client whose interceptor records each image URL and answers with a
 * generated PNG, or with 404 for gone.png. A share with an id goes to WeChat as a mini program
 * with the fetched cover, and one without an id goes as a web page. The other options close the
 * dialog without sending anything.
 */
package com.gartaro.mingjiaonline_patient.dialog;

import static com.example.lanct_unicom_health.ui.web.CommonWebViewActivityTest.bridge;
import static com.example.lanct_unicom_health.util.WeChatShareManagerTest.installWeChat;
import static com.example.lanct_unicom_health.util.WeChatShareManagerTest.sentToWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.ServerTest;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShareDialogTest extends ServerTest {

    /** A page's share bridge with its json; the dialog it shows. */
    private static Dialog share(CommonWebViewActivity page, String json) {
        // Calls the bridge as the page's script would, then returns the dialog it shows.
        bridge(page).share(json);
        return ShadowDialog.getLatestDialog();
    }

    private static Bundle sent() {
        // The request goes out later than the click, so the main looper is run until an activity
        // has been started.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return sentToWeChat();
    }

    @Test
    public void aPageShareSendsTheMiniProgramWithItsCoverOrTheWebPage() throws Exception {
        installWeChat();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<String> fetched = new ArrayList<>();
        // Answers every image request without a network: the url is recorded, gone.png gets a 404,
        // and anything else gets the PNG bytes.
        OkHttpClient imageHost = new OkHttpClient.Builder().addInterceptor(chain -> {
            fetched.add(chain.request().url().toString());
            int code = chain.request().url().toString().endsWith("gone.png") ? 404 : 200;
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("OK")
                    .body(ResponseBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        }).build();
        try {
            // Picasso allows one singleton per process; if it was set earlier, the exception is
            // ignored and that instance stays.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new OkHttp3Downloader(imageHost)).build());
        } catch (IllegalStateException alreadySet) {
            // this process's Picasso is set already
        }
        CommonWebViewActivity page = launch(CommonWebViewActivity.class, () -> OpenActivityUtils.INSTANCE.startH5tAc(host(), "https://h5.example/article/AR1"));
        // The JSON carries an id, so WeChat receives a mini program whose path holds that id and
        // whose title comes from title, with the cover fetched once as its thumbnail.
        Dialog d = share(page, "{\"title\":\"冬季如何预防流感\",\"subTitle\":\"健康科普\",\"url\":\"https://h5.example/article/AR1\",\"coverUrl\":\"https://img.example/a1.png\",\"id\":\"AR1\"}");
        d.findViewById(R.id.ll_wechat).performClick();
        assertFalse(d.isShowing());
        Bundle mini = sent();
        assertEquals("/pages/healthEducation/ArticleDetail?id=AR1", mini.getString("_wxminiprogram_path"));
        assertEquals("冬季如何预防流感", mini.getString("_wxobject_title"));
        assertEquals(List.of("https://img.example/a1.png"), fetched);
        assertTrue(mini.getByteArray("_wxobject_thumbdata").length > 0);

        // a cover that can't be fetched is replaced by the logo
        share(page, "{\"title\":\"高血压患者的饮食建议\",\"url\":\"https://h5.example/article/AR2\",\"coverUrl\":\"https://img.example/gone.png\"}").findViewById(R.id.ll_pyq).performClick();
        Bundle web = sent();
        assertEquals("https://h5.example/article/AR2", web.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("高血压患者的饮食建议", web.getString("_wxobject_title"));
        // The 404 cover was still requested, second in the list.
        assertEquals("https://img.example/gone.png", fetched.get(1));
        assertTrue(web.getByteArray("_wxobject_thumbdata").length > 0);

        // QQ, QZone, QR code and cancel each close their own dialog, and after the looper runs
        // nothing has reached WeChat.
        for (int option : new int[]{R.id.ll_qq, R.id.ll_qq_z, R.id.ll_qr_code, R.id.tv_cancel}) {
            d = share(page, "{\"title\":\"t\",\"url\":\"https://h5.example/article/AR2\"}");
            d.findViewById(option).performClick();
            assertFalse(d.isShowing());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sentToWeChat());
    }
}
