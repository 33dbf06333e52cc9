package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A RecyclerView whose sizes are design dp and whose background is a rounded shape (see FitSizeHelper).
 */
public class FitSizeRecyclerView extends RecyclerView {
    private FitSizeHelper mFit;

    public FitSizeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFit = new FitSizeHelper(this, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(mFit == null ? params : mFit.fitParams(params));
    }
}
