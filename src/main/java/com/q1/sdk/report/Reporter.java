/*
 * Collects analytics for the SDK behind one lazily created singleton. Start and user events, named
 * by an action string on EventParams, go only to a single IBcReporter. User events are also saved
 * through ReportSpUtils first. Lifecycle, profile, super-property and role calls fan out to the
 * IReporter list that init fills with a SensorsReporter and a ThinkingReporter, in that order.
 * init has to run before createRole or roleLogin, because loginInternal uses both reporters
 * directly.
 */
package com.q1.sdk.report;

import android.content.Context;

import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.impl.BcReporter;
import com.q1.sdk.report.impl.SensorsReporter;
import com.q1.sdk.report.impl.ThinkingReporter;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.ReportSpUtils;

import java.util.ArrayList;
import java.util.List;

public class Reporter {
    private Context mApplicationContext;
    /**
     * Created with the singleton, so start and user events can be sent before init; they never
     * reach the reporters in mReporters.
     */
    private IBcReporter mBcReporter = new BcReporter();
    /**
     * Starts empty, so fan-out methods called before init loop over nothing.
     */
    private List<IReporter> mReporters = new ArrayList<>();
    /**
     * The two reporters are also kept in their own fields because loginInternal logs each one in
     * with a different id.
     */
    private IReporter mSensorsReporter;
    private IReporter mThinkingReporter;
    private static volatile Reporter sReporterSdk;

    private Reporter() {

    }

    /**
     * Double-checked lazy singleton; the field is volatile, so the check outside the lock never
     * sees a half built instance.
     */
    public static Reporter getInstance() {
        if (sReporterSdk == null) {
            synchronized (Reporter.class) {
                if (sReporterSdk == null) {
                    sReporterSdk = new Reporter();
                }
            }
        }
        return sReporterSdk;
    }

    /**
     * Each call builds new reporters and appends them, so calling init twice would leave four
     * entries in mReporters and every fan-out would reach each backend twice.
     */
    public void init(Context context) {
        mApplicationContext = context;

        // sensor
        mSensorsReporter = new SensorsReporter();
        InitConfig initConfig = new InitConfig();
        // The Sensors reporter is configured with a server URL only; the Thinking one gets an app
        // id and a server URL, all read through Q1MetaUtils.
        initConfig.serverUrl = Q1MetaUtils.sensorsServerUrl();
        mSensorsReporter.init(context, initConfig);
        mReporters.add(mSensorsReporter);
        // thinking
        mThinkingReporter = new ThinkingReporter();
        InitConfig thinkingConfig = new InitConfig();
        thinkingConfig.appId = Q1MetaUtils.thinkingAppId();
        thinkingConfig.serverUrl = Q1MetaUtils.thinkingServerUrl();
        mThinkingReporter.init(context, thinkingConfig);
        mReporters.add(mThinkingReporter);
    }

    /**
     * Returns the context stored by init, or null before init has run.
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * 上报数据
     *
     * @param params
     */
    public void trackStartEvent(EventParams params) {
        // 上报数据
        mBcReporter.trackStartEvent(params);
    }

    /**
     * 上报数据
     *
     * @param params
     */
    public void trackUserEvent(EventParams params) {
        // 保存埋点数据
        ReportSpUtils.save(params);
        // 上报数据
        mBcReporter.trackUserEvent(params);
    }

    /**
     * 更新出错
     */
    public void trackUpdateError(String log) {
        trackStartEvent(new EventParams.Builder()
                .action("updateError")
                .extra(log)
                .build());
    }

    /**
     * 更新检测
     */
    public void trackUpdateBegin(String log) {
        trackStartEvent(new EventParams.Builder()
                .action("updateBegin")
                .extra(log)
                .build());
    }

    /**
     * 更新检测结束
     */
    public void trackUpdateEnd(String log) {
        trackStartEvent(new EventParams.Builder()
                .action("updateEnd")
                .extra(log)
                .build());
    }

    /**
     * SDK登录请求上报
     *
     * @param params
     */
    public void trackSdkLogin(EventParams params) {
        // Each track* helper overwrites the action on the caller's own params object, so an object
        // passed to two helpers keeps the last action set.
        params.setAction("sdkLogin");
        trackUserEvent(params);
    }

    /**
     * SDK 登录错误上报
     *
     * @param params
     */
    public void trackSdkLoginError(EventParams params) {
        params.setAction("sdkLoginError");
        trackUserEvent(params);
    }

    /**
     * 升级上报跟踪
     *
     * @param params
     */
    public void trackLevelUp(EventParams params) {
        params.setAction("upgrade");
        trackUserEvent(params);
    }

    /**
     * 角色登录统计
     *
     * @param params
     */
    public void trackRoleLogin(EventParams params) {
        params.setAction("login");
        trackUserEvent(params);
    }

    /**
     * 创建角色
     *
     * @param params
     */
    public void trackCreateRole(EventParams params) {
        params.setAction("create");
        trackUserEvent(params);
    }

    /**
     * 角色登录统计,错误回调
     *
     * @param params
     */
    public void trackRoleLoginError(EventParams params) {
        params.setAction("loginError");
        trackUserEvent(params);
    }

