package com.q1.sdk.entity;

/**
 * Answer of the binding check: whether the account has a mobile bound, and which.
 */
public class BindingEntity {
    /**
     * Gson fills fields by name, so the JSON key must be "isBindMobile". There are no setters.
     */
    private boolean isBindMobile;
    private String mobile;

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public String getMobile() {
        return mobile;
    }
}
