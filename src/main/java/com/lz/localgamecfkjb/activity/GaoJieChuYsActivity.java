/*
 * Plays one puzzle mode one level at a time under the key "gj_chu_ys". Startup loads the saved
 * level number and any unfinished question, then shows a question in the mode's view. A win saves
 * the level, waits 1200 ms and deducts from the "tl_gj_chu_ys" counter. If the counter is empty, a
 * float offers a rewarded ad or a VIP purchase; either one clears the float and loads the next
 * question. Wins and losses both update a database count off the main thread, and losses also
 * record the question in an error table.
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
import com.lz.localgamecfkjb.view.GaoJieChuYsView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class GaoJieChuYsActivity extends BaseActivity {
    /**
     * Container for the empty-counter float; it is cleared before the next level after an ad or a
     * purchase.
     */
    private FrameLayout mFrameFloat;
    private GaoJieChuYsView mGaoJieChuYsView;
    private TextView mTextLevel;

    /**
     * Displayed level number. It starts at the saved value and is raised by one in each loadLevel
     * call.
     */
    private int mIntLevelCnt;
    /**
     * Saved JSON of an unfinished question. The first loadLevel restores it, then empties it.
     */
    private String mStringLastLevel;
    private TiMuBean mCurrentTiMuBean;
    /**
     * Post-purchase action, run at most once from onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Runs the delayed post-win step on the main thread; finish removes anything still queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gaojie_chu_ys);
        initView();

    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(mClickListener);

        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        mTextLevel = (TextView) findViewById(R.id.tv_level);

        mGaoJieChuYsView = (GaoJieChuYsView) findViewById(R.id.view_gaojie_chu_ys);
        mGaoJieChuYsView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean bean) {
                // Runs before any state changes so the count uses the question just answered.
                addCnt();

                // Saves the solved level's number; the next start displays one more after
                // loadLevel increments it.
                LevelUtil.setLevel(GaoJieChuYsActivity.this, "gj_chu_ys", mIntLevelCnt);
                // Emptying the stored question here stops a solved question from coming back on
                // the next launch.
                SharedPreferencesUtil.getInstance(GaoJieChuYsActivity.this).setStartLevelTm
                        ("gj_chu_ys", "");

                // The 1200 ms delay runs on the main thread before the counter is checked.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is reduced before the check, so the win that empties it is
                        // the one that shows the float.
                        TiLiUtil.cutTili(GaoJieChuYsActivity.this, "tl_gj_chu_ys");
                        if (!TiLiUtil.hasTili(GaoJieChuYsActivity.this, "tl_gj_chu_ys")) {
                            FloatShowUtil.showNoTiliFloat(GaoJieChuYsActivity.this, mFrameFloat,
                                    "tl_gj_chu_ys", true, false, mIntLevelCnt,
                                    new IOnBtnClick() {

                                        // Blocks a second ad request while one is playing; both ad
                                        // outcomes reset it.
                                        private boolean isShowAd;

                                        @Override
                                        public void onClick(Object... obj) {
                                            // Ignores calls without arguments. The first argument
                                            // must unbox to int: 0 starts an ad, 1 or 2 starts a
                                            // purchase, and any other value is ignored.
                                            if (null == obj || obj.length <= 0) {
                                                return;
                                            }
                                            int type = (int) obj[0];
                                            if (0 == type) {
                                                if (isShowAd) {
                                                    return;
                                                }
                                                isShowAd = true;

                                                AdPlayUtil.getInstance(GaoJieChuYsActivity.this).playJlAd(
                                                        GaoJieChuYsActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                            @Override
                                                            public void playFailed(AdErrorBean adErrorBean) {
                                                                isShowAd = false;
                                                                if (adErrorBean == null) {
                                                                    return;
                                                                }
                                                                // Error code -1 shows nothing; other codes show a
                                                                // short toast.
                                                                if (adErrorBean.getErrorCode() != -1) {
                                                                    ToastUtils.showShortToast("广告加载失败");
                                                                }
                                                            }

                                                            @Override
                                                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                                                // A finished ad records an ad use, removes the float
                                                                // and resets the counter, then loads the next
                                                                // question. Finally it reports the ad's code id,
                                                                // type and click count under "tili_tl_gj_chu_ys".
                                                                TiLiUtil.addAdTimes(GaoJieChuYsActivity.this,
                                                                        "tl_gj_chu_ys");
                                                                mFrameFloat.setVisibility(View.GONE);
                                                                mFrameFloat.removeAllViews();

                                                                TiLiUtil.clearTili(GaoJieChuYsActivity.this,
                                                                        "tl_gj_chu_ys");
                                                                loadLevel();
                                                                isShowAd = false;
                                                                if (null != adSuccessBean) {
                                                                    String codeID = adSuccessBean.getCodeid();
                                                                    String mode = adSuccessBean.getType();
                                                                    int modeCode = adSuccessBean.getClickCnt();
                                                                    GameActionUpLoadUtil.submitAdAction(
                                                                            GaoJieChuYsActivity.this,
                                                                            "tili_tl_gj_chu_ys", mode, codeID,
                                                                            modeCode);
                                                                }
                                                            }

                                                            @Override
                                                            public void playShow(AdShowBean adShowBean) {

                                                            }
                                                        });
                                            } else if (1 == type || 2 == type) {
                                                // Stores what to do once payment succeeds, then
                                                // starts the purchase flow through ClickUtil with
                                                // method "czVip".
                                                setmRunnableAfterBuyVip(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mFrameFloat.setVisibility(View.GONE);
                                                        mFrameFloat.removeAllViews();
                                                        loadLevel();
                                                    }
                                                });
                                                ClickBean bean = new ClickBean();
                                                bean.setMethod("czVip");
                                                ClickUtil.click(GaoJieChuYsActivity.this, bean);
                                            }
                                        }
                                    });
                        } else {
                            // Something is left on the counter, so the next question loads right
                            // away.
                            loadLevel();
                        }
                    }
                }, 1200);

            }

            @Override
            public void onLevelFailed(TiMuBean bean) {
                // A loss is counted and logged to the error table, but loadLevel is not called.
                addCnt();
                addErrorTable(bean);
            }
        });

        // Both values are needed by the loadLevel call below.
        mIntLevelCnt = LevelUtil.getLevel(this, "gj_chu_ys");
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm("gj_chu_ys");
        loadLevel();

    }


    /**
     * Raises the level number, then picks the question. The saved one is used if present;
     * otherwise TiMuUtil builds one from the previous question (null when none is loaded), tags it
     * "gj_chu_ys" and stores it as JSON so an interrupted level resumes. The number and the
     * question are then pushed to the screen.
     */
    private void loadLevel() {
        mIntLevelCnt++;
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJieChuYsTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("gj_chu_ys");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_chu_ys",
                    mGson.toJson(mCurrentTiMuBean));
        }
        mTextLevel.setText(mIntLevelCnt + "");
        mGaoJieChuYsView.loadLevel(mCurrentTiMuBean);

    }

    /**
     * The insert runs on a pool thread so the UI thread never waits on the database.
     */
    private void addErrorTable(TiMuBean bean) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJieChuYsActivity.this).insertCtb("gj_chu_ys", bean);
            }
        });
    }

    /**
     * Returns early with no question loaded or when LevelUtil.canAddLevelCnt refuses the current
     * question's JSON. Otherwise it updates the count for "gj_chu_ys" in the background.
     */
    private void addCnt() {
        if (null == mCurrentTiMuBean) {
            return;
        }
        if (!LevelUtil.canAddLevelCnt(GaoJieChuYsActivity.this,
                "gj_chu_ys", mGson.toJson(mCurrentTiMuBean))) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJieChuYsActivity.this).updataCount("gj_chu_ys");
            }
        });
    }

    private void onPageViewClick(View v) {
        // The inherited mAntiShake drops taps it reports as repeats.
        if (mAntiShake.check(v)) {
            return;
        }

        // The back button is the only handled view and closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Clears the handler queue so no delayed step fires after closing, then releases the view,
        // the question singleton and the sound singleton.
        super.finish();
        if(null!=mHandler){
            mHandler.removeCallbacksAndMessages(null);
        }
        mGaoJieChuYsView.release();

        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }


    /**
     * Overwrites any earlier action, so only the latest one runs.
     */
    public void setmRunnableAfterBuyVip(Runnable runnable) {
        mRunnableAfterBuyVip = runnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when data is present, the request code is 1, the result is RESULT_OK and
        // "paysuccess" is true. The action is then cleared so it cannot run twice.
        if(null==data){
            return;
        }
        if (1 == requestCode) {
            if(RESULT_OK==resultCode){
                if(data.getBooleanExtra("paysuccess",false)) {
                    if (null != mRunnableAfterBuyVip) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
