/*
 * Robolectric tests drive IndexActivity on a landscape 800×450 dp configuration against a local
 * GameServer that is started per test. Each test launches through launch(), which keeps the
 * ActivityController in the index field. Through that controller tests send new intents, move the
 * activity through pause, stop, restart and destroy, and let tearDown destroy whatever is still
 * alive. Server behaviour is changed by adding properties to its JSON data before launch. Results
 * are read from views, toasts, started intents, SharedPreferencesUtil and the server's requests
 * and stats.
 */
package com.lz.localgamecfkjb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.CommonWebViewWithoutParams;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.SplashActivity;
import com.lz.localgamecfkjb.activity.WxQrLoginActivity;
import com.lz.localgamecfkjb.bean.UrlFianl;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.DialogUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import server.GameServer;

/** The main screen from the launcher: tabs, exit, splash ads, activation reward, login, the update offer and tap statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class ShellJobsTest {
    private GameServer server;
    private SharedPreferencesUtil sp;
    /**
     * Holds the latest launch only; launch() overwrites it, so a test that launches twice destroys
     * the first activity itself.
     */
    private ActivityController<IndexActivity> index;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Only an activity that is not yet destroyed is taken down, since some tests destroy
        // theirs before relaunching.
        if (index != null && !index.get().isDestroyed()) index.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void titleTapsSwipesAndMenuIntentsSwitchTabs() throws Exception {
        IndexActivity a = launch();
        EasyNavigationBar bar = a.findViewById(R.id.navigationBar);
        TestApp.tap(a, R.id.rl_gaojie_title);
        // Tapping the gaojie title selects navigation position 3.
        assertEquals(3, bar.getCurrentPosition());
        assertSelected(a, R.id.tv_gaojie_title, R.id.view_gaojie_title_bg, R.id.tv_kjbs_title);
        // A menu intent carrying tabid MENU_RUMEN switches to position 1.
        index.newIntent(new Intent(a, IndexActivity.class).putExtra("type", "menu").putExtra("tabid", IndexActivity.MENU_RUMEN));
        assertEquals(1, bar.getCurrentPosition());
        assertSelected(a, R.id.tv_rumen_title, R.id.view_rumen_title_bg, R.id.tv_gaojie_title);
        index.newIntent(new Intent(a, IndexActivity.class).putExtra("type", "menu").putExtra("tabid", "menu_nothing"));
        // An unknown tabid leaves the current tab at position 1.
        assertEquals(1, bar.getCurrentPosition());
        // Setting the pager item directly plays the swipe; idling lets its page-change listener
        // restyle the titles.
        TestApp.tabs(a).setCurrentItem(4);
        TestApp.idle(0);
        assertSelected(a, R.id.tv_tuozhan_title, R.id.view_tuozhan_title_bg, R.id.tv_rumen_title);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        IndexActivity a = launch();
        back(a);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);// the app reads the wall clock
        // This press comes 2100 ms after the first, beyond the two-second window, so it counts as
        // a new first press: a second toast and no finish.
        back(a);
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press follows at once, inside the window, so the activity finishes.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void longStayInBackgroundShowsOneSplashAdAlsoAfterExitAndReopen_noneForVip_itEndsWhetherTheAdPlaysOrFails() throws Exception {
        // kp_cd_sec is set to 1 before launch; background() then stays away for more than that one
        // second.
        serverConfig().addProperty("kp_cd_sec", 1);
        launch();
        // Exiting and launching again checks that the splash still follows a reopened app.
        index.pause().stop().destroy();
        IndexActivity a = launch();
        background();
        SplashActivity played = TestApp.follow(a, SplashActivity.class);
        // No second activity follows the splash, so only one ad is shown.
        assertNull(shadowOf(a).getNextStartedActivity());
        TestServer.waitFor(() -> played.isFinishing() && hasStat("scene", "kp2"));

        TestApp.tap(a, R.id.iv_czvip);
        TestApp.vipFromServer(a, server);
        background();
        // With VIP bought, the same absence no longer starts a splash.
        assertNull(shadowOf(a).getNextStartedActivity());

        // An empty ad config "[]" gives the splash nothing to show; it must still finish.
        LzAdAndOcpcSharedPreferencesUtil.getInstance(a).setAdShowConfig("[]");
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitFor(failed::isFinishing);
    }

    @Test
    public void channelActivationRewardIsOfferedOnceAndReportedAfterTheAd() throws Exception {
        // force_active "1" makes the activation reward appear on launch.
        serverConfig().addProperty("force_active", "1");
        IndexActivity a = launch();
        View jihuo = a.findViewById(R.id.fl_jihuo);
        assertEquals(View.VISIBLE, jihuo.getVisibility());
        TestApp.tap(a, R.id.iv_jihuo);
        assertEquals(View.GONE, jihuo.getVisibility());
        // The tap hides the reward and saves its status; that saved status keeps it hidden after
        // the relaunch below.
        assertTrue(sp.getJiHuoStatus());
        TestServer.waitFor(() -> hasStat("scene", "jh"));
        index.pause().stop().destroy();
        assertEquals(View.GONE, launch().findViewById(R.id.fl_jihuo).getVisibility());
    }

    @Test
    public void loginOverlayNeedsTheAgreementAndWechat_qrScanSignsIn() throws Exception {
        IndexActivity a = launch();
        index.newIntent(new Intent(a, IndexActivity.class).putExtra("type", "login"));
        View page = a.findViewById(R.id.fl_wx_login_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        TestApp.tap(a, R.id.tv_login_index_qr);
        // Without the agreement ticked, the QR login only toasts.
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        TestApp.tap(a, R.id.iv_check_box_login);
        TestApp.tap(a, R.id.tv_login_index);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        TestApp.tap(a, R.id.tv_yinsi_login);
        TestApp.tap(a, R.id.tv_xieyi_login);
        // The two taps start two web pages; the loop takes the privacy page first because it was
        // started last.
        for (String html : new String[]{"yonghuxieyi.html", "yinsizhengce.html"}) {// latest first
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(CommonWebViewWithoutParams.class.getName(), web.getComponent().getClassName());
            // The config extra is JSON in which slashes may appear as \/, so they are unescaped
            // before matching the asset path.
            assertTrue(web.getStringExtra("config").replace("\\/", "/").contains("file:///android_asset/" + html));
        }
        TestApp.tap(a, R.id.tv_login_index_qr);
        WxQrLoginActivity qr = TestApp.follow(a, WxQrLoginActivity.class);
        // The QR image and the LoginWeChat request show the page is ready and waiting.
        TestServer.waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null
                && server.requests.contains("/webservice/base/LoginWeChat.ashx"));
        assertFalse(qr.isFinishing() || sp.getIsWxLogin());// it waits for the scan
        // The scan: WeChat hands the authorisation code with the page's state to the server.
        Field state = WxQrLoginActivity.class.getDeclaredField("mStringState");
        // Reflection reads the private state the QR page generated, so the posted pair carries
        // that page's value.
        state.setAccessible(true);
        Map<String, String> scan = new HashMap<>();
        scan.put("code", "scan-code");
        scan.put("state", (String) state.get(qr));
        // The app's own HttpUtil posts it with a null callback; the outcome is seen only through
        // the overlay and page closing below.
        HttpUtil.getInstance().postFormRequest(a, UrlFianl.WX_LOGIN, scan, "", null);
        TestServer.waitFor(() -> page.getVisibility() == View.GONE && qr.isFinishing());
        assertTrue(sp.getIsWxLogin());
    }

    @Test
    public void launchOfAnOlderVersionOffersTheUpdate_aForcedOneCannotBeDismissed() throws Exception {
        TestServer.signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // An installed versionCode of 0 is below the version the server offers, so launch shows
        // the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        IndexActivity a = launch();
        // The DialogUtil dialog is a singleton, so the wait also requires it to belong to this
        // activity.
        TestServer.waitFor(() -> DialogUtil.getInstance().getMyDialog() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() == a);
        Dialog update = DialogUtil.getInstance().getMyDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本 V1.0.1", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) update.findViewById(R.id.tv_content)).getText().toString().contains("新增乘法连一连"));
        // A non-forced update is dismissed by its disagree button.
        update.findViewById(R.id.tv_disagree).performClick();
        assertFalse(update.isShowing());

        // a forced update cannot be dismissed, is remembered, and a failed download can be retried
        DialogUtil.getInstance().showUpdataVersionDialog(a, "1", "2.0.0", "必须更新", "", "1");
        Dialog forced = DialogUtil.getInstance().getMyDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_disagree).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // Showing the forced dialog stores its version, 2.0.0, in preferences.
        assertEquals("2.0.0", sp.getNewVerison());
        TextView download = forced.findViewById(R.id.tv_agree);
        download.performClick();
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // With an empty download address the download fails, but the button is enabled again and
        // the dialog stays.
        assertTrue(download.isEnabled() && forced.isShowing());
    }

    @Test
    public void aTapOnAConfiguredPathIsCountedOthersAreNot() throws Exception {
        IndexActivity a = launch();
        TestApp.tap(a, R.id.rl_rumen_title);
        TestApp.tap(a, R.id.rl_tuozhan_title);
        TestServer.waitFor(() -> hasStat("action", "addTapTj"));
        int[] rounds = {0};
        // The condition is false for 30 evaluations and true on the 31st, giving any second count
        // time to arrive before asserting exactly one.
        TestServer.waitFor(() -> ++rounds[0] > 30);
        assertEquals(1, server.stats.stream().filter(p -> "addTapTj".equals(p.get("action"))).count());
        // Of the two taps, only the tuozhan tab's path is counted.
        assertTrue(hasStat("tapid", "index_tab_tuozhan"));
    }

    private IndexActivity launch() {
        index = TestApp.launch();
        return index.get();
    }

    /** The app goes to the background (recorded 700 ms after the stop) for over a whole second of the app's clock and comes back. */
    private void background() throws InterruptedException {
        index.pause().stop();
        // 2000 ms of looper time covers the 700 ms delay, so the stop is recorded.
        TestApp.idle(2000);
        // Looper idling does not move the wall clock, so a real second is slept as well.
        Thread.sleep(1000);
        index.restart().resume();
    }

    private static void assertSelected(IndexActivity a, int title, int bg, int other) {
        // Checking one unselected title catches an earlier selection that was not cleared: the
        // selected title is #f5f5f5, the others #b5e5f7.
        assertEquals(Color.parseColor("#f5f5f5"), ((TextView) a.findViewById(title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(bg).getVisibility());
        assertEquals(Color.parseColor("#b5e5f7"), ((TextView) a.findViewById(other)).getCurrentTextColor());
    }

    private static void back(IndexActivity a) {
        // Only ACTION_DOWN is sent; idling runs the main-looper work it posts, such as the toast
        // or the finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle(0);
    }

    private boolean hasStat(String key, String value) {
        // A stat matches when any recorded parameter map has the value under that key; a missing
        // key gives null, which never matches.
        return server.stats.stream().anyMatch(p -> value.equals(p.get(key)));
    }

    private JsonObject serverConfig() {
        // Tests add properties to this part of the server's data before launching, so the app
        // reads them when it starts.
        return TestServer.data(server).getAsJsonObject("app_config");
    }
}
