package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;

/**
 * The game's callback for the SDK's results, set through SdkConfig.
 */
public interface Q1Callback {

    /**
     * Each result carries a result code and a message. A login also carries the UserInfo on
     * success.
     */
    void onLoginCallback(LoginResult loginResult);

    void onPaymentCallback(PaymentResult paymentResult);

    void onBindingCallback(BindingResult bindingResult);

    void onAuthCallback(AuthResult authResult);
}
