/*
 * The internet hospital's entry page.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ui.BaseActivity;

/**
 * Uses the same activity_text layout as the other text pages, but only sets the title, so tv_body
 * shows whatever the layout itself holds.
 */
public class HulianwangYiyuan extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // The back arrow just finishes this page.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText("互联网医院");
    }
}
