package com.sdk.base.msg;

import com.alibaba.fastjson.JSONObject;
import com.sdk.base.BaseSdkInterface;

public abstract class AbstractMsgHandler<T extends BaseSdkInterface> implements MessageHandler {
    private T sdkInterface;

    @SuppressWarnings("unchecked")
    @Override
    public void setSdkInterface(BaseSdkInterface sdkInterface) {
        // The cast is unchecked, so an interface of another type is stored. The ClassCastException
        // appears only where getSdkInterface's result is used as T.
        this.sdkInterface = (T) sdkInterface;
    }

    public T getSdkInterface() {
        return sdkInterface;
    }

    /**
     * Sends data to H5 with the same top-level keys an H5 message arrives with: eventID and tag.
     */
    public void sendMessageToH5(int eventID, JSONObject data) {
        // The caller's object is changed in place, and any eventID or tag already in it is
        // overwritten.
        data.put("eventID", eventID);
        data.put("tag", getTag());
        getSdkInterface().CallBackToJS(data);
    }
}
