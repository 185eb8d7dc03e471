package demo;

import android.app.Dialog;
import android.content.Context;

import koudaixunlians.ggb.R;

/**
 * Full-screen splash over the game while it loads; JSBridge.hideSplash dismisses it.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        // The fullscreen theme hides the status bar so the splash covers the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_splash);
        // Not cancelable: Back cannot remove it, only dismissSplash can.
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}
