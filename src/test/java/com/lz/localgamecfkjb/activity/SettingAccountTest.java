package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The settings screen of a WeChat-logged user: VIP status and profile refresh, then logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshReplacesAStaleVipFlagAndLogoutShowsTheLoggedOutPage() {
        String userid = TestServer.signIn(server);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        TextView nickname = screen.findViewById(R.id.tv_top_nick_name);
        TestServer.waitFor(() -> !sp.getIsVip() && nickname.length() > 0);
        ImageView vipIcon = screen.findViewById(R.id.iv_top_user_vip);
        assertEquals(View.VISIBLE, vipIcon.getVisibility());
        assertEquals(R.mipmap.vip_2, shadowOf(vipIcon.getDrawable()).getCreatedFromResId());
        assertEquals("学员" + userid, nickname.getText().toString());

        screen.findViewById(R.id.fl_logout).performClick();
        TestServer.waitFor(() -> !sp.getIsWxLogin());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_top_not_login_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fl_logout).getVisibility());
        assertFalse(sp.getIsVip());
    }
}
