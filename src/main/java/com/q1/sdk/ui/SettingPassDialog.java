/*
 * Sets a password during security upgrade. setFocusChangeTip validates the input when the field
 * loses focus and again before submit. setPass then sends only the password through
 * HttpHelper.changePassword. Success, or the next link, opens the authentication hint. UiUtils
 * decides whether the next link is shown.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 安全升级->设置密码Dialog
 */
public class SettingPassDialog extends BaseDialog {

    private String account;
    private PasswordEditText mPassEdit;
    private TextView mNextTv;
    private TextView mLogoTv;

    public SettingPassDialog(String account) {
        this.account = account;
    }

    @Override
    protected void init() {
        mPassEdit = findViewById(R.id.edit_pass);
        mNextTv = findViewById(R.id.tv_next_setpass);
        mLogoTv = findViewById(R.id.tv_logo);
        UiUtils.needShowLogoDisplay(mLogoTv, getContext());
        // Visibility of the next link is left to UiUtils, so the click listener below only matters
        // when the link is visible.
        UiUtils.needShowSetpassNextTv(mNextTv);
        mPassEdit.setToggleTransformationMethod();
        mPassEdit.setHint(ResUtils.getString(R.string.q1_pass_tip));

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPass();
            }
        });
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips setting a password and goes straight to the authentication hint.
                ObjectPoolController.getViewManager().showAuthenticationHint();
            }
        });

        mPassEdit.setMyOnFocusChangeListener(new PasswordEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    setFocusChangeTip();
                }
            }
        });

    }

    /**
     * Re-reads the field on each call and returns the result so setPass can stop early.
     */
    private boolean setFocusChangeTip() {
        String pass = mPassEdit.getText();
        // Fails when the text is non-empty and matchPass rejects it, or whenever
        // StringUtil.checkPwd rejects it. For an empty string the result rests on checkPwd alone.
        if ((!TextUtils.isEmpty(pass) && !MatcherUtils.matchPass(pass)) || !StringUtil.checkPwd(pass)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    private void setPass() {
        final String pass = mPassEdit.getText();
        // The empty test comes before the format check, so empty input shows the enter-password
        // tip instead of the length tip.
        if (TextUtils.isEmpty(pass)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!setFocusChangeTip()) {
            return;
        }
        // No request is sent without network.
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }
        HttpHelper.changePassword(pass, new InnerCallback<String>() {

            @Override
            public void onSuccess(String data, String msg) {
                // Success goes to the same screen the next link opens.
                ObjectPoolController.getViewManager().showAuthenticationHint();

            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown and the user can retry.
                Q1ToastUtils.showTips(msg);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_set_pwd;
    }

}
