package com.netease.nim.uikit.business.session.dialog;

import android.content.Context;

import com.netease.nim.uikit.R;

import razerdp.basepopup.BasePopupWindow;

public class AuthorizePopWindow extends BasePopupWindow {
    public AuthorizePopWindow(Context context) {
        super(context);
        setContentView(R.layout.item_authorize);
    }
}
