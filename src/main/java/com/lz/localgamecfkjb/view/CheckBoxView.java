/*
 * An ImageView that acts as a two-state tick box. mChecked holds the state, and setChecked is the
 * one place that changes it and swaps the image, whether the change comes from a tap or from code.
 */
package com.lz.localgamecfkjb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgamecfkjb.R;

/**
 * The agreement tick box: a tap toggles it (mine_xz ticked, mine_wxz not).
 */
public class CheckBoxView extends ImageView {
    private boolean mChecked;

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unticked, so the unticked image shows before any tap.
        setChecked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setImageResource(checked ? R.mipmap.mine_xz : R.mipmap.mine_wxz);
    }

    public boolean isChecked() {
        return mChecked;
    }
}
