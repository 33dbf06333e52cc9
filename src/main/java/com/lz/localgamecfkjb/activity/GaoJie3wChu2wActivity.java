/*
 * Runs one puzzle mode level by level. It reads the saved level number and any unfinished
 * question, shows a question in the custom view, and reacts to the view's success and failure
 * callbacks. On success it saves progress, waits 1200 ms, deducts from the "tl_gj_3w_c_2w" counter
 * and then either loads the next question or shows a blocking float. That float's buttons start a
 * rewarded ad or a VIP purchase. Both outcomes bump a database count on a worker thread, and
 * failed questions also go to an error table. The key "gj_3w_c_2w" ties the level, saved-question
 * and database entries together, and every question change goes through loadLevel.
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
import com.lz.localgamecfkjb.view.GaoJie3wChu2wView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class GaoJie3wChu2wActivity extends BaseActivity {
    /**
     * Holds the float shown when the counter runs out. It is hidden and emptied before the next
     * question loads after an ad or a purchase.
     */
    private FrameLayout mFrameFloat;
    private GaoJie3wChu2wView mGaoJie3wChu2wView;
    private TextView mTextLevel;

    /**
     * Level number on screen. It starts at the saved value and loadLevel increments it before each
     * question, so a saved value of 4 shows level 5 first.
     */
    private int mIntLevelCnt;
    /**
     * JSON of a question started but not finished in an earlier session. It is read once in
     * initView and emptied by the first loadLevel, so later levels get fresh questions.
     */
    private String mStringLastLevel;
    private TiMuBean mCurrentTiMuBean;
    /**
     * Action to run after a successful VIP purchase. The float's buttons set it and
     * onActivityResult consumes it once.
     */
    private Runnable mRunnableAfterBuyVip;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Main-thread handler for the delayed step after a win; finish clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gaojie_3w_chu_2w);
        initView();

    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(mClickListener);

        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        mTextLevel = (TextView) findViewById(R.id.tv_level);

        mGaoJie3wChu2wView = (GaoJie3wChu2wView) findViewById(R.id.view_gaojie_3w_chu_2w);
        // The view's success and failure callbacks drive the whole level cycle.
        mGaoJie3wChu2wView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean bean) {
                // Counts the attempt first, while mCurrentTiMuBean still refers to the question
                // just solved.
                addCnt();

                // Stores the number of the level just solved. On the next launch, loadLevel's
                // increment then shows that number plus one.
                LevelUtil.setLevel(GaoJie3wChu2wActivity.this, "gj_3w_c_2w", mIntLevelCnt);
                // Clears the saved question so the solved one is not restored on the next launch;
                // loadLevel saves its replacement.
                SharedPreferencesUtil.getInstance(GaoJie3wChu2wActivity.this).setStartLevelTm
                        ("gj_3w_c_2w", "");

                // The next step runs 1200 ms later on the main thread, and finish removes it if
                // the screen closes first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Deducts from the counter first, then checks whether anything is left;
                        // only an empty counter blocks the next level.
                        TiLiUtil.cutTili(GaoJie3wChu2wActivity.this, "tl_gj_3w_c_2w");
                        if (!TiLiUtil.hasTili(GaoJie3wChu2wActivity.this, "tl_gj_3w_c_2w")) {
                            FloatShowUtil.showNoTiliFloat(GaoJie3wChu2wActivity.this, mFrameFloat,
                                    "tl_gj_3w_c_2w", true, false, mIntLevelCnt,
                                    new IOnBtnClick() {

                                        // Set while a rewarded ad is in flight so repeated taps
                                        // don't start another one. It is cleared on both failure
                                        // and success.
                                        private boolean isShowAd;

                                        @Override
                                        public void onClick(Object... obj) {
                                            // Clicks with no arguments are ignored. obj[0] must be
                                            // an Integer: 0 means ad, 1 or 2 means purchase, and
                                            // any other value does nothing.
                                            if (null == obj || obj.length <= 0) {
                                                return;
                                            }
                                            int type = (int) obj[0];
                                            if (0 == type) {
                                                if (isShowAd) {
                                                    return;
                                                }
                                                isShowAd = true;

                                                AdPlayUtil.getInstance(GaoJie3wChu2wActivity.this).playJlAd(
                                                        GaoJie3wChu2wActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                            @Override
                                                            public void playFailed(AdErrorBean adErrorBean) {
                                                                isShowAd = false;
                                                                if (adErrorBean == null) {
                                                                    return;
                                                                }
                                                                // An error code of -1 passes silently; any other
                                                                // code shows a short toast.
                                                                if (adErrorBean.getErrorCode() != -1) {
                                                                    ToastUtils.showShortToast("广告加载失败");
                                                                }
                                                            }

                                                            @Override
                                                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                                                // After a completed ad, the ad count is recorded,
                                                                // the float is removed and the counter is reset
                                                                // before the next question loads. The ad details are
                                                                // then uploaded under "tili_tl_gj_3w_c_2w".
                                                                TiLiUtil.addAdTimes(GaoJie3wChu2wActivity.this,
                                                                        "tl_gj_3w_c_2w");
                                                                mFrameFloat.setVisibility(View.GONE);
                                                                mFrameFloat.removeAllViews();

                                                                TiLiUtil.clearTili
                                                                        (GaoJie3wChu2wActivity.this,
                                                                                "tl_gj_3w_c_2w");
                                                                loadLevel();
                                                                isShowAd = false;
                                                                if (null != adSuccessBean) {
                                                                    String codeID = adSuccessBean
                                                                            .getCodeid();
                                                                    String mode = adSuccessBean
                                                                            .getType();
                                                                    int modeCode = adSuccessBean
                                                                            .getClickCnt();
                                                                    GameActionUpLoadUtil.submitAdAction
                                                                            (GaoJie3wChu2wActivity
                                                                                            .this,
                                                                                    "tili_tl_gj_3w_c_2w",
                                                                                    mode,
                                                                                    codeID,
                                                                                    modeCode);
                                                                }

                                                            }

                                                            @Override
                                                            public void playShow(AdShowBean adShowBean) {

                                                            }
                                                        });
                                            } else if (1 == type || 2 == type) {
                                                // The purchase result only arrives later in
                                                // onActivityResult. So the follow-up (hide the
                                                // float, load the next level) is stored first, and
                                                // the purchase flow is started second.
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
                                                ClickUtil.click(GaoJie3wChu2wActivity.this, bean);
                                            }
                                        }
                                    });
                        } else {
                            // Counter not empty: go straight to the next question.
                            loadLevel();
                        }
                    }
                }, 1200);

            }

            @Override
            public void onLevelFailed(TiMuBean bean) {
                // A failure also counts as an attempt and stores the question in the error table.
                // The level does not advance here, so the view keeps the current question.
                addCnt();
                addErrorTable(bean);
            }
        });

        // Read after the callbacks are set and before loadLevel, which needs both values.
        mIntLevelCnt = LevelUtil.getLevel(this, "gj_3w_c_2w");
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm("gj_3w_c_2w");
        loadLevel();

    }


    /**
     * Shows the next question and advances the on-screen number. A saved unfinished question takes
     * priority, but only once. Otherwise a new one is built from the previous question (null if
     * none was loaded yet), tagged with the mode key and saved as JSON, so leaving mid-level
     * resumes the same question.
     */
    private void loadLevel() {
        mIntLevelCnt++;
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJie3wChu2wTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("gj_3w_c_2w");
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("gj_3w_c_2w",
                    mGson.toJson(mCurrentTiMuBean));
        }
        mTextLevel.setText(mIntLevelCnt + "");
        mGaoJie3wChu2wView.loadLevel(mCurrentTiMuBean);

    }

    /**
     * Writes the failed question under the mode key on a worker thread, keeping database work off
     * the main thread.
     */
    private void addErrorTable(TiMuBean bean) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJie3wChu2wActivity.this).insertCtb("gj_3w_c_2w",
                        bean);
            }
        });
    }

    /**
     * Skips when no question is loaded or when LevelUtil.canAddLevelCnt rejects the current
     * question's JSON. Otherwise it updates the mode's count on a worker thread.
     */
    private void addCnt() {
        if (null == mCurrentTiMuBean) {
            return;
        }
        if (!LevelUtil.canAddLevelCnt(GaoJie3wChu2wActivity.this,
                "gj_3w_c_2w", mGson.toJson(mCurrentTiMuBean))) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(GaoJie3wChu2wActivity.this)
                        .updataCount("gj_3w_c_2w");
            }
        });
    }

    private void onPageViewClick(View v) {
        // mAntiShake is inherited from the base class; a true result drops the tap as a repeat.
        if (mAntiShake.check(v)) {
            return;
        }

        // Only the back button is handled; it closes the screen through finish, which also
        // releases resources.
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
        // After closing, pending handler work is cleared so the delayed post-win step cannot run.
        // The view and the shared question and sound singletons are then released.
        super.finish();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mGaoJie3wChu2wView.release();

        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }


    /**
     * Replaces any earlier pending action, so only the latest one runs.
     */
    public void setmRunnableAfterBuyVip(Runnable runnable) {
        mRunnableAfterBuyVip = runnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the stored action only for request code 1 with RESULT_OK, non-null data and a
        // "paysuccess" extra of true. It then drops the action so it runs at most once.
        if (null == data) {
            return;
        }
        if (1 == requestCode) {
            if (RESULT_OK == resultCode) {
                if (data.getBooleanExtra("paysuccess", false)) {
                    if (null != mRunnableAfterBuyVip) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
