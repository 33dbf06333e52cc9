package com.lz.localgamecfkjb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lz.localgamecfkjb.activity.KjBs.KjBsManager;
import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.DialogUtil;
import com.lz.localgamecfkjb.utils.db.DbService;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * For tests that talk to the game server stand-in: start() forgets what earlier tests left in the
 * app's singletons (preferences, open activities) and starts a fresh server; waitFor() runs the
 * main looper until the app has handled the replies.
 */
public final class TestServer {

    /** A fresh server (gameserver.url set) over a fresh app state with the privacy consent given. Stop it in @After. */
    public static GameServer start() throws Exception {
        resetApp();
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasshowysxy(true);
        GameServer server = new GameServer();
        server.start();
        return server;
    }

    /**
     * Forgets what earlier tests left in process-wide state (each test has a new application):
     * the app's singletons, its preferences and open activities, and the lifecycle library's
     * process hooks, which it installs for the first application only.
     */
    public static void resetApp() throws Exception {
        set(SharedPreferencesUtil.class, null, "mInstance", null);
        set(DbService.class, null, "instance", null);
        set(KjBsManager.class, null, "instance", null);
        set(DialogUtil.class, null, "mInstance", null);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_kuku_game_plat", 0).edit().clear().commit();
        for (Activity left; (left = AppManager.getInstance().getTopActivity()) != null; ) {
            AppManager.getInstance().removeActivity(left);
        }
        ((AtomicBoolean) get(Class.forName("android.arch.lifecycle.LifecycleDispatcher"), "sInitialized")).set(false);
        LifecycleOwner process = ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, process, "mStartedCounter", 0);
        set(ProcessLifecycleOwner.class, process, "mResumedCounter", 0);
        set(ProcessLifecycleOwner.class, process, "mPauseSent", true);
        set(ProcessLifecycleOwner.class, process, "mStopSent", true);
        set(ProcessLifecycleOwner.class, process, "mRegistry", new LifecycleRegistry(process));
    }

    /** Stands for a VIP bought outside the app (the server stand-in itself never grants VIP). */
    public static void setPaidVip(GameServer server, String userid, boolean vip) {
        synchronized (server) {
            try {
                Object user = ((Map<?, ?>) field(GameServer.class, "users").get(server)).get(userid);
                field(user.getClass(), "vip").set(user, vip);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The server's data file as loaded (config, wares, scenes); a test may change it before the app asks. */
    public static JsonObject data(GameServer server) {
        try {
            return (JsonObject) field(GameServer.class, "data").get(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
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
