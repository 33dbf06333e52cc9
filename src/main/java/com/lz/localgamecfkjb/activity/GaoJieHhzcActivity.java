/*
 * Runs a timed-out, ten-question mixed arithmetic challenge. Each round it randomly picks a
 * multiplication, three-digit-by-two-digit division or other division question, builds it through
 * TiMuUtil and shows it in the one matching custom view. All three views report to a shared
 * IOnLevelStatus callback. That callback updates the right and wrong counters and the level count,
 * then after a short delay either loads the next question or shows the finish float. The float
 * offers four follow-ups: a retry, a rewarded ad, buying VIP, or opening the wrong-answer book.
 * The VIP choices park a Runnable that onActivityResult runs after a successful payment.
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
import com.lz.localgamecfkjb.view.GaoJie3wChu2wView;
import com.lz.localgamecfkjb.view.GaoJieChuYsView;
import com.lz.localgamecfkjb.view.GaoJieMulView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class GaoJieHhzcActivity extends BaseActivity {
    private GaoJie3wChu2wView mGaoJie3wChu2wView;
    private GaoJieChuYsView mGaoJieChuYsView;
    private GaoJieMulView mGaoJieMulView;
    private FrameLayout mFrameFloat;
    private TextView mTextRightCnt;
    private TextView mTextErrorCnt;
    private TextView mTextLevel;
    private int mIntRightCnt;
    private int mIntErrorCnt;
    private int mIntLevelCnt;
    private TiMuBean mCurrentTiMuBean;
    /**
     * Shown as "/10" in tv_total_cnt and compared against mIntLevelCnt to decide when the round
     * ends.
     */
    private int TOTAL_TM_CNT = 10;//总共需要挑战的题目数
    /**
     * Deferred action held until a payment result arrives; it is set by the finish float's VIP and
     * wrong-answer-book choices, then cleared after running once in onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    /**
     * Main-looper handler, so the delayed next-question runnables touch views on the UI thread;
     * finish() clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏顶部电池电量条
        setContentView(R.layout.activity_gaojie_hhzc);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);

        TextView textTotalCnt = findViewById(R.id.tv_total_cnt);
        textTotalCnt.setText("/" + TOTAL_TM_CNT);
        mTextLevel = findViewById(R.id.tv_level_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = findViewById(R.id.tv_error_cnt);
        TextView textRightText = findViewById(R.id.tv_right_text);
        TextView textErrorText = findViewById(R.id.tv_error_text);
        textRightText.setVisibility(View.VISIBLE);
        textErrorText.setVisibility(View.VISIBLE);
        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);

        // One callback instance is shared by all three question views, so the counting and
        // advancing logic lives only here regardless of question type.
        IOnLevelStatus levelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                //答错了
                addCnt();
                addErrorTable(tiMuBean);
                mIntErrorCnt++;
                mTextErrorCnt.setText("" + mIntErrorCnt);

                // The 1200 ms pause lets the answer result stay on screen. Because showRandomView
                // increments mIntLevelCnt when a question is shown, after the 10th question is
                // answered the count is 10 >= 10, so the finish float appears instead of an 11th
                // question.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIntLevelCnt >= TOTAL_TM_CNT) {
                            //当前闯关次数已经够数了
                            showFinishFloat();
                            return;
                        }
                        showRandomView();
                    }
                }, 1200);
            }

            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                mIntRightCnt++;
                mTextRightCnt.setText("" + mIntRightCnt);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIntLevelCnt >= TOTAL_TM_CNT) {
                            //当前闯关次数已经够数了
                            showFinishFloat();
                            return;
                        }
                        showRandomView();
                    }
                }, 1200);
            }
        };

        mGaoJieMulView = findViewById(R.id.view_gaojie_mul);
        // Each view gets false for this flag and the shared callback, so every answer, right or
        // wrong, moves the round on through the same path.
        mGaoJieMulView.setmBooleanResumeLevelWhenError(false);
        mGaoJieMulView.setiOnLevelStatus(levelStatus);

        mGaoJie3wChu2wView = findViewById(R.id.view_gaojie_3w_chu_2w);
        mGaoJie3wChu2wView.setmBooleanResumeLevelWhenError(false);
        mGaoJie3wChu2wView.setiOnLevelStatus(levelStatus);

        mGaoJieChuYsView = findViewById(R.id.view_gaojie_chu_ys);
        mGaoJieChuYsView.setmBooleanResumeLevelWhenError(false);
        mGaoJieChuYsView.setiOnLevelStatus(levelStatus);
        //消耗体力
        TiLiUtil.cutTili(this, "tl_gj_hhzc");
        mIntLevelCnt = 0;
        showRandomView();
    }

    /**
     * Advances the level count first, then generates, saves and displays a new question. The
     * previous mCurrentTiMuBean (null on the very first call) is passed to each generator.
     */
    private void showRandomView() {
        mIntLevelCnt++;
        // Values 1, 2 and 3 select the three multiplication types, 4 selects three-digit divided
        // by two-digit, and any other value falls to the division branch.
        int ran = RandomUtils.getRandom(1, 5);
        int min, max;
        if (ran == 1 || ran == 2 || ran == 3) {
            //乘法题
            boolean isRandom = RandomUtils.isRandom();
            // When RandomUtils.isRandom() is true, the generator gets min 100 and max 999;
            // otherwise it gets 1000 and 9999.
            max = isRandom ? 999 : 9999;
            min = isRandom ? 100 : 1000;
            String tiType = ran == 1 ? "gj_1w_x_3w" : ran == 2 ?
                    "gj_11_x_any" : "gj_m5_x_n5";
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJieMulTiMu(tiType, mCurrentTiMuBean, min, max);
            mCurrentTiMuBean.setTmType(tiType);
            // The question is saved as JSON under "gj_hhzc" before it is shown; addCnt later
            // passes the same Gson serialization of mCurrentTiMuBean to LevelUtil.canAddLevelCnt.
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_hhzc",
                    mGson.toJson(mCurrentTiMuBean));
        } else if (ran == 4) {
            //三位数除以两位数
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJie3wChu2wTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("gj_3w_c_2w");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_hhzc",
                    mGson.toJson(mCurrentTiMuBean));
        } else {
            //除法题
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJieChuYsTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("gj_chu_ys");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_hhzc",
                    mGson.toJson(mCurrentTiMuBean));
        }
        mTextLevel.setText("" + mIntLevelCnt);
        // The view is chosen from the type string set just above, so a new tiType in the first
        // branch must also be added to this check, or no view will load it.
        String tmType = mCurrentTiMuBean.getTmType();
        if ("gj_1w_x_3w".equals(tmType) ||
                "gj_11_x_any".equals(tmType) ||
                "gj_m5_x_n5".equals(tmType)) {
            mGaoJieMulView.setVisibility(View.VISIBLE);
            mGaoJie3wChu2wView.setVisibility(View.GONE);
            mGaoJieChuYsView.setVisibility(View.GONE);
            mGaoJieMulView.loadLevel(mCurrentTiMuBean);
        } else if ("gj_3w_c_2w".equals(tmType)) {
            mGaoJieMulView.setVisibility(View.GONE);
            mGaoJie3wChu2wView.setVisibility(View.VISIBLE);
            mGaoJieChuYsView.setVisibility(View.GONE);
            mGaoJie3wChu2wView.loadLevel(mCurrentTiMuBean);
        } else if ("gj_chu_ys".equals(tmType)) {
            mGaoJieMulView.setVisibility(View.GONE);
            mGaoJie3wChu2wView.setVisibility(View.GONE);
            mGaoJieChuYsView.setVisibility(View.VISIBLE);
            mGaoJieChuYsView.loadLevel(mCurrentTiMuBean);
        }
    }

    private void onPageViewClick(View view) {
        // When mAntiShake.check reports true, the click is dropped, so rapid repeated taps on the
        // back button are ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    //做错的题目添加至错题本
    private void addErrorTable(TiMuBean tiMuBean) {
        // The database insert runs on ThreadPoolUtils rather than the UI thread; it captures the
        // answered bean passed in, not the field, which may already hold the next question by
        // then.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJieHhzcActivity.this).insertCtb("gj_hhzc",
                        tiMuBean);
            }
        };
        ThreadPoolUtils.execute(runnable);
    }

    private void addCnt() {
        // This guard makes the method a no-op before any question has been generated.
        if (mCurrentTiMuBean == null) return;
        // The level counter in the database is only bumped when LevelUtil allows it for this
        // question's JSON; otherwise the method returns without scheduling any work.
        if (!LevelUtil.canAddLevelCnt(this, "gj_hhzc", mGson.toJson(mCurrentTiMuBean))) {
            //不能添加闯关次数
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJieHhzcActivity.this)
                        .updataCount("gj_hhzc");
            }
        };
        ThreadPoolUtils.execute(runnable);
    }

    private void showFinishFloat() {
        // The float reports the user's choice as objects[0]: 0 retries, 1 plays a rewarded ad, 2
        // buys VIP and then retries, 3 opens the wrong-answer book. An empty or null array is
        // ignored.
        FloatShowUtil.showZcFinishFloat(this, mFrameFloat, "tl_gj_hhzc", mIntRightCnt, mIntErrorCnt, new IOnBtnClick() {
            private boolean isShowAd;

            @Override
            public void onClick(Object... objects) {
                if (objects == null || objects.length <= 0) return;
                int showType = (int) objects[0];
                if (showType == 0) {
                    //再闯一次
                    againRunnable.run();
                } else if (showType == 1) {
                    //观看广告
                    if (isShowAd) return;
                    // isShowAd blocks a second ad request while one is in flight. It is reset on
                    // both failure and success, so the button works again afterwards.
                    isShowAd = true;
                    AdPlayUtil.getInstance(GaoJieHhzcActivity.this).playJlAd(GaoJieHhzcActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            isShowAd = false;
                            // An error code of -1 fails silently; any other error, or a null bean,
                            // resets the flag but only non-null beans with another code show the
                            // toast.
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            // After a completed ad, the ad count is recorded and the "tl_gj_hhzc"
                            // counter is cleared through TiLiUtil. Then againRunnable starts a new
                            // round, which itself calls cutTili. The ad action is uploaded only
                            // when a result bean is present.
                            TiLiUtil.addAdTimes(GaoJieHhzcActivity.this, "tl_gj_hhzc");
                            TiLiUtil.clearTili(GaoJieHhzcActivity.this, "tl_gj_hhzc");
                            againRunnable.run();
                            isShowAd = false;
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(GaoJieHhzcActivity.this, "tili_tl_gj_hhzc",
                                        type, codeid, clickCnt);
                            }
                        }
                    });
                } else if (showType == 2) {
                    //购买会员
                    setmRunnableAfterBuyVip(againRunnable);
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(GaoJieHhzcActivity.this, clickBean);
                } else if (showType == 3) {
                    //查看错题本
                    if (UserAccountUtil.canUseVip(GaoJieHhzcActivity.this)) {
                        Intent intent = new Intent(GaoJieHhzcActivity.this, CtbActivity.class);
                        intent.putExtra("go_mtype", "gj_hhzc");
                        startActivity(intent);
                    } else {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(GaoJieHhzcActivity.this, CtbActivity.class);
                                intent.putExtra("go_mtype", "gj_hhzc");
                                startActivity(intent);
                                if (objects.length >= 2 && objects[1] instanceof Runnable) {
                                    Runnable r = (Runnable) objects[1];
                                    r.run();
                                }
                            }
                        });
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(GaoJieHhzcActivity.this, clickBean);
                    }
                }
            }
        });
    }

    /**
     * Starts a new round of the same page. Counters and labels are reset to zero, showRandomView
     * raises the level back to 1, and only after the new question is loaded is the float hidden
     * and emptied.
     */
    private Runnable againRunnable = new Runnable() {
        @Override
        public void run() {
            //再闯一次
            TiLiUtil.cutTili(GaoJieHhzcActivity.this, "tl_gj_hhzc");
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

    @Override
    public void finish() {
        super.finish();
        // Removing all pending callbacks stops a queued next-question or finish-float runnable
        // from firing after the page has closed. The views and the shared SoundPoolUtil instance
        // are then released.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mGaoJieMulView.release();
        mGaoJie3wChu2wView.release();
        mGaoJieChuYsView.release();
        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means no payment flag can be read, so the pending action is kept
        // untouched.
        if (null == data) {
            return;
        }
        // The deferred action runs only for request code 1 with RESULT_OK and "paysuccess" true.
        // It is nulled right after, so it runs at most once per payment.
        if (1 == requestCode
                && RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess && mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
