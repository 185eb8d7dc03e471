package com.q1.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The current local time for log lines, e.g. "2020-01-02 13:04:05.678". A new format each
     * call, as loggers call this from several threads.
     */
    public static String getCurrentTime() {
        // Uses the device's default time zone; the locale only decides the digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }
}
