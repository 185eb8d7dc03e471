/*
 * Reports app usage, registration and login to the ByteDance AppLog library through a lazily
 * created singleton. initToutiao has to succeed before any other call does anything. Without a
 * configured app id it returns early and mInit stays false, so onResume, onPause, setRegister and
 * setLogin all return at once.
 */
package com.q1.sdk;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;

/**
 * 头条（巨量引擎）归因上报。Q1_TOUTIAO_APPID 未配置时不初始化，之后的调用都不上报。
 */
public class ToutiaoHelper {
    private static final String CHANNEL = "toutiao";
    /**
     * Passed as the method name of every register and login event.
     */
    private static final String METHOD = "Q1SDK";

    private static ToutiaoHelper sInstance;
    /**
     * Set only after AppLog.init returns, so an init that throws leaves every later call a no-op.
     */
    private boolean mInit = false;

    private ToutiaoHelper() {

    }

    public static ToutiaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (ToutiaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new ToutiaoHelper();
                }
            }
        }
        return sInstance;
    }

    public void initToutiao() {
        String appId = Q1MetaUtils.toutiaoAppId();
        if (TextUtils.isEmpty(appId)) {
            Q1LogUtils.d("[未配置头条appid]");
            return;
        }
        InitConfig initConfig = new InitConfig(appId, CHANNEL);
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        // Uses the application context for init, while onResume and onPause pass the SDK's current
        // activity.
        AppLog.init(Q1Sdk.sharedInstance().getApplicationContext(), initConfig);
        Q1LogUtils.d("[头条初始化成功] appId: " + appId);
        mInit = true;
    }

    public void onResume() {
        if (!mInit) {
            return;
        }
        AppLog.onResume(Q1Sdk.sharedInstance().getActivity());
    }

    public void onPause() {
        if (!mInit) {
            return;
        }
        AppLog.onPause(Q1Sdk.sharedInstance().getActivity());
    }

    /**
     * 注册行为上报
     */
    public void setRegister(boolean isSuccess) {
        if (!mInit) {
            return;
        }
        GameReportHelper.onEventRegister(METHOD, isSuccess);
    }

    /**
     * 登录行为上报
     */
    public void setLogin(boolean isSuccess) {
        if (!mInit) {
            return;
        }
        GameReportHelper.onEventLogin(METHOD, isSuccess);
    }
}
