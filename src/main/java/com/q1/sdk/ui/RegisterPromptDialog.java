/*
 * Shows a small prompt when a phone number has no registration and lets the user either stay or go
 * to another login flow. The constructor stores the mode, the bind flag and the account. init
 * fetches the pooled ViewManager, sets the tip and both button texts by mode, and wires the
 * buttons. Confirm asks ViewManager for the entry screen (type 0) or for phone login with the
 * account, then closes through DialogController. Cancel only closes.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.DialogController;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * 注册提示
 */
public class RegisterPromptDialog extends BaseSmallDialog {
    /**
     * Mode selector: 0 picks the first set of texts and actions, and every other value picks the
     * second set.
     */
    private int type;
    /**
     * Read only on confirm, where it is logged and passed to showEntry in mode 0.
     */
    private boolean isBind;
    /**
     * Read only in the non-zero mode, where it is handed to showLoginWay as the phone account.
     */
    private String account;
    private ViewManager mViewManager;
    private TextView mTipTv;
    private Button mCancelBtn;
    private Button mOkBtn;

    public RegisterPromptDialog(int type, boolean isBind, String account) {
        this.type = type;
        this.isBind = isBind;
        this.account = account;
    }

    @Override
    protected void init() {
        // Kept in a field because the confirm listener calls it later.
        mViewManager = ObjectPoolController.getViewManager();

        mTipTv = findViewById(R.id.tv_tip);
        mCancelBtn = findViewById(R.id.btn_cancal);
        mOkBtn = findViewById(R.id.btn_ok);

        // Any type other than 0 takes the second branch, so texts and the confirm action must stay
        // paired with the same test in the confirm listener below.
        if (type==0){
            mCancelBtn.setText(ResUtils.getString(R.string.q1_stay_on_page));
            mOkBtn.setText(ResUtils.getString(R.string.q1_go_onekey_login));
            mTipTv.setText(ResUtils.getString(R.string.q1_machine_phone_login_without_registration));
        }else {
            mCancelBtn.setText(ResUtils.getString(R.string.q1_continu_register));
            mOkBtn.setText(ResUtils.getString(R.string.phone_login_no_registration));
            mTipTv.setText(ResUtils.getString(R.string.q1_phone_login_without_registration));
        }

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does no navigation, so the flow behind this prompt stays as it was.
                close();
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Q1LogUtils.e("isBind:"+isBind);
                if (type==0){
                    mViewManager.showEntry(isBind);
                }else {
                    mViewManager.showLoginWay(CommConstants.LOGIN_FOR_PHONE,account);
                }
                // Navigation is requested first and the small dialog is closed after, through the
                // controller instead of close().
                DialogController.getInstance().closeSmallDialog();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // The layout must contain tv_tip, btn_cancal and btn_ok, or init fails at the first
        // setText.
        return R.layout.dialog_register_tip;
    }

}
