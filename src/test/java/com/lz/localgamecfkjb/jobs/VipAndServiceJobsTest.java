/*
 * Robolectric tests drive buying VIP, the wrong-question book that waits on it, sharing and
 * customer service, on landscape 800×450 dp against a local GameServer. The LastWebView shadow is
 * installed for every test so the hidden customer-service WebView can be reached. PaidPayTask is
 * added only to the Alipay test so the payment SDK reports a payment. Server data such as wares
 * and app_config is edited before launch. Results are read from the float views placed in
 * fl_float, toasts, result intents, the clipboard, preferences and the server's requests.
 */
package com.lz.localgamecfkjb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.AccountActivity;
import com.lz.localgamecfkjb.activity.CtbActivity;
import com.lz.localgamecfkjb.activity.CommonWebView;
import com.lz.localgamecfkjb.activity.CzVipActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.SettingActivity;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.view.QrPayFloatView;
import com.lz.localgamecfkjb.view.SelectPayTypeFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import server.GameServer;

/** Buying VIP and what waits on it, sharing the app, and customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi", shadows = VipAndServiceJobsTest.LastWebView.class)
public class VipAndServiceJobsTest {
    /**
     * Requests to this path are counted; two or more means the VIP page fetched its data again
     * after login.
     */
    private static final String VIP = "/miniapp/com/vip/vip.ashx";
    private GameServer server;
    private SharedPreferencesUtil sp;

    /** Keeps the WebView that last loaded a page (ClickUtil's hidden customer-service page). */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static and shared by all WebViews and tests; it holds whichever loaded last, so it is
         * read right after the load of interest.
         */
        static WebView last;
        @RealObject WebView real;

        @Implementation
        protected void loadUrl(String url) {
            // The WebView is recorded before delegating, so the shadow's own loaded-URL record
            // still gets updated.
            last = real;
            super.loadUrl(url);
        }
    }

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
    public void buyVipChecksLoginThenCanbuyThenAgreementBeforeThePaymentChoiceWhichNeverPays() throws Exception {
        // The first ware, the monthly one, is marked not buyable with its message before the app
        // reads the wares.
        JsonObject month = TestServer.data(server).getAsJsonArray("wares").get(0).getAsJsonObject();
        month.addProperty("canbuy", "0");
        month.addProperty("buymsg", "月度会员已售完");
        IndexActivity index = TestApp.startToTabs();
        TestApp.tap(index, R.id.iv_czvip);
        CzVipActivity vip = TestApp.openVip(index);
        FrameLayout floats = vip.findViewById(R.id.fl_float);
        assertEquals("年度会员", TestApp.text(vip, R.id.tv_ware_name2));
        TestApp.tap(vip, R.id.tv_huiyuanxieyi);
        assertTrue(TestApp.follow(vip, CommonWebView.class).getIntent().getStringExtra("config").contains("vip_fwxy.aspx"));

        // User id and token are captured before the WeChat login, to show the login keeps the same
        // account.
        String userid = sp.getUserid(), token = sp.getToken();
        TestApp.wxLoginFromBuy(vip);
        // An empty fl_float means the login float closed.
        TestServer.waitFor(() -> floats.getChildCount() == 0 && Collections.frequency(server.requests, VIP) >= 2);
        assertTrue(sp.getIsWxLogin());
        assertEquals(userid + " " + token, sp.getUserid() + " " + sp.getToken());// the same account, now with WeChat

        TestApp.tap(vip, R.id.tv_buy1);
        // The unbuyable ware shows its buymsg instead of a payment choice.
        assertEquals("月度会员已售完", ShadowToast.getTextOfLatestToast());
        TestApp.tap(vip, R.id.tv_buy2);
        assertEquals("请先同意会员服务协议", ShadowToast.getTextOfLatestToast());
        // Without the agreement ticked, buying only toasts and opens no float.
        assertEquals(0, floats.getChildCount());
        TestApp.tap(vip, R.id.cb_xieyi);
        TestApp.tap(vip, R.id.tv_buy2);
        assertTrue(floats.getChildAt(0) instanceof SelectPayTypeFloatView);
        // The payment choice shows the yearly ware's price, ¥68.
        assertEquals("¥68", TestApp.text(floats, R.id.tv_nprice));

        // neither way of paying is ever paid here: Alipay is refused, the WeChat QR stays unpaid
        floats.findViewById(R.id.ll_pay_ali).performClick();
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused Alipay payment toasts 支付失败, then hides and empties the float.
        assertTrue(floats.getVisibility() == View.GONE && floats.getChildCount() == 0);
        TestApp.tap(vip, R.id.tv_buy2);
        floats.findViewById(R.id.ll_pay_wx).performClick();
        assertTrue(floats.getChildAt(0) instanceof QrPayFloatView);
        TestServer.waitFor(() -> server.requests.contains("/miniapp/com/vip/pay/wx/queryOrder.ashx"));
        TestApp.idle(3000);
        // After the order query has started and three more seconds pass, the QR float is still
        // open, so the order stays unpaid.
        assertTrue(floats.getChildAt(0) instanceof QrPayFloatView);

        TestApp.leaveVip(index, vip);
        // The default of true means a missing paysuccess extra would fail this check as well.
        assertFalse(shadowOf(vip).getResultIntent().getBooleanExtra("paysuccess", true));
        assertFalse(sp.getIsVip());
    }

    /** Test code only: the Alipay SDK answers paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Every payV2 call returns this one-entry map, whatever order string it receives.
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /** Paid in Alipay, but the server never confirms the order: after ten seconds the wait and its loading end, with no VIP. */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void anAlipayPaymentTheServerNeverConfirmsEndsTheWaitAfterTenSeconds() throws Exception {
        IndexActivity index = TestApp.startToTabs();
        TestApp.tap(index, R.id.iv_czvip);
        CzVipActivity vip = TestApp.openVip(index);
        FrameLayout floats = vip.findViewById(R.id.fl_float);
        TestApp.wxLoginFromBuy(vip);
        TestServer.waitFor(() -> floats.getChildCount() == 0);
        TestApp.tap(vip, R.id.cb_xieyi);
        TestApp.tap(vip, R.id.tv_buy2);
        floats.findViewById(R.id.ll_pay_ali).performClick();
        TestServer.waitFor(() -> server.requests.contains("/miniapp/com/vip/pay/alipay/queryOrder.ashx"));
        // The loading dialog is showing while the app queries the order the server never confirms.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The ten-second limit is waited out in real time before the toast and closed dialog are
        // checked.
        Thread.sleep(10_000);
        TestServer.waitFor(() -> "未查询到支付信息，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(floats.getVisibility() == View.GONE && floats.getChildCount() == 0);
        TestApp.leaveVip(index, vip);
        assertFalse(shadowOf(vip).getResultIntent().getBooleanExtra("paysuccess", true));
    }

    /** The wrong-question book waits on the VIP page: left unpaid it stays shut; VIP that the server confirms on the page opens it; a logout shuts it again. */
    @Test
    public void bookOpensWhenTheServerConfirmsVipOnThePageAndNotWhenLeftUnpaidOrAfterLogout() throws Exception {
        ActivityController<IndexActivity> launched = TestApp.launch();
        IndexActivity index = launched.get();
        TestApp.tap(index, R.id.fl_ctb);
        TestApp.tap(index, R.id.fl_czvip);
        TestApp.refuseVip(index);
        // Refusing VIP starts no book, and the VIP float stays in fl_float.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertEquals(1, ((FrameLayout) index.findViewById(R.id.fl_float)).getChildCount());

        TestApp.tap(index, R.id.fl_czvip);
        TestApp.vipFromServer(index, server);
        // VIP confirmed by the server while the page is open starts CtbActivity and hides the
        // float.
        assertEquals(CtbActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, index.findViewById(R.id.fl_float).getVisibility());

        // logout from the account page; the VIP then ends on the server, and the app starts again
        TestApp.tap(index, R.id.fl_head);
        SettingActivity settings = TestApp.follow(index, SettingActivity.class);
        TestApp.tap(settings, R.id.ll_top_info);
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open.intent).setup().get();
        TestApp.tap(account, R.id.fl_logout);
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        TestServer.waitFor(() -> server.requests.contains("/webservice/account/LoginOut.ashx"));
        // The VIP is ended on the server only after the logout request has been seen.
        TestServer.setPaidVip(server, sp.getUserid(), false);
        launched.pause().stop().destroy();
        while (shadowOf(settings).getNextStartedActivity() != null) ;
        IndexActivity again = TestApp.startToTabs();
        TestApp.tap(again, R.id.fl_ctb);
        assertNull(shadowOf(again).getNextStartedActivity());
        // After the logout, the book again opens the VIP float instead of CtbActivity.
        assertEquals(1, ((FrameLayout) again.findViewById(R.id.fl_float)).getChildCount());
    }

    @Test
    public void shareFloatCopiesTheConfiguredShareText() {
        // The share text includes % and + so the test shows it reaches the clipboard unchanged.
        TestServer.data(server).getAsJsonObject("app_config").addProperty("share_text", "乘法口诀表：背口诀、练乘除、做自测，一起来玩吧！ 100%+");
        IndexActivity index = TestApp.startToTabs();
        TestApp.tap(index, R.id.fl_head);
        SettingActivity settings = TestApp.follow(index, SettingActivity.class);
        TestApp.tap(settings, R.id.iv_share);
        TestApp.tap(settings, R.id.fl_copy);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("乘法口诀表：背口诀、练乘除、做自测，一起来玩吧！ 100%+",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View copied = settings.findViewById(R.id.ll_success_des);
        assertEquals(View.VISIBLE, copied.getVisibility());
        TestApp.idle(2500);
        // The copy message is visible at first and becomes INVISIBLE once 2500 ms of looper time
        // have passed.
        assertEquals(View.INVISIBLE, copied.getVisibility());

        SettingActivity noText = Robolectric.setupActivity(SettingActivity.class);
        TestApp.tap(noText, R.id.iv_share);
        // A settings screen built directly, without startToTabs, opens no share float.
        assertEquals(0, ((FrameLayout) noText.findViewById(R.id.fl_float)).getChildCount());
    }

    @Test
    public void customerServiceNeedsWechatThenOpensTheWeixinLink() {
        IndexActivity index = TestApp.startToTabs();
        TestApp.tap(index, R.id.iv_czvip);
        CzVipActivity vip = TestApp.openVip(index);
        FrameLayout floats = vip.findViewById(R.id.fl_float);
        TestApp.tap(vip, R.id.iv_kefu);
        TestApp.tap(vip, R.id.tv_turn);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without WeChat installed the float only toasts and stays open.
        assertEquals(1, floats.getChildCount());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is enough for the app to see WeChat.
        shadowOf(vip.getPackageManager()).installPackage(wechat);
        TestApp.tap(vip, R.id.tv_turn);
        assertEquals(0, floats.getChildCount());
        // The customer-service page is never attached to a visible screen, so its WebView is taken
        // from the shadow's static field.
        WebView page = LastWebView.last;
        assertEquals("https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER", shadowOf(page).getLastLoadedUrl());
        // The page's client intercepts the weixin scheme, returning true, and hands the link on as
        // an ACTION_VIEW intent.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business/?t=kf"));
        Intent open = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("weixin://dl/business/?t=kf", open.getDataString());
    }
}
