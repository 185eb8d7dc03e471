/*
 * Lets the user bind a given account by typing a captcha sent to a given phone number. The
 * constructor stores the number and the account. init fills the tip with the number, starts a
 * countdown on the get-code button and wires the buttons. Asking for a new code and the final bind
 * both go through HttpHelper with the account, and the Default callbacks handle the results. The
 * code is checked for digits when the field loses focus and again before binding.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultBindAccountCallback;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.helper.CountDownTimerHelper;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.LineEditText;

public class BindByCaptchaDialog extends BaseDialog {

    private LineEditText mCodeEdit;
    private Button mGetCodeBtn;
    private TextView mTipTv,mLogoTv;
    /**
     * Both are set in the constructor. mobile only shows up in the tip text, while account is sent
     * by both requests in this dialog.
     */
    private String mobile,account;

    public BindByCaptchaDialog(String mobile,String account){
        this.mobile=mobile;
        this.account=account;
    }

    @Override
    protected void init() {
        mCodeEdit = findViewById(R.id.edit_code);
        mGetCodeBtn = findViewById(R.id.btn_get_code);
        mTipTv = findViewById(R.id.tv_tip);
        mLogoTv=findViewById(R.id.tv_logo);

        UiUtils.needShowLogoDisplay(mLogoTv,getContext());

        // The format string takes the phone number as its argument, and StringUtil.setTextColor
        // styles the result before it is shown.
        String tips=String.format(ResUtils.getString(R.string.q1_send_phone_verification_information),mobile);
        mTipTv.setText(StringUtil.setTextColor(tips));

        setOnClickListener(R.id.iv_back,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // Started in init before any click, with a total of 60 * 1000 = 60,000 ms and a step of
        // 1,000 ms, so the countdown on the get-code button runs as soon as the dialog opens.
        new CountDownTimerHelper(mGetCodeBtn,ResUtils.getString(R.string.q1_get_captcha), 60*1000,1000).start();

        setOnClickListener(R.id.btn_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the click stops here and no request is made.
                if (!NetWorkHelper.getNetworkStatus()) {
                    return;
                }
                // BIND_ACCOUNT is passed as the captcha type; the callback gets the button and the code
                // field so it can react to the request result.
                HttpHelper.getSendCaptcha(account,CommConstants.BIND_ACCOUNT, new DefaultCodeCallback(mGetCodeBtn,mCodeEdit.getEditText(),null));
            }
        });

        setOnClickListener(R.id.btn_phone_binder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount();
            }
        });

        mCodeEdit.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Reacts only when focus is lost, so the digit check runs once the user leaves the
                // field rather than on each change.
                if(!hasFocus){
                    checkCaptcha();
                }
            }
        });

    }

    /**
     * Empty input passes here on purpose; an empty code is reported separately by bindAccount.
     * Non-empty input must satisfy MatcherUtils.isDigits or a toast is shown.
     */
    private boolean checkCaptcha(){
        String captcha = mCodeEdit.getText();
        if (!TextUtils.isEmpty(captcha) && !MatcherUtils.isDigits(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    private void bindAccount(){
        String captcha = mCodeEdit.getText();

        // Has to run before checkCaptcha, which returns true for empty text; without this check an
        // empty code would be sent in the bind request.
        if (TextUtils.isEmpty(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }

        // A false result means the text is non-empty and was rejected by isDigits, and
        // checkCaptcha has already shown the toast, so this just stops.
        if (!checkCaptcha()){
            return;
        }

        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }
        // The result is left to DefaultBindAccountCallback; this dialog does nothing more after
        // sending.
        HttpHelper.bindingByCaptcha(account,captcha,new DefaultBindAccountCallback());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_guest_binding_verify_captcha;
    }
}
