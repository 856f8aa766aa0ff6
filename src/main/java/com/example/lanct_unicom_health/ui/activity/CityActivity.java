/*
 * The city list: the server's cities, the stored one marked. A choice stores sp_user_city and
 * sp_user_city_code, has the home tab reload ("resetNetWork") and closes the list.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.CommonRightAdapter;
import com.example.lanct_unicom_health.bean.City;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.CityBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityActivity extends BaseActivity {
    /**
     * Starts empty, so the list is blank until the city request answers; the adapter and the click
     * handler use this one list, which keeps positions in step.
     */
    private final ArrayList<City> cities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tv_name)).setText("选择城市");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        CommonRightAdapter adapter = new CommonRightAdapter(cities, this);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Both the name and the area code of the tapped row are stored, so later readers get a
            // matching pair.
            SPUtils.put("sp_user_city", cities.get(position).getName());
            SPUtils.put("sp_user_city_code", cities.get(position).getAreaCode());
            // Posted as a plain String, so every subscriber taking String receives it and must
            // tell events apart by their text.
            EventBus.getDefault().post("resetNetWork");
            // finish returns to the screen that opened the list.
            finish();
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // Started after the adapter is attached, so rows appear as soon as setNewData runs.
        Network.getInstance().getCityList()
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<List<CityBean>>() {
                    @Override
                    public void success(HttpResult<List<CityBean>> t) {
                        // A row is marked when its simpleName equals the stored sp_user_city;
                        // TextUtils.equals takes nulls, and two server cities with the same name
                        // would both be marked.
                        for (CityBean c : t.getData()) {
                            cities.add(new City(c.getSimpleName(), c.getAreaCode(),
                                    TextUtils.equals(c.getSimpleName(), SPUtils.getString("sp_user_city"))));
                        }
                        adapter.setNewData(cities);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the list stays empty and only the message shows.
                        ToastUtil.showCenterToast(msg);
                    }
                });
    }
}
