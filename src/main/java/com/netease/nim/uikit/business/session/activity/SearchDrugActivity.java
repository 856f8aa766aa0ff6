/*
 * Finds the store's medicines by a keyword and adds the one tapped to the patient's list at that
 * store (one more of it), then goes back to that list. Extras: storeId, patientAccId, patientCardNo.
 * Each drug-service call is signed with its values, keys in alphabetical order, as AddDrugActivity's.
 */
package com.netease.nim.uikit.business.session.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.NetworkForDrug;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.DrugBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.netease.nim.uikit.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SearchDrugActivity extends BaseActivity {
    private String storeId, patientAccId, patientCardNo;
    private EditText etSearch;
    /**
     * The found medicines, each shown in the platform's two-line row layout.
     */
    private final BaseQuickAdapter<DrugBean, BaseViewHolder> adapter = new BaseQuickAdapter<DrugBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {
        @Override
        protected void convert(BaseViewHolder helper, DrugBean item) {
            // text2 joins specification, two spaces and price, so 10mg with price 12.5 shows as
            // 10mg  ¥12.5.
            helper.setText(android.R.id.text1, item.getMedicineName())
                    .setText(android.R.id.text2, item.getSpecification() + "  ¥" + item.getPrice());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_drug);
        // The three extras are read once here and go into both the search url and each add's body.
        storeId = getIntent().getStringExtra("storeId");
        patientAccId = getIntent().getStringExtra("patientAccId");
        patientCardNo = getIntent().getStringExtra("patientCardNo");
        etSearch = findViewById(R.id.etSearch);
        RecyclerView rvResult = findViewById(R.id.rvResult);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(adapter);
        // The tapped row's DrugBean, carrying the count the search returned, goes straight to add.
        adapter.setOnItemClickListener((a, view, position) -> add(adapter.getItem(position)));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.btSearch).setOnClickListener(v -> search());
    }

    private void search() {
        // The keyword is trimmed but not checked, so an empty one is still sent.
        String keyword = etSearch.getText().toString().trim();
        NetworkForDrug.resetNetWork();
        // Only the keyword is encoded: vitamin c becomes vitamin%20c, while the ids go in as they
        // are.
        String url = "https://rx.pharmacy.example/drugstore/storeMedicine/searchStoreMedicine?storeId=" + storeId + "&patientAccId="
                + patientAccId + "&patientCardNo=" + patientCardNo + "&keyword=" + Uri.encode(keyword);
        // A parameter added to the url needs its value added to this list too, at its key's
        // alphabetical place.
        NetworkForDrug.getInstance(Arrays.asList(keyword, patientAccId, patientCardNo, storeId)).searchStoreMedicine(url)
                .compose(RxSchedulersUtils.io_main()).subscribe(new HttpResultSubscriber<List<DrugBean>>() {
                    @Override
                    public void success(HttpResult<List<DrugBean>> result) {
                        adapter.setNewData(result.getData());
                        // Checks the adapter's list after setNewData, which holds an empty list
                        // when the result carried none, rather than result.getData().
                        if (adapter.getData().isEmpty()) ToastUtil.showCenterToast("未找到相关药品");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Server errors show their message; this subscriber doesn't override the
                        // thrown-error route.
                        ToastUtil.showCenterToast(msg);
                    }
                });
    }

    /** Sets the medicine's count on the patient's list to one more than it is. */
    private void add(DrugBean drug) {
        // The body carries an absolute count, one above what the search reported: a medicine
        // listed with 2 is sent as 3.
        int count = drug.getCount() + 1;
        HashMap<String, Object> body = new HashMap<>();
        body.put("count", count);
        body.put("medicineId", drug.getMedicineId());
        body.put("patientAccId", patientAccId);
        body.put("patientCardNo", patientCardNo);
        body.put("storeId", storeId);
        NetworkForDrug.resetNetWork();
        // This list must match the body field for field, with count as its decimal text, so
        // changing the body means changing the list too.
        NetworkForDrug.getInstance(Arrays.asList(String.valueOf(count), drug.getMedicineId(), patientAccId, patientCardNo, storeId))
                .addMedicine("https://rx.pharmacy.example/drugstore/storePatientMedicine/addMedicine",
                        RequestBody.create(MediaType.parse("application/json"), new JSONObject(body).toString()))
                .compose(RxSchedulersUtils.io_main()).subscribe(new HttpResultSubscriber<List<DrugBean>>() {
                    @Override
                    public void success(HttpResult<List<DrugBean>> result) {
                        ToastUtil.showCenterToast("已添加");
                        // Finishing returns to the screen that opened this one; the returned list
                        // isn't read.
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On an error the screen stays open, so another medicine can be tapped.
                        ToastUtil.showCenterToast(msg);
                    }
                });
    }
}
