/*
 * A help screen for users who hit a problem: it shows the logo when UiUtils allows, goes back on
 * the back arrow, and its go button opens the agreement page of type USER_CENTER.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.utils.UiUtils;

public class EncounterProblemsDialog extends BaseDialog {
    private TextView mLogoTv;

    @Override
    protected void init() {
        mLogoTv=findViewById(R.id.tv_logo);
        UiUtils.needShowLogoDisplay(mLogoTv,getContext());
        setOnClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        setOnClickListener(R.id.btn_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page through ViewManager without closing this dialog first.
                ObjectPoolController.getViewManager().showAgreement(CommConstants.USER_CENTER);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_encounter_preblems;
    }
}
