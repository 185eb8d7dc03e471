/*
 * Checks and requests Android runtime permissions for the SDK and reports the outcome through one
 * InnerPermissionCallback. requestPermissions stores the callback, asks the system only for
 * permissions not yet granted, and answers at once when none are missing. The host activity must
 * pass its permission results to onRequestPermissionsResult. That method sorts each permission
 * into granted, denied or permanently denied and calls the matching callback methods.
 */
package com.q1.sdk.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.manager.PermissionManager;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManagerImpl implements PermissionManager {

    public static final String TAG = "PermissionManager";
    /**
     * Replaced by each requestPermissions call; results are delivered to whichever callback was
     * stored last.
     */
    private InnerPermissionCallback mPermissionCallback;

    @Override
    public boolean hasPermission(String[] permissions) {
        Context context = Q1Sdk.sharedInstance().getApplicationContext();
        // An empty array yields true; the first missing permission ends the loop with false.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {

                return false;
            }
        }
        return true;
    }

    private boolean hasPermission(Context context, String permission) {

        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Q1LogUtils.w("hasPermissions: API version < M, returning true by default");

            // pretty much a no-op for < M
            return true;
        }

        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }


    @Override
    public void requestPermissions(String[] permissions, InnerPermissionCallback permissionCallback) {
        mPermissionCallback = permissionCallback;
        List<String> notGranted = new ArrayList<>();
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        for (String perm : permissions) {
            if (!hasPermission(activity, perm)) {
                notGranted.add(perm);
            }
        }
        // When everything is already granted, the callback receives null instead of a list and no
        // system dialog is shown.
        if (notGranted.size() == 0) {
            mPermissionCallback.onPermissionGranted(null);
            return;
        }

        requestPermissionsInternal(activity, notGranted.toArray(new String[notGranted.size()]));
    }

    private boolean shouldShowRequestPermissionRationale(Activity activity, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public void requestPermissionsInternal(Activity activity, String[] permissions) {
        // onRequestPermissionsResult matches on this request code; results carrying any other code
        // are ignored.
        ActivityCompat.requestPermissions(activity, permissions, CommConstants.REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // request code used in requestPermissionsInternal
            case CommConstants.REQUEST_CODE_PERMISSION:
                handleRequestPermissionsResults(permissions, grantResults);
                break;
        }
    }

    private void handleRequestPermissionsResults(String[] permissions, int[] grantResults) {
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        List<String> permanentlyDenied = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> allowed = new ArrayList<>();
        int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                allowed.add(permission);
            } else if (shouldShowRequestPermissionRationale(activity, permission)) {
                denied.add(permission);
            } else {
                // A refusal for which the system would show no rationale is treated as permanent,
                // as happens after the user chose not to be asked again.
                permanentlyDenied.add(permission);
            }
        }

        // Only a full grant calls onPermissionGranted; a partial grant reports just the refused
        // permissions. For example, with A granted and B refused but still askable, only
        // onPermissionDenied([B]) is called. Empty result arrays also count as a full grant, since
        // both sizes are zero.
        if (len == allowed.size()) {
            onPermissionGranted(permissions);
            return;
        }

        // Both denial callbacks can fire for one result, the permanent one first.
        if (permanentlyDenied.size() > 0) {
            onPermissionDeniedPermanently(permanentlyDenied);
        }

        if (denied.size() > 0) {
            onPermissionDenied(denied);
        }
    }

    private void onPermissionDenied(List<String> perms) {
        if (mPermissionCallback == null) {
            return;
        }

        mPermissionCallback.onPermissionDenied(perms);
    }

    private void onPermissionGranted(String[] perms) {
        if (mPermissionCallback == null) {
            return;
        }

        mPermissionCallback.onPermissionGranted(Arrays.asList(perms));
    }

    private void onPermissionDeniedPermanently(List<String> perms) {
        if (mPermissionCallback == null) {
            return;
        }

        mPermissionCallback.onPermissionDeniedPermanently(perms);
    }

}
