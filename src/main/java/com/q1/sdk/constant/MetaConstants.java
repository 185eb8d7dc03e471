/*
 * Key names for channel configuration values: app id and key, debug flag, channel ids and
 * analytics endpoints. The casing differs between keys (Q1_Pid versus Q1_APPID), so each must be
 * matched exactly as written.
 */
package com.q1.sdk.constant;

/**
 * 渠道配置信息key
 */
public class MetaConstants {
    public static final String KEY_APPID = "Q1_APPID";
    public static final String KEY_APPKEY = "Q1_APPKEY";
    public static final String KEY_DEBUG = "Q1_DEBUG";
    public static final String KEY_PID = "Q1_Pid";
    public static final String KEY_PUID = "Q1_Puid";
    public static final String KEY_RADID = "Q1_Radid";
    public static final String KEY_RSID = "Q1_Rsid";
    public static final String KEY_SENSORS_SERVER_URL = "Q1_SENSORS_SERVER_URL";
    public static final String KEY_THINKING_APPID = "Q1_THINKING_APPID";
    public static final String KEY_THINKING_URL = "Q1_THINKING_URL";
    public static final String KEY_TOUTIAO_APPID = "Q1_TOUTIAO_APPID";
}
