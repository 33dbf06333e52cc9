package com.lz.localgamecfkjb.jobs;

import static com.lz.localgamecfkjb.TestApp.idle;
import static com.lz.localgamecfkjb.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamecfkjb.R;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.JinJieChuFaFjlxActivity;
import com.lz.localgamecfkjb.activity.JinJieChuFaLxActivity;
import com.lz.localgamecfkjb.activity.JinJieChuFahhzcActivity;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.LevelUtil;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.db.DbService;
import com.lz.localgamecfkjb.view.GaoJieChuYsView;
import com.lz.localgamecfkjb.view.GaoJieMulView;
import com.lz.localgamecfkjb.view.JinJieChuFaFjView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;

import server.GameServer;

/**
 * The division entries of tab 进阶: practice, decomposition and the mixed self-test behind its ad
 * lock, answered through the screens' own option taps. The static helpers serve GaoJieJobsTest (and
 * drainPool RuMenJinJieMulJobsTest) too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class DivisionJobsTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void divisionPracticeAdvancesOnTheQuotientAndBooksAWrongOne() throws Exception {
        IndexActivity index = openTab(R.id.rl_jinjie_title);
        TestApp.tap(index, R.id.ll_jinjie_chufalx);
        playLevel(TestApp.follow(index, JinJieChuFaLxActivity.class), R.id.view_jinjie_chufalx, "jj_chuflx");
    }

    /**
     * Level 1 as in playLevel; then play on to a question whose options hold a pair that integer
     * division takes but that is not exact (16 ÷ 6 for 2; about one question in four has one):
     * that pair is refused and booked.
     */
    @Test
    public void divisionDecompositionAdvancesOnAnExactPairAndRefusesAnInexactOne() throws Exception {
        IndexActivity index = openTab(R.id.rl_jinjie_title);
        TestApp.tap(index, R.id.ll_jinjie_chufafjlx);
        JinJieChuFaFjlxActivity screen = TestApp.follow(index, JinJieChuFaFjlxActivity.class);
        playLevel(screen, R.id.view_chufafjlx, "jj_chuffjlx");
        View view = screen.findViewById(R.id.view_chufafjlx);
        String level;
        for (int i = 0; ; i++) {
            level = text(screen, R.id.tv_level);
            int num1 = Integer.parseInt(text(view, R.id.tv_question_num1));
            if (fillPair(view, (a, b) -> a / b == num1 && a != b * num1)) break;
            assertTrue("no inexact pair offered", i < 100);
            answer(view, true);
            idle(1200);
            if (((ViewGroup) screen.findViewById(R.id.fl_float)).getChildCount() > 0) TestApp.tap(screen, R.id.fl_more_chance_ad);
        }
        idle(1200);
        assertEquals(level, text(screen, R.id.tv_level));
        // the refused question is in the book (a second row, unless it repeats the one booked at level 1)
        TiMuBean shown = new Gson().fromJson(SharedPreferencesUtil.getInstance(screen).getStartLevelTm("jj_chuffjlx"), TiMuBean.class);
        assertTrue(ctb("jj_chuffjlx").stream().anyMatch(row -> row.getNum1() == shown.getNum1() && row.getNum2() == shown.getNum2()));
    }

    @Test
    public void divisionSelfTestOpensAfterTheAdAndPlaysARound() throws Exception {
        IndexActivity index = openTab(R.id.rl_jinjie_title);
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_ad_icon_jinjie_divid_hhzc).getVisibility());
        TestApp.tap(index, R.id.ll_jinjie_chufahhzc);
        assertNull(shadowOf(index).getNextStartedActivity());
        LzAdAndOcpcSharedPreferencesUtil ads = LzAdAndOcpcSharedPreferencesUtil.getInstance(index);
        String adConfig = ads.getAdShowConfig();
        ads.setAdShowConfig("[]");// no ad can be had: the scene stays locked
        TestApp.tap(index, R.id.fl_unlock_ad);
        assertFalse(SharedPreferencesUtil.getInstance(index).getUnLock("jj_chufhhzc"));
        assertNull(shadowOf(index).getNextStartedActivity());
        ads.setAdShowConfig(adConfig);
        TestApp.tap(index, R.id.fl_unlock_ad);
        assertTrue(SharedPreferencesUtil.getInstance(index).getUnLock("jj_chufhhzc"));
        assertEquals(View.GONE, index.findViewById(R.id.iv_ad_icon_jinjie_divid_hhzc).getVisibility());
        JinJieChuFahhzcActivity screen = TestApp.follow(index, JinJieChuFahhzcActivity.class);

        playRound(screen, "jj_chufhhzc", "jj_chuflx", "jj_chuffjlx");
    }

    // ---- shared with GaoJieJobsTest ----

    /** Fresh DB, the app started to its tabs with the scene config in, then the tab title tapped. */
    static IndexActivity openTab(int titleId) throws Exception {
        IndexActivity index = TestApp.startToTabs();
        TestServer.waitFor(() -> index.getCurrentScene("tl_jj_chuflx") != null);
        TestApp.tap(index, titleId);
        return index;
    }

    /** Level 1 shown; a wrong answer books the question under key; the retried right one shows level 2. */
    static void playLevel(Activity screen, int answerViewId, String key) throws Exception {
        assertEquals("1", text(screen, R.id.tv_level));
        View view = screen.findViewById(answerViewId);
        answer(view, false);
        List<TiMuBean> rows = ctb(key);
        assertEquals(1, rows.size());
        assertEquals(key, rows.get(0).getTmType());
        assertEquals(text(view, R.id.tv_question_num1), "" + rows.get(0).getNum1());
        idle(1200);
        answer(view, true);
        assertEquals(1, LevelUtil.getLevel(screen, key));
        idle(1200);
        assertEquals("2", text(screen, R.id.tv_level));
        assertEquals(1, ctb(key).size());
    }

    /** Ten questions, the first answered wrong; the finish float shows 90 %, 9 and 1. */
    static void playRound(Activity screen, String key, String... types) throws Exception {
        assertEquals("/10", text(screen, R.id.tv_total_cnt));
        for (int i = 1; i <= 10; i++) {
            assertEquals("" + i, text(screen, R.id.tv_level_cnt));
            answer(shownAnswerView(screen), i > 1);
            idle(1200);
        }
        List<TiMuBean> rows = ctb(key);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getTmType(), Arrays.asList(types).contains(rows.get(0).getTmType()));
        View finish = screen.findViewById(R.id.fl_float);
        assertEquals("90", text(finish, R.id.tv_rate));
        assertEquals("9", text(finish, R.id.tv_right_cnt));
        assertEquals("1", text(finish, R.id.tv_error_cnt));
    }

    private static View shownAnswerView(Activity screen) {
        for (int id : new int[]{R.id.view_jinjie_chufalx, R.id.view_jinejie_chufafjlx, R.id.view_gaojie_mul,
                R.id.view_gaojie_3w_chu_2w, R.id.view_gaojie_chu_ys}) {
            View view = screen.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) return view;
        }
        throw new AssertionError("no answer view shown");
    }

    /** Answers the question on screen, as a player, from the numbers the view shows. */
    static void answer(View view, boolean right) {
        int num1 = Integer.parseInt(text(view, R.id.tv_question_num1));
        if (view instanceof JinJieChuFaFjView) { // □ ÷ □ = num1: right is exact, wrong not even by integer division
            assertTrue("no pair", fillPair(view, (a, b) -> right ? a == b * num1 : a / b != num1));
            return;
        }
        if (view instanceof GaoJieChuYsView) {
            answerWithRemainder(view, right, true);
            return;
        }
        int answer = view instanceof GaoJieMulView ? num1 * Integer.parseInt(text(view, R.id.tv_question_num2))
                : Integer.parseInt(text(view, R.id.tv_result)) / num1;
        tapOption(view, right ? answer : other(view, answer));
    }

    /** result ÷ num1 = quotient ... remainder: empties both boxes, then fills quotient and remainder. */
    static void answerWithRemainder(View view, boolean quotientRight, boolean remainderRight) {
        int num1 = Integer.parseInt(text(view, R.id.tv_question_num1));
        int result = Integer.parseInt(text(view, R.id.tv_result));
        tap(view, R.id.fl_yushu);
        tap(view, R.id.fl_num2);
        tapOption(view, quotientRight ? result / num1 : other(view, result / num1));
        tapOption(view, remainderRight ? result % num1 : other(view, result % num1));
    }

    /** Empties both slots, then fills dividend and divisor with the first pair of options that fits; false if none does. */
    private static boolean fillPair(View view, BiPredicate<Integer, Integer> fits) {
        for (int a : options(view)) {
            for (int b : options(view)) {
                if (fits.test(a, b)) {
                    tap(view, R.id.fl_question_num2);
                    tap(view, R.id.fl_question_result);
                    tapOption(view, a);
                    tapOption(view, b);
                    return true;
                }
            }
        }
        return false;
    }

    static int[] options(View view) {
        int[] ids = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};
        int[] values = new int[4];
        for (int i = 0; i < 4; i++) values[i] = Integer.parseInt(text(view, ids[i]));
        return values;
    }

    static int other(View view, int not) {
        for (int value : options(view)) if (value != not) return value;
        throw new AssertionError("all options are " + not);
    }

    static void tapOption(View view, int value) {
        for (int id : new int[]{R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4}) {
            if (text(view, id).equals("" + value)) {
                tap(view, id);
                return;
            }
        }
        throw new AssertionError("no option " + value);
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        idle(0);
    }

    /** The table_ctb rows of this mtype, once the pool thread has written them. */
    static List<TiMuBean> ctb(String mtype) throws InterruptedException {
        drainPool();
        return DbService.getInstance(RuntimeEnvironment.getApplication()).queryCtList(mtype);
    }

    /** Waits until the pool thread has run what was queued before (the wrong-book writes). */
    static void drainPool() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadPoolUtils.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
