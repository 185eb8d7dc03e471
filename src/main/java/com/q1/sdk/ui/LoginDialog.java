/*
 * Shows one of two login forms, phone plus captcha or username plus password, chosen once from
 * loginWay, with register, guest and switch links. Each submit checks its fields, then the
 * agreement checkbox when the config needs it, then network status, and hands the request to
 * HttpHelper with a DefaultLoginCallback. Switching form opens a new login screen through
 * ViewManager rather than changing this one. A saved account can be picked, which fills both
 * fields, or deleted, which refreshes the list.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.adapter.AccountAdapter;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;

import java.util.List;

/**
 * 登录：手机号验证码登录（LOGIN_FOR_PHONE），账号密码登录（LOGIN_FOR_ACCOUNT、LOGIN_FOR_NOT_BIND_PHONE）
 */
public class LoginDialog extends BaseDialog {
    /**
     * Fixed for the dialog's life; only LOGIN_FOR_PHONE gives the phone form and any other value
     * gives the account form. The value is also passed on to DefaultLoginCallback.
     */
    private int loginWay;
    /**
     * Prefill: the phone number in the phone form or the username in the account form; null or
     * empty means saved data is used.
     */
    private String account;
    private ViewManager mViewManager;
    private ConfigService mConfigService;
    private TextView mLogoTv;
    private LinearLayout mProtocolLy;
    private CheckBox mCheckbox;

    // 手机号登录
    private LineEditText mPhoneEdit;
    private LineEditText mCodeEdit;
    private Button mGetCodeBtn;
    private TextView mTipTv;

    // 账号登录
    private LineEditText mEditUserName;
    private PasswordEditText mEditPassword;
    private ListView mAccountLv;
    private AccountAdapter mAccountAdapter;

    public LoginDialog(int loginWay, String account) {
        this.loginWay = loginWay;
        this.account = account;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_login;
    }

