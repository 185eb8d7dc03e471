/*
 * Builds tagged loggers that print to Android logcat, optionally save timestamped lines to disk
 * through CacheManager, and pass each message to a per-tag Callback. Each v/d/i/w/e call runs
 * log(), which prints only at or above the configured level. log() then hands every message,
 * whatever its level, to the disk cache when caching is enabled. The callback registered for the
 * tag is called last, also regardless of level. Callbacks live in one static map shared by every
 * Logger and keyed by tag.
 */
package com.q1.common.log;

import android.text.TextUtils;
import android.util.Log;

import com.q1.common.util.FileUtils;
import com.q1.common.util.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Logger {
    public static final int LOG_LEVEL_VERBOSE = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARNING = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    /**
     * Higher than every real level, so a Logger set to it prints nothing to logcat; disk caching
     * and callbacks still run.
     */
    public static final int LOG_LEVEL_NONE = 1024;

    private String mTag;
    private int mLevel;
    private boolean mNeedDiskCache;
    private String mCacheFilePath;
    private CacheManager mCacheManager;
    /**
     * Keyed by tag: a later put for the same tag, from addCallback or from a Builder, replaces the
     * earlier callback for every Logger that uses that tag.
     */
    private static Map<String, Callback> sCallbacks;

    static {
        sCallbacks = new HashMap<>();
    }

    public static void addCallback(String tag, Callback callback) {
        sCallbacks.put(tag, callback);
    }

    public static void removeCallback(String tag) {
        sCallbacks.remove(tag);
    }

    private Logger(Builder builder) {
        mTag = builder.tag;
        mLevel = builder.level;
        mNeedDiskCache = builder.needDiskCache;
        mCacheFilePath = builder.cacheFilePath;
        // Disk caching needs both the flag and a non-empty path; otherwise mCacheManager stays
        // null and saveLog2File returns early.
        if (mNeedDiskCache && !TextUtils.isEmpty(mCacheFilePath)) {
            mCacheManager = new CacheManager(builder.maxCacheLine, mCacheFilePath);
        }
        if (builder.callback != null) {
            sCallbacks.put(mTag, builder.callback);
        }
    }

    public void v(Object msg) {
        log(LOG_LEVEL_VERBOSE, msg);
        // The map is checked on every call, so a callback added or removed after this Logger was
        // built takes effect at once.
        if (!sCallbacks.containsKey(mTag)) {
            return;
        }
        sCallbacks.get(mTag).v(mTag, msg.toString());
    }

    public void i(Object msg) {
        log(LOG_LEVEL_INFO, msg);
        if (!sCallbacks.containsKey(mTag)) {
            return;
        }
        sCallbacks.get(mTag).i(mTag, msg.toString());
    }

    public void d(Object msg) {
        log(LOG_LEVEL_DEBUG, msg);
        if (!sCallbacks.containsKey(mTag)) {
            return;
        }
        sCallbacks.get(mTag).d(mTag, msg.toString());
    }

    public void w(Object msg) {
        log(LOG_LEVEL_WARNING, msg);
        if (!sCallbacks.containsKey(mTag)) {
            return;
        }
        sCallbacks.get(mTag).w(mTag, msg.toString());
    }

    public void e(Object msg) {
        log(LOG_LEVEL_ERROR, msg);
        if (!sCallbacks.containsKey(mTag)) {
            return;
        }
        sCallbacks.get(mTag).e(mTag, msg.toString());
    }

    /**
     * Printing and saving are independent: the level filter in loggerInternal does not apply to
     * the disk cache.
     */
    private void log(int level, Object msg) {
        loggerInternal(level, msg);

        saveInternal(level, msg);
    }

    private void saveInternal(int level, Object msg) {
        if (!mNeedDiskCache) {
            return;
        }
        String levelStr;
        switch (level) {
            case LOG_LEVEL_VERBOSE:
                levelStr = "V";
                break;
            case LOG_LEVEL_DEBUG:
                levelStr = "D";
                break;
            case LOG_LEVEL_INFO:
                levelStr = "I";
                break;
            case LOG_LEVEL_WARNING:
                levelStr = "W";
                break;
            case LOG_LEVEL_ERROR:
                levelStr = "E";
                break;
            default:
                // Not reached through the public methods, which pass only the five named levels.
                levelStr = "default";
                break;
        }
        saveLog2File(mTag, levelStr, msg);
    }

    private void loggerInternal(int level, Object msg) {
        // Example: with the default level DEBUG (2), v() at VERBOSE (1) returns here, while d() at
        // 2 prints.
        if (level < mLevel) {
            return;
        }
        switch (level) {
            case LOG_LEVEL_VERBOSE:
                Log.v(mTag, msg.toString());
                break;
            case LOG_LEVEL_DEBUG:
                Log.d(mTag, msg.toString());
                break;
            case LOG_LEVEL_INFO:
                Log.i(mTag, msg.toString());
                break;
            case LOG_LEVEL_WARNING:
                Log.w(mTag, msg.toString());
                break;
            case LOG_LEVEL_ERROR:
                Log.e(mTag, msg.toString());
                break;
            default:
                break;
        }
    }

    private void saveLog2File(final String tag, final String level, final Object msg) {
        if (mCacheManager == null) {
            return;
        }
        // Recreates the log file if it has been removed since CacheManager opened it; a null
        // result drops this line.
        File file = FileUtils.createFileIfNotExists(mCacheFilePath);
        if (file == null) {
            return;
        }

        String date = TimeUtils.getCurrentTime();
        String msgString = String.valueOf(msg);
        StringBuilder stringBuilder = new StringBuilder();
        // Builds lines such as "<time> D/Q1COMMON: hello", with the time text taken from
        // TimeUtils.getCurrentTime().
        stringBuilder.append(date).append(" ").append(level).append("/").append(tag).append(": ").append(msgString);

        mCacheManager.save(stringBuilder.toString());
    }

    public static class Builder {
        private String tag;
        private int level;
        private boolean needDiskCache;
        private int maxCacheLine;
        private String cacheFilePath;
        private Callback callback;

        /**
         * Defaults are tag Q1COMMON, level DEBUG and no disk cache; the 1024-line cap matters only
         * when caching is enabled and a path is set.
         */
        public Builder() {
            tag = "Q1COMMON";
            level = LOG_LEVEL_DEBUG;
            needDiskCache = false;
            maxCacheLine = 1024;// max cache 1024 line of log
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder needDiskCache(boolean needDiskCache) {
            this.needDiskCache = needDiskCache;
            return this;
        }

        public Builder cacheFilePath(String path) {
            this.cacheFilePath = path;
            return this;
        }

        public Builder maxCacheLine(int maxCacheLine) {
            this.maxCacheLine = maxCacheLine;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
