/*
 * Binds HomeToolsItemBean entries into grid cells, each with an icon, a label and an unread badge.
 * The badge appears only on the HELP_CENTER tool and shows an article count kept in SPUtils under
 * SP_Articles.
 */
package com.example.lanct_unicom_health.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.HomeToolsItemBean
import com.example.lib_network.util.SPUtils

class HomeToolsAdapter(
    data: List<HomeToolsItemBean>,
    val activity: Activity
):BaseQuickAdapter<HomeToolsItemBean, BaseViewHolder>(R.layout.home_tools_item_layout, data){
    override fun convert(helper: BaseViewHolder, item: HomeToolsItemBean?) {
        //通知
        if (!TextUtils.equals(item?.targetPageCode, "HELP_CENTER")) {
            helper.setGone(R.id.tvUnRead, false)
        } else {
            if (TextUtils.equals(
                    item?.targetPageCode,
                    "HELP_CENTER"
                ) && SPUtils.getInt("SP_Articles") > 0
            ) {
                helper.setGone(R.id.tvUnRead, true)
                if (SPUtils.getInt("SP_Articles") > 99) {
                    helper.setText(R.id.tvUnRead, "99+")
                } else {
                    helper.setText(R.id.tvUnRead, SPUtils.getInt("SP_Articles").toString())
                }
            } else {
                helper.setGone(R.id.tvUnRead, false)
            }

        }

        val toolsImage = helper.getView<ImageView>(R.id.home_tools_top_iv)
        // A null item leaves the icon and label from the previous bind.
        if (item != null) {
            Glide.with(toolsImage!!.context)
                .load(item.bannerUrl)
                .into(toolsImage)
            if (item.bannerName!=null) {
                // Each @ in bannerName becomes a line break, so Help@Center shows on two lines; a
                // null name leaves the label unchanged.
                if (item.bannerName!!.contains("@")) {
                    helper.getView<TextView>(R.id.home_tools_tv)?.text =
                        item.bannerName!!.replace("@", "\n")
                } else {
                    helper.getView<TextView>(R.id.home_tools_tv)?.text = item.bannerName
                }
            }
        }
    }

}
