/*
 * Formats times as "yyyy-MM-dd HH:mm:ss" in the default time zone, gives the current Unix time in
 * seconds, and gives the whole-hour raw UTC offset as a signed string.
 */
package com.q1.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能作用：获得当前时间
 */
public class TimeUtils {

    public static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String format(Date time) {
        return sFormat.format(time);
    }

    public static String currentTime() {
        return sFormat.format(new Date());
    }

    public static String getNowTimeStamp() {
        // Dividing milliseconds by 1000 truncates to whole seconds, so 1700000000999 gives
        // "1700000000".
        return String.valueOf(System.currentTimeMillis()/1000);
    }

    /**
     * 获得当前时区
     *
     * @return eg:+8
     */
    public static String timezone() {
        Calendar cal = Calendar.getInstance();
        int rawOffset = cal.getTimeZone().getRawOffset();
        int result = rawOffset / 1000 / 3600;
        return result > 0 ? "+" + result : result + "";
    }
}
