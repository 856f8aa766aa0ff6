/*
 * Age in whole years from a birthday written yyyy-MM-dd (0 when there is none or it can't be read).
 */
package com.netease.nim.uikit.business.session.activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AgeUtils {
    public static int getAge(String birthDay) {
        Calendar birth = Calendar.getInstance(), now = Calendar.getInstance();
        try {
            if (birthDay == null) return 0;
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDay));
        } catch (ParseException e) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) age--;
        return Math.max(age, 0);
    }
}
