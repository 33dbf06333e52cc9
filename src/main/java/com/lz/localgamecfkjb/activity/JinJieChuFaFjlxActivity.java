/*
 * Runs a numbered puzzle level screen that feeds one question at a time into JinJieChuFaFjView and
 * reacts to its success and failure callbacks. On success it records the count and the level
 * number, then after a delay deducts a resource and either loads the next question or shows a
 * float offering a rewarded ad or a VIP purchase. The question being played is kept as JSON in
 * shared preferences under "jj_chuffjlx" until it is solved, so reopening the screen resumes it.
 * The VIP path parks a Runnable that onActivityResult runs after a paid result arrives with
 * request code 1.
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
import com.lz.localgamecfkjb.view.JinJieChuFaFjView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class JinJieChuFaFjlxActivity extends BaseActivity {
    /**
     * The question now on screen; it is handed back to TiMuUtil as the previous question when the
     * next one is generated, and serialized for addCnt.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * Displayed level number: it starts at the stored level and each loadLevel adds one before
     * showing it, so a stored 4 shows as 5.
     */
    private int mIntLevelCnt;

    private TextView mTextLevel;
    private JinJieChuFaFjView mJinJieChuFaFjView;

    private FrameLayout mFrameFloat;

    /**
     * Bound to the main looper so the delayed next-level step runs on the UI thread; finish clears
     * its pending callbacks.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    /**
     * JSON of a question left unfinished last time, read once at startup; the first loadLevel
     * consumes it and then blanks it, so later loads generate new questions.
     */
    private String mStringLastLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag is set before setContentView so the layout is inflated into a window
        // that is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_jinjie_chufafjlx);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextLevel = findViewById(R.id.tv_level);
        mJinJieChuFaFjView = findViewById(R.id.view_chufafjlx);
        mJinJieChuFaFjView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                // addCnt runs first because it serializes mCurrentTiMuBean, which is still the
                // solved question at this point.
                addCnt();
                // Stores the number just shown as reached, so the next start displays it plus one.
                LevelUtil.setLevel(JinJieChuFaFjlxActivity.this,"jj_chuffjlx",mIntLevelCnt);
                // Blanks the saved question so a restart does not replay one that was already
                // solved.
                SharedPreferencesUtil.getInstance(JinJieChuFaFjlxActivity.this).setStartLevelTm("jj_chuffjlx","");

                // After 1200 ms, cutTili is called and hasTili is checked straight after, so
                // whatever cutTili leaves decides between the next level and the float.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TiLiUtil.cutTili(JinJieChuFaFjlxActivity.this, "tl_jj_chuffjlx");
                        if (TiLiUtil.hasTili(JinJieChuFaFjlxActivity.this, "tl_jj_chuffjlx")) {
                            loadLevel();
                        } else {
                            FloatShowUtil.showNoTiliFloat(JinJieChuFaFjlxActivity.this,mFrameFloat, "tl_jj_chuffjlx", true,false,
                                    mIntLevelCnt, new IOnBtnClick() {
                                        // Blocks a second ad request while one is in flight; both
                                        // playSuccess and playFailed reset it, so the button works
                                        // again after either outcome.
                                        private boolean isShowAd;

                                        @Override
                                        public void onClick(Object... data) {
                                            // Empty or null data is ignored; otherwise data[0] is
                                            // cast to int, so it must hold an Integer button type.
                                            if (data == null || data.length <= 0) {
                                                return;
                                            }
                                            int btnTyp = (int) data[0];
                                            switch (btnTyp) {
                                                case 0:
                                                    if (isShowAd) {
                                                        return;
                                                    }
                                                    isShowAd = true;
                                                    AdPlayUtil.getInstance(JinJieChuFaFjlxActivity.this).playJlAd(JinJieChuFaFjlxActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                        @Override
                                                        public void playSuccess(AdSuccessBean adSuccessBean) {
                                                            // Counts the ad, hides and empties the float, calls
                                                            // clearTili for this key and loads the next level
                                                            // before the ad action is uploaded.
                                                            TiLiUtil.addAdTimes(JinJieChuFaFjlxActivity.this, "tl_jj_chuffjlx");
                                                            mFrameFloat.setVisibility(View.GONE);
                                                            mFrameFloat.removeAllViews();
                                                            TiLiUtil.clearTili(JinJieChuFaFjlxActivity.this, "tl_jj_chuffjlx");
                                                            loadLevel();
                                                            isShowAd = false;
                                                            if (adSuccessBean != null) {
                                                                String codeId = adSuccessBean.getCodeid();
                                                                String type = adSuccessBean.getType();
                                                                int clickCnt = adSuccessBean.getClickCnt();

                                                                GameActionUpLoadUtil.submitAdAction(JinJieChuFaFjlxActivity.this,"tili_tl_jj_chuffjlx", type,codeId, clickCnt);
                                                            }
                                                        }

                                                        @Override
                                                        public void playFailed(AdErrorBean adErrorBean) {
                                                            isShowAd = false;
                                                            // An error code of -1 closes quietly; any other
                                                            // non-null error shows a short toast.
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
                                                    // Buttons 1 and 2 both go to the "czVip" click; the
                                                    // stored Runnable only hides the float and loads the
                                                    // next level if onActivityResult later sees a paid
                                                    // result.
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
                                                    ClickUtil.click(JinJieChuFaFjlxActivity.this, clickBean);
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
                // A failed answer is counted and saved to the table under "jj_chuffjlx"; no next
                // level is loaded here.
                addCnt();
                addErrorTable(tiMuBean);
            }
        });
        // Stored level and any unfinished question are read before the first loadLevel, which
        // depends on both.
        mIntLevelCnt=LevelUtil.getLevel(this,"jj_chuffjlx");
        mStringLastLevel = SharedPreferencesUtil.getInstance(JinJieChuFaFjlxActivity.this).getStartLevelTm("jj_chuffjlx");
        loadLevel();
    }

    private void loadLevel() {
        // Incremented before either branch, so resuming a saved question also advances the
        // displayed number.
        mIntLevelCnt++;
        if(!TextUtils.isEmpty(mStringLastLevel)){
            // Resume path: the saved JSON is parsed and not written back, and the field is blanked
            // so it is used only once.
            mCurrentTiMuBean=mGson.fromJson(mStringLastLevel,TiMuBean.class);
            mStringLastLevel="";
        }else {
            // mCurrentTiMuBean is null on the first generated call; the new question is tagged
            // with its type and saved as JSON at once, so leaving mid-question keeps it.
            mCurrentTiMuBean = TiMuUtil.getInstance().getJinJieChuFaFjlxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("jj_chuffjlx");
            SharedPreferencesUtil.getInstance(JinJieChuFaFjlxActivity.this).setStartLevelTm("jj_chuffjlx",mGson.toJson(mCurrentTiMuBean));
        }

        mTextLevel.setText(mIntLevelCnt + "");
        mJinJieChuFaFjView.loadLevel(mCurrentTiMuBean);
    }

    private void addErrorTable(TiMuBean tiMuBean) {
        // The database insert runs on a pool thread, keeping disk work off the UI thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(JinJieChuFaFjlxActivity.this).insertCtb("jj_chuffjlx", tiMuBean);
            }
        });
    }

    private void addCnt() {
        // Nothing is counted when no question is loaded or when LevelUtil rejects this serialized
        // question; otherwise the count update runs on a pool thread.
        if (mCurrentTiMuBean == null||!LevelUtil.canAddLevelCnt(this,"jj_chuffjlx",mGson.toJson(mCurrentTiMuBean))) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(JinJieChuFaFjlxActivity.this).updataCount("jj_chuffjlx");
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
        // When the anti-shake check returns true the tap is dropped, so rapid repeat taps on back
        // do not call finish again.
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
        // Pending delayed callbacks are removed so the next-level step cannot run after the screen
        // closes; the view, TiMuUtil and SoundPoolUtil singletons are then released.
        super.finish();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        mJinJieChuFaFjView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Action waiting for a purchase result; set by the float's VIP buttons and cleared after it
     * runs.
     */
    private Runnable mRunnableAfterBuyVip;
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is dropped before the request code is checked, so the parked
        // action does not run.
        if (data == null) {
            return;
        }
        switch (requestCode){
            // result of the VIP purchase page
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    if (data.getBooleanExtra("paysuccess", false)) {
                        // Runs at most once per purchase: it is nulled after running so a repeated
                        // result cannot load a level twice.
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
