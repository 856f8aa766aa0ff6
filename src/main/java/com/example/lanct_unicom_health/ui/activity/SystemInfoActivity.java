/*
 * Shows the message history of the P2P session with account yunxin_release_system as a
 * pull-to-refresh list, loading up to LOAD_MESSAGE_COUNT messages per query. loadMessages and both
 * refresh listeners issue the same query, whose start point comes from anchor(), and every result
 * goes through the shared callback, which fills items and the adapter. anchor() reads the last
 * entry of items, so items must stay in step with the adapter's data for paging to continue.
 * Tapping a message opens a chat or the follow-up records, depending on its remote extension.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.SystemInfoAdapter;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemInfoActivity extends BaseActivity {

    private RecyclerView recycle_view;
    private SystemInfoAdapter systemMsgAdapter;
    private View emptyView;
    private SmartRefreshLayout rlRefresh;

    /**
     * SINGLE_TOP reuses an instance already at the top instead of stacking a new one. When
     * removeTask is true, CLEAR_TOP also finishes any activities above an existing instance. Only
     * the extras of the given Intent are copied, and null extras are skipped.
     */
    public static void start(Context context, Intent extras, boolean removeTask) {
        Intent intent = new Intent();
        intent.setClass(context, SystemInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (removeTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        rlRefresh = findViewById(R.id.rlRefresh);
        recycle_view = findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        systemMsgAdapter = new SystemInfoAdapter();
        recycle_view.setAdapter(systemMsgAdapter);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null);
        TextView tvTips = emptyView.findViewById(R.id.tvTips);
        tvTips.setText("暂无系统消息");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    //刷新机制
        loadMessages();
        // Pull-to-refresh starts a new, empty items list (the adapter keeps showing the old one), so
        // anchor() falls back to its empty start anchor and the callback takes its first-query
        // branch, restarting the list instead of appending to it.
        rlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                items = new ArrayList<>();
                NIMClient.getService(MsgService.class).queryMessageListEx(anchor(), direction, LOAD_MESSAGE_COUNT, false)
                        .setCallback(callback);
            }
        });
        // Load-more keeps items, so anchor() returns the last loaded message and the next query of
        // up to 20 continues from there in the QUERY_OLD direction.
        rlRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                NIMClient.getService(MsgService.class).queryMessageListEx(anchor(), direction, LOAD_MESSAGE_COUNT, false)
                        .setCallback(callback);
            }
        });

        systemMsgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<IMMessage> data = adapter.getData();
                IMMessage imMessage = data.get(position);
                // Only messages whose remote extension carries followStatus react to a tap. The
                // value is cast to String: "2" opens a P2P chat with the account in doctorAccId,
                // and any other value, including null, opens the follow-up records.
                Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                if(remoteExtension != null && remoteExtension.containsKey("followStatus")){
                    if (TextUtils.equals((String) remoteExtension.get("followStatus"),"2")){
                        NimUIKitImpl.startP2PSession2(SystemInfoActivity.this, (String) remoteExtension.get("doctorAccId"));
                    }else{
                        startActivity(new Intent(SystemInfoActivity.this,FollowUpRecordsActivity.class));
                    }
                }
            }
        });

    }

    //消息体集合
    private List<IMMessage> items = new ArrayList<>();
    //消息查询的锚点
    private IMMessage anchor;
    private QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
    private final static int LOAD_MESSAGE_COUNT = 20;

    /**
     * 加载消息列表
     */
    public void loadMessages() {
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor(), direction, LOAD_MESSAGE_COUNT, false)
                .setCallback(callback);
    }

    /**
     * While this screen is in front, the SDK is told that the yunxin_release_system P2P session is
     * being viewed. onPause resets this to none, so the two calls must stay paired.
     */
    @Override
    protected void onResume() {
        //进入聊天模式
        NIMClient.getService(MsgService.class).setChattingAccount("yunxin_release_system", SessionTypeEnum.P2P);
        super.onResume();
    }


    //    消息查询回调
    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {

        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            rlRefresh.finishRefresh();
            rlRefresh.finishLoadmore();
            // Only a code of 200 with no exception goes further; any other result shows a toast
            // without touching the list.
            if (code != 200 || exception != null) {
                ToastUtil.showToast("网络异常，请稍后重试");
                return;
            }
            // An empty result shows the empty view only when nothing has been loaded yet. On a
            // later load-more, it just means no older messages remain, and the list is left as is.
            if (messages == null || messages.size() == 0) {
                if (items.size() == 0) {
                    systemMsgAdapter.setNewData(null);
                    systemMsgAdapter.setEmptyView(emptyView);
                }
                return;
            }
            // The identity check tells whether the adapter already holds items as its own data
            // list; if so, addData inserts straight into it. Otherwise items is filled and handed
            // to the adapter, so later addData calls also grow items and anchor() sees each new
            // last message.
            if (items.size() == 0) {//第一次查询
                if (systemMsgAdapter.getData() == items) {
                    systemMsgAdapter.addData(0, messages);
                } else {
                    items.addAll(0, messages);
                    systemMsgAdapter.setNewData(items);
                }
            } else {
                // Later pages are appended at the end. For example, after two full pages the list
                // holds 40 messages and the next anchor is the 40th.
                systemMsgAdapter.addData(messages);
            }

            if (messages.size() < LOAD_MESSAGE_COUNT) {

                rlRefresh.finishRefresh();
                rlRefresh.finishLoadmore();
            } else {
                rlRefresh.finishRefresh();
                rlRefresh.finishLoadmore();
            }
        }
    };

    /**
     * With nothing loaded, this returns the anchor field if it is set, else an empty message for
     * yunxin_release_system with time 0. Otherwise it returns the last element of items.
     */
    private IMMessage anchor() {
        if (items.size() == 0) {
            return anchor == null ? MessageBuilder.createEmptyMessage("yunxin_release_system", SessionTypeEnum.P2P, 0) : anchor;
        } else {
            return items.get(items.size() - 1);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        //结束聊天模式
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }
}
