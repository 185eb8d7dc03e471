/*
 * Binds a given account by confirming its password. BindingAccountDialog opens this dialog when
 * the account has no bound phone. init puts the account name in the tip, wires the back and bind
 * buttons, and checks the password format when the field loses focus. bindByPass checks in order
 * that the password is not empty, has a valid format and that the network is up. It then passes
 * account and password to HttpHelper, and DefaultBindAccountCallback gets the result.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultBindAccountCallback;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.LineEditText;

public class BindByPasswordDialog extends BaseDialog {

    private LineEditText mPassEdit;
    private TextView mTipTv,mLogoTv;
    private String account;

    public BindByPasswordDialog(String account){
        this.account=account;
    }

    @Override
    protected void init() {
        mTipTv = findViewById(R.id.tv_tip);
        mPassEdit = findViewById(R.id.edit_pass);

        // The format string takes the account name, where the captcha dialog uses the phone
        // number.
        String tips=String.format(ResUtils.getString(R.string.q1_send_account_verification_information), account);
        mTipTv.setText(StringUtil.setTextColor(tips));

        mLogoTv=findViewById(R.id.tv_logo);
        UiUtils.needShowLogoDisplay(mLogoTv,getContext());

        setOnClickListener(R.id.iv_back,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        setOnClickListener(R.id.btn_bind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindByPass();
            }
        });

        mPassEdit.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if(!hasFocus){
                    checkPass();
                }
            }
        });
    }

    /**
     * Returns true for empty text, so the focus listener stays quiet on a field that was never
     * filled. Non-empty text must pass MatcherUtils.matchPass, or the q1_six_sixteen tip is shown
     * as a toast.
     */
    private boolean checkPass(){
        String pass = mPassEdit.getText();
        if (!TextUtils.isEmpty(pass) && !MatcherUtils.matchPass(pass)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    private void bindByPass(){
        String pass = mPassEdit.getText();
        // 验证密码
        if (TextUtils.isEmpty(pass)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }

        // Empty input was stopped above, so false here means the format check failed and its toast
        // has already been shown.
        if (!checkPass()){
            return;
        }


        // With no network the method returns without a message and sends nothing.
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }

        HttpHelper.bindingByPassword(account,pass,new DefaultBindAccountCallback());

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_guest_binding_verify_pwd;
    }

}
