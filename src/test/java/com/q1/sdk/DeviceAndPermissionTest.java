/*
 * Robolectric tests of the SDK's permission requests, device ids and channel ids, made as a game
 * would call them. setUp starts StandInServer, initialises the SDK on a fresh activity with
 * ReportingTest's config, and clears both the printed lines and the server's app logs. Permission
 * tests read what the activity asked the system for through asked, then feed a result back through
 * answer, just as a game's activity would hand it on. mInner and mSingle write each outcome into
 * mAnswers, so both the outcomes and their order can be checked. Device and channel tests reset
 * DeviceManager fields and preferences directly and read the reports through
 * ReportingTest.lastLog.
 */
package com.q1.sdk;

import static com.q1.sdk.ReportingTest.lastLog;
import static demo.AppRun.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandIn;
import standin.StandInServer;

/** Permissions, device ids and channel ids of com.q1.sdk, as a game calls Q1PlatformSDK. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String RECORD = Manifest.permission.RECORD_AUDIO;
    private static final String SDCARD = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private StandInServer mServer;
    private Activity mActivity;
    /**
     * Outcomes as text in arrival order, e.g. "granted [android.permission.CAMERA]" from the list
     * callback or "granted android.permission.CAMERA" from the single one.
     */
    private final List<String> mAnswers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Q1PlatformSDK.init(mActivity, ReportingTest.config());
        settle();
        StandIn.lines.clear();
        // Clearing appLogs means lastLog finds only reports sent during the test.
        mServer.appLogs.clear();
    }

    /**
     * Receives the list form of each outcome: lists of permissions, or null when nothing needed
     * asking.
     */
    private final InnerPermissionCallback mInner = new InnerPermissionCallback() {
        @Override
        public void onPermissionGranted(List<String> permissions) {
            mAnswers.add("granted " + permissions);
        }

        @Override
        public void onPermissionDenied(List<String> permissions) {
            mAnswers.add("denied " + permissions);
        }

        @Override
        public void onPermissionDeniedPermanently(List<String> permissions) {
            mAnswers.add("permanently " + permissions);
        }
    };

    /**
     * Receives the single-permission form used by the requestXxxPermissionIfNeed helpers.
     */
    private final PermissionCallback mSingle = new PermissionCallback() {
        @Override
        public void onPermissionGranted(String permission) {
            mAnswers.add("granted " + permission);
        }

        @Override
        public void onPermissionDenied(String permission) {
            mAnswers.add("denied " + permission);
        }

        @Override
        public void onPermissionDeniedPermanently(String permission) {
            mAnswers.add("permanently " + permission);
        }
    };

    /** What the system's dialog asked for last. */
    private String[] asked() {
        // Each request goes out with request code 1024, and asked fails the test on any other
        // code.
        assertEquals(1024, shadowOf(mActivity).getLastRequestedPermission().requestCode);
        return shadowOf(mActivity).getLastRequestedPermission().requestedPermissions;
    }

    /** The system's dialog answers (the activity waits no more) and the game's activity hands the result on. */
    private void answer(String[] permissions, int... results) {
        // Activity does not pass on a new permission request while mHasCurrentPermissionsRequest
        // is set, so clearing it lets the next request reach the shadow.
        ReflectionHelpers.setField(mActivity, "mHasCurrentPermissionsRequest", false);
        // The same code 1024 the request used; the results use PackageManager's values, 0 for
        // granted and -1 for denied.
        Q1PlatformSDK.onRequestPermissionsResult(1024, permissions, results);
    }

    /** A denial the user may be asked again about (else it is for good). */
    private static void mayAskAgain(String permission) {
        // With shouldShowRequestPermissionRationale true, a denial is an ordinary one; left false,
        // the SDK reports it as permanent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }

    @Test
    public void requestPermissionsAsksForWhatIsNotHeldAndHandsOnTheResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        assertTrue(Q1PlatformSDK.hasPermission(CAMERA));
        // hasPermission holds only when every named permission is granted.
        assertFalse(Q1PlatformSDK.hasPermission(CAMERA, RECORD));
        Q1PlatformSDK.requestPermissions(new String[]{CAMERA, RECORD}, mInner);
        // Only RECORD, the one not yet held, is put to the system.
        assertArrayEquals(new String[]{RECORD}, asked());
        // Nothing reaches the callback until the result comes back.
        assertTrue(mAnswers.isEmpty());
        answer(new String[]{RECORD}, 0);
        assertEquals(Arrays.asList("granted [" + RECORD + "]"), mAnswers);
    }

    @Test
    public void requestHelpersAskForTheirPermissionAndGiveEachOutcome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        Q1PlatformSDK.requestReadPhoneStatePermissionIfNeed(mSingle);
        // A permission already held is reported as granted, with no system dialog.
        assertNull(shadowOf(mActivity).getLastRequestedPermission());

        Q1PlatformSDK.requestCameraPermissionIfNeed(mSingle);
        assertArrayEquals(new String[]{CAMERA}, asked());
        // asked() is read again so the answer covers exactly what was requested.
        answer(asked(), 0);
        Q1PlatformSDK.requestRecordPermissionIfNeed(mSingle);
        assertArrayEquals(new String[]{RECORD}, asked());
        mayAskAgain(RECORD);
        answer(asked(), -1);
        Q1PlatformSDK.requestSdcardPermissionIfNeed(mSingle);
        assertArrayEquals(new String[]{SDCARD}, asked());
        // SDCARD gets no rationale flag, so its denial counts as permanent.
        answer(asked(), -1);
        assertEquals(Arrays.asList("granted " + PHONE, "granted " + CAMERA, "denied " + RECORD, "permanently " + SDCARD),
                mAnswers);
        // after a permanent denial the game opens the app's details in the system settings, for a result
        Q1PlatformSDK.openPermissionSetting(7);
        ShadowActivity.IntentForResult settings = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(7, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings intent names this app through a package: URI.
        assertEquals("package:" + mActivity.getPackageName(), settings.intent.getDataString());
    }

    @Test
    public void permissionResultsSplitIntoGrantedDeniedAndPermanentlyDenied() {
        Q1PlatformSDK.requestPermissions(new String[]{CAMERA, RECORD, SDCARD}, mInner);
        mayAskAgain(RECORD);
        // granted only when all are; the permanent denials come before the others
        answer(new String[]{CAMERA, RECORD, SDCARD}, 0, -1, -1);
        // A second and third result reach the same callback, so one request can lead to more than
        // one call.
        answer(new String[]{CAMERA, RECORD}, 0, 0);
        // an empty result (a cancelled dialog) counts as granted
        answer(new String[0]);
        assertEquals(Arrays.asList("permanently [" + SDCARD + "]", "denied [" + RECORD + "]",
                "granted [" + CAMERA + ", " + RECORD + "]", "granted []"), mAnswers);
        // all held: granted at once, with no list and no dialog
        mAnswers.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // init with another activity makes later requests go through it, which other's empty
        // request record then shows.
        Q1PlatformSDK.init(other, ReportingTest.config());
        Q1PlatformSDK.requestPermissions(new String[]{CAMERA}, mInner);
        // With everything held, the callback gets null rather than a list.
        assertEquals(Arrays.asList("granted null"), mAnswers);
        assertNull(shadowOf(other).getLastRequestedPermission());
    }

    @Test
    public void deviceIdsAndTheSimulatorCheck() {
        // the ids as a new process finds them: none in memory
        DeviceManager device = ObjectPoolController.getDeviceManager();
        ReflectionHelpers.setField(device, "mUUid", null);
        ReflectionHelpers.setField(device, "mImei", null);
        ReflectionHelpers.setField(device, "mOaid", null);
        // the uuid: made from the android id, so the same device gives the same one
        SpUtils.putString("device_id", "");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // nameUUIDFromBytes builds a name-based type 3 UUID from the bytes of the android id, so
        // the same id always gives the same uuid.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3d4".getBytes()).toString(), device.getUuid());
        // the uuid saved on the sdcard comes back when the app's own copies are gone, as after a reinstall
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, SDCARD);
        ReflectionHelpers.setField(device, "mUUid", "uuid-of-an-earlier-install");
        // This call, with mUUid set and storage permission granted, leaves that uuid on the
        // sdcard, and the call below reads it back once the memory copy and device_id are cleared.
        device.getUuid();
        ReflectionHelpers.setField(device, "mUUid", null);
        SpUtils.putString("device_id", "");
        assertEquals("uuid-of-an-earlier-install", device.getUuid());

        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        // getImei reads the telephony device id and also stores it under "imei" in SpUtils.
        assertEquals("861234567890123", device.getImei());
        assertEquals("861234567890123", SpUtils.getString("imei"));
        // the oaid: the saved one at once
        Q1SpUtils.saveOaid("saved-oaid");
        assertEquals("saved-oaid", device.getOaidSync());

        assertFalse(Q1PlatformSDK.isSimulator());
        PackageInfo emulatorHome = new PackageInfo();
        emulatorHome.packageName = "com.bluestacks.home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(emulatorHome);
        // Installing a package known as an emulator's home screen turns isSimulator to true.
        assertTrue(Q1PlatformSDK.isSimulator());
    }

    @Test
    public void channelIdsFromTheClipboardOrTheGameReachTheReports() {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("ids", "$ad02:site02$"));
        // After freshInit, the openSDK report carries both ids taken from the clipboard text.
        ReportingTest.freshInit(mActivity);
        Map<String, String> open = lastLog(mServer, "openSDK");
        assertEquals("ad02 site02", open.get("radid") + " " + open.get("rsid"));

        // Ids set by the game replace the clipboard ones in later reports, and the report is
        // signed.
        Q1PlatformSDK.setRadidAndRsid("ad01", "site01");
        Q1PlatformSDK.trackUserLogin(new EventParams.Builder().userId("u1").build());
        settle();
        Map<String, String> login = lastLog(mServer, "userLogin");
        assertEquals("ad01 site01", login.get("radid") + " " + login.get("rsid"));
        assertNotNull(login.get("sign"));
    }

    @Test
    public void radidAndRsidTextsMatchTheirPattern() {
        // Accepted: a radid and rsid between two dollar signs, split by a colon; the rsid may be
        // empty and may hold characters outside ASCII.
        for (String text : new String[]{"$ad01:site01$", "$ad-01_x.y:$", "$a:渠道1$"}) {
            assertTrue(text, MatcherUtils.matchRadidAndRsid(text));
        }
        // Rejected: no dollar signs, no closing dollar, an empty radid, a space, no colon, and a
        // radid that is too long.
        for (String text : new String[]{"ad01:site01", "$ad01:site01", "$:site01$", "$ad 01:s$", "$ad01site01$",
                "$" + new String(new char[33]).replace('\0', 'a') + ":s$"}) {
            assertFalse(text, MatcherUtils.matchRadidAndRsid(text));
        }
        // a text of another shape on the clipboard leaves the ids as they are
        Q1PlatformSDK.setRadidAndRsid("ad01", "site01");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("ids", "ad09:site09"));
        // checkClipboard is called directly, and the text that does not match leaves the ids the
        // game set.
        ObjectPoolController.getChannelService().checkClipboard(mActivity);
        assertEquals("ad01 site01", Q1Utils.radid() + " " + Q1Utils.rsid());
    }
}
