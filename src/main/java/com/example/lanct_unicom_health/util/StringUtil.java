/*
 * Date, time and string helpers. Formatters take epoch milliseconds and build a new
 * SimpleDateFormat from a pattern constant on each call, so calls don't share formatter state.
 * Output uses the device's default time zone. The parsing methods turn a timestamp string into
 * milliseconds and fall back to 0 when parsing fails, so a bad input prints as the epoch. Instance
 * methods are reached through the lazily created getInstance singleton, which holds no state; the
 * rest are static.
 */
package com.example.lanct_unicom_health.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtil {
    /**
     * Durations in milliseconds; for example, ONE_WEEK = 7 * 24 * 3600000 = 604800000.
     */
    public static final long ONE_MIN = 60 * 1000;

    private static StringUtil mUtil;

    private static final long ONE_HOUR = 60 * 60 * 1000;

    private static final long ONE_DAY = ONE_HOUR * 24;

    public static final long ONE_WEEK = ONE_DAY * 7;

    public static final String STRING_ARTICLE_TIME = "yyyy.MM.dd HH:mm";

    private StringUtil() {

    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The object has no fields,
     * so any instance behaves the same.
     */
    public synchronized static StringUtil getInstance() {
        if (mUtil == null) {
            mUtil = new StringUtil();
        }
        return mUtil;
    }
    public static String getNowTime(String formatString) {
        // Uses the default locale and time zone. An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        return sdf.format(new Date());//当前时间
    }
    /**
     * 检查字符串是否为null或空
     */
    public static boolean isEmpty(String string) {
        // A string of spaces such as "  " counts as non-empty here.
        if (string == null || string.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotNull(String str) {
        // Checks only for null, so "" returns true.
        if (str != null) {
            return true;
        } else  {
            return false;
        }
    }

    /**
     * 时间格式
     */
    public static final String STRING_YYYYMMDD = "yyyy-MM-dd";

    public static final String STRING_MMDDHHMM = "yyyy-MM-dd HH:mm";

    public static final String STRING_log_MMDDHHMM = "MM-dd HH:mm";

    public static final String STRING_MMDD = "MM-dd";

    public static final String STRING_HHMM = "HH:mm";

    /**
     * 信令时间格式3
     */
    public static final String STRING_MONTH_DAY = "MM月dd日";

    public static final String STRING_YEAR_MONTH = "yyyy年MM月";

    public static final String STRING_YEAR_MONTH_DAY = "yyyy年MM月dd日";

    /**
     * 简易格式化，这个区域尽量不要定义时间格式
     */
    public static final String YYYYMMDD_HHMMSS = "yyyyMMdd,HHmmss";

    public static final String HHMMSS = "HHmmss";
    /**
     * A single static instance shared by every caller, using the default time zone.
     */
    public final static SimpleDateFormat DATEFORMAT_HHMM = new SimpleDateFormat("HH:mm",
            Locale.ENGLISH);

    public final static String STRING_HHMMSs = "HH:mm:ss";

    public String getTimeString(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(STRING_MMDDHHMM, Locale.ENGLISH);

        // DateFormat.format(Object) accepts a Number as milliseconds, so the long is boxed and
        // formatted without building a Date.
        return formatter.format(timestamp);
    }

    /**
     * The locale has no effect on these patterns, because they contain only numeric fields and
     * literal characters.
     */
    public String getXinLingArticleTimeString(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(STRING_YEAR_MONTH_DAY, Locale.ENGLISH);

        return formatter.format(timestamp);
    }

    public String getXinLingArticleTimeStringMD(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(STRING_MONTH_DAY, Locale.ENGLISH);

        return formatter.format(timestamp);
    }

    public String getXinLingArticleTimeStringYM(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(STRING_YEAR_MONTH, Locale.ENGLISH);

        return formatter.format(timestamp);
    }

    public String getArticleTimeString(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(STRING_ARTICLE_TIME, Locale.ENGLISH);

        return formatter.format(timestamp);
    }

    /**
     * 直播间消息时间，原格式"2018-07-11T10:54:05.666+0000"，
     * 解析失败时按0处理
     * @param time
     * @return
     */
    public String getChatroomTimeString(String time) {
        long timestamp = 0;
        try {
            // The pattern expects milliseconds and a numeric offset, as in "...05.666+0000". Z
            // parses "+0000" as an offset, so the result is an absolute instant, shown later in
            // the device's zone. An input ending in the letter Z does not match and falls back to
            // 0.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.GERMANY);

            // A null time throws NullPointerException here, which the catch below does not handle,
            // because it catches only ParseException.
            Date date = formatter.parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, timestamp is still 0, so the result is the epoch in the local zone
        // rather than an error.
        return getArticleTimeString(timestamp);
    }

    /**
     * Parses the same way as getChatroomTimeString and has the same fallback to 0, but prints the
     * yyyy年MM月dd日 form.
     */
    public String getXinLingTimeString(String time) {
        long timestamp = 0;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.GERMANY);
            Date date = df.parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getXinLingArticleTimeString(timestamp);
    }

    /**
     * 交易记录时间
     *
     * @param timestamp 毫秒
     */
    public String getTradeLogTime(long timestamp) {
        long now = System.currentTimeMillis();
        // One Calendar, in the default zone, is reused: first it reads the current year, then the
        // target's year. Only the year is compared, so a timestamp from last December is shown
        // with the year even if it is a day old.
        String format;
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(now);
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(timestamp);
        int targetYear = calendar.get(Calendar.YEAR);
        // In the current year the year is dropped (MM-dd HH:mm); otherwise the full yyyy-MM-dd
        // HH:mm is used.
        if (currentYear == targetYear) {
            SimpleDateFormat formatter = new SimpleDateFormat(STRING_log_MMDDHHMM, Locale.ENGLISH);
            format = formatter.format(timestamp);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(STRING_MMDDHHMM, Locale.ENGLISH);
            format = formatter.format(timestamp);
        }
        return format;
    }

    /**
     * 列表日历选择  format yyyy-MM-dd
     * @param timestamp
     * @return
     */
    public String getListTimeStringByMyfromat (long timestamp) {
        //     2017-04-16, 2003-08-04
        SimpleDateFormat formatter = new SimpleDateFormat(STRING_YYYYMMDD, Locale.ENGLISH);
        // Formats in the default time zone, so the same timestamp can print a different day on
        // devices in different zones.
        return formatter.format(timestamp);

    }

    /**
     * 格式 yyyy-MM-dd HH:mm
     * @param timestamp
     * @return
     */
    public String formatTimeStringByYYYY_MMDD_HHMM (long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(STRING_MMDDHHMM, Locale.ENGLISH);
        return formatter.format(timestamp);
    }

    /**
     * 一个月之前的日期时间
     */
    public static String getMonthAgoDate(String pattern){

        // pattern is a SimpleDateFormat pattern chosen by the caller, and an invalid one
        // throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar lastDate = Calendar.getInstance();
        // Calendar clamps the day when the previous month is shorter, so the 31st of a month that
        // follows a 30-day month becomes the 30th.
        lastDate.add(Calendar.MONTH, -1);// 减一个月
        return formatter.format(lastDate.getTimeInMillis());
    }


    /**
     * Returns the local midnight of a yyyy-MM-dd date. Every exception, including a null input, is
     * caught, so the method returns 0 instead of throwing. Parsing is lenient: an out-of-range
     * month or day rolls forward instead of failing.
     */
    public long getTimestamp(String time) {
        long timestamp = 0;
        try {

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd");

            Date date = formatter.parse(time);
            timestamp = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 拼接字符串
     * @param list
     * @param separator 分割符
     * @return
     */
    public static String join(List<Integer> list, String separator) {
        // Adds the separator only between elements, so [1, 2, 3] with "," gives "1,2,3". An empty
        // list gives "", and a null element is written as "null".
        StringBuffer sb = new StringBuffer();
        int size =  list.size();
        for (int i = 0; i < size; i++) {
            sb.append(String.valueOf(list.get(i)));
            if (i < size - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }


    /**
     *去除String中所有空格
     *
     * @param str 要处理的字符串
     * @return
     */
    public static String trimAllWhitespace(String str){
        // Removes only U+0020; tabs, newlines and full-width spaces stay. The pattern is a regex,
        // but a single space matches itself literally.
        return str.replaceAll(" ", "");
    }
}
