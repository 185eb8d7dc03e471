/*
 * Shows toasts from string resources on the activity stored by SdkHelpUtils.
 */
package com.sdk.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    public static void showLongToast(int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }

    public static void showShortToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    private static void showToast(final int resId, final int duration) {
        final Activity activity = SdkHelpUtils.getActivity();
        // Posting to the UI thread lets callers on any thread show a toast. SdkHelpUtils.init must
        // have stored an activity before this is called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, duration).show();
            }
        });
    }
}
