/*
 * Wraps one private SharedPreferences file in static getters and setters, each of which uses the
 * instance stored by init.
 */
package com.q1.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value is kept in the one preferences file "rs". init must run before any other call.
 */
public class SpUtils {
    private static final String SP_NAME = "rs";

    /**
     * Null until init runs; every other method dereferences it and throws NullPointerException
     * before that.
     */
    private static SharedPreferences sSp;

    public static void init(Context context) {
        // Calling init again replaces the instance, but it opens the same named file, so stored
        // values remain.
        sSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is unset.
     */
    public static String getString(String key) {
        return sSp.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously; a read made right afterwards already sees the new
        // value from memory.
        sSp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sSp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sSp.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sSp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sSp.edit().putInt(key, value).apply();
    }

    public static void clear() {
        sSp.edit().clear().apply();
    }
}
