/*
 * Drives a button through a countdown: each tick makes it unclickable and shows the remaining
 * whole seconds with an "S" suffix, and on finish restores the tip text and makes it clickable
 * again.
 */
package com.q1.sdk.helper;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimerHelper extends CountDownTimer {
    private String tip;
    private Button mTextView;

    public CountDownTimerHelper(Button textView, String tip, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tip = tip;
        this.mTextView = textView;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView != null) {
            mTextView.setClickable(false);
            // Integer division truncates, so 59,500 ms remaining shows "59S".
            long second = millisUntilFinished / 1000;
            mTextView.setText(second + "S");
        }
    }

    @Override
    public void onFinish() {
        if (mTextView != null) {
            mTextView.setText(tip);
            mTextView.setClickable(true);
        }
    }
}
