/*
 * The follow-up records: title, doctor and time of each; a tap opens the record's evaluation
 * (FollowUpEvaluateActivity with its order number, doctor name and photo).
 */
package com.example.lanct_unicom_health.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.ui.activity.FollowUpEvaluateActivity
import com.example.lib_network.bean.FamilyTaskBean

class FollowUpRecordsAdapter :
    BaseQuickAdapter<FamilyTaskBean.Data, BaseViewHolder>(android.R.layout.simple_list_item_2) {

    override fun convert(helper: BaseViewHolder, item: FamilyTaskBean.Data?) {
        helper.setText(android.R.id.text1, item?.title)
            .setText(android.R.id.text2, "${item?.doctorName ?: ""}  ${item?.followTime ?: ""}")
        helper.itemView.setOnClickListener {
            mContext.startActivity(
                Intent(mContext, FollowUpEvaluateActivity::class.java).putExtra("orderNo", item?.orderNo)
                    .putExtra("tvName", item?.doctorName).putExtra("doctorPhoto", item?.doctorPhoto)
            )
        }
    }
}
