/*
 * Reports the outcome of an account-binding request to the app's callback through CallbackManager
 * and shows the server message as a toast. A success is reported with code 0 before the session
 * refresh starts, and a failed refresh is ignored. A failure reports the server's error code and
 * does nothing else.
 */
package com.q1.sdk.callback;

import com.q1.sdk.controller.DialogController;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.utils.Q1ToastUtils;

/**
 * Reuses one BindingResult for every report. A success also refreshes the session, so the bound
 * account becomes the current user, and closes the current dialog.
 */
public class DefaultBindAccountCallback implements InnerCallback<String> {
    BindingResult result = new BindingResult();

    @Override
    public void onSuccess(String data, String msg) {
        setResult(0, msg);
        // 刷新会话，绑定的账号成为当前用户
        HttpHelper.refreshSession(new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity result, String message) {
                // Replaces the stored tokens with the refreshed pair.
                ObjectPoolController.getUserService().saveToken(result.getAccessToken(), result.getRefreshToken());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        }, true);
        // 关闭当前的dialog
        DialogController.getInstance().close();
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        setResult(errorCode, msg);
    }

    private void setResult(int code, String msg) {
        result.setResult(code);
        result.setMessage(msg);
        Q1ToastUtils.showTips(msg);
        CallbackManager.getInstance().onBindingAccountResult(result);
    }

}
