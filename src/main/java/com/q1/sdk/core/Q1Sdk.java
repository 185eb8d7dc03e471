/*
 * Entry point the game calls into: a lazily created singleton that init() binds to the host
 * Activity and config, then wires up by fetching managers and services from ObjectPoolController.
 * Account calls (login, register, switchAccount, logout, pay) are forwarded to the user and view
 * managers. Lifecycle callbacks go to Reporter and ToutiaoHelper, and also to the online-time
 * manager once initialized. mInit gates the permission, environment, channel and simulator calls,
 * which return early or return false until init has succeeded.
 */
package com.q1.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.q1.common.AndroidLibrary;
import com.q1.common.log.DefaultCallback;
import com.q1.common.log.Logger;
import com.q1.sdk.ToutiaoHelper;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.manager.OnlineTimeManager;
import com.q1.sdk.manager.PermissionManager;
import com.q1.sdk.manager.UserManager;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.service.ChannelService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.webview.WebActivity;

public class Q1Sdk {

    /**
     * 单例的sdk
     */
    private volatile static Q1Sdk sInstance;

    /**
     * Set true only after the app id check and initManager pass. An empty app id or any exception
     * leaves it false.
     */
    private boolean mInit = false;
    private Application mApplication;
    private Context mApplicationContext;
    private Activity mActivity;
    private SdkConfig mConfig;
    private AndroidLibrary mAndroidLibrary;

    private Q1Configuration mConfiguration;

    private DeviceManager mDeviceManager;
    private PermissionManager mPermissionManager;
    private ChannelService mChannelService;

    /**
     * volatile so a flag set on one thread is visible to the others without locking.
     */
    private volatile boolean mIsRoleLogin;

    public boolean isRoleLogin() {
        return mIsRoleLogin;
    }

    public void setRoleLogin(boolean roleLogin) {
        this.mIsRoleLogin = roleLogin;
    }

    private UserManager mUserManager;
    private ViewManager mViewManager;

    private OnlineTimeManager mOnlineTimeManager;

    private Q1Sdk() {

    }

