/*
 * Defines a popup window that does nothing beyond installing the window_kaifang layout as its
 * content when it is constructed.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;

import com.netease.nim.uikit.R;

import razerdp.basepopup.BasePopupWindow;

public class KaiFangWindow extends BasePopupWindow {
    public KaiFangWindow(Context context) {
        super(context);

        setContentView(R.layout.window_kaifang);
    }
}
