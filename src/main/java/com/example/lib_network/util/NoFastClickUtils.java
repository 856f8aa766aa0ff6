/*
 * Tells a tap that follows the last accepted one too closely (on the system clock).
 */
package com.example.lib_network.util;

import android.os.SystemClock;

public class NoFastClickUtils {
    private static long last = -1;

    public static boolean isFastClick() {
        return isFast(1000);
    }

    public static boolean isFastOneClick() {
        return isFast(500);
    }

    private static synchronized boolean isFast(long gap) {
        long now = SystemClock.elapsedRealtime();
        if (last >= 0 && now >= last && now - last < gap) return true;
        last = now;
        return false;
    }
}
