/*
 * Bridges the AGame platform SDK and the H5 game page. BaseSdkInterface routes messages carrying
 * this handler's tag to login, logout, pay and dataReport, and these forward to the owning
 * AGameSdk. Results come back through the OutFace.FlyFishSDK callback built in onCreate: its
 * methods turn the SDK's string codes into JSON sent to the page, with event 0 for login and 1 for
 * pay, and the pay and init callbacks first switch to the UI thread. onCreate must build the
 * callback before AGameSdk registers it with OutFace. The init callback shares the isinit and
 * hasLoginAction flags with AGameSdk so that a login asked for before init finished is replayed.
 */
package com.sdk.agame;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.sdk.base.msg.PlatformMsgHandler;
import com.sdk.utils.MyLogUtils;
import com.sdk.utils.ToastUtil;

import fly.fish.aidl.OutFace;

import koudaixunlians.ggb.R;

public class AGamePlatformMsgHandler extends PlatformMsgHandler<AGameSdk> {
    private static final String TAG = "AGamePlatformMsgHandler";
    /**
     * Set only by onCreate and null until then; AGameSdk passes it to OutFace.callBack straight
     * after calling onCreate.
     */
    public OutFace.FlyFishSDK callback;


    @Override
    protected void login(JSONObject data) {
        MyLogUtils.i(TAG, "login :%s", data.toJSONString());
        MyLogUtils.i(TAG, "login :%s", " Thread:" + Thread.currentThread().getName());
        getSdkInterface().login(data);
    }

    @Override
    protected void logout(JSONObject data) {
        getSdkInterface().logout();
    }

    @Override
    protected void pay(JSONObject data) {
        getSdkInterface().pay(data);
    }

    @Override
    protected Context getMainActivity() {
        return getSdkInterface().getMainActivity();
    }

    @Override
    public String getTag() {
        // BaseSdkInterface.handleMessage compares each incoming message's "tag" value with this
        // string, so a page message must carry exactly this tag to reach this handler.
        return "AGame.sdk.user";
    }

    @Override
    protected void idAuth(JSONObject data) {

    }

    @Override
    protected void dataReport(JSONObject data) {
        //删除多余不必要的属性
        data.remove("funcname");
        // "tag" and "eventID" are the routing keys read by BaseSdkInterface.handleMessage; they
        // are removed from this same object, so the report that outInGame sends carries only the
        // game data.
        data.remove("tag");
        data.remove("eventID");
        getSdkInterface().outInGame(data);
    }

    public void handleLoginCallback(int code, String uid, String token, String error) {
        JSONObject loginResult = new JSONObject();
        // On success the page gets the user id and session with an empty error. On failure userId
        // and session are empty and error repeats the code as a string.
        loginResult.put("code", code);
        loginResult.put("userId", uid);
        loginResult.put("session", token);
        loginResult.put("error", error);
        sendMessageToH5(0, loginResult);

    }

    public void handlePayCallback(int code, String msg) {
        JSONObject payResult = new JSONObject();
        payResult.put("code", code);
        payResult.put("mesg", msg);
        sendMessageToH5(1, payResult);
    }


    public void onCreate(Activity mainActivity) {
        initCallBack(mainActivity);
    }


    private void initCallBack(final Activity mainActivity) {
        callback = new OutFace.FlyFishSDK() {
            @Override
            public void initback(final String code) {
                MyLogUtils.i(TAG, "initback ----> " + code);
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the string "0" counts as a successful init. After it, a login
                        // requested while uninitialised is replayed with null data, which
                        // AGameSdk.login never reads.
                        if ("0".equals(code)) {
                            getSdkInterface().isinit = true;
                            if (getSdkInterface().hasLoginAction) {
                                getSdkInterface().login(null);
                            }
                        } else {
                            ToastUtil.showLongToast(R.string.app_sdk_init_fail);
                        }

                    }
                });


            }

            @Override
            public void queryback(String p, String m, String rs, String updef) {
                MyLogUtils.i(TAG, "queryback ----> " + p + " = " + m + "=" + rs + " = " + updef);


            }

            @Override
            public void payback(String msg, String code, final String orderNo, String money, String productName, String yhorder) {
                MyLogUtils.i(TAG, "payback ----> " + msg + " = " + code + " = " + orderNo + "=" + money + " = " + productName + " = " + yhorder);
                // Parsed before the thread switch; a code that is not an integer string throws
                // NumberFormatException here, on the SDK's calling thread.
                final int resultCode = Integer.parseInt(code);

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Mapping: SDK code 0 becomes page code 0 with the pay_success text, 2
                        // becomes 1005 with waitting_audit, and any other value, such as 1 or -1,
                        // becomes 1 with pay_fail.
                        if (resultCode == 0) {
                            String paySuccess = (String) getMainActivity().getResources().getText(R.string.pay_success);
                            handlePayCallback(0, paySuccess);
                        } else if (resultCode == 2) {
                            String wait = (String) getMainActivity().getResources().getText(R.string.waitting_audit);
                            handlePayCallback(1005, wait);
                        } else {
                            String payFail = (String) getMainActivity().getResources().getText(R.string.pay_fail);
                            handlePayCallback(1, payFail);
                        }
                    }
                });

            }

            @Override
            public void loginback(String session, String username, String code, final String token) {
                // the first argument is the session, so it is kept out of the log
                MyLogUtils.i(TAG, "loginback ----> " + username + " = " + code + " = " + token);
                MyLogUtils.i(TAG, "LOGIN:loginback:" + Thread.currentThread().getName() + ":currtime:" + getSdkInterface().getCurrMs());
                // Code 0 sends success, with username as userId and the session argument as
                // session; code 2 sends nothing to the page; any other code shows a toast and
                // sends that code. Unlike the other callbacks, this one does not switch to the UI
                // thread.
                int loginCode = Integer.parseInt(code);
                switch (loginCode) {
                    case 0:
                        handleLoginCallback(loginCode, username, session, "");
                        break;
                    case 2:

                        break;
                    default:
                        ToastUtil.showShortToast(R.string.sdk_login_fail);
                        handleLoginCallback(loginCode, "", "", code);
                        break;
                }
            }
        };
    }
}
