/*
 * Plays the 高阶 tab's screens from the launcher, reusing DivisionJobsTest's helpers to open the
 * tab, answer from the numbers shown, play a level or a ten-question round and read booked rows.
 * The three multiplication entries share one screen and are told apart by the scene they pass; the
 * division screens cover the plain quotient and the quotient with remainder. The mixed self-test
 * stays behind VIP until the server grants it. Every test but one starts its own server.
 */
package com.lz.localgamecfkjb.jobs;

import static com.lz.localgamecfkjb.TestApp.idle;
import static com.lz.localgamecfkjb.TestApp.text;
import static com.lz.localgamecfkjb.jobs.DivisionJobsTest.answer;
import static com.lz.localgamecfkjb.jobs.DivisionJobsTest.answerWithRemainder;
import static com.lz.localgamecfkjb.jobs.DivisionJobsTest.ctb;
import static com.lz.localgamecfkjb.jobs.DivisionJobsTest.openTab;
import static com.lz.localgamecfkjb.jobs.DivisionJobsTest.playLevel;
import static com.lz.localgamecfkjb.jobs.DivisionJobsTest.playRound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.CtbActivity;
import com.lz.localgamecfkjb.activity.GaoJie3wChu2wActivity;
import com.lz.localgamecfkjb.activity.GaoJieChuYsActivity;
import com.lz.localgamecfkjb.activity.GaoJieHhzcActivity;
import com.lz.localgamecfkjb.activity.GaoJieMulActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.LevelUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.GameServer;

