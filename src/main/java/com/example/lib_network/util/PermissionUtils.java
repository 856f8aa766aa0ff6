/*
 * Checks runtime permissions and asks the system only for those not yet granted.
 */
package com.example.lib_network.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /** True when all are granted; otherwise asks for the missing ones with requestCode. */
    public static boolean checkAndApplyfPermissionActivity(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // An empty permissions array returns true without asking.
        if (missing.isEmpty()) return true;
        // The user's answer comes back later in the activity's onRequestPermissionsResult under
        // requestCode; returning false tells the caller to wait for it.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
