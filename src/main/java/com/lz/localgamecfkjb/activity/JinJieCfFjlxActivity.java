/*
 * Runs an endless series of numbered question levels under the fixed scene key "jj_cffjlx" and
 * tili key "tl_jj_cffjlx", and shows each question in FjlxView. The view reports each outcome
 * through IOnLevelStatus. A success stores the level number, clears the saved question and, 1200
 * ms later, either loads the next level or shows a float offering a rewarded ad or a VIP purchase
 * to continue. mIntLevelCnt and mCurrentTiMuBean are shared by loadLevel, addCnt and these
 * callbacks. Each question is saved to SharedPreferences when it is created, so reopening
 * mid-level resumes the same question.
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
import com.lz.localgamecfkjb.view.FjlxView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class JinJieCfFjlxActivity extends BaseActivity
{
    /**
     * Container for the no-tili float; it is hidden and cleared once tili is restored by an ad or
     * a purchase.
     */
    private FrameLayout mFrameFloat;
    private FjlxView mFjlxView;
    private TextView mTextLevel;
    /**
     * Number of the level shown; it starts from the stored level and is incremented at the top of
     * loadLevel, so a stored 7 shows level 8.
     */
    private int mIntLevelCnt;
    /**
     * Question on screen; it is also passed to the generator and serialized for the count check.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * Main-looper handler that holds only the delayed next-level step.
     */
    private Handler mHandler;
    /**
     * Saved JSON of an unfinished question; it is used by the first loadLevel and then emptied so
     * later levels are generated fresh.
     */
    private String mStringLastLevel;

    /**
     * Routes clicks through onPageViewClick, where the anti-shake check applies.
     */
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
        setContentView(R.layout.activity_fjlx);
        // Created before initView so that the success callback and finish can both use it.
        mHandler = new Handler(Looper.getMainLooper());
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
        mFjlxView = (FjlxView) findViewById(R.id.view_fjlx);
        // Both outcomes count the attempt through addCnt; only failure writes to the error table,
        // and only success advances the level.
        mFjlxView.setiOnLevelStatus(new IOnLevelStatus()
        {
            @Override
            public void onLevelFailed(TiMuBean bean)
            {
                // A failed question is counted and queued for the error table, but no new level is
                // loaded here.
                addCnt();
                addErrorTable(bean);
            }

            @Override
            public void onLevelSuccess(TiMuBean bean)
            {
                addCnt();
                // Stores the cleared level number so the next launch continues after it, and
                // empties the saved question so a solved one is not restored.
                LevelUtil.setLevel(JinJieCfFjlxActivity.this, "jj_cffjlx", mIntLevelCnt);
                SharedPreferencesUtil.getInstance(JinJieCfFjlxActivity.this)
                        .setStartLevelTm("jj_cffjlx","");
                // Waits 1200 ms before the next step; finish removes this pending callback.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // cutTili is called before hasTili, so the check reflects this level's
                        // cost; while tili remains, play continues directly.
                        TiLiUtil.cutTili(JinJieCfFjlxActivity.this, "tl_jj_cffjlx");
                        if(TiLiUtil.hasTili(JinJieCfFjlxActivity.this, "tl_jj_cffjlx"))
                        {
                            loadLevel();
                        }
                        else
                        {
                            // When hasTili is false, the float is shown and its button passes a
                            // type code as objects[0]: 0 plays an ad, while 1 and 2 start a VIP
                            // purchase.
                            FloatShowUtil.showNoTiliFloat(JinJieCfFjlxActivity.this, mFrameFloat, "tl_jj_cffjlx", true, false, mIntLevelCnt, new IOnBtnClick()
                            {
                                // Blocks repeated ad taps while an ad request is pending; it is
                                // cleared on both success and failure of the ad.
                                private boolean isShowAd;

                                @Override
                                public void onClick(Object... objects)
                                {
                                    // Calls without arguments are ignored; objects[0] must be an
                                    // Integer, or the cast throws.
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
                                            AdPlayUtil.getInstance(JinJieCfFjlxActivity.this)
                                                    .playJlAd(JinJieCfFjlxActivity.this, new AdPlayUtil.AdPlayStatus()
                                                    {
                                                        @Override
                                                        public void playShow(AdShowBean adShowBean)
                                                        {
                                                        }

                                                        @Override
                                                        public void playSuccess(AdSuccessBean adSuccessBean)
                                                        {
                                                            // The ad use is recorded, the float is closed,
                                                            // clearTili is called and the next level loads; the
                                                            // report to GameActionUpLoadUtil follows only when a
                                                            // success bean is present.
                                                            TiLiUtil.addAdTimes(JinJieCfFjlxActivity.this, "tl_jj_cffjlx");
                                                            mFrameFloat.setVisibility(View.GONE);
                                                            mFrameFloat.removeAllViews();
                                                            TiLiUtil.clearTili(JinJieCfFjlxActivity.this, "tl_jj_cffjlx");
                                                            loadLevel();
                                                            isShowAd = false;
                                                            if (null != adSuccessBean)
                                                            {
                                                                String showCodeid = adSuccessBean.getCodeid();
                                                                String addType = adSuccessBean.getType();
                                                                int clickCnt = adSuccessBean.getClickCnt();
                                                                GameActionUpLoadUtil.submitAdAction(JinJieCfFjlxActivity.this, "tili_tl_jj_cffjlx", addType, showCodeid, clickCnt);
                                                            }
                                                        }

                                                        @Override
                                                        public void playFailed(AdErrorBean adErrorBean)
                                                        {
                                                            isShowAd = false;
                                                            // Error code -1 or a null bean fails quietly; other
                                                            // errors show a toast.
                                                            if (null != adErrorBean && adErrorBean.getErrorCode() != -1)
                                                            {
                                                                ToastUtils.showShortToast("广告加载失败");
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 1:
                                        case 2://开通会员
                                            // Stores what to do after payment before starting the
                                            // purchase; this path does not call TiLiUtil.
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
                                            ClickUtil.click(JinJieCfFjlxActivity.this, clickBean);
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
        // Reads the stored level and any saved question before the first loadLevel, which needs
        // both.
        mIntLevelCnt = LevelUtil.getLevel(this, "jj_cffjlx");
        mStringLastLevel = SharedPreferencesUtil.getInstance(JinJieCfFjlxActivity.this).getStartLevelTm("jj_cffjlx");
        loadLevel();
    }

    /**
     * Increments the level, then either restores the saved question once or generates a new one
     * and saves it immediately, so an exit mid-level resumes it.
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
            // In each block of ten levels, levels 1–8 draw from 10–99 and levels 9–10 from
            // 100–999; for example, level 10 gives (10-1)%10 = 9, so 100–999 applies, and level 21
            // gives 0, so it returns to 10–99.
            int maxValue = (mIntLevelCnt - 1) % 10 < 8 ? 99 : 999;//最大数字
            int minValue = (mIntLevelCnt - 1) % 10 < 8 ? 10 : 100;//最小数字
            // The previous bean is handed to the generator, and it is null on a fresh start; the
            // new question is tagged "jj_cffjlx" before it is saved.
            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieCfFjlxTiMu(mCurrentTiMuBean, minValue, maxValue);
            mCurrentTiMuBean.setTmType("jj_cffjlx");
            SharedPreferencesUtil.getInstance(JinJieCfFjlxActivity.this)
                    .setStartLevelTm("jj_cffjlx", mGson.toJson(mCurrentTiMuBean));
        }

        // The empty-string concatenation turns the int into text, because setText(int) would treat
        // it as a resource id.
        mTextLevel.setText("" + mIntLevelCnt);
        mFjlxView.loadLevel(mCurrentTiMuBean);
    }

    /**
     * Writes the failed question under "jj_cffjlx" on a pool thread so the UI thread does not wait
     * on the database.
     */
    private void addErrorTable(TiMuBean tiMuBean)
    {
        ThreadPoolUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                DbService.getInstance(JinJieCfFjlxActivity.this).insertCtb("jj_cffjlx", tiMuBean);
            }
        });
    }

    /**
     * Increments the "jj_cffjlx" count on a pool thread, skipping it when no question is loaded or
     * when LevelUtil.canAddLevelCnt rejects the current question's JSON.
     */
    private void addCnt()
    {
        if(null == mCurrentTiMuBean)
        {
            return;
        }
        if(!LevelUtil.canAddLevelCnt(this, "jj_cffjlx", mGson.toJson(mCurrentTiMuBean)))
        {
            return;
        }
        ThreadPoolUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                DbService.getInstance(JinJieCfFjlxActivity.this).updataCount("jj_cffjlx");
            }
        });
    }

    private void onPageViewClick(View view)
    {
        // Clicks flagged by mAntiShake.check are ignored.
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
        // After the base finish, the pending delayed step is cancelled and the view, TiMuUtil and
        // SoundPoolUtil are released; mFjlxView is always set, because onCreate always runs
        // initView.
        super.finish();
        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        mFjlxView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * One-shot action for after a successful VIP payment; it is set from the no-tili float.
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
        // Runs the stored action only for request code 1, resultCode -1 (RESULT_OK) and a true
        // "paysuccess" extra, then drops it so it cannot run twice.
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
