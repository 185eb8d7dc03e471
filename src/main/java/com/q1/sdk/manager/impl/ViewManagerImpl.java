/*
 * Routes the SDK's login and account flows to the right dialog or web page. showLogin shows the
 * privacy dialog first when config requires it and it has not been agreed. Otherwise showEntry
 * picks the old-user or new-user path, and setLoginType turns a login type into the account or
 * phone LoginDialog. After login, showGuestHint walks a chain of checks: guest binding for
 * visitors, and for other users bind phone, then set password, then real-name. Each step falls
 * through to the next or to showWelcome. Most full dialogs go through the DialogController
 * singleton, and web pages open in WebActivity over the SDK's current activity.
 */
package com.q1.sdk.manager.impl;

import android.app.Dialog;
import android.text.TextUtils;

import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.DialogController;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.service.UserService;
import com.q1.sdk.ui.AccountRegisterDialog;
import com.q1.sdk.ui.AuthenticationDialog;
import com.q1.sdk.ui.BaseSmallDialog;
import com.q1.sdk.ui.BindByCaptchaDialog;
import com.q1.sdk.ui.BindByPasswordDialog;
import com.q1.sdk.ui.BindingAccountDialog;
import com.q1.sdk.ui.ChannelPrivacyPolicyDialog;
import com.q1.sdk.ui.EncounterProblemsDialog;
import com.q1.sdk.ui.GuestHintDialog;
import com.q1.sdk.ui.GuestLimitDialog;
import com.q1.sdk.ui.LoginDialog;
import com.q1.sdk.ui.PhoneLoginPromptDialog;
import com.q1.sdk.ui.PrivacyPolicyDialog;
import com.q1.sdk.ui.RegisterPromptDialog;
import com.q1.sdk.ui.ResetPassDialog;
import com.q1.sdk.ui.RetrivePassDialog;
import com.q1.sdk.ui.SecurityUpgradeDialog;
import com.q1.sdk.ui.SettingPassDialog;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.webview.WebActivity;

public class ViewManagerImpl implements ViewManager {
    public static final String TAG = "ViewManager";

    /**
     * Both services are fetched from ObjectPoolController once, when this manager is constructed,
     * and every flow below reads config and user state through them.
     */
    private UserService mUserService = ObjectPoolController.getUserService();
    private ConfigService mConfigService = ObjectPoolController.getConfigService();

    /**
     * Full dialogs are handed to the DialogController singleton rather than shown here, so
     * showWelcome can close them later through the same controller.
     */
    private void showDialog(final Dialog dialog) {
        DialogController.getInstance().showDialog(dialog);
    }

    /**
     * Small prompts take the controller's separate small-dialog path; in this class only
     * showRegisterPrompt uses it.
     */
    private void showSmallDialog(final BaseSmallDialog dialog) {
        DialogController.getInstance().showSmallDialog(dialog);
    }

    /**
     * 新用户的登录入口
     */
    private void showEntryForNewUser(boolean canOneKeyLogin, boolean autoLogin) {
        // New users are decided by the configured main page alone: one-key only when the caller
        // allows it and config names LOGIN_FOR_ONE_KEY, otherwise the config value goes to
        // setLoginType.
        if (canOneKeyLogin && mConfigService.needLoginMainPage() == CommConstants.LOGIN_FOR_ONE_KEY) {
            showOneKeyLogin(autoLogin);
        } else {
            setLoginType(mConfigService.needLoginMainPage());
        }
    }

    /**
     * 老用户的登录入口
     */
    private void showEntryForOldUser(boolean canOneKeyLogin, boolean autoLogin) {
        // Old users qualify for one-key if either the saved login type or the configured main page
        // is LOGIN_FOR_ONE_KEY, but only while config still enables one-key; the fallback uses the
        // saved type, not the config page.
        boolean needOneKeyLogin = (Q1SpUtils.getLoginType() == CommConstants.LOGIN_FOR_ONE_KEY
                || mConfigService.needLoginMainPage() == CommConstants.LOGIN_FOR_ONE_KEY)
                && mConfigService.needOneKeyLogin();
        Q1LogUtils.d("Q1SpUtils.getLoginType()：" + Q1SpUtils.getLoginType() + ",needOneKeyLogin:" + needOneKeyLogin);
        if (canOneKeyLogin && needOneKeyLogin) {
            showOneKeyLogin(autoLogin);
        } else {
            setLoginType(Q1SpUtils.getLoginType());
        }
    }

    /**
     * 显示登录，未同意隐私政策时先显示隐私政策
     */
    @Override
    public void showLogin() {
        boolean hasAgreePrivacyPolicy = Q1SpUtils.hasAgreePrivacyPolicy();
        // The privacy dialog short-circuits the entry: login is reached here only when config does
        // not require the policy or the user has already agreed.
        if (mConfigService.needShowPrivacyPolicy() && !hasAgreePrivacyPolicy) {
            showPrivacyPolicy();
            return;
        }
        showEntry(false);
    }

