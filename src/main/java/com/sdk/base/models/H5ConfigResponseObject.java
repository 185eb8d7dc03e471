/*
 * Plain serializable holder for a game configuration exchanged with the H5 side. It stores a
 * version number, a raw data string, a server URL, a platform id, a pay callback and a game URL,
 * each with a getter and setter and no checks. Fields that begin and end in double underscores are
 * spelled the same as their JSON keys.
 */
package com.sdk.base.models;

import java.io.Serializable;

public class H5ConfigResponseObject implements Serializable {
    private int version;
    /**
     * Holds the configuration as JSON text. CommonMsgHandler parses it and adds a __PLATFORM_ID__
     * key before sending it to the page.
     */
    private String dataStr;
    private String __SER_URL__;
    private String __PLATFORM_ID__;
    private String payCallback;

    public String getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(String payCallback) {
        this.payCallback = payCallback;
    }

    private String mGameUrl;

    public String getmGameUrl() {
        return mGameUrl;
    }

    public void setmGameUrl(String mGameUrl) {
        this.mGameUrl = mGameUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getDataStr() {
        return dataStr;
    }

    public String get__SER_URL__() {
        return __SER_URL__;
    }

    public void set__SER_URL__(String __SER_URL__) {
        this.__SER_URL__ = __SER_URL__;
    }

    public String get__PLATFORM_ID__() {
        return __PLATFORM_ID__;
    }

    public void set__PLATFORM_ID__(String __PLATFORM_ID__) {
        this.__PLATFORM_ID__ = __PLATFORM_ID__;
    }
}
