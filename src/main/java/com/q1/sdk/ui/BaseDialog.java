/*
 * Base for the SDK's full dialogs. The constructor builds a title-less, hardware-accelerated,
 * non-cancelable dialog on the SDK's current activity with the subclass layout, and subclass setup
 * runs later in init, once the window is attached. Touches that reach the dialog hide the soft
 * keyboard, and close and back hand off to the shared DialogController.
 */
package com.q1.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.q1.sdk.controller.DialogController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public abstract class BaseDialog extends Dialog {
    /**
     * Stored privacy-policy consent, refreshed on each attach just before init so subclasses can
     * read it there.
     */
    protected boolean isAgree;

    public BaseDialog() {
        super(Q1Sdk.sharedInstance().getActivity(), ResUtils.getStyle("DialogTheme"));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // getLayoutResId is called from this constructor before subclass fields are assigned, so
        // it must return a constant and not depend on subclass state.
        setContentView(getLayoutResId());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setBackgroundDrawableResource(ResUtils.getColor("q1_transparent"));
        isAgree = Q1SpUtils.hasAgreePrivacyPolicy();
        init();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only the press hides the keyboard and clears focus; the event still goes on to the
        // default handling.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            hideInput(true);
        }
        return super.onTouchEvent(event);
    }

    public void hideInput(boolean clearFlag){
        InputMethodManager systemService = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden or cleared.
        View view = getWindow().peekDecorView();
        if(view !=null){
            systemService.hideSoftInputFromWindow(view.getWindowToken(),0);
            if(clearFlag){
                view.clearFocus();
            }
        }
    }

    protected abstract void init();

    protected abstract int getLayoutResId();

    // 关闭Dialog
    protected void close() {
        DialogController.getInstance().close();
    }

    // 返回上一个Dialog
    protected void back() {
        DialogController.getInstance().back();
    }

    protected void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    protected void setOnClickListener(String idName, View.OnClickListener listener) {
        findViewById(getId(idName)).setOnClickListener(listener);
    }

    protected int getId(String idName) {
        return ResUtils.getId(idName);
    }

    public void setText(@IdRes int textView, String text) {
        TextView childAt = findViewById(textView);
        childAt.setText(text);

    }
}
