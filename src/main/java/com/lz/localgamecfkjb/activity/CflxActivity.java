/*
 * Runs an endless sequence of levels of one question type in CflxView, keeping a persistent level
 * counter and the in-progress question in shared preferences so a level left unfinished is shown
 * again on the next visit. initView registers the level callback, restores the counter and any
 * saved question, then calls loadLevel. Each success stores the counter, clears the saved question
 * and, 1200 ms later, calls TiLiUtil.cutTili on "tl_cflx" before either loading the next level or
 * showing a float that offers a reward ad or a VIP purchase. Purchases complete in
 * onActivityResult, which runs the Runnable stored by setmRunnableAfterBuyVip.
 */
package com.lz.localgamecfkjb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.TiLiUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.utils.db.DbService;
import com.lz.localgamecfkjb.view.CflxView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.List;

public class CflxActivity extends BaseActivity {

    /**
     * Shows the current question and reports each answer through the IOnLevelStatus registered in
     * initView.
     */
    private CflxView mCflxView;
    private TextView mTextLevel;
    //关卡数
    private int mIntLevelCnt;
    //浮窗的容器
    private FrameLayout mFrameFloat;
    //当前题目bean
    private TiMuBean mCurrentTiMuBean;
    //上一关没玩完的题目数据
    private String mStringLastLevel;
    //购买vip成功后 后续的Runnable
    private Runnable mRunnableAfterBuyVip;
    //对象列表数据
    private List<TiMuBean> mListCtbDatas;
    //handler
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cflx);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(CflxActivity.this);
        StatusBarUtils.setTranslucentStatusBar(CflxActivity.this);
        StatusBarUtils.setStatusBarFontColor(CflxActivity.this, true);
        ImageView imageBack = (ImageView) findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);
        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        mTextLevel = (TextView) findViewById(R.id.tv_level);
        mCflxView = (CflxView) findViewById(R.id.view_cflx);
        // Failure only records statistics and the wrong question; the activity neither advances
        // the counter nor loads a new level here.
        mCflxView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                addCnt();
                addErrorTable(tiMuBean);
            }

            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                // Stores the counter already raised by loadLevel, so a player who clears level 5
                // has 5 stored, and on the next visit loadLevel raises it to 6.
                LevelUtil.setLevel(CflxActivity.this, "cflx", mIntLevelCnt);
                //清空记录的上一关数据
                SharedPreferencesUtil.getInstance(CflxActivity.this).setStartLevelTm("cflx", "");
                // The saved question is cleared before the 1200 ms pause, so leaving during the
                // pause gives a fresh question next time instead of the solved one.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TiLiUtil.cutTili(CflxActivity.this, "tl_cflx");
                        // hasTili is checked after cutTili, so the check reflects the state after
                        // paying for the level just won.
                        if (TiLiUtil.hasTili(CflxActivity.this, "tl_cflx")) {
                            loadLevel();
                        } else {
                            FloatShowUtil.showNoTiliFloat(CflxActivity.this, mFrameFloat, "tl_cflx", true, false, mIntLevelCnt, new IOnBtnClick() {
                                // Blocks a second ad request while one is running; it is reset on
                                // both success and failure so the button works again.
                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects) {
                                    // The float passes the pressed button as an Integer in
                                    // objects[0]: 0 plays an ad, 1 or 2 start a VIP purchase, and
                                    // other values are ignored.
                                    if (objects == null || objects.length <= 0) {
                                        return;
                                    }
                                    int type = (Integer) objects[0];
                                    if (type == 0) {
                                        //广告
                                        if (isShowAd) {
                                            return;
                                        }
                                        isShowAd = true;
                                        AdPlayUtil.getInstance(CflxActivity.this).playJlAd(CflxActivity.this, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                                // After a watched ad the ad count is raised, the
                                                // float is removed and TiLiUtil.clearTili runs
                                                // before loadLevel opens the next level.
                                                TiLiUtil.addAdTimes(CflxActivity.this, "tl_cflx");
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                TiLiUtil.clearTili(CflxActivity.this, "tl_cflx");
                                                loadLevel();
                                                isShowAd = false;
                                                if (adSuccessBean != null) {
                                                    String codeid = adSuccessBean.getCodeid();
                                                    String type = adSuccessBean.getType();
                                                    int clickCnt = adSuccessBean.getClickCnt();
                                                    GameActionUpLoadUtil.submitAdAction(CflxActivity.this, "tili_tl_cflx", type, codeid, clickCnt);
                                                }
                                            }

                                            @Override
                                            public void playFailed(AdErrorBean adErrorBean) {
                                                isShowAd = false;
                                                // No toast when adErrorBean is null or its code is
                                                // -1; any other code shows a load-failure toast.
                                                if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                                    ToastUtils.showShortToast("广告加载失败");
                                                }
                                            }

                                            @Override
                                            public void playShow(AdShowBean adShowBean) {

                                            }
                                        });
                                    } else if (type == 1 || type == 2) {
                                        //去购买vip
                                        setmRunnableAfterBuyVip(new Runnable() {
                                            // Held until onActivityResult confirms payment, then
                                            // hides the float and loads the next level.
                                            @Override
                                            public void run() {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                loadLevel();
                                            }
                                        });
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(CflxActivity.this, clickBean);
                                    }

                                }
                            });
                        }

                    }
                }, 1200);

            }
        });
        //初始化关卡数
        mIntLevelCnt = LevelUtil.getLevel(CflxActivity.this, "cflx");
        //上一个关卡数据
        mStringLastLevel = SharedPreferencesUtil.getInstance(CflxActivity.this).getStartLevelTm("cflx");

        // On first load the stored counter is raised by one and a question saved on an earlier
        // visit is used instead of a new one.
        loadLevel();
    }

    /**
     * Raises the counter by one, then either consumes the saved question once (clearing
     * mStringLastLevel so only the first load after startup resumes it) or asks TiMuUtil for a new
     * question, passing the current one, and saves it as JSON under "cflx" until onLevelSuccess
     * clears it.
     */
    private void loadLevel() {
        //关卡数累加
        mIntLevelCnt++;
        //开始的时候需要判断 是否要加载上一关的数据
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            //加载上一关数据
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            //获取题目
            mCurrentTiMuBean = TiMuUtil.getInstance().getCflxTiMu(mCurrentTiMuBean);
            // The type tag is set before serializing, so the saved JSON carries it when restored.
            mCurrentTiMuBean.setTmType("cflx");
            //记录题目
            SharedPreferencesUtil.getInstance(CflxActivity.this).setStartLevelTm("cflx", mGson.toJson(mCurrentTiMuBean));
        }
        //关卡数刷UI
        mTextLevel.setText(mIntLevelCnt + "");
        //展示题目
        mCflxView.loadLevel(mCurrentTiMuBean);
    }

    //增加错题到表中
    private void addErrorTable(TiMuBean tiMuBean) {
        // The database insert runs on the thread pool, off the main thread, using the bean the
        // view passed in.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(CflxActivity.this).insertCtb("cflx", tiMuBean);
            }
        });
    }

    //统计表中数量
    private void addCnt() {
        // Counts mCurrentTiMuBean, not the callback's argument, and only when
        // LevelUtil.canAddLevelCnt accepts its JSON; the update then runs on the thread pool. Both
        // success and failure call this.
        if (mCurrentTiMuBean != null) {
            if (LevelUtil.canAddLevelCnt(CflxActivity.this,"cflx",mGson.toJson(mCurrentTiMuBean))) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        DbService.getInstance(CflxActivity.this).updataCount("cflx");
                    }
                });
            }
        }
    }

    //页面点击事件回调
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // Clicks for which mAntiShake.check returns true are dropped.
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing all callbacks stops a pending 1200 ms success Runnable from loading a level or
        // showing the float after the screen has closed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mCflxView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Holds a single pending action; each new purchase attempt replaces any earlier one.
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
        // Runs the pending action only for request code 1 with RESULT_OK and a true "paysuccess"
        // extra, then clears it so it runs at most once.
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
