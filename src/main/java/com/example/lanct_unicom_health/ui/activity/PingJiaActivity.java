/*
 * Lets the user rate a finished order. It shows the doctor and order details passed in the intent,
 * takes two star ratings and a written comment, and checks all three before sending. The request
 * posts them as JSON to addFollowEvaluation while a progress dialog is shown. A success code
 * closes the screen, and any failure shows a toast and keeps the input so the user can resubmit.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.widget.ratingbar.BaseRatingBar;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.shehuan.niv.NiceImageView;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

public class PingJiaActivity  extends BaseActivity {
    private   BaseRatingBar  ratingbar1,ratingbar2;
    private EditText etEvaluate;
    private TextView tv_name,tv_desc,tv_ad_status,tv_time,tv_refund_money;
    /**
     * All filled from intent extras and shown as given; only orderno is also sent in the request.
     */
    private String name,desc,orderno,money,time,headUrl;
    private NiceImageView head_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia);
        name=getIntent().getStringExtra("name");
        desc=getIntent().getStringExtra("desc");
        orderno=getIntent().getStringExtra("orderno");
        time=getIntent().getStringExtra("time");
        money=getIntent().getStringExtra("money");
        headUrl=getIntent().getStringExtra("headUrl");
        ratingbar1  = findViewById(R.id.ratingbar1);
        ratingbar2  = findViewById(R.id.ratingbar2);
        etEvaluate  = findViewById(R.id.etEvaluate);
        tv_name  = findViewById(R.id.tv_name);
        tv_desc  = findViewById(R.id.tv_desc);
        tv_ad_status  = findViewById(R.id.tv_ad_status);
        head_view  = findViewById(R.id.head_view);
        tv_time  = findViewById(R.id.tv_time);
        tv_refund_money  = findViewById(R.id.tv_refund_money);
        Glide.with(this).load(headUrl).into(head_view);
        tv_name.setText(name);
        tv_desc.setText(desc);
        // The order number is shown in tv_ad_status.
        tv_ad_status.setText(orderno);
        tv_time.setText(time);
        tv_refund_money.setText(money);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        // The reset button clears the comment and both ratings, which returns the form to a state
        // that fails validation.
        findViewById(R.id.tvChongTian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEvaluate.setText("");
                ratingbar1.setRating(0);
                ratingbar2.setRating(0);
            }
        });
        findViewById(R.id.tvCommit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty comment is rejected; a comment of only spaces passes, since the
                // text is not trimmed.
                if (TextUtils.isEmpty(etEvaluate.getText().toString())){
                    ToastUtil.showCenterToast("请输入意见");
                    return;
                }
                // A rating of 0 counts as not rated, so both bars need at least some value above
                // 0.
                if (ratingbar1.getRating()==0||ratingbar2.getRating()==0){
                    ToastUtil.showCenterToast("请输入评分");
                    return;
                }
                // The dialog shown here is hidden in both onNext and onError, so each outcome of
                // the request closes it.
                showProgressDialog();
                pingfen();
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Ratings are sent as strings built from floats, so 4 stars becomes "4.0". ratingbar1 maps to
     * professionalLevel and ratingbar2 to satisfaction. orderno.trim() throws if the order number
     * extra was missing.
     */
    private void pingfen() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderNo", orderno.trim());
        data.put("satisfaction",String.valueOf(ratingbar2.getRating()));
        data.put("professionalLevel", String.valueOf(ratingbar1.getRating()));
        data.put("serviceEvaluation", etEvaluate.getText().toString());
        JSONObject obj = new JSONObject(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                obj.toString());
        Network.getInstance().pingfenOrReport("https://api.example/api/order/addFollowEvaluation", requestBody)
                .compose(RxSchedulersUtils.io_main()).subscribe(new Subscriber<HttpResult<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing failure keeps the screen open with the input intact for
                // another try.
                hideProgressDialog();
                ToastUtil.showToast("网络异常，请稍后重试");
            }

            @Override
            public void onNext(HttpResult<Object> result) {
                hideProgressDialog();
                // Code 0 means the evaluation was stored, and the screen closes; any other code
                // shows the server message and stays.
                if (result.getCode() == 0) {
                    ToastUtil.showToast("提交成功");
                    finish();
                } else {
                    ToastUtil.showToast(result.getMsg());

                }
            }
        });
    }
}
