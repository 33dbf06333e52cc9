/*
 * An activity runs one round of TOTAL_TM_CNT division questions, picking at random for each
 * question which of two question views to show. initView links one shared result listener to both
 * views, calls TiLiUtil.cutTili for the round and shows the first question. Each result updates
 * the right/error counters, and after 1200 ms either loads the next question or opens the finish
 * float. The float's buttons restart the round directly, after a rewarded ad, or after a VIP
 * purchase, or open the error book. The purchase actions are parked in mRunnableAfterBuyVip until
 * onActivityResult reports a successful payment.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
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
import com.lz.localgamecfkjb.view.JinJieChuFaFjView;
import com.lz.localgamecfkjb.view.JinJieChuFaLxView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class JinJieChuFahhzcActivity extends BaseActivity {

    /**
     * Only one of these two views is visible at a time; showRandomView hides the other before
     * loading a question.
     */
    private JinJieChuFaFjView mJinJieChuFaFjView;
    private JinJieChuFaLxView mJinJieChuFaLxView;
    private FrameLayout mFrameFloat;
    /**
     * Questions per round: the header shows it as "/10", and the delayed callbacks compare it with
     * mIntLevelCnt to decide when the round ends.
     */
    private int TOTAL_TM_CNT = 10;
    /**
     * Only one deferred action is kept; a later set replaces an earlier one, and onActivityResult
     * clears it after running it once.
     */
    private Runnable mRunnableAfterBuyVip;
    private TextView mTextLevel, mTextRightCnt, mTextErrorCnt;
    /**
     * mIntLevelCnt is the 1-based number of the question on screen, because showRandomView
     * increments it before loading.
     */
    private int mIntLevelCnt, mIntRightCnt, mIntErrorCnt;
    /**
     * Holds the last loaded question, which is passed back to TiMuUtil when fetching the next one
     * and serialized for LevelUtil and the preferences.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * Bound to the main looper so the delayed advances touch views on the UI thread; finish
     * removes its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into a window
        // that already has it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_jinjie_chufahhzc);
        initView();
    }


    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);

        TextView mTextTotalCnt = findViewById(R.id.tv_total_cnt);
        mTextTotalCnt.setText("/" + TOTAL_TM_CNT);
        mTextLevel = findViewById(R.id.tv_level_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);
        TextView textRight = findViewById(R.id.tv_right_text);
        TextView textError = findViewById(R.id.tv_error_text);

        // The right/error labels and counts are made visible here, so this screen always shows
        // both tallies.
        textRight.setVisibility(View.VISIBLE);
        textError.setVisibility(View.VISIBLE);
        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);

        // Both views report to this one listener, so score and round progress are kept here rather
        // than in the views. The two callbacks differ only in which counter they bump and in
        // saving failures to the error table.
        IOnLevelStatus status = new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {

                //关卡成功
                addCnt();

                mIntRightCnt++;
                mTextRightCnt.setText("" + mIntRightCnt);

                // Worked example: after the 10th answer mIntLevelCnt is 10, and 10 >= 10 opens the
                // finish float; after the 9th it is 9, so the next question loads.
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

            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                //关卡失败
                addCnt();
                // A wrong answer is queued for the error table before the counter changes; the
                // insert runs on the thread pool, not here.
                addErrorTable(tiMuBean);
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

        mJinJieChuFaFjView = findViewById(R.id.view_jinejie_chufafjlx);
        // Both views get the same setting and listener, so the behaviour doesn't depend on which
        // question type is drawn.
        mJinJieChuFaFjView.setmBooleanResumeLevelWhenError(false);
        mJinJieChuFaFjView.setiOnLevelStatus(status);

        mJinJieChuFaLxView = findViewById(R.id.view_jinjie_chufalx);
        mJinJieChuFaLxView.setmBooleanResumeLevelWhenError(false);
        mJinJieChuFaLxView.setiOnLevelStatus(status);

        // Charged once when the screen opens under the key "tl_jj_chufhhzc", the same key the
        // finish float and restart use.
        TiLiUtil.cutTili(this, "tl_jj_chufhhzc");

        // Starting from 0 makes the first showRandomView display question 1.
        mIntLevelCnt = 0;
        showRandomView();
    }


    private void showRandomView() {

        // The increment comes first, so the header and the end-of-round check both see the number
        // of questions shown so far.
        mIntLevelCnt++;
        boolean isRandom = RandomUtils.isRandom();
        if (isRandom) {

            // On the first call mCurrentTiMuBean is still null; afterwards the previous question
            // is handed to the getter.
            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieChuFaLxTiMu(mCurrentTiMuBean);
            // The type tag set here decides, a few lines down, which view is shown.
            mCurrentTiMuBean.setTmType("jj_chuflx");

            //设置开始关卡的题目
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_chufhhzc", mGson.toJson(mCurrentTiMuBean));

        } else {

            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieChuFaFjlxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_chuffjlx");

            //设置开始关卡的题目
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("jj_chufhhzc", mGson.toJson(mCurrentTiMuBean));
        }

        // The text is written after the question is chosen.
        mTextLevel.setText("" + mIntLevelCnt);

        // The branch reads the tag just set, so the view always matches the getter that produced
        // the question.
        if ("jj_chuflx".equals(mCurrentTiMuBean.getTmType())) {
            mJinJieChuFaFjView.setVisibility(View.GONE);
            mJinJieChuFaLxView.setVisibility(View.VISIBLE);
            mJinJieChuFaLxView.loadLevel(mCurrentTiMuBean);
        } else {
            mJinJieChuFaLxView.setVisibility(View.GONE);
            mJinJieChuFaFjView.setVisibility(View.VISIBLE);
            mJinJieChuFaFjView.loadLevel(mCurrentTiMuBean);

        }
    }


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {

            // Clicks are routed through onPageViewClick so the anti-shake check applies to them.
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View v) {

        // mAntiShake is inherited from BaseActivity; when its check returns true the click is
        // dropped.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();

        // The back icon is the only view on this listener, and it ends the screen through the
        // overridden finish.
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 答错时，将题目存入错题本
     */
    private void addErrorTable(TiMuBean tiMuBean) {

        // The database insert runs on ThreadPoolUtils so the UI thread doesn't block; tiMuBean is
        // captured by the Runnable.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(JinJieChuFahhzcActivity.this)
                        .insertCtb("jj_chufhhzc", tiMuBean);
            }
        });
    }

    //增加一次次数
    private void addCnt() {

        //校验是否需要增加次数
        if (mCurrentTiMuBean == null) {
            // Nothing is counted when no question has been loaded.
            return;
        }
        // LevelUtil gets the current question as JSON, the same Gson form showRandomView stored as
        // the start-level question under the same key.
        boolean isCanAddCnt = LevelUtil.canAddLevelCnt(JinJieChuFahhzcActivity.this,
                "jj_chufhhzc",
                mGson.toJson(mCurrentTiMuBean));

        if (isCanAddCnt) {
            //数据+1
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(JinJieChuFahhzcActivity.this)
                            .updataCount("jj_chufhhzc");
                }
            });
        }
    }

    private void showFinishFloat() {
        // The float receives the final right and error counts and calls back with the pressed
        // button's index in objects[0].
        FloatShowUtil.showZcFinishFloat(this, mFrameFloat, "tl_jj_chufhhzc", mIntRightCnt, mIntErrorCnt,
                new IOnBtnClick() {

                    // This flag blocks a second ad request while one is playing; playSuccess and
                    // playFailed both clear it, playShow leaves it as it is.
                    private boolean isShowAd;

                    @Override
                    public void onClick(final Object... objects) {
                        if (objects == null || objects.length <= 0) {
                            return;
                        }

                        // objects[0] is unboxed as an int, so the float must pass an Integer
                        // there.
                        int index = (int) objects[0];

                        // This restart charges the key again and resets the counters and labels to
                        // 1/0/0. showRandomView then raises mIntLevelCnt from 0 to 1 and loads a
                        // question before the float is hidden and emptied.
                        Runnable againRunnable = new Runnable() {
                            @Override
                            public void run() {
                                TiLiUtil.cutTili(JinJieChuFahhzcActivity.this, "tl_jj_chufhhzc");

                                //重置各个数据
                                mIntRightCnt = 0;
                                mIntErrorCnt = 0;
                                mIntLevelCnt = 0;
                                mTextLevel.setText("1");
                                mTextErrorCnt.setText("0");
                                mTextRightCnt.setText("0");
                                showRandomView();
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            }
                        };

                        if (index == 0) {
                            //再来一局
                            againRunnable.run();

                        } else if (index == 1) {
                            //看广告继续
                            if (isShowAd) {
                                return;
                            }

                            isShowAd = true;
                            AdPlayUtil.getInstance(JinJieChuFahhzcActivity.this)
                                    .playJlAd(JinJieChuFahhzcActivity.this,
                                            new AdPlayUtil.AdPlayStatus() {
                                                @Override
                                                public void playSuccess(AdSuccessBean adSuccessBean) {

                                                    // The order is addAdTimes, clearTili and then the
                                                    // restart, which calls cutTili once more for the new
                                                    // round.
                                                    TiLiUtil.addAdTimes(JinJieChuFahhzcActivity.this,
                                                            "tl_jj_chufhhzc");

                                                    TiLiUtil.clearTili(JinJieChuFahhzcActivity.this,
                                                            "tl_jj_chufhhzc");

                                                    //继续
                                                    againRunnable.run();

                                                    isShowAd = false;

                                                    // The ad action is reported only when the SDK
                                                    // returned a bean.
                                                    if (adSuccessBean != null) {
                                                        String codeid = adSuccessBean.getCodeid();
                                                        String type = adSuccessBean.getType();
                                                        int adClickCnt = adSuccessBean.getClickCnt();
                                                        //上报广告状态
                                                        GameActionUpLoadUtil
                                                                .submitAdAction(JinJieChuFahhzcActivity.this,
                                                                        "tili_tl_jj_chufhhzc",
                                                                        type,
                                                                        codeid,
                                                                        adClickCnt);

                                                    }

                                                }

                                                @Override
                                                public void playFailed(AdErrorBean adErrorBean) {

                                                    isShowAd = false;

                                                    // An error code of -1 gets no toast; other errors,
                                                    // or a null bean, show "广告加载失败" only when the bean
                                                    // is non-null.
                                                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }

                                                @Override
                                                public void playShow(AdShowBean adShowBean) {

                                                }
                                            });

                        } else if (index == 2) {
                            //购买VIP
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    againRunnable.run();
                                }
                            });

                            // The restart is parked in mRunnableAfterBuyVip first, then the
                            // "czVip" click starts the purchase; the restart runs only from
                            // onActivityResult.
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(JinJieChuFahhzcActivity.this, clickBean);
                        } else if (index == 3) {
                            //查看错题本（需VIP）
                            boolean isCanUseVip = UserAccountUtil.canUseVip(JinJieChuFahhzcActivity.this);
                            // Users who can already use VIP go straight to CtbActivity with
                            // go_mtype "jj_chufhhzc".
                            if (isCanUseVip) {
                                Intent intent = new Intent(JinJieChuFahhzcActivity.this, CtbActivity.class);
                                intent.putExtra("go_mtype", "jj_chufhhzc");
                                startActivity(intent);
                            } else {

                                // Otherwise opening the error book waits for a successful
                                // purchase. It then also runs objects[1] when the float passed a
                                // Runnable there.
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(JinJieChuFahhzcActivity.this, CtbActivity.class);
                                        intent.putExtra("go_mtype", "jj_chufhhzc");
                                        startActivity(intent);

                                        if (objects.length >= 2) {
                                            if (objects[1] instanceof Runnable) {
                                                Runnable runnable = (Runnable) objects[1];
                                                runnable.run();
                                            }
                                        }
                                    }
                                });

                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(JinJieChuFahhzcActivity.this, clickBean);
                            }
                        }

                    }
                });
    }

    @Override
    public void finish() {
        // The round's resources are released after super.finish. Clearing the handler stops a
        // queued 1200 ms advance from loading a question into released views.
        super.finish();

        mHandler.removeCallbacksAndMessages(null);
        mJinJieChuFaFjView.release();
        mJinJieChuFaLxView.release();
        // SoundPoolUtil is a shared instance, so its release here affects every user of that pool.
        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable runnable) {
        mRunnableAfterBuyVip = runnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no result Intent the parked action stays pending until a later purchase result or
        // replacement.
        if (data == null) {
            return;
        }

        // The action runs only for request code 1, RESULT_OK and a true "paysuccess" extra. It is
        // nulled right after running so it fires once.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            boolean isPayVipSuccess = data.getBooleanExtra("paysuccess", false);
            if (isPayVipSuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
