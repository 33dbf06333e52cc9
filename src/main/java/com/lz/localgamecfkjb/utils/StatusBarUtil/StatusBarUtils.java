/*
 * Sets up the status bar of an activity's window: transparency with content laid out beneath it,
 * the colour from a plain ColorDrawable, and dark or light icons. It also reads the bar's height
 * from the system dimension resource. The setters change flags on the window and its decor view
 * and keep the flags already set there. Below the API level a setter needs, it returns without
 * changing anything.
 */
package com.lz.localgamecfkjb.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    // Transparent status bar with the content drawn behind it.
    public static void setTranslucentStatusBar(Activity activity) {
        // setStatusBarColor exists only from API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // With FLAG_TRANSLUCENT_STATUS set, the system draws its own tint and the colour set below
        // has no effect; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for it to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Flags are OR-ed onto the current ones, so immersive flags set elsewhere, e.g. by
        // hideSystemUI, survive.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // true = dark icons and text (for light backgrounds); the other flags are kept.
    public static void setStatusBarFontColor(Activity activity, boolean darkFont) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the one bit changes: setting it gives dark icons, and clearing it with & ~ restores
        // light icons without touching other bits.
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up in the "android" package; a missing resource gives id 0, and the
        // method then returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    // The status bar takes the drawable's colour (a plain colour drawable; others leave it as is).
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        // Any other drawable, or an API level below 21, leaves the bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof ColorDrawable) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(((ColorDrawable) drawable).getColor());
        }
    }
}
