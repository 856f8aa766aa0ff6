/*
 * Short, long and centred toasts shown on the application context, so they need no activity but do
 * need BaseApplication.onCreate to have run.
 */
package com.example.lib_network.util;

import android.view.Gravity;
import android.widget.Toast;

import com.example.lib_network.ui.BaseApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String msg) {
        Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_LONG).show();
    }

    public static void showCenterToast(String msg) {
        Toast toast = Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT);
        // Centres the toast on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
