/*
 * Handles the reply to an identity-auth request for a user of the given age. Success shows the
 * welcome view and records auth status 1 with code 0. Failure records status 3 with the server's
 * error code. Both paths toast the message, store the status and report through onAuthSucceed.
 */
package com.q1.sdk.callback;

import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.utils.Q1ToastUtils;

public class DefaultAuthCallback implements InnerCallback<String> {
    private int age;


    public DefaultAuthCallback(int age) {
        this.age = age;
    }

    /**
     * One result object is refilled and reused for every report.
     */
    AuthResult result = new AuthResult();

    @Override
    public void onSuccess(String data, String msg) {
        // 认证成功，弹出欢迎界面
        ObjectPoolController.getViewManager().showWelcome();
        // 回调Sdk认证结果
        setResult(0, msg, age, 1);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        setResult(errorCode, msg, age, 3);
    }

    private void setResult(int code, String msg, int age, int authStatus) {
        result.setResult(code);
        result.setMessage(msg);
        result.setAge(age);
        Q1ToastUtils.showTips(msg);
        ObjectPoolController.getUserService().updateAuthStatus(authStatus, age);
        CallbackManager.getInstance().onAuthSucceed(result);
    }

}
