package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** The update dialog: optional when the server names a newer version, forced when it must be taken. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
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
    public void newerVersionOffersAnOptionalUpdate_forcedUpdateCannotBeDismissed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Dialog earlier = DialogUtil.getInstance().getMyDialog();
        AboutUsActivity screen = Robolectric.setupActivity(AboutUsActivity.class);
        TestServer.waitFor(() -> DialogUtil.getInstance().getMyDialog() != earlier);
        Dialog optional = DialogUtil.getInstance().getMyDialog();
        assertTrue(optional.isShowing());
        assertEquals("发现新版本 V1.0.1", ((TextView) optional.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) optional.findViewById(R.id.tv_content)).getText().toString().contains("新增乘法连一连"));
        optional.findViewById(R.id.tv_disagree).performClick();
        assertFalse(optional.isShowing());

        DialogUtil.getInstance().showUpdataVersionDialog(screen, "1", "2.0.0", "必须更新", "", "1");
        Dialog forced = DialogUtil.getInstance().getMyDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_disagree).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals("2.0.0", SharedPreferencesUtil.getInstance(app).getNewVerison());
        TextView update = forced.findViewById(R.id.tv_agree);
        update.performClick();
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isEnabled() && forced.isShowing());
    }
}
