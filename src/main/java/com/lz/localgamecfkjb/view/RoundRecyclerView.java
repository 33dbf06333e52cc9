/*
 * Recycler view that clips its own drawing to a rounded rectangle with a separate radius for each
 * corner. Radii are kept as x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
 * which is the layout Path.addRoundRect expects. Negative radii are clamped to 0, and every change
 * invalidates the view. onDraw rebuilds the clip path on each frame, shifted by the current scroll
 * offset.
 */
package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundRecyclerView extends FitSizeRecyclerView {

    private Path mPath = new Path();
    private RectF mRectF = new RectF();

    public RoundRecyclerView(Context context) {
        super(context, null);
    }

    public RoundRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Two equal entries per corner give circular corners; while all are zero the clip is a plain
     * rectangle.
     */
    private float[] mRadiusArray = new float[8];

    public void setRoundRadius(float roundRadius) {
        // A negative value becomes 0, so setRoundRadius(-5) leaves square corners.
        float radius = roundRadius > 0 ? roundRadius : 0;
        setRoundRadius(radius, radius, radius, radius);
    }

    /**
     * @param leftTopRadius     左上圆角
     * @param rightTopRadius    右上圆角
     * @param rightBottomRadius 右下圆角
     * @param leftBottomRadius  左下圆角
     */
    public void setRoundRadius(float leftTopRadius, float rightTopRadius,
                               float rightBottomRadius, float leftBottomRadius) {
        mRadiusArray[0] = mRadiusArray[1] = leftTopRadius > 0 ? leftTopRadius : 0;
        mRadiusArray[2] = mRadiusArray[3] = rightTopRadius > 0 ? rightTopRadius : 0;
        mRadiusArray[4] = mRadiusArray[5] = rightBottomRadius > 0 ? rightBottomRadius : 0;
        mRadiusArray[6] = mRadiusArray[7] = leftBottomRadius > 0 ? leftBottomRadius : 0;
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mPath.reset();
        // The rectangle moves with the scroll offset; with scrollY 300 and height 800 it spans 300
        // to 1100, which matches the visible area in canvas coordinates.
        mRectF.set(0, scrollY, getWidth() + scrollX, getHeight() + scrollY);
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // The clip is applied before super.onDraw, so that drawing is cut to the rounded shape.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

}
