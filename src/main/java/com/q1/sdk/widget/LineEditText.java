/*
 * A vertical layout holding a horizontal input row and a 1dp grey underline. The row contains a
 * borderless EditText that stretches across it, so views added later (the password toggle) sit at
 * its right end. The hint and input type are read from the layout's attributes. Focus changes are
 * reduced to a single boolean and passed to an optional listener, and text is read and written
 * through the wrapper.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An EditText with a line under it. The hint and input type given in the layout
 * (android:hint, android:inputType) go to the EditText.
 */
public class LineEditText extends LinearLayout {

    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = new int[]{android.R.attr.hint, android.R.attr.inputType};

    /** The row the EditText sits in; PasswordEditText adds its toggle to it. */
    protected LinearLayout mInputLayout;
    /**
     * This is created in the constructor and never replaced, so getEditText always returns the
     * same view.
     */
    private EditText mEditText;
    private MyOnFocusChangeListener mMyOnFocusChangeListener;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        // Integer dp values are truncated after scaling: 8dp at density 1.5 gives 12px, and 1dp at
        // density 1.5 gives 1px.
        int padding = dp2px(8);
        mEditText.setPadding(0, padding, 0, padding);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 0 and 1 follow the order of ATTRS. A missing hint gives null, which leaves the
        // field without a hint.
        mEditText.setHint(typedArray.getString(0));
        if (typedArray.hasValue(1)) {
            // The input type is only overwritten when the layout declares one; otherwise the
            // EditText keeps its default type.
            mEditText.setInputType(typedArray.getInt(1, 0));
        }
        // The TypedArray must be recycled once it has been read.
        typedArray.recycle();

        mInputLayout = new LinearLayout(context);
        mInputLayout.setOrientation(HORIZONTAL);
        // A width of 0 with weight 1 makes the EditText take whatever the row has left after any
        // fixed-size siblings.
        mInputLayout.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(1)));

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener is looked up at event time, so it can be set or replaced after
                // construction, and it may be null.
                if (mMyOnFocusChangeListener != null) {
                    mMyOnFocusChangeListener.onFocusChange(hasFocus);
                }
            }
        });
    }

    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setMyOnFocusChangeListener(MyOnFocusChangeListener listener) {
        mMyOnFocusChangeListener = listener;
    }

    public interface MyOnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }
}
