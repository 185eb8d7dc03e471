/*
 * Gathers device, network, locale and app facts for the SDK and builds the payment page URL from
 * them. Device ids come from ObjectPoolController's device and channel services, app ids come from
 * Q1MetaUtils, and package, connectivity and location data come from Android system services
 * reached through Q1Sdk's application context. Methods gated by a permission check return a
 * neutral value when it is not granted: connected returns true, connectionType returns "" and
 * location returns "0,0".
 */
package com.q1.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.q1.common.util.DigestUtils;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.http.Router;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Q1Utils {
    public static String generatePaymentUrl(PayParams data) {
        StringBuilder sb = new StringBuilder();
        String channelParam = "";
        // Each installed payment app adds its own flag: with both apps present channelParam is
        // "&supportAlipay=1&weixin=1", and with neither it stays empty.
        if (supportAlipay()) {
            channelParam += "&supportAlipay=1";
        }
        if (supportWechat()) {
            channelParam += "&weixin=1";
        }

        // channelParam follows OrderSign with no separator of its own, because each flag already
        // begins with '&'. Only gamename arrives URL-encoded (from getApplicationName); the other
        // values are inserted as they are. Locale.CHINA fixes how %d renders serverId.
        sb.append(String.format(Locale.CHINA,
                "%s?UserID=%s&money=%s&GameID=%s&serverid=%d&OrderItem=%s&OrderNO=%s&OrderSign=%s%s&uuid=%s&pid=%s&os=%s&gamename=%s",
                Router.getHost(Router.Cmd.FREE), data.userId, data.money, Q1MetaUtils.appId(), data.serverId, data.orderItem,
                data.orderNo, data.orderSign, channelParam, uuid(), Q1MetaUtils.pid(), getOs(), getApplicationName()
        ));

        return sb.toString();
    }

    public static void addUserAgent(WebView webView) {
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends "; Q1SDK/" plus getVersion to the WebView's current agent string, so calling it
        // twice on the same WebView appends the suffix twice.
        userAgent += "; Q1SDK/" + getVersion();
        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * <p>
     * 判断是否安装支付宝
     *
     * @return true 为已经安装
     */
    public static boolean supportAlipay() {
        return packageInstalled("com.eg.android.AlipayGphone");
    }

    /**
     * <p>
     * 判断是否安装微信
     *
     * @return true 为已经安装
     */
    public static boolean supportWechat() {
        return packageInstalled("com.tencent.mm");
    }

    public static boolean packageInstalled(String packageName) {
        // Returns true on the first case-insensitive name match, and false only after the whole
        // installed list has been scanned.
        List<PackageInfo> pinfo = Q1Sdk.sharedInstance().getApplicationContext().getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : pinfo) {
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean connected() {
        boolean permission = Q1PlatformSDK.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        // Without ACCESS_NETWORK_STATE the state cannot be queried, so the device is treated as
        // online.
        if (!permission) {
            return true;
        }

        Context context = Q1Sdk.sharedInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, or one that is not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * 获得当前时区
     *
     * @return eg:+8
     */
    public static String timezone() {
        Calendar cal = Calendar.getInstance();
        int rawOffset = cal.getTimeZone().getRawOffset();
        // Only the raw offset is read, so daylight saving is ignored, and integer division
        // truncates toward zero: +08:00 gives "+8", -05:00 gives "-5", +05:30 gives "+5" and UTC
        // gives "0" with no plus sign.
        int result = rawOffset / 1000 / 3600;
        return result > 0 ? "+" + result : result + "";
    }

    public static String appLogKey() {
        return Q1Sdk.sharedInstance().isDebug() ?
                "12345678" :
                "YOUR_APP_LOG_KEY";
    }

    /**
     * 获取网络类型 4G还是wifi
     *
     * @return 网络类型名称
     */
    @SuppressLint("MissingPermission")
    public static String connectionType() {
        boolean permission = Q1PlatformSDK.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (!permission) {
            return "";
        }

        String netWorkType = "";
        ConnectivityManager manager = (ConnectivityManager) Q1Sdk.sharedInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            @SuppressLint("MissingPermission") NetworkInfo info = manager.getActiveNetworkInfo();
            // Every available network other than Wi-Fi is reported as "4G", whatever its actual
            // type; when no network is available the result is "".
            if (info != null && info.isAvailable()) {
                netWorkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "4G";
            }
        } catch (Exception | Error e) {
            netWorkType = "";
        }
        return netWorkType;
    }

    public static String uuid() {
        return ObjectPoolController.getDeviceManager().getUuid();
    }

    public static String imei() {
        return ObjectPoolController.getDeviceManager().getImei();
    }

    public static String imeiMD5() {
        return DigestUtils.getMD5(imei());
    }

    public static String androidId() {
        return ObjectPoolController.getDeviceService().getAndroidId();
    }

    public static String oaid() {
        return ObjectPoolController.getDeviceManager().getOaidSync();
    }

    /**
     * 获取语言
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Builds language_country, for example "en_US", which URL-encoding leaves unchanged; if
        // encoding fails the method returns "".
        String language = locale.getLanguage() + "_" + locale.getCountry();

        try {
            language = URLEncoder.encode(language, "UTF-8");
        } catch (Exception e) {
            language = "";
        }

        return language;
    }

    public static String getLocalMac() {
        return ObjectPoolController.getDeviceService().getLocalMac();
    }

    @SuppressLint("DefaultLocale")
    public static String getIpAddress(boolean useIPv4) {
        return ObjectPoolController.getDeviceService().getIpAddress(useIPv4);
    }

    @SuppressLint("MissingPermission")
    public static String location() {
        String result = "0,0";
        // Produces four decimal places and at least one integer digit, so 39.904211 is formatted
        // as "39.9042".
        DecimalFormat df = new DecimalFormat("#####0.0000");
        //Criteria用于设置查找Provider的规则
        boolean permission = Q1PlatformSDK.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only the coarse location permission is checked; without it the default "0,0" is
        // returned.
        if (!permission) {
            return result;
        }
        Criteria criteria = new Criteria();
        //设置定位精确度  Criteria.ACCURACY_COARSE代表比较模糊   Criteria.ACCURACY_FINE代表比较精细
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //不要求海拔和方位信息
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        try {
            LocationManager locationManager = (LocationManager) Q1Sdk.sharedInstance().getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);

            //返回最符合上述条件的Location Provider
            String provider = locationManager.getBestProvider(criteria, true);

            // Reads only the cached last fix and makes no new location request, so a device with
            // no cached fix returns null here and the result stays "0,0".
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                double latitude = location.getLatitude(); //纬度
                double longitude = location.getLongitude(); //经度
                result = df.format(latitude) + "," + df.format(longitude);
            }
        } catch (Exception | Error ignored) {
        }

        return result;
    }


    public static String getUserId() {
        // Delegates to Q1SpUtils.getUserId, which returns null.
        return Q1SpUtils.getUserId();
    }

    public static String getPid() {
        return Q1MetaUtils.pid();
    }

    public static String getAppId() {
        return Q1MetaUtils.appId();
    }

    public static String getOaid() {
        return ObjectPoolController.getDeviceManager().getOaidSync();
    }

    public static String phoneNumber() {
        return ObjectPoolController.getDeviceService().getPhoneNumber();
    }

    public static String getApplicationName() {
        Context context = Q1Sdk.sharedInstance().getApplicationContext();
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        String applicationName = "";
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // If the lookup fails, the stack trace is printed and the empty name is kept, which
            // then encodes to "".
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Encoded for use as the gamename query value; URLEncoder turns spaces into '+'.
            applicationName = URLEncoder.encode(applicationName, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        return applicationName;
    }

    public static boolean isSimulator() {
        return ObjectPoolController.getDeviceService().isSimulator();
    }

    public static String getLogCachePath() {
        Context context = Q1Sdk.sharedInstance().getApplicationContext();
        File cacheDir = context.getCacheDir();
        File cacheFile = new File(cacheDir, "log.cache");
        // Points to log.cache under the app's internal cache directory, the path Q1LogUtils gives
        // its logger for disk caching.
        return cacheFile.getAbsolutePath();
    }


    public static String rsid() {
        return ObjectPoolController.getChannelService().getRsid();
    }

    public static String radid() {
        return ObjectPoolController.getChannelService().getRadid();
    }


    /**
     * Declared as Object but always returns the string "Android", which String.format renders
     * through %s.
     */
    public static Object getOs() {
        return "Android";
    }

    public static String getVersion() {
        return "2.0.14-channel";
    }
}
