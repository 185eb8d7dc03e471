/*
 * Wires two buttons in dialog_guest_limit: binding opens the bind-account screen through the
 * shared ViewManager, and cancel closes this dialog.
 */
package com.q1.sdk.ui;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.controller.ObjectPoolController;

/**
 * Tells a guest that the guest account is limited; offers binding an account or closing.
 */
public class GuestLimitDialog extends BaseDialog {

    @Override
    protected void init() {
        setOnClickListener(R.id.btn_binding_account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing closes this dialog on this path.
                ObjectPoolController.getViewManager().showBindAccount();
            }
        });

        setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_guest_limit;
    }
}
