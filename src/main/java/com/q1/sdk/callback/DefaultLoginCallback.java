/*
 * Finishes a login request for the credentials and login type given to the constructor. On success
 * it stores the tokens, saves the credentials and the login type, and marks a register or a login
 * depending on whether the user is new. It then reports success with the stored user info. On
 * failure it may save the username as a phone number, then either opens the phone-login prompt for
 * the two not-bound-phone codes or shows the message as a toast. Every failure is reported.
 */
package com.q1.sdk.callback;

import android.text.TextUtils;

import com.q1.sdk.ToutiaoHelper;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.service.UserService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;

public class DefaultLoginCallback implements InnerCallback<LoginEntity> {

    private String username;
    private String password;

    /**
     * Stays 0 when a constructor without loginType is used, and that 0 is still saved on success.
     */
    private int loginType;

    public DefaultLoginCallback() {

    }

    public DefaultLoginCallback(int loginType) {
        this.loginType = loginType;
    }

    public DefaultLoginCallback(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public DefaultLoginCallback(String username, String password, int loginType) {
        this.username = username;
        this.password = password;
        this.loginType = loginType;
    }


    @Override
    public void onSuccess(LoginEntity loginEntity, String msg) {
        String token = loginEntity.getAccessToken();
        UserService userService = ObjectPoolController.getUserService();
        // 保存token
        userService.saveToken(token, loginEntity.getRefreshToken());

        // 游客用户弹出欢迎界面
        ObjectPoolController.getViewManager().showGuestHint();

        // 保存账号
        if (!TextUtils.isEmpty(this.username) && !TextUtils.isEmpty(this.password)) {
            // Credentials are saved only when both are non-empty, so a callback built with
            // DefaultLoginCallback(loginType) saves none. The current time in milliseconds is
            // stored with them.
            userService.saveAccountInfo(this.username, this.password, System.currentTimeMillis());
        }
        Q1LogUtils.d("saveLoginType:" + loginType + ",username：" + username);
        Q1SpUtils.saveLoginType(this.loginType);
        // This user info decides the branch below. New users set the register flag and send an
        // sdkRegister event with their user id; other users only set the login flag.
        UserInfo userInfo = userService.getUserInfo();

        //新用户，注册行为上报
        if (userInfo.isNewUser()) {
            ToutiaoHelper.getInstance().setRegister(true);
            reportRegister(userInfo);
        } else {
            ToutiaoHelper.getInstance().setLogin(true);
        }

        // 回调结果
        CallbackManager.getInstance().onLoginSucceed(userService.getUserInfo());

    }

    private void reportRegister(UserInfo userInfo) {
        EventParams params = new EventParams.Builder()
                .action("sdkRegister")
                .userId(userInfo.getUserId())
                .build();
        Reporter.getInstance().trackUserEvent(params);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        ViewManager viewManager = ObjectPoolController.getViewManager();
        // Only a username that MatcherUtils.isNumber11 accepts is saved as the phone number. For
        // example, an 11-digit username is saved and a name with letters is not.
        if (!TextUtils.isEmpty(this.username) && MatcherUtils.isNumber11(this.username)) {
            Q1SpUtils.savePhone(this.username);
        }
        Q1LogUtils.d("login onFailure errorCode:" + errorCode + ",msg:" + msg + "，username：" + username);
        // 需要更换方式登陆
        if (errorCode == CommConstants.REQUEST_ERROR_NOT_BIND_PHONE
                || errorCode == CommConstants.REQUEST_ERROR_ACCOUNT_NOT_BIND_PHONE) {
            // 显示手机登陆提示弹窗
            viewManager.showPhoneLoginPrompt(errorCode, loginType);
        }else if (!TextUtils.isEmpty(msg)) {
            // Empty messages are not shown. For the two not-bound-phone codes, the prompt appears
            // in place of the toast.
            Q1ToastUtils.showTips(msg);
        }
        // Reached on every failure, including the two prompt codes, after any prompt or toast.
        CallbackManager.getInstance().onLoginFailed(errorCode, msg);
    }
}
