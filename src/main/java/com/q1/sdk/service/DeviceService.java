/*
 * Values come back directly, except from getOaidAsync, which delivers its string through an
 * InnerCallback.
 */
package com.q1.sdk.service;

import com.q1.sdk.callback.InnerCallback;

/**
 * Reads device and app values from the system.
 */
public interface DeviceService {

    String getImei();

    void getOaidAsync(InnerCallback<String> callback);

    String getAndroidId();

    boolean isSimulator();

    String getAppVersion();

    String getLocalMac();

    String getIpAddress(boolean useIpv4);

    String getPhoneNumber();

    String getSdkVersion();
}
