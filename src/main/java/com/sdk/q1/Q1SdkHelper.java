/*
 * Static wrappers that forward activity lifecycle calls and game report events to Q1PlatformSDK.
 * Each track method puts the event's structured fields into an EventParams. Server and role fields
 * come from the shared roleParams builder, which callers finish by adding action or extra text.
 * The payment events share one extra string built by payExtra. init must run before the other
 * calls reach a started SDK.
 */
package com.sdk.q1;

import android.app.Activity;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.SdkConfig;

/**
 * The Q1 SDK as the channel glue uses it: lifecycle forwarding and the game's report events.
 * Values that EventParams has no field for go into its extra as "key=value;key=value".
 */
public class Q1SdkHelper {

    /**
     * The callback receives the login, payment, binding and auth results. A reporting-only channel
     * can pass an EmptyCallBack here.
     */
    public static void init(Activity activity, Q1Callback callback) {
        SdkConfig config = new SdkConfig();
        config.setCallback(callback);
        Q1PlatformSDK.init(activity, config);
    }

    public static void onStart() {
        Q1PlatformSDK.onStart();
    }

    public static void onPause() {
        Q1PlatformSDK.onPause();
    }

    public static void onResume() {
        Q1PlatformSDK.onResume();
    }

    public static void onStop() {
        Q1PlatformSDK.onStop();
    }

    public static void onDestroy() {
        Q1PlatformSDK.onDestroy();
    }

    /**
     * Permission results from the host activity are handed to the SDK unchanged, so it can see the
     * grants it asked for.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Q1PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //更新开始
    public static void trackUpdateBegin() {
        Q1PlatformSDK.trackUpdateBegin("");
    }

    //更新完成
    public static void trackUpdateEnd() {
        Q1PlatformSDK.trackUpdateEnd("");
    }

    //更新错误
    public static void trackUpdateError(String error) {
        // The error text goes into the extra as a single "error=<text>" pair.
        Q1PlatformSDK.trackUpdateError("error=" + error);
    }

    //SDK登录
    public static void trackSdkLogin(String userId) {
        // Only the user id is set here; server and role fields stay at the builder's defaults.
        EventParams params = new EventParams.Builder()
                .userId(userId)
                .build();
        Q1PlatformSDK.trackSdkLogin(params);
    }

    //SDK登录失败
    public static void trackSdkLoginError(String error) {
        // A failed SDK login has no user yet, so only the error pair is reported, inside the
        // extra.
        EventParams params = new EventParams.Builder()
                .extra("error=" + error)
                .build();
        Q1PlatformSDK.trackSdkLoginError(params);
    }

    //用户登录
    public static void trackUserLogin(String userId) {
        EventParams params = new EventParams.Builder()
                .userId(userId)
                .build();
        Q1PlatformSDK.trackUserLogin(params);
    }

    //选择服务器
    public static void trackSelectServer(int serverId, String userId) {
        EventParams params = new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .build();
        Q1PlatformSDK.trackSelectServer(params);
    }

    //创建角色
    public static void trackCreateRole(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        // This builds straight from roleParams, so all five server and role fields are sent with
        // the event.
        Q1PlatformSDK.trackCreateRole(roleParams(serverId, userId, roleId, roleName, roleLevel).build());
    }

    //角色登录
    public static void trackRoleLogin(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        Q1PlatformSDK.trackRoleLogin(roleParams(serverId, userId, roleId, roleName, roleLevel).build());
    }

    //角色登录错误
    public static void trackRoleLoginError(int serverId, String userId, String roleId, String roleName, int roleLevel, String error) {
        // The role fields are set first, then the error is added in the extra before the params
        // are built.
        EventParams params = roleParams(serverId, userId, roleId, roleName, roleLevel)
                .extra("error=" + error)
                .build();
        Q1PlatformSDK.trackRoleLoginError(params);
    }

    //角色升级
    public static void trackLevelUp(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        Q1PlatformSDK.trackLevelUp(roleParams(serverId, userId, roleId, roleName, roleLevel).build());
    }

    //支付开始
    public static void trackPayBegin(int serverId, String userId, String money, String roleId, String roleName, int roleLevel,
                                     String orderNo, String orderItem, String orderSign, String currencyType) {
        // The pay events share payExtra, so begin, end and cancel report the same extra string for
        // the same order.
        EventParams params = roleParams(serverId, userId, roleId, roleName, roleLevel)
                .extra(payExtra(money, orderNo, orderItem, orderSign, currencyType))
                .build();
        Q1PlatformSDK.trackPayBegin(params);
    }

    //支付结束
    public static void trackPayEnd(int serverId, String userId, String money, String roleId, String roleName, int roleLevel,
                                   String orderNo, String orderItem, String orderSign, String currencyType) {
        EventParams params = roleParams(serverId, userId, roleId, roleName, roleLevel)
                .extra(payExtra(money, orderNo, orderItem, orderSign, currencyType))
                .build();
        Q1PlatformSDK.trackPayEnd(params);
    }

    //支付取消
    public static void trackPayCancel(int serverId, String userId, String money, String roleId, String roleName, int roleLevel,
                                      String orderNo, String orderItem, String orderSign, String currencyType) {
        EventParams params = roleParams(serverId, userId, roleId, roleName, roleLevel)
                .extra(payExtra(money, orderNo, orderItem, orderSign, currencyType))
                .build();
        Q1PlatformSDK.trackPayCancel(params);
    }

    //支付错误
    public static void trackPayError(int serverId, String userId, String money, String roleId, String roleName, int roleLevel,
                                     String orderNo, String orderItem, String orderSign, String currencyType, String error) {
        // The error pair is appended after the five payment pairs with its own ";" separator,
        // making it the sixth pair.
        EventParams params = roleParams(serverId, userId, roleId, roleName, roleLevel)
                .extra(payExtra(money, orderNo, orderItem, orderSign, currencyType) + ";error=" + error)
                .build();
        Q1PlatformSDK.trackPayError(params);
    }

    //游戏初始化事件
    public static void trackStartEvent(String action, String msg) {
        // The start event has no user or role, only the action and a "msg=" pair in the extra.
        EventParams params = new EventParams.Builder()
                .action(action)
                .extra("msg=" + msg)
                .build();
        Q1PlatformSDK.trackStartEvent(params);
    }

    //用户操作事件
    public static void trackUserEvent(int serverId, String userId, String roleId, String roleName, int roleLevel, String action, String msg) {
        // Like the role events, but it also sets the action and the message pair.
        EventParams params = roleParams(serverId, userId, roleId, roleName, roleLevel)
                .action(action)
                .extra("msg=" + msg)
                .build();
        Q1PlatformSDK.trackUserEvent(params);
    }

    /**
     * This returns the builder unbuilt, so each caller can add action or extra before calling
     * build.
     */
    private static EventParams.Builder roleParams(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        return new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel);
    }

    /**
     * Values are concatenated as they are, so a null value appears as "null". For example, ("6",
     * "A1", "gem", "s", "CNY") gives
     * "money=6;orderNo=A1;orderItem=gem;orderSign=s;currencyType=CNY".
     */
    private static String payExtra(String money, String orderNo, String orderItem, String orderSign, String currencyType) {
        return "money=" + money
                + ";orderNo=" + orderNo
                + ";orderItem=" + orderItem
                + ";orderSign=" + orderSign
                + ";currencyType=" + currencyType;
    }
}
