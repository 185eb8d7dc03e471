/*
 * Turns SDK outcomes for login, payment, account binding and identity auth into result objects and
 * passes them to the Q1Callback held by Q1Sdk. Each method looks the callback up at call time, so
 * a callback set later is used from then on. Each method returns silently while no callback is
 * set. Payment results are posted to the UI thread; the other results are delivered on the calling
 * thread.
 */
package com.q1.sdk.callback;

import bolts.Task;

import com.q1.sdk.R;
import com.q1.sdk.bo.PaymentBo;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.concurrent.Callable;

public class CallbackManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CallbackManager sInstance;

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (CallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new CallbackManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Result code 0 marks success; the message comes from string resources.
     */
    public void onLoginSucceed(final UserInfo userInfo) {
        Q1Callback callback = getCallback();
        if (callback == null) {
            return;
        }
        String message = ResUtils.getString(R.string.q1_login_response_success);
        LoginResult loginResult = new LoginResult();
        loginResult.setResult(0);
        loginResult.setMessage(message);
        loginResult.setUserInfo(userInfo);
        callback.onLoginCallback(loginResult);
    }

    public void onLoginFailed(final int resultCode, final String errorMsg) {
        Q1Callback callback = getCallback();
        if (callback == null) {
            return;
        }
        LoginResult loginResult = new LoginResult();
        loginResult.setResult(resultCode);
        loginResult.setMessage(errorMsg);
        callback.onLoginCallback(loginResult);
    }

    public void onLoginCancel() {
        Q1Callback callback = getCallback();
        if (callback == null) {
            return;
        }

        // Reported with the dedicated cancel code, not with a failure code.
        LoginResult loginResult = new LoginResult();
        loginResult.setResult(CommConstants.CODE_LOGIN_CANCEL);
        loginResult.setMessage(ResUtils.getString(R.string.q1_login_response_cancal));
        callback.onLoginCallback(loginResult);
    }

    /**
     * Nothing is sent while no callback is set. Task.call with UI_THREAD_EXECUTOR runs
     * onPaymentCallback on the main thread, so this method may be called from any thread.
     */
    public void dispatchPaymentResult(final int code, final String message) {

        Q1LogUtils.d("dispatchPaymentResult(): code = [" + code + "], message = [" + message + "]");

        final Q1Callback callback = getCallback();
        final PaymentResult paymentResult = new PaymentResult();
        paymentResult.setMessage(message);
        paymentResult.setResult(code);

        if (callback == null) {
            return;
        }

        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                callback.onPaymentCallback(paymentResult);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 获取回调接口，如果为null说明没有设置
     *
     * @return 回调接口，未设置时为null
     */
    private Q1Callback getCallback() {
        Q1Callback callback = Q1Sdk.sharedInstance().getCallback();
        if (callback == null) {
            return null;
        }
        return callback;
    }

    /**
     * 绑定结果回调
     *
     * @param bindingResult 绑定结果
     */
    public void onBindingAccountResult(BindingResult bindingResult) {
        // Passes the given result on unchanged, on the caller's thread.
        Q1Callback callback = Q1Sdk.sharedInstance().getCallback();
        if (callback == null) {
            return;
        }
        callback.onBindingCallback(bindingResult);
    }

    /**
     * 认证成功
     *
     * @param authResult 认证结果
     */
    public void onAuthSucceed(AuthResult authResult) {
        // DefaultAuthCallback calls this for failures too, so the result's code tells success from
        // failure.
        Q1Callback callback = Q1Sdk.sharedInstance().getCallback();
        if (callback == null) {
            return;
        }
        callback.onAuthCallback(authResult);
    }

    /**
     * The flag is set before dispatching, even when no callback is set. The first call with
     * hasDispatch false reports, and every later call with the same PaymentBo returns at once.
     */
    public void dispatchPaymentResult(PaymentBo paymentBo) {
        // 若结果已经回传，返回
        if (paymentBo.hasDispatch){
            return;
        }
        // 设置为已发送值，确保只回调一次
        paymentBo.hasDispatch = true;
        //进行消息回调
        dispatchPaymentResult(paymentBo.code, paymentBo.message);
    }
}