    /**
     * 选择服务器
     *
     * @param params
     */
    public void trackSelectServer(EventParams params) {
        params.setAction("selectServer");
        trackUserEvent(params);
    }

    /**
     * 用户登录统计
     *
     * @param params
     */
    public void trackUserLogin(EventParams params) {
        params.setAction("userLogin");
        trackUserEvent(params);
    }

    /**
     * 用户登录,错误回调
     *
     * @param params
     */
    public void trackUserLoginError(EventParams params) {
        params.setAction("userLoginError");
        trackUserEvent(params);
    }

    /**
     * 支付开始
     *
     * @param params
     */
    public void trackPayBegin(EventParams params) {
        params.setAction("payBegin");
        trackUserEvent(params);
    }

    /**
     * 支付回调
     *
     * @param params
     */
    public void trackPayEnd(EventParams params) {
        params.setAction("payEnd");
        trackUserEvent(params);
    }

    /**
     * 支付取消
     *
     * @param params
     */
    public void trackPayCancel(EventParams params) {
        params.setAction("payCancel");
        trackUserEvent(params);
    }

    /**
     * 支付错误回调
     *
     * @param params
     */
    public void trackPayError(EventParams params) {
        params.setAction("payError");
        trackUserEvent(params);
    }

    /**
     * onResume 回调跟踪
     */
    public void onResume() {
        // The start event goes to mBcReporter first, then each list reporter gets its own
        // onResume.
        trackStartEvent(new EventParams.Builder()
                .action("onResume")
                .build());
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.onResume();
        }
    }

    /**
     * onPause 回调跟踪
     */
    public void onPause() {
        // Same order as onResume: the start event is reported first, then the call goes to every
        // list reporter.
        trackStartEvent(new EventParams.Builder()
                .action("onPause")
                .build());
        for (IReporter reporter : mReporters) {
            reporter.onPause();
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * onCreate 回调跟踪
     */
    public void onCreate() {
        trackStartEvent(new EventParams.Builder()
                .action("onCreate")
                .build());
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.onCreate();
        }
        // 保存第一次打开标识
        ReportSpUtils.saveFirst(0);
    }

    /**
     * onDestroy回调跟踪
     */
    public void onDestroy() {
    }

    /**
     * onRestart回调跟踪
     */
    public void onRestart() {

    }

    /**
     * 广告上报
     */
    public void adCheck() {
        trackStartEvent(new EventParams.Builder()
                .action("adCheck")
                .build());
    }

    /**
     * 启动SDK结果上报
     */
    public void openSdk() {
        trackStartEvent(new EventParams.Builder()
                .action("openSDK")
                .build());
    }

    /**
     * 开启SDK出错了
     */
    public void openSdkError(String extra) {
        trackStartEvent(new EventParams.Builder()
                .action("openSdkError")
                .extra(extra)
                .build());
    }

    /**
     * Identity and profile calls are broadcast in list order, Sensors then Thinking when init ran
     * once.
     */
    public void updateName(String name) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.updateName(name);
        }
    }

    public void levelUp(int level) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.levelUp(level);
        }
    }

    public void vipLevelUp(int level) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.vipLevelUp(level);
        }
    }

    public void updateTotalRevenue(long revenue) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.updateTotalRevenue(revenue);
        }
    }

    public void createRole(EventParams params) {
        if (mReporters == null) {
            return;
        }
        // Both reporters are logged in before the create-role event is forwarded, so the event is
        // sent under those ids.
        loginInternal(params);
        for (IReporter reporter : mReporters) {
            reporter.createRole(params);
        }
    }

    private void loginInternal(EventParams params) {
        // Ids join the meta app id, "_100_" and the param id: app id A with game user id 42 gives
        // "A_100_42" for Sensors, and the role id is built the same way for Thinking.
        String playId = Q1MetaUtils.appId() + "_100_" + params.getGameUserId();
        String roleId = Q1MetaUtils.appId() + "_100_" + params.getRoleId();
        mSensorsReporter.login(playId);
        mThinkingReporter.login(roleId);
    }

    public void track(String event, String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.trackEvent(event, properties);
        }
    }

    public void registerSuperProperties(String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.registerSuperProperties(properties);
        }
    }

    public void clearSuperProperties() {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.clearSuperProperties();
        }
    }

    public void profileAppend(String key, String value) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.profileAppend(key, value);
        }
    }

    public void profileIncrement(String key, long value) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.profileIncrement(key, value);
        }
    }

    public void profileSet(String key, Object value) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.profileSet(key, value);
        }
    }

    public void profileSet(String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.profileSet(properties);
        }
    }

    public void profileSetOnce(String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.profileSetOnce(properties);
        }
    }

    public void profileSetOnce(String key, Object value) {
        if (mReporters == null) {
            return;
        }
        for (IReporter reporter : mReporters) {
            reporter.profileSetOnce(key, value);
        }
    }

    public void roleLogin(EventParams params) {
        if (mReporters == null) {
            return;
        }
        // As in createRole, login comes before forwarding, so the role login event carries the
        // freshly set player and role ids.
        loginInternal(params);
        for (IReporter reporter : mReporters) {
            reporter.roleLogin(params);
        }
    }
}
