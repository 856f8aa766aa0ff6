/*
 * A dialog built from a layout: getWidthHeight sizes its window, initCreateData binds its views.
 */
package com.example.lib_network.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * The layout onCreate sets as the content view.
     */
    public abstract int getLayoutRes();

    public abstract void initCreateData();

    /**
     * Returns the params unchanged by default; a subclass edits size here, and onCreate applies
     * what it returns.
     */
    public WindowManager.LayoutParams getWidthHeight(WindowManager.LayoutParams windowParams) {
        return windowParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this precedes super and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        getWindow().setAttributes(getWidthHeight(getWindow().getAttributes()));
        // Runs last, since the views exist only after setContentView.
        initCreateData();
    }
}
