package com.lz.localgamecfkjb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * For tests that talk to the game server stand-in: start() forgets what earlier tests left in the
 * app's singletons (preferences, open activities) and starts a fresh server; waitFor() runs the
 * main looper until the app has handled the replies.
 */
public final class TestServer {

    /** A fresh server (gameserver.url set) over fresh preferences with the privacy consent given. Stop it in @After. */
    public static GameServer start() throws Exception {
        Field instance = SharedPreferencesUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_kuku_game_plat", 0).edit().clear().commit();
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasshowysxy(true);
        for (Activity left; (left = AppManager.getInstance().getTopActivity()) != null; ) {
            AppManager.getInstance().removeActivity(left);
        }
        GameServer server = new GameServer();
        server.start();
        return server;
    }

    /** Registers a user on the server and stores its id and token, as after an earlier launch. */
    public static String signIn(GameServer server) {
        String[] user = server.newUser();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid(user[0]);
        sp.setToken(user[1]);
        return user[0];
    }

    /** Runs the main looper, 10 ms of clock a round, until done holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting for the app", done.getAsBoolean());
    }
}