/** The 高阶 tab's screens from the launcher, answered through the screens' own option taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class GaoJieJobsTest {
    /**
     * Stays null in the test that builds the screen directly without a server, which is why stop
     * checks for it.
     */
    private GameServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void multiplicationScreenPlaysEachOfItsThreeScenesUnderItsOwnKey() throws Exception {
        server = TestServer.start();
        IndexActivity index = openTab(R.id.rl_gaojie_title);
        // Entries and scenes are paired by index; every entry opens GaoJieMulActivity, and its
        // stamina scene is `tl_` followed by the game scene.
        int[] entries = {R.id.ll_gaojie_one_mul_three, R.id.ll_gaojie_11_x_any, R.id.ll_gaojie_m5_x_n5};
        String[] scenes = {"gj_1w_x_3w", "gj_11_x_any", "gj_m5_x_n5"};
        for (int i = 0; i < 3; i++) {
            TestApp.tap(index, entries[i]);
            GaoJieMulActivity screen = TestApp.follow(index, GaoJieMulActivity.class);
            assertEquals("tl_" + scenes[i], screen.getIntent().getStringExtra("tili_scene"));
            playLevel(screen, R.id.view_gaojie_mul, scenes[i]);
            // Back finishes the screen, so the next pass taps its entry from the index again.
            TestApp.tap(screen, R.id.iv_back);
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * 1-digit × 3-digit gives four-digit products at levels 9 and 10 of every ten: the first 40 such
     * levels, played through (after the 30 free levels the no-stamina panel's VIP, from the server).
     */
    @Test
    public void oneByThreeDigitFourDigitLevelsKeepAOneDigitAndAThreeDigitFactor() throws Exception {
        server = TestServer.start();
        IndexActivity index = openTab(R.id.rl_gaojie_title);
        TestApp.tap(index, R.id.ll_gaojie_one_mul_three);
        GaoJieMulActivity screen = TestApp.follow(index, GaoJieMulActivity.class);
        View view = screen.findViewById(R.id.view_gaojie_mul);
        // Only levels with `(level - 1) % 10` of 8 or 9 are checked: level 19 gives 8 and is
        // checked, level 21 gives 0 and is not. Min and max are used because either factor may be
        // the one-digit one.
        for (int level = 1; level <= 200; level++) {
            assertEquals("" + level, text(screen, R.id.tv_level));
            if ((level - 1) % 10 >= 8) {
                int a = Integer.parseInt(text(view, R.id.tv_question_num1));
                int b = Integer.parseInt(text(view, R.id.tv_question_num2));
                assertTrue("level " + level + ": " + a + " × " + b, a * b >= 1000 && a * b <= 9999
                        && Math.min(a, b) >= 1 && Math.min(a, b) <= 9 && Math.max(a, b) >= 100 && Math.max(a, b) <= 999);
            }
            answer(view, true);
            idle(1200);
            // VIP is granted right after the 30th answer, before level 31 is read.
            if (level == 30) {
                TestApp.tap(screen, R.id.fl_ad_czvip);
                TestApp.vipFromServer(screen, server);
            }
        }
    }

    @Test
    public void multiplicationScreenWithoutItsStaminaSceneClosesAtOnce() {
        // Only the game scene is passed, with no `tili_scene` extra, and the screen is already
        // finishing once setup returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaoJieMulActivity.class).putExtra("game_scene", "gj_1w_x_3w");
        assertTrue(Robolectric.buildActivity(GaoJieMulActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void threeDigitByTwoDigitDivisionAdvancesOnTheQuotient() throws Exception {
        server = TestServer.start();
        IndexActivity index = openTab(R.id.rl_gaojie_title);
        TestApp.tap(index, R.id.ll_gaojie_3w_c_2w);
        playLevel(TestApp.follow(index, GaoJie3wChu2wActivity.class), R.id.view_gaojie_3w_chu_2w, "gj_3w_c_2w");
    }

    @Test
    public void divisionWithRemainderNeedsBothBoxesRight() throws Exception {
        server = TestServer.start();
        IndexActivity index = openTab(R.id.rl_gaojie_title);
        TestApp.tap(index, R.id.ll_gaojie_chu_ys);
        GaoJieChuYsActivity screen = TestApp.follow(index, GaoJieChuYsActivity.class);
        View view = screen.findViewById(R.id.view_gaojie_chu_ys);
        // A wrong quotient with a right remainder is enough to show the error mark and book the
        // question.
        answerWithRemainder(view, false, true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_error_icon).getVisibility());
        assertEquals("gj_chu_ys", ctb("gj_chu_ys").get(0).getTmType());
        idle(1200);
        // A right quotient with a wrong remainder fails again but adds no second row for the same
        // question, and the stored level stays 0.
        answerWithRemainder(view, true, false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_error_icon).getVisibility());
        assertEquals(1, ctb("gj_chu_ys").size());
        idle(1200);
        assertEquals(0, LevelUtil.getLevel(screen, "gj_chu_ys"));
        answerWithRemainder(view, true, true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_right_icon).getVisibility());
        idle(1200);
        // The screen shows level 2 while LevelUtil stores 1, the number of levels passed.
        assertEquals("2", text(screen, R.id.tv_level));
        assertEquals(1, LevelUtil.getLevel(screen, "gj_chu_ys"));
    }

    @Test
    public void mixedSelfTestStaysLockedWhenVipIsRefusedAndOpensForVip() throws Exception {
        server = TestServer.start();
        IndexActivity index = openTab(R.id.rl_gaojie_title);
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_vip_icon_gaojie_hhzc).getVisibility());
        TestApp.tap(index, R.id.ll_gaojie_hhzc);
        // The first child of the title row carries the VIP prompt text.
        assertEquals("开通VIP 解锁全部内容", ((TextView) ((ViewGroup) index.findViewById(R.id.ll_title)).getChildAt(0)).getText().toString());
        TestApp.tap(index, R.id.fl_czvip);
        // After a refusal no screen opens and the scene stays locked.
        TestApp.refuseVip(index);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(SharedPreferencesUtil.getInstance(index).getUnLock("gj_hhzc"));

        TestApp.tap(index, R.id.fl_czvip);
        // Once VIP arrives from the server the mixed screen opens with no second tap on its entry.
        TestApp.vipFromServer(index, server);
        GaoJieHhzcActivity screen = TestApp.follow(index, GaoJieHhzcActivity.class);
        // The round's wrong answer is booked under `gj_hhzc`, with the type of whichever scene the
        // question came from.
        playRound(screen, "gj_hhzc", "gj_1w_x_3w", "gj_11_x_any", "gj_m5_x_n5", "gj_3w_c_2w", "gj_chu_ys");
        TestApp.tap(screen, R.id.ll_go_ctb);
        // The wrong-book link opens CtbActivity filtered to this round's key.
        Intent book = shadowOf(screen).getNextStartedActivity();
        assertEquals(CtbActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("gj_hhzc", book.getStringExtra("go_mtype"));
    }
}
