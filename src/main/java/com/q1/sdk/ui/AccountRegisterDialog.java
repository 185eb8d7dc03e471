/*
 * Shows the username and password registration form and sends the request once every check passes.
 * When the username field loses focus, its format is checked and, if there is network, the server
 * is asked whether the name is taken. On submit the code checks, in order, username format,
 * password presence and format, the privacy-policy checkbox when the config requires it, and
 * network status. It then registers through HttpHelper with a DefaultLoginCallback holding the
 * credentials. The isBind flag chosen at construction goes to the register request and to the
 * register prompt.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;

public class AccountRegisterDialog extends BaseDialog {
    private LineEditText mEditUserName;
    private PasswordEditText mEditPassword;
    private ViewManager mViewManager;
    private ConfigService mConfigService;
    /**
     * Last username read from the field; each check refreshes it, and jumpDisplay passes it on to
     * the prompt.
     */
    private String username;
    private LinearLayout mProtocolLy;
    private CheckBox mCheckbox;
    private TextView mLogoTv;
    /**
     * Passed unchanged to the register request and to the register prompt.
     */
    private boolean isBind;

    public AccountRegisterDialog(boolean isBind) {
        this.isBind = isBind;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_account_register;
    }

    @Override
    protected void init() {
        mViewManager = ObjectPoolController.getViewManager();
        mConfigService = ObjectPoolController.getConfigService();
        mEditUserName = findViewById(R.id.edit_username);
        mEditPassword = findViewById(R.id.edit_password);
        mProtocolLy = findViewById(R.id.ly_protocol);
        mCheckbox = findViewById(R.id.checkbox);
        mLogoTv = findViewById(R.id.tv_register_logo);
        UiUtils.needShowLogoDisplay(mLogoTv,getContext());
        // isAgree is set by BaseDialog.onAttachedToWindow just before init runs, so the checkbox
        // starts with the stored privacy consent.
        mCheckbox.setChecked(isAgree);

        mEditPassword.setHint(ResUtils.getString(R.string.q1_password_hint));
        mEditPassword.setToggleTransformationMethod();

        setOnClickListener(R.id.btn_account_register, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRegister();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


        UiUtils.needShowPrivacyPolicy(mProtocolLy);

        mEditUserName.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {

            @Override
            public void onFocusChange(boolean hasFocus) {
                // The existence check runs when the username field loses focus, not while typing.
                if (!hasFocus) {
                    checkUserNameExist();
                }

            }
        });

    }

    // 验证用户名
    private boolean checkUserNameFormat() {
        username = mEditUserName.getText();
        // An empty name and a badly formatted name each show their own tip and return false
        // without further checks.
        if (TextUtils.isEmpty(username)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_account));
            return false;
        } else if (!MatcherUtils.matchUserName(username)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_account_format_err));
            return false;
        }
        return true;
    }

    // 检查用户名是否已存在
    private void checkUserNameExist() {
        username = mEditUserName.getText();

        if (!checkUserNameFormat()) {
            return;
        }
        // With no network the check stops here, before any request.
        if (!NetWorkHelper.getNetworkStatus()){
            return;
        }

        HttpHelper.checkUserNameExist(username, new InnerCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean exist, String errorMessage) {
                // A taken name shows the server's message; a free one moves on to checkMobile.
                if (exist) {
                    Q1ToastUtils.showTips(errorMessage);
                } else {
                    checkMobile();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                Q1ToastUtils.showTips(errorMessage);
            }
        });
    }

    private void checkMobile() {
    }

    private void getPhoneToken() {
    }

    /**
     * An isCanUseMobile of 1 shows prompt type 0 if the config enables mobile login; any other
     * value shows type 1 if one-key login is enabled; when the matching config flag is off,
     * nothing is shown.
     */
    private void jumpDisplay(int isCanUseMobile) {
        if (isCanUseMobile == 1) {
            if (mConfigService.needMobileLogin()) {
                // 移动登录
                mViewManager.showRegisterPrompt(0,isBind,username);
            }
        } else {
            if (mConfigService.needOneKeyLogin()) {
                // 一键登录
                mViewManager.showRegisterPrompt(1,isBind,username);
            }
        }
    }


    private void requestRegister() {
        username = mEditUserName.getText();
        String password = mEditPassword.getText();
        if (!checkUserNameFormat()) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_pass));
            return;
        } else if (!MatcherUtils.matchPass(password)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_pass_format_err));
            return;
        }
        // The checkbox is read at submit time, so a tick made after init counts; it is only
        // checked when the config shows the privacy policy.
        if (mConfigService.needShowPrivacyPolicy()) {
            if(!mCheckbox.isChecked()){
                Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
                return;
            }
        }
        if (!NetWorkHelper.getNetworkStatus()){
            return;
        }

        // The callback gets the same username and password that were just validated.
        HttpHelper.registerByPassword(username, password, isBind, new DefaultLoginCallback(username, password));
    }
}
