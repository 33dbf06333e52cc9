/*
 * Runs a round of TOTAL_TM_CNT (10) questions, each randomly of the "fjlx" or "cflx" type and
 * shown in FjlxView or CflxView, which share one IOnLevelStatus callback. Each answer updates the
 * right or wrong tally on screen and records statistics, plus the question itself when wrong; 1200
 * ms later showRandomView draws the next question or, once the counter reaches the total, a result
 * float appears. The float can restart the round, play a reward ad, start a VIP purchase or open
 * CtbActivity. Purchases complete through onActivityResult running the Runnable set by
 * setmRunnableAfterBuyVip.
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
import com.lz.localgamecfkjb.view.CflxView;
import com.lz.localgamecfkjb.view.FjlxView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class CfzcActivity extends BaseActivity {

    /**
     * Only one of the two views is visible at a time; showRandomView switches them per question by
     * the question's type tag.
     */
    private FjlxView mFjlxView;
    private CflxView mCflxView;
    private TextView mTextLevel;
    //关卡数
    private int mIntLevelCnt;
    //浮窗的容器
    private FrameLayout mFrameFloat;
    //当前题目bean
    private TiMuBean mCurrentTiMuBean;
    //购买vip成功后 后续的Runnable
    private Runnable mRunnableAfterBuyVip;
    //答对、答错题目数
    private TextView mTextRightCnt;
    private TextView mTextErrorCnt;
    /**
     * Tallies for the current round, shown in mTextRightCnt and mTextErrorCnt and reset to 0 by
     * the restart action in showFinishFloat.
     */
    private int mIntRightCnt;
    private int mIntErrorCnt;
    //总共的题目数
    private int TOTAL_TM_CNT = 10;

    //页面点击事件回调
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    //handler
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfzc);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(CfzcActivity.this);
        StatusBarUtils.setTranslucentStatusBar(CfzcActivity.this);
        StatusBarUtils.setStatusBarFontColor(CfzcActivity.this, true);
        ImageView imageBack = (ImageView) findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);
        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        TextView textTotle = (TextView) findViewById(R.id.tv_total_cnt);
        textTotle.setText("/" + TOTAL_TM_CNT);
        mTextLevel = (TextView) findViewById(R.id.tv_level_cnt);
        mTextRightCnt = (TextView) findViewById(R.id.tv_right_cnt);
        mTextErrorCnt = (TextView) findViewById(R.id.tv_error_cnt);
        TextView textRight = (TextView) findViewById(R.id.tv_right_text);
        TextView textError = (TextView) findViewById(R.id.tv_error_text);
        textRight.setVisibility(View.VISIBLE);
        textError.setVisibility(View.VISIBLE);
        mTextRightCnt.setVisibility(View.VISIBLE);
        mTextErrorCnt.setVisibility(View.VISIBLE);
        //两种题型共用的关卡回调
        IOnLevelStatus iOnLevelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                addCnt();
                addErrorTable(tiMuBean);
                // Failure and success differ only in the error-table insert and which tally rises;
                // both wait 1200 ms, then compare the counter with the total, so after question 9
                // the next is drawn and after question 10 the result float opens.
                mIntErrorCnt++;
                mTextErrorCnt.setText(mIntErrorCnt + "");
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
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                mIntRightCnt++;
                mTextRightCnt.setText(mIntRightCnt + "");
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
        mFjlxView = (FjlxView) findViewById(R.id.view_fjlx);
        // Both views get the same setting and the same callback, so whichever one is showing
        // drives the round.
        mFjlxView.setmBooleanResumeLevelWhenError(false);
        mFjlxView.setiOnLevelStatus(iOnLevelStatus);
        mCflxView = (CflxView) findViewById(R.id.view_cflx);
        mCflxView.setmBooleanResumeLevelWhenError(false);
        mCflxView.setiOnLevelStatus(iOnLevelStatus);

        // One cutTili call per round: here for the first round and in againRunnable for each
        // restart.
        TiLiUtil.cutTili(CfzcActivity.this, "tl_cfzc");
        //初始化关卡数
        mIntLevelCnt = 0;
        // mIntLevelCnt starts at 0 and showRandomView raises it before use, so the first question
        // is number 1.
        showRandomView();
    }

    //随机选择题型并显示
    private void showRandomView() {
        mIntLevelCnt++;
        // RandomUtils.isRandom picks the type; either way TiMuUtil is given the previous bean, the
        // new one gets its type tag and is saved as JSON under "cfzc", replacing the previous
        // entry.
        if (RandomUtils.isRandom()) {
            mCurrentTiMuBean = TiMuUtil.getInstance().getFjlxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("fjlx");
            SharedPreferencesUtil.getInstance(CfzcActivity.this).setStartLevelTm("cfzc", mGson.toJson(mCurrentTiMuBean));
        } else {
            //获取题目
            mCurrentTiMuBean = TiMuUtil.getInstance().getCflxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("cflx");
            //记录题目
            SharedPreferencesUtil.getInstance(CfzcActivity.this).setStartLevelTm("cfzc", mGson.toJson(mCurrentTiMuBean));
        }
        mTextLevel.setText(mIntLevelCnt + "");
        // The tag set above chooses the view; the other view is hidden before the question loads.
        if ("cflx".equals(mCurrentTiMuBean.getTmType())) {
            mFjlxView.setVisibility(View.GONE);
            mCflxView.setVisibility(View.VISIBLE);
            mCflxView.loadLevel(mCurrentTiMuBean);
        } else {
            mCflxView.setVisibility(View.GONE);
            mFjlxView.setVisibility(View.VISIBLE);
            mFjlxView.loadLevel(mCurrentTiMuBean);
        }

    }

    //页面点击事件的分发
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    //增加错题到表中
    private void addErrorTable(TiMuBean tiMuBean) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(CfzcActivity.this).insertCtb("cfzc", tiMuBean);
            }
        });
    }

    //统计表中数量
    private void addCnt() {
        if (mCurrentTiMuBean != null) {
            if (LevelUtil.canAddLevelCnt(CfzcActivity.this,"cfzc",mGson.toJson(mCurrentTiMuBean))) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        DbService.getInstance(CfzcActivity.this).updataCount("cfzc");
                    }
                });
            }
        }
    }

    //结算浮窗
    private void showFinishFloat() {
        // The float receives the round's tallies; isShowAd and againRunnable are fields of this
        // listener, so every button press shares them.
        FloatShowUtil.showZcFinishFloat(CfzcActivity.this, mFrameFloat, "tl_cfzc", mIntRightCnt, mIntErrorCnt, new IOnBtnClick() {
            private boolean isShowAd;
            //再来一次的
            private Runnable againRunnable = new Runnable() {
                @Override
                public void run() {
                    // Restart calls cutTili again, zeroes the tallies and counter, resets the
                    // labels, draws question 1 through showRandomView and only then removes the
                    // float.
                    TiLiUtil.cutTili(CfzcActivity.this, "tl_cfzc");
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
            public void onClick(Object... objects) {
                if (objects == null || objects.length <= 0) {
                    return;
                }
                // objects[0] is the button code: 0 restarts, 1 plays a reward ad then restarts, 2
                // buys VIP then restarts, 3 opens the error book; other codes do nothing.
                int type = (Integer) objects[0];
                if (type == 0) {
                    //表示 再来一次
                    againRunnable.run();
                } else if (type == 1) {
                    // Blocks a second ad request until the current one reports success or failure.
                    if (isShowAd) {
                        return;
                    }
                    isShowAd = true;
                    AdPlayUtil.getInstance(CfzcActivity.this).playJlAd(CfzcActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            // A watched ad raises the ad count and calls clearTili before the
                            // restart, whose own cutTili then applies to the new round.
                            TiLiUtil.addAdTimes(CfzcActivity.this, "tl_cfzc");
                            TiLiUtil.clearTili(CfzcActivity.this, "tl_cfzc");
                            againRunnable.run();
                            isShowAd = false;
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(CfzcActivity.this, "tili_tl_cfzc", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            isShowAd = false;
                            // No toast when adErrorBean is null or its code is -1.
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                } else if (type == 2) {
                    //购买Vip
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            againRunnable.run();
                        }
                    });
                    // The restart waits in mRunnableAfterBuyVip until onActivityResult confirms
                    // payment.
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(CfzcActivity.this, clickBean);
                } else if (type == 3) {
                    //去错题本
                    if (UserAccountUtil.canUseVip(CfzcActivity.this)) {
                        //表示可以使用界面
                        Intent intent = new Intent(CfzcActivity.this, CtbActivity.class);
                        // Users allowed by canUseVip go straight to CtbActivity with go_mtype
                        // "cfzc", the same key addErrorTable uses for inserts.
                        intent.putExtra("go_mtype", "cfzc");
                        startActivity(intent);
                    } else {
                        //需要去购买vip
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                //表示可以使用界面
                                Intent intent = new Intent(CfzcActivity.this, CtbActivity.class);
                                intent.putExtra("go_mtype", "cfzc");
                                startActivity(intent);
                                // After a confirmed purchase the error book opens and, if the
                                // float supplied a Runnable as objects[1], it runs too; the length
                                // check keeps a one-element call from failing.
                                if (objects.length >= 2 && objects[1] instanceof Runnable) {
                                    ((Runnable) objects[1]).run();
                                }
                            }
                        });
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(CfzcActivity.this, clickBean);
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels pending 1200 ms callbacks so neither showRandomView nor the result float runs
        // after closing, then releases both views and the sound pool.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mFjlxView.release();
        mCflxView.release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Single slot: each purchase path overwrites any earlier pending action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only request code 1 with RESULT_OK and a true "paysuccess" extra runs the action, which
        // is then cleared so it runs once.
        if (1 == requestCode && RESULT_OK == resultCode) {
            //支付成功之后返回的 就执行支付成功之后的功能
            boolean isPayOk = data.getBooleanExtra("paysuccess", false);
            if (isPayOk && mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
