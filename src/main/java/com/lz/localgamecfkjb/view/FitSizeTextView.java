package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView whose sizes are design dp and whose background is a rounded shape (see FitSizeHelper).
 */
public class FitSizeTextView extends TextView {
    private FitSizeHelper mFit;

    public FitSizeTextView(Context context) {
        this(context, null);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFit = new FitSizeHelper(this, attrs);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFit.fit((int) getTextSize()));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(mFit == null ? params : mFit.fitParams(params));
    }

    public void setCornerRadius(int radiusPx) {
        mFit.bg().setCornerRadius(radiusPx);
    }

    // The fill colour of the shape; corners and stroke stay.
    @Override
    public void setBackgroundColor(int color) {
        mFit.bg().setColor(color);
    }

    // Text sizes are design sizes too.
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFit.fit((int) TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics())));
    }
}
