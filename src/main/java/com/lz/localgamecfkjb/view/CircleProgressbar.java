/*
 * Draws a grey full ring as the track and a green arc over it. startCountDown animates mProgress
 * from 0 up to the target set by setCountdownTime, and each animation frame triggers onDraw
 * through invalidate. setCountdownTime must come first; otherwise the animation runs from 0 to 0
 * over 0 ms.
 */
package com.lz.localgamecfkjb.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top, animated from 0 up to a percentage.
 */
public class CircleProgressbar extends View {
    private Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private int mDuration;
    private int mTargetProgress;
    private float mProgress;// 0..100 drawn now

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp in pixels, e.g. 24 px at density 3, and both paints share it.
        float width = 8 * getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#e6e6e6"));
        mProgressPaint.setColor(Color.parseColor("#83c360"));
        for (Paint paint : new Paint[]{mTrackPaint, mProgressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
        }
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    // The ring will take durationMs to reach progressPercent (0..100) once startCountDown runs.
    public void setCountdownTime(int durationMs, int progressPercent) {
        mDuration = durationMs;
        mTargetProgress = progressPercent;
    }

    public void startCountDown() {
        // Each call builds a new animator that starts again from 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mTargetProgress);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mTrackPaint.getStrokeWidth() / 2;
        // Inset by half the stroke because a stroke is centred on the oval's edge; this keeps all
        // of it inside the padded area.
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mRect, mTrackPaint);
        if (mProgress > 0) {
            // -90 degrees is the top, and each percent is 3.6 degrees, so 50 sweeps 180 degrees
            // down to the bottom.
            canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mProgressPaint);
        }
    }
}
