/*
 * The home tab's feature cards (NJZQ): icon and name of each.
 */
package com.example.lanct_unicom_health.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.HomeNJZQItemBean

/**
 * item_njzq must hold tv_njzq and iv_njzq, the two views convert fills.
 */
class NJZQAdapter(data: List<HomeNJZQItemBean>) :
    BaseQuickAdapter<HomeNJZQItemBean, BaseViewHolder>(R.layout.item_njzq, data) {

    override fun convert(helper: BaseViewHolder, item: HomeNJZQItemBean?) {
        helper.setText(R.id.tv_njzq, item?.bannerName)
        // Glide loads bannerUrl off the main thread; a recycled row's new request takes the place
        // of the old one on that image view.
        Glide.with(mContext).load(item?.bannerUrl).into(helper.getView<ImageView>(R.id.iv_njzq))
    }
}
