/*
 * Exercises the patient's chat with a doctor against the stub server. It covers the title, the
 * order-status tip and countdown, the bottom bar, the chat's actions (add case, end consultation,
 * health-record authorization, report menu, add drug) and incoming custom notifications. open(...)
 * launches the chat through one of the start overloads and waits until the tip has text.
 * order(...) edits a seeded consult order in place, so the next open sees the new state. Doctors
 * d11 and d13 own orders C0901 and C0903, d12's order is unpaid, and d99 has no order.
 */
package com.netease.nim.uikit.business.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lib_network.ServerTest;
import com.example.lib_network.util.SPUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class P2PDocMessageActivityTest extends ServerTest {

    /** Opens the chat through start(...) and waits for the order state it lays out. */
    private P2PDocMessageActivity open(Runnable start) {
        P2PDocMessageActivity a = launch(P2PDocMessageActivity.class, start);
        TextView tip = a.findViewById(R.id.tv_tip);
        // The tip stays empty until the order state is laid out, so any text at all serves as the
        // ready signal.
        await(() -> tip.length() > 0);
        return a;
    }

    private P2PDocMessageActivity open(String doctorAccId) {
        // This overload passes two nulls; the other start overloads add a display name or a
        // boolean that hides the bottom bar.
        return open(() -> P2PDocMessageActivity.start(host(), doctorAccId, null, null));
    }

    private JsonObject order(String orderNo) {
        // Returns the server's own row object, so addProperty on it changes what later requests
        // see.
        return server.find("consultOrders", o -> o.get("orderNo").getAsString().equals(orderNo));
    }

    private static String text(P2PDocMessageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(P2PDocMessageActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void eachStartTitlesTheChatAndTheBarShowsUnlessOpenedFromAMessage() {
        // d11's seeded order has ended, so the tip reads ended and both the bar and the message
        // input show.
        P2PDocMessageActivity a = open("d11");
        assertEquals("问诊医生：d11", text(a, R.id.tv_title2));
        assertEquals("本次问诊已结束", text(a, R.id.tv_tip));
        assertEquals(View.VISIBLE, shown(a, R.id.ll_im_bottom));
        assertEquals(View.VISIBLE, a.messageFragment.textMessageLayout.getVisibility());

        // A name argument replaces the account in the title.
        a = open(() -> P2PDocMessageActivity.start(host(), "d11", null, null, "陈华"));
        assertEquals("问诊医生：陈华", text(a, R.id.tv_title2));

        // Passing true hides both the bottom bar and the message input layout.
        a = open(() -> P2PDocMessageActivity.start(host(), "d11", null, null, true));
        assertEquals(View.GONE, shown(a, R.id.ll_im_bottom));
        assertEquals(View.GONE, a.messageFragment.textMessageLayout.getVisibility());
    }

    @Test
    public void theOrderStatusPicksTheLayoutAndTheCountdownEndsIt() {
        // d12's order awaits payment: the timer is hidden and the bar shows.
        P2PDocMessageActivity a = open("d12");
        assertEquals("订单待支付，支付后医生将为您接诊", text(a, R.id.tv_tip));
        assertEquals(View.GONE, shown(a, R.id.tv_time));
        assertEquals(View.VISIBLE, shown(a, R.id.ll_im_bottom));

        // Setting inquirystatus 1 on C0901 moves d11 to waiting for the doctor, which hides the
        // bar but keeps the input.
        order("C0901").addProperty("inquirystatus", 1);
        a = open("d11");
        assertEquals("等待医生接诊", text(a, R.id.tv_tip));
        assertEquals(View.GONE, shown(a, R.id.ll_im_bottom));
        assertEquals(View.VISIBLE, a.messageFragment.textMessageLayout.getVisibility());

        // A doctor with no order gets the ended tip.
        a = open("d99");
        assertEquals("本次问诊已结束", text(a, R.id.tv_tip));

        // endAt is in seconds, five past now, so the timer reads between 00:01 and 00:05 depending
        // on how long opening took.
        order("C0903").addProperty("endAt", System.currentTimeMillis() / 1000 + 5);
        a = open("d13");
        assertEquals("问诊进行中，剩余时间", text(a, R.id.tv_tip));
        assertTrue(text(a, R.id.tv_time).matches("00:0[1-5]后问诊结束"));
        assertEquals(View.GONE, shown(a, R.id.ll_im_bottom));
        // Advancing the main looper six seconds runs the countdown past zero; the chat then
        // switches to the ended layout, hiding the timer row and showing the bar again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("本次问诊已结束", text(a, R.id.tv_tip));
        assertEquals(View.GONE, shown(a, R.id.ll_right_time));
        assertEquals(View.VISIBLE, shown(a, R.id.ll_im_bottom));
    }

    @Test
    public void addCaseCreatesAnOrderAndOpensItsCheckout() {
        SPUtils.put("SP_main_ID", 1001);
        P2PDocMessageActivity a = open("d11");
        // A tap within a second of the last one is ignored; the clock restarts with each test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        a.findViewById(R.id.rl_add_my_case).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is kept in an array
        // that the lambda can assign.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("com.example.lanct_unicom_health.ui.web.CommonWebViewActivity", next[0].getComponent().getClassName());
        // Index 3 is the row this tap created. Its checkout URL is passed on as the url extra, and
        // doctor d11 is stored as doctorId 11 with status 0.
        JsonObject created = server.table("consultOrders").get(3).getAsJsonObject();
        assertEquals(created.get("checkoutUrl").getAsString(), next[0].getStringExtra("url"));
        assertEquals(11, created.get("doctorId").getAsInt());
        assertEquals(0, created.get("inquirystatus").getAsInt());
    }

    @Test
    public void addCaseWithNoOrderStartsNothing() {
        P2PDocMessageActivity a = open("d99");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // With no order for d99, the tap starts no activity.
        a.findViewById(R.id.rl_add_my_case).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aChatReturnedToAfterAnotherLoadsItsOwnOrder() {
        P2PDocMessageActivity first = open("d11");
        // The first chat is paused while a chat for d13 opens. After resume, the first request
        // logged must name the first chat's own doctor, d11.
        controller(first).pause();
        open("d13");
        int asked = server.log.size();
        controller(first).resume();
        await(() -> server.log.size() > asked);
        assertEquals("d11", server.log.get(asked).s("doctorAccId"));
    }

    @Test
    public void endingTheConsultationAsksThenClosesTheOrder() {
        order("C0903").addProperty("scene", 1);
        P2PDocMessageActivity a = open("d13");
        a.messageFragment.tv_patient_end.performClick();
        // Confirming the dialog sets the order's status to 3; then MainActivity is started and the
        // chat finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> order("C0903").get("inquirystatus").getAsInt() == 3);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("com.example.lanct_unicom_health.MainActivity", next[0].getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theAuthorizationEventShowsThePanelAndSendsTheChoice() {
        P2PDocMessageActivity a = open("d11");
        // The event is a plain String posted on EventBus with the authorizeViewHealth prefix, and
        // it reveals the authorization panel.
        EventBus.getDefault().post("authorizeViewHealth：请求查看健康档案");
        assertEquals(View.VISIBLE, shown(a, R.id.rlAuthorize));
        // Cancel hides the panel and records authorize 0 for d11; after a second event, the
        // confirm button sets that same row to 1.
        a.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, shown(a, R.id.rlAuthorize));
        await(() -> server.table("authorizations").size() == 1);
        JsonObject row = server.table("authorizations").get(0).getAsJsonObject();
        assertEquals("d11", row.get("doctorAccId").getAsString());
        assertEquals(0, row.get("authorize").getAsInt());
        EventBus.getDefault().post("authorizeViewHealth：请求查看健康档案");
        a.findViewById(R.id.tv_queding).performClick();
        await(() -> row.get("authorize").getAsInt() == 1);
    }

    @Test
    public void theReportMenuOpensTheReportPage() {
        P2PDocMessageActivity a = open("d11");
        // The taps run inside launch, so the WebViewActivity they start is the one returned.
        WebViewActivity page = launch(WebViewActivity.class, () -> {
            a.findViewById(R.id.imgReport).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((android.view.ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        });
        // The title extra and the loaded page both come from the chat's menu rather than from the
        // page's fallback address.
        assertEquals("举报投诉", page.getIntent().getStringExtra(WebViewActivity.WEB_TITLE));
        assertEquals("https://pc330.example/report/report.html?from=随身行",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void eachChatOpensItsOwnReportMenu() {
        P2PDocMessageActivity a = open("d11");
        // a opens its menu and finishes before b opens its own; the latest popup must be tied to
        // b's context, not to a.
        a.findViewById(R.id.imgReport).performClick();
        a.finish();
        P2PDocMessageActivity b = open("d12");
        b.findViewById(R.id.imgReport).performClick();
        assertSame(b, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getContext());
    }

    @Test
    public void addDrugAppliesTheChildRuleThenOpensTheMedicineList() {
        order("C0903").addProperty("scene", 1);
        SPUtils.put("accid", "p1001");
        SPUtils.put("id", "1001");
        P2PDocMessageActivity a = open("d13");
        a.messageFragment.imgAdd.performClick();
        // With no family birthday saved, the tap is refused with a date-format toast.
        await(() -> "出生日期格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A birthday five years back falls under the under-6 rule, so the tap shows that toast and
        // starts nothing.
        SPUtils.put("family_birthday", LocalDate.now().minusYears(5).toString());
        a.messageFragment.imgAdd.performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("6岁以下儿童"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // An adult birthday passes the rule and the medicine list opens; its extras carry the
        // store, the saved accid and id, and the doctor.
        SPUtils.put("family_birthday", "1990-01-01");
        AddDrugActivity list = launch(AddDrugActivity.class, () -> {
            a.messageFragment.imgAdd.performClick();
            // peek leaves the intent queued, so launch can still pick it up.
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
        });
        Intent i = list.getIntent();
        assertEquals("S1 p1001 1001 d13", i.getStringExtra("storeId") + " " + i.getStringExtra("patientAccId") + " "
                + i.getStringExtra("patientCardNo") + " " + i.getStringExtra("doctorAccId"));
    }

    @Test
    public void commandNotificationsShowOnlyWhileTheChatIsResumed() {
        // A P2P notification from d11 with the MY_PRESCRIPTION push type shows the typing toast
        // while the chat is resumed; after pause and stop, the same notification shows nothing.
        CustomNotification typing = new CustomNotification();
        typing.setSessionId("d11");
        typing.setSessionType(SessionTypeEnum.P2P);
        typing.setContent("{\"id\":1}");
        typing.setPushPayload(Map.of("IM_MESSAGE_TYPE", "MY_PRESCRIPTION"));
        P2PDocMessageActivity a = open("d11");
        NIMClient.getService(MsgService.class).sendCustomNotification(typing);
        assertEquals("对方正在输入...", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        controller(a).pause().stop();
        NIMClient.getService(MsgService.class).sendCustomNotification(typing);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
