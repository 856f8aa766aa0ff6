/*
 * dp-to-pixel conversion and the device's ANDROID_ID, read through the application instance.
 */
package com.example.lib_network.util;

import android.content.Context;
import android.provider.Settings;

import com.example.lib_network.ui.BaseApplication;

public class DeviceUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds half up: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
