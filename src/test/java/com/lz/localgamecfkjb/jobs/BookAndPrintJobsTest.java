package com.lz.localgamecfkjb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.CtExciseActivity;
import com.lz.localgamecfkjb.activity.CtbActivity;
import com.lz.localgamecfkjb.activity.CzVipActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.PrintActivity;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.utils.db.DbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import server.GameServer;

/** Jobs 34-36: the wrong-question book, redoing its questions, and the printable worksheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class BookAndPrintJobsTest {
    private GameServer server;
    private SharedPreferencesUtil sp;
    private IndexActivity index;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The lifecycle library hooks only the first test's application; each test has a new one.
        Field hooked = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        hooked.setAccessible(true);
        ((AtomicBoolean) hooked.get(null)).set(false);
        TestServer.signIn(server);
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        index = TestApp.startToTabs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void floatTap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.fl_float).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two multiplication questions answered wrong in 乘法练习, as its screen stores them. */
    private DbService twoWrongCflx() {
        DbService db = DbService.getInstance(index);
        TiMuBean first = TiMuUtil.getInstance().getCflxTiMu(null);
        db.insertCtb("cflx", first);
        db.insertCtb("cflx", TiMuUtil.getInstance().getCflxTiMu(first));
        db.updataCount("cflx");
        return db;
    }

    private CtbActivity openBookAsVip() {
        TestApp.tap(index, R.id.fl_ctb);
        floatTap(index, R.id.fl_czvip);
        CzVipActivity vip = TestApp.follow(index, CzVipActivity.class);
        vip.finish();
        shadowOf(index).receiveResult(vip.getIntent(), shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        assertNull("a refused purchase opens no book", shadowOf(index).getNextStartedActivity());
        floatTap(index, R.id.iv_close);

        sp.setIsVip(true);
        TestApp.tap(index, R.id.fl_ctb);
        return TestApp.follow(index, CtbActivity.class);
    }

    @Test
    public void job34_openTheWrongQuestionBook() {
        twoWrongCflx();
        CtbActivity book = openBookAsVip();
        RecyclerView rows = book.findViewById(R.id.recycler_ctb);
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("乘法练习", text(rows.getChildAt(0), R.id.tv_mtype_name));
        assertEquals("2", text(rows.getChildAt(0), R.id.tv_error_cnt));
        assertEquals("2", text(rows.getChildAt(0), R.id.tv_total_cnt));
        assertTrue(!shown(book, R.id.tv_no_ct_des));
    }

    @Test
    public void job35_redoTheWrongQuestionsOfOneType() {
        DbService db = twoWrongCflx();
        CtbActivity book = openBookAsVip();
        RecyclerView rows = book.findViewById(R.id.recycler_ctb);
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
        CtExciseActivity redo = TestApp.follow(book, CtExciseActivity.class);
        TestServer.waitFor(() -> shown(redo, R.id.view_cflx));
        assertTrue(shown(redo, R.id.ll_lx_title) && "1".equals(text(redo.getWindow().getDecorView(), R.id.tv_lx_cnt)));

        answer(redo, false);
        assertEquals("a wrong answer keeps the number", "1", text(redo.getWindow().getDecorView(), R.id.tv_lx_cnt));
        assertEquals(2, db.queryCtbCnt("cflx"));
        answer(redo, true);
        assertEquals("2", text(redo.getWindow().getDecorView(), R.id.tv_lx_cnt));
        answer(redo, true);
        TestServer.waitFor(() -> db.queryCtbCnt("cflx") == 0);
        assertEquals("2", text(redo.findViewById(R.id.fl_float), R.id.tv_total_cnt));
        floatTap(redo, R.id.fl_know);
        assertTrue(redo.isFinishing());
    }

    /** Taps the option of the shown 乘法练习 question that is (or is not) its product, then waits out the 1200 ms. */
    private static void answer(Activity redo, boolean right) {
        View view = redo.findViewById(R.id.view_cflx);
        int product = Integer.parseInt(text(view, R.id.tv_question_num1)) * Integer.parseInt(text(view, R.id.tv_question_num2));
        for (int id : new int[]{R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4}) {
            if ((Integer.parseInt(text(view, id)) == product) == right) {
                view.findViewById(id).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @Test
    public void job36_printOrShareAWorksheetPdf() {
        TestApp.tap(index, R.id.iv_print);
        floatTap(index, R.id.tv_rumen);
        PrintActivity print = TestApp.follow(index, PrintActivity.class);
        assertEquals("九九乘法表练习   10题", text(print.findViewById(R.id.ll_print_container), R.id.tv_title_mtype));
        assertTrue(shown(print, R.id.iv_print_free_icon) && !shown(print, R.id.iv_print_vip_icon));

        TestApp.tap(print, R.id.fl_select_cnt);
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < pop.getChildCount(); i++) {
            if ("100".equals(((TextView) pop.getChildAt(i)).getText().toString())) pop.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = print.findViewById(R.id.ll_print_container);
        assertEquals(4, pages.getChildCount());
        assertEquals("100", text(print.getWindow().getDecorView(), R.id.tv_print_cnt));
        assertEquals("乘法表", text(pages.getChildAt(1), R.id.tv_title));
        assertEquals("参考答案", text(pages.getChildAt(2), R.id.tv_title));
        assertEquals("3/4", text(pages.getChildAt(2), R.id.tv_page_num));
        assertEquals("九九乘法表练习   100题", text(pages.getChildAt(3), R.id.tv_title_mtype));

        File pdf = new File(print.getFilesDir(), "cfkjb_print.pdf");
        TestApp.tap(print, R.id.ll_print);
        TestServer.waitFor(pdf::exists);
        System.out.println("PDF " + pdf.length());
    }
}
