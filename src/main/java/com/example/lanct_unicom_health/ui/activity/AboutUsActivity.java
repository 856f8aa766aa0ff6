/*
 * About the app: its name.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_text is the shared page with a tv_name header and a tv_body text; this page
        // fills both.
        setContentView(R.layout.activity_text);
        // Back only finishes, returning to the screen below.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_body)).setText(R.string.app_name);
    }
}
