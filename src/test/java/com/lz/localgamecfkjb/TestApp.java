package com.lz.localgamecfkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamecfkjb.activity.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Drives the app as a user does: the launcher start up to the five tabs (after TestServer.start),
 * taps, and the screens those taps start.
 */
public final class TestApp {

    /** Launches IndexActivity from the launcher intent and waits for sign-in and the five tabs. */
    public static IndexActivity startToTabs() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        TestServer.waitFor(() -> tabs(activity) != null && tabs(activity).getAdapter().getCount() == 5);
        return activity;
    }

    /** The tab pager once the tabs are built, else null. */
    public static ViewPager tabs(Activity activity) {
        return find(activity.getWindow().getDecorView(), ViewPager.class);
    }

    /** Taps the view with this id (after the anti-shake window of an earlier tap) and runs the looper. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the screen that `from` started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
