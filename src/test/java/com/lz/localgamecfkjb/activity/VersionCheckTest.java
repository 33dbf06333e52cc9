package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lz.localgamecfkjb.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/** The version check every screen runs on resume, against the server's latest version. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateDialogShowsOnlyWhenTheInstalledVersionIsOlderThanTheLatest() {
        ActivityController<FanKuiActivity> screen = Robolectric.buildActivity(FanKuiActivity.class).setup();
        TestServer.waitFor(() -> server.requests.contains("/webservice/base/VersionCheck.ashx"));
        int[] rounds = {0};
        TestServer.waitFor(() -> ++rounds[0] > 30);
        assertNull(ShadowDialog.getLatestDialog());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        screen.pause().resume();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