    /**
     * 登录入口
     */
    @Override
    public void showEntry(boolean autoLogin) {
        // 没有一键登录 SDK，一键登录不可用
        if (mUserService.isOldUser()) {
            // Both branches pass canOneKeyLogin as false, so from showEntry the choice always ends
            // in setLoginType and an account or phone LoginDialog, whatever autoLogin is.
            showEntryForOldUser(false, autoLogin);
        } else {
            showEntryForNewUser(false, autoLogin);
        }
    }

    /**
     * 关闭弹窗并显示欢迎提示
     */
    @Override
    public void showWelcome() {
        // Open dialogs are closed even when no toast follows; the welcome toast needs user info
        // with a non-empty user name.
        DialogController.getInstance().close();
        UserInfo userInfo = ObjectPoolController.getUserService().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
            Q1ToastUtils.showWelcomeTip(userInfo.getUserName());
        }
    }

    /**
     * 显示安全升级界面
     *
     * @param mobile
     */
    @Override
    public void showSecurityUpgrade(String mobile) {
        showDialog(new SecurityUpgradeDialog(mobile));
    }

    @Override
    public void showLoginWay(int loginWay) {
        // A null account means the login dialog opens with no account filled in.
        showLoginWay(loginWay, null);
    }

    @Override
    public void showLoginWay(int loginWay, String account) {
        showDialog(new LoginDialog(loginWay, account));
    }

    /**
     * 根据用户类型显示游客或绑定手机的引导
     */
    @Override
    public void showGuestHint() {
        // Without user info the whole post-login chain stops silently and no dialog, not even the
        // welcome, is shown.
        UserInfo userInfo = mUserService.getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (userInfo.isVisitor()) {
            showVisitor();
        }
        else {
            //显示绑定手机
            showBindPhone(userInfo);
        }
    }

    /**
     * 显示游客相关完善
     */
    private void showVisitor() {
        // Config decides whether a visitor sees the guest binding dialog or goes straight to the
        // welcome toast.
        if (mConfigService.needShowVisitorRegisterUpdate()) {
            showGuestBindingHint();
        }
        else {
            showWelcome();
        }
    }

    /**
     * 展现设置密码相关素有逻辑
     *
     * @param userInfo
     */
    private void showSetPassword(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.isPassWord()) {
            //密码设置过了，引导完善就成
            showAuthenticationHint();
        }
        else {
            // With no password set, a mobile register state of exactly 1 skips the password step;
            // any other value opens SettingPassDialog for the user name.
            if(mConfigService.getMobileRegisterState()==1){
                //不需要设置密码，直接弹欢迎界面
                showWelcome();
            }else{
                showSettingPass(userInfo.getUserName());
            }

        }
    }


    /**
     * 处理绑定手机相关逻辑
     *
     * @param userInfo
     */
    private void showBindPhone(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // An unbound user goes to the public overload with an empty mobile; that overload re-reads
        // user info and may still skip to the real-name check when config does not require
        // binding.
        if (!userInfo.isBindMobile()) {
            //是否需要验证手机号的
            showBindPhone(userInfo.getUserName(), "");
        }
        else {
            // A bound phone moves the user on to the password step, which in turn leads to the
            // real-name check or the welcome.
            showSetPassword(userInfo);
        }
    }

    /**
     * 弹出实名认证弹窗
     */
    @Override
    public void showAuthenticationHint() {
        UserInfo userInfo = mUserService.getUserInfo();
        if (userInfo == null) {
            return;
        }
        //没有实名认证过时，弹实名认证
        if (mConfigService.getAuthentication() != 1
                && userInfo.getReadNameStatus() != 1) {
            showAuthentication();
        }
        else {
            showWelcome();
        }
    }

    /**
     * 显示绑定手机界面
     *
     * @param userName
     */
    @Override
    public void showBindPhone(String userName, String mobile) {
        UserInfo userInfo = mUserService.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The security upgrade dialog receives mobile as given; from the UserInfo path above it is
        // always an empty string.
        if (mConfigService.needBindMobile() && !userInfo.isBindMobile()) {
            showSecurityUpgrade(mobile);
        }
        else {
            showAuthenticationHint();
        }
    }

    /**
     * 隐私政策
     */
    @Override
    public void showPrivacyPolicy() {
        showDialog(new PrivacyPolicyDialog());
    }

    /**
     * 注册账号
     */
    @Override
    public void showAccountRegister(boolean isBind) {
        showDialog(new AccountRegisterDialog(isBind));
    }

    /**
     * 仅需要 绑定账号时
     */
    @Override
    public void showBindAccount() {
        showDialog(new BindingAccountDialog());
    }

    /**
     * 展现游客绑定账号
     */
    @Override
    public void showGuestBindingHint() {
        showDialog(new GuestHintDialog());
    }

    /**
     * 支付时提示游客绑定账号
     */
    @Override
    public void showPayVisitorHint() {
        showGuestBindingHint();
    }

    /**
     * 找回密码
     *
     * @param account
     */
    @Override
    public void showRetrievePassword(String account) {
        showDialog(new RetrivePassDialog(account));
    }

    @Override
    public void showBindByCaptcha(String phone, String account) {
        showDialog(new BindByCaptchaDialog(phone, account));
    }

    @Override
    public void showBindByPassword(String account) {
        showDialog(new BindByPasswordDialog(account));
    }

    @Override
    public void showAuthentication() {
        showDialog(new AuthenticationDialog());
    }

    /**
     * 设置密码
     *
     * @param account
     */
    @Override
    public void showSettingPass(String account) {
        showDialog(new SettingPassDialog(account));
    }

    @Override
    public void showEncounterProblems() {
        showDialog(new EncounterProblemsDialog());
    }

    @Override
    public void showResetPass(String account, String captcha) {
        showDialog(new ResetPassDialog(account, captcha));
    }

    @Override
    public void showGuestLimit() {
        showDialog(new GuestLimitDialog());
    }

    @Override
    public void showPhoneLoginPrompt(int errorCode, int loginType) {
        // This prompt is shown directly and bypasses DialogController, so the controller's close()
        // in showWelcome does not go through it.
        new PhoneLoginPromptDialog(errorCode, loginType).show();
    }

    @Override
    public void showAgreement(int type) {
        ObjectPoolController.getConfigService();
        String url = "";
        // Each agreement type maps to one fixed page, which is opened in WebActivity on the SDK's
        // current activity.
        if (type == CommConstants.USER_PROTOCOL) {
            //用户协议
            url = "https://www.game-portal.example/UserProtocol.html";
        }
        else if (type == CommConstants.USER_PRIVACY) {
            //隐私协议
            url = "https://www.game-portal.example/PrivacyPolicy.html";
        }
        else if (type == CommConstants.USER_CENTER) {
            url = "https://passport.game-portal.example/Validate/LogOn";
        }

        WebActivity.launch(Q1Sdk.sharedInstance().getActivity(), url, true);
    }


    /**
     * 一键登录
     */
    @Override
    public void showOneKeyLogin(boolean isAutoLogin) {
    }

    @Override
    public void showPayCenter(PayParams params) {
        // The payment page address is built from the pay params by Q1Utils and opened in the same
        // web activity as the agreements.
        WebActivity.launch(Q1Sdk.sharedInstance().getActivity(), Q1Utils.generatePaymentUrl(params), true);
    }

    private void setLoginType(int loginType) {
        // Trace: with loginType LOGIN_FOR_ONE_KEY and one-key enabled, otherLogin is true; unless
        // that constant equals LOGIN_FOR_ACCOUNT or 0, the account clause fails and the phone
        // dialog opens. Whenever needAccountLogin is false, the result is phone.
        boolean otherLogin = loginType == CommConstants.LOGIN_FOR_ONE_KEY && mConfigService.needOneKeyLogin();
        Q1LogUtils.d("setLoginType：" + loginType + ",needAccountLogin:" + mConfigService.needAccountLogin());
        showLoginWay((!otherLogin || loginType == CommConstants.LOGIN_FOR_ACCOUNT || loginType == 0)
                && mConfigService.needAccountLogin() ? CommConstants.LOGIN_FOR_ACCOUNT : CommConstants.LOGIN_FOR_PHONE);
    }

    /**
     * 注册相关提示
     *
     * @param type
     * @param isBind
     * @param account
     */
    @Override
    public void showRegisterPrompt(int type, boolean isBind, String account) {
        showSmallDialog(new RegisterPromptDialog(type, isBind, account));
    }

    @Override
    public void showChannelPrivacyPolicy(PrivacyPolicyCallback privacyPolicyCallback) {
        showDialog(new ChannelPrivacyPolicyDialog(privacyPolicyCallback));
    }

    /**
     * On success the token is sent through HttpHelper.quicklyMobile with the captured isAutoLogin
     * and a DefaultLoginCallback tagged LOGIN_FOR_ONE_KEY. With no network the token is dropped
     * silently and no other dialog is shown.
     */
    private InnerCallback<String> showOneKeyLoginCallback(final boolean isAutoLogin) {
        return new InnerCallback<String>() {

            @Override
            public void onSuccess(String token, String operator) {
                if (!NetWorkHelper.getNetworkStatus()) {
                    return;
                }
                HttpHelper.quicklyMobile(token, isAutoLogin, new DefaultLoginCallback(CommConstants.LOGIN_FOR_ONE_KEY));
            }

            @Override
            public void onFailure(int code, String msg) {
                Q1LogUtils.d("onFailure() called with: errorCode = [" + code + "], msg = [" + msg + "]");
                // 错误码 1011 时不切换登录方式
                if (code != 1011) {
                    setLoginType(Q1SpUtils.getLoginType());
                }
            }
        };
    }

}
