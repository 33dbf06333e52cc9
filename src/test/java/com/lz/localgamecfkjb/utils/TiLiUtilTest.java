/*
 * Checks TiLiUtil's stamina rules under Robolectric: per-key defaults, refills on a new day or
 * after tl_reset_day, ad refills capped per day or in total, VIP users never limited, child scenes
 * sharing a parent pool, and no ad in the first days. Scene config is supplied by registering an
 * IndexActivity in AppManager with its private list set by reflection; tests without it get the
 * defaults. Time is moved by writing spent and first-launch times into preferences instead of
 * waiting.
 */
package com.lz.localgamecfkjb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.bean.TiliBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TiLiUtilTest {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private Context context;
    private SharedPreferencesUtil sp;
    private IndexActivity indexActivity;

    @Before
    public void setUp() throws Exception {
        TestServer.resetApp();
        context = RuntimeEnvironment.getApplication();
        sp = SharedPreferencesUtil.getInstance(context);
        sp.setUserid("1001");
    }

    /**
     * Unregisters the activity so one test's scene config does not reach the next; only tests that
     * called useConfig created one.
     */
    @After
    public void tearDown() {
        if (indexActivity != null) AppManager.getInstance().removeActivity(indexActivity);
    }

    private static TiliBean scene(String scene, String tlNum) {
        TiliBean bean = new TiliBean();
        bean.setScene(scene);
        bean.setTl_num(tlNum);
        return bean;
    }

    /** The scene config as IndexActivity holds it after sceneConfig.ashx answered. */
    private void useConfig(TiliBean... beans) throws Exception {
        // get() returns the activity without running onCreate; the list is then set directly and
        // the activity registered.
        indexActivity = Robolectric.buildActivity(IndexActivity.class).get();
        Field list = IndexActivity.class.getDeclaredField("mListTiliBeans");
        list.setAccessible(true);
        list.set(indexActivity, new ArrayList<>(Arrays.asList(beans)));
        AppManager.getInstance().addActivity(indexActivity);
    }

    /**
     * Spends until hasTili is false, so it must not be used once hasTili stays true, as it does
     * for the VIP user below.
     */
    private void useUp(String key) {
        while (TiLiUtil.hasTili(context, key)) TiLiUtil.cutTili(context, key);
    }

    @Test
    public void withoutConfigTheDefaultStaminaCountsDownPerKeyAndRunsOut() {
        // Without config each key starts at 5 and is spent separately: emptying tl_cflx leaves
        // tl_fjlx untouched.
        assertEquals(5, TiLiUtil.getDefaultTiliCnt("tl_cflx"));
        for (int i = 0; i < 5; i++) {
            assertTrue(TiLiUtil.hasTili(context, "tl_cflx"));
            TiLiUtil.cutTili(context, "tl_cflx");
        }
        assertFalse(TiLiUtil.hasTili(context, "tl_cflx"));
        assertTrue(TiLiUtil.hasTili(context, "tl_fjlx"));
        assertEquals(TiLiUtil.TiliFloatType.AD_VIP, TiLiUtil.checkFloatType(context, "tl_cflx"));
    }

    @Test
    public void spentStaminaComesBackOnANewDayOrAfterTlResetDay() throws Exception {
        // With tl_reset_day 2, stamina spent yesterday is not back yet; tl_cflx has none set and
        // is refilled the next day.
        TiliBean twoDays = scene("tl_fjlx", "1");
        twoDays.setTl_reset_day("2");
        useConfig(scene("tl_cflx", "1"), twoDays);
        useUp("tl_cflx");
        useUp("tl_fjlx");

        long yesterday = System.currentTimeMillis() - DAY_MS;
        sp.setSpentTiliTime("tl_cflx", yesterday);
        sp.setSpentTiliTime("tl_fjlx", yesterday);
        assertTrue(TiLiUtil.hasTili(context, "tl_cflx"));
        assertFalse(TiLiUtil.hasTili(context, "tl_fjlx"));

        // Two days back (now minus 2 × DAY_MS) reaches tl_reset_day 2, so tl_fjlx is refilled.
        sp.setSpentTiliTime("tl_fjlx", yesterday - DAY_MS);
        assertTrue(TiLiUtil.hasTili(context, "tl_fjlx"));
    }

    @Test
    public void anAdRefillsStaminaUntilTheAdLimitsAreReached() throws Exception {
        // tl_cflx allows two ads a day through day_max_ad_times, tl_fjlx one ad through
        // max_ad_times; each refill by clearTili restores tl_num.
        TiliBean perDay = scene("tl_cflx", "2");
        perDay.setDay_max_ad_times("2");
        TiliBean perPeriod = scene("tl_fjlx", "1");
        perPeriod.setMax_ad_times("1");
        useConfig(perDay, perPeriod);
        assertEquals(2, TiLiUtil.getDefaultTiliCnt("tl_cflx"));

        // Each round runs out, expects an ad offer, counts the ad, refills with clearTili and
        // spends one; with tl_num 2 one is left, so hasTili stays true.
        for (int ad = 0; ad < 2; ad++) {
            useUp("tl_cflx");
            assertEquals(TiLiUtil.TiliFloatType.AD_VIP, TiLiUtil.checkFloatType(context, "tl_cflx"));
            TiLiUtil.addAdTimes(context, "tl_cflx");
            TiLiUtil.clearTili(context, "tl_cflx");
            TiLiUtil.cutTili(context, "tl_cflx");
            assertTrue(TiLiUtil.hasTili(context, "tl_cflx"));
        }
        useUp("tl_cflx");
        // After two ads today the daily limit is reached, so only VIP is offered.
        assertEquals(TiLiUtil.TiliFloatType.VIP, TiLiUtil.checkFloatType(context, "tl_cflx"));

        useUp("tl_fjlx");
        TiLiUtil.addAdTimes(context, "tl_fjlx");
        TiLiUtil.clearTili(context, "tl_fjlx");
        assertTrue(TiLiUtil.hasTili(context, "tl_fjlx"));
        // One ad uses up max_ad_times 1, so the next offer is VIP only even while stamina remains.
        assertEquals(TiLiUtil.TiliFloatType.VIP, TiLiUtil.checkFloatType(context, "tl_fjlx"));
    }

    @Test
    public void aVipUserIsNeverStoppedNorCounted() throws Exception {
        useConfig(scene("tl_cflx", "0"));
        assertFalse(TiLiUtil.hasTili(context, "tl_cflx"));
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        // Twenty cuts from a zero count leave the spent count at 0, so a VIP's play is not
        // recorded.
        for (int i = 0; i < 20; i++) TiLiUtil.cutTili(context, "tl_cflx");
        assertTrue(TiLiUtil.hasTili(context, "tl_cflx"));
        assertEquals(0, sp.getSpendTiLiCnt("tl_cflx"));
    }

    @Test
    public void childScenesShareTheParentPoolAndTheNewUserGiftNeverComesBack() throws Exception {
        // A pool of tl_num 1 plus a tl_num_zs gift of 1; both child scenes draw from tl_gj, and
        // getDefaultTiliCnt on a child gives the parent's 1.
        TiliBean pool = scene("tl_gj", "1");
        pool.setTl_num_zs("1");
        TiliBean one = scene("tl_gj_1w_x_3w", null);
        one.setParent_scene("tl_gj");
        TiliBean eleven = scene("tl_gj_11_x_any", null);
        eleven.setParent_scene("tl_gj");
        useConfig(pool, one, eleven);
        assertEquals(1, TiLiUtil.getDefaultTiliCnt("tl_gj_1w_x_3w"));

        // The first cut spends the gift, recorded under tl_gj; the second empties the pool for
        // every child.
        TiLiUtil.cutTili(context, "tl_gj_1w_x_3w");
        assertEquals(1, sp.getSpendNewPersonTiLiCnt("tl_gj"));
        assertTrue(TiLiUtil.hasTili(context, "tl_gj_11_x_any"));
        TiLiUtil.cutTili(context, "tl_gj_11_x_any");
        assertFalse(TiLiUtil.hasTili(context, "tl_gj_1w_x_3w"));

        // Spent time is kept under the parent key; a new day restores tl_num 1 but not the gift,
        // so one cut empties it again.
        sp.setSpentTiliTime("tl_gj", System.currentTimeMillis() - DAY_MS);
        assertTrue(TiLiUtil.hasTili(context, "tl_gj_11_x_any"));
        TiLiUtil.cutTili(context, "tl_gj_11_x_any");
        assertFalse(TiLiUtil.hasTili(context, "tl_gj_11_x_any"));
    }

    @Test
    public void noAdIsOfferedInTheFirstNoAdDays() throws Exception {
        TiliBean bean = scene("tl_cflx", "1");
        bean.setNo_ad_days("3");
        useConfig(bean);
        // First launch is stored as a millisecond string; two days old is inside no_ad_days 3, so
        // only VIP is offered, while three days old is past it and ads return.
        sp.setFirstInTime("" + (System.currentTimeMillis() - 2 * DAY_MS));
        assertEquals(TiLiUtil.TiliFloatType.VIP, TiLiUtil.checkFloatType(context, "tl_cflx"));
        sp.setFirstInTime("" + (System.currentTimeMillis() - 3 * DAY_MS));
        assertEquals(TiLiUtil.TiliFloatType.AD_VIP, TiLiUtil.checkFloatType(context, "tl_cflx"));
    }
}
