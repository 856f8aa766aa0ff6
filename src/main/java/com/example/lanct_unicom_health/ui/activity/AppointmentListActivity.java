/*
 * The patient's consultation orders (AdvisoryOrderPresenter's first page in AdvisoryOrderAdapter
 * rows). Pay opens the order's checkout page, consult opens the doctor's chat (a finished order
 * says the service is not open yet), and a closed order reloads the list.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvovan.network.mvp.order.AdvisoryOrderPresenter;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.AdvisoryOrderAdapter;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.bean.OrderIdInfo2;
import com.example.lib_network.bean.OrderIdInfoItem2;
import com.example.lib_network.mvp.me.AdvisoryOrderContanct;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;

/**
 * The presenter reports to it as its view and the adapter as its click handler, so every result
 * and tap ends in a method here.
 */
public class AppointmentListActivity extends BaseActivity implements AdvisoryOrderContanct.View, AdvisoryOrderAdapter.imOnClick {
    /**
     * The adapter shows this same list, refilled in place on each load.
     */
    private final ArrayList<OrderIdInfoItem2> orders = new ArrayList<>();
    private final AdvisoryOrderPresenter presenter = new AdvisoryOrderPresenter();
    private AdvisoryOrderAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tv_name)).setText("我的订单");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        adapter = new AdvisoryOrderAdapter(orders, this);
        adapter.setImOnClick(this);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // The view is set before the first request so its result has somewhere to go.
        presenter.setVM(this);
        // Both loads ask for page 1 with 20 rows; no later page is requested here.
        presenter.getOrdersData2(1, 20, null);
    }

    @Override
    public void advisoryOrderSuccess(OrderIdInfo2 data) {
        // Cleared first so a reload replaces the rows instead of adding to them; a null list
        // leaves none.
        orders.clear();
        if (data.getList() != null) orders.addAll(data.getList());
        adapter.setNewData(orders);
    }

    @Override
    public void advisoryOrderError(String msg) {
        ToastUtil.showCenterToast(msg);
    }

    @Override
    public void advisoryOrderInfoSuccess() {
        // The presenter's callback after an order changes: the list is fetched again from page 1.
        presenter.getOrdersData2(1, 20, null);
    }

    @Override
    public void onClick(OrderIdInfoItem2 item) {
        // inquirystatus is a boxed Integer, so null is checked first, since comparing null with 3
        // would unbox and throw; status 3 alone blocks the chat, and null or any other value opens
        // it.
        if (item.getInquirystatus() != null && item.getInquirystatus() == 3) {
            ToastUtil.showCenterToast("暂未开放");
        } else {
            NimUIKit.startP2PSession(this, item.getDoctorAccId(), null);
        }
    }

    @Override
    public void toClosedOrder(OrderIdInfoItem2 item) {
        // The outcome comes back through the presenter's callbacks, not here.
        presenter.getClosedOrder2(item.getOrderNo());
    }

    @Override
    public void toPay(OrderIdInfoItem2 item, TextView view) {
        // An empty or null checkoutUrl does nothing, and the passed view is not used.
        if (!TextUtils.isEmpty(item.getCheckoutUrl())) OpenActivityUtils.INSTANCE.startH5tAc(this, item.getCheckoutUrl());
    }
}
