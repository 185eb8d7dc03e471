/*
 * Shows a channel privacy notice whose text holds two tappable links, one for the user agreement
 * and one for the privacy policy, both opened through ViewManager.showAgreement. Views, layout and
 * colors are looked up by name through ResUtils. The agree and refuse buttons both close the
 * dialog and store whether the notice should show again. They then report the choice to the
 * PrivacyPolicyCallback, which may be absent.
 */
package com.q1.sdk.ui;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class ChannelPrivacyPolicyDialog extends BaseDialog {

    /**
     * May be null; both button handlers check it before calling.
     */
    private PrivacyPolicyCallback mPolicyCallback;
    public ChannelPrivacyPolicyDialog(PrivacyPolicyCallback mPolicyCallback) {
        this.mPolicyCallback = mPolicyCallback;
    }

    @Override
    protected void init() {
        findViewById(ResUtils.getId("btn_agree")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Agreeing stores false for the should-show flag. The callback runs last, after
                // the dialog is closed and the flag is saved.
                close();
                Q1SpUtils.saveShouldShowChannelPriPolicy(false);
                if (mPolicyCallback != null){
                    mPolicyCallback.onAgreed();
                }
            }
        });
        findViewById(ResUtils.getId("btn_refuse")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
                // Refusing stores true, so the flag asks for the notice to be shown again.
                Q1SpUtils.saveShouldShowChannelPriPolicy(true);
                if (mPolicyCallback != null){
                    mPolicyCallback.onRefused();
                }
            }
        });

        showFirstAgreement((TextView) findViewById(ResUtils.getId("tv_bc_user_agreement")));

    }

    @Override
    protected int getLayoutResId() {
        return ResUtils.getLayout("dialog_channel_privacy_policy");
    }

    /**
     * Builds the text as statement + 《agreement》 + 、 + 《policy》 + statement1, and only the two
     * bracketed parts carry spans. For example, with statement A, agreement B, policy C and
     * statement1 D, the text reads A《B》、《C》D, and only 《B》 and 《C》 react to taps.
     */
    private void showFirstAgreement(TextView textView) {

        // Makes the pressed-link highlight transparent before any link is added.
        avoidHintColor(textView);
        SpannableStringBuilder allSsb  = new SpannableStringBuilder();

        String statement= ResUtils.getStringByName("q1_wj_tip");
        String statement1 = ResUtils.getStringByName("q1_wj_tip1");
        String text = ResUtils.getStringByName("q1_bc_user_agreement");
        String text2 = ResUtils.getStringByName("q1_privacy_policy");
        String spOne="《"+ text +"》";
        String spTwo="《"+ text2 +"》";
        SpannableStringBuilder spAb1  = new SpannableStringBuilder();
        SpannableStringBuilder spAb2  = new SpannableStringBuilder();
        spAb1.append(spOne);

        // The span runs from 0 to the builder's length, so the brackets around the name are part
        // of the tappable area.
        spAb1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                jumpWebView(CommConstants.USER_PROTOCOL,widget);
            }

            // Only calls super, so ClickableSpan's default link drawing is kept.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }
        },0, spAb1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same gray is laid over the same range as the click span.
        spAb1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), ResUtils.getColor("color_888888"))), 0, spAb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spAb2.append(spTwo);
        spAb2.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Q1LogUtils.d(widget.toString() + " spTwoClick");
                jumpWebView(CommConstants.USER_PRIVACY,widget);


            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }
        },0, spAb2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spAb2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), ResUtils.getColor("color_888888"))), 0, spAb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appending a span builder carries its spans along, so the ranges set above still cover
        // the bracketed parts inside the full text.
        allSsb.append(statement).append(spAb1).append("、").append(spAb2).append(statement1);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // append adds to any text the layout already gave the view instead of replacing it.
        textView.append(allSsb);


    }

    /**
     * Opens the agreement page for the given type, then clears the highlight on the tapped view,
     * which is the TextView holding the links.
     */
    private void jumpWebView(int type, View widget) {
        ObjectPoolController.getViewManager().showAgreement(type);
        avoidHintColor(widget);

    }

    /**
     * Views that are not TextViews are left unchanged.
     */
    public void avoidHintColor(View view){
        if( view instanceof TextView)
            ((TextView)view).setHighlightColor(ContextCompat.getColor(getContext(), ResUtils.getColor("q1_transparent")));
    }



}
