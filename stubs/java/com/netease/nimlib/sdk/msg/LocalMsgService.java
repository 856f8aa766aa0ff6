/*
 * Stand-in for the NIM SDK's message service (the IM cloud is not rebuilt): an in-memory store of
 * each session's messages in time order, and the observers it calls. Results reach callbacks on
 * the main thread, as the SDK's do.
 */
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMsgService implements MsgService, MsgServiceObserve {
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();

    private synchronized List<IMMessage> session(IMMessage message) {
        String key = message.getSessionType() + "/" + message.getSessionId();
        List<IMMessage> list = sessions.get(key);
        if (list == null) sessions.put(key, list = new ArrayList<>());
        return list;
    }

    /** While true, queries fail with code 408, as the SDK's do with no connection. */
    public boolean offline;

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        if (offline) return callback -> new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(408));
        List<IMMessage> list = session(anchor);
        long time = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        int at = list.indexOf(anchor), from, to;
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            to = at >= 0 ? at : countUpTo(list, time, false);
            from = Math.max(0, to - limit);
        } else {
            from = at >= 0 ? at + 1 : countUpTo(list, time, true);
            to = Math.min(list.size(), from + limit);
        }
        List<IMMessage> result = new ArrayList<>(list.subList(from, to));
        if (!asc) Collections.reverse(result);
        return answer(result);
    }

    /** How many messages (in time order) come before time, or up to it inclusive. */
    private static int countUpTo(List<IMMessage> list, long time, boolean inclusive) {
        int n = 0;
        while (n < list.size() && (list.get(n).getTime() < time || inclusive && list.get(n).getTime() == time)) n++;
        return n;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        keep(message);
        if (notify) {
            List<IMMessage> received = Collections.singletonList(message);
            for (Observer<List<IMMessage>> o : new ArrayList<>(messageObservers)) o.onEvent(received);
        }
        return answer(null);
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        keep(message);
        return answer(null);
    }

    private synchronized void keep(IMMessage message) {
        List<IMMessage> list = session(message);
        list.remove(message);
        list.add(countUpTo(list, message.getTime(), true), message);
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        for (Observer<CustomNotification> o : new ArrayList<>(notificationObservers)) o.onEvent(notification);
        return answer(null);
    }

    /** The session on screen, as setChattingAccount last named it (no unread counts or alerts follow from it). */
    public String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        if (register) notificationObservers.add(observer);
        else notificationObservers.remove(observer);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) messageObservers.add(observer);
        else messageObservers.remove(observer);
    }

    private static <T> InvocationFuture<T> answer(T result) {
        return callback -> {
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
        };
    }
}
