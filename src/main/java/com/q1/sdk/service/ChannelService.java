package com.q1.sdk.service;

import android.content.Context;

/**
 * The channel values radid and rsid.
 */
public interface ChannelService {

    void checkClipboard(Context context);

    /**
     * In ChannelServiceImpl, saved values win over the manifest meta-data.
     */
    void setRadidAndRsid(String radid, String rsid);

    String getRadid();

    String getRsid();
}
