/*
 * Drives the verification-code controls after a send-code request. On success it starts a
 * countdown on the get-code button, adds the returned data to the sent-to-phone hint and shows a
 * success toast. On error code 1 it colours the hint text and shows the help string; any other
 * error is shown as a toast.
 */
package com.q1.sdk.callback;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.helper.CountDownTimerHelper;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class DefaultCodeCallback implements InnerCallback<String> {

    private Button mBtnGetcode;
    private EditText mEditCode;
    private TextView mTextView;

    public CountDownTimerHelper mCountDownTimer;

    /**
     * Read when the callback is built, so Q1Sdk must already hold an application context. It is
     * used only to resolve the hint colour.
     */
    public Context mContext = Q1Sdk.sharedInstance().getApplicationContext();

    public DefaultCodeCallback(Button mBtnGetcode, EditText mEditCode, TextView mTextView) {
        this.mBtnGetcode = mBtnGetcode;
        this.mEditCode = mEditCode;
        this.mTextView = mTextView;
    }

    @Override
    public void onSuccess(String data, String msg) {
        Q1LogUtils.d(data);
        // 60000 ms in total with a 1000 ms step gives 60 ticks on the button, labelled with the
        // get-captcha string. A new timer is built on each success.
        mCountDownTimer = new CountDownTimerHelper(mBtnGetcode,
                ResUtils.getString(R.string.q1_get_captcha), 60000L, 1000L);
        mCountDownTimer.start();
        String textTips = ResUtils.getString(R.string.q1_send_verification_for_phone) + " " + data;
        if (mTextView != null) {
            mTextView.setText(StringUtil.setTextColor(textTips));
        }
        Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_send_verification_success));
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        Q1LogUtils.d(msg);

        // When mTextView is null, this branch shows nothing at all.
        if (errorCode == 1) {
            if (mTextView != null) {
                mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_bc9600));
            }
            setTextView(ResUtils.getString(R.string.q1_help));
        } else {
            Q1ToastUtils.showTips(msg);
        }
    }

    private void setTextView(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

}
