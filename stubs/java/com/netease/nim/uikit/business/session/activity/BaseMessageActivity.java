/*
 * Stand-in for the NIM UIKit's BaseMessageActivity (not served by a registry): a chat screen that
 * shows its layout, reads the session account from the "account" extra and puts the subclass's
 * MessageFragment into that fragment's container.
 */
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.view.View;

import com.example.lib_network.ui.BaseActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;

public abstract class BaseMessageActivity extends BaseActivity {
    protected String sessionId;
    protected MessageFragment messageFragment;

    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        sessionId = getIntent().getStringExtra("account");
        initToolBar();
        messageFragment = fragment();
        getSupportFragmentManager().beginTransaction().replace(messageFragment.getContainerId(), messageFragment).commitNow();
    }

    protected void initToolBar() {
        setTitle(sessionId);
    }

    /** Whether the screen follows the proximity sensor (for voice messages, which the stand-in lacks). */
    protected boolean enableSensor() {
        return false;
    }

    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    public void setSubTitle(String subTitle) {
        if (getSupportActionBar() != null) getSupportActionBar().setSubtitle(subTitle);
    }
}
