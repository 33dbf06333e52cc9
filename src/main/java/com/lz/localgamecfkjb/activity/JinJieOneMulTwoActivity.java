/*
 * Runs an endless run of "jj_1x2" quiz levels, where each level asks one generated question that
 * mJinJieOneMulTwoView shows and grades. loadLevel either restores the question saved under
 * "jj_1x2" or builds a new one and saves it, so reopening the screen resumes the same question
 * until it is solved. The view reports each result through IOnLevelStatus. A success saves
 * progress and, after 1200 ms, spends stamina for "tl_jj_1x2" and loads the next level. When
 * stamina runs out, an overlay in mFrameFloat offers a rewarded ad or a VIP purchase to continue.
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
import com.lz.localgamecfkjb.view.JinJieOneMulTwoView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.List;

public class JinJieOneMulTwoActivity extends BaseActivity {

    private FrameLayout mFrameFloat;

    /**
     * Question data used for the error table; this class never reads or writes it.
     */
    private List<TiMuBean> mListCtbDatas;//错题表的题目数据

    private TiMuBean mCurrentTiMuBean;
    /**
     * JSON of the question saved from an earlier visit; loadLevel uses it once and then empties
     * it.
     */
    private String mStringLastLevel;
    /**
     * Number of the level on screen. It starts at the stored level count, and loadLevel adds one
     * before showing a level.
     */
    private int mIntLevelCnt;

    private TextView mTextLevel;

    private JinJieOneMulTwoView mJinJieOneMulTwoView;

    /**
     * Action to run after a VIP purchase reports success; onActivityResult runs it at most once
     * and then drops it.
     */
    private Runnable mRunnableAfterBuyVip;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Main-looper handler for the delayed next-level step; finish clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_jinjie_one_mul_two);

        initView();
    }


    private void initView(){

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);//白色背景黑色字体


        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        mTextLevel = findViewById(R.id.tv_level);

        mJinJieOneMulTwoView = findViewById(R.id.view_jinejie_one_mul_two);
        // Set the listener before loadLevel below, so the first level's result has somewhere to
        // go.
        mJinJieOneMulTwoView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                addCnt();
                // A failed question is also stored in the error table, on a background thread.
                addErrorTable(tiMuBean);
            }

            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                addCnt();
                // Stores the number of the level just passed. Example: a stored 4 shows level 5, a
                // success stores 5, and the next screen opens at 6.
                LevelUtil.setLevel(JinJieOneMulTwoActivity.this,
                        "jj_1x2",
                        mIntLevelCnt);

                // Clears the saved question so the next loadLevel builds a new one instead of
                // replaying it.
                SharedPreferencesUtil.getInstance(JinJieOneMulTwoActivity.this)
                        .setStartLevelTm("jj_1x2",
                                "");

                // Stamina is charged 1200 ms after a success, and only then does the code decide
                // between the next level and the no-stamina overlay.
                mHandler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        TiLiUtil.cutTili(JinJieOneMulTwoActivity.this,
                                "tl_jj_1x2");
                        if (TiLiUtil.hasTili(JinJieOneMulTwoActivity.this,
                                "tl_jj_1x2")){
                            loadLevel();
                        }else{
                            FloatShowUtil.showNoTiliFloat(JinJieOneMulTwoActivity.this, mFrameFloat,
                                    "tl_jj_1x2", true, false, mIntLevelCnt,
                                    new IOnBtnClick() {

                                        // Blocks repeated ad requests while one is playing. It is
                                        // cleared when the ad succeeds or fails.
                                        private boolean isShowAd;

                                        @Override
                                        public void onClick(Object... params) {
                                            if (params == null || params.length <= 0) return;

                                            int type = (int) params[0];

                                            // 0: watch a rewarded ad; 1 and 2: buy VIP
                                            if (0 == type){

                                                if (isShowAd) return;
                                                isShowAd = true;

                                                AdPlayUtil.getInstance(JinJieOneMulTwoActivity.this).playJlAd(
                                                        JinJieOneMulTwoActivity.this,
                                                        new AdPlayUtil.AdPlayStatus() {
                                                            @Override
                                                            public void playShow(AdShowBean adShowBean) {

                                                            }

                                                            @Override
                                                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                                                // A finished ad is counted for "tl_jj_1x2", the
                                                                // overlay is removed, clearTili is called for the
                                                                // same key, and the game continues with the next
                                                                // level.
                                                                TiLiUtil.addAdTimes(JinJieOneMulTwoActivity.this,
                                                                        "tl_jj_1x2");
                                                                mFrameFloat.setVisibility(View.GONE);
                                                                mFrameFloat.removeAllViews();
                                                                TiLiUtil.clearTili(JinJieOneMulTwoActivity.this,
                                                                        "tl_jj_1x2");
                                                                loadLevel();
                                                                isShowAd = false;

                                                                if(adSuccessBean != null){
                                                                    String codeId = adSuccessBean.getCodeid();
                                                                    String adType = adSuccessBean.getType();
                                                                    int clickCnt = adSuccessBean.getClickCnt();

                                                                    // Action code sent to the ad upload, built from
                                                                    // "tili_" plus the stamina key.
                                                                    String code = "tili_tl_jj_1x2";

                                                                    GameActionUpLoadUtil.submitAdAction(
                                                                            JinJieOneMulTwoActivity.this,
                                                                            code,
                                                                            adType, codeId, clickCnt);
                                                                }
                                                            }

                                                            @Override
                                                            public void playFailed(
                                                                    AdErrorBean adErrorBean) {
                                                                isShowAd = false;
                                                                if (adErrorBean == null) return;
                                                                // An error code of -1 ends here without the
                                                                // load-failed toast.
                                                                if (adErrorBean.getErrorCode() == -1) return;
                                                                ToastUtils.showShortToast("广告加载失败");
                                                            }
                                                        });
                                            }else if (1 == type
                                                    || 2 == type){
                                                // The continuation is stored before the purchase
                                                // flow starts, so onActivityResult can resume the
                                                // game once payment succeeds.
                                                setmRunnableAfterBuyVip(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mFrameFloat.setVisibility(View.GONE);
                                                        mFrameFloat.removeAllViews();
                                                        loadLevel();
                                                    }
                                                });

                                                ClickBean clickBean = new ClickBean();
                                                clickBean.setMethod("czVip");

                                                ClickUtil.click(JinJieOneMulTwoActivity.this, clickBean);
                                            }
                                        }
                                    });
                        }
                    }
                }, 1200);

            }
        });


        // Both values must be read before the first loadLevel, which increments the count and uses
        // the saved question.
        mIntLevelCnt = LevelUtil.getLevel(this, "jj_1x2");
        mStringLastLevel = SharedPreferencesUtil.getInstance(this)
                .getStartLevelTm("jj_1x2");
        loadLevel();
    }

    /**
     * Shows the next level. It reuses the saved question if there is one. Otherwise it generates a
     * question whose range depends on the level's position within each block of ten levels, and
     * saves it so an unfinished level comes back after the screen is reopened.
     */
    private void loadLevel() {
        mIntLevelCnt++;

        if (!TextUtils.isEmpty(mStringLastLevel)){
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        }else{
            // Levels 1–8 of each ten use 10..99, and levels 9–10 use 100..999. Example: level 9
            // gives (9-1)%10 = 8, which is not below 8, so 100..999. Level 11 gives 0, so 10..99.
            int maxValue = (mIntLevelCnt - 1)%10 < 8 ? 99 : 999;
            int minValue = (mIntLevelCnt - 1)%10 < 8 ? 10 : 100;

            mCurrentTiMuBean = TiMuUtil.getInstance()
                    .getJinJieOneMulTwoTiMu(mCurrentTiMuBean, minValue, maxValue);
            // Tags the question with this game's type before it is saved or shown.
            mCurrentTiMuBean.setTmType("jj_1x2");

            SharedPreferencesUtil.getInstance(this)
                    .setStartLevelTm("jj_1x2", mGson.toJson(mCurrentTiMuBean));
        }


        mTextLevel.setText("" + mIntLevelCnt);

        mJinJieOneMulTwoView.loadLevel(mCurrentTiMuBean);

    }


    private void addErrorTable(final TiMuBean tiMuBean){
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The database insert runs on the pool thread, not on the UI thread.
                DbService.getInstance(JinJieOneMulTwoActivity.this).insertCtb("jj_1x2", tiMuBean);
            }
        });
    }

    /**
     * Adds to the "jj_1x2" play count in the database only when LevelUtil.canAddLevelCnt accepts
     * the current question's JSON. Nothing happens before any question has loaded.
     */
    private void addCnt(){
        if (mCurrentTiMuBean == null) return;
        if(LevelUtil.canAddLevelCnt(JinJieOneMulTwoActivity.this, "jj_1x2", mGson.toJson(mCurrentTiMuBean))){
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(JinJieOneMulTwoActivity.this)
                            .updataCount("jj_1x2");
                }
            });
        }
    }

    private void onPageViewClick(View v){
        // A click is dropped when mAntiShake.check returns true for the view.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the pending 1200 ms step so it cannot load a level or show the overlay after the
        // screen closes.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);

        mJinJieOneMulTwoView.release();

        // Also releases the shared question generator and sound pool instances.
        TiMuUtil.getInstance()
                .release();

        SoundPoolUtil.getInstance().release();

    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;
        // The stored action runs only for request code 1 with RESULT_OK and a true "paysuccess"
        // extra. Any other result keeps it for a later attempt.
        if(1 == requestCode &&
                RESULT_OK == resultCode){

            boolean isBuyVipSuccess = data.getBooleanExtra("paysuccess", false);
            if (isBuyVipSuccess){
                if (mRunnableAfterBuyVip != null){
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
