/*
 * Exercises the consultation order list and the evaluation and complaint forms opened from it,
 * against the in-process server of ServerTest, whose tables the test reads and edits. openList
 * starts the list through OpenActivityUtils.startOrder and waits for its three rows. row() and
 * text() look views up by adapter position. openFromRow taps a row button, takes the intent the
 * list started and launches that screen from host() with it. Each form test clicks submit
 * repeatedly to walk its checks in order, then reads what the server stored in orderEvaluations or
 * complaints.
 */
package com.example.lanct_unicom_health.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.StartApp;
import com.example.lanct_unicom_health.adapter.AdvisoryOrderAdapter;
import com.example.lanct_unicom_health.bean.FilterAppBean;
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.ServerTest;
import com.example.lib_network.base.Protocols;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.stream.Stream;

/**
 * The screen qualifiers give the list room to lay out all three rows, which openList and row()
 * rely on.
 */
@Config(qualifiers = StartApp.SCREEN)
public class AppointmentListActivityTest extends ServerTest {

    /** The order list as OpenActivityUtils.startOrder opens it, with its rows laid out. */
    AppointmentListActivity openList() {
        AppointmentListActivity list = launch(AppointmentListActivity.class, () -> OpenActivityUtils.INSTANCE.startOrder(host()));
        RecyclerView rv = list.findViewById(R.id.rv);
        // Three is the number of order rows the server holds for this user; with fewer laid out,
        // row() would get a null view holder.
        await(() -> rv.getChildCount() == 3);
        return list;
    }

