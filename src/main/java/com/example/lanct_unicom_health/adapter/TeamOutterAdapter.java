/*
 * Binds each family-doctor team entry to a row holding two nested vertical lists. The first lists
 * the team members, converted from the entry's member records. The second holds a single contact
 * built from the entry's doctor name and mobile. Every bind creates new inner adapters and layout
 * managers, so a recycled row keeps no list state from its last item. The type label comes from
 * the team-type code, and the contact block is hidden when there is no doctor name.
 */
package com.example.lanct_unicom_health.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.bean.FamilyDoctorBean;
import com.example.lib_network.bean.MemberBean;

import java.util.ArrayList;
import java.util.List;

public class TeamOutterAdapter extends BaseQuickAdapter<FamilyDoctorBean.DataOne, BaseViewHolder> {


    public TeamOutterAdapter() {
        super(R.layout.item_out);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyDoctorBean.DataOne item) {
        RecyclerView rvList = helper.getView(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        TeamMemberAdapter adapter = new TeamMemberAdapter();
        rvList.setAdapter(adapter);

        RecyclerView rvContact = helper.getView(R.id.rvContact);
        rvContact.setLayoutManager(new LinearLayoutManager(mContext));
        ContactAdapter contactAdapter = new ContactAdapter();
        rvContact.setAdapter(contactAdapter);

        // Only the code "1" selects tips23. Any other value, null included, selects tips25, since
        // TextUtils.equals tolerates null.
        if (TextUtils.equals(item.getFdtType(),"1")){
            helper.setText(R.id.tvType,mContext.getResources().getString(R.string.tips23));
        }else {
            helper.setText(R.id.tvType,mContext.getResources().getString(R.string.tips25));
        }
        helper.setText(R.id.tips,item.getFdtName());
        helper.setText(R.id.tvPackName,item.getPackName());
        List<MemberBean> data = new ArrayList<>();
        // A null member list leaves the inner list empty instead of failing.
        if (item.getResidentSignTeamMemberDTOs() != null) {
            for (FamilyDoctorBean.ResidentSignTeamMemberDTOs dto : item.getResidentSignTeamMemberDTOs()) {
                MemberBean bean = new MemberBean();
                bean.setLevel(dto.getMemPost());
                bean.setMobile(dto.getMemPhone());
                bean.setName(dto.getMemName());
                bean.setHospitalName(dto.getRegOrganName());
                data.add(bean);
            }
        }
        adapter.setNewData(data);

        // The contact entry is always added, even with an empty name; the block is only hidden
        // below. The adapter is new on every bind, so it holds exactly this one item.
        MemberBean bean = new MemberBean();
        bean.setName(item.getDoctorName());
        bean.setMobile(item.getDoctorMobile());
        contactAdapter.addData(bean);
        if(!TextUtils.isEmpty(item.getDoctorName())){
            helper.getView(R.id.llContact).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.llContact).setVisibility(View.GONE);
        }

    }
}
