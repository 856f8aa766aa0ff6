/*
 * Stand-in for the NIM UIKit's MessageFragment (not served by a registry): the messages of the
 * session in its arguments ("account", "type", "anchor") from the NIM stand-in, new ones as they are
 * received, and a text input that sends through it. The add-drug and end-consultation buttons stay
 * hidden until the chat screen shows them.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public class MessageFragment extends Fragment {
    public View imgAdd;
    public TextView tv_patient_end;
    public LinearLayout textMessageLayout;
    private int containerId;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private RecyclerView list;
    private final BaseQuickAdapter<IMMessage, BaseViewHolder> adapter = new BaseQuickAdapter<IMMessage, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        @Override
        protected void convert(BaseViewHolder helper, IMMessage item) {
            TextView text = helper.getView(android.R.id.text1);
            text.setText(item.getContent());
            text.setGravity(sessionId.equals(item.getFromAccount()) ? Gravity.START : Gravity.END);
        }
    };
    private final Observer<List<IMMessage>> incoming = messages -> {
        for (IMMessage m : messages) {
            if (m.getSessionType() == sessionType && sessionId.equals(m.getSessionId())) show(m);
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        imgAdd = view.findViewById(R.id.imgAdd);
        tv_patient_end = view.findViewById(R.id.tv_patient_end);
        textMessageLayout = view.findViewById(R.id.textMessageLayout);
        list = view.findViewById(R.id.messageListView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        if (anchor == null) anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (code == 200) {
                            adapter.setNewData(messages);
                            list.scrollToPosition(messages.size() - 1);
                        }
                    }
                });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        EditText input = view.findViewById(R.id.editTextMessage);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
            input.setText("");
            show(message);
        });
        return view;
    }

    private void show(IMMessage message) {
        adapter.addData(message);
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        super.onDestroyView();
    }
}
