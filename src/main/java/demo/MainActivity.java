/*
 * Boots a game engine whose settings come from a remote JSON config, and forwards activity
 * lifecycle events to a platform SDK. onCreate reads a local JSON config and builds three URLs
 * with fixedConfigUrl. It then starts the remote config request in loadH5Config and the APK
 * upgrade check in checkUpgrade. A successful fetch is posted through mHandler to the main thread,
 * where initEngine builds the engine, sets it as the content view and sets isLoad. Lifecycle
 * overrides always notify platSdk, but call the engine only once isLoad is true, because mPlugin
 * stays null until initEngine runs.
 */
package demo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.itsnows.upgrade.UpgradeManager;
import com.itsnows.upgrade.model.bean.UpgradeOptions;
import com.sdk.agame.AGameSdk;
import com.sdk.base.IPlatformSDKInterface;
import com.sdk.base.models.H5ConfigResponseObject;
import com.sdk.utils.ExceptionCatchUtils;
import com.sdk.utils.FileUtils;
import com.sdk.utils.HttpRequestUtils;
import com.sdk.utils.MyLogUtils;
import com.sdk.utils.SdkHelpUtils;
import com.sdk.utils.UploadLogUtils;
import com.sdk.utils.Utils;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.smarx.notchlib.utils.ScreenUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.io.File;

