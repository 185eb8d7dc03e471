/*
 * Wraps the OutFace platform SDK for a Laya H5 game host. onCreate reads cpid, gameid, gamekey and
 * gamename from agame.json, registers an AGamePlatformMsgHandler and starts the SDK's launch and
 * init sequence. Most lifecycle calls go first to BaseSdkInterface for Q1 tracking and then to the
 * matching OutFace method. Login and pay run only after the handler's init callback has set
 * isinit; before that they ask OutFace to init again, and login also sets hasLoginAction so the
 * callback replays it. Results return through the handler, and CallBackToJS sends JSON to the page
 * through JSBridge.
 */
package com.sdk.agame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.sdk.base.BaseSdkInterface;
import com.sdk.utils.FileUtils;
import com.sdk.utils.MyLogUtils;

import demo.JSBridge;
import demo.xkl.VideoActivity;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import koudaixunlians.ggb.R;

import layaair.game.browser.ExportJavaFunction;

public class AGameSdk extends BaseSdkInterface {

    private static final String TAG = "AGameSdk";
    private AGamePlatformMsgHandler platformMsgHandler;
    private Activity mainActivity;
    /**
     * Written from the handler's UI-thread init callback and read from whichever thread calls
     * login or pay, hence volatile.
     */
    public volatile boolean isinit;
    public volatile boolean hasLoginAction;
    private OutFace out;
    /**
     * Set by the outInitLaunch callback; true means the SDK supplies its own exit flow, which
     * onBackPressed then uses instead of the local dialog.
     */
    private boolean hasExitBox;
    private String cpid;
    private String gameid;
    private String gamekey;
    private String gamename;
    /**
     * Time of the last accepted pay request, in epoch milliseconds. It starts at 0, so the first
     * call always passes isValidHits.
     */
    protected long lastClickTime;


