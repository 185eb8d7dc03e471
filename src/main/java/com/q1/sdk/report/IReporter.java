/*
 * Defines the calls a reporter backend must handle: init, identity and role events, profile
 * property updates, lifecycle hooks and super properties. Properties come either as a key and
 * value or as a string that SensorsReporter parses as a JSON object.
 */
package com.q1.sdk.report;

import android.content.Context;

import com.q1.sdk.entity.EventParams;

/**
 * An analytics service that Reporter fans role, profile and lifecycle events out to.
 */
public interface IReporter {

    /**
     * SensorsReporter turns every later call into a no-op when init fails.
     */
    void init(Context context, InitConfig config);

    void login(String loginId);

    void roleLogin(EventParams eventParams);

    void createRole(EventParams eventParams);

    void levelUp(int level);

    void vipLevelUp(int vipLevel);

    void updateTotalRevenue(long totalRevenue);

    void trackEvent(String eventName, String properties);

    void profileIncrement(String name, long value);

    void profileSet(String key, Object value);

    void profileSet(String properties);

    void profileSetOnce(String properties);

    void profileSetOnce(String key, Object value);

    void profileAppend(String name, Object value);

    void onCreate();

    void onResume();

    void onPause();

    void registerSuperProperties(String properties);

    void clearSuperProperties();

    void updateName(String roleName);
}
