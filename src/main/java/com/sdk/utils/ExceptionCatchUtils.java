package com.sdk.utils;

import android.util.Log;

public class ExceptionCatchUtils {
    private static final String TAG = "ExceptionCatchUtils";

    /**
     * Sends the stack trace of an uncaught exception to the error-log url, then hands the
     * exception on to the handler that was installed before.
     */
    public static void catchException() {
        // The earlier handler is read before it is replaced, so a crash still reaches it
        // afterwards.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    String report = Log.getStackTraceString(throwable);
                    MyLogUtils.e(TAG, "uncaughtException in " + thread.getName() + ":" + report);
                    UploadLogUtils.uploadLog(report);
                } finally {
                    // With no earlier handler, the exception ends here and this code does not end
                    // the process.
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }
}
