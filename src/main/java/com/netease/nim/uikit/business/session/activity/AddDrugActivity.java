/*
 * Shows the medicines a patient has collected at one store, lets the user change counts, remove
 * one or all of them, search or scan for more, and then submit the list as an order through a
 * popup form. The screen runs in two modes: launched with store, patient and doctor ids it is
 * editable, and onResume reloads the list through loadData; launched with only an order id it is
 * read-only, and loadOrderData shows that order's drugs. Each edit posts to the drug service and
 * then refreshes the adapter, either by patching drugBeanList or by reloading it. Every
 * drug-service call first resets NetworkForDrug and hands getInstance a list of that request's
 * parameter values. familyBean, filled by getFamily, must be present before createOrder can build
 * an order, because the patient's age and sex come from it.
 */
package com.netease.nim.uikit.business.session.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.NetworkForDrug;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.DrugBean;
import com.example.lib_network.bean.FamilyBean;
import com.example.lib_network.bean.FlowBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.ImOrderIdInfo2;
import com.example.lib_network.bean.OrderDocIdStatus;
import com.example.lib_network.bean.OrderDrugBean;
import com.example.lib_network.dialog.ClearDialog;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.PermissionUtils;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.SoftInputUtils;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.DrugEvent;
import com.netease.nim.uikit.business.session.adapter.DrugAdapter;
import com.netease.nim.uikit.business.session.adapter.FlowLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;

/**
 * Handles clicks on the back, search, confirm, clear-all and add views itself. It also receives
 * the per-row callbacks of DrugAdapter.
 */
public class AddDrugActivity extends BaseActivity implements View.OnClickListener {
    private DrugAdapter drugAdapter;
    /**
     * Tags shown in the submit popup. initDataList rebuilds them each time showpop opens, and
     * index 5 (the last tag) is the one the popup treats as exclusive.
     */
    private List<FlowBean> data = new ArrayList<>();
    private String storeId;
    private String patientAccId;
    private String patientCardNo;
    private String doctorAccId;
    /**
     * Order id from the second goIntent overload. When it is non-empty, onResume switches the
     * screen to read-only order view; otherwise it is null.
     */
    private String orderId;
    /**
     * Filled only by getFamily. createOrder refuses to build an order while this is null and
     * starts a new fetch instead.
     */
    private FamilyBean familyBean;
    private TextView tvTitle;
    private LinearLayout flSure;
    private Button btSure;
    private RecyclerView rvDrug;
    private RecyclerView flow_layout;
    /**
     * Latest list from loadData and the source the editable adapter is rebuilt from. modifyCount
     * patches counts in it rather than reloading. It can be null if the server returned no data,
     * which is why loadData guards the adapter fill and the count shown on the button.
     */
    private List<DrugBean> drugBeanList = new ArrayList<>();

