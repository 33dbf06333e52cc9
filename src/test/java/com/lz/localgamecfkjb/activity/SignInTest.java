package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.fragment.FragmentTuoZhan;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.GameServer;

/** Launch: app config and device sign-in against the server stand-in, up to the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final int[] TITLES = {R.id.rl_kjbs_title, R.id.rl_rumen_title, R.id.rl_jinjie_title, R.id.rl_gaojie_title, R.id.rl_tuozhan_title};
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
    public void firstLaunchRegistersAndShowsTheTabs_laterLaunchSignsInWithTheStoredIdAndToken() {
        ActivityController<IndexActivity> first = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = first.get();
        TestServer.waitFor(() -> !sp.getUserid().isEmpty() && index.findViewById(R.id.ll_splashad).getVisibility() == View.GONE);
        String userid = sp.getUserid();
        EasyNavigationBar tabs = index.findViewById(R.id.navigationBar);
        for (int i = TITLES.length - 1; i >= 0; i--) {
            index.findViewById(TITLES[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i, tabs.getCurrentPosition());
        }
        assertTrue(index.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentTuoZhan));
        first.pause().stop().destroy();

        String token = sp.getToken();
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestServer.waitFor(() -> !again.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(userid, sp.getUserid());
        assertEquals(token, sp.getToken());
    }

    @Test
    public void unreachableServerShowsTheNetworkToastAndNoTabs() {
        String url = System.getProperty(GameServer.PROPERTY);
        server.stop();
        System.setProperty(GameServer.PROPERTY, url);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestServer.waitFor(() -> "请检查当前网络!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sp.getUserid());
        assertTrue(index.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void storedTokenTheServerNoLongerKnowsOpensTheLoginOverlay() {
        sp.setUserid("424242");
        sp.setToken("expired");
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        TestServer.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("login", login.getStringExtra("type"));
        controller.newIntent(login);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fl_wx_login_page).getVisibility());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
