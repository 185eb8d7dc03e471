/*
 * Turns game role data into EventParams, saves it locally through ReportSpUtils and reports it
 * through the Reporter singleton. Role creation and role login build parameter sets, save them,
 * then report them; level, VIP level and name changes are reported and then saved. Total revenue,
 * super properties, custom events and profile operations are only passed on to Reporter. Role
 * login also flags the role as logged in on Q1Sdk.
 */
package com.q1.sdk;

import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.utils.ReportSpUtils;

public class ReportDataHelper {

    public static final String TAG = "ReportDataHelper";


    /**
     * Integer ids become strings by concatenation, so roleId 1024 is sent as "1024"; the game's
     * open id goes into the userId field. The params are saved locally first and then passed to
     * Reporter.createRole.
     */
    public static void createRole(final int serverId, final String serverName, final int roleId,
                                  final String roleName, final int roleLevel, final int vipLevel,
                                  final int totalRevenue,
                                  final int gameUserId, final String gameOpenId) {

        EventParams params = new EventParams.Builder()
                .serverId(serverId)
                .serverName(serverName)
                .roleId("" + roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .vipLevel(vipLevel)
                .totalRevenue(totalRevenue)
                .gameUserId("" + gameUserId)
                .userId(gameOpenId)
                .build();
        ReportSpUtils.save(params);
        Reporter.getInstance().createRole(params);
    }


    public static void login(final int gameUserId, final int roleId, final String roleName,
                             final int roleLevel, final int vipLevel, final int serverId) {
        // Builds a smaller set than createRole: no server name, total revenue or user id is set,
        // so those fields keep whatever the builder leaves them at.
        EventParams params = new EventParams.Builder()
                .serverId(serverId)
                .roleId("" + roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .vipLevel(vipLevel)
                .gameUserId("" + gameUserId)
                .build();
        ReportSpUtils.save(params);
        Reporter.getInstance().roleLogin(params);
        // the role's online time counts from here (OnlineTimeManagerImpl reads it)
        Q1Sdk.sharedInstance().setRoleLogin(true);
    }


    /**
     * Takes a long, unlike the int totalRevenue of createRole, and is only reported, not saved
     * through ReportSpUtils.
     */
    public static void updateTotalRevenue(final long totalRevenue) {
        Reporter.getInstance().updateTotalRevenue(totalRevenue);
    }


    public static void updateName(final String roleName) {
        // Reported first, then saved, so the stored role name follows the latest rename.
        Reporter.getInstance().updateName(roleName);
        ReportSpUtils.saveRoleName(roleName);
    }


    public static void registerSuperProperties(final String roleName) {
        Reporter.getInstance().registerSuperProperties(roleName);
    }


    public static void clearSuperProperties() {
        Reporter.getInstance().clearSuperProperties();
    }


    /**
     * Level is both reported and saved, as is the VIP level in vipLevelUp below.
     */
    public static void levelUp(int level) {
        Reporter.getInstance().levelUp(level);
        ReportSpUtils.saveLevel(level);
    }


    public static void vipLevelUp(int vipLevel) {
        Reporter.getInstance().vipLevelUp(vipLevel);
        ReportSpUtils.saveVipLevel(vipLevel);
    }


    public static void track(String eventName, String properties) {
        Reporter.getInstance().track(eventName, properties);
    }


    /**
     * Each profile method forwards to the Reporter method with the same name and parameter types.
     */
    public static void profileAppend(String profile, String content) {
        Reporter.getInstance().profileAppend(profile, content);
    }


    public static void profileIncrement(String property, long increment) {
        Reporter.getInstance().profileIncrement(property, increment);
    }


    /**
     * The overload is picked at compile time from the argument's static type: profileSet("gold",
     * 5) takes the long version, since int to long is the more specific widening than int to
     * double, while 5.0 takes the double one.
     */
    public static void profileSet(String property, String value) {
        Reporter.getInstance().profileSet(property, value);
    }


    public static void profileSet(String property, long value) {
        Reporter.getInstance().profileSet(property, value);
    }


    public static void profileSet(String property, double value) {
        Reporter.getInstance().profileSet(property, value);
    }


    public static void profileSet(String property, boolean value) {
        Reporter.getInstance().profileSet(property, value);
    }


    public static void profileSet(String json) {
        Reporter.getInstance().profileSet(json);
    }


    /**
     * profileSetOnce offers the same shapes as profileSet: a JSON string, or one property with a
     * String, long, boolean or double value.
     */
    public static void profileSetOnce(String json) {
        Reporter.getInstance().profileSetOnce(json);
    }


    public static void profileSetOnce(String property, String value) {
        Reporter.getInstance().profileSetOnce(property, value);
    }


    public static void profileSetOnce(String property, long value) {
        Reporter.getInstance().profileSetOnce(property, value);
    }


    public static void profileSetOnce(String property, boolean value) {
        Reporter.getInstance().profileSetOnce(property, value);
    }


    public static void profileSetOnce(String property, double value) {
        Reporter.getInstance().profileSetOnce(property, value);
    }
}
