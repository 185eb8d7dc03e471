// Stand-in for the attribution (applog) SDK's entry point: each call prints one line
// ("[applog] ...") and sends nothing.
package com.bytedance.applog;

import android.content.Context;

import standin.StandIn;

public class AppLog {

    public static void init(Context context, InitConfig config) {
        StandIn.call("applog", "init", config);
    }

    public static void setUserUniqueID(String id) {
        StandIn.call("applog", "setUserUniqueID", id);
    }

    public static void onResume(Context context) {
        StandIn.call("applog", "onResume", context == null ? null : context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        StandIn.call("applog", "onPause", context == null ? null : context.getClass().getSimpleName());
    }
}
