/*
 * Looks up resources of the host app by name at run time through Resources.getIdentifier, so ids
 * need not be known at compile time. All name lookups use the package name and resources of
 * Q1Sdk's application, while getString(int) and getStringByName read text through the current
 * Activity.
 */
package com.q1.sdk.utils;

import android.app.Application;

import com.q1.sdk.core.Q1Sdk;

/**
 * 功能作用：资源文件获取工具类
 */
public class ResUtils {
    public static String getString(int id) {
        return Q1Sdk.sharedInstance().getActivity().getString(id);
    }

    public static String getStringByName(String key) {
        return Q1Sdk.sharedInstance().getActivity().getString(getString(key));
    }

    public static int getId(String key) {
        return get(key, "id");
    }

    public static int getStyle(String key) {
        return get(key, "style");
    }

    public static int getString(String key) {
        return get(key, "string");
    }

    public static int getLayout(String key) {
        return get(key, "layout");
    }

    public static int getDrawable(String key) {
        return get(key, "drawable");
    }

    public static int getColor(String key) {
        return get(key, "color");
    }

    public static int getDimen(String key) {
        return get(key, "dimen");
    }

    private static int get(String key, String type) {
        Application application = Q1Sdk.sharedInstance().getApplication();
        String pkg = application.getPackageName();
        // getIdentifier returns 0 when no resource has that name and type; getStringByName then
        // asks the Activity for id 0, which throws Resources.NotFoundException.
        return application.getResources().getIdentifier(key, type, pkg);
    }
}
