package com.lz.localgamecfkjb.view;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.utils.ScreenUtils;

/**
 * What the FitSize* views share. Their sizes are design dp, in layouts and in code alike: width,
 * height and margins of the layout params and the padding are scaled with
 * ScreenUtils.getFitScreenSizePx2Px, as is the fit_radius attribute. A value that still equals
 * what was written last time is kept, so params read back, changed in part and set again (or
 * copied by a parent) are not scaled twice. setStroke, setCornerRadius and
 * setBackgroundColor take final pixels and colours and keep the other two.
 */
class FitSizeHelper {
    private View mView;
    private int[] mLastFit = new int[6];
    private GradientDrawable mBg;

    FitSizeHelper(View view, AttributeSet attrs) {
        mView = view;
        view.setPadding(fit(view.getPaddingLeft()), fit(view.getPaddingTop()), fit(view.getPaddingRight()),
                fit(view.getPaddingBottom()));
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.FitSize);
        if (a.hasValue(R.styleable.FitSize_fit_solid)) {
            bg().setColor(a.getColor(R.styleable.FitSize_fit_solid, 0));
        }
        if (a.hasValue(R.styleable.FitSize_fit_radius)) {
            bg().setCornerRadius(fit(a.getDimensionPixelSize(R.styleable.FitSize_fit_radius, 0)));
        }
        a.recycle();
    }

    int fit(int px) {
        return ScreenUtils.getFitScreenSizePx2Px(mView.getContext(), px);
    }

    GradientDrawable bg() {
        if (mBg == null) {
            mBg = new GradientDrawable();
            mView.setBackground(mBg);
        }
        return mBg;
    }

    ViewGroup.LayoutParams fitParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return null;
        }
        boolean margins = params instanceof ViewGroup.MarginLayoutParams;
        ViewGroup.MarginLayoutParams mp = margins ? (ViewGroup.MarginLayoutParams) params : null;
        int[] v = {params.width, params.height, margins ? mp.leftMargin : 0, margins ? mp.topMargin : 0,
                margins ? mp.rightMargin : 0, margins ? mp.bottomMargin : 0};
        for (int i = 0; i < v.length; i++) {
            // MATCH_PARENT / WRAP_CONTENT (negative) widths and heights are no sizes
            if (v[i] != mLastFit[i] && (i > 1 || v[i] > 0)) {
                v[i] = fit(v[i]);
            }
            mLastFit[i] = v[i];
        }
        params.width = v[0];
        params.height = v[1];
        if (margins) {
            mp.setMargins(v[2], v[3], v[4], v[5]);
        }
        return params;
    }
}
