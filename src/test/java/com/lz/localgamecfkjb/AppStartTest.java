/*
 * Boots the app as the launcher would and checks the first-run path end to end. TestServer.start
 * gives a fresh server, and the consent mark is then cleared so IndexActivity asks again. The test
 * taps agree and runs the main looper until the splash overlay is gone and the pager holds five
 * tabs. It then checks what config and sign-in stored in preferences, draws the window into
 * target/start.png and prints the text of each shown TextView that has any. @After stops the
 * server.
 */
package com.lz.localgamecfkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.GameServer;

/**
 * The app's start: IndexActivity from the launcher intent, first-run consent given in its dialog,
 * config and device sign-in against the game server stand-in, then the five tabs. Writes a
 * screenshot to target/start.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Set by the test body and stopped after it, so the next test can start its own server.
     */
    private GameServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void launcherStartsThroughConsentToTheFiveTabs() throws Exception {
        // TestServer.start marks consent as given, and the line after next clears that mark again
        // so this launch has to ask.
        server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
        sp.setHasshowysxy(false);
        // Runs the lifecycle library's process provider, which hooks ProcessLifecycleOwner into
        // this application's activity callbacks.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be IndexActivity, so the test starts what the home
        // screen would.
        assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        // After setup the consent dialog is the latest dialog, and agreeing lets IndexActivity go
        // on to config and sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        View splash = activity.findViewById(R.id.ll_splashad);
        // tabs returns null until the pager exists, so it is checked before its adapter. waitFor
        // runs the looper for up to about 10 s.
        TestServer.waitFor(() -> splash.getVisibility() == View.GONE && TestApp.tabs(activity) != null
                && TestApp.tabs(activity).getAdapter().getCount() == 5);

        assertFalse(TextUtils.isEmpty(sp.getUserid()));
        assertFalse(TextUtils.isEmpty(sp.getToken()));
        assertEquals("https://app.example/cfkjb/share.html", sp.getShareUrl());
        // The preferences were cleared at start, so this is the first counted launch and the
        // counter reads 1.
        assertEquals(1, sp.getLaunchTimes());
        assertFalse(TextUtils.isEmpty(sp.getFirstInTime()));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The splash fade has ended and hidden the overlay; a device clears the ended animation on its next frame.
        splash.clearAnimation();
        // NATIVE graphics mode makes this draw put real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target/ under the working directory when it is missing, because the stream
        // cannot create it.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("Screenshot: " + png.getAbsolutePath() + "\nVisible texts: " + texts);
    }

    private static void visibleTexts(View view, List<String> out) {
        // isShown also checks every ancestor, so a hidden subtree is skipped whole and the GONE
        // splash adds no text.
        if (!view.isShown()) return;
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            out.add(((TextView) view).getText().toString());
        }
        // Walks depth-first in child order, so the texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
