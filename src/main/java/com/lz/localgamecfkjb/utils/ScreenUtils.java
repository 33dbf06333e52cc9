package com.lz.localgamecfkjb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen metrics and the fit-size scaling. Layouts are drawn on a landscape design draft of
 * 960 x 540 dp: one design dp is the screen's shorter side / 540 pixels, so the draft's height
 * fills the screen's height and wider screens get spare width (narrower ones, e.g. 4:3 pads,
 * are scaled down by the callers that compare a design width with the real one).
 */
public class ScreenUtils {
    private static final float DESIGN_SHORT_SIDE_DP = 540f;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //按照效果图 Dp转换
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        return Math.round(dp * getFitRate(context));
    }

    // A size already converted with the plain density (dp2px) gets the same fit ratio.
    public static int getFitScreenSizePx2Px(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density * getFitRate(context));
    }

    // Pixels per design dp.
    private static float getFitRate(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_SHORT_SIDE_DP;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Immersive full screen: status and navigation bars hidden until swiped in.
    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
