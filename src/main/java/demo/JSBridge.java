package demo;

import android.app.Activity;

/**
 * Called by the engine's script side.
 */
public class JSBridge {
    /**
     * Must be set before the script side calls in; both methods below use it without a null check.
     */
    public static Activity mMainActivity = null;

    /**
     * An H5 message (JSON with eventID and tag) for the platform SDK, handled on the UI thread.
     */
    public static void js2Nactive(final String msg) {
        // handleMessage is posted to the UI thread, so whatever views it touches are touched there
        // and not on the caller's thread.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.platSdk.handleMessage(msg);
            }
        });
    }

    /**
     * The game is ready: takes away the splash that covers it.
     */
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
}
