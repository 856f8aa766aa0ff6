/*
 * The share sheet's targets: icon and name of each ShareBean.
 */
package com.example.lanct_unicom_health.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.bean.ShareBean

/**
 * The row layout is the caller's and must hold tv_share and iv_share.
 */
class ShareAdapter(layout: Int, data: List<ShareBean>) : BaseQuickAdapter<ShareBean, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder, item: ShareBean?) {
        helper.setText(R.id.tv_share, item?.name)
        // icon is a drawable resource id; a null item falls back to 0, which leaves the image
        // empty.
        helper.getView<ImageView>(R.id.iv_share).setImageResource(item?.icon ?: 0)
    }
}
