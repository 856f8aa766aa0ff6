/*
 * Covers the doctor consultation screen and the pay-success screen it leads to. A ScanBean from
 * doctor() fills the doctor card, and the birthday passed to goIntent decides the next step.
 * Starting a talk is either refused with a toast or carried on to PaySuccessActivity. That
 * screen's tvIm button creates a consult order on the server, saves order and doctor details
 * through SPUtils and opens the NIM chat. An unknown doctor or a stopped server leaves the pay
 * screen open with a toast.
 */
package com.example.lanct_unicom_health.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ServerTest;
import com.example.lib_network.bean.ScanBean;
import com.example.lib_network.util.SPUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.activity.P2PDocMessageActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WenZhenActivityTest extends ServerTest {

    /**
     * The arguments are positional. Only the doctor id varies: "d11" is the chat account, and "5"
     * is joined with the id into the value "5_11" that the adult test reads from SPUtils.
     */
    static ScanBean doctor(String doctorId) {
        return new ScanBean(doctorId, "d11", "陈华", "https://img.example/d11.png", "主任医师", "5", "扬州市第一人民医院", "全科",
                "", "", "从医二十年", "慢病管理", "https://img.example/cert11.png", 1);
    }

    /**
     * Each call launches a new screen through the screen's own goIntent, passing "1" and the
     * birthday unchanged.
     */
    WenZhenActivity open(ScanBean doctor, String birthday) {
        return launch(WenZhenActivity.class, () -> WenZhenActivity.goIntent(host(), doctor, "1", birthday));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDoctorCardShowsTheCertificateAndAChildIsTurnedAway() {
        // This birthday gives a patient young enough to be refused: the talk button only toasts,
        // and the screen stays open.
        WenZhenActivity w = open(doctor("11"), "2023-06-01");
        assertEquals("陈华 主任医师 扬州市第一人民医院 全科 从医二十年 慢病管理", String.join(" ", text(w, R.id.tv_name), text(w, R.id.tvLevel),
                text(w, R.id.tv_hospital), text(w, R.id.tv_department), text(w, R.id.tvInfo1), text(w, R.id.tvInfo2)));
        // The certificate link opens the photo viewer with the single certificate url and from
        // "net", the source for which PhotoViewAcitiviyTest expects the delete button to be
        // hidden.
        w.findViewById(R.id.tvZhiZhao).performClick();
        Intent photos = shadowOf(w).getNextStartedActivity();
        assertEquals(PhotoViewAcitiviy.class.getName(), photos.getComponent().getClassName());
        assertEquals(Collections.singletonList("https://img.example/cert11.png"), photos.getStringArrayListExtra("image_urls"));
        assertEquals("net", photos.getStringExtra("from"));
        w.findViewById(R.id.tvStartTalk).performClick();
        // The refusal toast is awaited rather than read at once, because it may appear only after
        // the click returns.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("6岁以下儿童暂不支持线上问诊开药，请到线下医院就诊", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());
    }

    @Test
    public void anAdultGoesOnToQuickCreateAndTheChat() {
        WenZhenActivity w = open(doctor("11"), "1990-01-01");
        w.findViewById(R.id.tvStartTalk).performClick();
        // An adult passes the check. The screen finishes, and the intent it started is replayed
        // from the host to launch PaySuccessActivity.
        await(w::isFinishing);
        Intent next = shadowOf(w).getNextStartedActivity();
        PaySuccessActivity p = launch(PaySuccessActivity.class, () -> host().startActivity(next));
        p.findViewById(R.id.tvIm).performClick();
        await(p::isFinishing);
        // The test expects the created order at index 3 of the consultOrders table, with the
        // doctor id parsed as the number 11 and inquirystatus 1.
        JsonObject created = server.table("consultOrders").get(3).getAsJsonObject();
        assertEquals(11, created.get("doctorId").getAsInt());
        assertEquals(1, created.get("inquirystatus").getAsInt());
        // The order number saved in SPUtils must match the server's row, and the doctor's avatar
        // is stored under SP_HEADER_IMG_LEFT.
        assertEquals(created.get("orderNo").getAsString(), SPUtils.getString("orderNo"));
        assertEquals("https://img.example/d11.png", SPUtils.getString("SP_HEADER_IMG_LEFT"));
        assertEquals("5_11", SPUtils.getString("d11"));
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(P2PDocMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("d11 陈华", chat.getStringExtra("account") + " " + chat.getStringExtra("name"));

        // Doctor id 99 has no record on the server, so the server's "医生不存在" message is toasted and
        // the screen stays open.
        p = launch(PaySuccessActivity.class, () -> PaySuccessActivity.goIntent(host(), doctor("99"), "1"));
        p.findViewById(R.id.tvIm).performClick();
        await(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
    }

    @Test
    public void aFailedOrderRequestSaysSo() {
        PaySuccessActivity p = launch(PaySuccessActivity.class, () -> PaySuccessActivity.goIntent(host(), doctor("11"), "1"));
        // With the server stopped, the request fails at the network level and the generic
        // network-error toast is shown instead of a server message.
        server.stop();
        p.findViewById(R.id.tvIm).performClick();
        await(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
    }
}
