package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/** Sending feedback from FanKuiActivity to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
    public void blankTextIsRefused_realTextIsSentAndClosesTheScreen() {
        FanKuiActivity screen = Robolectric.setupActivity(FanKuiActivity.class);
        EditText text = screen.findViewById(R.id.et_fankui);
        text.setText("   ");
        screen.findViewById(R.id.tv_upload).performClick();
        assertEquals("意见和建议不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        text.setText(" 希望多一些除法题 ");
        screen.findViewById(R.id.tv_upload).performClick();
        TestServer.waitFor(screen::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("希望多一些除法题"), server.feedback);
        assertEquals(1, server.requests.stream().filter(p -> p.endsWith("feedback.ashx")).count());
    }
}
