package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.bean.UserAccountBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.view.CheckBoxView;
import com.lz.localgamecfkjb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** WeChat sign-in: refused without WeChat; a login code that arrives signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    private static final String WX_LOGIN = "/webservice/base/LoginWeChat.ashx";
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
    public void appLoginIsRefusedWithoutWechat_qrLoginWaitsForTheScan() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ((CheckBoxView) settings.findViewById(R.id.cb_xieyi)).setChecked(true);
        settings.findViewById(R.id.fl_login_wx).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WxQrLoginActivity qr = Robolectric.setupActivity(WxQrLoginActivity.class);
        TestServer.waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        TestServer.waitFor(() -> server.requests.contains(WX_LOGIN));
        assertFalse(qr.isFinishing());
        assertFalse(sp.getIsWxLogin());
    }

    @Test
    public void loginCodeSignsInAndReachesTheWaitingCallback() {
        String userid = TestServer.signIn(server);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        UserAccountBean[] result = new UserAccountBean[1];
        index.setiOnWxLoginOrBind(bean -> result[0] = bean);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        resp.state = "wechat_sdk_login";
        entry.onResp(resp);
        TestServer.waitFor(() -> result[0] != null);
        assertEquals(userid, result[0].getUserid());
        assertTrue(sp.getIsWxLogin());
        assertEquals(result[0].getToken(), sp.getToken());
    }
}
