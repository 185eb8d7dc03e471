package com.q1.sdk.callback;

import com.q1.sdk.controller.DialogController;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.utils.Q1ToastUtils;

/**
 * Reuses one BindingResult for every report. A success also closes the current dialog.
 */
public class DefaultBindAccountCallback implements InnerCallback<String> {
    BindingResult result = new BindingResult();

    @Override
    public void onSuccess(String data, String msg) {
        // The result is reported before the dialog is closed.
        setResult(0, msg);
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
