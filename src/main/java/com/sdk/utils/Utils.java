package com.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * A value of the application's meta-data as text. aapt stores a numeric value as a number,
     * so the value's string form is returned; null when the key is not there.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            // GET_META_DATA is needed here; without it the returned ApplicationInfo carries no
            // metaData, and every key would read as missing.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            // String.valueOf turns a value aapt stored as a number back into text, e.g. an Integer
            // 123 becomes "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; the caller gets null, as for a key that is not there.
            MyLogUtils.e(TAG, "getMetaDataValue " + key + ":" + e.getMessage());
            return null;
        }
    }
}
