package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;

import server.GameServer;

/** The account page of a WeChat-logged user; logging out there logs the settings screen out. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {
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
    public void accountPageShowsTheUserAndItsLogoutLogsOut() {
        String userid = TestServer.signIn(server);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setIsWxLogin(true);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.ll_top_info).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(0, open.requestCode);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open.intent).setup().get();
        TextView name = account.findViewById(R.id.tv_name);
        TestServer.waitFor(() -> name.length() > 0);
        assertEquals("学员" + userid, name.getText().toString());
        assertEquals("ID：" + userid, ((TextView) account.findViewById(R.id.tv_userid)).getText().toString());

        account.findViewById(R.id.fl_logout).performClick();
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertTrue(shadowOf(account).getResultIntent().getBooleanExtra("zhuxiao_status", false));

        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        TestServer.waitFor(() -> !sp.getIsWxLogin());
        assertTrue(server.requests.contains("/webservice/account/LoginOut.ashx"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_top_not_login_info).getVisibility());
    }
}
