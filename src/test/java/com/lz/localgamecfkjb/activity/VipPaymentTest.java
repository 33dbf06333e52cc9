package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestServer;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.GameServer;

/** Buying VIP: the payment choice leads to Alipay or WeChat QR pay, and neither is ever paid here. */
@RunWith(RobolectricTestRunner.class)
public class VipPaymentTest {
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
    public void alipayIsRefusedAndQrPayStaysUnpaid() {
        TestServer.signIn(server);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setIsWxLogin(true);
        CzVipActivity vip = Robolectric.setupActivity(CzVipActivity.class);
        FrameLayout floats = vip.findViewById(R.id.fl_float);
        TestServer.waitFor(() -> ((TextView) vip.findViewById(R.id.tv_ware_name1)).length() > 0);

        vip.findViewById(R.id.tv_buy1).performClick();
        assertTrue(floats.getChildAt(0) instanceof SelectPayTypeFloatView);
        floats.findViewById(R.id.ll_pay_ali).performClick();
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(floats.getVisibility() == View.GONE && floats.getChildCount() == 0);

        vip.findViewById(R.id.tv_buy2).performClick();
        floats.findViewById(R.id.ll_pay_wx).performClick();
        assertTrue(floats.getChildAt(0) instanceof QrPayFloatView);
        TestServer.waitFor(() -> server.requests.contains("/miniapp/com/vip/pay/wx/queryOrder.ashx"));
        shadowOf(vip.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(floats.getChildAt(0) instanceof QrPayFloatView);

        assertFalse(sp.getIsVip());
        vip.finish();
        assertFalse(shadowOf(vip).getResultIntent().getBooleanExtra("paysuccess", true));
    }
}
