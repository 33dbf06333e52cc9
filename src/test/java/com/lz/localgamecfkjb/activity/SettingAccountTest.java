package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/** The settings screen of a WeChat-logged user refreshes VIP status and profile from the server. */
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
    public void refreshReplacesAStaleVipFlag_upToDateVersionOffersNoUpdate() {
        String userid = TestServer.signIn(server);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        TextView nickname = screen.findViewById(R.id.tv_top_nick_name);
        TestServer.waitFor(() -> !sp.getIsVip() && nickname.length() > 0
                && server.requests.contains("/webservice/base/VersionCheck.ashx"));
        ImageView vipIcon = screen.findViewById(R.id.iv_top_user_vip);
        assertEquals(View.VISIBLE, vipIcon.getVisibility());
        assertEquals(R.mipmap.vip_2, shadowOf(vipIcon.getDrawable()).getCreatedFromResId());
        assertEquals("学员" + userid, nickname.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_top_has_login_info).getVisibility());
        // the installed version is the server's latest: its answer (forceupdate "0") shows nothing
        int[] rounds = {0};
        TestServer.waitFor(() -> ++rounds[0] > 30);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
