/*
 * Shows a vertical list of practice categories that have a positive error count, each with its
 * error count and a total count, read from DbService every time the screen resumes. onCreate
 * applies the fullscreen flag, reads an optional "go_mtype" extra and calls initView to wire the
 * RecyclerView, adapter and empty-state text. onResume runs thirty-two count queries, sixteen
 * category keys times two, on ThreadPoolUtils, then switches to the UI thread to rebuild
 * mListCtbData, notify the adapter, toggle the empty-state text and scroll once to the requested
 * category. The back icon goes through mClickListener and onPageViewClick, which ignores a click
 * when the anti-shake check returns true and otherwise finishes the activity.
 */
package com.lz.localgamecfkjb.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.adapter.CtbAdapter;
import com.lz.localgamecfkjb.bean.CtbItemBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.db.DbService;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CtbActivity extends BaseActivity {

    /**
     * List view for the category rows; onResume scrolls it when a "go_mtype" key matches a row.
     */
    private RecyclerView mRecyclerCtb;
    private CtbAdapter mAdapter;
    /**
     * Rows handed to CtbAdapter in initView; onResume clears and refills this same list on the UI
     * thread and then calls notifyDataSetChanged.
     */
    private List<CtbItemBean> mListCtbData;
    /**
     * Empty-state text, shown only when a refresh finds no category with a positive count.
     */
    private TextView mTextNoCtDes;

    /**
     * Category key to scroll to, taken from the launching intent; it becomes "" after the first
     * refresh that yields at least one row, so later resumes do not scroll again. If that refresh
     * yields no rows, the key is kept for the next resume.
     */
    private String mStringGoMtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is inflated into a
        // window that already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ctb);

        // Null when the extra is absent; the later TextUtils.isEmpty check treats null and "" the
        // same and skips the scroll.
        mStringGoMtype = getIntent().getStringExtra("go_mtype");

        initView();
    }

    private void initView() {
        // ScreenUtils.hideSystemUI and the StatusBarUtils calls run after setContentView, so the
        // window they adjust already holds the layout.
        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView mImageBack = findViewById(R.id.iv_back);
        // mClickListener is a field initializer, so it is already set when onCreate reaches this
        // line.
        mImageBack.setOnClickListener(mClickListener);

        mRecyclerCtb = findViewById(R.id.recycler_ctb);
        mRecyclerCtb.setLayoutManager(new LinearLayoutManager(this));
        mListCtbData = new ArrayList<>();
        // The adapter starts with an empty list; rows appear only after the first onResume query
        // finishes.
        mAdapter = new CtbAdapter(this, R.layout.item_ctb, mListCtbData);
        mRecyclerCtb.setAdapter(mAdapter);
        // Initial state before any data: list visible and empty-state text hidden, so the "no
        // data" text does not flash before the counts arrive.
        mRecyclerCtb.setVisibility(View.VISIBLE);
        mTextNoCtDes = findViewById(R.id.tv_no_ct_des);
        mTextNoCtDes.setVisibility(View.GONE);
        // Adds vertical over-scroll bounce to the list.
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerCtb, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The queries run on every resume, so the list is rebuilt each time the activity returns
        // to the foreground, and the database calls stay off the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Error counts per category key; each is captured in a final local so the inner UI
                // runnable can read it.
                final int kjlxCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("kjlx");
                final int cflxCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("cflx");
                final int fjlxCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("fjlx");
                final int cfzcCnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("cfzc");

                final int jinjie_one_mul_two_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_1x2");
                final int jinjie_cffjlx_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_cffjlx");
                final int jinjie_cfhhzc_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_cfhhzc");

                final int jinjie_chufalx_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_chuflx");
                final int jinjie_chufafjlx_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_chuffjlx");
                final int jinjie_chufahhzc_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("jj_chufhhzc");

                final int gaojie_one_mul_three_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_1w_x_3w");
                final int gaojie_11_x_any_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_11_x_any");
                final int gaojie_m5_x_n5_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_m5_x_n5");
                final int gaojie_3w_c_2w_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_3w_c_2w");
                final int gaojie_chu_ys_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_chu_ys");
                final int gaojie_hhzc_cnt = DbService.getInstance(CtbActivity.this).queryCtbCnt("gj_hhzc");

                // Total counts for the same sixteen keys, used only as the second value of each
                // row.
                final int kjlxTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("kjlx");
                final int cflxTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("cflx");
                final int fjlxTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("fjlx");
                final int cfzcTotalCnt = DbService.getInstance(CtbActivity.this).queryTotalCnt("cfzc");

                final int jinJieTotalCnt_one_mul_two = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_1x2");
                final int jinJieTotalCnt_cffjlx = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_cffjlx");
                final int jinJieTotalCnt_cfhhzc = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_cfhhzc");

                final int jinJieTotalCnt_chufalx = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_chuflx");
                final int jinJieTotalCnt_chufafjlx = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_chuffjlx");
                final int jinJieTotalCnt_chufahhzc = DbService.getInstance(CtbActivity.this).queryTotalCnt("jj_chufhhzc");

                final int gaoJieTotalCnt_one_mul_three = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_1w_x_3w");
                final int gaoJieTotalCnt_11_x_any = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_11_x_any");
                final int gaoJieTotalCnt_m5_x_n5 = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_m5_x_n5");
                final int gaoJieTotalCnt_3w_c_2w = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_3w_c_2w");
                final int gaoJieTotalCnt_chu_ys = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_chu_ys");
                final int gaoJieTotalCnt_hhzc = DbService.getInstance(CtbActivity.this).queryTotalCnt("gj_hhzc");

                // The list and the views are touched only here, on the UI thread, after every
                // query has returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps repeated resumes from stacking duplicate rows.
                        mListCtbData.clear();
                        // A category gets a row only when its error count is above zero. Row order
                        // follows the order of these blocks, not the query results.
                        if (kjlxCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("kjlx");
                            ctbItemBean.setMtype_name("口诀练习");
                            ctbItemBean.setErrorCnt(kjlxCnt);
                            // The total is raised to at least the error count. For example, 3
                            // recorded in total and 5 errors gives a total of 5, and 0 in total
                            // with 2 errors gives 2.
                            ctbItemBean.setTotalCnt(Math.max(kjlxTotalCnt, kjlxCnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (cflxCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("cflx");
                            ctbItemBean.setMtype_name("乘法练习");
                            ctbItemBean.setErrorCnt(cflxCnt);
                            ctbItemBean.setTotalCnt(Math.max(cflxTotalCnt, cflxCnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (fjlxCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("fjlx");
                            ctbItemBean.setMtype_name("分解练习");
                            ctbItemBean.setErrorCnt(fjlxCnt);
                            ctbItemBean.setTotalCnt(Math.max(fjlxTotalCnt, fjlxCnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (cfzcCnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("cfzc");
                            ctbItemBean.setMtype_name("乘法自测");
                            ctbItemBean.setErrorCnt(cfzcCnt);
                            ctbItemBean.setTotalCnt(Math.max(cfzcTotalCnt, cfzcCnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_one_mul_two_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_1x2");
                            ctbItemBean.setMtype_name("一位数乘两位数");
                            ctbItemBean.setErrorCnt(jinjie_one_mul_two_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_one_mul_two, jinjie_one_mul_two_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_cffjlx_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_cffjlx");
                            ctbItemBean.setMtype_name("乘法分解练习");
                            ctbItemBean.setErrorCnt(jinjie_cffjlx_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_cffjlx, jinjie_cffjlx_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_cfhhzc_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_cfhhzc");
                            ctbItemBean.setMtype_name("乘法混合自测");
                            ctbItemBean.setErrorCnt(jinjie_cfhhzc_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_cfhhzc, jinjie_cfhhzc_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_chufalx_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_chuflx");
                            ctbItemBean.setMtype_name("除法练习");
                            ctbItemBean.setErrorCnt(jinjie_chufalx_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_chufalx, jinjie_chufalx_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_chufafjlx_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_chuffjlx");
                            ctbItemBean.setMtype_name("除法分解练习");
                            ctbItemBean.setErrorCnt(jinjie_chufafjlx_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_chufafjlx, jinjie_chufafjlx_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (jinjie_chufahhzc_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("jj_chufhhzc");
                            ctbItemBean.setMtype_name("除法混合自测");
                            ctbItemBean.setErrorCnt(jinjie_chufahhzc_cnt);
                            ctbItemBean.setTotalCnt(Math.max(jinJieTotalCnt_chufahhzc, jinjie_chufahhzc_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_one_mul_three_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_1w_x_3w");
                            ctbItemBean.setMtype_name("一位数乘三位数");
                            ctbItemBean.setErrorCnt(gaojie_one_mul_three_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_one_mul_three, gaojie_one_mul_three_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_11_x_any_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_11_x_any");
                            ctbItemBean.setMtype_name("11乘任意数");
                            ctbItemBean.setErrorCnt(gaojie_11_x_any_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_11_x_any, gaojie_11_x_any_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_m5_x_n5_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_m5_x_n5");
                            ctbItemBean.setMtype_name("几十五的乘法");
                            ctbItemBean.setErrorCnt(gaojie_m5_x_n5_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_m5_x_n5, gaojie_m5_x_n5_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_3w_c_2w_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_3w_c_2w");
                            ctbItemBean.setMtype_name("三位数除两位数");
                            ctbItemBean.setErrorCnt(gaojie_3w_c_2w_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_3w_c_2w, gaojie_3w_c_2w_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_chu_ys_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_chu_ys");
                            ctbItemBean.setMtype_name("有余数的除法");
                            ctbItemBean.setErrorCnt(gaojie_chu_ys_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_chu_ys, gaojie_chu_ys_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        if (gaojie_hhzc_cnt > 0) {
                            CtbItemBean ctbItemBean = new CtbItemBean();
                            ctbItemBean.setMtype("gj_hhzc");
                            ctbItemBean.setMtype_name("高阶混合自测");
                            ctbItemBean.setErrorCnt(gaojie_hhzc_cnt);
                            ctbItemBean.setTotalCnt(Math.max(gaoJieTotalCnt_hhzc, gaojie_hhzc_cnt));
                            mListCtbData.add(ctbItemBean);
                        }

                        // One full notify after all adds, since the whole list may have changed.
                        mAdapter.notifyDataSetChanged();

                        // The size check runs after the rebuild, so the empty-state text reflects
                        // this refresh only.
                        if (mListCtbData.size() > 0) {
                            mTextNoCtDes.setVisibility(View.GONE);
                            // A scroll is attempted only when a key was passed in and has not yet
                            // been consumed.
                            if (!TextUtils.isEmpty(mStringGoMtype)) {
                                // Scroll to the requested type once, then forget it
                                for (int i = 0; i < mListCtbData.size(); i++) {
                                    CtbItemBean ctbItemBean = mListCtbData.get(i);
                                    // Matching uses the key strings set above, not the display
                                    // names. For example, with "go_mtype" = "jj_chuflx" and rows
                                    // [kjlx, jj_chuflx], the loop stops at i = 1.
                                    if (mStringGoMtype.equals(ctbItemBean.getMtype())) {
                                        mRecyclerCtb.scrollToPosition(i);
                                        // Stops at the first match; each key is added at most once
                                        // per refresh.
                                        break;
                                    }
                                }
                                // Reset even when no row matched, so a key whose category has no
                                // errors is dropped after one non-empty refresh.
                                mStringGoMtype = "";
                            }
                        } else {
                            // No row was added, so the text is shown over the still-visible but
                            // empty list.
                            mTextNoCtDes.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });


    }

    /**
     * Every click from this screen's views is routed through onViewClick to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(final View v) {
        // When the anti-shake check returns true, the click is ignored and nothing below runs.
        if (mAntiShake.check(v)) {
            return;
        }

        // Only the back icon has an action. Any other view ID falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                // finish closes only this screen; the next screen's own lifecycle takes over from
                // there.
                finish();
                break;
            default:
                break;
        }
    }
}
