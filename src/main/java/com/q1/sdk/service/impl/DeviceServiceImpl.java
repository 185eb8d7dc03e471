/*
 * Collects device identifiers and facts about the environment from Android system services, each
 * reached through the application context of Q1Sdk.sharedInstance(). Most getters catch both
 * Exception and Error and return a default (an empty string, null or false), so a missing
 * permission or an unavailable API gives that default. The OAID arrives asynchronously through
 * MdidAdapter and is passed to the caller's InnerCallback. Emulator detection reads a system
 * property by reflection and then scans the installed packages.
 */
package com.q1.sdk.service.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.q1.sdk.adapter.MdidAdapter;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.service.DeviceService;
import com.q1.sdk.utils.Q1LogUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceServiceImpl implements DeviceService {

    public static final String TAG = "DeviceService";

    // Package names whose presence among the installed apps makes isSimulator return true.
    // compareSimulator matches them by exact string equality.
    private String[] mSimulators = new String[]{
            "com.mumu.launcher",
            "com.mumu.store",
            "com.android.launcher3",
            "com.svox.pico",
            "com.microvirt.launcher2",
            "com.bluestacks.home"
    };

    @Override
    public String getImei() {
        // Starts empty and is replaced by the result of getDeviceId, which may itself be null. A
        // thrown SecurityException or any Error leaves the empty string.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) Q1Sdk.sharedInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception | Error e) {
            // ignore
        }
        return deviceId;
    }

    @Override
    public void getOaidAsync(final InnerCallback<String> callback) {
        // Success is reported only from OnIdsAvalid, which passes on the oaid and drops vaid and
        // aaid. Exceptions or Errors thrown during construction or getDeviceIds go to onFailure
        // with code -1.
        Context context = Q1Sdk.sharedInstance().getApplicationContext();
        try {
            MdidAdapter mdidAdapter = new MdidAdapter(new MdidAdapter.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid, String vaid, String aaid) {
                    Q1LogUtils.d("get oaid succeed, oaid = [" + oaid + "]");
                    callback.onSuccess(oaid, "");
                }
            });

            mdidAdapter.getDeviceIds(context);

        } catch (Exception ex) {
            Q1LogUtils.d("Cannot get oaid," + ex.getMessage());
            callback.onFailure(-1, ex.getMessage());
        } catch (Error err) {
            Q1LogUtils.d("Cannot get oaid," + err.getMessage());
            callback.onFailure(-1, err.getMessage());
        }
    }

    @Override
    public String getAndroidId() {
        String androidId = null;
        Context context = Q1Sdk.sharedInstance().getApplicationContext();
        try {
            // First tries Settings.System with the Secure key and falls back to Settings.Secure
            // when that result is empty or the call throws. A null or empty id comes back only
            // when both lookups give nothing.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            System.out.println(e);
        } catch (Error err) {
            // ignore
        }

        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception | Error e) {
            // ignore
        }
        return androidId;
    }

    private List<PackageInfo> getPackageInfoList() {
        try {
            Context context = Q1Sdk.sharedInstance().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        } catch (Exception | Error e) {
            // A failed query returns null rather than an empty list; isSimulator treats both the
            // same way.
            return null;
        }
    }

    @Override
    public boolean isSimulator() {
        // ro.kernel.qemu is "1" on qemu based emulators
        try {
            // Calls the hidden SystemProperties.get through reflection. Passing the class as the
            // receiver works because get is static and invoke ignores the receiver for static
            // methods. Any reflection failure falls through to the package scan.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String emulatorInfo = (String) method.invoke(clazz, "ro.kernel.qemu");
            if ("1".equals(emulatorInfo)) {
                return true;
            }
        } catch (Exception ignore) {

        }

        List<PackageInfo> packageInfoList = getPackageInfoList();
        // A null or empty package list, as after a failed query, counts as a real device.
        if (packageInfoList == null || packageInfoList.size() == 0) {
            return false;
        }
        for (PackageInfo packageInfo : packageInfoList) {
            if (compareSimulator(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    private boolean compareSimulator(String packageName) {
        // Empty or null package names never match.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (String str : mSimulators) {
            if (str.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getAppVersion() {
        String version = "";
        try {
            Context context = Q1Sdk.sharedInstance().getApplicationContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null. If the package lookup throws, the empty string is returned.
            version = info.versionName;
        } catch (Exception | Error e) {
            // ignore
        }
        return version;
    }

    @Override
    public String getLocalMac() {
        String mac = "";
        try {
            WifiManager manager = (WifiManager) Q1Sdk.sharedInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                // Stays empty when there is no connection info or the call throws; otherwise it
                // holds whatever getMacAddress returns.
                mac = info.getMacAddress();
            }
        } catch (Exception | Error e) {
            // ignore
        }
        return mac;
    }

    @Override
    public String getIpAddress(boolean useIpv4) {
        String ipAddress = "";
        try {
            // Walks every interface and address in enumeration order and returns the first
            // non-loopback address of the requested family, so with several interfaces the result
            // depends on that order.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Only the presence of ':' decides the family: an address string without
                        // one counts as IPv4.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIpv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // IPv6 results are cut before the '%' zone marker and upper-cased.
                                // If nothing matches, or the enumeration throws, the empty string
                                // is returned.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception | Error ex) {
        }
        return ipAddress;
    }

    @Override
    public String getPhoneNumber() {
        // Always returns the empty string, without any telephony lookup.
        return "";
    }

    @Override
    public String getSdkVersion() {
        // Returns a fixed literal rather than anything read from the package manager as
        // getAppVersion does.
        return "2.0.14-channel";
    }

}
