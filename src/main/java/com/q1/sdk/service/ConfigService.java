/*
 * Gives flags, states and URLs, and getConfigAsync starts a fetch. LoginDialog reads
 * needAccountLogin, needMobileLogin and needShowPrivacyPolicy to decide on the switch link and
 * whether the agreement box must be ticked.
 */
package com.q1.sdk.service;

/**
 * The remote login and UI config.
 */
public interface ConfigService {

    void getConfigAsync();

    int getAuthentication();

    boolean shouldForceAuth();

    boolean needBindMobile();

    int getBindMobileState();

    boolean needShowPrivacyPolicy();

    boolean needShowRegistration();

    boolean needVisitorLogin();

    boolean needShowLogoDisplay();

    boolean needCustomShowLogoDisplay();

    boolean needShowVisitorRegisterUpdate();

    int getMobileRegisterState();

    boolean needMobileLogin();

    boolean needAccountLogin();

    boolean needOneKeyLogin();

    int needLoginMainPage();

    String getImagePath();

    String getUserCenterUrl();

    String getUserPrivacyAgreementUrl();

    String getGlacierAgreementUrl();

    boolean needVisitorHint();
}
