/*
 * Runs a quiz session of TOTAL_TM_CNT rounds, each one a randomly generated question shown in one
 * of two puzzle views. showRandomView advances the round counter, builds a question, stores it as
 * JSON under the "jj_cfhhzc" key and loads it into the matching view. Both views report through
 * one shared IOnLevelStatus. That callback updates the right or error count and, after a 1200 ms
 * delay on mHandler, either starts the next round or shows the finish panel. The panel's buttons
 * restart, play an ad, or start a VIP purchase whose follow-up is held in mRunnableAfterBuyVip
 * until onActivityResult reports payment success.
 */
package com.lz.localgamecfkjb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.interfac.IOnLevelStatus;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjb.utils.LevelUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.RandomUtils;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.TiLiUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.utils.UserAccountUtil;
import com.lz.localgamecfkjb.utils.db.DbService;
import com.lz.localgamecfkjb.view.FjlxView;
import com.lz.localgamecfkjb.view.JinJieOneMulTwoView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * Counters and labels are only touched from the main thread: view callbacks, handler posts and
 * panel clicks, while database writes go to ThreadPoolUtils.
 */
public class JinJieCfhhzcActivity extends BaseActivity {
    /**
     * Hosts the finish panel; the restart path hides it and removes its children.
     */
    private FrameLayout mFrameFloat;
    /**
     * Pending action for after a VIP purchase; each new assignment replaces the last, and it runs
     * at most once because onActivityResult clears it after running.
     */
    private Runnable mRunnableAfterBuyVip;
    private TextView mTextLevel;
    private TextView mTextRightCnt;
    private TextView mTextErrorCnt;
    /**
     * Number of rounds shown so far, incremented before each question is built, so it equals the
     * current round number from 1 to TOTAL_TM_CNT.
     */
    private int mIntLevelCnt;
    private int mIntRightCnt;
    private int mIntErrorCnt;
    private FjlxView mFjlxView;
    private JinJieOneMulTwoView mJinJieOneMulTwoView;
    /**
     * Session length; with 10 the header reads "/10" and the finish panel appears once round 10 is
     * answered.
     */
    private int TOTAL_TM_CNT = 10;
    /**
     * Question now on screen; it is handed back to the generator as the previous question and
     * serialized for the count check in addCnt.
     */
    private TiMuBean mCurrentTiMuBean;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    /**
     * Main-looper handler for the delayed next-round posts, so they run on the UI thread; finish
     * clears them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_jinjie_cfhhzc);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView imageViewBack = findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);
        TextView textView = findViewById(R.id.tv_total_cnt);
        // Fixed denominator of the round display, for example "/10".
        textView.setText("/" + TOTAL_TM_CNT);
        mTextLevel = findViewById(R.id.tv_level_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);

        TextView tvRightText = findViewById(R.id.tv_right_text);
        TextView tvErrorText = findViewById(R.id.tv_error_text);
        tvRightText.setVisibility(View.VISIBLE);
        tvErrorText.setVisibility(View.VISIBLE);
        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);


        // One callback serves both views, so success and failure follow the same path, except that
        // failure also logs the question to the error table.
        IOnLevelStatus iOnLevelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelSuccess( TiMuBean tiMuBean) {
                // addCnt runs before the next question is built, so mCurrentTiMuBean still holds
                // the question just answered.
                addCnt();
                mIntRightCnt++;
                mTextRightCnt.setText("" + mIntRightCnt);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mIntLevelCnt already counts the answered round: after round 10 the check
                        // is 10 >= 10, so the finish panel shows instead of round 11.
                        if (mIntLevelCnt >= TOTAL_TM_CNT) {
                            showFinishFloat();
                        } else {
                            showRandomView();
                        }
                    }
                }, 1200);
            }

            @Override
            public void onLevelFailed( TiMuBean currentTiMuBean) {
                addCnt();
                // Failed questions are stored on a background thread under the "jj_cfhhzc" key,
                // which the error-book screen later receives as go_mtype.
                addErrorTable(currentTiMuBean);
                mIntErrorCnt++;
                mTextErrorCnt.setText("" + mIntErrorCnt);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIntLevelCnt >= TOTAL_TM_CNT) {
                            showFinishFloat();
                        } else {
                            showRandomView();
                        }
                    }
                }, 1200);
            }
        };

        mFjlxView = findViewById(R.id.view_fjlx);
        // Both views get the same flag value and the same callback, so either can host a round
        // interchangeably.
        mFjlxView.setmBooleanResumeLevelWhenError(false);
        mFjlxView.setiOnLevelStatus(iOnLevelStatus);
        mJinJieOneMulTwoView = findViewById(R.id.view_jinejie_one_mul_two);
        mJinJieOneMulTwoView.setmBooleanResumeLevelWhenError(false);
        mJinJieOneMulTwoView.setiOnLevelStatus(iOnLevelStatus);
        // TiLiUtil.cutTili is called once per session here, and again by each restart from the
        // finish panel.
        TiLiUtil.cutTili(this, "tl_jj_cfhhzc");
        mIntLevelCnt = 0;
        showRandomView();
    }

    private void showRandomView() {
        // Incremented first, so the first round displays as 1.
        mIntLevelCnt++;
        // The first coin flip picks the question kind and view; the second picks the operand
        // range.
        boolean random = RandomUtils.isRandom();
        if (random) {
            boolean random1 = RandomUtils.isRandom();
            int smallNum = 10;
            int bigNum = 99;
            int minNum;
            int maxNum;
            // two-digit range, or three-digit range 100..999
            if (random1) {
                minNum = smallNum;
                maxNum = bigNum;
            } else {
                // Three-digit range: minNum is 10 * 10 = 100 and maxNum is 99 * 10 + 9 = 999.
                minNum = smallNum * 10;
                maxNum = bigNum * 10 + 9;
            }

            // The previous question is passed in; on the very first round it is null.
            mCurrentTiMuBean =
                    TiMuUtil.getInstance().getJinJieCfFjlxTiMu(mCurrentTiMuBean
                            , minNum, maxNum);
            mCurrentTiMuBean.setTmType("jj_cffjlx");
            // Both branches save under the same key, which LevelUtil.canAddLevelCnt later checks
            // against the same question's JSON in addCnt.
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_cfhhzc",
                    mGson.toJson(mCurrentTiMuBean));
        } else {
            boolean random1 = RandomUtils.isRandom();
            int smallNum = 10;
            int bigNum = 99;
            int minNum;
            int maxNum;
            if (random1) {
                minNum = smallNum;
                maxNum = bigNum;
            } else {
                minNum = smallNum * 10;
                maxNum = bigNum * 10 + 9;
            }
            mCurrentTiMuBean =
                    TiMuUtil.getInstance().getJinJieOneMulTwoTiMu(mCurrentTiMuBean,
                            minNum, maxNum);

            mCurrentTiMuBean.setTmType("jj_1x2");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_cfhhzc",
                    mGson.toJson(mCurrentTiMuBean));
        }
        mTextLevel.setText("" + mIntLevelCnt);



        // The view is chosen by the type tag set above, so the tag and the view always match the
        // generator used.
        if ("jj_1x2".equals(mCurrentTiMuBean.getTmType())) {
            mFjlxView.setVisibility(View.GONE);
            mJinJieOneMulTwoView.setVisibility(View.VISIBLE);
            mJinJieOneMulTwoView.loadLevel(mCurrentTiMuBean);
        } else {
            mJinJieOneMulTwoView.setVisibility(View.GONE);
            mFjlxView.setVisibility(View.VISIBLE);
            mFjlxView.loadLevel(mCurrentTiMuBean);
        }

    }

    private void onPageViewClick(View view) {
        // Clicks rejected by mAntiShake are dropped before any handling.
        if (mAntiShake.check(view)) return;//客户频繁点击
        int viewId = view.getId();

        if (viewId == R.id.iv_back) {
            finish();
        }
    }

    private void addErrorTable(TiMuBean tiMuBean) {
        // Database insert runs off the UI thread; the lambda captures the bean reference passed
        // in.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(JinJieCfhhzcActivity.this).insertCtb(
                        "jj_cfhhzc",tiMuBean);
            }
        });
    }

    private void addCnt() {
        // Skipped while no question has been built.
        if (null != mCurrentTiMuBean) {

            // The JSON is compared for the same key as setStartLevelTm; only when LevelUtil allows
            // it does the stored count get incremented, on a pool thread.
            boolean canAddCnt = LevelUtil.canAddLevelCnt(this, "jj_cfhhzc", mGson.toJson(mCurrentTiMuBean));
            if (canAddCnt) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        DbService.getInstance(JinJieCfhhzcActivity.this).updataCount(
                                "jj_cfhhzc");
                    }
                });
            }
        }
    }

    private void showFinishFloat() {
        // Panel buttons pass an int code as the first argument: 0 restart, 1 ad, 2 VIP purchase, 3
        // error book; any other code does nothing.
        IOnBtnClick iOnBtnClick = new IOnBtnClick() {
            // Restarts the session: charges again, zeroes the counters and labels, builds round 1,
            // then hides and empties the panel.
            private Runnable againRunnable = new Runnable() {
                @Override
                public void run() {
                    TiLiUtil.cutTili(JinJieCfhhzcActivity.this, "tl_jj_cfhhzc");
                    mIntRightCnt = 0;
                    mIntErrorCnt = 0;
                    mIntLevelCnt = 0;
                    // showRandomView right after sets the label to 1 anyway, since it raises
                    // mIntLevelCnt from 0 to 1.
                    mTextLevel.setText("1");
                    mTextErrorCnt.setText("0");
                    mTextRightCnt.setText("0");
                    showRandomView();
                    mFrameFloat.setVisibility(View.GONE);
                    mFrameFloat.removeAllViews();
                }
            };
            // Blocks a second ad request while one is in flight; both success and failure reset
            // it.
            private boolean isShowAd;

            @Override
            public void onClick(Object... objects) {
                // A null or empty argument array is ignored.
                if (null == objects || objects.length <= 0) return;
                // The first element is unboxed from an Integer.
                int showType = (int) objects[0];
                if (showType == 0) {//again
                    againRunnable.run();
                } else if (showType == 1) {//广告
                    if (isShowAd) return;
                    isShowAd = true;
                    AdPlayUtil.getInstance(JinJieCfhhzcActivity.this).playJlAd(
                            JinJieCfhhzcActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                    // After a rewarded ad, the ad tally is raised and the key
                                    // cleared before againRunnable, whose own cutTili then runs on
                                    // the cleared state.
                                    TiLiUtil.addAdTimes(JinJieCfhhzcActivity.this, "tl_jj_cfhhzc");
                                    TiLiUtil.clearTili(JinJieCfhhzcActivity.this, "tl_jj_cfhhzc");
                                    againRunnable.run();
                                    isShowAd = false;
                                    // The ad action is reported only when the success bean is
                                    // present.
                                    if (adSuccessBean != null) {
                                        String codeId = adSuccessBean.getCodeid();
                                        String adType = adSuccessBean.getType();
                                        int clickCnt = adSuccessBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(JinJieCfhhzcActivity.this,
                                                "tili_tl_jj_cfhhzc", adType, codeId, clickCnt);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {
                                    isShowAd = false;
                                    // The failure toast is suppressed when the error code is -1.
                                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }

                                @Override
                                public void playShow(AdShowBean adShowBean) {

                                }
                            });
                } else if (showType == 2) {//充值会员
                    // The restart is deferred until onActivityResult confirms payment, so a
                    // cancelled purchase leaves the panel as is.
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            againRunnable.run();

                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(JinJieCfhhzcActivity.this, clickBean);

                } else if (showType == 3) {//错题本
                    // Users passing canUseVip open the error book at once; others buy first, and
                    // the deferred path also runs an optional Runnable passed as the second
                    // argument.
                    if (UserAccountUtil.canUseVip(JinJieCfhhzcActivity.this)) {

                        Intent intent = new Intent(JinJieCfhhzcActivity.this, CtbActivity.class);
                        intent.putExtra("go_mtype", "jj_cfhhzc");
                        startActivity(intent);
                    } else {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(JinJieCfhhzcActivity.this, CtbActivity.class);
                                intent.putExtra("go_mtype", "jj_cfhhzc");
                                startActivity(intent);
                                if (objects.length >= 2) {
                                    if (objects[1] instanceof Runnable) {
                                        Runnable r = (Runnable) objects[1];
                                        r.run();
                                    }
                                }

                            }
                        });
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(JinJieCfhhzcActivity.this, clickBean);

                    }
                }
            }
        };
        // The panel shows this session's right and error totals and reports button presses to
        // iOnBtnClick.
        FloatShowUtil.showZcFinishFloat(this, mFrameFloat, "tl_jj_cfhhzc", mIntRightCnt, mIntErrorCnt,
                iOnBtnClick);


    }


    @Override
    public void finish() {
        // Pending next-round posts are removed so none fires after finishing, then both views and
        // the shared SoundPoolUtil instance are released.
        super.finish();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mFjlxView.release();
        mJinJieOneMulTwoView.release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Overwrites any pending action; only the latest one survives to a payment result.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, even on success.
        if (null == data) return;

        // Only request code 1 with RESULT_OK (-1) and a true "paysuccess" extra runs the pending
        // action, which is then cleared so it cannot repeat.
        if (1 == requestCode && -1 == resultCode) {
            boolean payStatus = data.getBooleanExtra("paysuccess", false);
            if (payStatus && null != mRunnableAfterBuyVip) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