    @Override
    protected void init() {
        // Both are taken from the pool once and reused by the click handlers.
        mViewManager = ObjectPoolController.getViewManager();
        mConfigService = ObjectPoolController.getConfigService();
        mLogoTv = findViewById(R.id.tv_logo);
        mProtocolLy = findViewById(R.id.ly_protocol);
        mCheckbox = findViewById(R.id.checkbox);
        UiUtils.needShowLogoDisplay(mLogoTv, getContext());
        UiUtils.needShowPrivacyPolicy(mProtocolLy);
        // isAgree comes from BaseDialog; the box starts in that state.
        mCheckbox.setChecked(isAgree);

        if (isPhoneWay()) {
            initPhoneLogin();
        } else {
            initAccountLogin();
        }

        // The form is checked on each click, but loginWay never changes, so the branch taken is
        // the one chosen at init.
        setOnClickListener(R.id.btn_login, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPhoneWay()) {
                    loginByCaptcha();
                } else {
                    loginByPassword();
                }
            }
        });

        TextView registerTv = findViewById(R.id.tv_register);
        UiUtils.needShowRegistration(registerTv);
        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewManager.showAccountRegister(false);
            }
        });

        TextView guestTv = findViewById(R.id.tv_guest);
        UiUtils.needVisitorLogin(guestTv);
        guestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestLogin();
            }
        });

        // 配置允许时切换到另一种登录方式
        TextView switchTv = findViewById(R.id.tv_switch);
        // For example, in the phone form the switch shows only if needAccountLogin is true; in the
        // account form it depends on needMobileLogin.
        boolean canSwitch = isPhoneWay() ? mConfigService.needAccountLogin() : mConfigService.needMobileLogin();
        switchTv.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone goes to account and any other way goes to phone; the one-argument overload
                // carries no account over.
                mViewManager.showLoginWay(isPhoneWay() ? CommConstants.LOGIN_FOR_ACCOUNT : CommConstants.LOGIN_FOR_PHONE);
            }
        });
    }

    private boolean isPhoneWay() {
        return loginWay == CommConstants.LOGIN_FOR_PHONE;
    }

    /**
     * Sets the phone-form fields; they stay null in the account form, so only phone paths may
     * touch them.
     */
    private void initPhoneLogin() {
        mLogoTv.setText(ResUtils.getString(R.string.q1_phone_login));
        findViewById(R.id.ly_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.ly_account).setVisibility(View.GONE);
        mPhoneEdit = findViewById(R.id.edit_phone);
        mCodeEdit = findViewById(R.id.edit_code);
        mGetCodeBtn = findViewById(R.id.btn_get_code);
        mTipTv = findViewById(R.id.tv_tip);

        // A given account wins; otherwise the saved phone number is filled in.
        mPhoneEdit.setText(TextUtils.isEmpty(account) ? Q1SpUtils.getSavePhone() : account);

        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captcha request is sent only when the number passes checkPhone and the
                // network check; DefaultCodeCallback gets the button, the code field and the tip
                // view.
                if (!checkPhone()) {
                    return;
                }
                if (!NetWorkHelper.getNetworkStatus()) {
                    return;
                }
                HttpHelper.getCaptcha(mPhoneEdit.getText(), CommConstants.PHONE_LOGIN,
                        new DefaultCodeCallback(mGetCodeBtn, mCodeEdit.getEditText(), mTipTv));
            }
        });
    }

    /**
     * Sets the account-form fields and the saved-account list; the phone fields stay null.
     */
    private void initAccountLogin() {
        mLogoTv.setText(ResUtils.getString(R.string.q1_account_login));
        findViewById(R.id.ly_phone).setVisibility(View.GONE);
        findViewById(R.id.ly_account).setVisibility(View.VISIBLE);
        mEditUserName = findViewById(R.id.edit_username);
        mEditPassword = findViewById(R.id.edit_password);
        mAccountLv = findViewById(R.id.lv_account);
        mEditPassword.setToggleTransformationMethod();

        // 传入的账号优先，否则填最近登录的账号和密码
        if (!TextUtils.isEmpty(account)) {
            mEditUserName.setText(account);
        } else {
            AccountInfo.Account latest = ObjectPoolController.getAccountService().getUserAccountInfo();
            fillAccount(latest);
        }

        mAccountAdapter = new AccountAdapter(getContext());
        mAccountAdapter.setListener(new AccountAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(View view, AccountInfo.Account account) {
                // Delete, then re-read, so the list and its visibility match what is saved;
                // removing the last account hides the list.
                ObjectPoolController.getUserService().deleteAccount(account);
                refreshAccountList();
            }

            @Override
            public void onItemClick(int position, View view, AccountInfo.Account account) {
                // Picking an account replaces both the username and the password.
                fillAccount(account);
            }
        });
        mAccountLv.setAdapter(mAccountAdapter);
        refreshAccountList();

        setOnClickListener(R.id.tv_forget, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the username as typed, which can be empty.
                mViewManager.showRetrievePassword(mEditUserName.getText());
            }
        });
    }

    // 已保存的账号，有才显示
    private void refreshAccountList() {
        List<AccountInfo.Account> accountList = ObjectPoolController.getAccountService().getAccountList();
        mAccountAdapter.setData(accountList);
        mAccountLv.setVisibility(accountList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Overwrites both fields with the account's saved values.
     */
    private void fillAccount(AccountInfo.Account account) {
        mEditUserName.setText(account.getUsername());
        mEditPassword.setText(account.getPassword());
    }

    /**
     * Empty is checked before format, so each case shows its own tip; the format test is
     * MatcherUtils.isNumber11.
     */
    private boolean checkPhone() {
        String phoneNumber = mPhoneEdit.getText();
        if (TextUtils.isEmpty(phoneNumber)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        if (!MatcherUtils.isNumber11(phoneNumber)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    // 需要隐私政策时未勾选则提示
    private boolean checkAgree() {
        // When the config does not require the policy, the box is ignored and this passes.
        if (mConfigService.needShowPrivacyPolicy() && !mCheckbox.isChecked()) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_agreement));
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: phone, captcha empty, captcha digits, agreement, network. The
     * first failure shows a tip and stops, so no request leaves with bad input.
     */
    private void loginByCaptcha() {
        String phoneNumber = mPhoneEdit.getText();
        String captcha = mCodeEdit.getText();
        if (!checkPhone()) {
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!MatcherUtils.isDigits(captcha)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return;
        }
        if (!checkAgree()) {
            return;
        }
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }
        // Captcha login has no password, so the callback gets null; loginWay is passed through
        // unchanged.
        HttpHelper.loginByCaptcha(phoneNumber, captcha, new DefaultLoginCallback(phoneNumber, null, loginWay));
    }

    /**
     * Only emptiness is checked for username and password, and the text is sent as typed;
     * agreement and network are checked after.
     */
    private void loginByPassword() {
        String username = mEditUserName.getText();
        String password = mEditPassword.getText();
        if (TextUtils.isEmpty(username)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!checkAgree()) {
            return;
        }
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }
        // The username and password go to DefaultLoginCallback with loginWay as well as to the
        // request.
        HttpHelper.loginByPassword(username, password, new DefaultLoginCallback(username, password, loginWay));
    }

    /**
     * Guest login needs no fields, only the agreement and network checks, and uses the callback's
     * no-argument constructor.
     */
    private void guestLogin() {
        if (!checkAgree()) {
            return;
        }
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }
        HttpHelper.guestLogin(new DefaultLoginCallback());
    }
}
