/*
 * Base of the app's screens: keeps the screen in front as the static activity, gives each screen
 * its event subscriptions (rxManager), its ImmersionBar and a progress dialog.
 */
package com.example.lib_network.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lib_network.base.RxManager;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

public class BaseActivity extends AppCompatActivity {
    public static Activity activity;
    public RxManager rxManager = new RxManager();
    protected ImmersionBar mImmersionBar;
    private ProgressDialog progressDialog;

    public static Activity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mImmersionBar = ImmersionBar.with(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
    }

    public void showProgressDialog() {
        showProgressDialog("");
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        if (!isFinishing()) progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** A failed request: closes the progress dialog and shows why. */
    public void onFailure(String msg) {
        hideProgressDialog();
        ToastUtil.showCenterToast(msg);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        rxManager.clear();
        super.onDestroy();
    }
}
