package com.q1.sdk.callback;

/**
 * The user's answer to the privacy policy.
 */
public interface PrivacyPolicyCallback {

    void onAgreed();

    void onRefused();
}
