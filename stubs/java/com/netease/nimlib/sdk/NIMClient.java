/*
 * Stand-in for the NIM SDK's NIMClient (the IM cloud is a sign-in service, not rebuilt): its
 * services come from one in-memory message store, msg.LocalMsgService.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.LocalMsgService;

public class NIMClient {
    private static final LocalMsgService MESSAGES = new LocalMsgService();

    /** MsgService and MsgServiceObserve, both answered by the in-memory store. */
    public static <T> T getService(Class<T> clazz) {
        if (!clazz.isInstance(MESSAGES)) throw new IllegalArgumentException("no stand-in for " + clazz.getName());
        return clazz.cast(MESSAGES);
    }
}
