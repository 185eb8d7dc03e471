package com.sdk.utils;

import android.app.Activity;

public class SdkHelpUtils {
    private static Activity sActivity;

    /**
     * Called from the activity's constructor, before it has a context: only the reference is
     * kept, the helpers use it later.
     */
    public static void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * This is null until init has run.
     */
    public static Activity getActivity() {
        return sActivity;
    }
}
