/*
 * Dispatches messages from the H5 page to platform actions by numeric type. Login, logout,
 * identity auth and pay go to abstract methods that a subclass supplies. Type 7 issues an HTTP
 * request whose result is sent back to the page as message 3, and type 9 calls a method of this
 * class chosen by name. The private track methods are reached only through that type 9 path; each
 * returns at once unless the SDK interface enables upload, and otherwise reads its fields from the
 * JSON and forwards them to Q1SdkHelper. Unknown types are ignored.
 */
package com.sdk.base.msg;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sdk.base.BaseSdkInterface;
import com.sdk.q1.Q1SdkHelper;
import com.sdk.utils.HttpRequestUtils;
import com.sdk.utils.MyLogUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public abstract class PlatformMsgHandler<T extends BaseSdkInterface> extends AbstractMsgHandler<T> {
    private static String TAG = "PlatformMessageHandler";

    @Override
    public void onReceiveH5Msg(int type, JSONObject obj) {
        switch (type) {
            case 0:
                login(obj);
                break;
            case 1:
                MyLogUtils.i(TAG, "++++++++++++++++++++ LOGOUT ++++++++++++++++++++");
                logout(obj);
                break;
            case 5:
                idAuth(obj);
                break;
            case 6:
                pay(obj);
                break;
            case 7:
                sendGet(obj);
                break;
            case 9:
                // The method is looked up among those declared in PlatformMsgHandler itself that
                // take one JSONObject. A method added only in a subclass is therefore not found,
                // while a declared abstract one such as login dispatches to the subclass override.
                // setAccessible lets the private track methods run. A missing name, an unknown
                // name or an exception thrown by the called method is caught and only logged.
                String funcName = null;
                try {
                    funcName = obj.getString("funcname");
                    MyLogUtils.i(TAG, "funcName:" + funcName + "-" + obj.toJSONString());
                    Method m = PlatformMsgHandler.class.getDeclaredMethod(funcName, JSONObject.class);
                    m.setAccessible(true);
                    m.invoke(PlatformMsgHandler.this, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i(TAG, "err:funcName:" + funcName + "-" + obj.toJSONString());
                }
                break;
            default:
                // Unknown types are dropped silently here, whereas CommonMsgHandler throws for
                // them.
                break;
        }
    }

    /**
     * Subclass hooks called from the switch with the page's JSON unchanged. A concrete subclass
     * must also implement dataReport and getMainActivity, and the latter supplies the Context that
     * sendGet passes to HttpRequestUtils.
     */
    protected abstract void login(JSONObject json);

    protected abstract void logout(JSONObject json);

    protected abstract void pay(JSONObject json);

    protected abstract void idAuth(JSONObject json);

    protected abstract void dataReport(JSONObject json);

    protected abstract Context getMainActivity();

    /**
     * Both the success and the failure callback end in handleGetCallback with the caller's key, so
     * each reply the page gets for this request carries the key it sent.
     */
    private void sendGet(JSONObject json) {
        final String url = json.getString("url");
        final String key = json.getString("key");
        HttpRequestUtils.httpRequest(getMainActivity(), url, new HttpRequestUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = "";
                // A 200 response is decoded as UTF-8, while other statuses that still reach
                // onSuccess are decoded with the platform default charset. If UTF-8 were
                // unsupported, the exception message would become the result.
                if (statusCode == HttpStatus.SC_OK) {
                    try {
                        result = new String(bytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        result = e.getMessage();
                    }
                } else {
                    result = new String(bytes);
                }
                handleGetCallback(result, key);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure a fixed connection-failure text is sent in place of a body.
                handleGetCallback("连接失败", key);
            }
        });
    }

    private void handleGetCallback(String resp, String key) {
        JSONObject result = null;
        // Non-JSON text makes parseObject throw, and the exception is swallowed so the raw string
        // is sent instead. For example, a body of {"a":1} gives {"result":{"a":1},"key":k}, while
        // the failure text gives {"result":"<text>","key":k}.
        try {
            result = JSONObject.parseObject(resp);
        } catch (JSONException e) {
            //不是JSON（如失败文本），原样返回
        }
        MyLogUtils.i(TAG, "handleGetCallback:" + resp);
        JSONObject data = new JSONObject();
        if (result != null) {
            data.put("result", result);
        } else {
            data.put("result", resp);
        }
        data.put("key", key);
        sendMessageToH5(3, data);
    }

    //用户数据上报//统计接口
    //登录错误日志 { "userId":"...", "error": "..." }
    public void trackUserLoginError(JSONObject json) {
        String userId = json.getString("userId");
        String error = json.getString("error");
        MyLogUtils.i(TAG, "USERID:" + userId + " ERROR:" + error);
    }

    /**
     * Returns false when getSdkInterface gives null, so reporting stays off until an SDK interface
     * is present; otherwise the interface decides.
     */
    protected boolean enableQ1Upload() {
        T sdk = getSdkInterface();
        if (null != sdk) {
            return sdk.enableQ1Upload();
        }
        return false;
    }

    //更新开始
    private void trackUpdateBegin(JSONObject json) {
        // Every track method makes this check first, so with upload disabled the message is
        // accepted and dropped without reading any field.
        if (!enableQ1Upload()) {
            return;
        }
        Q1SdkHelper.trackUpdateBegin();
    }

    //更新完成
    private void trackUpdateEnd(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        Q1SdkHelper.trackUpdateEnd();
    }

    //更新错误
    private void trackUpdateError(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        // A missing error key yields null, which is passed on to Q1SdkHelper unchanged.
        String error = json.getString("error");
        Q1SdkHelper.trackUpdateError(error);
    }

    //SDK登录
    private void trackSdkLogin(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        String userId = json.getString("userId");
        Q1SdkHelper.trackSdkLogin(userId);
    }

    //SDK登录失败
    private void trackSdkLoginError(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        String error = json.getString("error");
        Q1SdkHelper.trackSdkLoginError(error);
    }

    //用户登录
    private void trackUserLogin(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        String userId = json.getString("userId");
        Q1SdkHelper.trackUserLogin(userId);
    }

    //选择服务器
    private void trackSelectServer(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        // getIntValue yields 0 for a missing serverId and getString yields null for a missing
        // userId, so absent fields reach Q1SdkHelper as 0 or null instead of failing.
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        Q1SdkHelper.trackSelectServer(serverId, userId);
    }

    //创建角色
    private void trackCreateRole(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        // trackRoleLogin and trackLevelUp read this same set of role fields, and
        // trackRoleLoginError adds error as its last argument.
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        Q1SdkHelper.trackCreateRole(serverId, userId, roleId, roleName, roleLevel);
    }

    //角色登录
    private void trackRoleLogin(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        Q1SdkHelper.trackRoleLogin(serverId, userId, roleId, roleName, roleLevel);
    }

    //登录错误
    private void trackRoleLoginError(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        String error = json.getString("error");
        Q1SdkHelper.trackRoleLoginError(serverId, userId, roleId, roleName, roleLevel, error);
    }

    //角色升级
    private void trackLevelUp(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        Q1SdkHelper.trackLevelUp(serverId, userId, roleId, roleName, roleLevel);
    }

    //支付开始
    private void trackPayBegin(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        // The pay events read the same ten fields in the order of the Q1SdkHelper parameters, with
        // money kept as a string. trackPayEnd and trackPayCancel mirror this method exactly.
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String money = json.getString("money");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        String orderNo = json.getString("orderNo");
        String orderItem = json.getString("orderItem");
        String orderSign = json.getString("orderSign");
        String currencyType = json.getString("currencyType");
        Q1SdkHelper.trackPayBegin(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType);
    }

    //支付结束
    private void trackPayEnd(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String money = json.getString("money");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        String orderNo = json.getString("orderNo");
        String orderItem = json.getString("orderItem");
        String orderSign = json.getString("orderSign");
        String currencyType = json.getString("currencyType");
        Q1SdkHelper.trackPayEnd(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType);
    }

    //支付取消
    private void trackPayCancel(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String money = json.getString("money");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        String orderNo = json.getString("orderNo");
        String orderItem = json.getString("orderItem");
        String orderSign = json.getString("orderSign");
        String currencyType = json.getString("currencyType");
        Q1SdkHelper.trackPayCancel(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType);
    }

    //游戏初始化事件
    private void trackStartEvent(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        // Only action and msg are sent, without any server, user or role fields.
        String action = json.getString("action");
        String msg = json.getString("msg");
        Q1SdkHelper.trackStartEvent(action, msg);
    }

    //用户操作事件
    private void trackUserEvent(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        // Same role fields as the role events, followed by the action and msg of the user's
        // operation.
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        String action = json.getString("action");
        String msg = json.getString("msg");
        Q1SdkHelper.trackUserEvent(serverId, userId, roleId, roleName, roleLevel, action, msg);
    }

    //支付错误
    private void trackPayError(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        int serverId = json.getIntValue("serverId");
        String userId = json.getString("userId");
        String money = json.getString("money");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getIntValue("roleLevel");
        String orderNo = json.getString("orderNo");
        String orderItem = json.getString("orderItem");
        String orderSign = json.getString("orderSign");
        String currencyType = json.getString("currencyType");
        // error is read after the ten pay fields and is passed last.
        String error = json.getString("error");
        Q1SdkHelper.trackPayError(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType, error);
    }

    private void setPurchase(JSONObject json) {
        if (!enableQ1Upload()) {
            return;
        }
        json.getIntValue("money");
    }
}
