/*
 * Collects a real name and an ID card number, validates them, and sends them for real-name
 * verification together with the age derived from the ID. The cancel link jumps to the welcome
 * view unless the config's authentication value is 3, in which case the link is hidden. The ID
 * field is also validated whenever it loses focus.
 */
package com.q1.sdk.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultAuthCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.helper.NetWorkHelper;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.UiUtils;
import com.q1.sdk.widget.LineEditText;

public class AuthenticationDialog extends BaseDialog {
    private LineEditText mRealNameEt;
    private LineEditText mIdCardEt;
    private ViewManager mViewManager;
    private TextView mTextView;
    private TextView mLogoTv;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_authentication;
    }

    @Override
    protected void init() {
        mViewManager = ObjectPoolController.getViewManager();
        mRealNameEt = findViewById(R.id.et_real_name);
        mIdCardEt = findViewById(R.id.et_id_card);
        mTextView = findViewById(R.id.tv_authentication_cancel);
        mLogoTv = findViewById(R.id.tv_authentication_logo);
        UiUtils.needShowLogoDisplay(mLogoTv,getContext());
        mRealNameEt.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        if (ObjectPoolController.getConfigService().getAuthentication() == 3) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewManager.showWelcome();
                }
            });
        }

        findViewById(R.id.tv_authentication_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authentication();
            }
        });

        mIdCardEt.setMyOnFocusChangeListener(new LineEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if(!hasFocus){
                    checkValidation();
                }

            }
        });

    }


    private boolean checkValidation(){
        String idCard = mIdCardEt.getText();
        // The condition reads as (non-empty and failing personIdValidation) or failing
        // getAgeIsValidation, so the age check runs even on an empty value; either case shows the
        // format tip and returns false.
        if(!TextUtils.isEmpty(idCard)&& !MatcherUtils.personIdValidation(idCard) || !UiUtils.getAgeIsValidation(idCard)){
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_wrong_format_id_card));
            return false;
        }

        return  true;
    }
    private void authentication() {
        String realName = mRealNameEt.getText();
        String idCard = mIdCardEt.getText();
        // The name must be non-empty and pass isValidName, and the ID must be non-empty, before
        // the format and age checks run.
        if (TextUtils.isEmpty(realName) || !MatcherUtils.isValidName(realName)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_real_name));
            return;
        } else if (TextUtils.isEmpty(idCard)) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_enter_id_card));
            return;
        }
        
        if(!checkValidation()){
            return;
        }

        if (!NetWorkHelper.getNetworkStatus()){
            return;
        }
        // Age is computed from the ID card only after it has passed validation, and
        // DefaultAuthCallback receives it with the request.
        int age = UiUtils.getAgeByIdCard(idCard);
        HttpHelper.idAuth(realName, idCard, new DefaultAuthCallback(age));
    }
}
