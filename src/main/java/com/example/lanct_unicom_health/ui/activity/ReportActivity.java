/*
 * Runs a complaint form for one order: the order summary arrives as intent extras and is shown
 * read-only, and the user enters a title, body, address, complaint category, occurrence time and
 * demand type. The category comes from a lazily built popup list backed by filterDatas, and the
 * time comes from a date picker fragment whose callback checks the chosen time before writing it
 * into tvReportTime. The commit button validates every field in turn, then report() sends all
 * values as one JSON body and finishes the activity when the server returns code 0. The reset
 * button clears the inputs and selection flags but leaves the last chosen category code in
 * currentSelectTaskType.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.bumptech.glide.Glide;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.AppSessionFilterAdapter;
import com.example.lanct_unicom_health.bean.FilterAppBean;
import com.example.lanct_unicom_health.ui.fragment.SublimePickerFragment;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.LocalManageUtil;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.shehuan.niv.NiceImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

public class ReportActivity extends BaseActivity {

    private TextView tvTitle, tvReportTime,tvReportType;
    private ImageView iv_arrow;
    private PopupWindow popupWindow;

    private RadioButton rb1, rb2;
    private EditText etTitle, etContent,etAddress;
    /**
     * Shared by the popup adapter and the item listener; each entry's checked flag marks the
     * current category, and at most one is set after a selection.
     */
    private List<FilterAppBean> filterDatas = new ArrayList<>();
    private ListView splistView;
    private AppSessionFilterAdapter appSessionFilterAdapter;

    /**
     * Category code sent as complaintTypeCode; it starts at 1, matching the first list entry, and
     * changes only when a not-yet-checked entry is tapped.
     */
    private int currentSelectTaskType = 1;

    /**
     * Intent extras; time must be present because updateInfoView calls trim() on it, and orderno
     * because report() trims it.
     */
    private String name,desc, orderno,time,money,headUrl;

    private TextView tv_name,tv_desc,tv_ad_status,tv_time,tv_refund_money;
    private NiceImageView head_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

            // Seeds the seven categories; codes run 1 to 6 in list order and the final entry uses
            // 0. Both name fields hold the same text, so the shown label is the same whatever the
            // display language.
            FilterAppBean filterAppBean =new FilterAppBean();
            filterAppBean.setAppname("机构资质问题");
            filterAppBean.setAppenname("机构资质问题");
            filterAppBean.setChecked(false);
            filterAppBean.setTaskType(1);
            filterDatas.add(filterAppBean);

            FilterAppBean filterAppBean1 =new FilterAppBean();
            filterAppBean1.setAppname("执业人员资质问题");
            filterAppBean1.setAppenname("执业人员资质问题");
            filterAppBean1.setChecked(false);
            filterAppBean1.setTaskType(2);
            filterDatas.add(filterAppBean1);
            FilterAppBean filterAppBean2 =new FilterAppBean();
            filterAppBean2.setAppname("挂号问题");
            filterAppBean2.setAppenname("挂号问题");
            filterAppBean2.setChecked(false);
            filterAppBean2.setTaskType(3);
            filterDatas.add(filterAppBean2);

            FilterAppBean filterAppBean3 =new FilterAppBean();
            filterAppBean3.setAppname("就诊问题");
            filterAppBean3.setAppenname("就诊问题");
            filterAppBean3.setChecked(false);
            filterAppBean3.setTaskType(4);
            filterDatas.add(filterAppBean3);

            FilterAppBean filterAppBean4 =new FilterAppBean();
            filterAppBean4.setAppname("处方开具问题");
            filterAppBean4.setAppenname("处方开具问题");
            filterAppBean4.setChecked(false);
            filterAppBean4.setTaskType(5);
            filterDatas.add(filterAppBean4);

            FilterAppBean filterAppBean5 =new FilterAppBean();
            filterAppBean5.setAppname("药品供应问题");
            filterAppBean5.setAppenname("药品供应问题");
            filterAppBean5.setChecked(false);
            filterAppBean5.setTaskType(6);
            filterDatas.add(filterAppBean5);

            FilterAppBean filterAppBean6 =new FilterAppBean();
            filterAppBean6.setAppname("其他");
            filterAppBean6.setAppenname("其他");
            filterAppBean6.setChecked(false);
            filterAppBean6.setTaskType(0);
            filterDatas.add(filterAppBean6);


        name = getIntent().getStringExtra("name");
        desc = getIntent().getStringExtra("desc");
        orderno = getIntent().getStringExtra("orderno");
        time = getIntent().getStringExtra("time");
        money = getIntent().getStringExtra("money");
        headUrl = getIntent().getStringExtra("headUrl");

        etAddress=findViewById(R.id.etAddress);
        tvTitle = findViewById(R.id.tvTitle);
        iv_arrow = findViewById(R.id.iv_arrow);
        tvReportTime = findViewById(R.id.tvReportTime);
        tvReportType = findViewById(R.id.tvReportType);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        etTitle = findViewById(R.id.etTitle);
        etContent = findViewById(R.id.etContent);
        tv_name = findViewById(R.id.tv_name);
        tv_desc = findViewById(R.id.tv_desc);
        tv_ad_status = findViewById(R.id.tv_ad_status);
        head_view = findViewById(R.id.head_view);
        tv_time = findViewById(R.id.tv_time);
        tv_refund_money = findViewById(R.id.tv_refund_money);

        // Fills the order summary card once from the extras; these views are not changed again by
        // this activity.
        Glide.with(this).load(headUrl).into(head_view);
        tv_name.setText(name);
        tv_desc.setText(desc);
        tv_ad_status.setText(orderno);
        tv_time.setText(time);
        tv_refund_money.setText(money);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        findViewById(R.id.tvChongTian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing tvReportType and tvReportTime forces the user to pick both again,
                // because the commit checks read these text views rather than the stored fields.
                etTitle.setText("");
                etContent.setText("");
                tvReportTime.setText("");
                tvReportType.setText("");
                etAddress.setText("");

                for(FilterAppBean appBean : filterDatas){
                    appBean.setChecked(false);
                }
                // Restores the default demand type, so demandTypeCode returns to "1".
                rb1.setChecked(true);
                rb2.setChecked(false);
            }
        });
        findViewById(R.id.tvCommit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first empty field, so only one toast is
                // shown per tap.
                if(TextUtils.isEmpty(etTitle.getText().toString())){
                    ToastUtil.showCenterToast("请输入标题");
                    return;
                }
                if(TextUtils.isEmpty(etContent.getText().toString())){
                    ToastUtil.showCenterToast("请输入正文");
                    return;
                }
                if(TextUtils.isEmpty(etAddress.getText().toString())){
                    ToastUtil.showCenterToast("请输入地址");
                    return;
                }
                if(TextUtils.isEmpty(tvReportType.getText().toString())){
                    ToastUtil.showCenterToast("请选择举报类型");
                    return;
                }
                if(TextUtils.isEmpty(tvReportTime.getText().toString())){
                    ToastUtil.showCenterToast("请选择举报时间");
                    return;
                }
                // Cannot fail in practice, since rb1 is checked at startup and on reset, but it
                // keeps the rule that one demand type must be chosen.
                if(!rb1.isChecked() && !rb2.isChecked()){
                    ToastUtil.showCenterToast("请选择诉求类型");
                    return;
                }
                // The dialog opened here is closed only in report()'s onNext or onError.
                showProgressDialog();
                report();

            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tvReportTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker fragment is built on every tap; its result comes back through
                // mFragmentCallback.
                final SublimePickerFragment pickerFrag = new SublimePickerFragment();
                pickerFrag.setCallback(mFragmentCallback);

                // Options
                Pair<Boolean, SublimeOptions> optionsPair = getOptions();

                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                pickerFrag.setArguments(bundle);

                pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
                pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
            }
        });
        findViewById(R.id.tvReportType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        rb1.setChecked(true);
    }
    /**
     * Receives the picked date and time; onCancelled leaves the previous tvReportTime value in
     * place.
     */
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onDateTimeRecurrenceSet(final SelectedDate selectedDate, final int hourOfDay, final int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
            mSelectedDate = selectedDate;
            mHour = hourOfDay;
            mMinute = minute;
            // Recurrence values are kept with "n/a" fallbacks but are not sent in the report.
            mRecurrenceOption = (recurrenceOption != null) ? recurrenceOption.name() : "n/a";
            mRecurrenceRule = (recurrenceRule != null) ? recurrenceRule : "n/a";

           String datetime = mSelectedDate.toString().split("\n")[1];

            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Only the range's start date is used. Calendar months are zero-based, hence the +1.
            // The parts are not zero-padded, so a month value of 2 with hour 9 and minute 7 gives
            // "-3-" and "9:7:00" here, which parse() accepts and format() rewrites as "-03-" and
            // "09:07:00".
            String date = mSelectedDate.getStartDate().get(Calendar.YEAR) + "-" +
                    (mSelectedDate.getStartDate().get(Calendar.MONTH) + 1) + "-" +
                    mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH) + " " +
                    mHour + ":" + mMinute + ":00";
            try {
                // Parsing and reformatting gives the zero-padded "yyyy-MM-dd HH:mm:ss" text that
                // updateInfoView compares as plain strings.
                selectedDateTime = formatter.parse(date);
                String selectDate = formatter.format(selectedDateTime);
                updateInfoView(selectedDateTime, selectDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Requests the date picker only and allows a range to be picked; callers read just the second
     * element of the pair.
     */
    Pair<Boolean, SublimeOptions> getOptions() {
        SublimeOptions options = new SublimeOptions();
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);
        options.setCanPickDateRange(true);
        return new Pair<>(Boolean.TRUE, options);
    }
    int mHour;
    int mMinute;
    SelectedDate mSelectedDate;
    String mRecurrenceOption;
    String mRecurrenceRule;
    private Date selectedDateTime;

    /**
     * Accepts the time only if it lies between the order time and now, and otherwise leaves
     * tvReportTime unchanged and shows a toast. The second parameter carries the formatted text
     * that is compared.
     */
    private void updateInfoView(Date selectDate, String selectedDateText) {

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateDes = formatter.format(new Date(System.currentTimeMillis()));

        // String comparison follows time order only when the order time extra uses the same
        // zero-padded "yyyy-MM-dd HH:mm:ss" layout, because the strings are compared character by
        // character.
        if (selectedDateText.compareTo(time.trim()) < 0) {
                ToastUtil.showToast("发生时间不得早于下单时间");
                return;
            }

        // dateDes is taken when the callback runs, so a time later than the current minute and
        // second is rejected.
        if (selectedDateText.compareTo(dateDes) > 0) {
                ToastUtil.showToast("发生时间不得晚于现在时间");
                return;
            }

        tvReportTime.setText(selectedDateText);
    }
    private boolean calucateTime(Date date1,Date date2){
        try{
            long diff = date1.getTime() - date2.getTime();//这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            if(hours>0||days>0){
                return true;
            }
            return minutes>=0;
        }catch (Exception ex){
            return true;
        }
    }
    private void showPopupWindow() {
        // The popup, list and adapter are built only on the first call and then reused, so changes
        // to filterDatas' checked flags show the next time it opens.
        if (popupWindow == null) {

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件，其根视图即为列表
            splistView = (ListView) inflater.inflate(R.layout.popupwindow2, null);
            splistView.setOnItemClickListener(new ItemListener());

            // 创建PopupWindow对象
            popupWindow = new PopupWindow(splistView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置PopupWindow是否能响应外部点击事件
            popupWindow.setOutsideTouchable(true);
            // 设置PopWindow动画
            popupWindow.setAnimationStyle(R.style.spinnerAnimation);

            // Restores the down arrow however the popup closes, whether by an item tap or an
            // outside touch.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_arrow.setBackgroundResource(R.mipmap.drop_arrow_down);
                }
            });

            appSessionFilterAdapter = new AppSessionFilterAdapter(this, filterDatas);
            splistView.setAdapter(appSessionFilterAdapter);

        }
        // Flips the arrow to point up each time the list is shown below the category field.
        iv_arrow.setBackgroundResource(R.mipmap.dropdown_up);
        popupWindow.showAsDropDown(tvReportType, 0, 0);
    }
    /**
     * Applies a category choice. Tapping the entry that is already checked only closes the popup
     * and changes nothing.
     */
    private class ItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            popupWindow.dismiss();

            if (!filterDatas.get(i).isChecked()) {
                int languageCode = LocalManageUtil.getRealdisplayLanguageStr(ReportActivity.this);
                String showHomeFilterDataStr = filterDatas.get(i).getAppname();
                // Uses the second name field for any display language other than code 1, but only
                // when the first name is not empty.
                if (languageCode != 1) {
                    if (!TextUtils.isEmpty(showHomeFilterDataStr)) {
                        showHomeFilterDataStr = filterDatas.get(i).getAppenname();
                    }
                }
                if (TextUtils.isEmpty(showHomeFilterDataStr)) {

                    tvReportType.setText("");
                } else {
                    tvReportType.setText(showHomeFilterDataStr);
                }
                // Clears every other checked flag before marking the tapped entry, which keeps a
                // single selection.
                for (FilterAppBean appBean : filterDatas) {
                    if (appBean.isChecked()) {
                        appBean.setChecked(false);
                    }
                }
                // The code is taken from the entry itself, not its position, so the last entry
                // sends 0 even though it sits at index 6.
                currentSelectTaskType = filterDatas.get(i).getTaskType();
                filterDatas.get(i).setChecked(true);

            }
        }
    }
    /**
     * Builds the request from the current view contents, so it must run only after the commit
     * checks have passed.
     */
    private void report(){
       Map<String,String> map = new HashMap<>();
       map.put("orderNo",orderno.trim());
       map.put("address",etAddress.getText().toString());
       map.put("complaintText",etContent.getText().toString());
       map.put("complaintTitle",etTitle.getText().toString());
       map.put("complaintTypeCode",String.valueOf(currentSelectTaskType));
       // Any state other than rb1 checked is sent as "2".
       map.put("demandTypeCode",rb1.isChecked()?"1":"2");
       // Sends the validated, zero-padded time text exactly as shown in tvReportTime.
       map.put("issueOccurDatetime",tvReportTime.getText().toString());

        // All values go in as strings, so the JSON body has only string fields, including both
        // type codes.
        JSONObject jsonObject = new JSONObject(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json")
                ,jsonObject.toString());

        Network.getInstance().pingfenOrReport("https://api.health.example/api/order/complaintsReport",requestBody)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new Subscriber<HttpResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing failure ends here with a generic toast; the form
                        // is kept so the user can retry.
                        hideProgressDialog();
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(HttpResult<Object> result) {
                        hideProgressDialog();
                        // Only code 0 counts as success and closes the screen; any other code
                        // shows the server's message and keeps the form open.
                        if(result.getCode()==0){
                            ToastUtil.showToast("提交成功");
                            finish();
                        }else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }
                });

    }

}
