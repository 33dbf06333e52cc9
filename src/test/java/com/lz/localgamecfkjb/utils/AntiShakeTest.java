package com.lz.localgamecfkjb.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AntiShakeTest {

    @Test
    public void repeatClickOnTheSameViewIsDroppedWithinTheWindow() {
        AntiShake antiShake = new AntiShake();
        View button = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        assertFalse(antiShake.check(button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AntiShake.CLICK_INTERVAL - 1));
        assertTrue(antiShake.check(button));
        assertFalse(antiShake.check(other));
        // the window counts from the last accepted click, not from the dropped one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(antiShake.check(button));
    }
}
