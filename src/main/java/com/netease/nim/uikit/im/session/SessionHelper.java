/*
 * The customisation of the P2P chat with a doctor, shared by every start of that screen.
 */
package com.netease.nim.uikit.im.session;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class SessionHelper {
    private static SessionCustomization p2pMyCustomization;

    public static SessionCustomization getP2pMYCustomization() {
        if (p2pMyCustomization == null) p2pMyCustomization = new SessionCustomization();
        return p2pMyCustomization;
    }
}
