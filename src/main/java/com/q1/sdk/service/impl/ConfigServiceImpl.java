/*
 * Caches the server configuration and answers login-screen and policy questions from it.
 * getConfigAsync replaces mConfig when a non-null ConfigEntity arrives, and every getter reads
 * mConfig directly. Before that fetch, and when offline or after a failure, answers come from a
 * default-constructed ConfigEntity. The boolean getters compare raw int fields with fixed values,
 * and the login-type checks share loginLoginLogic.
 */
package com.q1.sdk.service.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.List;

public class ConfigServiceImpl implements ConfigService {

    public static final String TAG = "ConfigService";

    /**
     * Starts as a new ConfigEntity so the getters have an object to read before the first fetch. A
     * successful fetch replaces the whole object; nothing is merged.
     */
    private ConfigEntity mConfig = new ConfigEntity();

    @Override
    public void getConfigAsync() {
        // Without a network no request is made and mConfig stays as it was; this method does not
        // retry.
        if (!NetWorkHelper.getNetworkStatus()) {
            return;
        }
        HttpHelper.getConfig(new InnerCallback<ConfigEntity>() {
            @Override
            public void onSuccess(ConfigEntity data, String msg) {
                if (data == null) {
                    return;
                }
                mConfig = data;
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    @Override
    public int getAuthentication() {
        return mConfig.getRealName();
    }

    @Override
    public boolean shouldForceAuth() {
        // True only when realName is exactly 3; getAuthentication returns the raw value.
        return mConfig.getRealName() == 3;
    }

    @Override
    public boolean needBindMobile() {
        // Inverted test: any value other than 1 makes this return true.
        return mConfig.getCusRegisterBindMoblie() != 1;
    }

    @Override
    public int getBindMobileState() {
        return mConfig.getCusRegisterBindMoblie();
    }

    @Override
    public boolean needShowPrivacyPolicy() {
        return mConfig.getIsPrivacyPolicy() == 1;
    }

    @Override
    public boolean needShowRegistration() {
        return mConfig.getIsCustomerRegister() != 0;
    }

    @Override
    public boolean needVisitorLogin() {
        return mConfig.getIsVisitorLogin() != 0;
    }

    @Override
    public boolean needShowLogoDisplay() {
        // True for every value except 1, so a value of 3 makes both this and
        // needCustomShowLogoDisplay true.
        return mConfig.getLogoDisplay() != 1;
    }

    @Override
    public boolean needCustomShowLogoDisplay() {
        return mConfig.getLogoDisplay() == 3;
    }

    @Override
    public boolean needShowVisitorRegisterUpdate() {
        return mConfig.getIsVisitorRegisterUpdate() != 0;
    }

    @Override
    public int getMobileRegisterState() {
        return mConfig.getMobileRegister();
    }

    @Override
    public boolean needMobileLogin() {
        return loginLoginLogic(CommConstants.LOGIN_FOR_PHONE);
    }

    @Override
    public boolean needAccountLogin() {
        return loginLoginLogic(CommConstants.LOGIN_FOR_ACCOUNT);
    }

    // An empty or missing login-logic list allows every login type
    private boolean loginLoginLogic(int loginType) {
        // Example: with a list holding only LOGIN_FOR_PHONE, needMobileLogin returns true while
        // needAccountLogin and needOneKeyLogin return false.
        List<Integer> loginList = mConfig.getLoginLogic();
        if (loginList == null || loginList.size() == 0) {
            return true;
        } else {
            Q1LogUtils.d(loginType + ",loginLoginLogic:" + loginList.contains(loginType));
            return loginList.contains(loginType);
        }
    }

    @Override
    public boolean needOneKeyLogin() {
        return loginLoginLogic(CommConstants.LOGIN_FOR_ONE_KEY);
    }

    @Override
    public int needLoginMainPage() {
        return mConfig.getLoginMainPage();
    }

    @Override
    public String getImagePath() {
        return mConfig.getImagesPath();
    }

    @Override
    public String getUserCenterUrl() {
        return mConfig.getUserCenter();
    }

    @Override
    public String getUserPrivacyAgreementUrl() {
        return mConfig.getUserPrivacyAgreement();
    }

    @Override
    public String getGlacierAgreementUrl() {
        return mConfig.getGlacierAgreement();
    }

    @Override
    public boolean needVisitorHint() {
        // Fixed at false whatever the configuration says.
        return false;
    }
}
