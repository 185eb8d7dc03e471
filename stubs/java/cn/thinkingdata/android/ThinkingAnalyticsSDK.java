// Stand-in for the ThinkingData analytics SDK: each call prints one line ("[thinking] ...") and
// is kept by StandIn; the account id and the super properties are kept as the SDK's state, and
// each tracked event is printed with them. Nothing is sent.
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import standin.StandIn;

public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK sInstance;

    private String mLoginId;
    private JSONObject mSuperProperties = new JSONObject();

    private ThinkingAnalyticsSDK() {
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        StandIn.call("thinking", "sharedInstance", appId, serverUrl);
        // In this stub, every appId shares this one instance; the ThinkingData SDK keeps one
        // instance per appId.
        if (sInstance == null) {
            sInstance = new ThinkingAnalyticsSDK();
        }
        return sInstance;
    }

    public synchronized void login(String loginId) {
        mLoginId = loginId;
        StandIn.call("thinking", "login", loginId);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        StandIn.call("thinking", "track", eventName, properties,
                "account=" + mLoginId, "super=" + mSuperProperties);
    }

    public void user_add(String property, Number value) {
        StandIn.call("thinking", "user_add", property, value);
    }

    public void user_set(JSONObject properties) {
        StandIn.call("thinking", "user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        StandIn.call("thinking", "user_setOnce", properties);
    }

    public synchronized void setSuperProperties(JSONObject superProperties) {
        Iterator<String> keys = superProperties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                mSuperProperties.put(key, superProperties.get(key));
            } catch (JSONException e) {
                // keys() only gives present keys
            }
        }
        StandIn.call("thinking", "setSuperProperties", superProperties);
    }

    public synchronized void clearSuperProperties() {
        mSuperProperties = new JSONObject();
        StandIn.call("thinking", "clearSuperProperties");
    }
}