    /**
     * 获取整个sdk的实例
     */
    public static Q1Sdk sharedInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (null == sInstance) {
            synchronized (Q1Sdk.class) {
                if (null == sInstance) {
                    sInstance = new Q1Sdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取配置中的回调
     */
    public Q1Callback getCallback() {
        return getConfig().getCallback();
    }

    public void login() {
        mUserManager.login();
    }

    public void register(){
        mUserManager.register();
    }

    /**
     * 拉起支付
     *
     * @param params 支付参数
     */
    public void pay(PayParams params) {
        // Visitors get a hint dialog instead of the payment center. The check asks the user
        // service on every call.
        if (ObjectPoolController.getUserService().isVisitor()) {
            mViewManager.showPayVisitorHint();
        } else {
            mViewManager.showPayCenter(params);
        }
    }

    public void switchAccount() {
        mUserManager.switchAccount();
    }

    public void logout() {
        mUserManager.logout();
    }

    /**
     * 初始化
     *
     * @param activity 主Activity
     */
    public void init(final Activity activity, SdkConfig config) {
        try {

            // These fields are assigned before the mInit check, so a second init call replaces the
            // Activity and config but skips the rest of setup.
            mConfig = config;
            mActivity = activity;
            mApplication = activity.getApplication();
            mApplicationContext = activity.getApplicationContext();


            if (mInit) {
                return;
            }

            mAndroidLibrary = new AndroidLibrary.Builder().build();
            mAndroidLibrary.init(mApplicationContext);

            // Only d is overridden, which forwards the common library's debug messages into
            // Q1LogUtils.
            Logger.addCallback("Q1COMMON", new DefaultCallback() {
                @Override
                public void d(String tag, String msg) {
                    Q1LogUtils.d("" + msg);
                }
            });

            Q1LogUtils.d("getLogLevel:" + getLogLevel());

            // Runs before the app id check, so Reporter receives its context even if init then
            // stops because the app id is missing.
            Reporter.getInstance().init(mApplicationContext);

            //判断appid是否为空
            if (TextUtils.isEmpty(Q1MetaUtils.appId())) {
                // Reached for a null or empty app id. No managers are created and mInit stays
                // false.
                Q1LogUtils.d("Init failed, please set your app id in AndroidManifest.xml");
                mInit = false;
                return;
            }

            Reporter.getInstance().onCreate();

            //初始化头条
            ToutiaoHelper.getInstance().initToutiao();

            // The managers must be assigned before mInit becomes true, because every mInit-guarded
            // method uses them.
            initManager();
            Q1LogUtils.d("Init succeed");

            mInit = true;

            //上报启动SDK事件
            Reporter.getInstance().openSdk();
        } catch (Exception e) {
            // Any exception during setup is reported with its message and leaves mInit false, even
            // if initManager had already assigned some managers.
            Reporter.getInstance().openSdkError("msg=" + e.getMessage());
            Q1LogUtils.d("Init failed, " + e.getMessage());
            mInit = false;
        }
    }

    private void initManager() {

        // Get service instance
        mChannelService = ObjectPoolController.getChannelService();
        mUserManager = ObjectPoolController.getUserManager();
        mDeviceManager = ObjectPoolController.getDeviceManager();
        mPermissionManager = ObjectPoolController.getPermissionManager();
        mViewManager = ObjectPoolController.getViewManager();


        // Runs after all four managers are fetched, and receives the application context rather
        // than the Activity.
        mChannelService.checkClipboard(mApplicationContext);

        ObjectPoolController.getConfigService().getConfigAsync();


        // Fetched last. onResume and onPause call it only when mInit is true, so it is not used if
        // init failed earlier.
        mOnlineTimeManager = ObjectPoolController.getOnlineTimeManager();
    }

    public SdkConfig getConfig() {
        return mConfig;
    }

    /**
     * 获取当前游戏的Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 获取当前游戏的Application
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * 获取当前游戏的ApplicationContext
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * 游戏进入展示或者回到前台时调用
     */
    public void onStart() {
        Reporter.getInstance().onStart();
    }

    /**
     * 游戏重新回到前台时调用
     */
    public void onRestart() {
        Reporter.getInstance().onRestart();
    }

    /**
     * 游戏恢复时调用
     */
    public void onResume() {
        // Replaced on every resume, even before init, and getConfiguration returns this latest
        // instance.
        mConfiguration = new Q1Configuration();
        if (mInit) {
            mOnlineTimeManager.onResume();
        }
        Reporter.getInstance().onResume();
        ToutiaoHelper.getInstance().onResume();
    }

    /**
     * 游戏暂停时调用
     */
    public void onPause() {
        if (mInit) {
            mOnlineTimeManager.onPause();
        }
        Reporter.getInstance().onPause();
        ToutiaoHelper.getInstance().onPause();
    }

    /**
     * 游戏停止时调用
     */
    public void onStop() {
        Reporter.getInstance().onStop();
    }

    /**
     * 游戏结束时调用
     */
    public void onDestroy() {
        Reporter.getInstance().onDestroy();
    }

    /**
     * 展示结果
     *
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data         结果数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 游戏配置改变时调用
     *
     * @param configuration 配置信息
     */
    public void onConfigurationChanged(Configuration configuration) {

    }

    /**
     * 当前游戏窗口焦点改变时调用
     *
     * @param hasFocus 有无焦点
     */
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * 当前游戏Intent 发生改变时回调
     *
     * @param intent 新的意图
     */
    public void onNewIntent(Intent intent) {

    }

    /**
     * 刷新当前游戏的权限状态
     *
     * @param requestCode  请求码
     * @param permissions  权限状态
     * @param grantResults 给与结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results are dropped before init because mPermissionManager is only assigned in
        // initManager.
        if (!mInit) {
            return;
        }
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 判断当前权限状态是否满足
     *
     * @param permissions 权限
     * @return true or false
     */
    public boolean hasPermission(String... permissions) {
        if (!mInit) {
            // Reports false before init instead of checking the system.
            return false;
        }
        return mPermissionManager.hasPermission(permissions);
    }

    /**
     * 在游戏中请求权限
     *
     * @param permissions 需要请求的权限
     * @param callback    请求权限的回调
     */
    public void requestPermissions(final String[] permissions, final InnerPermissionCallback callback) {
        if (!mInit) {
            return;
        }
        mPermissionManager.requestPermissions(permissions, callback);
    }


    public void openLink(String link, boolean fullScreen) {
        // Launches from the Activity stored by the latest init call.
        WebActivity.launch(mActivity, link, fullScreen);
    }

    public int getIdAuth() {
        return mUserManager.getIdAuth();
    }

    public Q1Configuration getConfiguration() {
        // Before the first onResume, each call returns a new instance that is not stored, so
        // changes made to it are lost.
        return mConfiguration == null ? new Q1Configuration() : mConfiguration;
    }

    public boolean isSimulator() {
        if (!mInit) {
            return false;
        }
        return mDeviceManager.isSimulator();
    }


    /**
     * 切换环境 4-测试环境
     *
     * @param environment
     */
    public void setEnvironment(int environment) {
        // Ignored until init succeeds. After that, the value is stored on mConfig and read back by
        // isDebug.
        if (!mInit) {
            return;
        }

        Q1LogUtils.d("setEnvironment: " + environment);

        mConfig.setEnvironment(environment);
    }

    /**
     * 动态添加 RADID 和 RSID
     *
     * @param radid
     * @param rsid
     */
    public void setRadidAndRsid(String radid, String rsid) {
        if (!mInit) {
            return;
        }

        Q1LogUtils.d("setRaidAndRsid, radid:  " + radid + ", rsid: " + rsid);

        // Forwarded only after init. Earlier calls are dropped, not queued.
        mChannelService.setRadidAndRsid(radid, rsid);
    }

    /**
     * Unlike setEnvironment, this has no mInit guard and reads mConfig directly.
     */
    public boolean isDebug() {
        // 4 为测试环境
        return mConfig.getEnvironment() == 4;
    }

    /**
     * 定制化接口, 当前固定返回 null
     *
     * @param functionName 功能名
     * @return null
     */
    public String customizedFunction(String functionName) {

        return null;

    }


    public boolean shouldShowChannelPrivacyPolicy() {
        return Q1SpUtils.shouldShowChannelPrivacyPolicy();
    }

    public void showChannelPrivacyPolicy(final PrivacyPolicyCallback callback) {
        // Posted through the stored Activity so the view manager runs on the UI thread whichever
        // thread the caller is on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObjectPoolController.getViewManager().showChannelPrivacyPolicy(callback);
            }
        });
    }

    public void showPrivacyPolicyView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The privacy URL is read from the config service when the runnable runs, not when
                // this method is called.
                WebActivity.launch(mActivity, ObjectPoolController.getConfigService().getUserPrivacyAgreementUrl(), true);
            }
        });
    }

    public int getLogLevel() {
        // Returns a fixed value regardless of the q1sdk_log_level property. init logs it once.
        return 2;
    }
}
