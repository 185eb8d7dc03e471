/*
 * Gives a game one static entry point to the platform SDK. Most lifecycle callbacks and the
 * account, payment, link, privacy and environment calls are forwarded to the Q1Sdk shared
 * instance. The user center and identity check go to managers from ObjectPoolController, and every
 * track method goes to the Reporter singleton. The class holds no state, so each call reaches
 * whatever shared instance those accessors return at that moment. The permission helpers at the
 * end check one permission through hasPermission and request it only when missing, turning the
 * list-based InnerPermissionCallback into PermissionCallback calls that name that one permission.
 */
package com.q1.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;

import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.report.Reporter;

import java.util.List;

public class Q1PlatformSDK {

    /////////////////系统生命周期回调//////////////////


    public static void init(final Activity activity, final SdkConfig config) {
        // Passes the activity and config straight to Q1Sdk; nothing is checked or kept in this
        // class.
        Q1Sdk.sharedInstance().init(activity, config);
    }


    public static void onRestart() {
        Q1Sdk.sharedInstance().onRestart();
    }


    public static void onStart() {
        Q1Sdk.sharedInstance().onStart();
    }


    public static void onResume() {
        Q1Sdk.sharedInstance().onResume();
    }

    public static void onPause() {
        Q1Sdk.sharedInstance().onPause();
    }


    public static void onAttachedToWindow() {

    }


    public static void onStop() {
        Q1Sdk.sharedInstance().onStop();
    }


    public static void onDestroy() {
        Q1Sdk.sharedInstance().onDestroy();
    }


    public static void onDetachedFromWindow() {

    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity's result callback passes its data through here to Q1Sdk; the settings
        // screen opened by openPermissionSetting reports back with the requestCode given there.
        Q1Sdk.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }


    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's permission results to the same Q1Sdk instance that requestPermissions
        // below gives its requests and callbacks to.
        Q1Sdk.sharedInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public static boolean hasPermission(String... permissions) {
        // Varargs, so one permission or several can be checked in one call; the request helpers
        // below each pass exactly one.
        return Q1Sdk.sharedInstance().hasPermission(permissions);
    }


    public static void requestPermissions(String[] permissions, InnerPermissionCallback callback) {
        // The callback reports results as lists of permission names; the single-permission helpers
        // below adapt it to PermissionCallback.
        Q1Sdk.sharedInstance().requestPermissions(permissions, callback);
    }


    public static void onNewIntent(Intent intent) {
        Q1Sdk.sharedInstance().onNewIntent(intent);
    }


    public static void onConfigurationChanged(Configuration newConfig) {
        Q1Sdk.sharedInstance().onConfigurationChanged(newConfig);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        Q1Sdk.sharedInstance().onWindowFocusChanged(hasFocus);
    }


    /////////////////基础接口//////////////////

    public static void login() {
        Q1Sdk.sharedInstance().login();
    }


    public static void showUserCenter() {
        // The user center is shown through the view manager's agreement view, chosen by the
        // USER_CENTER constant, rather than through Q1Sdk.
        ObjectPoolController.getViewManager().showAgreement(CommConstants.USER_CENTER);
    }


    public static void switchAccount() {
        Q1Sdk.sharedInstance().switchAccount();
    }


    public static void register() {
        Q1Sdk.sharedInstance().register();
    }


    public static void logout() {
        Q1Sdk.sharedInstance().logout();
    }


    public static void pay(PayParams payParams) {
        Q1Sdk.sharedInstance().pay(payParams);
    }


    public static void openLink(String link, boolean fullScreen) {
        Q1Sdk.sharedInstance().openLink(link, fullScreen);
    }


    public static int getIdAuth() {
        return Q1Sdk.sharedInstance().getIdAuth();
    }


    public static boolean shouldShowChannelPrivacyPolicy() {
        return Q1Sdk.sharedInstance().shouldShowChannelPrivacyPolicy();
    }


    public static void showChannelPrivacyPolicy(final PrivacyPolicyCallback callback) {
        Q1Sdk.sharedInstance().showChannelPrivacyPolicy(callback);
    }


    /**
     * Opens the app's details screen in the system settings; its result comes back with requestCode.
     */
    public static void openPermissionSetting(int requestCode) {
        // The activity is fetched from Q1Sdk at call time; a package Uri built from its own
        // package name makes the settings app open this app's details page.
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        // The result returns to that activity's onActivityResult with requestCode, which the host
        // can pass on through onActivityResult above.
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
    }


    public static void authentication() {
        // Identity verification is started by the user manager from ObjectPoolController, not by
        // Q1Sdk.
        ObjectPoolController.getUserManager().authId();
    }


    public static void showPrivacyPolicyView() {
        Q1Sdk.sharedInstance().showPrivacyPolicyView();
    }


    public static Q1Configuration getConfiguration() {
        return Q1Sdk.sharedInstance().getConfiguration();
    }


    public static boolean isSimulator() {
        return Q1Sdk.sharedInstance().isSimulator();
    }


    public static void setEnvironment(int environment) {
        Q1Sdk.sharedInstance().setEnvironment(environment);
    }


    public static void setRadidAndRsid(String radid, String rsid) {
        Q1Sdk.sharedInstance().setRadidAndRsid(radid, rsid);
    }


    /////////////////埋点上报接口//////////////////


    public static void trackUpdateBegin(String content) {
        // The update, login, role, custom and pay tracking methods all hand their arguments
        // unchanged to the Reporter singleton.
        Reporter.getInstance().trackUpdateBegin(content);
    }


