package com.lz.localgamecfkjb.utils.ShakeUtils;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

/**
 * 防抖动: a second click on the same view within CLICK_INTERVAL ms of the last accepted one is
 * dropped. Each view keeps its own time, so other views stay clickable.
 */
public class AntiShake {
    private static final long CLICK_INTERVAL = 500;
    private WeakHashMap<View, Long> mLastClicks = new WeakHashMap<>();

    // true = ignore this click
    public boolean check(View v) {
        long now = SystemClock.uptimeMillis();
        Long last = mLastClicks.get(v);
        if (last != null && now - last < CLICK_INTERVAL) {
            return true;
        }
        mLastClicks.put(v, now);
        return false;
    }
}