    static View row(Activity list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and a
        // rebound row may sit in a new holder. Callers therefore fetch the row again after each
        // change.
        return ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    /** Taps the row's button and opens the screen that it starts. */
    <T extends Activity> T openFromRow(Class<T> type, int position, int button) {
        AppointmentListActivity list = openList();
        row(list, position).findViewById(button).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap is
        // matched to its own intent in order.
        Intent started = shadowOf(list).getNextStartedActivity();
        return launch(type, () -> host().startActivity(started));
    }

    JsonObject order(String orderNo) {
        // Returns the server's own row object, so adding properties to it changes what later
        // requests see. The complaint test uses this to move the order time and change its owner.
        return server.find("consultOrders", o -> o.get("orderNo").getAsString().equals(orderNo));
    }

    @Test
    public void rowsShowEachOrderStateWithItsButtons() {
        AppointmentListActivity list = openList();
        // Adapter positions follow the server's order: finished, awaiting payment, in
        // consultation.
        View done = row(list, 0), unpaid = row(list, 1), ongoing = row(list, 2);
        assertEquals("已问诊", text(done, R.id.tv_play_status).getText().toString());
        assertEquals(Color.parseColor("#B3B3B3"), text(done, R.id.tv_play_status).getCurrentTextColor());
        // Amount and order number are shown with a leading space. The evaluation and complaint
        // intents carry the same spaced strings, while the stored evaluation holds the bare order
        // number.
        assertEquals(" ¥30.00", text(done, R.id.tv_refund_money).getText().toString());
        assertEquals(" C0901", text(done, R.id.tv_ad_status).getText().toString());
        // A finished order shows these three buttons and no pay button. The unpaid order offers
        // delete but no evaluation, and the ongoing one offers chat but not tv_hostion.
        for (int id : new int[]{R.id.tv_hostion, R.id.tv_tousu, R.id.tv_pingjia}) assertEquals(View.VISIBLE, done.findViewById(id).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.tv_play).getVisibility());
        assertEquals("待付款", text(unpaid, R.id.tv_play_status).getText().toString());
        assertEquals(Color.parseColor("#FF5040"), text(unpaid, R.id.tv_play_status).getCurrentTextColor());
        assertEquals(Color.parseColor("#FE7F40"), text(unpaid, R.id.tv_refund_money).getCurrentTextColor());
        assertEquals(" ¥20.50", text(unpaid, R.id.tv_refund_money).getText().toString());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_delete_order).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_pingjia).getVisibility());
        assertEquals("问诊中", text(ongoing, R.id.tv_play_status).getText().toString());
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.tv_advisory).getVisibility());
        assertEquals(View.GONE, ongoing.findViewById(R.id.tv_hostion).getVisibility());

        // On the finished row, tv_hostion opens nothing and only toasts.
        done.findViewById(R.id.tv_hostion).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        unpaid.findViewById(R.id.tv_play).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page is the web view screen, with the order number in the url's query.
        assertEquals("https://pay.example/checkout?orderNo=C0902", pay.getStringExtra("url"));
        ongoing.findViewById(R.id.tv_advisory).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals("com.netease.nim.uikit.business.session.activity.P2PDocMessageActivity", chat.getComponent().getClassName());
        // The chat screen is started with an account extra taken from the ongoing order.
        assertEquals("d13", chat.getStringExtra("account"));
        done.findViewById(R.id.tv_pingjia).performClick();
        Intent evaluate = shadowOf(list).getNextStartedActivity();
        assertEquals(PingJiaActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(" C0901", evaluate.getStringExtra("orderno"));
        assertEquals(" 2026-11-02 09:30:00", evaluate.getStringExtra("time"));
        // The description joins department and hospital with a middle dot; the time keeps the
        // leading space of the shown text.
        assertEquals("全科 · 扬州市第一人民医院", evaluate.getStringExtra("desc"));
        done.findViewById(R.id.tv_tousu).performClick();
        Intent complain = shadowOf(list).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(" ¥30.00", complain.getStringExtra("money"));

        // Closing the unpaid order makes the server set its inquirystatus to 4. The row is then
        // rebound as closed, without its pay button.
        unpaid.findViewById(R.id.tv_delete_order).performClick();
        // row() is called inside the condition, so the check reads whichever holder now shows
        // position 1.
        await(() -> "已关闭".contentEquals(text(row(list, 1), R.id.tv_play_status).getText()));
        assertEquals(4, order("C0902").get("inquirystatus").getAsInt());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_play).getVisibility());

        AdvisoryOrderAdapter rows = (AdvisoryOrderAdapter) ((RecyclerView) list.findViewById(R.id.rv)).getAdapter();
        rows.getData().get(0).setPayPrice(null); // the row bound again keeps no earlier amount
        // The price payload asks for a partial rebind of the existing row; idling below runs it
        // before the text is read.
        rows.notifyItemChanged(0, "price");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(row(list, 0), R.id.tv_refund_money).getText().toString());
    }

    /** Taps button and waits for the toast that the answer shows. */
    static String toastAfter(View button) {
        // Resetting the shadow first makes the toast count start from zero, so an earlier toast
        // cannot satisfy the wait before this click's answer arrives.
        ShadowToast.reset();
        button.performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pingJiaChecksTheFormAndSendsTheEvaluation() {
        PingJiaActivity p = openFromRow(PingJiaActivity.class, 0, R.id.tv_pingjia);
        assertEquals(" C0901", text(p.getWindow().getDecorView(), R.id.tv_ad_status).getText().toString());
        EditText comment = p.findViewById(R.id.etEvaluate);
        RatingBar professional = p.findViewById(R.id.ratingbar1), satisfaction = p.findViewById(R.id.ratingbar2);
        View commit = p.findViewById(R.id.tvCommit);
        // The checks run in order: an empty comment is refused first, then a missing rating. One
        // rating alone is not enough.
        commit.performClick();
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        comment.setText("很耐心");
        professional.setRating(4);
        commit.performClick();
        assertEquals("请输入评分", ShadowToast.getTextOfLatestToast());
        satisfaction.setRating(5);
        // tvChongTian clears the comment and sets both ratings back to zero.
        p.findViewById(R.id.tvChongTian).performClick();
        assertEquals("", comment.getText().toString());
        assertEquals(0, professional.getRating() + satisfaction.getRating(), 0);
        comment.setText("很耐心");
        professional.setRating(4);
        satisfaction.setRating(5);
        commit.performClick();
        // A successful submit finishes the screen, so waiting on isFinishing puts the toast check
        // after the server's answer.
        await(p::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject e = server.table("orderEvaluations").get(0).getAsJsonObject();
        // The stored evaluation holds the order number without the leading space, both ratings as
        // numbers, and the comment text.
        assertEquals("C0901", e.get("orderNo").getAsString());
        assertEquals(4, e.get("professionalLevel").getAsDouble(), 0);
        assertEquals(5, e.get("satisfaction").getAsDouble(), 0);
        assertEquals("很耐心", e.get("serviceEvaluation").getAsString());

        // A second evaluation of the order is refused with the server's message; a network failure toasts.
        p = openFromRow(PingJiaActivity.class, 0, R.id.tv_pingjia);
        ((EditText) p.findViewById(R.id.etEvaluate)).setText("再评");
        ((RatingBar) p.findViewById(R.id.ratingbar1)).setRating(3);
        ((RatingBar) p.findViewById(R.id.ratingbar2)).setRating(3);
        assertEquals("该订单已评价", toastAfter(p.findViewById(R.id.tvCommit)));
        // With the server stopped the submit fails in transport. The form stays open and the table
        // still holds only the first evaluation.
        server.stop();
        assertEquals("网络异常，请稍后重试", toastAfter(p.findViewById(R.id.tvCommit)));
        assertFalse(p.isFinishing());
        assertEquals(1, server.table("orderEvaluations").size());
    }

    /** Picks day (at 08:05) in ReportActivity's date picker and confirms it. */
    static void pick(ReportActivity r, LocalDate day) {
        // Opens the dialog fragment tagged SUBLIME_PICKER; idling lets the fragment transaction
        // commit so its view exists.
        r.findViewById(R.id.tvReportTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ((DialogFragment) r.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER")).requireView();
        ((DatePicker) picker.findViewById(R.id.sublime_date)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The first OK accepts the date. The second OK, after hour 8 and minute 5 are set, accepts
        // the whole pick, which the field then shows as the date followed by 08:05:00.
        picker.findViewById(R.id.sublime_ok).performClick();
        ((TimePicker) picker.findViewById(R.id.sublime_time)).setHour(8);
        ((TimePicker) picker.findViewById(R.id.sublime_time)).setMinute(5);
        picker.findViewById(R.id.sublime_ok).performClick();
        // Delivers the picked time to the activity, which checks it against the order time and the
        // current time before showing it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the category at position in the popup of the category field. */
    static void category(ReportActivity r, int position) {
        // The field opens a PopupWindow whose content is a ListView of FilterAppBean. A tap closes
        // the popup and leaves only the chosen bean checked.
        r.findViewById(R.id.tvReportType).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView();
        choices.performItemClick(null, position, position);
        assertFalse(popup.isShowing());
        for (int i = 0; i < choices.getCount(); i++) assertEquals(i == position, ((FilterAppBean) choices.getItemAtPosition(i)).isChecked());
    }

    @Test
    public void reportChecksEachFieldAndTheTimeThenSendsTheComplaint() {
        LocalDate today = LocalDate.now();
        // Moves the order time ten days back. A pick five days back then lies inside the allowed
        // span, eleven days back falls before the order, and tomorrow falls after now.
        order("C0901").addProperty("orderTime", today.minusDays(10) + " 09:30:00");
        ReportActivity r = openFromRow(ReportActivity.class, 0, R.id.tv_tousu);
        TextView time = r.findViewById(R.id.tvReportTime), type = r.findViewById(R.id.tvReportType);
        EditText title = r.findViewById(R.id.etTitle), content = r.findViewById(R.id.etContent), address = r.findViewById(R.id.etAddress);
        View commit = r.findViewById(R.id.tvCommit);
        String[] refusals = {"请输入标题", "请输入正文", "请输入地址", "请选择举报类型", "请选择举报时间"};
        Runnable[] fills = {() -> title.setText("态度问题"), () -> content.setText("回复很慢"), () -> address.setText("扬州市"),
                () -> category(r, 2), () -> pick(r, today.minusDays(5))};
        // Each round clicks submit with the fields filled so far, expects the refusal for the
        // first empty one, then fills it. Title, body, address, category and time are checked in
        // that order.
        for (int i = 0; i < refusals.length; i++) {
            commit.performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            fills[i].run();
        }
        // Position 2 in the category list is the one whose name is checked here.
        assertEquals("挂号问题", type.getText().toString());
        assertEquals(today.minusDays(5) + " 08:05:00", time.getText().toString());
        // Each refused pick toasts and leaves the earlier valid time in the field.
        pick(r, today.minusDays(11));
        assertEquals("发生时间不得早于下单时间", ShadowToast.getTextOfLatestToast());
        pick(r, today.plusDays(1));
        assertEquals("发生时间不得晚于现在时间", ShadowToast.getTextOfLatestToast());
        assertEquals(today.minusDays(5) + " 08:05:00", time.getText().toString());

        // Reset empties all five fields and checks rb1 again.
        r.findViewById(R.id.tvChongTian).performClick();
        for (TextView v : new TextView[]{title, content, address, type, time}) assertEquals("", v.getText().toString());
        assertTrue(((RadioButton) r.findViewById(R.id.rb1)).isChecked());
        for (Runnable fill : fills) fill.run();
        category(r, 6);
        ((RadioButton) r.findViewById(R.id.rb2)).setChecked(true);
        // The base url is saved and put back, so the requests after the failed one reach the
        // in-process server again.
        String stubServer = Protocols.SERVER;
        Protocols.SERVER = "http://127.0.0.1:1"; // a closed port
        assertEquals("网络异常，请稍后重试", toastAfter(commit));
        Protocols.SERVER = stubServer;
        // Setting the order's owner to 1003 makes the server refuse with its not-found message.
        // Restoring 1001 lets the next submit through.
        order("C0901").addProperty("userId", 1003);
        assertEquals("订单不存在", toastAfter(commit));
        order("C0901").addProperty("userId", 1001);
        commit.performClick();
        await(r::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject c = server.table("complaints").get(0).getAsJsonObject();
        assertEquals("其他", type.getText().toString());
        // Category position 6 is stored as type code 0 and rb2 as demand code 2. The picked time
        // is stored in the same form the field shows.
        assertEquals("C0901 态度问题 回复很慢 扬州市 0 2 " + today.minusDays(5) + " 08:05:00",
                String.join(" ", Stream.of("orderNo", "complaintTitle", "complaintText", "address", "complaintTypeCode", "demandTypeCode",
                        "issueOccurDatetime").map(k -> c.get(k).getAsString()).toArray(String[]::new)));
    }
}
