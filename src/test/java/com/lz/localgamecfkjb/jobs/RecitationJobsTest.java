/*
 * Robolectric tests for the recitation tab, its setting, recitation, practice, test and result
 * screens, the whole-table recitation screen, and the BsUtil group state behind them. Each test
 * starts its own game server in setUp, seeds BsUtil or SharedPreferencesUtil state, reaches the
 * tabs through TestApp, then taps views and checks texts, started intents and the stored state.
 * kjbsPage and waitCanJoin find the FragmentKjbs among the index screen's fragments, and
 * waitCanJoin polls its can_join answer from the server before any tap that depends on it.
 * cfkjbPosts counts the server's requests to one endpoint, and reveal waits for the answer button
 * before tapping it.
 */
package com.lz.localgamecfkjb.jobs;

import static com.lz.localgamecfkjb.TestApp.answer;
import static com.lz.localgamecfkjb.TestApp.idle;
import static com.lz.localgamecfkjb.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.TestApp;
import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.activity.BsResultActivity;
import com.lz.localgamecfkjb.activity.CfBsCsActivity;
import com.lz.localgamecfkjb.activity.CfBsLxActivity;
import com.lz.localgamecfkjb.activity.CfkjBsNewActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.KjBs.CfkjBsActivity;
import com.lz.localgamecfkjb.activity.KjBs.CfkjBsFinishView;
import com.lz.localgamecfkjb.activity.KjBs.CfkjBsNoTiliView;
import com.lz.localgamecfkjb.activity.KjBs.CfkjBsSelectView;
import com.lz.localgamecfkjb.activity.KjBs.KjBsManager;
import com.lz.localgamecfkjb.activity.KjbsSettingActivity;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.fragment.FragmentKjbs;
import com.lz.localgamecfkjb.utils.BsUtil;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.GameServer;

