/*
 * Checks IndexActivity's first-run consent dialog against a fresh server. setUp clears the consent
 * mark and fixes ANDROID_ID. Each test answers the dialog that DialogUtil holds, then reads the
 * preferences and the paths the server recorded. Agreeing must lead to the config request and the
 * stored device id. Three refusals must leave the splash up and send nothing.
 */
package com.lz.localgamecfkjb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.provider.Settings;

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

import server.GameServer;

/** First-run privacy consent: agreeing is asked once; refusing three times loads nothing. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The server records this path when the app fetches its config, so its arrival shows that
     * loading began after consent.
     */
    private static final String APP_CONFIG = "/webservice/config/appConfig.ashx";
    private GameServer server;
    private SharedPreferencesUtil sp;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setHasshowysxy(false);
        // A known device id, so the test can see it copied into preferences only after the user
        // agrees.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each answer needs a dialog that is showing, so a refusal that does not ask again fails here
     * rather than later.
     */
    private Dialog answer(int button) {
        Dialog dialog = DialogUtil.getInstance().getMyDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void refusingOnceThenAgreeingLoadsTheAppAndIsNotAskedAgain() {
        Robolectric.buildActivity(IndexActivity.class).setup();
        Dialog first = answer(R.id.tv_disagree);
        assertFalse(sp.getHasShowysxy());
        // A refusal brings up a new dialog instead of showing the first one again.
        assertNotSame(first, DialogUtil.getInstance().getMyDialog());
        Dialog agreed = answer(R.id.tv_agree);
        assertTrue(sp.getHasShowysxy());
        // The consent mark is stored at once, but the requests are asynchronous, so the test waits
        // for the config path.
        TestServer.waitFor(() -> server.requests.contains(APP_CONFIG));
        assertEquals("a1b2c3", sp.getAnZhuoid());

        // On a second launch with consent stored, DialogUtil still holds the agreed dialog and
        // nothing is shown.
        Robolectric.buildActivity(IndexActivity.class).setup();
        assertTrue(DialogUtil.getInstance().getMyDialog() == agreed && !agreed.isShowing());
    }

    @Test
    public void refusingThreeTimesLoadsNothing() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        answer(R.id.tv_disagree);
        answer(R.id.tv_disagree);
        answer(R.id.tv_disagree);
        assertEquals(View.VISIBLE, index.findViewById(R.id.ll_splashad).getVisibility());
        int[] rounds = {0};
        // Gives delayed loading about 30 looper rounds of 10 ms to send a request before the check
        // that none reached the server.
        TestServer.waitFor(() -> ++rounds[0] > 30);
        assertTrue(server.requests.isEmpty());
        assertFalse(sp.getHasShowysxy());
        // ANDROID_ID was set in setUp but is not copied without consent, so the stored id stays
        // empty.
        assertEquals("", sp.getAnZhuoid());
    }
}
