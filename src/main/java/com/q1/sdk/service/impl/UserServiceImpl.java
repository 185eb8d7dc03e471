/*
 * Keeps the logged-in user's session and a history of saved accounts. saveToken stores both tokens
 * in preferences, decodes claims from the access token into a UserInfo, writes it to a cache file
 * and makes it the in-memory current user. getUserInfo and getToken read that in-memory object and
 * fall back to the file. Account history is one serialized AccountInfo in another cache file,
 * loaded lazily into mAccountInfo and rewritten whole after each add or delete. The visitor and
 * auth-status methods work only on the in-memory user.
 */
package com.q1.sdk.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.q1.common.util.ObjectUtils;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.service.UserService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class UserServiceImpl implements UserService {

    /**
     * In-memory current user, set by saveToken or lazily loaded from the cache file by
     * getUserInfo; it is null until one of those succeeds.
     */
    private UserInfo mCurrentUserInfo;
    public static final String TAG = "UserServiceImpl";
    /**
     * Lazily loaded account history; once loaded it is never null, because recoverAccountHistory
     * falls back to an empty AccountInfo.
     */
    private AccountInfo mAccountInfo;

    // 保存 Token 并解析出当前登录用户信息
    @Override
    public void saveToken(String accessToken, String refreshToken) {
        // Tokens go to preferences first, so getAccessToken and getRefreshToken return them even
        // if the JWT below cannot be decoded.
        Q1SpUtils.saveAccessToken(accessToken);
        Q1SpUtils.saveRefreshToken(refreshToken);
        //更新当前登录用户信息
        JWT jwt = new JWT(accessToken);
        UserInfo userInfo = new UserInfo();
        // Claims are read in order, and an exception stops at that claim and leaves later fields
        // unset; the session below is still saved either way.
        try {
            Q1LogUtils.d("accessToken:" + jwt.toString());
            Integer userId = jwt.getClaim("UserId").asInt();
            userInfo.setUserId(userId + "");
            String userName = jwt.getClaim("UserName").asString();
            userInfo.setUserName(userName);
            Boolean isVisitor = jwt.getClaim("IsVisitor").asBoolean();
            userInfo.setVisitor(isVisitor);
            Boolean isBindPhone = jwt.getClaim("IsBindMobile").asBoolean();
            userInfo.setIsBindMobile(isBindPhone);
            Boolean isSetPassWord = jwt.getClaim("IsPassWord").asBoolean();
            userInfo.setIsPassWord(isSetPassWord);
            Integer realNameStatus = jwt.getClaim("RealNameStatus").asInt();
            userInfo.setReadNameStatus(realNameStatus);
            Integer noneKid = jwt.getClaim("NoneKid").asInt();
            userInfo.setNoneKid(noneKid);
            String mobileNumber = jwt.getClaim("MobileNumber").asString();
            userInfo.setMobileNumber(mobileNumber);
            // Only a non-empty mobile number is persisted, so a previously saved phone is kept
            // when the token carries none.
            if (!TextUtils.isEmpty(mobileNumber)) {
                Q1SpUtils.savePhone(mobileNumber);
            }
            // IsNewUser is applied only when the claim reads as a non-empty string; otherwise the
            // UserInfo default stays.
            if (!TextUtils.isEmpty(jwt.getClaim("IsNewUser").asString())) {
                Boolean isNewUser = jwt.getClaim("IsNewUser").asBoolean();
                userInfo.setNewUser(isNewUser);
                Q1LogUtils.d("isNewUser:" + isNewUser);
            }
        } catch (Exception e) {
            Q1LogUtils.d("saveToken Exception:" + e.getMessage());
        }


        // The raw access token is kept as the session, which is what getToken returns.
        userInfo.setSession(accessToken);
        saveUserInfo(userInfo);
        HttpHelper.setHeaders(accessToken);
        mCurrentUserInfo = userInfo;
    }

    @Override
    public void saveUserInfo(UserInfo user) {
        // Overwrites the whole cache file with the serialized user; a failed write is only logged,
        // so the file can lag behind the in-memory copy.
        File file = new File(Q1Sdk.sharedInstance().getApplicationContext().getCacheDir(), CommConstants.USER_INFO_FILE);
        ObjectOutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(user);
            out.flush();
            Q1LogUtils.d("save userInfo succeed");
        } catch (IOException e) {
            Q1LogUtils.d("save userInfo failed, " + e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(out);
        }
    }

    @Override
    public UserInfo latestUserInfo() {
        // Returns null if the file is missing, empty or not a UserInfo, because every exception is
        // caught and logged.
        File file = new File(Q1Sdk.sharedInstance().getApplicationContext().getCacheDir(), CommConstants.USER_INFO_FILE);
        UserInfo user = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            user = (UserInfo) in.readObject();
        } catch (Exception e) {
            Q1LogUtils.d("read userInfo failed, " + e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(in);
        }
        return user;
    }

    @Override
    public UserInfo getUserInfo() {
        // A null result is not cached, so each call retries the file until a user is found.
        if (mCurrentUserInfo == null) {
            mCurrentUserInfo = latestUserInfo();
        }
        return mCurrentUserInfo;
    }

    @Override
    public String getToken() {
        UserInfo userInfo = getUserInfo();
        // When there is no user in memory or on disk, this returns an empty string rather than
        // null.
        if (userInfo == null) {
            return "";
        }
        return userInfo.getSession();
    }


    @Override
    public void saveAccountInfo(String username, String password, long time) {
        // The new entry is added to the cached list and the whole list is written back; the time
        // is stored as the string from StringUtil.timeStampDate.
        AccountInfo accountInfo = getAccountInfo();
        AccountInfo.Account account = new AccountInfo.Account();
        account.setUsername(username);
        account.setPassword(password);
        account.setTime(StringUtil.timeStampDate(time));
        accountInfo.addAccount(account);
        saveAccountHistory(accountInfo);
    }


    @Override
    public AccountInfo getAccountInfo() {
        if (mAccountInfo == null) {
            mAccountInfo = recoverAccountHistory();
        }
        return mAccountInfo;
    }

    @Override
    public void deleteAccount(AccountInfo.Account account) {
        AccountInfo accountInfo = getAccountInfo();
        // Removes the entry from the cached list, then rewrites the file, so memory and disk stay
        // in step.
        accountInfo.remove(account);
        saveAccountHistory(accountInfo);
    }


    public static void saveAccountHistory(AccountInfo accountHistoryList) {
        ObjectOutputStream out = null;
        try {
            File historyFile = getAccountHistoryFile();
            out = new ObjectOutputStream(new FileOutputStream(historyFile));
            out.writeObject(accountHistoryList);
        } catch (Exception e) {
            Q1LogUtils.d("Save account history failed," + e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(out);
        }

    }

    /**
     * getAccountHistoryFile creates an empty file when none exists, and ObjectInputStream throws
     * on an empty stream, so a first run lands in the catch and returns a new, empty AccountInfo.
     */
    public static AccountInfo recoverAccountHistory() {
        ObjectInputStream in = null;
        AccountInfo accountHistoryList = null;
        try {
            File historyFile = getAccountHistoryFile();
            in = new ObjectInputStream(new FileInputStream(historyFile));
            accountHistoryList = (AccountInfo) in.readObject();
        } catch (Exception e) {
            accountHistoryList = new AccountInfo();
            Q1LogUtils.d("Did not have any account history to recover：" + e.getMessage());
        } finally {
            ObjectUtils.closeQuietly(in);
        }
        return accountHistoryList;

    }

    /**
     * Makes sure the cache directory and history file exist before returning; creating the file
     * can throw IOException to the caller.
     */
    private static File getAccountHistoryFile()
            throws IOException {
        File file = Q1Sdk.sharedInstance().getApplicationContext().getCacheDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        File historyFile = new File(file, CommConstants.FILE_NAME_ACCOUNT_HISTORY);
        Q1LogUtils.d(historyFile.exists() + "account historyFile:" + historyFile.getName());
        if (!historyFile.exists()) {
            historyFile.createNewFile();
        }
        return historyFile;
    }

    @Override
    public boolean isOldUser() {
        Context context = Q1Sdk.sharedInstance().getApplicationContext();
        // A stored user counts as old; otherwise any entry in the "rs" preferences does, and an
        // empty store means a new user.
        if (getUserInfo() != null) {
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences("rs", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        return all.size() > 0;
    }

    @Override
    public void updateAuthStatus(int realNameStatus, int age) {
        // Updates only a user already in memory and never loads one from the file, so a call
        // before saveToken or getUserInfo does nothing.
        if (mCurrentUserInfo == null) {
            return;
        }
        mCurrentUserInfo.setReadNameStatus(realNameStatus);
        // NoneKid comes from status and age: status 1 with age 17 gives 2, status 1 with age 18
        // gives 1, and any other status gives 0.
        if (realNameStatus == 1) {
            if (age < 18) {
                mCurrentUserInfo.setNoneKid(2);
            } else {
                mCurrentUserInfo.setNoneKid(1);
            }
        } else {
            mCurrentUserInfo.setNoneKid(0);
        }
        saveUserInfo(mCurrentUserInfo);
    }

    @Override
    public String getRefreshToken() {
        // Read straight from preferences, not from the cached UserInfo.
        return Q1SpUtils.getRefreshToken();
    }

    @Override
    public boolean isVisitor() {
        // Reads only the in-memory user, so this reports a visitor until saveToken or getUserInfo
        // has loaded one.
        if (mCurrentUserInfo == null) {
            return true;
        }
        return mCurrentUserInfo.isVisitor();
    }

    @Override
    public String getAccessToken() {
        // Also read from preferences, so it can differ from getToken, which returns the session
        // stored in the cached UserInfo.
        return Q1SpUtils.getAccessToken();
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }
}
