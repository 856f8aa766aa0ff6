/*
 * Screen, resource and text helpers. Resource lookups go through the static
 * LancetApplication.application, so they need no Context but do need that field set before the
 * first call. Screen-size helpers take a Context and query its WindowManager.
 * getBottomStatusHeight combines two of them, subtracting the usable height from the full display
 * height. setNumColor and getWithWord build display text: one colours digits, the other formats a
 * number range, switching to a WAN_WORD unit at 10000.
 */
package com.example.lanct_unicom_health.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.example.lanct_unicom_health.ui.LancetApplication;

import java.lang.reflect.Method;

public class UIUtil {

    private static boolean isLastwordWanOne = false;

    private static boolean isLastwordWanTwo = false;

    private static String detalWordOne;

    /**
     * The suffix convertMoney appends to values of 10000 or more.
     */
    private static String WAN_WORD = "\u4E07";

    private static String WITH_WORD = "\uFF5E";

    private static String WAN_WORD_AND_WITH = WAN_WORD + WITH_WORD;

    public static Resources getResources() {
        return LancetApplication.application.getResources();
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int getWidthPixels() {
        return getDisplayMetrics().widthPixels;
    }

    public static int dp2px(int dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: density 2.75 and dp 10
        // give 27.5 + 0.5 = 28. Negative dp values are truncated toward zero instead.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the system dimen is missing, so the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getColor(int colorResId) {
        return getResources().getColor(colorResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return getResources().getDrawable(drawableResId);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics reports the height available to the app, which leaves out a navigation bar
        // where there is one.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取底部虚拟键盘的高度
     *
     * @param context
     * @return
     */
    public static int getBottomStatusHeight(Context context) {
        // Full physical height minus usable height gives the navigation bar size; for example,
        // 2340 − 2208 = 132 px. If the reflective lookup fails, getRealScreenHeight returns 0 and the
        // difference is negative.
        int totalHeight = getRealScreenHeight(context);

        int contentHeight = getScreenHeight(context);

        return totalHeight - contentHeight;
    }

    /**
     * Returns the full physical display height in pixels, read through a reflective call to
     * Display.getRealMetrics, and 0 if that call throws.
     */
    public static int getRealScreenHeight(Context context) {
        int realHeight = 0;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public static SpannableStringBuilder setNumColor(String texts) {
        SpannableStringBuilder styles = new SpannableStringBuilder(texts);
        for (int i = 0; i < texts.length(); i++) {
            char c = texts.charAt(i);
            // Each digit or '%' gets its own one-character span, so in "Save 20%" only '2', '0'
            // and '%' are coloured. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at a span
            // edge uncoloured.
            if ((c >= '0' && c <= '9') || '%' == c) {
                styles.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4012")), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return styles;
    }

    /**
     * 获取范围
     *
     * @param small
     * @param big
     * @param activity
     * @return
     */
    public static String getWithWord(int small, int big, Activity activity) {
        String smallContent = UIUtil.convertMoney(small);
        String bigContent = UIUtil.convertMoney(big);
        // Joins the two converted values with an ASCII "~"; for example, 500 and 800 give
        // "500~800".
        return smallContent + "~" + bigContent;
    }

    /**
     * 按大小转换数字的显示，一万及以上以万为单位
     */
    private static String convertMoney(int input) {
        String output = "";
        // Every int falls into one of these branches, so output never stays "". Negative values
        // take the first branch and are printed unchanged. Values from 1000 to 9999 go through
        // MathExtend.divide by "1", so their text depends on that method.
        if (input < 1000) {
            output = String.valueOf(input);
        } else if (input >= 1000 && input < 10000) {
            output = MathExtend.divide(String.valueOf(input), "1");
        } else if (input >= 10000) {
            output = MathExtend.divide(String.valueOf(input), "10000")
                    + WAN_WORD;
        }
        return output;
    }

}