    /**
     * Opens the editable mode. No "id" extra is set, so orderId stays null and onResume takes the
     * loadData branch.
     */
    public static void goIntent(Context context, String storeId, String patientAccId, String patientCardNo, String doctorAccId) {
        Intent intent = new Intent(context, AddDrugActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("patientAccId", patientAccId);
        intent.putExtra("patientCardNo", patientCardNo);
        intent.putExtra("doctorAccId", doctorAccId);
        context.startActivity(intent);
    }


    /**
     * Opens the read-only mode for one order. The store, patient and doctor extras are absent, so
     * those fields are null in this mode.
     */
    public static void goIntent(Context context, String id) {
        Intent intent = new Intent(context, AddDrugActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drug);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
        // Only one set of extras is present, depending on which goIntent started the screen; the
        // other fields read as null.
        doctorAccId = getIntent().getStringExtra("doctorAccId");
        storeId = getIntent().getStringExtra("storeId");
        patientAccId = getIntent().getStringExtra("patientAccId");
        patientCardNo = getIntent().getStringExtra("patientCardNo");
        orderId = getIntent().getStringExtra("id");
        drugAdapter = new DrugAdapter();
        tvTitle = findViewById(R.id.tvTitle);
        flSure = findViewById(R.id.flSure);
        btSure = findViewById(R.id.btSure);
        rvDrug = findViewById(R.id.rvDrug);
        rvDrug.setLayoutManager(new LinearLayoutManager(this));
        rvDrug.setAdapter(drugAdapter);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.llSearch).setOnClickListener(this);
        findViewById(R.id.btClearAll).setOnClickListener(this);
        findViewById(R.id.llAdd).setOnClickListener(this);
        // Each row callback is turned into a server call. The list on screen changes only after
        // the server replies, never optimistically.
        drugAdapter.setOnClick(new DrugAdapter.OnClick() {
            @Override
            public void modifyDrug(DrugBean drugBean, int count, int position) {
                // Sends the typed count only if the row at position still holds the same drug id.
                // This guards against a position that went stale after the adapter was rebuilt.
                if (TextUtils.equals(drugBean.getId(), drugAdapter.getData().get(position).getId())) {
                    modifyCount(count, drugBean.getMedicineId());
                }
            }

            @Override
            public void add(DrugBean drugBean) {
                // The request carries the absolute new count, not a delta; for example, a row
                // showing 3 sends count 4.
                modifyCount(drugBean.getCount() + 1, drugBean.getMedicineId());
            }

            @Override
            public void delete(DrugBean drugBean) {
                // Decrementing stops at 1. Removing a drug entirely goes through removeDrug and
                // its confirmation dialog.
                if (drugBean.getCount() != 1) {
                    modifyCount(drugBean.getCount() - 1, drugBean.getMedicineId());
                }
            }

            @Override
            public void removeDrug(DrugBean drugBean) {
                // Asks for confirmation first; only clickOk sends the delete for this medicine id.
                final ClearDialog clearWindow = new ClearDialog(AddDrugActivity.this, R.string.clear_drug);
                clearWindow.setOnClickListener(new ClearDialog.OnClickListener() {
                    @Override
                    public void clickOk() {
                        remove(drugBean.getMedicineId());
                    }
                });
                clearWindow.show();
            }
        });
        btSure.setOnClickListener(this);
        // Starts the family fetch early so familyBean is likely ready before submit. onResume
        // retries the fetch if it is still null.
        getFamily();
    }

