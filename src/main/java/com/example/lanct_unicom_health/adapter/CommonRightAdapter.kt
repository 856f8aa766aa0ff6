/*
 * Binds City entries into rows of common_right_item_layout and marks each row as selected or not
 * from its isRead flag. Selected rows get teal bold text and a visible check image. All other rows
 * get dark normal text with the image hidden, and every row shows the city name.
 */
package com.example.lanct_unicom_health.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.bean.City

class CommonRightAdapter(data: ArrayList<City>?, activity: Activity):
BaseQuickAdapter<City, BaseViewHolder>(R.layout.common_right_item_layout, data) {

    override fun convert(helper: BaseViewHolder, item: City?) {

        // A null item or a null isRead makes the !! throw a NullPointerException, so the list must
        // hold only non-null cities with isRead set.
        if (item?.isRead!!){
            helper.getView<TextView>(R.id.tv_right_name).setTextColor(Color.parseColor("#00CECC"))
            helper.getView<ImageView>(R.id.iv_right_select).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_right_name).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }else{
            helper.getView<TextView>(R.id.tv_right_name).setTextColor(Color.parseColor("#242424"))
            // INVISIBLE keeps the image's space, so the name text does not shift when a row's
            // selection changes.
            helper.getView<ImageView>(R.id.iv_right_select).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.tv_right_name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        helper.getView<TextView>(R.id.tv_right_name).text = item.name


    }
}
