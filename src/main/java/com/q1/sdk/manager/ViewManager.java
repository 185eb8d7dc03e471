/*
 * Each method opens one SDK screen, and dialogs chain screens through it: LoginDialog uses it for
 * register, retrieve-password and login-way switching, and GuestLimitDialog uses it for binding.
 */
package com.q1.sdk.manager;

import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.entity.PayParams;

/**
 * Opens the SDK's dialogs and pages.
 */
public interface ViewManager {

    void showLogin();

    void showEntry(boolean autoLogin);

    void showWelcome();

    void showSecurityUpgrade(String mobile);

    /**
     * LoginDialog calls this with CommConstants.LOGIN_FOR_ACCOUNT or LOGIN_FOR_PHONE to swap
     * between its two forms.
     */
    void showLoginWay(int loginWay);

    void showLoginWay(int loginWay, String account);

    void showGuestHint();

    void showAuthenticationHint();

    void showBindPhone(String userName, String mobile);

    void showPrivacyPolicy();

    void showAccountRegister(boolean isBind);

    void showBindAccount();

    void showGuestBindingHint();

    void showPayVisitorHint();

    /**
     * LoginDialog passes the username as typed, which may be empty.
     */
    void showRetrievePassword(String account);

    void showBindByCaptcha(String phone, String account);

    void showBindByPassword(String account);

    void showAuthentication();

    void showSettingPass(String account);

    void showEncounterProblems();

    void showResetPass(String account, String captcha);

    void showGuestLimit();

    void showPhoneLoginPrompt(int errorCode, int loginType);

    void showAgreement(int type);

    void showOneKeyLogin(boolean isAutoLogin);

    void showPayCenter(PayParams params);

    void showRegisterPrompt(int type, boolean isBind, String account);

    void showChannelPrivacyPolicy(PrivacyPolicyCallback privacyPolicyCallback);
}
