package com.smarx.notchlib.utils;

import android.app.Activity;
import android.graphics.Point;

import standin.StandIn;

/**
 * Replacement for the notch library's screen helper (com.smarx.notchlib, not served): the real
 * size of the display, system bars included.
 */
public class ScreenUtil {

    public static int[] getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        StandIn.call("notch", "getScreenSize", size.x, size.y);
        return new int[]{size.x, size.y};
    }
}
