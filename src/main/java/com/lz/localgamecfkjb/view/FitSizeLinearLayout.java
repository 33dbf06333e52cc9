package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose sizes are design dp and whose background is a rounded shape (see FitSizeHelper).
 */
public class FitSizeLinearLayout extends LinearLayout {
    private FitSizeHelper mFit;

    public FitSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFit = new FitSizeHelper(this, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(mFit == null ? params : mFit.fitParams(params));
    }

    // The fill colour of the shape; corners and stroke stay.
    @Override
    public void setBackgroundColor(int color) {
        mFit.bg().setColor(color);
    }
}
