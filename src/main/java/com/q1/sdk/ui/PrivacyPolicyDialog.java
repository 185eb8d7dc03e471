/*
 * A privacy prompt. Agreeing closes the dialog, saves the consent and shows the entry screen with
 * false; refusing calls DeviceManager.exit.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.UiUtils;

public class PrivacyPolicyDialog extends BaseDialog {

    private ViewManager mViewManager;
    private TextView mLogoTv;

    private DeviceManager mDeviceManager;


    @Override
    protected void init() {
        mViewManager= ObjectPoolController.getViewManager();
        mDeviceManager=ObjectPoolController.getDeviceManager();
        mLogoTv=findViewById(R.id.tv_logo);
        UiUtils.needShowLogoDisplay(mLogoTv,getContext());

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is saved only on this path; refusing leaves the stored value as it was.
                close();
                Q1SpUtils.saveAgreePrivacyPolicy(true);
                mViewManager.showEntry(false);
            }
        });
        findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits without closing the dialog or writing any preference.
                mDeviceManager.exit();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_privacy_policy;
    }

}
