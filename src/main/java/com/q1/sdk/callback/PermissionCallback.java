package com.q1.sdk.callback;

/**
 * Outcome of a request for a single permission.
 */
public interface PermissionCallback {

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    /**
     * Asking again shows no dialog; only the system settings can grant it.
     */
    void onPermissionDeniedPermanently(String permission);
}
