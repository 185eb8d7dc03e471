/*
 * Base class for platform SDK adapters. It keeps a list of MessageHandlers and routes each JSON
 * message from the H5 page to every handler whose tag matches. It forwards most lifecycle events
 * to Q1SdkHelper while enableQ1Upload returns true. onCreate must run first, because it creates
 * the CommonMsgHandler used by onVideoClose and, for non-Q1 platforms, starts Q1 init. Subclasses
 * supply login, pay, the main activity and isQ1, and add their own handlers through addHandler.
 */
package com.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.q1.sdk.callback.Q1Callback;
import com.sdk.base.models.H5ConfigResponseObject;
import com.sdk.base.msg.CommonMsgHandler;
import com.sdk.base.msg.MessageHandler;
import com.sdk.q1.EmptyCallBack;
import com.sdk.q1.Q1SdkHelper;

import java.util.ArrayList;

public abstract class BaseSdkInterface implements IPlatformSDKInterface {
    /**
     * Scanned in insertion order. onCreate adds the common handler first, then come any handlers a
     * subclass adds after calling super.
     */
    private ArrayList<MessageHandler> handlers = new ArrayList<>();
    protected H5ConfigResponseObject h5ConfigResponseObject;
    private CommonMsgHandler commonMessageHandler;

    public void setGameConfig(H5ConfigResponseObject h5ConfigResponseObject) {
        this.h5ConfigResponseObject = h5ConfigResponseObject;
    }

    public H5ConfigResponseObject getGameConfig() {
        return h5ConfigResponseObject;
    }


    @Override
    public void onStart() {
        if (enableQ1Upload()) {
            Q1SdkHelper.onStart();
        }
    }

    @Override
    public void onPause() {
        if (enableQ1Upload()) {
            Q1SdkHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        if (enableQ1Upload()) {
            Q1SdkHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (enableQ1Upload()) {
            Q1SdkHelper.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (enableQ1Upload()) {
            Q1SdkHelper.onStop();
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (enableQ1Upload()) {
            Q1SdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void handleMessage(String str) {
        // eventID reads as 0 when missing. Every handler whose tag equals the message tag receives
        // the message, and a message that matches none is dropped.
        JSONObject data = JSONObject.parseObject(str);
        int eventID = data.getIntValue("eventID");
        String tag = data.getString("tag");
        for (MessageHandler handler : handlers) {
            if (handler.getTag().equals(tag)) {
                handler.onReceiveH5Msg(eventID, data);
            }
        }
    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onCreate(Activity mainActivity) {
        commonMessageHandler = new CommonMsgHandler();
        commonMessageHandler.onCreate(mainActivity);
        addHandler(commonMessageHandler);

        // Q1 init is skipped for Q1 platforms, while the lifecycle forwards above check only
        // enableQ1Upload.
        if(!isQ1()){
            if (enableQ1Upload()) {
                Q1SdkHelper.init(mainActivity, getQ1SdkCallBack());
            }
        }
    }

    protected Q1Callback getQ1SdkCallBack() {
        return new EmptyCallBack();
    }

    protected abstract boolean isQ1();

    protected void addHandler(MessageHandler messageHandler) {
        handlers.add(messageHandler);
        // Gives the handler a back-reference, so it can reach this SDK through getSdkInterface.
        messageHandler.setSdkInterface(this);
    }


    @Override
    public void onVideoClose(String name) {
        JSONObject data = new JSONObject();
        data.put("name", name);
        // Sent as event 0 through the common handler, which stays null until onCreate has run.
        commonMessageHandler.sendMessageToH5(0, data);
    }

    public abstract void login(JSONObject data);

    public abstract void pay(JSONObject data);

    public abstract Activity getMainActivity();

    public boolean enableQ1Upload() {
        return true;
    }
}
