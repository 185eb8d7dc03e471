package com.q1.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A password EditText with a line under it; setToggleTransformationMethod adds a button that shows
 * or hides the password. The hint and input type given in the layout go to the EditText.
 */
public class PasswordEditText extends LinearLayout {

    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = new int[]{android.R.attr.hint, android.R.attr.inputType};

    private LinearLayout mInputLayout;
    private EditText mEditText;
    private MyOnFocusChangeListener mMyOnFocusChangeListener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mInputLayout = new LinearLayout(context);
        mInputLayout.setOrientation(HORIZONTAL);

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        int padding = dp2px(8);
        mEditText.setPadding(0, padding, 0, padding);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        mEditText.setHint(typedArray.getString(0));
        if (typedArray.hasValue(1)) {
            mEditText.setInputType(typedArray.getInt(1, 0));
        }
        typedArray.recycle();

        mInputLayout.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(1)));

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mMyOnFocusChangeListener != null) {
                    mMyOnFocusChangeListener.setMyOnFocusChangeListener(hasFocus);
                }
            }
        });
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * Hides the password and adds an eye button after the field that shows or hides it.
     */
    public void setToggleTransformationMethod() {
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        final ImageView toggle = new ImageView(getContext());
        toggle.setImageResource(android.R.drawable.ic_menu_view);
        toggle.setAlpha(0.4f);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = mEditText.getTransformationMethod() instanceof PasswordTransformationMethod;
                mEditText.setTransformationMethod(show
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                toggle.setAlpha(show ? 1f : 0.4f);
                // 光标保持在末尾
                mEditText.setSelection(mEditText.getText().length());
            }
        });
        int size = dp2px(32);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_VERTICAL;
        mInputLayout.addView(toggle, params);
    }

    public void setMyOnFocusChangeListene(MyOnFocusChangeListener listener) {
        mMyOnFocusChangeListener = listener;
    }

    public interface MyOnFocusChangeListener {
        void setMyOnFocusChangeListener(boolean hasFocus);
    }
}
