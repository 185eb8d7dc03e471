/*
 * Shows a welcome banner after login. It is a top-aligned dialog on the SDK's current activity
 * that displays the text given to setText. It dismisses itself 1.5 seconds after its window
 * attaches. show keeps the window non-focusable while it appears and applies immersive full
 * screen, then makes it focusable again.
 */
package com.q1.sdk.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.utils.UiUtils;

/**
 * 成功登录欢迎对话框
 */
public class WelcomeDialog extends Dialog {
    private TextView mHintTv;

    private static final int MSG_DISMISS = 10;

    public WelcomeDialog() {
        // The activity comes from the Q1Sdk singleton and must be available when the dialog is
        // built.
        super(Q1Sdk.sharedInstance().getActivity(), R.style.WelcomeDialogTheme);

        setContentView(R.layout.dialog_welcome);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.TOP;
        dialogWindow.setAttributes(params);

        mHintTv = findViewById(R.id.tv_welcome);
    }

    @Override
    public void show() {
        // The window is made non-focusable before show, so showing it does not take focus and
        // bring the system bars back. The immersive flags are set on the decor view, and then the
        // flag is cleared so the dialog can take input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        UiUtils.fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The 1500 ms timer starts when the window attaches, not when show is called.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1500);
    }

    public void setText(String text) {
        mHintTv.setText(text);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the dialog,
     * so it must be built on a thread that has one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_DISMISS) {
                dismiss();
            }
        }
    };

}
