/*
 * Robolectric tests that open each entry of tab 1 (入门) and the multiplication entries of tab 2
 * (进阶) from the index screen and play them against the scene config, stamina and locks served by a
 * local game server. setUp starts the server, reaches the tabs and waits until the tl_cflx scene
 * has arrived; open then selects a tab, taps an entry and follows the screen it starts. levelJob
 * checks the level screens' shared first steps: a wrong answer, the wrong-book row and a level-up.
 * The round helpers answerRound and playOnUntilStaminaEnds drive ten-question rounds and their
 * finish float, and playBands with factors checks the number ranges of each question across
 * levels. DivisionJobsTest supplies drainPool, called before database reads, and options.
 */
package com.lz.localgamecfkjb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lz.localgamecfkjb.TestApp.answer;
import static com.lz.localgamecfkjb.TestApp.idle;
import static com.lz.localgamecfkjb.TestApp.refuseVip;
import static com.lz.localgamecfkjb.TestApp.text;
import static com.lz.localgamecfkjb.jobs.DivisionJobsTest.drainPool;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.CfkjbActivity;
import com.lz.localgamecfkjb.activity.CflxActivity;
import com.lz.localgamecfkjb.activity.CfzcActivity;
import com.lz.localgamecfkjb.activity.CtbActivity;
import com.lz.localgamecfkjb.activity.FjlxActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.JinJieCfFjlxActivity;
import com.lz.localgamecfkjb.activity.JinJieCfhhzcActivity;
import com.lz.localgamecfkjb.activity.JinJieOneMulTwoActivity;
import com.lz.localgamecfkjb.activity.KjlxActivity;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.TiLiUtil;
import com.lz.localgamecfkjb.utils.db.DbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import server.GameServer;

