/*
 * Reads values from the app's manifest meta-data, which init() loads into a static Bundle. The
 * getters return their default when init() has not run, the app has no meta-data, or the key is
 * missing.
 */
package com.q1.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaUtils {

    private static Bundle sMetaBundle;

    public static void init(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data; the getters' catch then
            // turns the NullPointerException into the default.
            sMetaBundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            sMetaBundle = new Bundle();
        }
    }

    public static int getInt(String key, int defValue) {
        int ret = defValue;
        try {
            ret = sMetaBundle.getInt(key, defValue);
        } catch (Exception e) {

        }
        return ret;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        String ret = defValue;
        try {
            ret = sMetaBundle.getString(key, defValue);
        } catch (Exception e) {

        }
        return ret;
    }
}
