/*
 * Exercises the system message list, which reads the NIM local message store for the
 * "yunxin_release_system" account. It pages that store newest first, twenty messages at a time,
 * through pull-to-refresh and load-more, and routes a tap by the message's remote extension. The
 * tests save messages into the store and drive the refresh layout with
 * FollowUpRecordsActivityTest's pull helper. They count rows with its rows helper and wait with
 * await, because queries finish after the pull. They also check the chatting-account value the
 * screen sets while shown and clears on pause. A failed query must hide the refresh indicator and
 * show a toast.
 */
package com.example.lanct_unicom_health.ui.activity;

import static com.example.lanct_unicom_health.ui.activity.FollowUpRecordsActivityTest.pull;
import static com.example.lanct_unicom_health.ui.activity.FollowUpRecordsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.ServerTest;
import com.netease.nim.uikit.business.session.activity.P2PDocMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.LocalMsgService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SystemInfoActivityTest extends ServerTest {

    /**
     * Positions index the adapter's data, a list of IMMessage, not the visible child views, so
     * rows that are scrolled away still count.
     */
    static String content(RecyclerView list, int position) {
        return ((IMMessage) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position)).getContent();
    }

    @Test
    public void systemMessagesLoadByTwentyAndATapOpensTheChatOrTheRecords() {
        LocalMsgService store = NIMClient.getService(LocalMsgService.class);
        SystemInfoActivity a = launch(SystemInfoActivity.class, () -> OpenActivityUtils.INSTANCE.startSystemMsgAc(host()));
        RecyclerView list = a.findViewById(R.id.recycle_view);
        View layout = a.findViewById(R.id.rlRefresh);
        // Before any message exists, the list holds one empty-state row whose tvTips carries the
        // no-messages text.
        await(() -> list.getChildCount() == 1);
        assertEquals("暂无系统消息", ((TextView) list.getChildAt(0).findViewById(R.id.tvTips)).getText().toString());
        // Opening the screen marks the system account as the one being chatted with.
        assertEquals("yunxin_release_system", store.chattingAccount);

        // Saves 25 messages oldest first, "消息1" to "消息25". Only 24 and 25 get an extension with
        // doctorAccId "d11": 25 has followStatus "2" and 24 has "1", while 1 to 23 have none.
        for (int i = 1; i <= 25; i++) {
            IMMessage m = MessageBuilder.createTextMessage("yunxin_release_system", SessionTypeEnum.P2P, "消息" + i);
            if (i > 23) {
                Map<String, Object> extension = new HashMap<>();
                extension.put("followStatus", i == 25 ? "2" : "1");
                extension.put("doctorAccId", "d11");
                m.setRemoteExtension(extension);
            }
            store.saveMessageToLocal(m, false);
        }
        // A downward pull at the top refreshes with the newest twenty: row 0 is "消息25" and row 19
        // is "消息6" (25 − 19).
        pull(layout, list, 0, 400);
        await(() -> rows(list) == 20);
        assertEquals("消息25", content(list, 0));
        assertEquals("消息6", content(list, 19));
        // Pulling up from the last row loads the next page. Only five older messages remain, "消息5"
        // to "消息1", so the list reaches 25 rows and ends with "消息1".
        pull(layout, list, 19, -400);
        await(() -> rows(list) == 25);
        assertEquals("消息1", content(list, 24));
        pull(layout, list, 0, 400); // the list starts again with the newest 20
        list.scrollBy(0, 500); // rows bind while the query runs
        // Although rows bind during the scroll, the refresh replaces the list rather than
        // appending to it, so the count goes back to exactly twenty.
        await(() -> rows(list) == 20);
        assertEquals("消息6", content(list, 19));

        // Scrolls back and idles the main looper so the first three rows have view holders that
        // can be clicked.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is "消息25" with followStatus "2", so the tap opens the P2P doctor chat with account
        // "d11" and isFromMsg true.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(P2PDocMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("d11", chat.getStringExtra("account"));
        assertTrue(chat.getBooleanExtra("isFromMsg", false));
        // Row 1, "消息24" with followStatus "1", opens FollowUpRecordsActivity. Row 2, "消息23" with
        // no extension, starts nothing.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(FollowUpRecordsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Pausing resets the store's chatting account to MSG_CHATTING_ACCOUNT_NONE.
        controller(a).pause();
        assertEquals(MsgService.MSG_CHATTING_ACCOUNT_NONE, store.chattingAccount);
    }

    @Test
    public void aFailedQueryStopsTheIndicatorAndSaysSo() {
        LocalMsgService store = NIMClient.getService(LocalMsgService.class);
        SystemInfoActivity a = launch(SystemInfoActivity.class, () -> OpenActivityUtils.INSTANCE.startSystemMsgAc(host()));
        ViewGroup layout = a.findViewById(R.id.rlRefresh);
        // Idling first lets the launch query finish while the store still answers, so only the
        // pull's query fails.
        shadowOf(Looper.getMainLooper()).idle();
        // The finally block restores the offline flag even when an assertion fails, so the store
        // obtained from NIMClient is not left failing for later code.
        store.offline = true;
        try {
            pull(layout, a.findViewById(R.id.recycle_view), 0, 400);
            assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility()); // the refresh indicator
            // Once the failed query completes on the looper, the indicator must hide and the
            // network-error toast must show.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            store.offline = false;
        }
    }
}
