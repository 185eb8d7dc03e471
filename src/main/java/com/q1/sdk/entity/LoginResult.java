package com.q1.sdk.entity;

/**
 * Result of a login, handed to the game; the user info is set on success only.
 */
public class LoginResult {
    private int result;
    private String message;
    /**
     * Null after a failure, so check result before reading it.
     */
    private UserInfo userInfo;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
