package com.q1.common.util;

import com.q1.common.http.entity.HttpResponse;
import com.q1.common.log.Logger;

/**
 * The library's own log, under the Logger's default tag "Q1COMMON". Lines logged before init use
 * the Logger's default level.
 */
public class CommLogUtils {
    /**
     * Usable before init, so logging never depends on init having run.
     */
    private static Logger sLogger = new Logger.Builder().build();

    public static void init(int level) {
        // Each call builds a new Logger, and the latest call wins.
        sLogger = new Logger.Builder().level(level).build();
    }

    public static void d(Object msg) {
        sLogger.d(msg);
    }

    public static void logHttpResp(HttpResponse response) {
        StringBuilder builder = new StringBuilder();
        builder.append("url: ").append(response.getUrl());
        builder.append("\nparams: ").append(response.getParams());
        builder.append("\ncode: ").append(response.getCode());
        builder.append("\nbody: ").append(response.getBody());
        // An error line is added only when the request could not be made.
        if (response.getError() != null) {
            builder.append("\nerror: ").append(response.getError());
        }
        d(builder.toString());
    }
}
