/*
 * Base for small popups, built like BaseDialog but with a transparent background, no consent flag,
 * and the back key routed to DialogController.closeSmallDialog; close dismisses the dialog
 * directly.
 */
package com.q1.sdk.ui;

import android.app.Dialog;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.q1.sdk.R;
import com.q1.sdk.controller.DialogController;
import com.q1.sdk.core.Q1Sdk;

public abstract class BaseSmallDialog extends Dialog {

    public BaseSmallDialog() {
        super(Q1Sdk.sharedInstance().getActivity(), R.style.DialogTheme);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(getLayoutResId());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Acts on the key press only and still passes the event on; because the dialog is not
        // cancelable, the default back handling does not dismiss it by itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            DialogController.getInstance().closeSmallDialog();
        }
        return super.dispatchKeyEvent(event);
    }

    protected abstract void init();

    protected abstract int getLayoutResId();

    // 关闭弹框
    protected void close() {
        // Unlike BaseDialog.close, this goes straight to dismiss and bypasses DialogController.
        dismiss();
    }

    protected void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }
}
