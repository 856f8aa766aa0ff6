/*
 * Binds DepartList entries into the same common_right_item_layout rows. The row whose isRead flag
 * is true gets teal bold text and a shown check image, all others get dark normal text and a
 * hidden image, and every row then shows its name.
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
import com.example.lanct_unicom_health.bean.DepartList

class CommonRightDepartAdapter(data: ArrayList<DepartList>, activity: Activity):
BaseQuickAdapter<DepartList, BaseViewHolder>(R.layout.common_right_item_layout, data) {

    override fun convert(helper: BaseViewHolder, item: DepartList?) {

        // As with cities, a null item or a null isRead makes the !! throw, so every entry must
        // carry a non-null flag.
        if (item?.isRead!!){
            helper.getView<TextView>(R.id.tv_right_name).setTextColor(Color.parseColor("#00CECC"))
            helper.getView<ImageView>(R.id.iv_right_select).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_right_name).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }else{
            helper.getView<TextView>(R.id.tv_right_name).setTextColor(Color.parseColor("#242424"))
            // INVISIBLE rather than GONE keeps the image's space, so the row layout stays the same
            // whether selected or not.
            helper.getView<ImageView>(R.id.iv_right_select).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.tv_right_name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        helper.getView<TextView>(R.id.tv_right_name).text = item.name


    }
}
