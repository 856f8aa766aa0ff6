/*
 * A list page of a banner or tool: its title and kind (the title and common_type extras).
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ui.BaseActivity;

public class CommonBannerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_body)).setText(getIntent().getStringExtra("common_type"));
    }
}
