/*
 * Reads SDK settings from the app's metadata through MetaUtils, keyed by MetaConstants, and turns
 * numeric ids into strings. appKey switches to the debug key whenever Q1Sdk reports debug mode.
 */
package com.q1.sdk.utils;

import com.q1.common.util.MetaUtils;
import com.q1.sdk.constant.MetaConstants;
import com.q1.sdk.core.Q1Sdk;

public class Q1MetaUtils {
    public static String debugKey() {
        return MetaUtils.getString(MetaConstants.KEY_DEBUG);
    }

    public static String appKey() {
        if (Q1Sdk.sharedInstance().isDebug()) {
            return debugKey();
        }

        return MetaUtils.getString(MetaConstants.KEY_APPKEY);
    }

    public static String thinkingAppId() {
        return MetaUtils.getString(MetaConstants.KEY_THINKING_APPID, "");
    }

    public static String thinkingServerUrl() {
        return MetaUtils.getString(MetaConstants.KEY_THINKING_URL, "");
    }

    public static String appId() {
        int id = MetaUtils.getInt(MetaConstants.KEY_APPID, 0);
        // A missing or zero id becomes "" rather than "0", so query strings built from it carry an
        // empty value; 1234 becomes "1234".
        return id == 0 ? "" : id + "";
    }

    public static String pid() {
        int id = MetaUtils.getInt(MetaConstants.KEY_PID, 0);
        return id == 0 ? "" : id + "";
    }

    public static int puid() {
        return MetaUtils.getInt(MetaConstants.KEY_PUID);
    }

    public static String radid() {
        return MetaUtils.getString(MetaConstants.KEY_RADID);
    }

    public static String rsid() {
        return MetaUtils.getString(MetaConstants.KEY_RSID);
    }

    public static String sensorsServerUrl() {
        return MetaUtils.getString(MetaConstants.KEY_SENSORS_SERVER_URL);
    }

    public static String toutiaoAppId() {
        // Here -1 marks an absent id instead of 0, so a stored id of 0 is returned as "0".
        int id = MetaUtils.getInt(MetaConstants.KEY_TOUTIAO_APPID, -1);
        return id == -1 ? "" : id + "";
    }
}