import koudaixunlians.ggb.R;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    private static final int INIT_ENGINE = 1;
    /**
     * Created in the constructor, so it already exists when onCreate and every later lifecycle
     * override call it.
     */
    public static IPlatformSDKInterface platSdk;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set to true only at the end of the first initEngine call; it guards the mPlugin calls in
     * onPause, onResume and onDestroy.
     */
    public boolean isLoad = false;
    boolean isExit = false;
    /**
     * Read by checkUpgrade as the update check URL; it is static, so the instance created last
     * overwrites it.
     */
    public static String apkUpdateConfig;

    private String hotFixedConfig;

    private H5ConfigResponseObject h5ConfigResponseObject;
    private String platformType;
    public static String h5ConfigUrl;

    public static SplashDialog mSplashDialog;

    private String mGameUrl = "http://update.example/spriteRes/index_2.js";

    /**
     * Points at the instance constructed most recently, and lets static helpers such as
     * addDebugLog reach it.
     */
    public static MainActivity THIS;
    StringBuffer debugString = new StringBuffer();
    TextView debugTextView;

    public static final int AR_CHECK_UPDATE = 1;

    private final boolean DEBUG = false;

    /**
     * Runs before onCreate, which is why platSdk can be used there without a null check.
     */
    public MainActivity() {
        THIS = this;
        SdkHelpUtils.init(this);
        platSdk = new AGameSdk();
        ExceptionCatchUtils.catchException();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        platSdk.onCreate(this);
        // Window features must be requested before any content view is set; this works here
        // because setContentView is called only later, in initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();


        String platformId = Utils.getMetaDataValue(this, "PlatformId");

        String configFileName = getIntent().getStringExtra("configFile");//获取配置文件的名称

        // If the launching intent carries no "configFile" extra, or an empty one, the bundled
        // default h5config.json is read.
        JSONObject configJson = FileUtils.getJson(this, TextUtils.isEmpty(configFileName) ? "h5config.json" : configFileName);

        platformType = configJson.getString("platformType");

        String updateGroup = configJson.getString("updateGroup");

        System.out.println("platformType:" + platformType);

        h5ConfigUrl = configJson.getString("h5ConfigUrl");

        // Replaces the raw value read just above. The remote config sits under a folder named
        // after platformType.
        h5ConfigUrl = fixedConfigUrl(configJson, "h5ConfigUrl", platformType, "config.json");

        // Builds a path such as "android/g1/42" from platformType "android", updateGroup "g1" and
        // platformId "42".
        String configFolder = platformType + "/" + updateGroup + "/" + platformId;

        apkUpdateConfig = fixedConfigUrl(configJson, "apkUpdateConfig", configFolder, "app-update.json");

        hotFixedConfig = fixedConfigUrl(configJson, "hotFixedConfig", configFolder, "update.json");

        // The error log URL from the local config stays in use unless the remote config later
        // supplies a server URL in loadH5Config.
        UploadLogUtils.setErrLogUrl(configJson.getString("errLogUrl"));

        System.out.println("h5ConfigUrl:" + h5ConfigUrl);

        System.out.println("apkUpdateConfig:" + apkUpdateConfig);

        System.out.println("hotFixedConfig:" + hotFixedConfig);

        addDebugLog("h5ConfigUrl:" + h5ConfigUrl);

        addDebugLog("apkUpdateConfig:" + apkUpdateConfig);

        addDebugLog("hotFixedConfig:" + hotFixedConfig);

        // Returns before the response arrives, so checkUpgrade runs while the remote config is
        // still loading.
        loadH5Config();

        checkUpgrade();

    }


    private String fixedConfigUrl(JSONObject jsonObject, String key, String dir, String fileName) {
        String url = jsonObject.getString(key);

        if (url.endsWith(".json")) {
            return url;
        }

        url = url + "/" + dir + "/" + fileName;
        return url;
    }


    private void checkUpgrade() {
            UpgradeManager upgradeManager = new UpgradeManager(this);
            // Checks apkUpdateConfig and downloads any new APK into the Download folder of
            // external storage, using ten download threads.
            upgradeManager.checkForUpdates(new UpgradeOptions.Builder()
                    .setTheme(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setTitle("小精灵")
                    .setDescription("更新通知栏")
                    .setUrl(apkUpdateConfig)
                    .setStorage(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/com.xiaojingling.cn.apk"))
                    .setMultithreadEnabled(true)
                    .setMultithreadPools(10)
                    .setMd5(null)
                    .setAutocleanEnabled(false)
                    .setAutomountEnabled(false)
                    .build(), true);
    }

    /**
     * Does nothing when no instance has been constructed yet.
     */
    public static void addDebugLog(String... strings) {
        if (MainActivity.THIS != null) {
            MainActivity.THIS.debugLog(strings);
        }
    }

    private void addDebugText() {


    }


    public void debugLog(String... strings) {
    }


    /**
     * Asks the notch library for the screen's cutout info asynchronously and changes the window
     * only when a notch is reported.
     */
    public void checkNotch()

    {
        final Activity activity = this;
        NotchScreenManager.getInstance()

                .getNotchInfo(this, new INotchScreen.NotchScreenCallback()

                {


                    @Override

                    public void onResult(INotchScreen.NotchScreenInfo info) {


                        Log.i(TAG, "Is this screen notch? " + info.hasNotch);


                        if (info.hasNotch) {

                            try {

                                for (Rect rect : info.notchRects) {

                                    Log.i(TAG, "notch screen Rect =  " + rect.toShortString());

                                }


                                // Index 1 of the returned array is used as the screen height.
                                int[] screenSize = ScreenUtil.getScreenSize(activity);

                                int height = screenSize[1];

                                WindowManager.LayoutParams attributes = getWindow().getAttributes();

                                // Shrinks the window by the height of the first cutout rect: a
                                // 2340 px screen with an 80 px cutout gives a 2260 px window.
                                attributes.height = height - info.notchRects.get(0).height();

                                // Pinning the shrunken window to the bottom leaves the cutout
                                // strip at the top uncovered.
                                attributes.gravity = Gravity.BOTTOM;

                                getWindow().setAttributes(attributes);

                            } catch (Exception e) {

                                // Any exception before setAttributes leaves the window attributes
                                // unchanged.
                                MyLogUtils.e(TAG, Log.getStackTraceString(e));


                            }

                        }

                    }

                });

    }

    /**
     * Must run on the main thread because it replaces the content view; loadH5Config meets this by
     * posting through mHandler. The remote config is stored for getH5ConfigResponseObject and
     * passed to platSdk before the engine is created.
     */
    public void initEngine(H5ConfigResponseObject configResponseObject) {

        this.h5ConfigResponseObject = configResponseObject;

        platSdk.setGameConfig(configResponseObject);//传递给SDK h5 配置文件

        mProxy = new RuntimeProxy(this);

        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", configResponseObject.getmGameUrl() + "?platformType=" + platformType);
        mPlugin.game_plugin_init(3);

        final View contentView = mPlugin.game_plugin_get_view();


        setContentView(contentView);


        addDebugText();


        debugLog("START:Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

        // A repeat call still rebuilds the engine and view above, but skips the notch adjustment
        // and leaves isLoad as it is.
        if (isLoad) return;
        isLoad = true;
        checkNotch();

    }

    /**
     * Returns true once the text is placed on the clipboard, or false if any exception is thrown
     * on the way.
     */
    private boolean copyStringToSystem(String str) {
        try {
            ClipboardManager cmb;
            //获取剪贴板管理器
            cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            //将文本放到系统剪贴板里。
            cmb.setText(str);
            return true;
        } catch (Exception e) {
            //ignore
        }

        return false;
    }


    /**
     * A non-200 success response is only logged and shows no toast. A parse error or a transport
     * failure shows the config load error toast, and in all three cases the engine is never
     * started.
     */
    private void loadH5Config() {

        HttpRequestUtils.httpRequest(
                this,
                h5ConfigUrl,
                new HttpRequestUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        if (statusCode == HttpStatus.SC_OK) {
                            try {
                                String json = new String(bytes, "UTF-8");

                                H5ConfigResponseObject configResponseObject = JSONObject.parseObject(json, H5ConfigResponseObject.class);
                                // Keeps the raw JSON text next to the parsed fields.
                                configResponseObject.setDataStr(json);

                                if (!TextUtils.isEmpty(configResponseObject.get__SER_URL__())) {

                                    UploadLogUtils.setErrLogUrl(configResponseObject.get__SER_URL__() + "api/clientlog.php");
                                }

                                // Hands the parsed config to mHandler, which calls initEngine on
                                // the main thread.
                                mHandler.obtainMessage(INIT_ENGINE, configResponseObject).sendToTarget();


                            } catch (Exception e) {
                                MyLogUtils.e(TAG, " loadH5ConfigException:" + Log.getStackTraceString(e));
                                showToast(getString(R.string.mainConfigLoadError));
                            }

                        } else {
                            MyLogUtils.e(TAG, "加载配置文件失败" + statusCode);

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, bytes, throwable);
                        showToast(getString(R.string.mainConfigLoadError));
                    }
                });

    }

    /**
     * Bound to the main looper and acts only on INIT_ENGINE messages; any other message is
     * ignored.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_ENGINE) {

                initEngine((H5ConfigResponseObject) msg.obj);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platSdk.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before the engine has loaded, mPlugin is null, so only the SDK is notified.
        if (isLoad)
            mPlugin.game_plugin_onPause();
        platSdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();
        platSdk.onResume();
    }

    private void showToast(String string) {
        MyLogUtils.i("showToast", string);
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        platSdk.onDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        platSdk.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        platSdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platSdk.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platSdk.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // If the SDK reports its own exit handling, it takes over the back key; otherwise the
        // default back behavior runs.
        if (platSdk.hasExitHandle()) {
            platSdk.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns null until initEngine has run with a fetched config.
     */
    public H5ConfigResponseObject getH5ConfigResponseObject() {
        return h5ConfigResponseObject;
    }
}
