/*
 * Sign-in stand-in (the app's sign-in service is not rebuilt): the phone number typed in is sent to
 * the server, which answers with the user it belongs to. The session keys the screens read are
 * stored and MainActivity opens; an unknown number shows the server's message and stays.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.LoginBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginAndRegisterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The field is read when the button is tapped, not when the page is created.
        EditText phone = findViewById(R.id.et_phone);
        // The number is trimmed, so outer spaces are dropped; an empty field is still sent.
        findViewById(R.id.btn_login).setOnClickListener(v -> login(phone.getText().toString().trim()));
    }

    private void login(String phone) {
        // A one-key JSON object: for phone 123 the body is {"phone":"123"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                new JSONObject(Collections.singletonMap("phone", phone)).toString());
        // Each of the three callbacks below closes this dialog.
        showProgressDialog();
        Network.getInstance().login("https://mp.example/patient-api/user/login", body)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<LoginBean>() {
                    @Override
                    public void success(HttpResult<LoginBean> t) {
                        hideProgressDialog();
                        LoginBean user = t.getData();
                        SPUtils.put("token", user.getToken());
                        // The user id is stored twice: as text under pay_id, which
                        // FamilyDoctorActivity puts in its query, and as returned under
                        // SP_main_ID.
                        SPUtils.put("pay_id", String.valueOf(user.getId()));
                        SPUtils.put("SP_main_ID", user.getId());
                        // The key id holds the card number, not the user id.
                        SPUtils.put("id", user.getCardNo());
                        SPUtils.put("accid", user.getAccid());
                        SPUtils.put("user_phone", user.getPhone());
                        SPUtils.put("sp_user_name", user.getName());
                        // Main opens before this page finishes, so back from the main screen does
                        // not return here.
                        OpenActivityUtils.INSTANCE.startMainAc(LoginAndRegisterActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A server error keeps the page open, so the number can be tried again.
                        hideProgressDialog();
                        ToastUtil.showCenterToast(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // For a failure without a server answer the base handling runs first, then
                        // the dialog closes.
                        super.onError(e);
                        hideProgressDialog();
                    }
                });
    }
}
