package com.sdk.base.msg;

import com.alibaba.fastjson.JSONObject;
import com.sdk.base.BaseSdkInterface;

/**
 * Takes the H5 messages whose "tag" equals getTag(); BaseSdkInterface routes them here.
 */
public interface MessageHandler {
    String getTag();

    void onReceiveH5Msg(int eventID, JSONObject data);

    /**
     * This gives the handler the interface that its replies to H5 go through.
     */
    void setSdkInterface(BaseSdkInterface sdkInterface);
}
