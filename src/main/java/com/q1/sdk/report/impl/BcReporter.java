/*
 * Builds a signed parameter map from an EventParams plus device and app values, then posts it to
 * the start-log or login-log route. trackStartEvent also advances the stored start counter for
 * onCreate actions, while trackUserEvent only posts. Results never reach the caller; they only go
 * to the debug log.
 */
package com.q1.sdk.report.impl;

import com.q1.common.http.callback.StringResponseCallback;
import com.q1.common.util.HttpUtils;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.helper.HMACSHA256Helper;
import com.q1.sdk.http.Router;
import com.q1.sdk.report.IBcReporter;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends start events and user events to the app-log endpoints as signed form posts; the answer is
 * only logged.
 */
public class BcReporter implements IBcReporter {

    @Override
    public void trackStartEvent(EventParams params) {
        // The map is built before the counter moves, so startnum holds the count as it was;
        // running the increment first would report one more.
        Map<String, Object> map = getParams(params);
        // 启动次数：本次上报当前次数，onCreate 后为下次加一
        if ("onCreate".equals(params.getAction())) {
            // Only onCreate moves the counter; other start actions report the current count
            // unchanged.
            Q1SpUtils.incrementStartNum();
        }
        post(Router.Cmd.LOG_START, params.getAction(), map);
    }

    @Override
    public void trackUserEvent(EventParams params) {
        // User events share the same fields and signature but leave the start counter alone.
        post(Router.Cmd.LOG_LOGIN, params.getAction(), getParams(params));
    }

    /**
     * The event's fields with the device and app values, sorted by key and signed with the app log
     * key.
     */
    private Map<String, Object> getParams(EventParams params) {
        // A TreeMap keeps keys in sorted order, so the string that gets signed is the same for the
        // same values whatever order they were put in.
        Map<String, Object> map = new TreeMap<>();
        // 事件
        put(map, "action", params.getAction());
        put(map, "extra", params.getExtra());
        put(map, "serverid", params.getServerId());
        put(map, "servername", params.getServerName());
        put(map, "userid", params.getUserId());
        put(map, "gameuserid", params.getGameUserId());
        put(map, "roleid", params.getRoleId());
        put(map, "rolename", params.getRoleName());
        put(map, "rolelevel", params.getRoleLevel());
        put(map, "viplevel", params.getVipLevel());
        // 设备
        put(map, "uuid", Q1Utils.uuid());
        put(map, "imei", Q1Utils.imei());
        put(map, "oaid", Q1Utils.oaid());
        put(map, "androidid", Q1Utils.androidId());
        put(map, "mac", Q1Utils.getLocalMac());
        put(map, "ip", Q1Utils.getIpAddress(true));
        put(map, "nettype", Q1Utils.connectionType());
        put(map, "location", Q1Utils.location());
        put(map, "timezone", Q1Utils.timezone());
        put(map, "language", Q1Utils.getLanguage());
        put(map, "os", Q1Utils.getOs());
        put(map, "simulator", Q1Utils.isSimulator());
        // 应用
        put(map, "version", Q1Utils.getVersion());
        put(map, "appid", Q1Utils.getAppId());
        put(map, "pid", Q1Utils.getPid());
        put(map, "radid", Q1Utils.radid());
        put(map, "rsid", Q1Utils.rsid());
        put(map, "startnum", Q1SpUtils.getStartNum());
        put(map, "timestamp", TimeUtils.getNowTimeStamp());

        // The signature covers every field above; sign itself goes in after signing, so it is not
        // part of the signed string.
        String sign = HMACSHA256Helper.sha256_HMAC(StringUtil.convertMap2String(map), Q1Utils.appLogKey());
        map.put("sign", sign);
        return map;
    }

    // The form post calls toString on every value, so a missing value is sent empty.
    private void put(Map<String, Object> map, String key, Object value) {
        map.put(key, value == null ? "" : value);
    }

    private void post(Router.Cmd cmd, final String action, Map<String, Object> params) {
        // The route is chosen by cmd; action is only used in the log lines.
        String url = Router.makeUrl(cmd);
        HttpUtils.post(url, params, new StringResponseCallback() {
            // Both outcomes are only logged; nothing is retried or passed back.
            @Override
            public void onSuccess(String result) {
                Q1LogUtils.d("report " + action + " succeed: " + result);
            }

            @Override
            public void onFailure(int errorCode, Throwable throwable) {
                Q1LogUtils.d("report " + action + " failed, code: " + errorCode + ", " + throwable.getMessage());
            }
        });
    }
}
