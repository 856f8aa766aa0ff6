/*
 * Shows the current patient's follow-up records in pages of 20, fetched through
 * FollowUpRecordsPresenter with the id stored under "pay_id". Every onResume and every pull-down
 * resets to page 1 with a fresh list. Load-more asks for the next page until the number of loaded
 * rows equals the total reported by the last response. onSuccess appends each page to dataList,
 * hands the whole list to the adapter and advances the page. onFail shows the message and stops
 * both the refresh and load-more indicators.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.FollowUpRecordsAdapter;
import com.example.lanct_unicom_health.ui.activity.presenter.FollowUpRecordsPresenter;
import com.example.lib_network.bean.FamilyBeanItem;
import com.example.lib_network.bean.FamilyTaskBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：随访记录
 */
public class FollowUpRecordsActivity extends BaseActivity implements FollowUpRecordsPresenter.View, View.OnClickListener {

    private SmartRefreshLayout rlRefresh;
    private RecyclerView rvList;
    private FamilyBeanItem familyBean;
    private FollowUpRecordsPresenter followUpRecordsPresenter;
    //数据源
    private List<FamilyTaskBean.Data> dataList = new ArrayList<>();
    /**
     * Holds the last response, which load-more uses to compare the loaded count with its total.
     */
    private FamilyTaskBean familyTaskBean;
    private FollowUpRecordsAdapter followUpRecordsAdapter;
    private View notDataView;
    private TextView tvTips;
    /**
     * The next page to request is 1-based, and it moves forward only after a successful response
     * with a list.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_records);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        Intent intent = getIntent();
        familyBean = (FamilyBeanItem) intent.getSerializableExtra("familyBean");

        followUpRecordsPresenter = new FollowUpRecordsPresenter();
        findViewById(R.id.backImg).setOnClickListener(this);
        // The view has to be attached here because onResume, which runs right after onCreate,
        // already triggers the first request.
        followUpRecordsPresenter.setVM(this);
        // The empty view is inflated once and reused by both result callbacks; it appears only
        // when the adapter has no rows.
        notDataView = LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null);
        tvTips = notDataView.findViewById(R.id.tvTips);
        tvTips.setText(R.string.no_data);

        rlRefresh = findViewById(R.id.rlRefresh);
        rvList = findViewById(R.id.rvList);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        followUpRecordsAdapter = new FollowUpRecordsAdapter();
        rvList.setAdapter(followUpRecordsAdapter);
        rlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        rlRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more waits until one response with a list has arrived; before that it only
                // finishes its indicator. If everything is already loaded, for example 40 rows
                // against a total of 40, it only finishes the indicators. Otherwise it requests the
                // current page.
                if (familyTaskBean != null && familyTaskBean.getList() != null) {
                    if (dataList.size() == familyTaskBean.getTotal()) {
                        rlRefresh.finishRefresh();
                        rlRefresh.finishLoadmore(true);
                    } else {
                        // This is the same query as refresh except for the page, which has already
                        // advanced past the pages loaded so far.
                        followUpRecordsPresenter.patientFollowList(page, pageSize,-1, SPUtils.getString("pay_id"));
                    }
                } else {
                    rlRefresh.finishLoadmore();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume means the list is reloaded each time the screen comes back to the
        // foreground, including the first time.
        refresh();
    }

    private void refresh() {
        page = 1;
        // A new list drops the earlier pages, and the next onSuccess refills it starting with page
        // 1.
        dataList = new ArrayList<>();
        followUpRecordsPresenter.patientFollowList(page, pageSize,-1, SPUtils.getString("pay_id"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backImg) {
            finish();
        }
    }

    @Override
    public void onFail(String msg) {
        ToastUtil.showToast(msg);
        rlRefresh.finishRefresh();
        rlRefresh.finishLoadmore();
        // The empty view is set on failure too, so a failed first load shows the no-data layout
        // instead of a blank list.
        followUpRecordsAdapter.setEmptyView(notDataView);
    }

    @Override
    public void onSuccess(FamilyTaskBean data) {
        this.familyTaskBean = data;
        rlRefresh.finishRefresh();
        rlRefresh.finishLoadmore();
        if (data != null && data.getList() != null) {
            // The page advances only on a usable response, so a page that failed is requested
            // again on the next load-more. For example, after a refresh the page is 1, and a
            // successful reply sets it to 2 with 20 rows in the list.
            page++;
            dataList.addAll(data.getList());
            followUpRecordsAdapter.setNewData(dataList);
        }
        followUpRecordsAdapter.setEmptyView(notDataView);
    }
}
