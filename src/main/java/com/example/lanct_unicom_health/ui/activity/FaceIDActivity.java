/*
 * Face recognition stand-in (the camera check is a device, not rebuilt): a page that says so.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ui.BaseActivity;

public class FaceIDActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText("人脸识别");
        ((TextView) findViewById(R.id.tv_body)).setText("人脸识别需要设备摄像头，此处不可用");
    }
}
