package com.q1.sdk.entity;

/**
 * The order the game asks to pay.
 */
public class PayParams {
    public String userId;
    /**
     * Text, passed on as the game gave it.
     */
    public String money;
    public int serverId;
    public String orderItem;
    public String orderNo;
    public String orderSign;
}
