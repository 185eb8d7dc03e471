/*
 * Runs the first step of password recovery. The user enters an account, requests a FIND_PASSWORD
 * code, enters it, and after the server accepts it the flow moves to the reset screen with the
 * account and code. checkPhone, checkAccount and checkCaptcha each re-read the inputs into the
 * phoneNumber and captcha fields, which the listeners and findPassword then use. These checks run
 * when a field loses focus and again before each request. Back and help buttons are wired here
 * too.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.LineEditText;

/**
 * 密码找回
 */
public class RetrivePassDialog extends BaseDialog {

    /**
     * Prefills the account field so the user can confirm or edit it.
     */
    private String account;
    private ViewManager mViewManager;
    private LineEditText mPhoneEdit;
    private LineEditText mCodeEdit;
    private Button mGetCodeBtn;
    private TextView mTextView;
    private TextView mLogoTv;
    /**
     * Shared by the checks and the requests, and rewritten from the field on every check, so it
     * always holds the text last read.
     */
    private String phoneNumber;
    private String captcha;

    public RetrivePassDialog(String account) {
        this.account = account;
    }

    @Override
    protected void init() {
        mPhoneEdit = findViewById(R.id.edit_phone);
        mCodeEdit = findViewById(R.id.edit_code);
        mGetCodeBtn = findViewById(R.id.btn_find_get_code);
        mViewManager = ObjectPoolController.getViewManager();
        mTextView = findViewById(R.id.tv_tip);
        mLogoTv = findViewById(R.id.tv_logo);
        UiUtils.needShowLogoDisplay(mLogoTv, getContext());

        mPhoneEdit.setText(account);
        // Moves the cursor to the end of the prefilled text.
        mPhoneEdit.getEditText().setSelection(mPhoneEdit.getText().length());

        setOnClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        setOnClickListener(R.id.btn_phone_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPassword();
            }
        });
        setOnClickListener(R.id.tv_problem, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mViewManager.showEncounterProblems();

            }
        });
        setOnClickListener(R.id.btn_find_get_code, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sending a code checks only that the account is non-empty, not its user-name
                // format.
                if (!checkPhone()) {
                    return;
                }
                if (!NetWorkHelper.getNetworkStatus()) {
                    return;
                }
                // Code type FIND_PASSWORD is the same value passed to checkCaptcha in findPassword;
                // the two must match for the server to accept the code.
                HttpHelper.getSendCaptcha(phoneNumber, CommConstants.FIND_PASSWORD,
                        new DefaultCodeCallback(mGetCodeBtn, mCodeEdit.getEditText(), mTextView));
            }
        });

        mPhoneEdit.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the account field checks only the format, so an empty field raises
                    // no tip here.
                    checkAccount();
                }
            }
        });

        mCodeEdit.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    // checkCaptcha runs checkPhone first, so leaving the code field while the
                    // account is empty shows the enter-account tip.
                    checkCaptcha();
                }
            }
        });
    }


    /**
     * Checks the account field with the user-name rule and shows the account-format tip; an empty
     * field passes.
     */
    private boolean checkAccount() {
        phoneNumber = mPhoneEdit.getText();
        if (!TextUtils.isEmpty(phoneNumber) && !MatcherUtils.matchUserName(phoneNumber)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_account_format_err));
            return false;
        }
        return true;
    }

    /**
     * Order: empty account, then account format, then digits-only code. An empty code passes, so
     * findPassword tests emptiness itself before calling this. For example, "12a4" fails and ""
     * passes.
     */
    private boolean checkCaptcha() {
        captcha = mCodeEdit.getText();
        if (!checkPhone()) {
            return false;
        }
        if (!checkAccount()) {
            return false;
        }

        if (!TextUtils.isEmpty(captcha) && !MatcherUtils.isDigits(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    /**
     * Order: non-empty account, non-empty code, format checks, network, then server check. The
     * first failure returns, so only one tip shows at a time.
     */
    private void findPassword() {
        captcha = mCodeEdit.getText();
        if (!checkPhone()) {
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!checkCaptcha()) {
            return;
        }
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }

        // The code type must match the one used to send the code, or the server can reject a
        // correct code.
        HttpHelper.checkCaptcha(phoneNumber, captcha, CommConstants.FIND_PASSWORD, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                // Passes the field values set by the checks above; the reset screen gets the text
                // as it was at submit time.
                mViewManager.showResetPass(phoneNumber, captcha);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown and the user stays on this screen.
                Q1ToastUtils.showTips(msg);
            }
        });
    }

    /**
     * Tests emptiness only and refreshes phoneNumber as a side effect that other methods depend
     * on.
     */
    private boolean checkPhone() {
        phoneNumber = mPhoneEdit.getText();
        if (TextUtils.isEmpty(phoneNumber)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_account));
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_retrieve_pwd;
    }
}
