/*
 * Colors each city row from its isRead flag. A true flag draws the highlighted style and false the
 * plain one, and the name is set afterward in both cases.
 */
package com.example.lanct_unicom_health.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.bean.CommonCityData

/**
 * 左侧list适配器
 */
class CommonLeftAdapter(
    data: ArrayList<CommonCityData>,
    val activity: Activity
) :
    BaseQuickAdapter<CommonCityData, BaseViewHolder>(R.layout.common_left_item_layout, data) {

    override fun convert(helper: BaseViewHolder, item: CommonCityData?) {
        // The !! requires a non-null item with a non-null isRead. Each branch sets background,
        // text color, indicator and typeface together, so a recycled row keeps none of its old
        // style.
        if (item?.isRead!!) {
            helper.getView<LinearLayout>(R.id.ll_root)
                .setBackgroundColor(Color.parseColor("#FFFfff"))
            helper.getView<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#00CECC"))
            helper.getView<ImageView>(R.id.iv_left_select).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_name).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            helper.getView<LinearLayout>(R.id.ll_root)
                .setBackground(activity.getResources().getDrawable(R.color.color_F5F5F5))
            helper.getView<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#666666"))
            // INVISIBLE rather than GONE keeps the indicator's space, so names stay aligned with
            // the highlighted row.
            helper.getView<ImageView>(R.id.iv_left_select).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.tv_name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        helper.getView<TextView>(R.id.tv_name).text = item.name
    }
}
