package com.sdk.utils;

import android.util.Log;

public class MyLogUtils {

    /**
     * The format is applied only when args are given: callers also pass plain JSON text, which
     * may hold '%'.
     */
    public static void i(String tag, String format, Object... args) {
        String msg = (args == null || args.length == 0) ? format : String.format(format, args);
        Log.i(tag, msg);
    }

    /**
     * d and e never format, so their text is logged exactly as given.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
