/*
 * Covers the device sign-in IndexActivity performs at launch, each test starting from a fresh
 * server. A second launch must reuse the stored id and token, with one registration and one
 * auto-login in total. A stopped server must give the network toast and no tab fragments. A token
 * the server rejects must give the expiry toast and a login intent. Delivering that intent shows
 * the login overlay.
 */
package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Device sign-in at launch against the server stand-in: stored id and token, no network, a token the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private GameServer server;
    private SharedPreferencesUtil sp;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void laterLaunchSignsInWithTheStoredIdAndToken() {
        // The first launch registers a device user and stores its id and token, which the second
        // launch must reuse.
        TestApp.startToTabs();
        String userid = sp.getUserid();
        String token = sp.getToken();
        TestApp.startToTabs();
        assertEquals(userid, sp.getUserid());
        assertEquals(token, sp.getToken());
        // Matches by path ending: the first launch sends one UserReg and the second one AutoLogin,
        // so registering again would make a count of 2.
        assertEquals(1, server.requests.stream().filter(p -> p.endsWith("/UserReg.ashx")).count());
        assertEquals(1, server.requests.stream().filter(p -> p.endsWith("/AutoLogin.ashx")).count());
    }

    @Test
    public void unreachableServerShowsTheNetworkToastAndNoTabs() {
        // The URL is read before stop and set again after it, so the app still aims at the closed
        // server.
        String url = System.getProperty(GameServer.PROPERTY);
        server.stop();
        System.setProperty(GameServer.PROPERTY, url);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestServer.waitFor(() -> "请检查当前网络!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed launch stores no user and adds no tab fragment.
        assertEquals("", sp.getUserid());
        assertTrue(index.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void storedTokenTheServerNoLongerKnowsOpensTheLoginOverlay() {
        // An id and token the fresh server never issued, so auto-login is refused.
        sp.setUserid("424242");
        sp.setToken("expired");
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        TestServer.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("login", login.getStringExtra("type"));
        // Hands the login intent back to the same activity as a new intent. The overlay then shows
        // instead of the tabs.
        controller.newIntent(login);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fl_wx_login_page).getVisibility());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
