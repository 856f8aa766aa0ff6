/*
 * Shows the screen after a payment and lets the user start a consultation with the doctor from the
 * scanned code. It is opened through goIntent with a ScanBean and a scene string. Tapping tvIm
 * builds a JSON order from those values and from the user ids kept in SPUtils, then posts it to
 * quickCreate. On a success code it saves the order number, the doctor avatar and a doctor-account
 * mapping, opens a NIM peer-to-peer chat with the doctor and closes itself.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.ScanBean;
import com.example.lib_network.bean.WenZhenSeq;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 支付成功页面
 */
public class PaySuccessActivity extends AppCompatActivity {
    private ScanBean scanBean;
    private String scene;
    /**
     * Launcher for this screen; onCreate reads back only the "data" and "scene" extras set here.
     * The ScanBean goes in as a Serializable and is read back with getSerializableExtra.
     */
    public static void goIntent(Context context,ScanBean scanBean,String scene) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("data",scanBean);
        intent.putExtra("scene",scene);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Both values are read once here and used later by the tvIm handler without null checks.
        scanBean = (ScanBean) getIntent().getSerializableExtra("data");
        scene = getIntent().getStringExtra("scene");
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .init();
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.tvIm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raw map turned into the JSON order body; userId and familyUserId both take the
                // stored "pay_id", familyRelations is fixed at 0, and comment, pastHistory and
                // picUrl are sent empty.
                HashMap<String, Object> data = new HashMap<>();
                data.put("businessType", 1);
                data.put("comment", "");
                // Integer.valueOf turns a scene of "2" into the number 2; a null or non-numeric
                // scene throws NumberFormatException before any request is sent.
                data.put("scene", Integer.valueOf(scene));
                data.put("doctorId",scanBean.getDoctorid());
                data.put("drugstoreId", scanBean.getDrugstoreId());
                data.put("familyPhone", SPUtils.getString("user_phone"));
                data.put("familyRelations", 0);
                data.put("familyUserId", SPUtils.getString("pay_id"));
                data.put("pastHistory", "");
                data.put("picUrl", "");
                data.put("userId", SPUtils.getString("pay_id"));
                JSONObject obj = new JSONObject(data);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                        obj.toString());
                Network.getInstance().quickCreate("https://api.example/api/order/quickCreate", requestBody)
                        .compose(RxSchedulersUtils.io_main()).subscribe(new Subscriber<HttpResult<WenZhenSeq>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed request shows a network toast and the screen stays open.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(HttpResult<WenZhenSeq> result) {
                        // Code 0 means the order was created, and getData() is then read without a
                        // null check.
                        if (result.getCode()==0){
                            SPUtils.put("orderNo",result.getData().getOrderNo());
                            SPUtils.put("SP_HEADER_IMG_LEFT",result.getData().getDoctorHeadUrl());
                            // Maps the doctor's chat account to "hospitalId_doctorId", so
                            // hospitalId 12 and doctorId 345 store "12_345" under that account
                            // key.
                            SPUtils.put(result.getData().getDoctorAccid(),result.getData().getHospitalId()+"_"+result.getData().getDoctorId());
                            // The chat title comes from the scanned bean's name, not from the
                            // response; finish() takes this screen off the back stack so Back from
                            // the chat skips it.
                            NimUIKit.startP2PSession(PaySuccessActivity.this, result.getData().getDoctorAccid(),null,scanBean.getName());
                            finish();
                        } else {
                            // Any non-zero code shows the server message and leaves the user here
                            // to retry.
                            ToastUtil.showCenterToast(result.getMsg());
                        }
                    }
                });
            }
        });
    }


}