    /**
     * Works in two steps. It first asks for a business order number using doctorAccId, and only if
     * that number is non-empty does it post the full order. historyOfAllergies and appeal come
     * from the popup in showpop.
     */
    private void createOrder(String historyOfAllergies, String appeal) {
        OrderDocIdStatus orderDocIdStatus = new OrderDocIdStatus(doctorAccId);
        Network.getInstance().getOrderInfo2("https://app.pharmacy.example/api/takeWith/orderStatus", orderDocIdStatus).compose(RxSchedulersUtils.io_main()).subscribe(new Subscriber<HttpResult<ImOrderIdInfo2>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenterToast("网络异常，请重试");
            }

            @Override
            public void onNext(HttpResult<ImOrderIdInfo2> orderno) {
                // An empty order number ends the flow silently; nothing is posted and no message
                // is shown.
                if (!TextUtils.isEmpty(orderno.getData().getOrderno())) {
                    // Without family data the patient's age and sex are unknown. The dialog shown
                    // here is hidden again when getFamily answers, and the user must tap submit
                    // once more.
                    if (familyBean == null) {
                        showProgressDialog();
                        getFamily();
                        ToastUtil.showCenterToast("网络异常，请重试");
                        return;
                    }
                    try {
                        // Body fields combine the launch extras, the stored user name, age and sex
                        // from familyBean, and the order number and scene returned by the first
                        // call.
                        HashMap<String, Object> paramKv = new HashMap<>();
                        paramKv.put("appeal", appeal);
                        paramKv.put("historyOfAllergies", historyOfAllergies);
                        paramKv.put("doctorAccId", doctorAccId);
                        paramKv.put("patientAccId", patientAccId);
                        paramKv.put("patientCardNo", patientCardNo);
                        paramKv.put("storeId", storeId);
                        paramKv.put("businessOrderId", orderno.getData().getOrderno());
                        paramKv.put("scene", orderno.getData().getScene());
                        paramKv.put("patientName", SPUtils.getString("sp_user_name"));
                        paramKv.put("patientAge", String.valueOf(AgeUtils.getAge(familyBean.getUser().getBirthDay())));
                        paramKv.put("patientSex", familyBean.getUser().getGender());
                        // Holds the same values as the body in a fixed order and is passed to
                        // NetworkForDrug.getInstance, the same way as in every other drug-service
                        // call in this class.
                        List<String> list = new ArrayList<>();
                        list.add(appeal);
                        list.add(historyOfAllergies);
                        list.add(doctorAccId);
                        list.add(patientAccId);
                        list.add(patientCardNo);
                        list.add(storeId);
                        list.add(SPUtils.getString("sp_user_name"));
                        list.add(String.valueOf(AgeUtils.getAge(familyBean.getUser().getBirthDay())));
                        list.add(familyBean.getUser().getGender());
                        list.add(orderno.getData().getOrderno());
                        list.add(String.valueOf(orderno.getData().getScene()));
                        // Each drug-service call resets NetworkForDrug before getInstance(list),
                        // so the instance is built for this request's parameter list.
                        NetworkForDrug.resetNetWork();
                        JSONObject jsonObject = new JSONObject(paramKv);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                        Observable<HttpResult<Object>> observable = NetworkForDrug.getInstance(list).createOrder("https://rx.pharmacy.example/drugstore/storePatientMedicineOrder/createOrder", body).compose(RxSchedulersUtils.io_main());
                        showProgressDialog("");
                        observable.subscribe(new HttpResultSubscriber<Object>() {
                            @Override
                            public void success(HttpResult<Object> result) {
                                // On success the screen closes; the caller sees the result only
                                // through the toast.
                                ToastUtil.showCenterToast("操作成功");
                                hideProgressDialog();
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideProgressDialog();
                                // For HTTP failures, reads the error body as JSON and shows its
                                // msg only when the status is 500. Other statuses show nothing,
                                // and a body that fails to parse is only printed.
                                if (e instanceof HttpException) {
                                    try {
                                        String errorBody = ((HttpException) e).response().errorBody().string();

                                        JSONObject jsonObject = new JSONObject(errorBody);
                                        if (((HttpException) e).code() == 500) {
                                            ToastUtil.showToast((String) jsonObject.get("msg"));
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                super.onError(errorCode, errorMsg);
                                hideProgressDialog();
                                ToastUtil.showCenterToast(errorMsg);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, for example after SearchDrugActivity, so additions
        // made elsewhere show up without a manual refresh.
        super.onResume();
        // Read-only mode hides the confirm bar and tips and turns off row buttons. It clears the
        // adapter first because loadOrderData appends, and repeated resumes would otherwise
        // duplicate the rows.
        if (!TextUtils.isEmpty(orderId)) {
            tvTitle.setText(getResources().getString(R.string.tips109));
            flSure.setVisibility(View.GONE);
            findViewById(R.id.llTips).setVisibility(View.GONE);
            drugAdapter.getData().clear();
            drugAdapter.setShowBtn(false);
            loadOrderData();
        } else {
            loadData(storeId, patientAccId, patientCardNo);
        }
        // Retries the family fetch on each resume until it has succeeded once.
        if (familyBean == null) {
            getFamily();
        }
    }

    /**
     * Loads the drugs of order orderId, passing only that id in the parameter list and the query
     * string. On success it appends them and puts the row count in the title, for example "(3种)"
     * for three drugs; an empty result leaves the plain title.
     */
    private void loadOrderData() {
        List<String> list = new ArrayList<>();
        list.add(orderId);
        NetworkForDrug.resetNetWork();
        String url = "https://rx.pharmacy.example/drugstore/storePatientMedicineOrder/getByOrderId?orderId=" + orderId;
        Observable<HttpResult<OrderDrugBean>> observable = NetworkForDrug.getInstance(list).getByOrderId(url).compose(RxSchedulersUtils.io_main());
        observable.subscribe(new HttpResultSubscriber<OrderDrugBean>() {
            @Override
            public void success(HttpResult<OrderDrugBean> orderDrugBeanHttpResult) {
                drugAdapter.addData(orderDrugBeanHttpResult.getData().getDrugList());
                if (drugAdapter.getData() != null && drugAdapter.getData().size() != 0) {
                    tvTitle.setText(getResources().getString(R.string.tips109) + "(" + drugAdapter.getData().size() + "种)");
                } else {
                    tvTitle.setText(getResources().getString(R.string.tips109));
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                ToastUtil.showCenterToast(errorMsg);
            }
        });
    }

    /**
     * Sets one medicine to an absolute count on the server. From the returned list it takes only
     * the entry with this medicineId and copies its count onto the matching element of
     * drugBeanList. For example, medicineId "m1" with count 2 and a reply holding m1 at 2 sets m1 to 2
     * locally; other entries in the reply are ignored.
     */
    private void modifyCount(int count, String medicineId) {
        //初始化参数的MAP
        HashMap<String, Object> paramKv = new HashMap<>();
        paramKv.put("count", count);
        paramKv.put("medicineId", medicineId);
        paramKv.put("patientAccId", patientAccId);
        paramKv.put("patientCardNo", patientCardNo);
        paramKv.put("storeId", storeId);
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(count));
        list.add(medicineId);
        list.add(patientAccId);
        list.add(patientCardNo);
        list.add(storeId);
        // The parameter list mirrors the body values in the order count, medicineId, patientAccId,
        // patientCardNo, storeId.
        NetworkForDrug.resetNetWork();
        JSONObject jsonObject = new JSONObject(paramKv);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Observable<HttpResult<List<DrugBean>>> observable = NetworkForDrug.getInstance(list).addMedicine("https://rx.pharmacy.example/drugstore/storePatientMedicine/addMedicine", body).compose(RxSchedulersUtils.io_main());
        observable.subscribe(new HttpResultSubscriber<List<DrugBean>>() {
            @Override
            public void success(HttpResult<List<DrugBean>> result) {
                // No progress dialog is opened by this method; the hide calls here and below only
                // close one that may already be showing.
                hideProgressDialog();
                for (DrugBean drugBean : result.getData()) {
                    if (TextUtils.equals(medicineId, drugBean.getMedicineId())) {
                        for (DrugBean listed : drugBeanList) {
                            if (TextUtils.equals(medicineId, listed.getMedicineId())) {
                                listed.setCount(drugBean.getCount());
                                break;
                            }
                        }
                    }
                }
                // Rebuilds the whole adapter from drugBeanList instead of notifying a single row,
                // so every row reflects the patched list.
                drugAdapter.getData().clear();
                drugAdapter.addData(drugBeanList);

            }

            @Override
            public void onError(Throwable e) {
                // Transport errors and server error codes both end in a failure toast. The local
                // list is left as it was, so the old count stays on screen.
                super.onError(e);
                hideProgressDialog();
                ToastUtil.showCenterToast("修改失败");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                hideProgressDialog();
                ToastUtil.showCenterToast("修改失败！");
            }
        });
    }

    private void remove(String medicineId) {
        // medicineId 为空时清空该患者在药店的全部药品
        HashMap<String, Object> paramKv = new HashMap<>();
        // The body and the parameter list leave out medicineId when medicineId is empty, so the list
        // then has three entries instead of four.
        if (!TextUtils.isEmpty(medicineId)) {
            paramKv.put("medicineId", medicineId);
        }
        paramKv.put("patientAccId", patientAccId);
        paramKv.put("patientCardNo", patientCardNo);
        paramKv.put("storeId", storeId);
        JSONObject jsonObject = new JSONObject(paramKv);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(medicineId)) {
            list.add(medicineId);
        }
        list.add(patientAccId);
        list.add(patientCardNo);
        list.add(storeId);
        NetworkForDrug.resetNetWork();
        Observable<HttpResult<List<DrugBean>>> observable = NetworkForDrug.getInstance(list).deleteMedicine("https://rx.pharmacy.example/drugstore/storePatientMedicine/deleteMedicine", body).compose(RxSchedulersUtils.io_main());
        observable.subscribe(new HttpResultSubscriber<List<DrugBean>>() {
            @Override
            public void success(HttpResult<List<DrugBean>> result) {
                // After a delete the list is reloaded rather than patched, which also refreshes
                // the count on the confirm button.
                loadData(storeId, patientAccId, patientCardNo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }


    /**
     * The parameters shadow the fields of the same name, and callers pass those fields. The query
     * string carries the same three ids that go into the parameter list in the order patientAccId,
     * patientCardNo, storeId.
     */
    private void loadData(String storeId, String patientAccId, String patientCardNo) {
        showProgressDialog("");
        List<String> list = new ArrayList<>();
        list.add(patientAccId);
        list.add(patientCardNo);
        list.add(storeId);
        NetworkForDrug.resetNetWork();
        String url = "https://rx.pharmacy.example/drugstore/storePatientMedicine/getPatientStoreMedicineList?storeId=" + storeId + "&patientAccId=" + patientAccId + "&patientCardNo=" + patientCardNo;
        Observable<HttpResult<List<DrugBean>>> observable = NetworkForDrug.getInstance(list).getPatientStoreMedicineList(url).compose(RxSchedulersUtils.io_main());
        observable.subscribe(new HttpResultSubscriber<List<DrugBean>>() {
            @Override
            public void success(HttpResult<List<DrugBean>> result) {
                // Replaces drugBeanList with the server list, so later modifyCount patches apply
                // to this data.
                drugBeanList = result.getData();
                drugAdapter.getData().clear();
                if (result.getData() != null) drugAdapter.addData(result.getData());
                // The confirm button shows how many drugs are selected, for example "(已选4种)" for
                // four, and falls back to 0 when the data is null.
                btSure.setText(getResources().getString(R.string.sure) + " (" + "已选" + (drugBeanList == null ? 0 : drugBeanList.size()) + "种)");
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                hideProgressDialog();
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.llSearch) {
            // Passes the three ids on to the search screen; the list is refreshed when onResume
            // runs after coming back.
            Intent intent = new Intent(this, SearchDrugActivity.class);
            intent.putExtra("storeId", storeId);
            intent.putExtra("patientCardNo", patientCardNo);
            intent.putExtra("patientAccId", patientAccId);
            startActivity(intent);
        } else if (id == R.id.btSure) {
            if (drugAdapter.getData().size() == 0) {
                ToastUtil.showCenterToast("暂无药品，无法添加");
                return;
            }
            showpop();
        } else if (id == R.id.btClearAll) {
            if (drugAdapter.getData().size() == 0) {
                ToastUtil.showCenterToast("暂无药品，无法清空");
                return;
            }
            showClearWindow();
        } else if (id == R.id.llAdd) {
            // Posts DrugEvent only if camera permission is already granted. Otherwise the
            // permission request goes out with code 100 and the user has to tap again.
            String[] permissions = {Manifest.permission.CAMERA};
            if (PermissionUtils.checkAndApplyfPermissionActivity(activity, permissions, 100)) {
                // Whatever EventBus subscriber handles DrugEvent takes over; this class does
                // nothing further.
                EventBus.getDefault().post(new DrugEvent(storeId, patientAccId, patientCardNo));
            }
        }

    }

    /**
     * Hiding the progress dialog here, on success or failure, also closes the one createOrder
     * opens when family data is missing.
     */
    public void getFamily() {
        Network.getInstance().getFamily().compose(RxSchedulersUtils.io_main()).subscribe(new HttpResultSubscriber<FamilyBean>() {
            @Override
            public void success(HttpResult<FamilyBean> familyBeanHttpResult) {
                familyBean = familyBeanHttpResult.getData();
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                hideProgressDialog();
            }
        });
    }

    private void showClearWindow() {
        // Passing null to remove leaves medicineId out of the request, which clears every medicine
        // of this patient at this store.
        final ClearDialog clearWindow = new ClearDialog(this, R.string.clear_all_drug);
        clearWindow.setOnClickListener(new ClearDialog.OnClickListener() {
            @Override
            public void clickOk() {
                remove(null);
            }
        });
        clearWindow.show();
    }

    /**
     * Builds the submit form: a text field passed to createOrder as appeal, a text field plus tags
     * that together become historyOfAllergies, and a submit button. The button is enabled only
     * while etZhengZhuang has text and either etGuoMing has text or some tag is selected; the same
     * check is repeated in the tag click and both text listeners.
     */
    private void showpop() {
        KaiFangWindow kaiFangWindow = new KaiFangWindow(this);
        View contentView = kaiFangWindow.getContentView();
        EditText etZhengZhuang = contentView.findViewById(R.id.etZhengZhuang);
        EditText etGuoMing = contentView.findViewById(R.id.etGuoMing);
        flow_layout = contentView.findViewById(R.id.flow_layout);
        flow_layout.setLayoutManager(new FlowLayoutManager());

        // Refills the tags so selections from an earlier popup do not carry over.
        initDataList();
        GuoMingAdapter guoMingAdapter = new GuoMingAdapter();
        flow_layout.setAdapter(guoMingAdapter);
        guoMingAdapter.setNewData(data);
        Button tvSure = contentView.findViewById(R.id.btSure);
        // Focusing etGuoMing always sets keyboard adaptive on; focusing etZhengZhuang turns it off
        // while that field has focus.
        etGuoMing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                kaiFangWindow.setKeyboardAdaptive(true);
            }
        });

        etZhengZhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                kaiFangWindow.setKeyboardAdaptive(!hasFocus);
            }
        });
        guoMingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Index 5 excludes everything else. Selecting it clears all other tags and the
                // etGuoMing text; for example, with tags 0 and 2 selected, tapping 5 leaves only 5
                // selected. Tapping 5 again just deselects it.
                if (position == 5) {
                    if (!data.get(position).isSelect()) {
                        for (FlowBean flowBean : data) {
                            flowBean.setSelect(false);
                        }
                        data.get(position).setSelect(!data.get(position).isSelect());
                        etGuoMing.setText("");
                    } else {
                        data.get(position).setSelect(!data.get(position).isSelect());
                    }
                } else {
                    // Choosing any other tag deselects index 5 first, keeping it exclusive.
                    data.get(5).setSelect(false);
                    data.get(position).setSelect(!data.get(position).isSelect());
                }
                guoMingAdapter.notifyDataSetChanged();
                boolean isSelect = false;
                for (FlowBean datum : data) {
                    if (datum.isSelect()) {
                        isSelect = true;
                    }
                }
                if (!TextUtils.isEmpty(etZhengZhuang.getText().toString()) && (!TextUtils.isEmpty(etGuoMing.getText().toString()) || isSelect)) {
                    tvSure.setEnabled(true);
                } else {
                    tvSure.setEnabled(false);
                }
            }
        });
        // Copies the confirm button label, including the selected-drug count, onto the popup's
        // submit button. It starts disabled until the check above passes.
        tvSure.setText(btSure.getText().toString());
        tvSure.setEnabled(false);
        etZhengZhuang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isSelect = false;
                for (FlowBean datum : data) {
                    if (datum.isSelect()) {
                        isSelect = true;
                    }
                }
                if (!TextUtils.isEmpty(etZhengZhuang.getText().toString()) && (!TextUtils.isEmpty(etGuoMing.getText().toString()) || isSelect)) {
                    tvSure.setEnabled(true);
                } else {
                    tvSure.setEnabled(false);
                }
            }
        });
        etGuoMing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isSelect = false;
                for (FlowBean datum : data) {
                    if (datum.isSelect()) {
                        isSelect = true;
                    }
                }
                if (!TextUtils.isEmpty(etZhengZhuang.getText().toString()) && (!TextUtils.isEmpty(etGuoMing.getText().toString()) || isSelect)) {
                    tvSure.setEnabled(true);
                } else {
                    tvSure.setEnabled(false);
                }
                // Typing into etGuoMing also deselects index 5, so free text and that tag never
                // stay selected together.
                if (!TextUtils.isEmpty(s.toString()) && data.get(5).isSelect()) {
                    data.get(5).setSelect(false);
                    guoMingAdapter.notifyDataSetChanged();
                }
            }
        });
        contentView.findViewById(R.id.imgClose).setOnClickListener(v -> {
            kaiFangWindow.dismiss();
        });
        // Builds historyOfAllergies from the form. If index 5 is selected, only its title is used.
        // Otherwise the typed text comes first and ",title" is appended for each selected tag, and
        // a leading comma is cut when the text was empty. For example, empty text with tags 0 and
        // 1 gives ",A,B", which becomes "A,B".
        contentView.findViewById(R.id.btSure).setOnClickListener(view -> {
            SoftInputUtils.hideKeyboard(activity);
            String content = "";
            if (data.get(5).isSelect()) {
                content += data.get(5).getTitle();
            } else {
                content += etGuoMing.getText().toString();
                for (FlowBean flowBean : data) {
                    if (flowBean.isSelect()) {
                        content += "," + flowBean.getTitle();
                    }
                }
                if (content.startsWith(",")) {
                    content = content.substring(1, content.length());
                }
            }
            // The popup closes right after the order flow starts, before any server reply arrives.
            createOrder(content, etZhengZhuang.getText().toString());
            kaiFangWindow.dismiss();
        });
        kaiFangWindow.setPopupGravity(Gravity.BOTTOM);
        kaiFangWindow.showPopupWindow();
    }

    /**
     * Clears and refills six tags in a fixed order. Position 5 must stay the last, exclusive tag,
     * because showpop refers to it by index.
     */
    private void initDataList() {
        data.clear();
        data.add(new FlowBean("青霉素"));
        data.add(new FlowBean("头孢类"));
        data.add(new FlowBean("阿司匹林"));
        data.add(new FlowBean("地卡因"));
        data.add(new FlowBean("破伤风抗毒素"));
        data.add(new FlowBean("无"));
    }

    /**
     * Binds each FlowBean to a kaifang_tv row. The tag's selection state sets the text view's
     * selected state, so the row redraws whenever notifyDataSetChanged runs after a click.
     */
    class GuoMingAdapter extends BaseQuickAdapter<FlowBean, BaseViewHolder> {
        public GuoMingAdapter() {
            super(R.layout.kaifang_tv);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlowBean item) {
            TextView view = helper.getView(R.id.tv_content);
            if (item.isSelect()) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

            view.setText(item.getTitle());
        }
    }

}
