/*
 * Asks a guest for an existing account to bind to, then opens the matching next step. onBind
 * checks the input and the network, then calls bindingCheck to ask whether that account has a
 * bound phone. On success ViewManager opens the captcha dialog with the returned phone number, or
 * else the password dialog. The next button skips binding and goes straight to the welcome screen.
 */
package com.q1.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.BindingEntity;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.LineEditText;

public class BindingAccountDialog extends BaseDialog{
    private LineEditText mEtAccount;
    private ViewManager mViewManager;
    /**
     * Kept as a field because the async callback reads it when the response arrives. At that point
     * it holds the text from the latest onBind call.
     */
    private String account;
    private TextView mLogoTv;

    @Override
    protected void init() {
        initView();
    }

    private void initView(){
        mViewManager= ObjectPoolController.getViewManager();
        mEtAccount=findViewById(R.id.et_account);
        mLogoTv=findViewById(R.id.tv_logo);
        UiUtils.needShowLogoDisplay(mLogoTv,getContext());
        findViewById(R.id.btn_binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBind();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewManager.showWelcome();
            }
        });

    }

    private void onBind(){
        account=mEtAccount.getText();
        // Only emptiness is checked; the account format is not checked before the request.
        if (TextUtils.isEmpty(account)){
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_existing_account));
            return;
        }

        if (!NetWorkHelper.getNetworkStatus()){
            return;
        }
        HttpHelper.bindingCheck(account, new InnerCallback<BindingEntity>() {
            @Override
            public void onSuccess(BindingEntity entity, String message) {
                // Example: a response with isBindMobile true opens BindByCaptcha with
                // entity.getMobile() and the typed account; false opens BindByPassword with the
                // account only.
                if (entity.isBindMobile()){
                    mViewManager.showBindByCaptcha(entity.getMobile(),account);
                }else {
                    mViewManager.showBindByPassword(account);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The message from the failure is shown as it is, and nothing here closes the
                // dialog.
                Q1ToastUtils.showTips(message);
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_guest_binding_hint;
    }
}
