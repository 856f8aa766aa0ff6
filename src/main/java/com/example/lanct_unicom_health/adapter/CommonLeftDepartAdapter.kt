/*
 * Gives department rows the same highlighted or plain style as the city list, chosen by each
 * DepartData's isRead flag.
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
import com.example.lanct_unicom_health.bean.DepartData

/**
 * activity is only a constructor parameter and is not kept. The plain background below is a parsed
 * color rather than a color resource.
 */
class CommonLeftDepartAdapter(data: ArrayList<DepartData>, activity: Activity) :
    BaseQuickAdapter<DepartData, BaseViewHolder>(R.layout.common_left_item_layout, data) {

    override fun convert(helper: BaseViewHolder, item: DepartData?) {
        // A null item or null isRead throws at the !!, so every department must carry isRead. The
        // later item.name relies on this check having smart-cast item to non-null.
        if (item?.isRead!!) {
            helper.getView<LinearLayout>(R.id.ll_root).setBackgroundColor(Color.parseColor("#FFFfff"))
            helper.getView<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#00CECC"))
            helper.getView<ImageView>(R.id.iv_left_select).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_name).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            helper.getView<LinearLayout>(R.id.ll_root).setBackgroundColor(Color.parseColor("#F5F5F5"))
            helper.getView<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#666666"))
            helper.getView<ImageView>(R.id.iv_left_select).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.tv_name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        helper.getView<TextView>(R.id.tv_name).text = item.name
    }
}
