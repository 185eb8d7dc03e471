/*
 * Stores and reads the session: tokens saved as a pair, user info, and saved account credentials
 * with a time. LoginDialog deletes saved accounts through deleteAccount and reads the list from
 * AccountService.
 */
package com.q1.sdk.service;

import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.UserInfo;

/**
 * The signed-in user, its tokens and the saved accounts.
 */
public interface UserService {

    void saveToken(String accessToken, String refreshToken);

    void saveUserInfo(UserInfo user);

    UserInfo latestUserInfo();

    UserInfo getUserInfo();

    String getToken();

    void saveAccountInfo(String username, String password, long time);

    AccountInfo getAccountInfo();

    void deleteAccount(AccountInfo.Account account);

    boolean isOldUser();

    void updateAuthStatus(int realNameStatus, int age);

    String getRefreshToken();

    boolean isVisitor();

    String getAccessToken();

    boolean isSessionValid();
}
