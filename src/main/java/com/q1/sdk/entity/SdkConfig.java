package com.q1.sdk.entity;

import com.q1.sdk.callback.Q1Callback;

/**
 * What the game passes to init: its result callback and the environment (4 is the test
 * environment).
 */
public class SdkConfig {
    private Q1Callback callback;
    /**
     * 0 unless the game sets it.
     */
    private int environment = 0;

    public Q1Callback getCallback() {
        return callback;
    }

    public void setCallback(Q1Callback callback) {
        this.callback = callback;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
