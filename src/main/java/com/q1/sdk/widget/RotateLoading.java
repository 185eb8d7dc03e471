/*
 * Draws a 270° white arc that turns 10° on every frame while started. Each onDraw call schedules
 * the next frame with invalidate, so the animation runs until stop clears the flag. After that,
 * one last redraw leaves the view blank.
 */
package com.q1.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A spinning arc for the loading dialog; it turns while started and is not drawn when stopped.
 */
public class RotateLoading extends View {

    private static final int SWEEP_ANGLE = 270;
    private static final int ROTATE_STEP = 10;

    private Paint mPaint;
    private RectF mArcRect = new RectF();
    private float mStrokeWidth;
    private int mRotateAngle;
    private boolean mIsStart = false;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mStrokeWidth / 2;
        // The arc is inset by half the stroke width so the round stroke stays inside the view. For
        // example, a 3dp stroke at density 2 is 6px, giving the rect (3, 3, w-3, h-3).
        mArcRect.set(half, half, w - half, h - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsStart) {
            return;
        }
        canvas.drawArc(mArcRect, mRotateAngle, SWEEP_ANGLE, false, mPaint);
        // 每帧转动一点，直到 stop
        mRotateAngle = (mRotateAngle + ROTATE_STEP) % 360;
        // Requesting the next frame from inside onDraw is what keeps the arc moving.
        invalidate();
    }

    public void start() {
        mIsStart = true;
        invalidate();
    }

    public void stop() {
        mIsStart = false;
        // The redraw lets onDraw return early, which clears the arc that was last drawn.
        invalidate();
    }

    public boolean isStart() {
        return mIsStart;
    }
}
