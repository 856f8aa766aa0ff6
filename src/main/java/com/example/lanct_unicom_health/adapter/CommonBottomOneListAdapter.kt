/*
 * Binds a doctor list row: name, title, department, hospital, area, specialty and avatar, plus an
 * expert badge and a selectable marker taken from the item. The caller supplies the row layout, so
 * any layout used must contain every view id looked up here. Taps on the marker go to an optional
 * OnClick listener set through setOnClick.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.bean.DoctorList
import com.example.lanct_unicom_health.widget.roundImage.RoundedImageView

class CommonBottomOneListAdapter(
    data: List<DoctorList>,
    val activity: Activity,
    val type: String,
    layout: Int
) : BaseQuickAdapter<DoctorList, BaseViewHolder>(
    layout,
    data
) {

    private var mOnClick: OnClick? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: DoctorList?) {
        val ivZJ = helper.getView(R.id.iv_zj) as TextView
        val tvDoctorType = helper.getView(R.id.tvDoctorType) as TextView
        val tvDepartment = helper.getView(R.id.tvDepartment) as TextView
        val tvName = helper.getView(R.id.tvName) as TextView
        val tvAddress = helper.getView(R.id.tvAddress) as TextView
        val tvHospital = helper.getView(R.id.tvHospital) as TextView
        val tvSpecialty = helper.getView(R.id.tvSpecialty) as TextView
        val avatar = helper.getView(R.id.avatar) as RoundedImageView
        val imgSelect = helper.getView(R.id.imgSelect) as ImageView
        if (item != null) {
            // Only isexpert equal to 1 shows the badge. Every other value hides it, which also
            // clears a badge left over from a recycled row.
            if (item.isexpert == 1) {
                ivZJ.visibility = View.VISIBLE
            } else {
                ivZJ.visibility = View.GONE
            }

            tvSpecialty.text =
                mContext.getResources().getString(R.string.shanchang) + item.specialty
            tvAddress.text = item.areaName
            tvName.text = item.doctorName
            tvDoctorType.text = item.officer
            tvHospital.text = item.hospitalName

            Glide.with(activity).load(item.headImg)
                .into(avatar)
            // The marker's selected state mirrors item.select. A tap does not change that flag
            // here, so the listener must update the item and rebind for the marker to change.
            imgSelect.setSelected(item.select)
            tvDepartment.text = item.departmentName
        }
        imgSelect.setOnClickListener {
            // With no listener set, the safe call makes the tap do nothing.
            mOnClick?.onClickToSee(item!!)

        }

    }


    fun setOnClick(onClick: OnClick) {
        this.mOnClick = onClick
    }

    interface OnClick {
        fun onClickToSee(item: DoctorList)
    }

}
