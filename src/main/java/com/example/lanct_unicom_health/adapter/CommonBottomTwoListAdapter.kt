/*
 * Binds the same doctor fields as CommonBottomOneListAdapter, but with a fixed row layout, and
 * adds navigation: tapping the avatar opens the doctor detail screen with the whole item. Marker
 * taps go to an optional OnClick listener, as in the other doctor list.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.bean.DoctorList
import com.example.lanct_unicom_health.ui.activity.DoctorDescActivity
import com.example.lanct_unicom_health.widget.roundImage.RoundedImageView
import com.example.lib_network.ui.BaseActivity

class CommonBottomTwoListAdapter(
    data: List<DoctorList>,
    val activity: Activity,
) : BaseQuickAdapter<DoctorList, BaseViewHolder>(
    R.layout.home_common_bottom_two_item_layout,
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
// 设置列表项数据
            tvSpecialty.text =
                mContext.getResources().getString(R.string.shanchang) + item.specialty
            tvAddress.text = item.areaName
            tvName.text = item.doctorName
            tvDoctorType.text = item.officer
            tvHospital.text = item.hospitalName

            Glide.with(activity).load(item.headImg)
                .into(avatar)
            // Selection is drawn from item.select alone and the adapter keeps no selection of its
            // own. Changing it means updating the item and rebinding.
            imgSelect.setSelected(item.select)
            tvDepartment.text = item.departmentName
            // The badge is hidden for every value other than 1, so recycled rows never keep a
            // previous doctor's badge.
            if (item.isexpert == 1) {
                ivZJ.visibility = View.VISIBLE
            } else {
                ivZJ.visibility = View.GONE
            }
        }
        imgSelect.setOnClickListener {
            // If no listener is set, the tap is ignored.
            mOnClick?.onClickToSee(item!!)

        }
        avatar.setOnClickListener {
            // The intent is built with BaseActivity.activity as its context but started from the
            // adapter's own activity. The item travels under the doctorInfo key as a Serializable.
            val intent = Intent(BaseActivity.activity, DoctorDescActivity::class.java)
            intent.putExtra("doctorInfo", item)
            activity.startActivity(intent)
        }

    }

    fun setOnClick(onClick: OnClick) {
        this.mOnClick = onClick
    }

    interface OnClick {
        fun onClickToSee(item: DoctorList)
    }
}
