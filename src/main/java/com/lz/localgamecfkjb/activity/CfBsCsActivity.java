/*
 * Quiz screen that works through a group of multiplication-table items passed in the "items" extra
 * and asks them in random order on a CflxView. Items already in the group's history kept by BsUtil
 * are dropped from the pending list, so a reopened group continues where it stopped, and the right
 * and wrong counters start from that history. Each answer is written back to the history through
 * the IOnLevelStatus callback and the counters are recounted. 1.2 seconds later the next item
 * loads, or, when none are left, the group gets status 5, its rate is saved and a finish overlay
 * is shown. getDtTiMuBean builds the four answer choices for each item.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.interfac.IOnLevelStatus;
import com.lz.localgamecfkjb.utils.BsUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.RandomUtils;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.view.CflxView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CfBsCsActivity extends BaseActivity {
    private TextView mTextLevel, mTextRightCnt, mTextErrorCnt;
    private CflxView mCflxView;
    /**
     * Replaced in initView by the number of items passed in, and shown as the denominator next to
     * the level number.
     */
    private int TOTAL_TM_CNT = 10;
    /**
     * Set from outside through setmRunnableAfterBuyVip and run once after a successful payment
     * result.
     */
    private Runnable mRunnableAfterBuyVip;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Bound to the main looper and used only to post the delayed next-level step; finish clears
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private long mLongStartTime;
    private FrameLayout mFrameFloat;
    /**
     * Every item of the group; its size is the base for level numbers and rates.
     */
    private List<TiMuBean> mListTotalDatas = new ArrayList<>();
    /**
     * Items still to be answered, in shuffled order; each answered item is removed, and an empty
     * list means the group is done.
     */
    private List<TiMuBean> mListDtDatas = new ArrayList<>();
    private TiMuBean mCurrentTiMuBean;//当前题目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bs_cs);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        //让状态栏背景颜色和标题栏一起
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏文字颜色
        StatusBarUtils.setStatusBarFontColor(this, true);
        // The "items" extra must hold a List of TiMuBean, which is copied into mListTotalDatas.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            Serializable items = extras.getSerializable("items");
            if (items != null) {
                List<TiMuBean> arrayList = (List<TiMuBean>) items;
                mListTotalDatas.addAll(arrayList);
            }
        }


        if (mListTotalDatas == null || mListTotalDatas.size() <= 0) {
            finish();
        }

        // For each history entry, the first pending item with the same koujue is removed; for
        // example, 10 items with 3 in history leave 7 to ask.
        List<TiMuBean> currentBodyList = BsUtil.getCurrentGroupCsKjHistory(this, mGson);
        mListDtDatas.addAll(mListTotalDatas);
        if (currentBodyList != null) {
            for (TiMuBean mTiMuBean : currentBodyList) {
                String koujue = mTiMuBean.getKoujue();
                Iterator<TiMuBean> iterator = mListDtDatas.iterator();
                while (iterator.hasNext()) {
                    TiMuBean mTiMu = iterator.next();
                    if (koujue.equals(mTiMu.getKoujue())) {
                        iterator.remove();//需要break
                        break;
                    }
                }
            }
        }
        // Shuffling after filtering gives a new order on each visit.
        Collections.shuffle(mListDtDatas);
        TOTAL_TM_CNT = mListTotalDatas.size();

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        ((TextView) findViewById(R.id.tv_total_cnt)).setText("/" + TOTAL_TM_CNT);
        mTextLevel = findViewById(R.id.tv_level_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);
        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);
        // The counters start from history: 3 stored entries with 1 marked wrong show 2 right and 1
        // wrong.
        if (currentBodyList != null) {
            int errorSize = 0;
            for (TiMuBean timu : currentBodyList) {
                if (!timu.isRight()) {
                    errorSize++;
                }
            }
            mTextErrorCnt.setText("" + errorSize);
            mTextRightCnt.setText(currentBodyList.size() - errorSize + "");
        } else {
            mTextErrorCnt.setText("0");
            mTextRightCnt.setText("0");
        }

        IOnLevelStatus mCallBack = new IOnLevelStatus() {
            @Override
            public void onLevelFailed(final TiMuBean mTiMuBean) {
                // The item is stored as wrong in the group history, then the wrong counter is
                // recounted from the whole history rather than incremented.
                mTiMuBean.setRight(false);
                BsUtil.setCurrentGroupCsKjHistory(CfBsCsActivity.this, mTiMuBean, mGson);
                //更新页面错题数量
                List<TiMuBean> listHistory = BsUtil.getCurrentGroupCsKjHistory(CfBsCsActivity.this, mGson);
                int errorSize = 0;
                for (TiMuBean timu : listHistory) {
                    if (!timu.isRight()) {
                        errorSize++;
                    }
                }
                mTextErrorCnt.setText(errorSize + "");
                // The answered item leaves the pending list, and the list's size then decides
                // whether the group is finished.
                mListDtDatas.remove(mTiMuBean);
                if (mListDtDatas.size() <= 0) {
                    BsUtil.setCurrentGroupStatus(CfBsCsActivity.this, 5);
                    //更新当前看的和答题后的正确率=(总数量-答错的数量)/总数量
                    int rate = (int) (1.0f * (mListTotalDatas.size() - errorSize) / mListTotalDatas.size() * 100);
                    BsUtil.setGroupNewstRate(CfBsCsActivity.this, BsUtil.getCurrentGroupId(CfBsCsActivity.this), "" + rate);
                }
                // The 1200 ms delay keeps the answer feedback on screen before the next item or
                // the finish overlay replaces it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListDtDatas.size() <= 0) {
                            showFinishFloat();
                        } else {
                            loadLevel();
                        }
                    }
                }, 1200);
            }

            @Override
            public void onLevelSuccess(final TiMuBean mTiMuBean) {
                mTiMuBean.setRight(true);
                BsUtil.setCurrentGroupCsKjHistory(CfBsCsActivity.this, mTiMuBean, mGson);
                List<TiMuBean> listHistory = BsUtil.getCurrentGroupCsKjHistory(CfBsCsActivity.this, mGson);
                int rightSize = 0;
                int errorSize = 0;
                // Only wrong entries are counted, and the right count is the history size minus
                // those.
                for (TiMuBean timu : listHistory) {
                    if (!timu.isRight()) {
                        errorSize++;
                        continue;
                    }
                }
                rightSize = listHistory.size() - errorSize;
                mTextRightCnt.setText(rightSize + "");
                mListDtDatas.remove(mTiMuBean);
                if (mListDtDatas.size() <= 0) {
                    BsUtil.setCurrentGroupStatus(CfBsCsActivity.this, 5);
                    //更新当前看的和答题后的正确率=对的数量/总数量
                    int rate = (int) (1.0f * rightSize / mListTotalDatas.size() * 100);
                    BsUtil.setGroupNewstRate(CfBsCsActivity.this, BsUtil.getCurrentGroupId(CfBsCsActivity.this), "" + rate);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListDtDatas.size() <= 0) {
                            showFinishFloat();
                        } else {
                            loadLevel();
                        }
                    }
                }, 1200);
            }
        };


        mCflxView = (CflxView) findViewById(R.id.view_cflx);
        mCflxView.setmBooleanResumeLevelWhenError(false);
        mCflxView.setiOnLevelStatus(mCallBack);

        loadLevel();

        mLongStartTime = System.currentTimeMillis();
    }

    private void loadLevel() {
        if (mListDtDatas == null || mListDtDatas.size() <= 0) {
            return;
        }
        // This is always the head of the pending list; answered items are removed, so the next
        // head is the next item to ask.
        mCurrentTiMuBean = mListDtDatas.get(0);
        mCurrentTiMuBean = getDtTiMuBean(mCurrentTiMuBean);
        // The level counts from 1 across the whole group: with 10 items and 7 pending this is
        // level 4.
        int level = mListTotalDatas.size() - mListDtDatas.size() + 1;
        mTextLevel.setText(level + "");
        mCflxView.loadLevel(mCurrentTiMuBean);
    }

    /**
     * 根据口诀生成答题时的选项
     */
    private TiMuBean getDtTiMuBean(TiMuBean bean) {
        // The choices are the correct result plus three wrong products made by shifting a factor
        // by 1 to 3, so the list always holds four entries.
        int num1, num2;
        List<Integer> mListGrx = new ArrayList<>();

        mListGrx.add(bean.getResult());
        num1 = bean.getNum1();
        num2 = bean.getNum2();
        //两个相同的情况
        if (num1 == num2) {
            // With equal factors only the first factor moves; 9 and 8 mostly step down to stay
            // within 9, and 1 and 2 mostly step up to stay above 0, so 9×9 gives 81, 72, 63 and
            // 54.
            if (num1 == 9) {
                mListGrx.add((num1 - 1) * num2);
                mListGrx.add((num1 - 2) * num2);
                mListGrx.add((num1 - 3) * num2);
            } else if (num1 == 8) {
                mListGrx.add((num1 + 1) * num2);
                mListGrx.add((num1 - 1) * num2);
                mListGrx.add((num1 - 2) * num2);
            } else if (num1 == 1) {
                mListGrx.add((num1 + 1) * num2);
                mListGrx.add((num1 + 2) * num2);
                mListGrx.add((num1 + 3) * num2);
            } else if (num1 == 2) {
                mListGrx.add((num1 - 1) * num2);
                mListGrx.add((num1 + 1) * num2);
                mListGrx.add((num1 + 2) * num2);
            } else {
                // For factors 3 to 7 a random pick chooses the side: beside 25, 5×5 gives either
                // 20, 30 and 35 or 30, 20 and 15.
                int random = RandomUtils.getRandom(0, 1);
                if (random == 0) {
                    mListGrx.add((num1 - 1) * num2);
                    mListGrx.add((num1 + 1) * num2);
                    mListGrx.add((num1 + 2) * num2);
                } else {
                    mListGrx.add((num1 + 1) * num2);
                    mListGrx.add((num1 - 1) * num2);
                    mListGrx.add((num1 - 2) * num2);
                }
            }
        } else {
            //两个不同的情况
            if (num1 + 1 > 9) {
                mListGrx.add((num1 - 1) * num2);
                mListGrx.add((num1 - 2) * num2);
            } else if (num1 - 1 <= 0) {
                mListGrx.add((num1 + 1) * num2);
                mListGrx.add((num1 + 2) * num2);
            } else {
                mListGrx.add((num1 + 1) * num2);
                mListGrx.add((num1 - 1) * num2);
            }

            if (num2 + 1 > 9) {
                mListGrx.add((num2 - 1) * num1);
            } else if (num2 - 1 <= 0) {
                mListGrx.add((num2 + 1) * num1);
            } else {
                int random = RandomUtils.getRandom(0, 1);
                if (random == 0) {
                    mListGrx.add((num2 + 1) * num1);
                } else {
                    mListGrx.add((num2 - 1) * num1);
                }
            }
        }
        // Shuffling moves the correct answer to a different position each time.
        Collections.shuffle(mListGrx);
        bean.setGrx(mListGrx);
        return bean;
    }

    private void onPageViewClick(View v) {
        // Repeated taps caught by mAntiShake are ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void showFinishFloat() {
        // Status and rate are recomputed from the stored history, so the overlay's totals include
        // answers from earlier visits.
        BsUtil.setCurrentGroupStatus(CfBsCsActivity.this, 5);
        List<TiMuBean> mListAllTiMuThisGroup = BsUtil.getCurrentGroupCsKjHistory(CfBsCsActivity.this, mGson);
        int errorSize = 0;
        for (TiMuBean timu : mListAllTiMuThisGroup) {
            if (!timu.isRight()) {
                errorSize++;
            }
        }
        // The right count is the total minus the wrong entries: 10 items with 2 wrong gives 8 and
        // a rate of 80.
        int rightSize = mListTotalDatas.size() - errorSize;
        //更新当前看的和答题后的正确率=对的数量/总数量
        int rate = (int) (1.0f * rightSize / mListTotalDatas.size() * 100);
        BsUtil.setGroupNewstRate(CfBsCsActivity.this, BsUtil.getCurrentGroupId(CfBsCsActivity.this), "" + rate);
        // The overlay's button only closes the screen.
        FloatShowUtil.showBsCsFinishFloat(this, mFrameFloat, mListAllTiMuThisGroup, rightSize, new IOnBtnClick() {
            @Override
            public void onClick(Object... value) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            // Clearing the handler stops a pending next-level or overlay step from running after
            // the screen closes.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCflxView != null) {
            mCflxView.release();
        }
        //释放音乐资源
        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // super runs first, so BaseActivity's install handling still happens even when data is
        // null.
        if (data == null) return;
        // Request code 1 with RESULT_OK and "paysuccess" set to true runs the pending action once,
        // then clears it so a later result cannot repeat it.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            boolean mBooleanSuccess = data.getBooleanExtra("paysuccess", false);
            if (mBooleanSuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
