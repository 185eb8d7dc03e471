package android.support.v4.content;

import android.content.Context;

import standin.StandIn;

/**
 * Replacement for the support library's ContextCompat (support-v4, not served at a version that
 * has these members): hands on to the framework's own methods.
 */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        StandIn.call("support-v4", "ContextCompat.getColor", id);
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        StandIn.call("support-v4", "ContextCompat.checkSelfPermission", permission);
        return context.checkSelfPermission(permission);
    }
}
