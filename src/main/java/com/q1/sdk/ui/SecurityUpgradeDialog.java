/*
 * Binds a mobile number during security upgrade. The user enters an 11-digit number, requests a
 * BIND_PHONE code, enters the code and submits. Success, or tapping the next-time link, opens the
 * authentication hint. Checks form a chain: isNumber11 tests format, checkPhone adds the empty
 * test, checkCaptcha adds the digits test, and bindMobile runs them all before calling
 * HttpHelper.bindMobile. phoneNumber is a field refreshed by each check and read by the requests.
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
 * 安全升级->绑定手机号Dialog
 */
public class SecurityUpgradeDialog extends BaseDialog {
    private String mobile;
    private ViewManager mViewManager;
    private LineEditText mPhoneEdit;
    private LineEditText mCodeEdit;
    private Button mRequestCodeBtn;
    private TextView mLogoTv;
    private TextView mNextTv;
    /**
     * Rewritten by checkPhone and isNumber11; both requests read it right after those checks.
     */
    private String phoneNumber;

    public SecurityUpgradeDialog(String mobile) {
        this.mobile = mobile;
    }

    @Override
    protected void init() {
        mViewManager = ObjectPoolController.getViewManager();
        mPhoneEdit = findViewById(R.id.edit_phone);
        mCodeEdit = findViewById(R.id.edit_code);
        mRequestCodeBtn = findViewById(R.id.btn_request_code);
        mLogoTv = findViewById(R.id.tv_logo);
        mNextTv = findViewById(R.id.tv_next_time);
        UiUtils.needShowLogoDisplay(mLogoTv, getContext());
        findViewById(R.id.btn_request_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code needs a non-empty number that passes the 11-digit format.
                if (!checkPhone()) {
                    return;
                }
                if (!NetWorkHelper.getNetworkStatus()) {
                    return;
                }
                // Code type BIND_PHONE is used to request a bind code; this screen sends no type when
                // binding.
                HttpHelper.getCaptcha(phoneNumber, CommConstants.BIND_PHONE,
                        new DefaultCodeCallback(mRequestCodeBtn, mCodeEdit.getEditText(), null));
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindMobile();
            }
        });
        // The next-time link is hidden only when the config's bind state is 3; any other value
        // leaves it, so the user can skip binding.
        if (ObjectPoolController.getConfigService().getBindMobileState() == 3) {
            mNextTv.setVisibility(View.GONE);
        }
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewManager.showAuthenticationHint();
            }
        });

        mPhoneEdit.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    // Format only: an empty field passes without a tip.
                    isNumber11();
                }
            }
        });

        mCodeEdit.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    // Runs checkPhone too, so an empty or badly formed number is reported when
                    // leaving the code field.
                    checkCaptcha();
                }
            }
        });

    }

    /**
     * Example: "" shows the enter-phone tip, "12345" shows the format error from isNumber11, and a
     * number MatcherUtils accepts returns true.
     */
    private boolean checkPhone() {
        phoneNumber = mPhoneEdit.getText();
        if (TextUtils.isEmpty(phoneNumber)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        if (!isNumber11()) {
            return false;
        }
        return true;
    }

    private boolean isNumber11() {
        phoneNumber = mPhoneEdit.getText();
        if (!TextUtils.isEmpty(phoneNumber) && !MatcherUtils.isNumber11(phoneNumber)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    private boolean checkCaptcha() {
        // The code is a local here, unlike the phone number, which stays in a field.
        String captcha = mCodeEdit.getText();
        if (!checkPhone()) {
            return false;
        }
        if (!TextUtils.isEmpty(captcha) && !MatcherUtils.isDigits(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    private void bindMobile() {
        final String captcha = mCodeEdit.getText();
        if (!checkPhone()) {
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        // checkCaptcha repeats checkPhone; because checkPhone has just passed on the same text,
        // only the code's digit test can fail here.
        if (!checkCaptcha()) {
            return;
        }
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }

        // phoneNumber comes from the checks just run.
        HttpHelper.bindMobile(phoneNumber, captcha, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                // Success leads to the same screen as the next-time link.
                mViewManager.showAuthenticationHint();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown and the dialog stays open.
                Q1ToastUtils.showTips(msg);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_security_upgrade;
    }

}
