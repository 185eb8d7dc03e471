/*
 * Drives account actions by combining UserService storage with ViewManager screens. login reuses a
 * stored access token by refreshing the session through HttpHelper. On success it stores the new
 * token pair and passes the user info to CallbackManager; a missing token or a failed refresh
 * shows the login screen. The other actions mostly open a screen, and logout wipes stored data.
 */
package com.q1.sdk.manager.impl;

import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.ToutiaoHelper;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.manager.UserManager;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.service.UserService;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

import java.io.File;

public class UserManagerImpl implements UserManager {

    public static final String TAG = "UserManager";

    private UserService mUserService;
    private ViewManager mViewManager;

    public UserManagerImpl() {
        mUserService = ObjectPoolController.getUserService();
        mViewManager = ObjectPoolController.getViewManager();
    }

    @Override
    public void login() {
        String accessToken = mUserService.getToken();
        if (TextUtils.isEmpty(accessToken)) {
            mViewManager.showLogin();
            return;
        }

        HttpHelper.refreshSession(new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity result, String successMessage) {
                String accessToken = result.getAccessToken();
                UserService userService = ObjectPoolController.getUserService();

                // The new token pair is stored before the guest hint and the login callback run.
                userService.saveToken(accessToken, result.getRefreshToken());
                ObjectPoolController.getViewManager().showGuestHint();

                // Each successful refresh sets the helper's register flag for a new user and its
                // login flag otherwise.
                if (userService.getUserInfo().isNewUser()) {
                    ToutiaoHelper.getInstance().setRegister(true);
                } else {
                    ToutiaoHelper.getInstance().setLogin(true);
                }

                CallbackManager.getInstance().onLoginSucceed(userService.getUserInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mViewManager.showLogin();
                Q1ToastUtils.showTips(ResUtils.getString(R.string.login_error_hint_session_valid));
            }
        }, false);

    }


    /**
     * SpUtils is also where DeviceManagerImpl keeps the device id and IMEI, and its in-memory
     * copies are not touched here. The user info file sits in the app cache directory, and the
     * result of delete is ignored, so a missing file causes no error.
     */
    @Override
    public void logout() {
        // 清空SpUtils保存的数据
        SpUtils.clear();

        // 删除用户登录信息
        getUserInfoFile().delete();
    }

    @Override
    public int getIdAuth() {
        UserInfo userInfo = mUserService.getUserInfo();
        // Returns 0 when no user info is stored, otherwise the user's getNoneKid value.
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getNoneKid();
    }


    @Override
    public void switchAccount() {
        // Opens the login screen without clearing the current session or any stored data.
        mViewManager.showLogin();
        return;
    }

    @Override
    public void bindAccount() {
        mViewManager.showBindAccount();
    }

    @Override
    public void authId() {
        mViewManager.showAuthenticationHint();
    }

    @Override
    public void register() {
        mViewManager.showAccountRegister(false);
    }


    private File getUserInfoFile() {
        File fileDir = Q1Sdk.sharedInstance().getApplicationContext().getCacheDir();
        return new File(fileDir, CommConstants.USER_INFO_FILE);
    }

}
