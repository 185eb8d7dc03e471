package com.q1.sdk.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * A LineEditText for a password; setToggleTransformationMethod adds a button that shows or hides
 * the password.
 */
public class PasswordEditText extends LineEditText {
    private ImageView mToggle;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHint(String hint) {
        getEditText().setHint(hint);
    }

    /**
     * Hides the password and adds an eye button after the field that shows or hides it (once: a
     * dialog calls this again each time it is shown).
     */
    public void setToggleTransformationMethod() {
        // A second call would otherwise add another toggle to the row.
        if (mToggle != null) {
            return;
        }
        final EditText editText = getEditText();
        // Masking is set here, so the field is hidden even when the layout gives no password
        // inputType.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mToggle = new ImageView(getContext());
        mToggle.setImageResource(android.R.drawable.ic_menu_view);
        mToggle.setAlpha(0.4f);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show is true while the text is masked. The click then reveals it with the icon
                // at full alpha, and the next click masks it again at 0.4.
                boolean show = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
                editText.setTransformationMethod(show
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mToggle.setAlpha(show ? 1f : 0.4f);
                // 光标保持在末尾
                editText.setSelection(editText.getText().length());
            }
        });
        // The toggle is a 32dp square, centred vertically beside the EditText, which keeps the
        // remaining width.
        int size = dp2px(32);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_VERTICAL;
        mInputLayout.addView(mToggle, params);
    }
}
