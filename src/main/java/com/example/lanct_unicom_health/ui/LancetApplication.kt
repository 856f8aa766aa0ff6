/*
 * The app: lib_network's BaseApplication (the static application the code reads) and the WeChat
 * share API registered once.
 */
package com.example.lanct_unicom_health.ui

import com.example.lanct_unicom_health.util.WeChatShareManager
import com.example.lib_network.ui.BaseApplication

class LancetApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        WeChatShareManager.getInstance().init(this)
    }
}
