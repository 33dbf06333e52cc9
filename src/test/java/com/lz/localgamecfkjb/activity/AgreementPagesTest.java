package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.bean.UrlFianl;
import com.lz.localgamecfkjb.utils.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** The user agreement and privacy policy pages, from the settings screen and the consent text. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page the started activity (which must be cls) loads. */
    private String loadedUrl(Class<? extends CommonWebView> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        CommonWebView page = Robolectric.buildActivity(cls, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void settingsOpensTheUserAgreementAndTheConsentTextOpensThePrivacyPolicy() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.ll_yhxy).performClick();
        assertEquals(UrlFianl.USER_XIEYI, loadedUrl(CommonWebViewWithoutParams.class, shadowOf(settings).getNextStartedActivity()));

        DialogUtil.getInstance().showYinSiXieYiDialog(settings, vs -> { });
        Spanned text = (Spanned) ((TextView) DialogUtil.getInstance().getMyDialog().findViewById(R.id.tv_content)).getText();
        int at = text.toString().indexOf("《隐私政策》");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(null);
        assertEquals(UrlFianl.USER_ZHENGCE, loadedUrl(CommonWebView.class, shadowOf(settings).getNextStartedActivity()));
    }
}
