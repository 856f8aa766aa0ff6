/*
 * Shows a doctor's profile card from the ScanBean passed in by goIntent. On the start-consultation
 * tap, it asks the server whether the patient with the given birthday counts as a young child
 * before moving on. goIntent must supply the data, scene and birthday extras, since onCreate reads
 * scanBean and uses it at once. scene is only passed on to PaySuccessActivity, and birthday only
 * feeds the child check.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lanct_unicom_health.R;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.ChildBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.ScanBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import rx.Subscriber;

public class WenZhenActivity extends BaseActivity {

    private ImageView iv_doctor_qr_code;
    private ImageView work_iv_white;
    private TextView tv_to_share;
    private String shareUrl = "";
    private ImageView iv_head;
    private TextView tv_name,tvLevel;
    private TextView tv_hospital;
    private TextView tv_drugstore;
    private TextView tv_department;
    private TextView tvInfo1;
    private TextView tvInfo2;
    private TextView tvZhiZhao;
    private ScanBean scanBean;
    private String scene,birthday;

    /**
     * scanBean travels as an extra and is read back with getSerializableExtra, so ScanBean must be
     * Serializable.
     */
    public static void goIntent(Context context, ScanBean scanBean,String scene,String birthday){
        Intent intent = new Intent(context,WenZhenActivity.class);
        intent.putExtra("data",scanBean);
        intent.putExtra("scene",scene);
        intent.putExtra("birthday",birthday);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .init();
        // The three extras are read once here; scanBean then feeds every profile field below and
        // both click handlers that use it.
        scanBean = (ScanBean)getIntent().getSerializableExtra("data");
        scene = getIntent().getStringExtra("scene");
        birthday = getIntent().getStringExtra("birthday");
        tvInfo1 = findViewById(R.id.tvInfo1);
        tvInfo2 = findViewById(R.id.tvInfo2);
        tvZhiZhao = findViewById(R.id.tvZhiZhao);

        iv_head = findViewById(R.id.avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_drugstore = findViewById(R.id.tv_drugstore);
        tvLevel = findViewById(R.id.tvLevel);
        tv_department = findViewById(R.id.tv_department);

        Glide.with(this).load(scanBean.getHeadImg()).into(iv_head);
        tv_name.setText(scanBean.getName());
        tvLevel.setText(scanBean.getOfficer());
        tv_hospital.setText(scanBean.getHospitalName());
        tv_drugstore.setText(scanBean.getDrugstoreName());
        tv_department.setText(scanBean.getDepartmentNameNew());
        tvInfo1.setText(scanBean.getIntroduce());
        tvInfo2.setText(scanBean.getSpecialty());
        // The certificate viewer always gets a one-element list holding getPracticeCertificate,
        // starting at index 0 and tagged with the source "net".
        findViewById(R.id.tvZhiZhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(scanBean.getPracticeCertificate());
                Intent intent = new Intent(WenZhenActivity.this, PhotoViewAcitiviy.class);
                //小于或等于1张图片
                intent.putStringArrayListExtra(PhotoViewAcitiviy.EXTRA_IMAGE_URLS,urls);
                intent.putExtra(PhotoViewAcitiviy.EXTRA_IMAGE_INDEX,0);
                intent.putExtra("from","net");
                startActivityForResult(intent, 0);
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tvStartTalk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChildren();
            }
        });

    }
    /**
     * birthday is appended to the query string unchanged. io_main runs the request off the main
     * thread and delivers the result on it. onCompleted is empty; a failed request shows a network
     * toast and leaves the screen unchanged.
     */
    private void isChildren(){
        Network.getInstance().isChild("https://mp.api.example/patient-api/user/isYoungChild?birthday=" + birthday)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new Subscriber<HttpResult<ChildBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(HttpResult<ChildBean> result) {
                        // isChild is compared as text. "true" shows the server's message and stays
                        // on this screen. "false" continues to PaySuccessActivity with the same
                        // scanBean and scene and closes this one. Any other value does nothing.
                        // With no data, the toast uses msg and falls back to message when msg is
                        // empty.
                        if (result.getData() !=null ){
                            if (TextUtils.equals("true",result.getData().getIsChild())){
                                ToastUtil.showToastLong(result.getData().getMessage());
                            }else if (TextUtils.equals("false",result.getData().getIsChild())){
                                PaySuccessActivity.goIntent(WenZhenActivity.this, scanBean,scene);
                                finish();
                            }
                        }else {
                            ToastUtil.showToastLong(TextUtils.isEmpty(result.getMsg())?result.getMessage():result.getMsg());
                        }
                    }
                });
    }

}
