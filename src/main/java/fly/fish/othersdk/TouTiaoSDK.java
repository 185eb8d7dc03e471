/*
 * Reports game events to the AppLog analytics library. toutiaoinit configures it with a fixed app
 * id and channel. setLogin sets the user id. setGoodNameAndPrice keeps the item name and price in
 * static fields that setPurchase reads later, so it must be called first. myOutInGame parses a
 * JSON result and picks a login, role-creation or level-up event from its sceneValue.
 */
package fly.fish.othersdk;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoSDK {
    private static String appId = "YOUR_APP_ID";
    private static String appChannel = "toutiao";
    private static String goodName = "";
    private static String price = "";
    /**
     * Package-visible and static, so it keeps the last parsed scene across calls.
     */
    static String sceneValue = "";

    public static void toutiaoinit(Activity act){
        InitConfig initConfig = new InitConfig(appId, appChannel);
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        AppLog.init(act, initConfig);
    }

    public static void setRegister(String account){
        GameReportHelper.onEventRegister("ASDK", true);
    }

    public static void setLogin(String account){
        AppLog.setUserUniqueID(account);
    }

    public static void setGoodNameAndPrice(String GoodName, String Price){
        goodName = GoodName;
        price = Price;
    }

    public static void setPurchase(boolean purchaseStatus){
        // The price is cut, not rounded: "6.99" becomes 6. An empty or non-numeric price makes
        // parseInt throw, and that exception is not caught here.
        int iPrice = Integer.parseInt(formatPrice(price));
        // Reports the stored name with a quantity of 1 and the whole-number price.
        GameReportHelper.onEventPurchase(null, goodName, null, 1, null, null, purchaseStatus, iPrice);
    }

    // Cuts everything from the first "." on, e.g. "6.00" -> "6"
    private static String formatPrice(String value) {
        if (value.contains("."))
            return value.substring(0, value.indexOf("."));
        return value;
    }

    public static void myOutInGame(String result){
        String playerId = "";
        String playerLevel = "";

        // A result that lacks a key reports nothing, so no earlier call's scene is reused.
        try {
            JSONObject jsonObject = new JSONObject(result);
            playerId = jsonObject.getString("playerId");
            // The value is discarded; this call only makes a result without playerName fail like
            // the other missing keys.
            jsonObject.getString("playerName");
            playerLevel = jsonObject.getString("playerLevel");
            sceneValue = jsonObject.getString("sceneValue");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // null or "0" reports a login.
        if(sceneValue==null||"0".equals(sceneValue)){
            GameReportHelper.onEventLogin(playerId, true);
        }else {
            // Scene values other than "0", "1" and "2" report no event.
            if ("1".equals(sceneValue)) {
                GameReportHelper.onEventCreateGameRole(playerId);
            } else if ("2".equals(sceneValue)) {
                // A level that is not an integer string reports nothing.
                try {
                    GameReportHelper.onEventUpdateLevel(Integer.parseInt(playerLevel));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The lifecycle hooks do nothing.
     */
    public static void onResume(Activity act){
    }

    public static void onPause(Activity act){
    }

}
