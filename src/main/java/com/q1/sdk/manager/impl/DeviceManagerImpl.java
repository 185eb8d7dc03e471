/*
 * Supplies device identifiers to the SDK, each cached in memory and backed by persistent storage.
 * The OAID is read from saved preferences first and fetched once in the background through
 * DeviceService, which saves and reports a changed value. The UUID falls back from memory to
 * SpUtils, then to a hidden file on external storage, and is finally derived from the Android id
 * or generated randomly. The IMEI falls back from memory to SpUtils to DeviceService. New values
 * are written to external storage when write permission is held, and a new OAID or IMEI triggers
 * Reporter.adCheck.
 */
package com.q1.sdk.manager.impl;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import bolts.Task;

import com.q1.common.util.FileIOUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.service.DeviceService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DeviceManagerImpl implements DeviceManager {

    public static final String TAG = "DeviceManager";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_IMEI = "imei";

    /**
     * Built during class initialization from the current activity's package name, so Q1Sdk must
     * already hold an activity when this class is first loaded; the leading dot makes the file
     * hidden in the external storage root.
     */
    private static final String DEVICE_UUID_FILE_NAME = "." +
            Q1Sdk.sharedInstance().getActivity().getPackageName()
            + ".q1devid";
    private static final String DEVICE_IMEI_FILE_NAME = "." +
            Q1Sdk.sharedInstance().getActivity().getPackageName()
            + ".q1imei";


    private String mUUid;
    private String mImei;
    private DeviceService mDeviceService = ObjectPoolController.getDeviceService();
    /**
     * Volatile because the background OAID callback writes it while callers of getOaidSync read
     * it.
     */
    private volatile String mOaid;
    /**
     * Set only after a background fetch has been scheduled; if scheduling throws, it stays false
     * and the next getOaidSync call tries again.
     */
    private volatile boolean hasRequest = false;

    @Override
    public boolean isSimulator() {
        return mDeviceService.isSimulator();
    }

    @Override
    public String getOaidSync() {
        // Returns at once with what is known, which may be empty on first run; a fresh value
        // arrives later through the callback.
        if (TextUtils.isEmpty(mOaid)) {

            mOaid = Q1SpUtils.getOaid();
        }

        if (hasRequest) {
            return mOaid;
        }
        try {
            getOaidAsync();
            hasRequest = true;
        } catch (Exception | Error e) {

        }
        return mOaid;
    }


    public void getOaidAsync() {
        Q1LogUtils.d("----------- getOaidAsync -----------");

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Waits one second on the background thread before asking DeviceService for the
                // OAID.
                Thread.sleep(1000);
                getOaidAsyncInternal();
                return null;
            }
        });
    }

    private void getOaidAsyncInternal() {
        mDeviceService.getOaidAsync(new InnerCallback<String>() {
            @Override
            public void onSuccess(String oaid, String message) {
                if (TextUtils.isEmpty(oaid)) {
                    return;
                }

                // Only a new, non-empty value is saved and reported.
                if (TextUtils.equals(mOaid, oaid)) {
                    return;
                }

                Q1LogUtils.d("get oaid succeed: " + oaid);
                Q1SpUtils.saveOaid(oaid);
                mOaid = oaid;
                Reporter.getInstance().adCheck();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }


    @Override
    public String getUuid() {

        // A value already in memory is rewritten to the external file on every call, so the file
        // comes back if it was deleted.
        if (!TextUtils.isEmpty(mUUid)) {
            saveToSD(mUUid, DEVICE_UUID_FILE_NAME);
            return mUUid;
        }
        // A value found in preferences is returned without writing the external file.
        mUUid = SpUtils.getString(PREFS_DEVICE_ID);
        if (!TextUtils.isEmpty(mUUid)) {
            return mUUid;
        }

        // 本地没有保存时，尝试从sdcard恢复
        mUUid = recoverFromSdcard();
        if (!TextUtils.isEmpty(mUUid)) {
            SpUtils.putString(PREFS_DEVICE_ID, mUUid);
            return mUUid;
        }

        if (TextUtils.isEmpty(mUUid)) {
            String androidId = mDeviceService.getAndroidId();
            if (TextUtils.isEmpty(androidId)) {
                // Without an Android id the result is random and stays stable only through the
                // saved copies; with one, nameUUIDFromBytes yields the same UUID for the same id
                // every time.
                mUUid = UUID.randomUUID().toString();
            } else {
                mUUid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            }
        }
        SpUtils.putString(PREFS_DEVICE_ID, mUUid);
        saveToSD(mUUid, DEVICE_UUID_FILE_NAME);
        return mUUid;
    }


    @Override
    public String getImei() {
        if (!TextUtils.isEmpty(mImei)) {
            return mImei;
        }

        if (TextUtils.isEmpty(mImei)) {
            mImei = SpUtils.getString(PREFS_IMEI);
        }

        if (!TextUtils.isEmpty(mImei)) {
            return mImei;
        }

        // Reached only when neither memory nor preferences hold a value; an empty result from
        // DeviceService returns that empty cached value.
        String imei = mDeviceService.getImei();
        if (TextUtils.isEmpty(imei)) {
            return mImei;
        }
        if (mImei.equals(imei)) {
            return mImei;
        }
        mImei = imei;
        SpUtils.putString(PREFS_IMEI, mImei);


        // 延迟500毫秒执行
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // adCheck runs 500 ms later on a background thread, after the new IMEI is already
                // in preferences.
                Thread.sleep(500);
                Reporter.getInstance().adCheck();
                return null;
            }
        });

        saveToSD(mImei, DEVICE_IMEI_FILE_NAME);
        return mImei;
    }

    @Override
    public void exit() {
        try {
            Q1Sdk.sharedInstance().getActivity().finish();
            Runtime.getRuntime().exit(0);
            System.exit(0);
        } catch (Exception | Error e) {
        }
    }


    /**
     * Returns an empty string without read permission, which getUuid treats as not found.
     */
    private String recoverFromSdcard() {
        String uuid = "";
        if (Q1Sdk.sharedInstance().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            uuid = FileIOUtils.readString(new File(Environment.getExternalStorageDirectory(), DEVICE_UUID_FILE_NAME).getAbsolutePath());
        }
        return uuid;
    }

    private void saveToSD(String value, String fileName) {
        if (!Q1Sdk.sharedInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdDir, fileName);
        FileIOUtils.writeString(file, value);
    }

}
