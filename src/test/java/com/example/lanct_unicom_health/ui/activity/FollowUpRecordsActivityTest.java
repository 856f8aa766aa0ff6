/*
 * Drives the follow-up records screen against the server's followTasks table: paging through pull
 * gestures on the refresh layout, the empty view and a refusal message, and the evaluation screen
 * a record opens. pull() scrolls the list and then sends a touch sequence to the layout. rows()
 * counts the adapter's data rather than the laid-out children. Each test waits on those counts
 * before the next gesture.
 */
package com.example.lanct_unicom_health.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.ServerTest;
import com.example.lib_network.util.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FollowUpRecordsActivityTest extends ServerTest {

    /** Pulls the refresh layout by dy pixels (down > 0 refreshes, up < 0 loads more) after scrolling list to row. */
    static void pull(View layout, RecyclerView list, int row, int dy) {
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        // Touches start at the layout's centre. The move to a tenth of dy comes before the full
        // move: with dy -400 the finger travels 40, then 400 pixels above the start, and lifts
        // there.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 10}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}};
        // Every event uses t as both its down time and its event time.
        for (int[] s : steps) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], x, y + s[1], 0));
    }

    static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    FollowUpRecordsActivity openRecords() {
        return launch(FollowUpRecordsActivity.class, () -> host().startActivity(new Intent(host(), FollowUpRecordsActivity.class)));
    }

    @Test
    public void recordsLoadPagesUpToTheTotalAndStartAgainOnRefreshAndResume() {
        // Adds 21 copies of the first task, each with its own order number. With the two fixture
        // tasks the total is 23: a first page of 20 and a load-more page of 3.
        for (int i = 0; i < 21; i++) {
            JsonObject task = server.table("followTasks").get(0).getAsJsonObject().deepCopy();
            task.addProperty("orderNo", "F2" + i);
            server.table("followTasks").add(task);
        }
        FollowUpRecordsActivity a = openRecords();
        RecyclerView list = a.findViewById(R.id.rvList);
        View layout = a.findViewById(R.id.rlRefresh);
        await(() -> rows(list) == 20);
        assertEquals("高血压随访", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        pull(layout, list, 19, -400);
        await(() -> rows(list) == 23);
        // Once all 23 rows are in, another pull up sends no request, so the log length stays the
        // same.
        int requests = server.log.size();
        pull(layout, list, 22, -400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.log.size());
        // A pull down reloads the first page and drops the appended rows, going back to 20.
        pull(layout, list, 0, 400);
        await(() -> rows(list) == 20);
        pull(layout, list, 19, -400);
        await(() -> rows(list) == 23);
        // Resuming also starts again from page one, as the last logged request shows.
        controller(a).pause().resume();
        await(() -> rows(list) == 20);
        assertEquals("1", server.log.get(server.log.size() - 1).s("pageNum"));
    }

    @Test
    public void noRecordsShowTheEmptyViewAndARefusalItsMessage() {
        // Removing both fixture tasks leaves no records, so the list holds one empty-view row.
        server.table("followTasks").remove(0);
        server.table("followTasks").remove(0);
        FollowUpRecordsActivity a = openRecords();
        RecyclerView list = a.findViewById(R.id.rvList);
        await(() -> list.getChildCount() == 1);
        assertEquals("暂无数据", ((TextView) list.getChildAt(0).findViewById(R.id.tvTips)).getText().toString());
        // A different pay_id makes the resumed load be refused, and the server's message is shown
        // as a toast.
        SPUtils.put("pay_id", "1003");
        controller(a).pause().resume();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("用户不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationCountsTheTextAndSendsItFromTheRecord() {
        FollowUpRecordsActivity records = openRecords();
        RecyclerView list = records.findViewById(R.id.rvList);
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(records).getNextStartedActivity();
        FollowUpEvaluateActivity e = launch(FollowUpEvaluateActivity.class, () -> host().startActivity(started));
        assertEquals("赵静", ((TextView) e.findViewById(R.id.tvName)).getText().toString());
        View send = e.findViewById(R.id.tvSendEvaluate);
        // The send button stays disabled until there is text. The counter shows the text's length
        // out of 500, here five characters.
        assertFalse(send.isEnabled());
        ((EditText) e.findViewById(R.id.etEvaluate)).setText("随访很及时");
        assertEquals("5/500", ((TextView) e.findViewById(R.id.tvDescWordsNum)).getText().toString());
        assertTrue(send.isEnabled());
        send.performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        // Text without a rating is refused, and the screen stays open.
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        ((RatingBar) e.findViewById(R.id.ratingbar)).setRating(4);
        send.performClick();
        await(e::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.table("followEvaluations").get(0).getAsJsonObject();
        // The rating is stored as the number 4.0, together with the record's order number and the
        // text.
        assertEquals("F1001 4.0 随访很及时", saved.get("orderNo").getAsString() + " " + saved.get("rating") + " " + saved.get("content").getAsString());
    }
}
