// Stand-in for the attribution (applog) SDK's game event helper: each event prints one line
// ("[applog] onEventX args") and is sent nowhere.
package com.bytedance.applog;

import standin.StandIn;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        StandIn.call("applog", "onEventRegister", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        StandIn.call("applog", "onEventLogin", method, isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        StandIn.call("applog", "onEventPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount);
    }

    public static void onEventCreateGameRole(String roleId) {
        StandIn.call("applog", "onEventCreateGameRole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        StandIn.call("applog", "onEventUpdateLevel", level);
    }
}
