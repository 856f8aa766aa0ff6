/*
 * The family-doctor teams the member (the familyBean extra, else the signed-in user) signed with,
 * in TeamOutterAdapter rows.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.TeamOutterAdapter;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.FamilyBeanItem;
import com.example.lib_network.bean.FamilyDoctorBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;

public class FamilyDoctorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tv_name)).setText(R.string.tips23);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The adapter starts empty and is filled once the request answers.
        TeamOutterAdapter adapter = new TeamOutterAdapter();
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // A missing extra gives null here, and the signed-in user is used instead.
        FamilyBeanItem member = (FamilyBeanItem) getIntent().getSerializableExtra("familyBean");
        // Both routes give the id as text: String.valueOf for a member, and pay_id, which sign-in
        // stores the same way from the user's id; a member with userId 42, for example, is queried
        // as userId=42.
        String userId = member != null ? String.valueOf(member.getUserId()) : SPUtils.getString("pay_id");
        Network.getInstance().getFamilyDoctor("https://mp.example/patient-api/family-doctor/signTeams?userId=" + userId)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<FamilyDoctorBean>() {
                    @Override
                    public void success(HttpResult<FamilyDoctorBean> t) {
                        // The response wraps the rows twice, t.getData() being the
                        // FamilyDoctorBean and its getData() the list; a null outer data passes
                        // null, which the base adapter treats as an empty list.
                        adapter.setNewData(t.getData() == null ? null : t.getData().getData());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the list stays empty and the server's message shows.
                        ToastUtil.showCenterToast(msg);
                    }
                });
    }
}
