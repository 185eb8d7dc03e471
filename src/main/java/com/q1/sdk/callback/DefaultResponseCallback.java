/*
 * Base for HTTP response callbacks that ties the shared loading dialog to a request. onStart shows
 * the dialog unless isShowLoading is false.
 */
package com.q1.sdk.callback;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.sdk.controller.DialogController;

public abstract class DefaultResponseCallback<T> implements ResponseCallback<T> {

    public boolean isShowLoading = true;

    public DefaultResponseCallback() {
    }

    public DefaultResponseCallback(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    @Override
    public void onStart() {
        if (isShowLoading) {
            DialogController.getInstance().showLoading();
        }

    }

    @Override
    public void onFinish() {
        // Dismisses the dialog even when this callback never showed it.
        DialogController.getInstance().dismissLoading();
    }

}
