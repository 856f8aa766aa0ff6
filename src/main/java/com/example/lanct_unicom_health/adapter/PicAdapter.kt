/*
 * The images of an operation page's area, each with its title.
 */
package com.example.lanct_unicom_health.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.AppointmentEntryBean

/**
 * Built with no data; rows come later through the base adapter's data methods, and item_pic must
 * hold tv_pic and iv_pic.
 */
class PicAdapter : BaseQuickAdapter<AppointmentEntryBean.Content, BaseViewHolder>(R.layout.item_pic) {

    override fun convert(helper: BaseViewHolder, item: AppointmentEntryBean.Content?) {
        helper.setText(R.id.tv_pic, item?.title)
        // img_url is the picture shown, loaded by Glide off the main thread.
        Glide.with(mContext).load(item?.img_url).into(helper.getView<ImageView>(R.id.iv_pic))
    }
}
