/*
 * Holds the app's settings as read from a server response and exposes them through getters only:
 * integer switches, the list of login ways, and several strings.
 */
package com.q1.sdk.entity;

import java.util.List;

/**
 * The app's login and UI settings from the appsetting request. Every value is 0 or null until the
 * server fills it.
 */
public class ConfigEntity {
    /**
     * There are no setters or constructor, so these fields are filled only by reflection, as Gson
     * does when ResponseParser converts a result into this type.
     */
    private int realName;
    /**
     * Gson fills fields by matching their names, so names with unusual spellings such as
     * cusRegisterBindMoblie must match the response's JSON keys exactly.
     */
    private int cusRegisterBindMoblie;
    private int isPrivacyPolicy;
    private int isCustomerRegister;
    private int isVisitorLogin;
    private int logoDisplay;
    private int isVisitorRegisterUpdate;
    private int mobileRegister;
    /**
     * The login ways offered: 1 phone, 2 account, 3 one-key.
     */
    private List<Integer> loginLogic;
    private int loginMainPage;
    private String imagesPath;
    private String userCenter;
    private String userPrivacyAgreement;
    private String glacierAgreement;

    public int getRealName() {
        return realName;
    }

    public int getCusRegisterBindMoblie() {
        return cusRegisterBindMoblie;
    }

    public int getIsPrivacyPolicy() {
        return isPrivacyPolicy;
    }

    public int getIsCustomerRegister() {
        return isCustomerRegister;
    }

    public int getIsVisitorLogin() {
        return isVisitorLogin;
    }

    public int getLogoDisplay() {
        return logoDisplay;
    }

    public int getIsVisitorRegisterUpdate() {
        return isVisitorRegisterUpdate;
    }

    public int getMobileRegister() {
        return mobileRegister;
    }

    /**
     * Returns the stored list itself, so any change a caller makes alters this entity; it is null
     * when the response carried no list.
     */
    public List<Integer> getLoginLogic() {
        return loginLogic;
    }

    public int getLoginMainPage() {
        return loginMainPage;
    }

    public String getImagesPath() {
        return imagesPath;
    }

    public String getUserCenter() {
        return userCenter;
    }

    public String getUserPrivacyAgreement() {
        return userPrivacyAgreement;
    }

    public String getGlacierAgreement() {
        return glacierAgreement;
    }
}
