/*
 * Asks a guest to bind an existing account, register, or go on. The register button's visibility
 * and target are set once in init from two ConfigService flags, and all navigation goes through
 * ViewManager.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.UiUtils;

public class GuestHintDialog extends BaseDialog{

    private ViewManager mViewManager;
    private TextView mLogoTv;
    private ConfigService mConfigService;

    private boolean supportRegister;
    private boolean supportMobileLogin;
    private Button mRegisterBtn;

    @Override
    protected void init() {
        mViewManager= ObjectPoolController.getViewManager();
        mLogoTv=findViewById(R.id.tv_logo);
        mRegisterBtn=findViewById(R.id.btn_register);
        UiUtils.needShowLogoDisplay(mLogoTv,getContext());

        setOnClickListener(R.id.btn_binding_account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewManager.showBindAccount();
            }
        });

        mConfigService= ObjectPoolController.getConfigService();
        supportRegister=mConfigService.needShowRegistration();
        supportMobileLogin=mConfigService.needMobileLogin();
        // INVISIBLE, not GONE, keeps the button's space in the layout. The flags are read only
        // here, so config changes after init have no effect on the button.
        mRegisterBtn.setVisibility((supportRegister||supportMobileLogin)?View.VISIBLE: View.INVISIBLE);

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration wins when both are supported. Example: supportRegister false and
                // supportMobileLogin true opens the phone login way. With both false the button is
                // invisible, so taps never reach this handler.
                if (supportRegister){
                    mViewManager.showAccountRegister(true);
                }else {
                    mViewManager.showLoginWay(CommConstants.LOGIN_FOR_PHONE);
                }
            }
        });
        setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips binding and goes to the welcome screen.
                ObjectPoolController.getViewManager().showWelcome();
            }
        });
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_guest_hint;
    }
}
