/*
 * Sends game and app analytics to the ThinkingAnalyticsSDK. init stores a shared SDK instance and
 * sets mInit, and every reporting path returns early while mInit is false. Event methods build a
 * JSONObject, often seeded from getPublicProperties with the stored role data, and send it through
 * trackEventInternal. Profile methods go through profileSetInternal, profileSetOnceInternal or
 * profileIncrement. Role login, role creation and level changes each send an event and profile
 * updates together. Most parse and SDK failures are caught and then logged or ignored.
 */
package com.q1.sdk.report.impl;

import android.content.Context;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.IReporter;
import com.q1.sdk.report.InitConfig;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingReporter implements IReporter {

    /**
     * Instance returned by sharedInstance in init. It stays null until init succeeds, which is why
     * each use sits behind the mInit check.
     */
    private ThinkingAnalyticsSDK mInstance;
    /**
     * Gate for all reporting. It is true only after init got the SDK instance without an
     * exception, and init sets it back to false when it fails.
     */
    private boolean mInit = false;

    @Override
    public void init(Context context, InitConfig config) {
        try {
            // Probes for the analytics class first. An app built without the library then lands in
            // the catch branch with mInit false, and never reaches sharedInstance.
            Class.forName("cn.thinkingdata.android.ThinkingAnalyticsSDK");
            mInstance = ThinkingAnalyticsSDK.sharedInstance(context, config.appId, config.serverUrl);
            Q1LogUtils.d("[数数初始化成功]");
            mInit = true;
        } catch (Exception e) {
            Q1LogUtils.d("[未集成数数]");
            mInit = false;
        }
    }

    private ThinkingAnalyticsSDK getThinkingSDK() {
        return mInstance;
    }

    /**
     * Builds the common role properties from the values stored in ReportSpUtils. role_id and
     * game_user_id go through Integer.parseInt: a stored id of "1024" is sent as the integer 1024,
     * while an empty or non-numeric id throws NumberFormatException. Every caller wraps this in a
     * try, so that call's event is then dropped.
     */
    private Map<String, Object> getPublicProperties() {
        Map<String, Object> publicProperties = new HashMap<>();
        publicProperties.put("PID", Q1MetaUtils.pid());
        publicProperties.put("area_id", CommConstants.AREA_ID);
        publicProperties.put("role_id", Integer.parseInt(ReportSpUtils.id()));
        publicProperties.put("role_level", ReportSpUtils.level());
        publicProperties.put("role_vip_level", ReportSpUtils.vipLevel());
        publicProperties.put("server_id", ReportSpUtils.serverId());
        publicProperties.put("game_user_id", Integer.parseInt(ReportSpUtils.gameUserId()));
        return publicProperties;
    }

    /**
     * 设置数数SDK的账号ID
     *
     * @param loginId 账号ID
     */
    @Override
    public void login(String loginId) {
        if (!mInit) {
            return;
        }
        Q1LogUtils.d("thinking login id: " + loginId);
        // Sets the account id on the SDK instance. Nothing is sent if init has not succeeded.
        getThinkingSDK().login(loginId);
    }

    @Override
    public void roleLogin(EventParams eventParams) {
        if (!mInit) {
            return;
        }
        try {
            // An exception here, including a parse failure in getPublicProperties, skips the rest
            // of the method, so neither the login event nor the profile updates go out. Failures
            // inside trackEventInternal are caught there and do not stop the profile step.
            JSONObject loginProperties = new JSONObject(getPublicProperties());
            loginProperties.put("role_name", eventParams.getRoleName());
            loginProperties.put("uuid", Q1Utils.uuid());
            loginProperties.put("imei_idfa", Q1Utils.imeiMD5());
            loginProperties.put("radid", Q1Utils.radid());
            loginProperties.put("rsid", Q1Utils.rsid());
            trackEventInternal("login", loginProperties);

            // These latest_ fields go through user_set and so replace earlier values. total_login
            // below is added to by one for each role login.
            JSONObject userProperties = new JSONObject();
            userProperties.put("latest_role_name", eventParams.getRoleName());
            userProperties.put("latest_level", eventParams.getRoleLevel());
            userProperties.put("latest_vip_level", eventParams.getVipLevel());
            userProperties.put("latest_login_time", TimeUtils.currentTime());
            userProperties.put("latest_uuid", Q1Utils.uuid());
            userProperties.put("latest_imei_idfa", Q1Utils.imeiMD5());
            profileSetInternal(userProperties);
            profileIncrement("total_login", 1L);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void createRole(EventParams eventParams) {
        if (!mInit) {
            return;
        }
        try {
            // The first_ fields are sent with user_setOnce, so they are meant to keep the values
            // from the first role creation. first_role_id is parsed as an int, and a non-numeric
            // role id throws here, which skips both the profile update and the create_role event.
            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put("first_pid", Q1MetaUtils.pid());
            jsonProperties.put("first_server_id", eventParams.getServerId());
            jsonProperties.put("first_server_name", eventParams.getServerName());
            jsonProperties.put("first_role_id", Integer.parseInt(eventParams.getRoleId()));
            jsonProperties.put("first_create_time", TimeUtils.currentTime());
            jsonProperties.put("first_area_id", CommConstants.AREA_ID);
            jsonProperties.put("first_user_id", eventParams.getGameUserId());
            jsonProperties.put("first_user", eventParams.getUserId());
            jsonProperties.put("first_game_id", Q1MetaUtils.appId());
            jsonProperties.put("first_radid", Q1Utils.radid());
            jsonProperties.put("first_rsid", Q1Utils.rsid());
            profileSetOnceInternal(jsonProperties);
            // Adds the role's total revenue to total_pay through user_add; a total of 0 adds
            // nothing.
            updateTotalRevenue(eventParams.getTotalRevenue());

            JSONObject createProperties = new JSONObject(getPublicProperties());
            createProperties.put("create_time", TimeUtils.currentTime());
            createProperties.put("uuid", Q1Utils.uuid());
            createProperties.put("imei_idfa", Q1Utils.imeiMD5());
            createProperties.put("radid", Q1Utils.radid());
            createProperties.put("rsid", Q1Utils.rsid());
            trackEventInternal("create_role", createProperties);
        } catch (Exception e) {
            Q1LogUtils.d("thinking createRole failed");
        }
    }

    @Override
    public void levelUp(int level) {
        if (!mInit) {
            return;
        }
        try {
            // Reads the stored level before sending, so old_level is whatever ReportSpUtils holds
            // at call time; this method does not write the new level back. Example: stored 9 and
            // levelUp(10) send old_level 9 and current_level 10, and set latest_level to 10.
            int currentLevel = ReportSpUtils.level();

            JSONObject levelUpProperties = new JSONObject(getPublicProperties());
            levelUpProperties.put("old_level", currentLevel);
            levelUpProperties.put("current_level", level);
            trackEventInternal("levelup", levelUpProperties);

            JSONObject userProperties = new JSONObject();
            userProperties.put("latest_level", level);
            profileSetInternal(userProperties);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void vipLevelUp(int vipLevel) {
        if (!mInit) {
            return;
        }
        try {
            // Same scheme as levelUp: the stored VIP level becomes old_vip_level, the argument
            // becomes current_vip_level and latest_vip_level.
            int currentVipLevel = ReportSpUtils.vipLevel();

            JSONObject vipLevelUpProperties = new JSONObject(getPublicProperties());
            vipLevelUpProperties.put("old_vip_level", currentVipLevel);
            vipLevelUpProperties.put("current_vip_level", vipLevel);
            trackEventInternal("vip_levelup", vipLevelUpProperties);

            JSONObject userProperties = new JSONObject();
            userProperties.put("latest_vip_level", vipLevel);
            profileSetInternal(userProperties);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void updateTotalRevenue(long totalRevenue) {
        // Has no mInit check of its own; profileIncrement returns early when the SDK was not
        // initialised.
        profileIncrement("total_pay", totalRevenue);
    }

    @Override
    public void trackEvent(String eventName, String properties) {
        try {
            trackEventInternal(eventName, new JSONObject(properties));
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Single path from every event method to the SDK. It logs the name and properties, calls
     * track, and logs any SDK exception together with the event name.
     */
    private void trackEventInternal(String eventName, JSONObject properties) {
        if (!mInit) {
            return;
        }
        try {
            Q1LogUtils.d("thinking eventName: " + eventName);
            Q1LogUtils.d("thinking properties: " + properties);
            getThinkingSDK().track(eventName, properties);
        } catch (Exception e) {
            Q1LogUtils.d("thinking report: " + eventName + " error , " + e.getMessage());
        }
    }

    /**
     * 累加数值类型的用户属性
     *
     * @param name  属性名称
     * @param value 累加值
     */
    @Override
    public void profileIncrement(String name, long value) {
        if (!mInit) {
            return;
        }
        // user_add adds value to the numeric user property name. roleLogin uses it for total_login
        // and updateTotalRevenue for total_pay.
        getThinkingSDK().user_add(name, value);
    }

    /**
     * 设置单个用户属性
     *
     * @param key   属性名称
     * @param value 属性值
     */
    @Override
    public void profileSet(String key, Object value) {
        if (!mInit) {
            return;
        }
        try {
            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put(key, value);
            profileSetInternal(jsonProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以JSON字符串设置用户属性
     *
     * @param properties 属性和值：”{‘nickname’:’Jack’, ‘age’:5 }”
     */
    @Override
    public void profileSet(String properties) {
        // The mInit check is in profileSetInternal, so the string is parsed even when
        // uninitialised. Bad JSON only prints a stack trace.
        try {
            profileSetInternal(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by roleLogin, levelUp, vipLevelUp and both profileSet overloads. It sends the
     * properties through user_set, which replaces current values for those keys.
     */
    private void profileSetInternal(JSONObject properties) {
        if (!mInit) {
            return;
        }
        Q1LogUtils.d("thinking profileSet:" + properties.toString());
        getThinkingSDK().user_set(properties);
    }

    /**
     * 首次设置用户的一个或多个属性，（该属性有且仅会在第一次设置时生效，多用于“首次”类用户属性）
     *
     * @param properties 属性和值：”{‘nickname’:’Jack’, ‘age’:5 }”
     */
    @Override
    public void profileSetOnce(String properties) {
        if (!mInit) {
            return;
        }
        try {
            profileSetOnceInternal(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 只有在用户属性没有被设置的时候，设置才有效
     *
     * @param key   属性名称
     * @param value 属性值
     */
    @Override
    public void profileSetOnce(String key, Object value) {
        if (!mInit) {
            return;
        }
        try {
            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put(key, value);
            profileSetOnceInternal(jsonProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表类型属性追加设置
     *
     * @param name  属性名称
     * @param value 属性值或者json对象
     */
    @Override
    public void profileAppend(String name, Object value) {
        // 未实现
    }

    /**
     * Used by createRole and both profileSetOnce overloads to send through user_setOnce. Its log
     * line uses the same "profileSet" prefix as profileSetInternal.
     */
    private void profileSetOnceInternal(JSONObject properties) {
        if (!mInit) {
            return;
        }
        Q1LogUtils.d("thinking profileSet:" + properties.toString());
        getThinkingSDK().user_setOnce(properties);
    }

    /**
     * app启动时上报on_start事件
     */
    @Override
    public void onCreate() {
        if (!mInit) {
            return;
        }
        try {
            // on_start is the only lifecycle event that carries isFirst from ReportSpUtils.
            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put("PID", Q1MetaUtils.pid());
            jsonProperties.put("imei_idfa", Q1Utils.imeiMD5());
            jsonProperties.put("radid", Q1Utils.radid());
            jsonProperties.put("rsid", Q1Utils.rsid());
            jsonProperties.put("uuid", Q1Utils.uuid());
            jsonProperties.put("isFirst", ReportSpUtils.isFirst());
            trackEventInternal("on_start", jsonProperties);
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * app前台|恢复时上报on_resume事件
     */
    @Override
    public void onResume() {
        if (!mInit) {
            return;
        }
        try {
            // on_resume and on_pause carry the same device fields as on_start without isFirst.
            // They include no getPublicProperties, so they do not depend on the stored role ids
            // parsing.
            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put("PID", Q1MetaUtils.pid());
            jsonProperties.put("imei_idfa", Q1Utils.imeiMD5());
            jsonProperties.put("radid", Q1Utils.radid());
            jsonProperties.put("rsid", Q1Utils.rsid());
            jsonProperties.put("uuid", Q1Utils.uuid());

            trackEventInternal("on_resume", jsonProperties);
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * app后台|暂停时上报on_pause事件
     */
    @Override
    public void onPause() {
        if (!mInit) {
            return;
        }
        try {
            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put("PID", Q1MetaUtils.pid());
            jsonProperties.put("imei_idfa", Q1Utils.imeiMD5());
            jsonProperties.put("radid", Q1Utils.radid());
            jsonProperties.put("rsid", Q1Utils.rsid());
            jsonProperties.put("uuid", Q1Utils.uuid());

            trackEventInternal("on_pause", jsonProperties);
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * 注册SDK公共属性
     *
     * @param properties 注册属性
     */
    @Override
    public void registerSuperProperties(String properties) {
        if (!mInit) {
            return;
        }
        try {
            // Passes the parsed object to setSuperProperties, whose properties the SDK attaches to
            // later events. A malformed string is caught by the broad catch and only logged.
            getThinkingSDK().setSuperProperties(new JSONObject(properties));
        } catch (Exception e) {
            Q1LogUtils.d("thinking registerSuperProperties: Exception");
        }
    }


    /**
     * 清空SDK公共属性
     *
     */
    @Override
    public void clearSuperProperties() {
        if (!mInit) {
            return;
        }
        try {
            getThinkingSDK().clearSuperProperties();
        } catch (Exception e) {
            Q1LogUtils.d("thinking clearSuperProperties: Exception");
        }
    }

    /**
     * 角色名修改
     *
     * @param roleName 角色名称
     */
    @Override
    public void updateName(String roleName) {
        if (!mInit) {
            return;
        }

        try {
            // Sets latest_role_name first. profileSet catches its own JSONException, so the
            // update_name event below still goes out. old_role_name is whatever
            // ReportSpUtils.name() holds at call time, because this method does not store roleName
            // there.
            profileSet("latest_role_name", roleName);

            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put("old_role_name", ReportSpUtils.name());
            jsonProperties.put("new_role_name", roleName);
            trackEventInternal("update_name", jsonProperties);
        } catch (Exception e) {
            // ignore
        }
    }

}