    @Override
    public void onCreate(Activity mainActivity) {
        this.mainActivity = mainActivity;
        // mainActivity is stored before super.onCreate, which creates the common handler and
        // starts Q1 init with the same activity.
        super.onCreate(mainActivity);
        JSONObject params = FileUtils.getJson(mainActivity, "agame.json");
        cpid = params.getString("cpid");
        gameid = params.getString("gameid");
        gamekey = params.getString("gamekey");
        gamename = params.getString("gamename");

        platformMsgHandler = new AGamePlatformMsgHandler();
        addHandler(platformMsgHandler);
        // Must run before out.callBack below, because it builds the callback object passed there;
        // otherwise OutFace would be given null.
        platformMsgHandler.onCreate(mainActivity);
        out = OutFace.getInstance(mainActivity);
        out.setDebug(true);
        // Init is called inside the launch callback, after exitBox is recorded, so OutFace.init
        // follows the launch step.
        out.outInitLaunch(mainActivity, false, new CallBackListener() {
            @Override
            public void callback(int code, boolean exitBox) {
                hasExitBox = exitBox;
                out.init(cpid, gameid, gamekey, gamename);
            }
        });
        out.callBack(platformMsgHandler.callback, gamekey);
        out.outOnCreate(mainActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        out.outOnStart(mainActivity);
    }

    @Override
    public void onRestart() {
        // No super call here; the base onRestart is empty.
        out.outRestart(mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        out.outOnResume(mainActivity);
    }

    @Override
    public Activity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onPause() {
        super.onPause();
        out.outOnPause(mainActivity);
    }


    @Override
    public void onStop() {
        super.onStop();
        out.outOnStop(mainActivity);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        out.outDestroy(mainActivity);
    }


    @Override
    public void onNewIntent(Intent intent) {
        out.outNewIntent(mainActivity, intent);
    }


    @Override
    public void login(final JSONObject data) {
        if (isinit) {
            hasLoginAction = false;
            MyLogUtils.i(TAG, "LOGIN:" + Thread.currentThread().getName() + ":currtime:" + getCurrMs());
            long currentTime = System.currentTimeMillis();
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();

                    // The SDK login starts on the UI thread. The outer timing around this Runnable
                    // measures only posting it, not the login itself.
                    out.login(mainActivity, "myself", gamekey);

                    long usertime = System.currentTimeMillis() - currentTime;
                    MyLogUtils.i(TAG, "LOGIN:runOnUiThread:USER_TIME:" + usertime + "ms");
                }
            });
            long usertime = System.currentTimeMillis() - currentTime;
            MyLogUtils.i(TAG, "LOGIN:USER_TIME:" + usertime + "ms");
        } else {
            // Records the request so that a successful init callback calls login(null) again; data
            // is not read on either branch.
            hasLoginAction = true;
            out.init(cpid, gameid, gamekey, gamename);
        }

    }

    public String getCurrMs() {
        long currentTime = System.currentTimeMillis();
        return String.valueOf(currentTime);
    }

    public void logout() {
        out.outLogout(mainActivity);
    }


    @Override
    public void pay(JSONObject data) {
        // Throttled first: a second request within 3 seconds is dropped silently, even while
        // uninitialised.
        if (isValidHits()) {
            if (isinit) {
                int serverID = data.getIntValue("serverId");
                String roleID = data.getString("roleId");
                String roleName = data.getString("userId");
                String money = data.getString("money");
                String productName = data.getString("item");
                String out_trade_no = data.getString("orderNo");
                String currencyType = data.getString("currencyType");
                String orderSign = data.getString("orderSign");
                String userdata = data.getString("userdata");
                String cpExt = data.getString("cpExt");
                // extobj is serialised into the pay call's extra argument, carrying cpExt as
                // productID plus the role, platform and server ids. h5ConfigResponseObject must
                // have been set through setGameConfig beforehand.
                JSONObject extobj = new JSONObject();
                extobj.put("productID", cpExt);
                extobj.put("roleId", roleID);
                extobj.put("platformId", h5ConfigResponseObject.get__PLATFORM_ID__());
                extobj.put("serverID", serverID);
                // money must be an integer string: "6" goes on as "6", while "6.00" or null throws
                // NumberFormatException before out.pay.
                int moneyL = Integer.parseInt(money);
                out.pay(mainActivity, out_trade_no, h5ConfigResponseObject.getPayCallback(), String.valueOf(moneyL), productName, extobj.toJSONString(), gamekey);
            } else {
                // Only init is requested; the payment is not queued, so the page must send it
                // again.
                out.init(cpid, gameid, gamekey, gamename);
            }
        }
    }

    @Override
    protected boolean isQ1() {
        return false;
    }

    protected boolean isValidHits() {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastClickTime;
        // Example: with the last accepted request at 10,000 ms, a call at 12,500 ms gives 2,500,
        // which is not over 3,000, so it returns false and lastClickTime stays. A call at 13,001
        // ms gives 3,001, so it returns true and resets the clock.
        if (elapsed > 3 * 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasExitBox) {
            this.out.outQuit(this.mainActivity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
            builder.setTitle(R.string.friendly_alert);
            builder.setMessage(R.string.sure_exit);
            builder.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    out.outQuit(mainActivity);
                    mainActivity.finish();
                    System.exit(0);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the back key cannot dismiss it; only the two buttons close it.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
    public boolean hasExitHandle() {
        // Always true, telling the host that back presses are handled here by onBackPressed.
        return true;
    }

    @Override
    public void CallBackToJS(JSONObject data) {
        // Calls the JS function js2Nactive registered for JSBridge, passing the JSON as a string.
        ExportJavaFunction.CallBackToJS(JSBridge.class, "js2Nactive", data.toJSONString());
    }

    @Override
    public Class<? extends Activity> getVideoActivityClass() {
        return VideoActivity.class;
    }


    public void outInGame(JSONObject data) {
        MyLogUtils.i(TAG, "outInGame:", data.toJSONString());
        out.outInGame(data.toJSONString());
    }
}
