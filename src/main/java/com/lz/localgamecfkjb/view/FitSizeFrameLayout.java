package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose sizes are design dp and whose background is a rounded shape (see FitSizeHelper).
 */
public class FitSizeFrameLayout extends FrameLayout {
    private FitSizeHelper mFit;

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFit = new FitSizeHelper(this, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(mFit == null ? params : mFit.fitParams(params));
    }

    public void setStroke(int widthPx, int color) {
        mFit.bg().setStroke(widthPx, color);
    }

    // The fill colour of the shape; corners and stroke stay.
    @Override
    public void setBackgroundColor(int color) {
        mFit.bg().setColor(color);
    }
}
