/*
 * Robolectric tests drive the settings screen and the pages it opens against a local GameServer
 * that is started before each test and stopped after it. Tests reach a screen through TestApp
 * helpers from the tab screen or by building the activity directly. They click views, then check
 * views, toasts, started intents, the app's SharedPreferencesUtil and the requests the server
 * recorded. Web pages are checked through loadedUrl, which builds the started web activity and
 * reads the URL its WebView last loaded.
 */
package com.lz.localgamecfkjb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.AboutUsActivity;
import com.lz.localgamecfkjb.activity.AccountActivity;
import com.lz.localgamecfkjb.activity.CommonWebView;
import com.lz.localgamecfkjb.activity.CommonWebViewWithoutParams;
import com.lz.localgamecfkjb.activity.FanKuiActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.SettingActivity;
import com.lz.localgamecfkjb.activity.WxQrLoginActivity;
import com.lz.localgamecfkjb.bean.UrlFianl;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.DialogUtil;
import com.lz.localgamecfkjb.view.CheckBoxView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.GameServer;

/** The settings screen: account and logout, agreement pages, feedback and about us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set in setUp and stopped in tearDown; tests read its requests and feedback lists and change
     * its data through TestServer.
     */
    private GameServer server;
    /**
     * Lets tests check or preset what the app saved: login and VIP flags, user id, app name and
     * company.
     */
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
    public void refreshReplacesAStaleVipFlag_upToDateVersionOffersNoUpdate() {
        IndexActivity index = TestApp.startToTabs();
        TestApp.tap(index, R.id.iv_czvip);
        TestApp.vipFromServer(index, server);
        // The flag has to be true before the server revokes it, or the later check that settings
        // cleared it would prove nothing.
        assertTrue(sp.getIsVip());
        TestServer.setPaidVip(server, sp.getUserid(), false);// the VIP ends on the server
        TestApp.tap(index, R.id.fl_head);
        SettingActivity screen = TestApp.follow(index, SettingActivity.class);
        TextView nickname = screen.findViewById(R.id.tv_top_nick_name);
        // Three effects of opening settings are awaited together: the stale flag cleared, the
        // nickname filled and the version check sent. The no-dialog check below relies on that
        // request having been made.
        TestServer.waitFor(() -> !sp.getIsVip() && nickname.length() > 0
                && server.requests.contains("/webservice/base/VersionCheck.ashx"));
        ImageView vipIcon = screen.findViewById(R.id.iv_top_user_vip);
        // After the flag clears, the icon stays visible but must be drawn from R.mipmap.vip_2.
        assertEquals(View.VISIBLE, vipIcon.getVisibility());
        assertEquals(R.mipmap.vip_2, shadowOf(vipIcon.getDrawable()).getCreatedFromResId());
        // The nickname is 学员 followed by the user id, so user id 42 would show 学员42.
        assertEquals("学员" + sp.getUserid(), nickname.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_top_has_login_info).getVisibility());
        // the installed version is the server's latest: its answer (forceupdate "0") shows nothing
        int[] rounds = {0};
        // The condition is false for its first 30 evaluations and true on the 31st, so waitFor
        // keeps running long enough for a late update dialog to appear before the test asserts
        // there is none.
        TestServer.waitFor(() -> ++rounds[0] > 30);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scanLoginFromSettings_accountPageShowsTheUserAndItsLogoutLogsOut_loginAgainNeedsWechat() {
        IndexActivity index = TestApp.startToTabs();
        String userid = sp.getUserid();
        TestApp.tap(index, R.id.fl_head);
        SettingActivity settings = TestApp.follow(index, SettingActivity.class);
        // The agreement box is ticked before each login button is tapped, here and again before
        // the WeChat button.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_top_not_login_info).getVisibility());
        ((CheckBoxView) settings.findViewById(R.id.cb_xieyi)).setChecked(true);
        TestApp.tap(settings, R.id.ll_login_sm);
        // Only the start of WxQrLoginActivity is checked; the scan's answer comes from
        // TestApp.wxLogin rather than from a built QR page.
        assertEquals(WxQrLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        TestApp.wxLogin();// the scan's answer
        TestServer.waitFor(() -> settings.findViewById(R.id.rl_top_has_login_info).getVisibility() == View.VISIBLE);
        assertTrue(sp.getIsWxLogin());

        TestApp.tap(settings, R.id.ll_top_info);
        // The account page is opened for a result with request code 0, and that result is how a
        // logout travels back to settings.
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(0, open.requestCode);

        // Robolectric does not launch started activities by itself, so the account page is built
        // from the captured intent.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open.intent).setup().get();
        TextView name = account.findViewById(R.id.tv_name);
        TestServer.waitFor(() -> name.length() > 0);
        assertEquals("学员" + userid, name.getText().toString());
        assertEquals("ID：" + userid, TestApp.text(account, R.id.tv_userid));

        account.findViewById(R.id.fl_logout).performClick();
        // Logout finishes the page with RESULT_OK and zhuxiao_status true; settings acts on that
        // result, not on the click.
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertTrue(shadowOf(account).getResultIntent().getBooleanExtra("zhuxiao_status", false));

        // The same intent that was started is passed back so Robolectric can match the result to
        // request code 0; only then does settings log out and send LoginOut.
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        TestServer.waitFor(() -> !sp.getIsWxLogin());
        assertTrue(server.requests.contains("/webservice/account/LoginOut.ashx"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_top_not_login_info).getVisibility());

        ((CheckBoxView) settings.findViewById(R.id.cb_xieyi)).setChecked(true);
        settings.findViewById(R.id.fl_login_wx).performClick();
        // Robolectric's package manager has no WeChat installed, so the WeChat button shows the
        // missing-client toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** The page the started activity (which must be cls) loads. */
    private static String loadedUrl(Class<? extends CommonWebView> cls, Intent intent) {
        // The class is checked first so that a wrong target fails here rather than on a missing
        // view.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        CommonWebView page = Robolectric.buildActivity(cls, intent).setup().get();
        // The URL is whatever the activity derived from the intent's extras and handed to its
        // WebView.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void settingsOpensTheUserAgreementAndTheConsentTextOpensThePrivacyPolicy() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.ll_yhxy).performClick();
        assertEquals(UrlFianl.USER_XIEYI, loadedUrl(CommonWebViewWithoutParams.class, shadowOf(settings).getNextStartedActivity()));

        DialogUtil.getInstance().showYinSiXieYiDialog(settings, vs -> { });
        // The consent dialog lives in the DialogUtil singleton, so its text is read back through
        // getMyDialog.
        Spanned text = (Spanned) ((TextView) DialogUtil.getInstance().getMyDialog().findViewById(R.id.tv_content)).getText();
        int at = text.toString().indexOf("《隐私政策》");
        // The span covering the first character of 《隐私政策》 is clicked with a null view, which
        // starts CommonWebView from the settings activity.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(null);
        assertEquals(UrlFianl.USER_ZHENGCE, loadedUrl(CommonWebView.class, shadowOf(settings).getNextStartedActivity()));
    }

    @Test
    public void blankFeedbackIsRefused_realTextIsSentAndClosesTheScreen() {
        TestServer.signIn(server);
        FanKuiActivity screen = Robolectric.setupActivity(FanKuiActivity.class);
        EditText text = screen.findViewById(R.id.et_fankui);
        text.setText("   ");
        screen.findViewById(R.id.tv_upload).performClick();
        // Text made only of spaces counts as empty: the screen shows the toast and stays open.
        assertEquals("意见和建议不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A second of main-looper time passes before the second tap.
        TestApp.idle(1000);
        text.setText(" 希望多一些除法题 ");
        screen.findViewById(R.id.tv_upload).performClick();
        TestServer.waitFor(screen::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The text is trimmed before sending: " 希望多一些除法题 " arrives without its outer spaces.
        assertEquals(Collections.singletonList("希望多一些除法题"), server.feedback);
        // A single feedback.ashx request shows the tap submitted once.
        assertEquals(1, server.requests.stream().filter(p -> p.endsWith("feedback.ashx")).count());
    }

    @Test
    public void aboutUsShowsNameVersionAndCompany() {
        // Name and company are preset in preferences, and the about page reads them from there.
        sp.setAppName("乘法口诀表");
        sp.setAppCompany("某某教育科技有限公司");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.ll_gywm).performClick();
        AboutUsActivity about = TestApp.follow(settings, AboutUsActivity.class);
        assertEquals("乘法口诀表", TestApp.text(about, R.id.tv_name));
        assertEquals("某某教育科技有限公司", TestApp.text(about, R.id.tv_company));
        // The version line is 版本号：V followed by the installed version, 1.0.0 here.
        assertEquals("版本号：V1.0.0", TestApp.text(about, R.id.tv_version));
    }
}
