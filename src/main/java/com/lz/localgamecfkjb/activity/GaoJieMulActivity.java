/*
 * Runs an endless series of numbered question levels for one game scene, where the scene and the
 * tili scene both come from Intent extras, and shows each question in GaoJieMulView. The view
 * reports each outcome through IOnLevelStatus. A success stores the level number, clears the saved
 * question and, 1200 ms later, either loads the next level or shows a float that offers a rewarded
 * ad or a VIP purchase to continue. mIntLevelCnt and mCurrentTiMuBean are shared by loadLevel,
 * addCnt and these callbacks. The question in progress is saved to SharedPreferences, so reopening
 * the screen resumes it rather than generating a new one.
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
import com.lz.localgamecfkjb.view.GaoJieMulView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class GaoJieMulActivity extends BaseActivity
{
    /**
     * Host for the no-tili float; it is hidden and emptied again once tili is restored by an ad or
     * a VIP purchase.
     */
    private FrameLayout mFrameFloat;
    private GaoJieMulView mGaoJieMulView;
    private TextView mTextLevel;
    /**
     * Key for the stored level, the saved question, error-table inserts and count updates; taken
     * from the "game_scene" extra.
     */
    private String mStringGameScene;
    /**
     * Key for every TiLiUtil call and for ad reporting; taken from the "tili_scene" extra.
     */
    private String mStringTiLiScene;
    /**
     * Number of the level on screen; loadLevel increments it first, so it is the stored level plus
     * one (stored 4 shows level 5).
     */
    private int mIntLevelCnt;
    /**
     * Question currently shown; it is also handed back to the generator and serialized for addCnt.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * Main-looper handler used only for the delayed next-level step, so that step runs on the UI
     * thread.
     */
    private Handler mHandler;
    /**
     * JSON of a question saved before the screen was left mid-level; the first loadLevel consumes
     * it and then empties it.
     */
    private String mStringLastLevel;

    private CustClickListener mClickListener = new CustClickListener()
    {
        @Override
        protected void onViewClick(View view)
        {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gaojie_mul);
        // Created before the extras check, so it is already non-null if finish runs early.
        mHandler = new Handler(Looper.getMainLooper());
        mStringGameScene = getIntent().getStringExtra("game_scene");
        mStringTiLiScene = getIntent().getStringExtra("tili_scene");
        // Both extras are required; if either is empty the activity closes before initView,
        // leaving mGaoJieMulView null.
        if(TextUtils.isEmpty(mStringGameScene) || TextUtils.isEmpty(mStringTiLiScene))
        {
            finish();
            return;
        }
        initView();
    }

    private void initView()
    {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        imageView.setOnClickListener(mClickListener);
        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);
        mTextLevel = (TextView) findViewById(R.id.tv_level);
        mGaoJieMulView = (GaoJieMulView) findViewById(R.id.view_gaojie_mul);
        mGaoJieMulView.setiOnLevelStatus(new IOnLevelStatus()
        {
            @Override
            public void onLevelFailed(TiMuBean bean)
            {
                // A failed question still counts toward the play count and is queued for the error
                // table; the level number is not advanced here.
                addCnt();
                addErrorTable(bean);
            }

            @Override
            public void onLevelSuccess(TiMuBean bean)
            {
                addCnt();
                // Stores the just-cleared level (for example 5), so the next launch starts at 6,
                // and clears the saved question so a reopen does not restore an already-solved
                // one.
                LevelUtil.setLevel(GaoJieMulActivity.this, mStringGameScene, mIntLevelCnt);
                SharedPreferencesUtil.getInstance(GaoJieMulActivity.this)
                        .setStartLevelTm(mStringGameScene, "");
                // The next step waits 1200 ms; finish removes this callback so it cannot fire
                // after the screen is closed.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // cutTili is called before hasTili is checked, so the check sees this
                        // level's cost; if tili remains, the next level loads immediately.
                        TiLiUtil.cutTili(GaoJieMulActivity.this, mStringTiLiScene);
                        if(TiLiUtil.hasTili(GaoJieMulActivity.this, mStringTiLiScene))
                        {
                            loadLevel();
                        }
                        else
                        {
                            // With no tili left, the float is shown in mFrameFloat and its button
                            // sends a type code as objects[0]: 0 plays an ad, while 1 and 2 start
                            // a VIP purchase.
                            FloatShowUtil.showNoTiliFloat(GaoJieMulActivity.this, mFrameFloat, mStringTiLiScene, true, false, mIntLevelCnt, new IOnBtnClick()
                            {
                                // Per-float flag that ignores further ad taps while one ad request
                                // is pending; it is reset on both success and failure.
                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects)
                                {
                                    // Clicks without arguments are ignored; the first argument
                                    // must be an Integer, or the cast throws.
                                    if(null == objects || objects.length <= 0)
                                    {
                                        return;
                                    }
                                    int type = (int) objects[0];
                                    switch(type)
                                    {
                                        case 0://广告
                                            if(isShowAd)
                                            {
                                                return;
                                            }
                                            isShowAd = true;
                                            AdPlayUtil.getInstance(GaoJieMulActivity.this)
                                                    .playJlAd(GaoJieMulActivity.this, new AdPlayUtil.AdPlayStatus()
                                                    {
                                                        @Override
                                                        public void playShow(AdShowBean adShowBean)
                                                        {
                                                        }

                                                        @Override
                                                        public void playSuccess(AdSuccessBean adSuccessBean)
                                                        {
                                                            // After a rewarded ad, the ad use is recorded, the
                                                            // float is closed, clearTili is called and the next
                                                            // level loads; only afterwards is the ad reported
                                                            // under "tili_" plus the tili scene.
                                                            TiLiUtil.addAdTimes(GaoJieMulActivity.this, mStringTiLiScene);
                                                            mFrameFloat.setVisibility(View.GONE);
                                                            mFrameFloat.removeAllViews();
                                                            TiLiUtil.clearTili(GaoJieMulActivity.this, mStringTiLiScene);
                                                            loadLevel();
                                                            isShowAd = false;
                                                            if (null != adSuccessBean)
                                                            {
                                                                String showCodeid = adSuccessBean.getCodeid();
                                                                String addType = adSuccessBean.getType();
                                                                int clickCnt = adSuccessBean.getClickCnt();
                                                                GameActionUpLoadUtil.submitAdAction(GaoJieMulActivity.this, "tili_" + mStringTiLiScene, addType, showCodeid, clickCnt);
                                                            }
                                                        }

                                                        @Override
                                                        public void playFailed(AdErrorBean adErrorBean)
                                                        {
                                                            isShowAd = false;
                                                            // A null error bean or error code -1 ends silently;
                                                            // any other failure shows a toast.
                                                            if (null != adErrorBean && adErrorBean.getErrorCode() != -1)
                                                            {
                                                                ToastUtils.showShortToast("广告加载失败");
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 1:
                                        case 2://开通会员
                                            // The resume action is stored before the purchase
                                            // starts; onActivityResult runs it only after a
                                            // confirmed payment, and unlike the ad path it does
                                            // not call TiLiUtil.
                                            setmRunnableAfterBuyVip(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    loadLevel();
                                                }
                                            });
                                            ClickBean clickBean = new ClickBean();
                                            clickBean.setMethod("czVip");
                                            ClickUtil.click(GaoJieMulActivity.this, clickBean);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }, 1200);
            }
        });
        // The stored level and any saved question must be read before the first loadLevel, which
        // depends on both.
        mIntLevelCnt = LevelUtil.getLevel(this, mStringGameScene);
        mStringLastLevel = SharedPreferencesUtil.getInstance(GaoJieMulActivity.this).getStartLevelTm(mStringGameScene);
        loadLevel();
    }

    /**
     * Increments the level, then restores the saved question (only once, on the first call) or
     * generates a new one and saves its JSON at once, so leaving mid-level resumes the same
     * question.
     */
    private void loadLevel()
    {
        mIntLevelCnt++;
        if(!TextUtils.isEmpty(mStringLastLevel))
        {
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        }
        else
        {
            // Within each block of ten levels, levels 1–8 use 100–999 and levels 9–10 use
            // 1000–9999; for example, level 9 gives (9-1)%10 = 8, which is not below 8, so the
            // larger range applies, and level 11 gives 0, so it returns to 100–999.
            int maxValue = (mIntLevelCnt - 1) % 10 < 8 ? 999 : 9999;//最大数字
            int minValue = (mIntLevelCnt - 1) % 10 < 8 ? 100 : 1000;//最小数字
            // The previous bean is passed in, and it is null on a fresh start; the result is
            // tagged with the game scene before it is saved.
            mCurrentTiMuBean = TiMuUtil.getInstance().getGaoJieMulTiMu(mStringGameScene, mCurrentTiMuBean, minValue, maxValue);
            mCurrentTiMuBean.setTmType(mStringGameScene);
            SharedPreferencesUtil.getInstance(GaoJieMulActivity.this)
                    .setStartLevelTm(mStringGameScene, mGson.toJson(mCurrentTiMuBean));
        }
        mTextLevel.setText("" + mIntLevelCnt);
        mGaoJieMulView.loadLevel(mCurrentTiMuBean);
    }

    /**
     * Inserts the failed question under the game scene on a pool thread, keeping the database
     * write off the UI thread.
     */
    private void addErrorTable(TiMuBean tiMuBean)
    {
        ThreadPoolUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                DbService.getInstance(GaoJieMulActivity.this).insertCtb(mStringGameScene, tiMuBean);
            }
        });
    }

    /**
     * Adds one to the scene's count on a pool thread, but only if a question is loaded and
     * LevelUtil.canAddLevelCnt accepts this question's JSON; it is called on both success and
     * failure.
     */
    private void addCnt()
    {
        if(null == mCurrentTiMuBean)
        {
            return;
        }
        if(!LevelUtil.canAddLevelCnt(this, mStringGameScene, mGson.toJson(mCurrentTiMuBean)))
        {
            return;
        }
        ThreadPoolUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                DbService.getInstance(GaoJieMulActivity.this).updataCount(mStringGameScene);
            }
        });
    }

    private void onPageViewClick(View view)
    {
        // Clicks that mAntiShake.check flags are dropped before the id is examined.
        if (mAntiShake.check(view))
        {
            return;
        }
        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish()
    {
        // After the base finish, pending delayed steps are cancelled and the view, the TiMuUtil
        // singleton and the SoundPoolUtil singleton are released.
        super.finish();
        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The view is null when onCreate closed the screen because an extra was missing.
        if(mGaoJieMulView != null)
        {
            mGaoJieMulView.release();
        }
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * One-shot action to run after a successful VIP payment; it is set only from the no-tili
     * float.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip)
    {
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data)
        {
            return; //当data为空，则直接返回
        }
        // Acts only on request code 1 with resultCode -1 (RESULT_OK) and the "paysuccess" extra
        // set to true; the action is cleared after it runs so a later result cannot load another
        // level.
        if (1 == requestCode && -1 == resultCode)
        {
            boolean isSucc = data.getBooleanExtra("paysuccess", false);
            if (isSucc)
            {
                if(null != mRunnableAfterBuyVip)
                {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
