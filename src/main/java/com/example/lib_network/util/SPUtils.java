/*
 * The app's stored settings and session keys, in one SharedPreferences file.
 */
package com.example.lib_network.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.lib_network.ui.BaseApplication;

public class SPUtils {

    private static SharedPreferences prefs() {
        return BaseApplication.application.getSharedPreferences("lancet_sp", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, value == null ? null : String.valueOf(value));
        e.apply();
    }

    /** The stored value as text, "" when there is none. */
    public static String getString(String key) {
        Object v = prefs().getAll().get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The stored number (or numeric text), 0 when there is none. */
    public static int getInt(String key) {
        Object v = prefs().getAll().get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(String key) {
        Object v = prefs().getAll().get(key);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }
}
