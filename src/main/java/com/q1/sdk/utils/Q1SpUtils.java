/*
 * Persists login, privacy-consent, device and channel state through SpUtils under fixed
 * "q1_"-prefixed keys, with each getter paired with a saver on the same key. Defaults differ per
 * key: the start count begins at 1, the login type at 0 and the channel privacy flag at true.
 * getUserId reads no storage and returns null.
 */
package com.q1.sdk.utils;

import com.q1.common.util.SpUtils;

public class Q1SpUtils {
    //用户首次是否同意过了
    public static boolean hasAgreePrivacyPolicy() {
        return SpUtils.getBoolean("q1_pri_policy");
    }

    public static void saveAgreePrivacyPolicy(boolean isAgree) {
        SpUtils.putBoolean("q1_pri_policy", isAgree);
    }

    public static String getOaid() {
        return SpUtils.getString("q1_oaid");
    }

    public static void saveOaid(String oaid) {
        SpUtils.putString("q1_oaid", oaid);
    }

    public static int getStartNum() {
        // The default of 1 means the first launch reads 1 before any increment has been stored.
        return SpUtils.getInt("q1_start_num", 1);
    }

    public static void incrementStartNum() {
        // Reads the current count and stores it plus one: starting from the default, the first
        // call stores 2 and the next stores 3.
        SpUtils.putInt("q1_start_num", getStartNum() + 1);
    }

    public static void saveAccessToken(String accessToken) {
        SpUtils.putString("q1_access_token", accessToken);
    }

    public static void saveRefreshToken(String refreshToken) {
        SpUtils.putString("q1_refresh_token", refreshToken);
    }

    public static String getAccessToken() {
        return SpUtils.getString("q1_access_token");
    }

    public static String getRefreshToken() {
        return SpUtils.getString("q1_refresh_token");
    }

    public static String getUserId(){ return null; }

    public static void savePhone(String phone) {
        SpUtils.putString("q1_save_phone", phone);
    }

    public static String getSavePhone() {
        return SpUtils.getString("q1_save_phone");
    }

    public static void saveLoginType(int loginType) {
        SpUtils.putInt("q1_save_login_type", loginType);
    }

    public static int getLoginType() {
        // 0 is returned when no login type has been saved.
        return SpUtils.getInt("q1_save_login_type", 0);
    }

    public static String getRadid() {
        return SpUtils.getString("q1_radid");
    }

    public static String getRsid() {
        return SpUtils.getString("q1_rsid");
    }

    public static void saveRadid(String radid) {
        SpUtils.putString("q1_radid", radid);
    }

    public static void saveRsid(String rsid) {
        SpUtils.putString("q1_rsid", rsid);
    }

    public static boolean shouldShowChannelPrivacyPolicy (){
        // Defaults to true, so the channel privacy policy keeps showing until
        // saveShouldShowChannelPriPolicy(false) is stored.
        return SpUtils.getBoolean("q1_channel_pri_policy",true);
    }

    public static void saveShouldShowChannelPriPolicy(boolean isShow) {
        SpUtils.putBoolean("q1_channel_pri_policy", isShow);
    }

}
