/*
 * Forwards debug, error, info and warning messages to one shared Logger, built when the class
 * loads. That logger is tagged "Q1SDK", caches up to 10000 lines on disk at
 * Q1Utils.getLogCachePath and uses Q1Sdk's log level, so Q1Sdk must be ready before the first log
 * call.
 */
package com.q1.sdk.utils;

import com.q1.common.log.Logger;
import com.q1.sdk.core.Q1Sdk;

public class Q1LogUtils {
    private static Logger sLogger = generateLogger();

    private static Logger generateLogger() {
        sLogger = new Logger.Builder()
                .needDiskCache(true)
                .cacheFilePath(Q1Utils.getLogCachePath())
                .maxCacheLine(10000)
                .level(Q1Sdk.sharedInstance().getLogLevel())
                .tag("Q1SDK")
                .build();

        return sLogger;
    }

    public static void d(Object msg) {
        sLogger.d(msg);
    }

    public static void e(Object msg) {
        sLogger.e(msg);
    }

    public static void i(Object msg) {
        sLogger.i(msg);
    }

    public  static void w(Object msg) {
        sLogger.w(msg);
    }
}
