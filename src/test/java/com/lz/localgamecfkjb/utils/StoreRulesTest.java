/*
 * Checks under Robolectric how level counts, wrong-question rows and startup settings are stored
 * for the current user. Each test starts from TestServer.resetApp and user id 1001. The tests then
 * steer the code by writing preferences directly: a past start date forces the daily reset, and a
 * different user id shows that rows and counts are read per user.
 */
package com.lz.localgamecfkjb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.db.DbService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** What the level screens and the wrong-question book keep: LevelUtil in prefs, DbService in SQLite; LocalGameUtil's start. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    private Application app;
    private SharedPreferencesUtil sp;

    /**
     * resetApp runs first so preferences and database rows from an earlier test cannot leak into
     * this one.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.resetApp();
        app = RuntimeEnvironment.getApplication();
        sp = SharedPreferencesUtil.getInstance(app);
        sp.setUserid("1001");
    }

    @Test
    public void levelResetsOnANewDayAndARepeatedAnswerCountsOnce() {
        LevelUtil.setLevel(app, "cflx", 7);
        assertEquals(7, LevelUtil.getLevel(app, "cflx"));
        // A start date in the past makes the stored level count as an earlier day's, so getLevel
        // is expected to give 0 and to clear the stored game level as well.
        sp.putString("startLxTimeKey_cflx", "2000-01-01");
        assertEquals(0, LevelUtil.getLevel(app, "cflx"));
        assertEquals(0, sp.getGameLevel("cflx"));
        LevelUtil.setLevel(app, "cflx", 3);
        assertEquals(3, LevelUtil.getLevel(app, "cflx"));

        // canAddLevelCnt should refuse only a question repeated straight after itself in the same
        // type: {3x7} twice gives false, but {3x7} again after {4x6}, or under fjlx, is accepted.
        assertTrue(LevelUtil.canAddLevelCnt(app, "cflx", "{3x7}"));
        assertFalse(LevelUtil.canAddLevelCnt(app, "cflx", "{3x7}"));
        assertTrue(LevelUtil.canAddLevelCnt(app, "fjlx", "{3x7}"));
        assertTrue(LevelUtil.canAddLevelCnt(app, "cflx", "{4x6}"));
        assertTrue(LevelUtil.canAddLevelCnt(app, "cflx", "{3x7}"));
        // An empty question and a null context are both expected to give false rather than throw.
        assertFalse(LevelUtil.canAddLevelCnt(app, "cflx", ""));
        assertFalse(LevelUtil.canAddLevelCnt(null, "cflx", "{4x6}"));
    }

    @Test
    public void wrongBookKeepsOneRowPerQuestionAndUserAndCountsAnswers() {
        DbService db = DbService.getInstance(app);
        TiMuBean q = new TiMuBean();
        q.setNum1(3);
        q.setNum2(7);
        q.setResult(21);
        q.setKoujue("三七二十一");
        q.setTmType("cflx");
        q.setGrx(Arrays.asList(21, 28, 14, 24));
        // insertCtb is expected to return 1 for a new row and -1 for a question already stored for
        // this type and user; the same question under cfzc is a separate row.
        assertEquals(1, db.insertCtb("cflx", q));
        assertEquals(-1, db.insertCtb("cflx", q));
        assertEquals(1, db.insertCtb("cfzc", q));
        // Two answers raise queryTotalCnt to 2 while the question stays a single row.
        db.updataCount("cflx");
        db.updataCount("cflx");
        List<TiMuBean> rows = db.queryCtList("cflx");
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(3, 7, 21), Arrays.asList(rows.get(0).getNum1(), rows.get(0).getNum2(), rows.get(0).getResult()));
        assertEquals(q.getGrx(), rows.get(0).getGrx());
        assertEquals(2, db.queryTotalCnt("cflx"));

        // Counts are read for the user id in preferences at call time, so user 1002 sees none of
        // 1001's rows.
        sp.setUserid("1002");
        assertEquals(0, db.queryCtbCnt("cflx"));
        assertEquals(0, db.queryTotalCnt("cflx"));
        sp.setUserid("1001");
        db.removeCtb("cflx", q);
        assertEquals(0, db.queryCtbCnt("cflx"));
        assertEquals(1, db.queryCtbCnt("cfzc"));
    }

    @Test
    public void startupInitNeedsTheApplication() {
        // appName is blanked first so the null-application call can be seen to store nothing.
        sp.setAppName("");
        LocalGameUtil.init(null, "id", "secret", 0L, "channel", "乘法口诀表", "公司");
        assertEquals("", sp.getAppName());
        LocalGameUtil.init(app, "id", "secret", 0L, "channel", "乘法口诀表", "公司");
        assertEquals("乘法口诀表", sp.getAppName());
        assertEquals("公司", sp.getAppCompany());
    }
}
