/*
 * Holds the signed-in user's identity, account flags, authentication state and access token. It is
 * filled through setters and is Serializable so it can be written to and read back from the cache
 * file.
 */
package com.q1.sdk.entity;

import java.io.Serializable;

/**
 * The signed-in user as read from the access token's claims; kept in the cache file.
 */
public class UserInfo implements Serializable {
    /**
     * Every field defaults to false, 0 or null until set; a copy read back from the cache keeps
     * the values it was saved with.
     */
    private String userId;
    private String userName;
    private boolean visitor;
    /**
     * Boolean fields named with an is prefix keep that prefix in their setters, which are
     * setIsBindMobile and setIsPassWord.
     */
    private boolean isBindMobile;
    private boolean isPassWord;
    /**
     * 1 when the real-name authentication is done.
     */
    private int readNameStatus;
    /**
     * 0 unknown, 1 adult, 2 minor.
     */
    private int noneKid;
    /**
     * Has a setter but no getter, so the number can be stored and serialized but cannot be read
     * back through this class.
     */
    private String mobileNumber;
    private boolean newUser;
    /**
     * The access token.
     */
    private String session;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(boolean isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public boolean isPassWord() {
        return isPassWord;
    }

    public void setIsPassWord(boolean isPassWord) {
        this.isPassWord = isPassWord;
    }

    public int getReadNameStatus() {
        return readNameStatus;
    }

    public void setReadNameStatus(int readNameStatus) {
        this.readNameStatus = readNameStatus;
    }

    public int getNoneKid() {
        return noneKid;
    }

    public void setNoneKid(int noneKid) {
        this.noneKid = noneKid;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * The token is a plain field, so it is serialized along with the rest of the object.
     */
    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
