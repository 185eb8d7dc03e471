/*
 * Runs the last step of password recovery. It takes an account and a captcha, lets the user enter
 * a new password, submits all three, and on success logs straight in with the new password.
 * checkPass runs when the field loses focus and again inside changePassword, and stores the text
 * in the pass field. changePassword checks for empty input, format and network, calls
 * findPassword, and chains loginByPassword with a DefaultLoginCallback.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 密码找回->重置密码
 */
public class ResetPassDialog extends BaseDialog {
    private String account;
    /**
     * Sent unchanged with the new password; this screen never re-checks it.
     */
    private String captcha;
    private PasswordEditText mPassEdit;
    private TextView mLogoTv;
    /**
     * Rewritten by each check. The success callback reads this field when it runs, so login uses
     * the last text stored.
     */
    private String pass;

    public ResetPassDialog(String account, String captcha) {
        this.account = account;
        this.captcha = captcha;
    }

    @Override
    protected void init() {
        mPassEdit = findViewById(R.id.edit_pass);
        mLogoTv = findViewById(R.id.tv_logo);
        UiUtils.needShowLogoDisplay(mLogoTv, getContext());
        mPassEdit.setHint(ResUtils.getString(R.string.q1_pass_tip));
        mPassEdit.setToggleTransformationMethod();
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        mPassEdit.setMyOnFocusChangeListener(new PasswordEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    checkPass();
                }
            }
        });
    }

    

    private boolean checkPass() {
        pass = mPassEdit.getText();
        // Fails when the text is non-empty and matchPass rejects it, or whenever
        // StringUtil.checkPwd rejects it. For empty input the first part is false, so the result
        // rests on checkPwd alone.
        if ((!TextUtils.isEmpty(pass) && !MatcherUtils.matchPass(pass)) || !StringUtil.checkPwd(pass)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    private void changePassword() {
        pass = mPassEdit.getText();
        if (TextUtils.isEmpty(pass)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        // The emptiness test comes first, so empty input shows the enter-password tip and not the
        // format tip.
        if (!checkPass()) {
            return;
        }
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }
        HttpHelper.findPassword(account, pass, captcha, new InnerCallback<String>() {

            @Override
            public void onSuccess(String data, String msg) {
                // Network is checked again before the second request, because the first one has
                // already changed the password.
                if (!NetWorkHelper.getNetworkStatus()) {
                    return;
                }
                // Signs in with the same account and the password just set.
                HttpHelper.loginByPassword(account, pass, new DefaultLoginCallback(account, pass));
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the server message is shown and the dialog stays open for another
                // try.
                Q1ToastUtils.showTips(msg);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_reset_pwd;
    }

}
