/*
 * Runs a numbered puzzle level screen that feeds questions into JinJieChuFaLxView and handles its
 * success and failure callbacks. A solved question records the count and level, then after 1200 ms
 * a resource is deducted and either the next question loads or a float offers a rewarded ad or a
 * VIP purchase. The question in progress is saved as JSON under "jj_chuflx" until solved, and is
 * resumed on the next start. A VIP purchase leaves a Runnable that onActivityResult runs once when
 * request code 1 returns a paid result.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.lz.localgamecfkjb.view.JinJieChuFaLxView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.List;

public class JinJieChuFaLxActivity extends BaseActivity {
    private List<TiMuBean> mListCtbDatas;

    private TextView mTextLevel;
    private JinJieChuFaLxView mJinJieChuFaLxView;
    /**
     * Current question; it is passed to TiMuUtil as the previous one when the next is generated,
     * and serialized by addCnt.
     */
    private TiMuBean mCurrentTiMuBean;
    private FrameLayout mFrameFloat;

    /**
     * Main-looper Handler for the delayed next-level step; finish removes whatever it still holds.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    /**
     * Unfinished question JSON read at startup and used once by the first loadLevel before being
     * blanked.
     */
    private String mStringLastLevel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_jinjie_chufalx);
        initView();
    }

    /**
     * Shown level number: loadLevel adds one to it before display, so a stored 7 shows as 8.
     */
    private int mIntLevelCnt;

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextLevel = findViewById(R.id.tv_level);
        mJinJieChuFaLxView = findViewById(R.id.view_jinjie_chufalx);
        mJinJieChuFaLxView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                // Counted before the level is saved, while mCurrentTiMuBean still holds the solved
                // question.
                addCnt();
                // Saves the number on screen; the next start reads it and shows one more.
                LevelUtil.setLevel(JinJieChuFaLxActivity.this,"jj_chuflx",mIntLevelCnt);
                // Blanks the stored question so the solved one is not offered again on restart.
                SharedPreferencesUtil.getInstance(JinJieChuFaLxActivity.this).setStartLevelTm("jj_chuflx","");

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Deduction happens first and hasTili is asked right after, so the
                        // remaining amount picks between the next level and the float.
                        TiLiUtil.cutTili(JinJieChuFaLxActivity.this, "tl_jj_chuflx");
                        if (TiLiUtil.hasTili(JinJieChuFaLxActivity.this, "tl_jj_chuflx")) {
                            loadLevel();
                        } else {
                            FloatShowUtil.showNoTiliFloat(JinJieChuFaLxActivity.this,mFrameFloat, "tl_jj_chuflx", true,false,
                                    mIntLevelCnt, new IOnBtnClick() {
                                        // Stops a second ad from starting while one plays; reset
                                        // on both success and failure.
                                        private boolean isShowAd;

                                        @Override
                                        public void onClick(Object... data) {
                                            if (data == null || data.length <= 0) {
                                                return;
                                            }
                                            // data[0] is cast to int, so callers must pass an
                                            // Integer button type first.
                                            int btnTyp = (int) data[0];
                                            switch (btnTyp) {
                                                case 0:
                                                    if (isShowAd) {
                                                        return;
                                                    }
                                                    isShowAd = true;
                                                    AdPlayUtil.getInstance(JinJieChuFaLxActivity.this).playJlAd(JinJieChuFaLxActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                        @Override
                                                        public void playSuccess(AdSuccessBean adSuccessBean) {
                                                            // After the reward the float is hidden and emptied
                                                            // and clearTili is called before the next level
                                                            // loads; the upload happens last and only with a
                                                            // non-null bean.
                                                            TiLiUtil.addAdTimes(JinJieChuFaLxActivity.this, "tl_jj_chuflx");
                                                            mFrameFloat.setVisibility(View.GONE);
                                                            mFrameFloat.removeAllViews();
                                                            TiLiUtil.clearTili(JinJieChuFaLxActivity.this, "tl_jj_chuflx");
                                                            loadLevel();
                                                            isShowAd = false;
                                                            if (adSuccessBean != null) {
                                                                String codeId = adSuccessBean.getCodeid();
                                                                String type = adSuccessBean.getType();
                                                                int clickCnt = adSuccessBean.getClickCnt();

                                                                GameActionUpLoadUtil.submitAdAction(JinJieChuFaLxActivity.this,"tili_tl_jj_chuflx", type,codeId, clickCnt);
                                                            }
                                                        }

                                                        @Override
                                                        public void playFailed(AdErrorBean adErrorBean) {
                                                            isShowAd = false;
                                                            // Error code -1 produces no toast; other non-null
                                                            // errors do.
                                                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                                                ToastUtils.showShortToast("广告加载失败");
                                                            }
                                                        }

                                                        @Override
                                                        public void playShow(AdShowBean adShowBean) {
                                                        }
                                                    });
                                                    break;
                                                case 1:
                                                case 2:
                                                    // Buttons 1 and 2 share this path: the Runnable is
                                                    // parked, then the "czVip" click is fired; it runs
                                                    // only if a paid result comes back.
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
                                                    ClickUtil.click(JinJieChuFaLxActivity.this, clickBean);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }, 1200);
            }

            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                // A miss is counted and the question is stored in the table under "jj_chuflx" on a
                // pool thread; the level does not advance.
                addCnt();
                addErrorTable(tiMuBean);
            }
        });
        // Both stored values must be read before the first loadLevel uses them.
        mIntLevelCnt=LevelUtil.getLevel(this,"jj_chuflx");
        mStringLastLevel = SharedPreferencesUtil.getInstance(JinJieChuFaLxActivity.this).getStartLevelTm("jj_chuflx");
        loadLevel();
    }

    private void loadLevel() {
        mIntLevelCnt++;
        // The saved question wins over generating a new one, and blanking the field keeps that to
        // the first load only.
        if(!TextUtils.isEmpty(mStringLastLevel)){
            mCurrentTiMuBean=mGson.fromJson(mStringLastLevel,TiMuBean.class);
            mStringLastLevel="";
        }else {
            // Null is passed as the previous question on the first generated load; the result is
            // tagged and saved right away so leaving mid-question keeps it.
            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieChuFaLxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_chuflx");
            SharedPreferencesUtil.getInstance(JinJieChuFaLxActivity.this).setStartLevelTm("jj_chuflx",mGson.toJson(mCurrentTiMuBean));
        }

        mTextLevel.setText(mIntLevelCnt + "");
        mJinJieChuFaLxView.loadLevel(mCurrentTiMuBean);
    }

    private void addErrorTable(TiMuBean tiMuBean) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(JinJieChuFaLxActivity.this).insertCtb("jj_chuflx", tiMuBean);
            }
        });
    }

    private void addCnt() {
        // Skips counting with no question loaded or when LevelUtil rejects this serialized
        // question.
        if (mCurrentTiMuBean == null||!LevelUtil.canAddLevelCnt(this,"jj_chuflx",mGson.toJson(mCurrentTiMuBean))) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(JinJieChuFaLxActivity.this).updataCount("jj_chuflx");
            }
        });
    }

    private CustClickListener mClickListener=new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // A true result from the anti-shake check drops the tap, preventing repeated finish calls.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Clearing the Handler stops a pending next-level step after exit; the view and the shared
        // TiMuUtil and SoundPoolUtil instances are released too.
        super.finish();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        mJinJieChuFaLxView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Purchase follow-up set by the float's VIP buttons and consumed by onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No Intent means no paysuccess extra to read, so the method returns before the request
        // code switch.
        if (data == null) {
            return;
        }
        switch (requestCode){
            // result of the VIP purchase page
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    if (data.getBooleanExtra("paysuccess", false)) {
                        // Nulled after running so one purchase triggers only one level load.
                        if (mRunnableAfterBuyVip != null) {
                            mRunnableAfterBuyVip.run();
                            mRunnableAfterBuyVip = null;
                        }
                    }
                }
                break;
        }
    }
}
