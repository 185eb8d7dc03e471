/*
 * Explains a phone-binding problem after a login attempt and sends the user on. The constructor
 * takes the error code and the login type. init picks one of eight tip strings and a button target
 * from the needAccountLogin config flag, the code and the login type. The show methods write
 * tipContent, jumpType and the button text, and init and the click handler read them afterwards.
 * The button closes the dialog before it navigates.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.utils.ResUtils;

public class PhoneLoginPromptDialog extends BaseSmallDialog {
    private Button mGoBtn;
    private TextView mTipTv;
    private ViewManager mViewManager;
    /**
     * 0 sends the button to the login-way screen for an unbound phone, 1 to the user center page;
     * one of the show methods always sets it in init.
     */
    private int jumpType =0;
    private String tipContent;
    private int code;
    private int loginType =3;

    public PhoneLoginPromptDialog(int code, int loginType) {
        this.code = code;
        this.loginType =loginType;
    }

    @Override
    protected void init() {
        mViewManager= ObjectPoolController.getViewManager();
        mTipTv=findViewById(R.id.tv_tip);
        mGoBtn=findViewById(R.id.btn_ok);


        // mGoBtn must be found before this branch, because both show methods set its text.
        if (ObjectPoolController.getConfigService().needAccountLogin()){
            showAccountLogin();

        }else {

            showAccountCenter();
        }


        mGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();

                // Example: needAccountLogin false, code REQUEST_ERROR_NOT_BIND_PHONE and loginType
                // LOGIN_FOR_ONE_KEY give the q1_not_bind_phone_jump tip, jumpType 1, and the user
                // center page on tap.
                if (jumpType == 0){
                    mViewManager.showLoginWay(CommConstants.LOGIN_FOR_NOT_BIND_PHONE);
                }else {
                    ObjectPoolController.getViewManager().showAgreement(CommConstants.USER_CENTER);
                }
            }
        });

        // 设置提示内容
        mTipTv.setText(tipContent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_prompt;
    }


    private void showAccountLogin(){

        // Any code other than REQUEST_ERROR_NOT_BIND_PHONE gets the different-phone texts. Any
        // login type other than LOGIN_FOR_ONE_KEY gets the q1_login_ variants. The same rule
        // applies in showAccountCenter.
        if(code == CommConstants.REQUEST_ERROR_NOT_BIND_PHONE){

            if (loginType == CommConstants.LOGIN_FOR_ONE_KEY){
                tipContent=getTipContent(R.string.q1_not_bind_phone);
            }else {
                tipContent=getTipContent(R.string.q1_login_not_bind_phone);
            }

        }else {

            if (loginType == CommConstants.LOGIN_FOR_ONE_KEY) {
                tipContent = getTipContent(R.string.q1_bind_phone_different_jump);
            }else {
                tipContent = getTipContent(R.string.q1_login_bind_phone_different_jump);
            }
        }
        jumpType =0;
        mGoBtn.setText(ResUtils.getString(R.string.q1_go_account));
    }

    private void showAccountCenter(){
        if(code == CommConstants.REQUEST_ERROR_NOT_BIND_PHONE){

            if (loginType == CommConstants.LOGIN_FOR_ONE_KEY){
                tipContent=getTipContent(R.string.q1_not_bind_phone_jump);
            }else {
                tipContent=getTipContent(R.string.q1_login_not_bind_phone_jump);
            }
        }else {

            if (loginType == CommConstants.LOGIN_FOR_ONE_KEY) {
                tipContent = getTipContent(R.string.q1_bind_phone_different);
            }else {
                tipContent = getTipContent(R.string.q1_login_bind_phone_different);
            }
        }
        jumpType =1;
        mGoBtn.setText(ResUtils.getString(R.string.q1_go_account_center));
    }

    private String getTipContent(int resourceId){
        return ResUtils.getString(resourceId);
    }
}
