/*
 * The doctor tab's rows: avatar, name, title, department, hospital and specialty of each DocBean2.
 * The consult button reports the row's position to the DocOnClick set with setonDocOnClick.
 */
package com.example.lanct_unicom_health.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lib_network.bean.DocBean2

/**
 * The layout comes from the caller and must hold tvName, tvDoctorType, tvDepartment, tvHospital,
 * tvSpecialty, avatar and tvConsult.
 */
class CommonDocAdapter(data: ArrayList<DocBean2>, val activity: Activity, layout: Int) :
    BaseQuickAdapter<DocBean2, BaseViewHolder>(layout, data) {

    /**
     * Null until setonDocOnClick is called; a tap before then does nothing.
     */
    private var docOnClick: DocOnClick? = null

    interface DocOnClick {
        fun onClick(position: Int)
    }

    fun setonDocOnClick(onClick: DocOnClick) {
        docOnClick = onClick
    }

    override fun convert(helper: BaseViewHolder, item: DocBean2?) {
        // Only specialty falls back to empty text, so a null specialty still shows the shanchang
        // prefix on its own.
        helper.setText(R.id.tvName, item?.doctorName)
            .setText(R.id.tvDoctorType, item?.officer)
            .setText(R.id.tvDepartment, item?.departmentName)
            .setText(R.id.tvHospital, item?.hospitalName)
            .setText(R.id.tvSpecialty, mContext.getString(R.string.shanchang) + (item?.specialty ?: ""))
        // Tied to the activity, so Glide stops the load when the activity is destroyed.
        Glide.with(activity).load(item?.headImg).into(helper.getView<ImageView>(R.id.avatar))
        // adapterPosition is read at tap time, so it follows rows that have moved since binding;
        // the listener is replaced on each bind.
        helper.getView<View>(R.id.tvConsult).setOnClickListener { docOnClick?.onClick(helper.adapterPosition) }
    }
}
