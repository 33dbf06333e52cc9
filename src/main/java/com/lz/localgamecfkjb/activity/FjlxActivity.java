/*
 * Runs a level-by-level puzzle screen of type "fjlx": it loads a question into FjlxView, shows the
 * level number, and reacts to the view's pass and fail callbacks. On start it reads the stored
 * level count and any saved in-progress question JSON. It resumes that question if there is one;
 * otherwise it fetches a new one and saves it so it can be resumed later. On a pass, the level is
 * stored, the saved question is cleared, and after 1.2 s one stamina unit is spent. If stamina is
 * left the next level loads; if not, a float offers a rewarded ad or a VIP purchase, and both lead
 * back into loadLevel. On a fail, the question is written to the error table on a background
 * thread.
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

public class FjlxActivity extends BaseActivity {
    private FrameLayout mFrameFloat;
    private TiMuBean mCurrentTiMuBean;
    /**
     * JSON of a question that was started but not passed in an earlier session. It is empty when
     * there is nothing to resume, and loadLevel clears it after one use.
     */
    private String mStringLastLevel;
    /**
     * Holds the stored count of passed levels until loadLevel adds one to get the displayed level.
     * A stored 4 loads and shows level 5, and passing it stores 5.
     */
    private int mIntLevelCnt;
    /**
     * The action to run after a confirmed VIP purchase. It is set by the no-stamina float and run
     * once in onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private FjlxView mFjlxView;
    private TextView mTextLevel;
    /**
     * Main-looper handler for the 1200 ms step after a pass. finish() clears it so that step
     * cannot run after the page closes.
     */
    private Handler mHandler =new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fjlx);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        ImageView mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextLevel = findViewById(R.id.tv_level);
        mFjlxView = findViewById(R.id.view_fjlx);
        mFjlxView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean bean) {//闯关失败
                // After a failure only the counter and error table are updated. No level is stored
                // and no next level is loaded here.
                addCnt();
                addErrorTable(bean);
            }

            @Override
            public void onLevelSuccess(TiMuBean bean) {//闯关成功
                addCnt();
                LevelUtil.setLevel(FjlxActivity.this, "fjlx", mIntLevelCnt);
                // Clearing the saved question means a restart fetches a new question instead of
                // resuming the one just passed.
                SharedPreferencesUtil.getInstance(FjlxActivity.this).setStartLevelTm("fjlx", "");
                //结束后,消耗体力值进入下一关
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TiLiUtil.cutTili(FjlxActivity.this, "tl_fjlx");
                        if(TiLiUtil.hasTili(FjlxActivity.this, "tl_fjlx")) {
                            loadLevel();
                        }else{
                            FloatShowUtil.showNoTiliFloat(FjlxActivity.this,mFrameFloat,"tl_fjlx",true,false, mIntLevelCnt, new IOnBtnClick() {
                                // Stops a second ad from starting while one is playing. Both ad
                                // callbacks reset it.
                                private boolean isShowAd;
                                @Override
                                public void onClick(Object... args) {
                                    if(args!=null&&args.length>0){
                                        // Button index 0 plays a rewarded ad, and indexes 1 and 2
                                        // both start the VIP purchase flow.
                                        int pos = (int) args[0];
                                        if(pos==0){
                                            if(isShowAd){
                                                return;
                                            }
                                            isShowAd=true;
                                            //播放广告
                                            AdPlayUtil.getInstance(FjlxActivity.this).playJlAd(FjlxActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                @Override
                                                public void playShow(AdShowBean bean) {

                                                }

                                                @Override
                                                public void playSuccess(AdSuccessBean bean) {
                                                    //广告播放成功，添加体力值
                                                    TiLiUtil.addAdTimes(FjlxActivity.this, "tl_fjlx");
                                                    // The float is hidden and emptied before the next
                                                    // level loads, so the no-stamina dialog does not
                                                    // stay over the new puzzle.
                                                    mFrameFloat.setVisibility(View.GONE);
                                                    mFrameFloat.removeAllViews();
                                                    TiLiUtil.clearTili(FjlxActivity.this, "tl_fjlx");//观看广告将清除以前的数据
                                                    loadLevel();
                                                    isShowAd=false;
                                                    if (bean != null) {
                                                        String mStringCodeid = bean.getCodeid();
                                                        String mStringType = bean.getType();
                                                        int clickCnt = bean.getClickCnt();
                                                        //上报广告信息
                                                        GameActionUpLoadUtil.submitAdAction(FjlxActivity.this, "tili_tl_fjlx", mStringType, mStringCodeid, clickCnt);
                                                    }
                                                }

                                                @Override
                                                public void playFailed(AdErrorBean bean) {
                                                    isShowAd=false;
                                                    // An error code of -1 fails without a toast, and any
                                                    // other code tells the user the ad failed to load.
                                                    if (bean != null && bean.getErrorCode() != -1) {
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }
                                            });
                                        }else if(pos==1||pos==2){
                                            // The next level is not loaded here. It waits until
                                            // onActivityResult confirms the purchase, so a
                                            // cancelled payment leaves the float showing.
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
                                            ClickUtil.click(FjlxActivity.this, clickBean);
                                        }
                                    }
                                }
                            });
                        }
                    }
                },1200);
            }
        });
        //获取当前关卡数
        mIntLevelCnt = LevelUtil.getLevel(this, "fjlx");
        //获取上次关卡数
        mStringLastLevel = SharedPreferencesUtil.getInstance(this).getStartLevelTm("fjlx");
        //获取题目
        loadLevel();
    }

    private void loadLevel() {
        // The level number grows on every load, resumed questions included, so it stays one ahead
        // of the stored count.
        mIntLevelCnt += 1;
        //判断有没有上一次的关卡数据
        if (!TextUtils.isEmpty(mStringLastLevel)) {//有部分关卡数据
            // A resumed question is restored from the saved JSON as it is and is not saved again.
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            //获取新的关卡数据
            mCurrentTiMuBean = TiMuUtil.getInstance().getFjlxTiMu(mCurrentTiMuBean);
            mCurrentTiMuBean.setTmType("fjlx");
            //保存数据到本地
            SharedPreferencesUtil.getInstance(this).setStartLevelTm("fjlx", mGson.toJson(mCurrentTiMuBean));
        }
        mTextLevel.setText("" + mIntLevelCnt);
        mFjlxView.loadLevel(mCurrentTiMuBean);
    }

    /**
     * 添加到错题本
     *
     * @param tiMuBean
     */
    private void addErrorTable(TiMuBean tiMuBean) {
        // The database insert runs on the thread pool to keep disk work off the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(FjlxActivity.this).insertCtb("fjlx", tiMuBean);
            }
        });
    }

    private void addCnt() {
        if (mCurrentTiMuBean == null) {
            return;
        }
        // The current question, as JSON, is given to LevelUtil.canAddLevelCnt, and the per-type
        // counter is updated only when it returns true. Without a current question nothing is
        // counted.
        if (LevelUtil.canAddLevelCnt(this, "fjlx", mGson.toJson(mCurrentTiMuBean))) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(FjlxActivity.this).updataCount("fjlx");
                }
            });
        }
    }

    private void onPageViewClick(View v) {
        if(mAntiShake.check(v)){
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if(mHandler!=null){
            // This drops the pending 1200 ms step after a pass, so it cannot spend stamina or load
            // a level after the page closes.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Releases the view, the question source and the shared sound pool when the page closes.
        mFjlxView.release();
        TiMuUtil.getInstance().release();
        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null){
            return;
        }
        // Only request code 1 with RESULT_OK and a true "paysuccess" extra counts as a purchase.
        // The stored action then runs once and is nulled so it cannot run again.
        if (1 == requestCode && RESULT_OK == resultCode) {
            //支付成功
            boolean isVipSuccess = data.getBooleanExtra("paysuccess", false);
            if (isVipSuccess && mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
