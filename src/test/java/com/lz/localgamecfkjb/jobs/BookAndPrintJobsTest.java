/*
 * Exercises the wrong-question book, redoing its questions, and the print page, each test starting
 * from a signed-in launch to the five tabs. playCflxThenOpenTheBook answers multiplication
 * practice wrong twice, then opens the VIP-only book after the server holds VIP. The book tests
 * read its rows and DbService counts. The print tests swap PrintManager and PdfDocument for
 * shadows. PrintSpy keeps the last job's adapter, PdfStandIn writes a minimal PDF whose page count
 * can be checked, and spool drives the adapter's onWrite as the print framework does.
 */
package com.lz.localgamecfkjb.jobs;

import static com.lz.localgamecfkjb.TestApp.answer;
import static com.lz.localgamecfkjb.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.CflxActivity;
import com.lz.localgamecfkjb.activity.CtExciseActivity;
import com.lz.localgamecfkjb.activity.CtbActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.PrintActivity;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.db.DbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.GameServer;

/** The wrong-question book, redoing its questions, and the printable worksheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class BookAndPrintJobsTest {
    private GameServer server;
    private SharedPreferencesUtil sp;
    /**
     * IndexActivity once sign-in is done and the five tabs exist; each test starts from it.
     */
    private IndexActivity index;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Stores a registered id and token before the launch, so the launch auto-logs in instead
        // of registering.
        TestServer.signIn(server);
        sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        index = TestApp.startToTabs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks only the view's own visibility; a parent may still hide it.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * 乘法练习 from the 入门 tab: two questions each answered wrong and then right; then the book,
     * VIP-only, opens once the VIP page has read a VIP from the server.
     */
    private CtbActivity playCflxThenOpenTheBook() {
        // Page 1 of the pager holds the practice entry tapped next.
        TestApp.tabs(index).setCurrentItem(1);
        TestApp.tap(index, R.id.ll_cflx);
        CflxActivity cflx = TestApp.follow(index, CflxActivity.class);
        // Wrong, then right, for each of two questions: the two wrong answers are what the book
        // later counts as 2.
        for (boolean right : new boolean[]{false, true, false, true}) answer(cflx, right);
        TestApp.tap(cflx, R.id.iv_back);
        TestApp.tap(index, R.id.fl_ctb);
        // After the book tap the VIP entry is tapped. vipFromServer has the server hold VIP before
        // the VIP page is left, and the book screen follows from the result.
        TestApp.tap(index, R.id.fl_czvip);
        TestApp.vipFromServer(index, server);
        return TestApp.follow(index, CtbActivity.class);
    }

    @Test
    public void wrongAnswersInPracticeFillTheWrongQuestionBook() {
        CtbActivity book = playCflxThenOpenTheBook();
        RecyclerView rows = book.findViewById(R.id.recycler_ctb);
        // The rows are bound after the database read, so the test waits for the single row.
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("乘法练习", text(rows.getChildAt(0), R.id.tv_mtype_name));
        // One row per practice type holds both wrong answers.
        assertEquals("2", text(rows.getChildAt(0), R.id.tv_error_cnt));
        assertFalse(shown(book, R.id.tv_no_ct_des));
    }

    @Test
    public void redoTheWrongQuestionsOfOneType() {
        CtbActivity book = playCflxThenOpenTheBook();
        DbService db = DbService.getInstance(book);
        RecyclerView rows = book.findViewById(R.id.recycler_ctb);
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        // Tapping the row starts the redo page for that type.
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
        CtExciseActivity redo = TestApp.follow(book, CtExciseActivity.class);
        TestServer.waitFor(() -> shown(redo, R.id.view_cflx));
        assertTrue(shown(redo, R.id.ll_lx_title) && "1".equals(text(redo, R.id.tv_lx_cnt)));

        // A wrong answer leaves both database entries and keeps the counter at 1.
        answer(redo, false);
        assertEquals("a wrong answer keeps the number", "1", text(redo, R.id.tv_lx_cnt));
        assertEquals(2, db.queryCtbCnt("cflx"));
        answer(redo, true);
        assertEquals("2", text(redo, R.id.tv_lx_cnt));
        // The second right answer clears the last entry. The float then reports 2 questions done,
        // and tapping fl_know closes the page.
        answer(redo, true);
        TestServer.waitFor(() -> db.queryCtbCnt("cflx") == 0);
        assertEquals("2", text(redo.findViewById(R.id.fl_float), R.id.tv_total_cnt));
        TestApp.tap(redo, R.id.fl_know);
        assertTrue(redo.isFinishing());

        // opened without a type, the page has nothing to redo and closes
        assertTrue(Robolectric.buildActivity(CtExciseActivity.class).setup().get().isFinishing());
    }

    @Test
    @Config(shadows = {BookAndPrintJobsTest.PrintSpy.class, BookAndPrintJobsTest.PdfStandIn.class})
    public void printOrShareAWorksheetPdf() throws Exception {
        // Cleared so that the waits below see only the job this tap starts.
        PrintSpy.adapter = null;
        TestApp.tap(index, R.id.iv_print);
        TestApp.tap(index, R.id.tv_rumen);
        PrintActivity print = TestApp.follow(index, PrintActivity.class);
        assertEquals("九九乘法表练习   10题", text(print.findViewById(R.id.ll_print_container), R.id.tv_title_mtype));
        // A fresh user still has free prints, so the free icon shows and the VIP icon does not.
        assertTrue(shown(print, R.id.iv_print_free_icon) && !shown(print, R.id.iv_print_vip_icon));

        // print tapped at 10 questions, then 100 chosen while the file is still being written:
        // the PDF holds the two pages of the tap
        File pdf = new File(print.getFilesDir(), "cfkjb_print.pdf");
        // Holds a pool task open until countDown below, so the print work queued by the tap meets
        // a busy pool while the count is changed to 100.
        CountDownLatch poolBusy = new CountDownLatch(1);
        ThreadPoolUtils.execute(() -> {
            try {
                poolBusy.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        TestApp.tap(print, R.id.ll_print);
        TestApp.tap(print, R.id.fl_select_cnt);
        // The count choice is a popup window, whose options are TextViews matched by their text.
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < pop.getChildCount(); i++) {
            if ("100".equals(((TextView) pop.getChildAt(i)).getText().toString())) pop.getChildAt(i).performClick();
        }
        TestApp.idle(0);
        poolBusy.countDown();
        // The adapter reaches PrintManager only after the PDF has been written.
        TestServer.waitFor(() -> PrintSpy.adapter != null);
        // PdfStandIn writes the page total as /Count, so 2 means the file holds the 10-question
        // sheet as it was at the tap.
        assertTrue(new String(read(pdf), StandardCharsets.ISO_8859_1).contains("/Count 2"));
        PrintSpy.adapter = null;
        ViewGroup pages = print.findViewById(R.id.ll_print_container);
        // At 100 questions the container holds four pages, and its third child is the answer page
        // numbered 3/4.
        assertEquals(4, pages.getChildCount());
        assertEquals("100", text(print, R.id.tv_print_cnt));
        assertEquals("乘法表", text(pages.getChildAt(1), R.id.tv_title));
        assertEquals("参考答案", text(pages.getChildAt(2), R.id.tv_title));
        assertEquals("3/4", text(pages.getChildAt(2), R.id.tv_page_num));
        assertEquals("九九乘法表练习   100题", text(pages.getChildAt(3), R.id.tv_title_mtype));

        TestApp.tap(print, R.id.ll_print);
        TestServer.waitFor(() -> PrintSpy.adapter != null);
        assertTrue(PrintSpy.jobName.startsWith("cfkjb_print"));
        assertEquals(PrintAttributes.MediaSize.ISO_A4, PrintSpy.attributes.getMediaSize());
        assertTrue(new String(read(pdf), StandardCharsets.ISO_8859_1).contains("/Count 4"));
        // This print spent the page's one free print, and a stats request reached the server.
        assertEquals("one free print per page", 1, sp.getSpendNewPersonTiLiCnt("tl_free_print"));
        assertTrue(server.requests.contains("/webservice/game/tongji.ashx"));
        // the print framework then takes the whole file from MoPrintPdfAdapter
        File spooled = new File(print.getCacheDir(), "spooled.pdf");
        // Spooling all pages must report ALL_PAGES back and copy the job's file byte for byte.
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, (PageRange[]) spool(spooled));
        assertArrayEquals(read(pdf), read(spooled));
        // a file that is gone by then fails the job instead of leaving it waiting
        assertTrue(pdf.delete());
        Object failed = spool(spooled);
        // The failure message names the missing file.
        assertTrue("" + failed, failed instanceof String && ((String) failed).contains("cfkjb_print.pdf"));

        TestApp.tap(print, R.id.ll_share);
        // Sharing first checks that the package com.tencent.mm is installed and toasts when it is
        // not.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        ShadowPackageManager pm = shadowOf(print.getPackageManager());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        pm.installPackage(wechat);
        TestApp.tap(print, R.id.ll_share);
        // With the package installed but no activity taking PDF sends, the share finds no target
        // and toasts.
        TestServer.waitFor(() -> "没有可以处理该pdf文件的应用".equals(ShadowToast.getTextOfLatestToast()));
        ComponentName sendTo = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_SEND, "application/pdf");
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering an ACTION_SEND activity for application/pdf lets the third tap start a
        // share.
        pm.addActivityIfNotPresent(sendTo);
        pm.addIntentFilterForActivity(sendTo, pdfs);
        TestApp.tap(print, R.id.ll_share);
        TestServer.waitFor(() -> shadowOf(print).peekNextStartedActivity() != null);
        Intent share = shadowOf(print).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        // The file goes out as a FileProvider content URI under files/, not as a file path.
        assertEquals("content://com.lz.localgamecfkjb.fileprovider/files/cfkjb_print.pdf",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Sharing spends no free print, so the count is still 1.
        assertEquals(1, sp.getSpendNewPersonTiLiCnt("tl_free_print"));
    }

    @Test
    @Config(shadows = {BookAndPrintJobsTest.PrintSpy.class, BookAndPrintJobsTest.PdfStandIn.class})
    public void spentFreePrintsLeaveOnlyTheVipWay() {
        // two free prints a day (tl_num 1 + tl_num_zs 1), one a visit to the print page
        for (int i = 0; i < 2; i++) {
            PrintSpy.adapter = null;
            TestApp.tap(index, R.id.iv_print);
            TestApp.tap(index, R.id.tv_rumen);
            // Each visit prints once and spends one free print.
            TestApp.tap(TestApp.follow(index, PrintActivity.class), R.id.ll_print);
            TestServer.waitFor(() -> PrintSpy.adapter != null);
        }
        PrintSpy.adapter = null;
        TestApp.tap(index, R.id.iv_print);
        // A third visit, to the advanced sheet, finds no free prints left, so only the VIP icons
        // show.
        TestApp.tap(index, R.id.tv_gaojie);
        PrintActivity print = TestApp.follow(index, PrintActivity.class);
        assertTrue(shown(print, R.id.iv_print_vip_icon) && shown(print, R.id.iv_share_vip_icon));
        assertFalse(shown(print, R.id.iv_print_free_icon));
        TestApp.tap(print, R.id.ll_print);
        // Without free prints the print tap opens the VIP page. Once the server holds VIP and the
        // page is left, the print goes through.
        TestApp.vipFromServer(print, server);
        TestServer.waitFor(() -> PrintSpy.adapter != null);
    }

    /** The print framework takes the job's file from its adapter into `to`: the pages written, or the failure's message. */
    private static Object spool(File to) throws IOException {
        // Holds what the callback reported; it stays null if neither callback ran before onWrite
        // returned.
        Object[] result = new Object[1];
        // Create and write-only; closing the descriptor when the try block ends completes the
        // spooled file.
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(to, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            PrintSpy.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            result[0] = pages;
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            result[0] = "" + error;
                        }
                    });
        }
        return result[0];
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Robolectric has no PrintManager shadow (the print service is absent): records the job instead. */
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * The last job's name, adapter and attributes. Tests null the adapter before a tap and
         * wait until it is set again.
         */
        static volatile String jobName;
        static volatile PrintDocumentAdapter adapter;
        static volatile PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
            jobName = name;
            attributes = printAttributes;
            adapter = documentAdapter;
            // No PrintJob exists in this setting, so the app gets null back.
            return null;
        }
    }

    /**
     * Robolectric runs PdfDocument without its native part (every document is "closed"): pages are
     * drawn on bitmaps and written as a small PDF of blank pages of those sizes.
     */
    @Implements(PdfDocument.class)
    public static class PdfStandIn {
        /**
         * Every started page in order; writeTo emits one PDF page for each entry.
         */
        private final List<PdfDocument.PageInfo> pages = new ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            pages.add(info);
            // A bitmap canvas of the page's size gives the app's drawing a real surface.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            // PdfDocument.Page has no public constructor, so reflection builds one around this
            // canvas.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, canvas),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * Nothing to finish, since startPage keeps no native state.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            List<String> objects = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            // Object 1 is the catalog. Object 2, the page tree, is filled in after the loop, once
            // the list of kids is known.
            objects.add("<</Type/Catalog/Pages 2 0 R>>");
            objects.add("");
            for (PdfDocument.PageInfo page : pages) {
                // Page objects start at number 3: with two pages, kids reads "3 0 R 4 0 R " and
                // Count is 2.
                kids.append(objects.size() + 1).append(" 0 R ");
                objects.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + page.getPageWidth() + " " + page.getPageHeight() + "]>>");
            }
            objects.set(1, "<</Type/Pages/Kids[" + kids + "]/Count " + pages.size() + ">>");
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            // Entry 0 is the head of the free list, and each object adds one 20-byte entry.
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objects.size(); i++) {
                // The offset is taken before the object is appended, so it points at the object's
                // first byte.
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj ").append(objects.get(i)).append(" endobj\n");
            }
            // startxref is the offset of the xref table. ISO-8859-1 maps each char to one byte, so
            // these char offsets are also byte offsets.
            pdf.append(xref).append("trailer <</Size ").append(objects.size() + 1).append("/Root 1 0 R>>\nstartxref\n")
                    .append(pdf.indexOf("xref")).append("\n%%EOF\n");
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
