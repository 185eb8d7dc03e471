/*
 * Checks whether permissions are held and requests them with an InnerPermissionCallback;
 * onRequestPermissionsResult takes the request code, permissions and grant results back.
 */
package com.q1.sdk.manager;

import com.q1.sdk.callback.InnerPermissionCallback;

public interface PermissionManager {

    boolean hasPermission(String[] permissions);

    void requestPermissions(String[] permissions, InnerPermissionCallback permissionCallback);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
