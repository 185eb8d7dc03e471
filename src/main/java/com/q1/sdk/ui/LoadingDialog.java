/*
 * A transparent loading spinner that can be cancelled. The spin starts in init and stops when the
 * window detaches.
 */
package com.q1.sdk.ui;

import com.q1.sdk.R;
import com.q1.sdk.widget.RotateLoading;

public class LoadingDialog extends BaseDialog{
    private RotateLoading mRotateLoading;

    public LoadingDialog(){
        // Set in the constructor so they are in place before the dialog shows. Both back and a tap
        // outside dismiss it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void init() {
        mRotateLoading=findViewById(R.id.view_loading);
        mRotateLoading.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The guard keeps stop from being called on an animation that is not running.
        if(mRotateLoading.isStart()){
            mRotateLoading.stop();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_loading;
    }
}
