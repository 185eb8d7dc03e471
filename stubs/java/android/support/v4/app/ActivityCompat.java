package android.support.v4.app;

import android.app.Activity;

import java.util.Arrays;

import standin.StandIn;

/**
 * Replacement for the support library's ActivityCompat (support-v4, not served at a version that
 * has these members): hands on to the framework's own methods.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        StandIn.call("support-v4", "ActivityCompat.requestPermissions", Arrays.toString(permissions), requestCode);
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        StandIn.call("support-v4", "ActivityCompat.shouldShowRequestPermissionRationale", permission);
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
