/*
 * Only stores the context passed to init in a static field.
 */
package com.q1.common.util;

import android.content.Context;

public class ToastUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }
}
