/*
 * Stand-in for the NIM SDK's MsgService: the messages of each session, kept by the in-memory store
 * LocalMsgService.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public interface MsgService {
    /** Given to setChattingAccount when no session is open. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /**
     * Up to limit messages of the anchor's session, the ones nearest the anchor in the given
     * direction, oldest first if asc; an anchor with time 0 stands for now.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** Keeps a message in its session; with notify, hands it to the receive-message observers. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    /** Sends a message of this device: it is kept in its session. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Hands the notification to the custom-notification observers of this client. */
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /** Notes the session on screen (the stand-in keeps no unread counts that this would clear). */
    void setChattingAccount(String account, SessionTypeEnum sessionType);
}