/**
 * Tab 背诵 (group progress, range choice, recitation, practice, test, results), the whole-table
 * recitation screen, and the BsUtil rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class RecitationJobsTest {
    /**
     * A new server per test, stopped in stop(), so the request log counted by cfkjbPosts holds
     * only this test's requests.
     */
    private GameServer server;
    private Context app;
    /**
     * Set by TestServer.signIn and passed back to the server by setPaidVip to make this user a
     * paying VIP.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void tabShowsTheCurrentGroupsProgress() throws Exception {
        // Group 6 with 5 items recited and status 3: the page shows 5 recited of 11 and offers
        // practice as the next step.
        uid = TestServer.signIn(server);
        BsUtil.changeCurrentGroupId(app, 6);
        BsUtil.setMaxGroupBsIndex(app, 6, 5);
        BsUtil.setCurrentGroupStatus(app, 3);
        IndexActivity index = TestApp.startToTabs();
        View page = kjbsPage(index);
        // The page is read only after the server's can_join answer ("0" for a user who is not VIP)
        // has reached the fragment.
        waitCanJoin(index, "0");

        assertEquals("横背", text(page, R.id.tv_bs_mode));
        assertEquals("5", text(page, R.id.tv_yibei));
        assertEquals("共11个", text(page, R.id.tv_total_cnt));
        // 5 recited of 11 gives 5 × 100 / 11 = 45.
        assertEquals(45, ((ProgressBar) page.findViewById(R.id.progress)).getProgress());
        assertEquals("1x5 ~ 6x6", text(page, R.id.tv_bs_area));
        assertEquals("去练习", text(page, R.id.tv_bs_mid_btn));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_left_chongbei).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_right_next_group).getVisibility());
        assertEquals(Color.parseColor("#aae1c5"), ((TextView) page.findViewById(R.id.tv_lx)).getCurrentTextColor());
        assertEquals(Color.parseColor("#63b9d0"), ((TextView) page.findViewById(R.id.tv_cs)).getCurrentTextColor());
    }

    @Test
    public void settingScreenChangesTheRecitationRange() {
        uid = TestServer.signIn(server);
        IndexActivity index = TestApp.startToTabs();
        TestApp.tap(index, R.id.ll_jhpz);
        KjbsSettingActivity setting = TestApp.follow(index, KjbsSettingActivity.class);
        // The setting screen opens with 17 items counted, the size that resultsForAllEightGroups
        // also shows for group 1.
        assertEquals("确认选择 (17个)", text(setting, R.id.tv_btn));

        // Switching to horizontal recitation changes the count to 10, and picking group 7 then
        // gives 15; confirming a new group stores it, toasts and closes the screen.
        TestApp.tap(setting, R.id.view_select_hengbei);
        assertEquals("确认选择 (10个)", text(setting, R.id.tv_btn));
        TestApp.tap(setting, R.id.iv_pic_group7);
        assertEquals("确认选择 (15个)", text(setting, R.id.tv_btn));
        TestApp.tap(setting, R.id.fl_confirm);
        assertEquals("背诵范围修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        assertEquals(7, BsUtil.getCurrentGroupId(app));

        // back on the tab (shown again), the page reads the new group
        TestApp.tabs(index).setCurrentItem(1);
        TestApp.tabs(index).setCurrentItem(0);
        idle(0);
        View page = kjbsPage(index);
        assertEquals("横背", text(page, R.id.tv_bs_mode));
        assertEquals("共15个", text(page, R.id.tv_total_cnt));
        assertEquals(5, ((ProgressBar) page.findViewById(R.id.progress)).getProgress());
        assertEquals("开始背诵", text(page, R.id.tv_bs_mid_btn));

        // confirming an unchanged group: no toast
        int toasts = ShadowToast.shownToastCount();
        TestApp.tap(index, R.id.fl_bs_area);
        setting = TestApp.follow(index, KjbsSettingActivity.class);
        TestApp.tap(setting, R.id.fl_confirm);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(7, BsUtil.getCurrentGroupId(app));
    }

    @Test
    public void reciteBehindCanJoinThroughTheVipFloat() {
        uid = TestServer.signIn(server);
        // Group 1 with 15 items done and status 2 (in progress): the middle button reads 继续背诵 and
        // the recitation opens at item 16, the stored 0-based index plus one.
        BsUtil.setCurrentGroupBsIndex(app, 15);
        BsUtil.setMaxGroupBsIndex(app, 1, 15);
        BsUtil.setCurrentGroupStatus(app, 2);
        IndexActivity index = TestApp.startToTabs();
        waitCanJoin(index, "0");
        assertEquals("继续背诵", text(kjbsPage(index), R.id.tv_bs_mid_btn));

        // not VIP: the server says can_join 0, the tap opens the VIP float instead
        TestApp.tap(index, R.id.fl_bs_mid_btn);
        assertNull(shadowOf(index).peekNextStartedActivity());
        assertEquals("免费背诵体验已结束", text(index.getmFrameFloat(), R.id.tv_title));
        TestApp.tap(index, R.id.fl_czvip);
        // VIP from the server through the page (WeChat login there); the deferred tap then opens the recitation
        int posts = cfkjbPosts();
        TestApp.vipFromServer(index, server);
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
        TestServer.waitFor(() -> cfkjbPosts() > posts); // updateKjbsStart
        CfkjBsNewActivity bs = TestApp.follow(index, CfkjBsNewActivity.class);
        View root = bs.getWindow().getDecorView();
        assertEquals("16", text(root, R.id.tv_current_cnt));
        assertEquals("/17", text(root, R.id.tv_total_cnt));
        assertEquals("二八十六", text(root, R.id.tv_koujue));

        // btn_result is ignored before it shows; then each reveal stores the progress
        TestApp.tap(bs, R.id.btn_result);
        assertEquals(15, BsUtil.getCurrentGroupBsIndex(app));
        // The reveal on item 16 stores index 16 as both the current index and group 1's maximum;
        // after the 2 s idle the screen has moved on to item 17.
        reveal(bs);
        assertEquals(16, BsUtil.getCurrentGroupBsIndex(app));
        assertEquals(16, BsUtil.getMaxGroupBsIndex(app, 1));
        idle(2000);
        assertEquals("17", text(root, R.id.tv_current_cnt));
        // Revealing the last item sets status 3 (recited), raises the maximum to 17 and fills
        // fl_cfkj_container with one child per item.
        reveal(bs);
        idle(2000);
        assertEquals(3, BsUtil.getCurrentGroupStatus(app));
        assertEquals(17, BsUtil.getMaxGroupBsIndex(app, 1));
        assertEquals("17", text(root, R.id.tv_bs_cnt));
        assertEquals(17, ((ViewGroup) root.findViewById(R.id.fl_cfkj_container)).getChildCount());

        // 重背 from the finish overlay restarts at item 1; from the last item the overlay leads on to practice
        TestApp.tap(bs, R.id.btn_reset);
        assertEquals("1", text(root, R.id.tv_current_cnt));
        assertEquals(1, BsUtil.getCurrentGroupStatus(app));
        assertEquals(0, BsUtil.getCurrentGroupBsIndex(app));
        // A second screen is built from a copy of the intent with index 16, the last of 17 items,
        // so its finish overlay offers the way on to practice.
        CfkjBsNewActivity last = Robolectric.buildActivity(CfkjBsNewActivity.class, new Intent(bs.getIntent()).putExtra("index", 16)).setup().get();
        reveal(last);
        idle(2000);
        TestApp.tap(last, R.id.btn_go_lx);
        Intent lx = shadowOf(last).getNextStartedActivity();
        assertEquals(CfBsLxActivity.class.getName(), lx.getComponent().getClassName());
        // The practice screen receives the whole group of 17 items, and the recitation screen
        // closes.
        assertEquals(17, ((List<?>) lx.getSerializableExtra("items")).size());
        assertTrue(last.isFinishing());
    }

    @Test
    public void restartAndNextGroupButtonsWrapWithinTheirPage() {
        uid = TestServer.signIn(server);
        // As a paying VIP the server answers can_join "1", so each tap below opens a screen
        // directly.
        TestServer.setPaidVip(server, uid, true);
        BsUtil.changeCurrentGroupId(app, 4);
        BsUtil.setCurrentGroupStatus(app, 3);
        IndexActivity index = TestApp.startToTabs();
        waitCanJoin(index, "1");

        // From group 4 the next-group button wraps to group 1, shown by 17 items at index 0 and
        // the stored group id 1.
        TestApp.tap(index, R.id.fl_right_next_group);
        assertRecitation(shadowOf(index).getNextStartedActivity(), 17, 0);
        assertEquals(1, BsUtil.getCurrentGroupId(app));

        // From group 8 with status 5 the middle button wraps to group 5, a 10-item group, and
        // starts it at index 0.
        BsUtil.changeCurrentGroupId(app, 8);
        BsUtil.setCurrentGroupStatus(app, 5);
        TestApp.tap(index, R.id.fl_bs_mid_btn);
        assertRecitation(shadowOf(index).getNextStartedActivity(), 10, 0);
        assertEquals(5, BsUtil.getCurrentGroupId(app));

        // 重背 on a group in progress (status 2, index 4) restarts at index 0 and sets status 1.
        BsUtil.setCurrentGroupStatus(app, 2);
        BsUtil.setCurrentGroupBsIndex(app, 4);
        TestApp.tap(index, R.id.fl_left_chongbei);
        assertRecitation(shadowOf(index).getNextStartedActivity(), 10, 0);
        assertEquals(1, BsUtil.getCurrentGroupStatus(app));
    }

    @Test
    public void practiseTheRecitedGroup() {
        uid = TestServer.signIn(server);
        TestServer.setPaidVip(server, uid, true);
        BsUtil.changeCurrentGroupId(app, 4);
        BsUtil.setCurrentGroupStatus(app, 3);
        // One right item stored in the practice history, so practice opens at level 2 of 6.
        List<TiMuBean> group = TiMuUtil.getInstance().getBsGroupById(4);
        group.get(0).setRight(true);
        BsUtil.setCurrentGroupLxKjHistory(app, group.get(0), new Gson());
        IndexActivity index = TestApp.startToTabs();
        waitCanJoin(index, "1");
        TestApp.tap(index, R.id.fl_bs_mid_btn);
        CfBsLxActivity lx = TestApp.follow(index, CfBsLxActivity.class);
        View root = lx.getWindow().getDecorView();
        assertEquals("/6", text(root, R.id.tv_total_cnt));
        assertEquals("2", text(root, R.id.tv_level));

        // A wrong answer leaves the level at 2; the same item comes up again.
        answer(lx, false);
        assertEquals("2", text(root, R.id.tv_level));
        for (int i = 0; i < 5; i++) {
            answer(lx, true);
        }
        // The five right answers finish levels 2 to 6: status 4, six history entries, 5 right and
        // 1 error, and 5 × 100 / 6 = 83.
        assertEquals(4, BsUtil.getCurrentGroupStatus(app));
        assertEquals(6, BsUtil.getCurrentGroupLxKjHistory(app, new Gson()).size());
        assertEquals("83", text(root, R.id.tv_rate));
        assertEquals("5", text(root, R.id.tv_right_cnt));
        assertEquals("1", text(root, R.id.tv_error_cnt));
        // Going on to the test passes all 6 items and closes the practice screen.
        TestApp.tap(lx, R.id.fl_go_ceshi);
        Intent cs = shadowOf(lx).getNextStartedActivity();
        assertEquals(CfBsCsActivity.class.getName(), cs.getComponent().getClassName());
        assertEquals(6, ((List<?>) cs.getSerializableExtra("items")).size());
        assertTrue(lx.isFinishing());
    }

    @Test
    public void testTheGroupOneTryEach() {
        uid = TestServer.signIn(server);
        TestServer.setPaidVip(server, uid, true);
        BsUtil.changeCurrentGroupId(app, 4);
        BsUtil.setCurrentGroupStatus(app, 4);
        // One item stored as answered right in the test history, so the test opens at level 2 with
        // 1 right and 0 errors.
        TiMuBean done = TiMuUtil.getInstance().getBsGroupById(4).get(0);
        done.setRight(true);
        done.setClickOptionNum(done.getResult());
        BsUtil.setCurrentGroupCsKjHistory(app, done, new Gson());
        IndexActivity index = TestApp.startToTabs();
        waitCanJoin(index, "1");
        assertEquals("去测试", text(kjbsPage(index), R.id.tv_bs_mid_btn));
        TestApp.tap(index, R.id.fl_bs_mid_btn);
        CfBsCsActivity cs = TestApp.follow(index, CfBsCsActivity.class);
        View root = cs.getWindow().getDecorView();
        assertEquals("/6", text(root, R.id.tv_total_cnt));
        assertEquals("2", text(root, R.id.tv_level_cnt));
        assertEquals("1", text(root, R.id.tv_right_cnt));
        assertEquals("0", text(root, R.id.tv_error_cnt));

        // Unlike practice, a wrong answer moves the test on to level 3; answer returns the wrong
        // option chosen, which the result list must show.
        int wrong = answer(cs, false);
        assertEquals("3", text(root, R.id.tv_level_cnt));
        assertEquals("1", text(root, R.id.tv_error_cnt));
        for (int i = 0; i < 4; i++) {
            answer(cs, true);
        }
        // Four right answers finish the group: status 5, and the rate stored for group 4 is 83,
        // that is 5 right of 6.
        assertEquals(5, BsUtil.getCurrentGroupStatus(app));
        assertEquals("83", BsUtil.getGroupNewstRate(app, 4));
        View fl = cs.findViewById(R.id.fl_float);
        assertEquals("83", text(fl, R.id.tv_rate));
        assertEquals("5", text(fl, R.id.tv_right_cnt));
        assertEquals("1", text(fl, R.id.tv_error_cnt));
        RecyclerView list = fl.findViewById(R.id.recycler);
        assertEquals(6, list.getAdapter().getItemCount());
        // Only rows the RecyclerView has laid out are checked; exactly one of them, the wrong
        // item, shows its answer row, ending in the wrong value.
        int shownWrong = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.ll_answer).getVisibility() == View.VISIBLE) {
                shownWrong++;
                assertTrue(text(row, R.id.tv_suanshi).endsWith("= " + wrong));
            }
        }
        assertEquals(1, shownWrong);
        TestApp.tap(cs, R.id.fl_back_index);
        assertTrue(cs.isFinishing());
    }

    @Test
    public void resultsForAllEightGroups() {
        uid = TestServer.signIn(server);
        // Group 1 has 3 items recited and an 80 rate; group 5 has neither.
        BsUtil.setMaxGroupBsIndex(app, 1, 3);
        BsUtil.setGroupNewstRate(app, 1, "80");
        IndexActivity index = TestApp.startToTabs();
        TestApp.tap(index, R.id.iv_go_result);
        BsResultActivity result = TestApp.follow(index, BsResultActivity.class);
        ViewGroup group1 = result.findViewById(R.id.fl_container_group1);
        assertEquals(17, group1.getChildCount());
        // Child 2 is the third item, so it shows its sum, while child 3, past the recited maximum,
        // stays empty.
        assertEquals("1x3=3", text(group1.getChildAt(2), R.id.tv_suansu));
        assertEquals("", text(group1.getChildAt(3), R.id.tv_suansu));
        assertEquals("80", text(result, R.id.tv_rate_group1));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_fuhao_group1).getVisibility());
        // A group without a stored rate shows -- and hides the sign that follows the rate.
        assertEquals("--", text(result, R.id.tv_rate_group5));
        assertEquals(View.GONE, result.findViewById(R.id.tv_fuhao_group5).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_hengbei_content).getVisibility());
        // Tapping the horizontal title opens its content and keeps the vertical content closed.
        TestApp.tap(result, R.id.fl_title_hengbei);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_hengbei_content).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_shubei_content).getVisibility());
    }

    /** No screen starts it (no caller in the code): started directly over the running app, as the manifest allows. */
    @Test
    public void wholeTableRecitationWithPickerAndStamina() {
        IndexActivity index = TestApp.startToTabs();
        // The screen is built only after the tl_kjbs scene has reached the index screen, since its
        // reveals spend that stamina.
        TestServer.waitFor(() -> index.getCurrentScene("tl_kjbs") != null);
        CfkjBsActivity bs = Robolectric.buildActivity(CfkjBsActivity.class).setup().get();
        View root = bs.getWindow().getDecorView();
        assertEquals("一一得一", text(root, R.id.tv_koujue));

        TestApp.tap(bs, R.id.btn_select);
        assertNotNull(TestApp.find(root, CfkjBsSelectView.class));
        // Choosing horizontal mode stores 1 and closes the picker; the picker then jumps straight
        // to 8 × 9.
        TestApp.tap(bs, R.id.ll_bsmode_h);
        assertEquals(1, SharedPreferencesUtil.getInstance(app).getKjBsMode());
        assertEquals(View.GONE, bs.findViewById(R.id.fl_float).getVisibility());
        TestApp.tap(bs, R.id.btn_select);
        TestApp.tap(bs, R.id.item_8_9);
        assertEquals("八九七十二", text(root, R.id.tv_koujue));

        // each reveal marks the item learned and costs stamina (tl_kjbs: 1 + 3 a day)
        for (int i = 0; i < 4; i++) {
            reveal(bs);
            idle(2000);
            if (i == 0) assertEquals("九九八十一", text(root, R.id.tv_koujue));
        }
        // Four reveals store four learned items, which uses the 1 + 3 stamina, so the no-stamina
        // view appears.
        assertEquals(4, SharedPreferencesUtil.getInstance(app).getKjBsFinishKjStr().split(",").length);
        assertTrue(KjBsManager.getInstance(app).hasBsKj("八九七十二"));
        assertNotNull(TestApp.find(root, CfkjBsNoTiliView.class));

        TestApp.tap(bs, R.id.fl_czvip);
        // VIP from the server removes the no-stamina view and the screen goes on with the next
        // item.
        TestApp.vipFromServer(bs, server);
        assertNull(TestApp.find(root, CfkjBsNoTiliView.class));
        assertEquals("二二得四", text(root, R.id.tv_koujue));
        TestApp.tap(bs, R.id.iv_back);
        assertTrue(bs.isFinishing());
    }

    @Test
    public void wholeTableAllLearnedShowsTheFinishPanelAndResetStartsOver() {
        // All items but the last are stored as learned, and the current item is 44, 九九八十一, so a
        // single reveal learns the whole table.
        StringBuilder all = new StringBuilder();
        List<TiMuBean> table = TiMuUtil.getInstance().getmListTiMus();
        for (int i = 0; i < table.size() - 1; i++) all.append(i > 0 ? "," : "").append(table.get(i).getKoujue());
        SharedPreferencesUtil.getInstance(app).setKjBsFinishKjStr(all.toString());
        SharedPreferencesUtil.getInstance(app).setKjBsCurKj(table.get(44).getKoujue());
        CfkjBsActivity bs = Robolectric.buildActivity(CfkjBsActivity.class).setup().get();
        View root = bs.getWindow().getDecorView();
        assertEquals("九九八十一", text(root, R.id.tv_koujue));

        // Learning the last item shows the finish panel; reset clears the learned list, restarts
        // at 一一得一 and keeps the screen open.
        reveal(bs);
        idle(2000);
        assertNotNull(TestApp.find(root, CfkjBsFinishView.class));
        TestApp.tap(bs, R.id.btn_reset);
        assertNull(TestApp.find(root, CfkjBsFinishView.class));
        assertEquals("", SharedPreferencesUtil.getInstance(app).getKjBsFinishKjStr());
        assertEquals("一一得一", text(root, R.id.tv_koujue));
        assertFalse(bs.isFinishing());
    }

    @Test
    public void bsUtilKeepsStatePerGroupAndResetsTheGroupLeft() {
        Gson gson = new Gson();
        TiMuBean bean = TiMuUtil.getInstance().getBsGroupById(1).get(0);
        // Status 4 and index 9 are written for the current group, and the same item is added to
        // its practice history twice; both entries are kept.
        BsUtil.setCurrentGroupStatus(app, 4);
        BsUtil.setCurrentGroupBsIndex(app, 9);
        BsUtil.setCurrentGroupLxKjHistory(app, bean, gson);
        BsUtil.setCurrentGroupLxKjHistory(app, bean, gson);
        assertEquals(2, BsUtil.getCurrentGroupLxKjHistory(app, gson).size());
        // Choosing the group that is already current keeps its state.
        BsUtil.changeCurrentGroupId(app, 1);
        assertEquals(4, BsUtil.getCurrentGroupStatus(app));

        // Leaving group 1 resets it to status 1, index 0 and an empty history; coming back to
        // group 2 shows it reset the same way, its status 3 gone.
        BsUtil.changeCurrentGroupId(app, 2);
        BsUtil.setCurrentGroupStatus(app, 3);
        BsUtil.changeCurrentGroupId(app, 1);
        assertEquals(1, BsUtil.getCurrentGroupStatus(app));
        assertEquals(0, BsUtil.getCurrentGroupBsIndex(app));
        assertEquals(0, BsUtil.getCurrentGroupLxKjHistory(app, gson).size());
        BsUtil.changeCurrentGroupId(app, 2);
        assertEquals(1, BsUtil.getCurrentGroupStatus(app));

        // The stored maximum only grows: writing 2 after 5 keeps 5.
        BsUtil.setMaxGroupBsIndex(app, 3, 5);
        BsUtil.setMaxGroupBsIndex(app, 3, 2);
        assertEquals(5, BsUtil.getMaxGroupBsIndex(app, 3));
    }

    /**
     * Throws if no FragmentKjbs is attached, so a test fails here instead of on a null view.
     */
    private View kjbsPage(IndexActivity index) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentKjbs) return f.getView();
        }
        throw new AssertionError("no FragmentKjbs");
    }

    /**
     * Reads the fragment's private mString_can_join by reflection and reports false until the
     * fragment exists and holds the expected value.
     */
    private void waitCanJoin(IndexActivity index, String value) {
        TestServer.waitFor(() -> {
            try {
                for (Fragment f : index.getSupportFragmentManager().getFragments()) {
                    if (f instanceof FragmentKjbs) {
                        Field field = FragmentKjbs.class.getDeclaredField("mString_can_join");
                        field.setAccessible(true);
                        return value.equals(field.get(f));
                    }
                }
                return false;
            } catch (ReflectiveOperationException e) {
                // The checked reflection exception is wrapped so the lambda can throw it.
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Counts matching request paths while holding the request list's monitor.
     */
    private int cfkjbPosts() {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter("/miniapp/cfkjb/cfkjb.ashx"::equals).count();
        }
    }

    /** Waits for the answer button to pop in and taps it. */
    private static void reveal(Activity bs) {
        idle(1600);
        assertEquals(View.VISIBLE, bs.findViewById(R.id.btn_result).getVisibility());
        TestApp.tap(bs, R.id.btn_result);
    }

    /**
     * The missing-extra default of -1 makes a recitation intent without an index fail the check.
     */
    private static void assertRecitation(Intent intent, int items, int index) {
        assertEquals(CfkjBsNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(items, ((List<?>) intent.getSerializableExtra("items")).size());
        assertEquals(index, intent.getIntExtra("index", -1));
    }
}
