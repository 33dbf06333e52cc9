package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** About us, opened from settings: the stored app name and company and the installed version. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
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
    public void showsNameVersionAndCompany() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setAppName("乘法口诀表");
        sp.setAppCompany("某某教育科技有限公司");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.ll_gywm).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals("乘法口诀表", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("某某教育科技有限公司", ((TextView) about.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("版本号：V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
