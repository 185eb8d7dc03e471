/*
 * Shows short centered messages as a Toast built from the dialog_hint layout, and a welcome
 * greeting in a WelcomeDialog that is reused across calls. Both paths need Q1Sdk to hold a current
 * Activity.
 */
package com.q1.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.q1.sdk.R;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.ui.WelcomeDialog;

/**
 * 功能作用：Toast工具，显示信息类
 **/
public class Q1ToastUtils {

    /**
     * Created on the first welcome tip and kept afterwards, so later calls replace its text
     * instead of building a new dialog.
     */
    private static WelcomeDialog welcomeDialog;

    public static Toast showTips(String msg) {
        return toastMessage(msg);
    }

    public static void showWelcomeTip(String userName) {
        if (welcomeDialog == null) {
            welcomeDialog = new WelcomeDialog();
        }
        String content = "亲爱的 " + userName + "，欢迎回来";
        welcomeDialog.setText(content);

        // Showing is skipped while the host Activity is finishing.
        if (welcomeDialog != null && !Q1Sdk.sharedInstance().getActivity().isFinishing()) {
            welcomeDialog.show();
        }
    }

    public static Toast toastMessage(String msg) {
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_hint, null);
        TextView tv = view.findViewById(R.id.tv_hint);
        tv.setText(msg);
        // The view is inflated with the Activity's inflater, while the Toast itself is created on
        // the application context.
        Toast toast = new Toast(Q1Sdk.sharedInstance().getApplication());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
        return toast;
    }
}
