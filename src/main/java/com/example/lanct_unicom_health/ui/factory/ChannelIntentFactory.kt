/*
 * Opens a channel's link (a home tool, a card, an article, an order's checkout) in the H5
 * container, CommonWebViewActivity: the channel code goes as its type and extra, when given, as
 * its title. Without a context or a link nothing opens.
 */
package com.example.lanct_unicom_health.ui.factory

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity

object ChannelIntentFactory {

    fun createIntent(context: Context?, code: String?, url: String?, extra: String?) {
        if (context == null || TextUtils.isEmpty(url)) return
        context.startActivity(
            Intent(context, CommonWebViewActivity::class.java).putExtra("url", url).putExtra("type", code)
                .putExtra("sp_title_title", extra)
        )
    }
}
