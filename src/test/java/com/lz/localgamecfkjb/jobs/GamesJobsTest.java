/*
 * Drives the two games of the 拓展 tab through Robolectric against a local game server. setUp starts
 * and signs in to the server, opens the app to its tabs and taps the tab title, so every test
 * begins on that tab with `sp` pointing at the app's own preferences. The 24-point tests force
 * level 1 by writing the stored load level before tapping the entry, then play it with taps on
 * numbers and operators. The link game test gets VIP first, searches the board for a valid triple
 * and replays it as a touch drag. tearDown stops the server.
 */
package com.lz.localgamecfkjb.jobs;

import static com.lz.localgamecfkjb.TestApp.text;
import static com.lz.localgamecfkjb.jobs.BookAndPrintJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.TuoZhan24DianActivity;
import com.lz.localgamecfkjb.activity.TuoZhanCflylActivity;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** The two games of the 拓展 tab, from the launcher through the tab entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class GamesJobsTest {
    /**
     * A fresh server per test; tearDown stops it, so no state carries between tests.
     */
    private GameServer server;
    private SharedPreferencesUtil sp;
    private IndexActivity index;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn(server);
        // Tests write and read the 24-point load level and the guide flag through this handle, the
        // same preferences the screens use.
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        index = TestApp.startToTabs();
        TestApp.tap(index, R.id.rl_tuozhan_title);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Level 1 ({"nums":[1,1,1,8],"tips":["8*(1+1+1)"]}) was left unsolved, so it comes back first. */
    private TuoZhan24DianActivity open24DianAtLevel1() {
        // The board fills in after the screen starts, so waiting for the fourth number to read 8
        // keeps later taps off an empty board.
        sp.set24DianLoadLevel(1);
        TestApp.tap(index, R.id.fl_tuozhan_24dian);
        TuoZhan24DianActivity game = TestApp.follow(index, TuoZhan24DianActivity.class);
        TestServer.waitFor(() -> "8".equals(text(game, R.id.tv_num4)));
        return game;
    }

    /**
     * Taps run in the order given, mirroring a player's sequence of number and operator
     * selections.
     */
    private static void taps(Activity activity, int... ids) {
        for (int id : ids) TestApp.tap(activity, id);
    }

    @Test
    public void solveA24PointLevelByTaps() {
        TuoZhan24DianActivity game = open24DianAtLevel1();
        assertEquals("1", text(game, R.id.tv_level));

        // An operator tapped with no number selected only raises a toast and changes nothing.
        TestApp.tap(game, R.id.iv_jiahao);
        assertEquals("请先选中一个数字", ShadowToast.getTextOfLatestToast());

        TestApp.tap(game, R.id.iv_tishi);
        assertTrue(shown(game, R.id.fl_tishi) && shown(game, R.id.tv_tishi_kuohao_des));
        // The hint shows the tip's `*` as `x` and appends `=24`.
        assertEquals("8x(1+1+1)=24", text(game, R.id.tv_tishi_suanshi));

        // 1+1=2, 2+1=3, 3+8=11: one number left and not 24
        taps(game, R.id.fl_num1, R.id.iv_jiahao, R.id.fl_num2, R.id.iv_jiahao, R.id.fl_num3, R.id.iv_jiahao, R.id.fl_num4);
        // Each merge leaves its result in the later slot, so after three merges the last value
        // sits in the fourth number.
        assertEquals("11", text(game, R.id.tv_num4));
        assertTrue(shown(game, R.id.fl_error_des));

        // undo the last step (3 is selected again), then 3×8
        taps(game, R.id.iv_chexiao, R.id.iv_chenghao, R.id.fl_num4);
        // Solving resets the stored load level to 0; after next is tapped it reads above 1.
        assertTrue(!shown(game, R.id.fl_error_des) && "24".equals(text(game, R.id.tv_num4)));
        assertTrue(shown(game, R.id.ll_pass_level_page));
        assertEquals(0, sp.get24DianLoadLevel());

        TestApp.tap(game, R.id.fl_passlevel_next_btn);
        TestServer.waitFor(() -> "2".equals(text(game, R.id.tv_level)));
        assertTrue(sp.get24DianLoadLevel() > 1);
        assertTrue(!shown(game, R.id.ll_pass_level_page) && !shown(game, R.id.fl_tishi));
    }

    @Test
    public void spentHintsWaitForVip() {
        // four free hints a day (tl_num 3 + tl_num_zs 1): one on each visit to the unsolved level
        for (int i = 0; i < 4; i++) {
            // Each pass opens a fresh screen at level 1, spends one hint and leaves by back, so
            // the four passes use up the day's free hints.
            TuoZhan24DianActivity game = open24DianAtLevel1();
            TestApp.tap(game, R.id.iv_tishi);
            assertTrue(shown(game, R.id.fl_tishi));
            TestApp.tap(game, R.id.iv_back);
        }
        TuoZhan24DianActivity game = open24DianAtLevel1();
        TestApp.tap(game, R.id.iv_tishi);
        // On the fifth visit the hint panel stays closed and the out-of-hints float opens instead;
        // after VIP arrives from the server the hint panel opens with no further tap.
        assertTrue(!shown(game, R.id.fl_tishi) && shown(game, R.id.fl_float));
        assertEquals("免费提示次数已用完", text(game.findViewById(R.id.fl_float), R.id.tv_title));
        TestApp.tap(game, R.id.fl_czvip);
        TestApp.vipFromServer(game, server);
        assertTrue(shown(game, R.id.fl_tishi));
    }

    @Test
    public void linkARightTripleByDrag() {
        // 乘法连一连 is VIP-locked in gameserver.json: a VIP from the top VIP button goes straight in
        TestApp.tap(index, R.id.iv_czvip);
        TestApp.vipFromServer(index, server);
        TestApp.tap(index, R.id.fl_tuozhan_cflyl);
        TuoZhanCflylActivity game = TestApp.follow(index, TuoZhanCflylActivity.class);
        // The guide shows on the first entry, and the shown flag is already stored while it is
        // open.
        assertTrue(shown(game, R.id.fl_guide));
        assertTrue(sp.getHasShowCflylGuid());
        TestApp.tap(game, R.id.iv_close_guid);
        assertFalse(shown(game, R.id.fl_guide));

        ViewGroup grid = game.findViewById(R.id.view_cflyl).findViewById(R.id.fl_grid_container);
        int[] path = rightTriple(grid);
        Context ctx = game;
        // `t` is the pitch between cell origins in pixels: 40 dp plus 2 dp, each converted by
        // dp2px and then fitted to the screen by getFitScreenSizePx2Px.
        int t = ScreenUtils.getFitScreenSizePx2Px(ctx, ScreenUtils.dp2px(ctx, 40))
                + ScreenUtils.getFitScreenSizePx2Px(ctx, ScreenUtils.dp2px(ctx, 2));
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Four events: down on the first cell, moves onto the second and third, and up on the
        // third, since `Math.min(i, 2)` repeats the last cell; cell 14 lands at column 1, row 1,
        // so at (1.5t, 1.5t).
        for (int i = 0; i < actions.length; i++) {
            int cell = path[Math.min(i, 2)];
            long now = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], cell % 13 * t + t / 2f, cell / 13 * t + t / 2f, 0));
        }
        TestApp.idle(0);
        // One right triple counts as one of the round's ten.
        assertEquals("1", text(game, R.id.tv_right_cnt));
        assertEquals("/10", text(game, R.id.tv_total_cnt));

        TestApp.tap(game, R.id.iv_show_guid);
        assertTrue(shown(game, R.id.fl_guide));
        String time = text(game, R.id.tv_game_time);
        // Three seconds pass with the guide open, and the clock text must not change.
        TestApp.idle(3000);
        assertEquals("the clock pauses under the guide", time, text(game, R.id.tv_game_time));
    }

    /** Cells (row-major, 13 a row) of a connected path of three numbers where one is the product of the other two. */
    private static int[] rightTriple(ViewGroup grid) {
        // The four orthogonal steps: right, left, down, up.
        int[][] steps = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
        // 65 cells are 5 rows of 13, the same bounds that `next` enforces.
        for (int a = 0; a < 65; a++) {
            for (int[] s1 : steps) {
                int b = next(a, s1);
                for (int[] s2 : steps) {
                    // `b` is -1 when the first step leaves the board, and `c == a` rejects
                    // stepping straight back to the start.
                    int c = b < 0 ? -1 : next(b, s2);
                    if (c < 0 || c == a) continue;
                    int x = num(grid, a), y = num(grid, b), z = num(grid, c);
                    // The product may sit in any of the three cells, so 3, 12, 4 along the path
                    // also counts.
                    if (x * y == z || x * z == y || y * z == x) return new int[]{a, b, c};
                }
            }
        }
        throw new AssertionError("no right triple on the board");
    }

    private static int next(int cell, int[] step) {
        int row = cell / 13 + step[0], col = cell % 13 + step[1];
        // Bounds are checked on row and column separately, so cell 12 stepped right gives column
        // 13 and returns -1 instead of wrapping to cell 13.
        return row < 0 || row > 4 || col < 0 || col > 12 ? -1 : row * 13 + col;
    }

    private static int num(ViewGroup grid, int cell) {
        // The grid's children are taken in row-major order, the same numbering `next` uses.
        return Integer.parseInt(((TextView) grid.getChildAt(cell)).getText().toString());
    }
}
