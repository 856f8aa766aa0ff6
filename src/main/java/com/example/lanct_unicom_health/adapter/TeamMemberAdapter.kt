/*
 * The members of a family-doctor team: name and post, then organisation and phone.
 */
package com.example.lanct_unicom_health.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lib_network.bean.MemberBean

class TeamMemberAdapter : BaseQuickAdapter<MemberBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {

    override fun convert(helper: BaseViewHolder, item: MemberBean?) {
        helper.setText(android.R.id.text1, "${item?.name ?: ""}  ${item?.level ?: ""}")
            .setText(android.R.id.text2, "${item?.hospitalName ?: ""}  ${item?.mobile ?: ""}")
    }
}
