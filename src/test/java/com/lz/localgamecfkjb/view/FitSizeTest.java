package com.lz.localgamecfkjb.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.lz.localgamecfkjb.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// xhdpi landscape 1600 x 900 px: the 540 design dp of the short side are 900 px, 5/3 px each.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-xhdpi")
public class FitSizeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void designSizesScaleWithTheScreensShortSide() {
        assertEquals(900, ScreenUtils.getFitScreenSizeDp2Px(context, 540));
        assertEquals(67, ScreenUtils.getFitScreenSizeDp2Px(context, 40f));
        // a plain dp size (40 dp = 80 px) gets the same ratio
        assertEquals(67, ScreenUtils.getFitScreenSizePx2Px(context, ScreenUtils.dp2px(context, 40)));
    }

    @Test
    public void viewScalesItsDesignSizesOnceAndKeepsItsShape() {
        FrameLayout parent = new FrameLayout(context);
        FitSizeTextView cell = new FitSizeTextView(context);
        parent.addView(cell);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cell.getLayoutParams();
        lp.width = ScreenUtils.dp2px(context, 40);
        lp.leftMargin = ScreenUtils.dp2px(context, 84);
        cell.setLayoutParams(lp);
        assertEquals(67, lp.width);
        assertEquals(140, lp.leftMargin);
        // set again with only the width changed: the fitted margin is not scaled twice
        lp.width = ScreenUtils.dp2px(context, 50);
        cell.setLayoutParams(lp);
        assertEquals(83, lp.width);
        assertEquals(140, lp.leftMargin);

        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        assertEquals(35f, cell.getTextSize(), 0.01f);

        cell.setCornerRadius(8);
        cell.setBackgroundColor(Color.RED);
        GradientDrawable bg = (GradientDrawable) cell.getBackground();
        assertEquals(Color.RED, bg.getColor().getDefaultColor());
        assertEquals(8f, bg.getCornerRadius(), 0f);
    }
}
