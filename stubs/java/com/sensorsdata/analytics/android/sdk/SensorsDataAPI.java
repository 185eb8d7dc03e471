// Stand-in for the Sensors analytics SDK: each call prints one line ("[sensors] ...") and is kept
// by StandIn; the login id and the super properties are kept as the SDK's state, and each tracked
// event is printed with them. Nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import standin.StandIn;

public class SensorsDataAPI {
    private static SensorsDataAPI sInstance;

    private String mLoginId;
    private JSONObject mSuperProperties = new JSONObject();

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, SAConfigOptions options) {
        StandIn.call("sensors", "sharedInstance", options.serverUrl);
        if (sInstance == null) {
            sInstance = new SensorsDataAPI();
        }
        return sInstance;
    }

    /**
     * The instance made by sharedInstance(Context, SAConfigOptions); null before it.
     */
    public static synchronized SensorsDataAPI sharedInstance() {
        return sInstance;
    }

    public synchronized void login(String loginId) {
        mLoginId = loginId;
        StandIn.call("sensors", "login", loginId);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        StandIn.call("sensors", "track", eventName, properties,
                "login=" + mLoginId, "super=" + mSuperProperties);
    }

    public void profileSet(JSONObject properties) {
        StandIn.call("sensors", "profileSet", properties);
    }

    public void profileSetOnce(JSONObject properties) {
        StandIn.call("sensors", "profileSetOnce", properties);
    }

    public void profileIncrement(String property, Number value) {
        StandIn.call("sensors", "profileIncrement", property, value);
    }

    public void profileAppend(String property, String value) {
        StandIn.call("sensors", "profileAppend", property, value);
    }

    public synchronized void registerSuperProperties(JSONObject superProperties) {
        Iterator<String> keys = superProperties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                mSuperProperties.put(key, superProperties.get(key));
            } catch (JSONException e) {
                // keys() only gives present keys
            }
        }
        StandIn.call("sensors", "registerSuperProperties", superProperties);
    }

    public synchronized void clearSuperProperties() {
        mSuperProperties = new JSONObject();
        StandIn.call("sensors", "clearSuperProperties");
    }
}
