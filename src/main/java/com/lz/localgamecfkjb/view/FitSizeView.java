package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A View whose sizes are design dp and whose background is a rounded shape (see FitSizeHelper).
 */
public class FitSizeView extends View {
    private FitSizeHelper mFit;

    public FitSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
