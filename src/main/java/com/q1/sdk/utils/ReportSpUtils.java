/*
 * Stores the last reported game role (id, name, level, VIP level, server id and game user id) plus
 * a first-report flag in SpUtils, so later reports can reuse them. save merges an EventParams into
 * storage, and the getters read values back, using -1 as the default for missing numbers.
 */
package com.q1.sdk.utils;

import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.entity.EventParams;

public class ReportSpUtils {
    private static final String KEY_NAME = "role_name";
    private static final String KEY_LEVEL = "role_level";
    private static final String KEY_VIP_LEVEL = "role_vip_level";
    private static final String KEY_SERVER_ID = "server_id";
    private static final String KEY_ID = "role_id";
    private static final String KEY_GAME_USER_ID = "game_user_id";
    /**
     * Public, unlike the other keys; isFirst reads 1 for it until saveFirst stores another value.
     */
    public static final String KEY_IS_FIRST = "report_is_first";

    public static void saveRoleName(String roleName) {
        SpUtils.putString(KEY_NAME, roleName);
    }

    public static void saveLevel(int level) {
        // Unlike save, this writes any value, including 0 or negatives.
        SpUtils.putInt(KEY_LEVEL, level);
    }

    public static void saveVipLevel(int vipLevel) {
        SpUtils.putInt(KEY_VIP_LEVEL, vipLevel);
    }

    public static void saveServerId(int serverId) {
        SpUtils.putInt(KEY_SERVER_ID, serverId);
    }

    public static int serverId() {
        // -1 means no server id has been stored; save never stores 0 or below, but saveServerId
        // can.
        return SpUtils.getInt(KEY_SERVER_ID, -1);
    }

    public static int vipLevel() {
        return SpUtils.getInt(KEY_VIP_LEVEL, -1);
    }

    public static String name() {
        return SpUtils.getString(KEY_NAME);
    }

    public static int level() {
        return SpUtils.getInt(KEY_LEVEL, -1);
    }

    public static String id() {
        return SpUtils.getString(KEY_ID);
    }

    /**
     * Only present values overwrite stored ones: null or empty strings and numbers of zero or
     * below are skipped. For example, an event with level 0 leaves a stored level of 12 unchanged,
     * and an event carrying only a level keeps the previously saved name, id and server.
     */
    public static void save(EventParams params) {
        String roleId = params.getRoleId();
        if (!TextUtils.isEmpty(roleId)) {
            SpUtils.putString(KEY_ID, roleId);
        }

        int serverId = params.getServerId();
        if (serverId > 0) {
            SpUtils.putInt(KEY_SERVER_ID, serverId);
        }

        String roleName = params.getRoleName();
        if (!TextUtils.isEmpty(roleName)) {
            SpUtils.putString(KEY_NAME, roleName);
        }

        int level = params.getRoleLevel();
        if (level > 0) {
            SpUtils.putInt(KEY_LEVEL, level);
        }

        int vipLevel = params.getVipLevel();
        if (vipLevel > 0) {
            SpUtils.putInt(KEY_VIP_LEVEL, vipLevel);
        }

        String gameUserId = params.getGameUserId();
        if (!TextUtils.isEmpty(gameUserId)) {
            SpUtils.putString(KEY_GAME_USER_ID, gameUserId);
        }
    }

    public static int isFirst() {
        return SpUtils.getInt(KEY_IS_FIRST, 1);
    }

    public static void saveFirst(int isFirst) {
        SpUtils.putInt(KEY_IS_FIRST, isFirst);
    }

    public static String gameUserId() {
        return SpUtils.getString(KEY_GAME_USER_ID);
    }
}
