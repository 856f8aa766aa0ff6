/*
 * Stand-in for the zxing scan library's scan screen (not served by a registry; the camera is a
 * device): the code is typed into a field, and OK returns it as the scan result.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.yzq.zxinglibrary.R;
import com.yzq.zxinglibrary.common.Constant;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        EditText code = findViewById(R.id.zxing_code);
        findViewById(R.id.zxing_ok).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, code.getText().toString()));
            finish();
        });
    }
}
