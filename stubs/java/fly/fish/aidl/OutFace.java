package fly.fish.aidl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import fly.fish.othersdk.TouTiaoSDK;
import standin.StandIn;

/**
 * Stand-in for the channel's sign-in and billing SDK (fly.fish.aidl.OutFace). Every answer goes
 * through the main looper, never inside the call. outInitLaunch answers code 0 and no exit box;
 * init answers "0" when its four values are non-empty, else "1"; login answers code "0" with a
 * user name and session and token made per call; pay answers code "1" (unpaid) with an order id
 * made per call, as payback(msg, code, cp order, money, product name, channel order).
 * It hands on to TouTiaoSDK where a channel would (init, login, pay, outInGame).
 * A test may set the code of the next login or pay answer (used once) through the package-private
 * fields nextLoginCode and nextPayCode, by reflection: 0 paid, 2 under review.
 */
public class OutFace {
    private static OutFace sInstance;
    static String nextLoginCode;
    static String nextPayCode;
    private static int sCount;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private FlyFishSDK mCallback;

    public interface FlyFishSDK {
        void initback(String code);

        void queryback(String p, String m, String rs, String updef);

        void payback(String msg, String code, String orderNo, String money, String productName, String yhorder);

        void loginback(String session, String username, String code, String token);
    }

    public static synchronized OutFace getInstance(Activity activity) {
        StandIn.call("channel", "getInstance", activity.getClass().getName());
        if (sInstance == null) {
            sInstance = new OutFace();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    public void setDebug(boolean debug) {
        StandIn.call("channel", "setDebug", debug);
    }

    public void outInitLaunch(Activity activity, boolean flag, final CallBackListener listener) {
        StandIn.call("channel", "outInitLaunch", flag);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.callback(0, false);
            }
        });
    }

    public void callBack(FlyFishSDK callback, String gamekey) {
        StandIn.call("channel", "callBack", gamekey);
        mCallback = callback;
    }

    public void init(String cpid, String gameid, String gamekey, String gamename) {
        StandIn.call("channel", "init", cpid, gameid, gamekey, gamename);
        final boolean ok = !TextUtils.isEmpty(cpid) && !TextUtils.isEmpty(gameid)
                && !TextUtils.isEmpty(gamekey) && !TextUtils.isEmpty(gamename);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    TouTiaoSDK.toutiaoinit(mActivity);
                }
                mCallback.initback(ok ? "0" : "1");
            }
        });
    }

    public void login(Activity activity, String type, String gamekey) {
        StandIn.call("channel", "login", type, gamekey);
        final String code = nextLoginCode == null ? "0" : nextLoginCode;
        nextLoginCode = null;
        final String username = "0".equals(code) ? "player" + (++sCount) : "";
        final String session = "0".equals(code) ? UUID.randomUUID().toString() : "";
        final String token = "0".equals(code) ? UUID.randomUUID().toString() : "";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(code)) {
                    TouTiaoSDK.setLogin(username);
                }
                mCallback.loginback(session, username, code, token);
            }
        });
    }

    public void pay(Activity activity, final String orderNo, String notifyUrl, final String money,
                    final String productName, String ext, String gamekey) {
        StandIn.call("channel", "pay", orderNo, notifyUrl, money, productName, ext, gamekey);
        final String code = nextPayCode == null ? "1" : nextPayCode;
        nextPayCode = null;
        final String yhorder = "yh" + UUID.randomUUID().toString().replace("-", "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TouTiaoSDK.setGoodNameAndPrice(productName, money);
                TouTiaoSDK.setPurchase("0".equals(code));
                String msg = "0".equals(code) ? "paid" : "2".equals(code) ? "under review" : "unpaid";
                mCallback.payback(msg, code, orderNo, money, productName, yhorder);
            }
        });
    }

    public void outLogout(Activity activity) {
        StandIn.call("channel", "outLogout");
    }

    public void outQuit(Activity activity) {
        StandIn.call("channel", "outQuit");
    }

    public void outInGame(String json) {
        StandIn.call("channel", "outInGame", json);
        TouTiaoSDK.myOutInGame(json);
    }

    public void outOnCreate(Activity activity) {
        StandIn.call("channel", "outOnCreate");
    }

    public void outOnStart(Activity activity) {
        StandIn.call("channel", "outOnStart");
    }

    public void outRestart(Activity activity) {
        StandIn.call("channel", "outRestart");
    }

    public void outOnResume(Activity activity) {
        StandIn.call("channel", "outOnResume");
    }

    public void outOnPause(Activity activity) {
        StandIn.call("channel", "outOnPause");
    }

    public void outOnStop(Activity activity) {
        StandIn.call("channel", "outOnStop");
    }

    public void outDestroy(Activity activity) {
        StandIn.call("channel", "outDestroy");
    }

    public void outNewIntent(Activity activity, Intent intent) {
        StandIn.call("channel", "outNewIntent", intent);
    }
}
