package com.q1.sdk.callback;

import java.util.List;

/**
 * Outcome of a permission request, with the permissions of each outcome.
 */
public interface InnerPermissionCallback {

    void onPermissionGranted(List<String> grantedPermissions);

    void onPermissionDenied(List<String> deniedPermissions);

    /**
     * Permanently denied permissions can only be granted again in the system settings.
     */
    void onPermissionDeniedPermanently(List<String> deniedPermissions);
}
