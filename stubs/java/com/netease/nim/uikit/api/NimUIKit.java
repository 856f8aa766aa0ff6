/*
 * Stand-in for the NIM UIKit's NimUIKit (not served by a registry): opens the project's P2P chat
 * screen and holds the observers of user, contact and online-state changes, which the stand-in
 * never has to report, as it keeps no user or contact data.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.activity.P2PDocMessageActivity;
import com.netease.nim.uikit.im.session.SessionHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.LinkedHashSet;
import java.util.Set;

public class NimUIKit {
    private static final Observers<UserInfoObserver> userInfo = new Observers<>();
    private static final Observers<ContactChangedObserver> contacts = new Observers<>();
    private static final Observers<OnlineStateChangeObserver> onlineState = new Observers<>();

    /** The registered observers of one kind of change. */
    public static class Observers<T> {
        private final Set<T> observers = new LinkedHashSet<>();

        public void registerObserver(T observer, boolean register) {
            if (register) observers.add(observer);
            else observers.remove(observer);
        }

        public void registerOnlineStateChangeListeners(T observer, boolean register) {
            registerObserver(observer, register);
        }
    }

    /** Opens the chat with account; anchor, if given, is the message whose history it shows. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        P2PDocMessageActivity.start(context, account, SessionHelper.getP2pMYCustomization(), anchor);
    }

    /** The same, titled with the doctor's name. */
    public static void startP2PSession(Context context, String account, IMMessage anchor, String name) {
        P2PDocMessageActivity.start(context, account, SessionHelper.getP2pMYCustomization(), anchor, name);
    }

    public static Observers<UserInfoObserver> getUserInfoObservable() {
        return userInfo;
    }

    public static Observers<ContactChangedObserver> getContactChangedObservable() {
        return contacts;
    }

    public static Observers<OnlineStateChangeObserver> getOnlineStateChangeObservable() {
        return onlineState;
    }

    public static boolean enableOnlineState() {
        return NimUIKitImpl.enableOnlineState();
    }
}
