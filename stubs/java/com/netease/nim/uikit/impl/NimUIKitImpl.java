/*
 * Stand-in for the NIM UIKit's NimUIKitImpl (not served by a registry): opens the project's P2P chat
 * screen from a message, and has no online-state service (the IM cloud is not rebuilt).
 */
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.business.session.activity.P2PDocMessageActivity;
import com.netease.nim.uikit.im.session.SessionHelper;

public class NimUIKitImpl {

    /** Opens the chat with account from a message: the chat screen's isFromMsg start. */
    public static void startP2PSession2(Context context, String account) {
        P2PDocMessageActivity.start(context, account, SessionHelper.getP2pMYCustomization(), null, true);
    }

    public static boolean enableOnlineState() {
        return false;
    }

    /** None: online state is not enabled. */
    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return null;
    }
}