    public static void trackUpdateEnd(String content) {
        Reporter.getInstance().trackUpdateEnd(content);
    }


    public static void trackUpdateError(String content) {
        Reporter.getInstance().trackUpdateError(content);
    }


    public static void trackUserLogin(EventParams eventParams) {
        Reporter.getInstance().trackUserLogin(eventParams);
    }


    public static void trackUserLoginError(EventParams eventParams) {
        Reporter.getInstance().trackUserLoginError(eventParams);
    }


    public static void trackSelectServer(EventParams eventParams) {
        Reporter.getInstance().trackSelectServer(eventParams);
    }


    public static void trackCreateRole(EventParams eventParams) {
        Reporter.getInstance().trackCreateRole(eventParams);
    }


    public static void trackSdkLogin(EventParams eventParams) {
        Reporter.getInstance().trackSdkLogin(eventParams);
    }


    public static void trackSdkLoginError(EventParams eventParams) {
        Reporter.getInstance().trackSdkLoginError(eventParams);
    }


    public static void trackRoleLogin(EventParams eventParams) {
        Reporter.getInstance().trackRoleLogin(eventParams);
    }


    public static void trackRoleLoginError(EventParams eventParams) {
        Reporter.getInstance().trackRoleLoginError(eventParams);
    }


    public static void trackLevelUp(EventParams eventParams) {
        Reporter.getInstance().trackLevelUp(eventParams);
    }


    public static void trackStartEvent(EventParams eventParams) {
        Reporter.getInstance().trackStartEvent(eventParams);
    }


    public static void trackUserEvent(EventParams eventParams) {
        Reporter.getInstance().trackUserEvent(eventParams);
    }


    public static void trackEvent(String eventName, String jsonObj) {
        // Free-form event: the properties travel as a JSON string to Reporter.track, the same call
        // ReportDataHelper.track makes.
        Reporter.getInstance().track(eventName, jsonObj);
    }


    public static void trackPayBegin(EventParams eventParams) {
        Reporter.getInstance().trackPayBegin(eventParams);
    }


    public static void trackPayEnd(EventParams eventParams) {
        Reporter.getInstance().trackPayEnd(eventParams);
    }


    public static void trackPayCancel(EventParams eventParams) {
        Reporter.getInstance().trackPayCancel(eventParams);
    }


    public static void trackPayError(EventParams eventParams) {
        Reporter.getInstance().trackPayError(eventParams);
    }


    /////////////////权限申请//////////////////


    public static void requestSdcardPermissionIfNeed(final PermissionCallback callback) {
        // When the permission is already held the callback runs at once on the calling thread and
        // no request is made.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.onPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Only this one permission is requested, so the lists given to the inner callback are
            // ignored and each outcome is reported with the fixed permission name.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new InnerPermissionCallback() {
                @Override
                public void onPermissionGranted(List<String> grantedPermissions) {
                    callback.onPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    callback.onPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }

                @Override
                public void onPermissionDeniedPermanently(List<String> deniedPermissions) {
                    // Kept apart from onPermissionDenied, so the caller can tell a permanent
                    // refusal from one that may be asked again.
                    callback.onPermissionDeniedPermanently(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
        }
    }


    /**
     * Same check-then-request pattern as the storage helper above, for RECORD_AUDIO.
     */
    public static void requestRecordPermissionIfNeed(final PermissionCallback callback) {
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            callback.onPermissionGranted(Manifest.permission.RECORD_AUDIO);
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new InnerPermissionCallback() {
                @Override
                public void onPermissionGranted(List<String> grantedPermissions) {
                    callback.onPermissionGranted(Manifest.permission.RECORD_AUDIO);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    callback.onPermissionDenied(Manifest.permission.RECORD_AUDIO);

                }

                @Override
                public void onPermissionDeniedPermanently(List<String> deniedPermissions) {
                    callback.onPermissionDeniedPermanently(Manifest.permission.RECORD_AUDIO);
                }
            });
        }
    }


    /**
     * Same pattern for READ_PHONE_STATE: immediate grant when held, otherwise one request whose
     * outcome is reported under that name.
     */
    public static void requestReadPhoneStatePermissionIfNeed(final PermissionCallback callback) {
        if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            callback.onPermissionGranted(Manifest.permission.READ_PHONE_STATE);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, new InnerPermissionCallback() {
                @Override
                public void onPermissionGranted(List<String> grantedPermissions) {
                    callback.onPermissionGranted(Manifest.permission.READ_PHONE_STATE);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    callback.onPermissionDenied(Manifest.permission.READ_PHONE_STATE);

                }

                @Override
                public void onPermissionDeniedPermanently(List<String> deniedPermissions) {
                    callback.onPermissionDeniedPermanently(Manifest.permission.READ_PHONE_STATE);
                }
            });
        }
    }


    /**
     * Same pattern for CAMERA; as in the other helpers, a held permission never triggers a
     * request.
     */
    public static void requestCameraPermissionIfNeed(final PermissionCallback callback) {
        if (hasPermission(Manifest.permission.CAMERA)) {
            callback.onPermissionGranted(Manifest.permission.CAMERA);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, new InnerPermissionCallback() {
                @Override
                public void onPermissionGranted(List<String> grantedPermissions) {
                    callback.onPermissionGranted(Manifest.permission.CAMERA);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    callback.onPermissionDenied(Manifest.permission.CAMERA);

                }

                @Override
                public void onPermissionDeniedPermanently(List<String> deniedPermissions) {
                    callback.onPermissionDeniedPermanently(Manifest.permission.CAMERA);
                }
            });
        }
    }
}
