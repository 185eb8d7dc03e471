/*
 * Entry points for login, logout, account switching, binding and registration, with authId and
 * getIdAuth.
 */
package com.q1.sdk.manager;

public interface UserManager {

    void login();

    void logout();

    int getIdAuth();

    void switchAccount();

    void bindAccount();

    void authId();

    void register();
}