/**
 * The entries of tab 入门 and the multiplication entries of tab 进阶, from the launcher through the
 * tab entries, against the scene config and locks of stubs/server/gameserver.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class RuMenJinJieMulJobsTest {
    private GameServer server;
    private IndexActivity index;
    private SharedPreferencesUtil sp;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        index = TestApp.startToTabs();
        sp = SharedPreferencesUtil.getInstance(index);
        // The tests begin only once the tl_cflx scene config has reached the index screen.
        TestServer.waitFor(() -> index.getCurrentScene("tl_cflx") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tableCellsOpenCardsAndVoiceNeedsStaminaOrVip() {
        // Tapping the 3 × 7 cell switches from the table to card mode at card 21.
        CfkjbActivity a = open(1, R.id.tv_cfkj, CfkjbActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_cfb_mode).getVisibility());
        TestApp.tap(a, R.id.view_3_7_click);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_card_mode).getVisibility());
        assertEquals(21, sp.getCardPosition());

        // the voice starts on; the switch turns it off and on again
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_voice_open).getVisibility());
        TestApp.tap(a, R.id.ll_voice_switch);
        assertFalse(sp.getVoiceSwitchStatus());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_voice_close).getVisibility());
        TestApp.tap(a, R.id.ll_voice_switch);
        // each card turned with the voice on costs one of the 10 + 20 free voice uses: 28 turns, then the last two
        for (int i = 0; i < 14; i++) {
            TestApp.tap(a, R.id.iv_hf);
            TestApp.tap(a, R.id.iv_qf);
        }
        // The 29th turn goes from 21 to 22 with voice still on; the 30th turns back to 21, spends
        // the last free use, switches the voice off and shows the VIP mark.
        TestApp.tap(a, R.id.iv_hf);
        assertEquals(22, sp.getCardPosition());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_voice_open).getVisibility());
        TestApp.tap(a, R.id.iv_qf);
        assertEquals(21, sp.getCardPosition());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_voice_vip).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_voice_close).getVisibility());

        // With no uses left, the switch opens one float; refusing VIP keeps the voice off, and VIP
        // from the server closes the float and turns the voice on.
        TestApp.tap(a, R.id.ll_voice_switch);
        FrameLayout floats = a.findViewById(R.id.fl_float);
        assertEquals(1, floats.getChildCount());
        TestApp.tap(a, R.id.fl_vip_czvip);
        refuseVip(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_voice_close).getVisibility());
        TestApp.tap(a, R.id.fl_vip_czvip);
        TestApp.vipFromServer(a, server);
        assertEquals(0, floats.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_voice_open).getVisibility());
    }

    @Test
    public void kjlxShowsKoujueAndSpendsVoiceOnSuccess() throws Exception {
        KjlxActivity a = levelJob(open(1, R.id.ll_kjlx, KjlxActivity.class), "kjlx");
        assertFalse(TextUtils.isEmpty(((TextView) a.findViewById(R.id.tv_koujue)).getText()));
        // The right answer in levelJob spent one new-user voice use.
        assertEquals(1, sp.getSpendNewPersonTiLiCnt("tl_kjlx_voice"));
    }

    /** Levels as in levelJob, with their stamina: 10 + 20 levels, then the no-stamina float, and an ad gives 20 more. */
    @Test
    public void cflxLevelsUntilStaminaEndsThenAnAdRestoresIt() throws Exception {
        CflxActivity a = levelJob(open(1, R.id.ll_cflx, CflxActivity.class), "cflx");
        FrameLayout floats = a.findViewById(R.id.fl_float);
        // With levelJob's right answer these 29 make 30 levels, the 10 + 20 of free stamina; no
        // float may appear before the last answer.
        for (int i = 0; i < 29; i++) {
            assertEquals(0, floats.getChildCount());
            answer(a, true);
        }
        assertEquals(30, sp.getGameLevel("cflx"));
        assertEquals("恭喜完成30题练习", text(floats, R.id.tv_ad_des1));
        assertEquals("看视频可再解锁20题", text(floats, R.id.tv_ad_des2));
        // Watching the ad closes the float, moves on to level 31 and gives tl_cflx stamina again.
        TestApp.tap(a, R.id.fl_more_chance_ad);
        assertEquals(0, floats.getChildCount());
        assertEquals("31", text(a, R.id.tv_level));
        assertTrue(TiLiUtil.hasTili(a, "tl_cflx"));
    }

    @Test
    public void fjlxFindsBothFactors() throws Exception {
        levelJob(open(1, R.id.ll_fjlx, FjlxActivity.class), "fjlx");
    }

    /** Rounds behind the ad lock: VIP refused, ad watched, rounds until the stamina ends, ad, wrong-book link. */
    @Test
    public void cfzcBehindAdLockRoundsUntilStaminaEndsAndFinishFloat() throws Exception {
        selectTab(1);
        // The entry shows an ad lock icon; tapping it opens one lock float instead of the screen.
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_ad_icon_cfzc).getVisibility());
        TestApp.tap(index, R.id.ll_cfzc);
        assertEquals(1, index.getmFrameFloat().getChildCount());
        TestApp.tap(index, R.id.fl_czvip);
        refuseVip(index);
        assertFalse(sp.getUnLock("cfzc"));
        // Refusing VIP leaves cfzc locked; the ad unlocks it, opens the screen and hides the icon.
        TestApp.tap(index, R.id.fl_unlock_ad);
        CfzcActivity a = TestApp.follow(index, CfzcActivity.class);
        assertTrue(sp.getUnLock("cfzc"));
        assertEquals(View.GONE, index.findViewById(R.id.iv_ad_icon_cfzc).getVisibility());

        FrameLayout floats = a.findViewById(R.id.fl_float);
        // One wrong of ten answers gives a 90 rate, 9 right, 1 error and one wrong-book row.
        answerRound(a, 1);
        assertEquals("90", text(floats, R.id.tv_rate));
        assertEquals("9", text(floats, R.id.tv_right_cnt));
        assertEquals("1", text(floats, R.id.tv_error_cnt));
        drainPool();
        assertEquals(1, DbService.getInstance(a).queryCtbCnt("cfzc"));
        // tl_cfzc gives 1 + 3 rounds a day: three more from the finish float
        playOnUntilStaminaEnds(a);
        // The ad on the no-stamina float closes it and restores tl_cfzc stamina.
        floats.findViewById(R.id.fl_more_chance_ad).performClick();
        idle(100);
        assertEquals(0, floats.getChildCount());
        assertTrue(TiLiUtil.hasTili(a, "tl_cfzc"));

        // The wrong-book link needs VIP: refused, nothing opens; with VIP it opens the wrong book
        // for cfzc.
        answerRound(a, 0);
        floats.findViewById(R.id.ll_go_ctb).performClick();
        refuseVip(a);
        floats.findViewById(R.id.ll_go_ctb).performClick();
        TestApp.vipFromServer(a, server);
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(CtbActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("cfzc", book.getStringExtra("go_mtype"));
    }

    @Test
    public void oneByTwoDigitQuestionsKeepTheirBandsAtEveryLevel() throws Exception {
        playBands(levelJob(open(2, R.id.ll_jinjie_one_mul_two, JinJieOneMulTwoActivity.class), "jj_1x2"));
    }

    @Test
    public void mulDecompositionQuestionsKeepTheirBandsAtEveryLevel() throws Exception {
        playBands(levelJob(open(2, R.id.ll_jinjie_cffjlx, JinJieCfFjlxActivity.class), "jj_cffjlx"));
    }

    /** The finish float offers a new round by this round's own stamina (tl_jj_cfhhzc, 1 + 3 rounds), not by tl_cfzc's. */
    @Test
    public void jjCfhhzcRoundsEndOnTheirOwnStamina() throws Exception {
        JinJieCfhhzcActivity a = open(2, R.id.ll_jinjie_cfhhzc, JinJieCfhhzcActivity.class);
        FrameLayout floats = a.findViewById(R.id.fl_float);
        answerRound(a, 1);
        assertEquals("90", text(floats, R.id.tv_rate));
        drainPool();
        // The wrong item of the mixed round is stored under one of the two question types it
        // mixes.
        TiMuBean wrong = DbService.getInstance(a).queryCtList("jj_cfhhzc").get(0);
        assertTrue("jj_cffjlx".equals(wrong.getTmType()) || "jj_1x2".equals(wrong.getTmType()));
        playOnUntilStaminaEnds(a);
        // tl_cfzc still has stamina, yet the float hides the again option, so the offer follows
        // tl_jj_cfhhzc alone.
        assertTrue(TiLiUtil.hasTili(a, "tl_cfzc"));
        assertEquals(View.GONE, floats.findViewById(R.id.ll_hastili_area).getVisibility());
        // Refusing VIP keeps the one float open.
        floats.findViewById(R.id.fl_czvip).performClick();
        refuseVip(a);
        assertEquals(1, floats.getChildCount());
    }

    /** Level 1; a wrong answer keeps it and writes the wrong-book row and the count; a right one goes to 2. */
    private static <T extends Activity> T levelJob(T a, String key) throws Exception {
        // The level text may end in " ."; it is stripped before comparing.
        assertEquals("1", text(a, R.id.tv_level).replace(" .", ""));
        answer(a, false);
        drainPool();
        assertEquals(1, DbService.getInstance(a).queryCtbCnt(key));
        assertEquals(1, DbService.getInstance(a).queryTotalCnt(key));
        assertEquals("1", text(a, R.id.tv_level).replace(" .", ""));
        answer(a, true);
        assertEquals("2", text(a, R.id.tv_level).replace(" .", ""));
        // The stored level counts levels passed: 1 while level 2 is shown.
        assertEquals(1, SharedPreferencesUtil.getInstance(a).getGameLevel(key));
        return a;
    }

    private <T extends Activity> T open(int tab, int entry, Class<T> screen) {
        selectTab(tab);
        TestApp.tap(index, entry);
        return TestApp.follow(index, screen);
    }

    private void selectTab(int tab) {
        TestApp.tabs(index).setCurrentItem(tab);
        idle(0);
    }

    /**
     * The first wrongCount answers are wrong: with 1, question 1 is wrong and the other nine
     * right.
     */
    private static void answerRound(Activity a, int wrongCount) {
        for (int i = 0; i < 10; i++) {
            answer(a, i >= wrongCount);
        }
    }

    /** After the first round of the day: three more rounds from the finish float, each offered while stamina is left; then the float says it is gone. */
    private static void playOnUntilStaminaEnds(Activity a) {
        View floats = a.findViewById(R.id.fl_float);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, floats.findViewById(R.id.ll_hastili_area).getVisibility());
            floats.findViewById(R.id.fl_again).performClick();
            // Each new round restarts at question 1.
            assertEquals("1", text(a, R.id.tv_level_cnt));
            answerRound(a, 0);
        }
        assertEquals(View.VISIBLE, floats.findViewById(R.id.ll_notili_area).getVisibility());
    }

    /**
     * From level 2 on, taking VIP from the server when the free levels run out, until 40 questions
     * of the three-digit levels (9, 10, 19, 20, ...) were shown: each question multiplies a factor
     * of 1..9 by one of 10..99 into 10..99, or 100..999 at those levels.
     */
    private void playBands(Activity a) {
        FrameLayout floats = a.findViewById(R.id.fl_float);
        // Level starts at 2 because levelJob already passed level 1; the loop ends after 40
        // questions from three-digit levels.
        for (int level = 2, threeDigit = 0; threeDigit < 40; level++) {
            // A float means the free levels ran out; VIP from the server closes it so play can go
            // on.
            if (floats.getChildCount() > 0) {
                TestApp.tap(a, R.id.fl_ad_czvip);
                TestApp.vipFromServer(a, server);
            }
            assertEquals("" + level, text(a, R.id.tv_level).replace(" .", ""));
            int[] f = factors(a);
            // (level - 1) % 10 is 8 or 9 for levels 9, 10, 19, 20 and so on: level 9 gives 8, so
            // products must be 100..999; level 11 gives 0, so 10..99.
            int low = (level - 1) % 10 >= 8 ? 100 : 10;
            assertTrue(f[0] + " × " + f[1] + " at level " + level,
                    f[0] >= 1 && f[0] <= 9 && f[1] >= 10 && f[1] <= 99 && f[0] * f[1] >= low && f[0] * f[1] < low * 10);
            if (low == 100) threeDigit++;
            answer(a, true);
        }
    }

    /** The question's two factors, smaller first: shown on 1位×2位, found among the options on 乘法分解. */
    private static int[] factors(Activity a) {
        View view = a.findViewById(R.id.view_jinejie_one_mul_two);
        // The 1位×2位 view shows both factors; otherwise the 乘法分解 view shows only the product.
        if (view != null) {
            int num1 = Integer.parseInt(text(view, R.id.tv_question_num1));
            int num2 = Integer.parseInt(text(view, R.id.tv_question_num2));
            return new int[]{Math.min(num1, num2), Math.max(num1, num2)};
        }
        view = a.findViewById(R.id.view_fjlx);
        int result = Integer.parseInt(text(view, R.id.tv_question_result));
        int[] options = DivisionJobsTest.options(view);
        // Every pair of options with x ≤ y is tried, and the first whose product equals the shown
        // result is returned.
        for (int x : options) {
            for (int y : options) {
                if (x <= y && x * y == result) return new int[]{x, y};
            }
        }
        throw new AssertionError("no factors of " + result + " among the options");
    }
}
