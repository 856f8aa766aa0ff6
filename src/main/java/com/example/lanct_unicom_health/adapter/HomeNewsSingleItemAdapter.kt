/*
 * Binds ArticleData entries into home_adapter_item_layout rows that hold a title, a tip line, a
 * time and an optional right-hand image loaded by Glide.
 */
package com.example.lanct_unicom_health.adapter

import android.app.Activity
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.ArticleData
import com.shehuan.niv.NiceImageView

class HomeNewsSingleItemAdapter(data: List<ArticleData>, val activity: Activity) :
        BaseQuickAdapter<ArticleData, BaseViewHolder>(R.layout.home_adapter_item_layout, data) {

        /**
         * Read from the app assets once, when the adapter is built.
         */
        val typeFace: Typeface = Typeface.createFromAsset(activity.assets, "fonts/DIN-Medium.ttf")

        override fun convert(helper: BaseViewHolder, item: ArticleData?) {
                val titleTv = helper.getView<TextView>(R.id.tv_Left_title)
                val tipTv = helper.getView<TextView>(R.id.tv_txt)
                val timeTv = helper.getView<TextView>(R.id.tv_time)
                val imageView = helper.getView<NiceImageView>(R.id.iv_card_right)
                // A null item leaves the recycled row showing whatever it held before.
                if (item != null) {
                        // An empty or null img hides the image with GONE, so the row gives that
                        // space to the text; otherwise the image is shown and loaded.
                        if (TextUtils.isEmpty(item.img)){
                                imageView?.visibility = View.GONE
                        }else {
                                imageView?.visibility = View.VISIBLE
                                Glide.with(titleTv!!.context)
                                        .load(item.img)
                                        .into(imageView!!)
                        }

                        titleTv?.setText(item.title)
                        tipTv?.setText(item.tip)
                        timeTv?.setText(item.time)
                }


        }

}
