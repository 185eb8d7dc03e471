/*
 * Turns messages from the H5 page into native work run on the UI thread. onCreate must run first,
 * because it stores the Activity that every branch uses and primes the video throttle.
 * onReceiveH5Msg then picks a branch by type: one launches the SDK's video Activity, and type 5
 * replies with the game configuration plus the platform id.
 */
package com.sdk.base.msg;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.sdk.base.BaseSdkInterface;
import com.sdk.utils.MyLogUtils;
import com.sdk.utils.Utils;

public class CommonMsgHandler extends AbstractMsgHandler<BaseSdkInterface> {
    private static final String TAG = "CommonMessageHandler";
    private  Activity activity;

    private long mLastTick;
    @Override
    public String getTag() {
        return "NativeCommonSystem";
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        // Backdates the last tick by 999999999 ms so the first playVideo passes the 5000 ms gap
        // check, since the difference is then 999999999.
        mLastTick = System.currentTimeMillis() - 999999999;
    }

    @Override
    public void onReceiveH5Msg(int type, final JSONObject json) {
        switch (type) {
            case 0:
                getAppActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playVideo(json);
                    }
                });
                break;
            case 1:
                getAppActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case 5:
                getAppActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //返回游戏配置，并附带平台ID
                        String cfgStr = getSdkInterface().getGameConfig().getDataStr();
                        String pid = Utils.getMetaDataValue(activity, "PlatformId");
                        JSONObject cfgobj = JSONObject.parseObject(cfgStr);
                        // Overwrites any __PLATFORM_ID__ already in the config with the value of
                        // the PlatformId meta-data entry. The object is then serialized again, so
                        // the reply's data field carries JSON text rather than a nested object.
                        cfgobj.put("__PLATFORM_ID__", pid);
                        cfgStr = cfgobj.toJSONString();
                        System.out.println("收到请求配置，返回" + cfgStr);
                        JSONObject obj = new JSONObject();
                        obj.put("data", cfgStr);
                        sendMessageToH5(5, obj);
                    }
                });
                break;
            default:
                // Any type other than 0, 1 or 5 throws, so each new message type needs its own
                // case here.
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }

    private Activity getAppActivity() {
        return activity;
    }

    private void playVideo(JSONObject json) {
        //判断时间间隔
        if (System.currentTimeMillis() - mLastTick < 5000) {
            return;
        }
        // The time is recorded only after the check passes, so dropped calls don't extend the
        // window: calls at 0 s, 3 s and 6 s open the video at 0 s and 6 s.
        mLastTick = System.currentTimeMillis();
        MyLogUtils.d(TAG, "playVideo: +++++++++++++++++++++");
        String name = json.getString("name");
        // The target Activity class comes from the SDK interface, and the page's "name" field is
        // passed on as the "videoname" extra.
        Intent intent = new Intent(getAppActivity(), getSdkInterface().getVideoActivityClass());
        intent.putExtra("videoname", name);
        getAppActivity().startActivity(intent);
    }
}
