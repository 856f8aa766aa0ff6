/*
 * The system account's messages: the text and the time of each.
 */
package com.example.lanct_unicom_health.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SystemInfoAdapter : BaseQuickAdapter<IMMessage, BaseViewHolder>(android.R.layout.simple_list_item_2) {

    override fun convert(helper: BaseViewHolder, item: IMMessage?) {
        // time is epoch milliseconds shown as yyyy-MM-dd HH:mm in the device's time zone; a null
        // item gives 0, the epoch start, and Locale.CHINA does not change this numeric pattern.
        helper.setText(android.R.id.text1, item?.content)
            .setText(android.R.id.text2, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(item?.time ?: 0)))
    }
}
