package com.sdk.q1;

import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;

/**
 * For a channel that uses the Q1 SDK for reporting only: its results are ignored.
 */
public class EmptyCallBack implements Q1Callback {
    /**
     * Every method does nothing, so passing this to init discards login, payment, binding and auth
     * results.
     */
    @Override
    public void onLoginCallback(LoginResult loginResult) {

    }

    @Override
    public void onPaymentCallback(PaymentResult paymentResult) {

    }

    @Override
    public void onBindingCallback(BindingResult bindingResult) {

    }

    @Override
    public void onAuthCallback(AuthResult authResult) {

    }
}
