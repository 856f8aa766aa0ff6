package com.example.lib_network.ui;

import android.app.Application;

public class BaseApplication extends Application {
    public static BaseApplication application;
    /** The account of the P2P chat that is open, if any. */
    public String currentP2PAccId;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
