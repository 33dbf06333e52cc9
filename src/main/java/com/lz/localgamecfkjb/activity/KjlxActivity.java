/*
 * Runs a level-based quiz screen under the key "kjlx", with an optional voice mode. initView wires
 * the views and a level listener on KjlxView. It then restores the level counter and any
 * unfinished question set from preferences and calls loadLevel. A passed level is counted and
 * stored, and after a 1200 ms delay stamina is charged; the player either goes on or gets a float
 * offering a rewarded ad or a VIP purchase. checkVoiceStatus keeps isVoiceOpen and the switch
 * views in step with the VIP and voice-stamina state. Purchase follow-ups wait in
 * mRunnableAfterBuyVip until onActivityResult reports a successful payment.
 */
package com.lz.localgamecfkjb.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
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
import com.lz.localgamecfkjb.utils.UserAccountUtil;
import com.lz.localgamecfkjb.utils.db.DbService;
import com.lz.localgamecfkjb.view.FitSizeFrameLayout;
import com.lz.localgamecfkjb.view.FitSizeView;
import com.lz.localgamecfkjb.view.KjlxView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class KjlxActivity extends BaseActivity {
    //关卡计数
    private int mIntLevelCnt;
    //上次考过的题目
    private String mStringLastLevel;
    //当前关卡题目
    private TiMuBean mCurrentTiMuBean;
    //关卡视图
    private KjlxView mKjlxView;
    //浮层
    private FrameLayout mFrameFloat;
    /**
     * Voice switch views; checkVoiceStatus sets the lock icon, the background color and which of
     * the open or closed views shows.
     */
    private LinearLayout mLinearVoiceSwitch;
    private ImageView mImageVoiceVip;
    private FitSizeFrameLayout mFrameVoiceSwitchBg;
    private FitSizeView mViewVoiceOpen;
    private FitSizeView mViewVoiceClose;
    //语音开启的值
    private boolean isVoiceOpen;
    //语音开启需要消耗的体力值的场景
    private String mStringVoiceTiLiScene = "tl_kjlx_voice";
    //动画
    private ImageView iv_voice_vip_guide;
    /**
     * Handle for the looping guide animation, kept so the running loop can be stopped before it is
     * replaced or when the screen finishes.
     */
    private YoYo.YoYoString ani_voice_vip_guide;
    //开通vip之后的回调
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is set before setContentView so the first layout already has no status bar
        // space.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_kjlx);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        //顶部栏
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);
        //语音
        mFrameFloat = findViewById(R.id.fl_float);
        mLinearVoiceSwitch = findViewById(R.id.ll_voice_switch);
        mImageVoiceVip = findViewById(R.id.iv_voice_vip);
        mFrameVoiceSwitchBg = findViewById(R.id.fl_voice_switch_bg);
        mViewVoiceOpen = findViewById(R.id.view_voice_open);
        mViewVoiceClose = findViewById(R.id.view_voice_close);
        mLinearVoiceSwitch.setOnClickListener(mClickListener);
        //语音引导
        iv_voice_vip_guide = findViewById(R.id.iv_voice_vip_guide);
        iv_voice_vip_guide.setOnClickListener(mClickListener);
        //语音开关
        checkVoiceStatus();
        //关卡视图
        mKjlxView = findViewById(R.id.view_kjlx);
        // Level outcomes reach this activity only through this listener. Both outcomes count the
        // attempt, but only success stores the level and clears the saved question set.
        mKjlxView.setiOnLevelStatus(new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean tiMuBean) {
                //关卡失败,计数+1
                addCnt();
                //添加错题记录
                addErrorTable(tiMuBean);
            }

            @Override
            public void onLevelSuccess(TiMuBean tiMuBean) {
                //计数+1
                addCnt();
                //关卡成功
                LevelUtil.setLevel(KjlxActivity.this, "kjlx", mIntLevelCnt);
                //清除关卡记录
                SharedPreferencesUtil.getInstance(KjlxActivity.this).setStartLevelTm("kjlx", "");
                //消耗体力
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper 1200 ms after success. Stamina for the finished
                        // level is cut first and then checked again, so if the cut leaves none,
                        // the no-stamina float appears instead of the next level.
                        TiLiUtil.cutTili(KjlxActivity.this, "tl_kjlx");
                        //如果体力足够下一关，直接进入下一关，否则显示添加体力框
                        if (TiLiUtil.hasTili(KjlxActivity.this, "tl_kjlx")) {
                            loadLevel();
                        } else {
                            //添加体力框
                            FloatShowUtil.showNoTiliFloat(KjlxActivity.this, mFrameFloat,
                                    "tl_kjlx", true, false,
                                    mIntLevelCnt, new IOnBtnClick() {
                                        // Blocks a second ad request while one is pending; it is
                                        // reset on success or failure so the player can try again.
                                        private boolean isShowAd;

                                        @Override
                                        public void onClick(Object... objects) {
                                            if (objects != null && objects.length > 0) {
                                                int methodCode = (int) objects[0];
                                                // Code 0 plays a rewarded ad and codes 1 or 2 start
                                                // a VIP purchase; any other code, or an empty
                                                // argument list, does nothing.
                                                if (methodCode == 0) {
                                                    //看广告
                                                    if (isShowAd) return;
                                                    isShowAd = true;
                                                    AdPlayUtil.getInstance(KjlxActivity.this).playJlAd(KjlxActivity.this, new AdPlayUtil.AdPlayStatus() {
                                                        @Override
                                                        public void playShow(AdShowBean bean) {
                                                        }

                                                        // On reward, the ad count for the scene is raised,
                                                        // the float is closed, stamina is reset through
                                                        // clearTili, and the next level loads.
                                                        @Override
                                                        public void playSuccess(AdSuccessBean bean) {
                                                            //增加缓存次数
                                                            TiLiUtil.addAdTimes(KjlxActivity.this, "tl_kjlx");
                                                            //关闭浮层
                                                            mFrameFloat.setVisibility(View.GONE);
                                                            // Emptying the container lets a later FloatShowUtil
                                                            // call start from no leftover views.
                                                            mFrameFloat.removeAllViews();
                                                            //清楚所有体力
                                                            TiLiUtil.clearTili(KjlxActivity.this, "tl_kjlx");
                                                            //开启下一关
                                                            loadLevel();
                                                            isShowAd = false;
                                                            //播放完成,上传网路请求
                                                            if (bean != null) {
                                                                String adCodeId = bean.getCodeid();
                                                                String adType = bean.getType();
                                                                int ciShu = bean.getClickCnt();
                                                                // Reports the ad's code id, type and click count
                                                                // under the action key "tili_tl_kjlx".
                                                                GameActionUpLoadUtil.submitAdAction(KjlxActivity.this, "tili_tl_kjlx", adType, adCodeId, ciShu);
                                                            }
                                                        }

                                                        @Override
                                                        public void playFailed(AdErrorBean adErrorBean) {
                                                            isShowAd = false;
                                                            // A failure with error code -1 shows no toast; any
                                                            // other non-null error shows the load-failed toast.
                                                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                                                ToastUtils.showShortToast("广告加载失败");
                                                            }
                                                        }
                                                    });
                                                } else if (methodCode == 1 || methodCode == 2) {
                                                    //开通VIP
                                                    setmRunnableAfterBuyVip(new Runnable() {
                                                        // Runs only from onActivityResult after a paid
                                                        // result. checkVoiceStatus comes before loadLevel so
                                                        // the new level receives the updated isVoiceOpen.
                                                        @Override
                                                        public void run() {
                                                            //开通完成后，关闭浮层，开启下一关
                                                            mFrameFloat.setVisibility(View.GONE);
                                                            mFrameFloat.removeAllViews();
                                                            //检查语音状态
                                                            checkVoiceStatus();
                                                            loadLevel();
                                                        }
                                                    });
                                                    // The runnable set just before only runs if
                                                    // onActivityResult later sees request code 1 with
                                                    // "paysuccess" true.
                                                    ClickBean clickBean = new ClickBean();
                                                    clickBean.setMethod("czVip");
                                                    ClickUtil.click(KjlxActivity.this, clickBean);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }, 1200);
                //如果还在打开状态，就扣除体力
                if (isVoiceOpen) {
                    // Runs at once rather than after the delay, so the voice check below updates
                    // isVoiceOpen before the delayed loadLevel passes it to the view.
                    TiLiUtil.cutTili(KjlxActivity.this, mStringVoiceTiLiScene);
                    checkVoiceStatus();
                }
            }
        });
        // 加载计数
        mIntLevelCnt = LevelUtil.getLevel(KjlxActivity.this, "kjlx");
        //上次考过的题目
        mStringLastLevel = SharedPreferencesUtil.getInstance(KjlxActivity.this).getStartLevelTm("kjlx");
        //加载关卡
        loadLevel();
        //大屏问题
        if (ScreenUtils.isPad(this)) {
            // On tablets the level view is drawn at three quarters size around its pivot, without
            // changing its layout bounds.
            mKjlxView.setScaleX(0.75f);
            mKjlxView.setScaleY(0.75f);
        }
    }

    /**
     * The counter is raised before loading, so the shown number is the level being played. For
     * example, a stored level of 4 displays "5", and passing it stores 5, so the next shows "6".
     */
    private void loadLevel() {
        //关卡+1
        mIntLevelCnt += 1;
        //加载题目数据,如果上次没考完结束考试，就重新开始这场考试
        //否则，生成一场新的考试
        //本场关卡题目
        if (!TextUtils.isEmpty(mStringLastLevel)) {
            // Resumes a set saved but not passed. Clearing the string makes the resume one-shot,
            // so later calls draw fresh sets.
            mCurrentTiMuBean = mGson.fromJson(mStringLastLevel, TiMuBean.class);
            mStringLastLevel = "";
        } else {
            //读取新的题目
            mCurrentTiMuBean = TiMuUtil.getInstance().getCflxTiMu(mCurrentTiMuBean);
            // The previous bean is handed to the generator, and it is null on the first fresh
            // draw. The new set is tagged and saved as JSON before it is shown, so leaving
            // mid-level resumes it; only success clears it.
            mCurrentTiMuBean.setTmType("kjlx");
            SharedPreferencesUtil.getInstance(KjlxActivity.this).setStartLevelTm("kjlx", mGson.toJson(mCurrentTiMuBean));
        }
        //加载关卡
        mKjlxView.loadLevel(mCurrentTiMuBean, mIntLevelCnt + "", isVoiceOpen);
    }

    /**
     * 错误记录添加到表
     *
     * @param tiMuBean
     */
    private void addErrorTable(final TiMuBean tiMuBean) {
        // The wrong-answer insert runs on the thread pool, keeping database work off the main
        // thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(KjlxActivity.this).insertCtb("kjlx", tiMuBean);
            }
        });
    }

    /**
     * 关卡计数累加
     */
    private void addCnt() {
        // With no set loaded there is nothing to judge, so nothing is counted.
        if (mCurrentTiMuBean == null) return;
        //判断当前计数是否可以累加,//如果什么题目都没完成提交，就不能累加
        if (LevelUtil.canAddLevelCnt(this, "kjlx", mGson.toJson(mCurrentTiMuBean))) {
            //存储计数
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The "kjlx" count is updated on a pool thread, and only when canAddLevelCnt
                    // accepts the current set's JSON.
                    DbService.getInstance(KjlxActivity.this).updataCount("kjlx");
                }
            });
        }
    }

    /**
     * 控件的点击事件回调
     *
     * @param view
     */
    private void onPageViewClick(View view) {
        // Taps the inherited mAntiShake check rejects are dropped before any action.
        if (mAntiShake.check(view)) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_voice_switch:
            // The switch row and the guide image share one path, so tapping either toggles or
            // prompts alike.
            case R.id.iv_voice_vip_guide:
                //切换语音状态,没开通vip或者没有体力的话，就弹框促使开通vip
                if (UserAccountUtil.canUseVip(KjlxActivity.this) || TiLiUtil.hasTili(KjlxActivity.this, mStringVoiceTiLiScene)) {
                    //改变语音开关
                    SharedPreferencesUtil.getInstance(KjlxActivity.this).setVoiceSwitchStatus(!SharedPreferencesUtil.getInstance(KjlxActivity.this).getVoiceSwitchStatus());
                    //检查开关状态
                    checkVoiceStatus();
                } else {
                    // Locked path: any click inside the float arms the callback and starts the
                    // purchase. After payment, voice is forced on rather than toggled.
                    FloatShowUtil.showOpenVoiceVip(KjlxActivity.this, mFrameFloat, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objects) {
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    //开通完成后，关闭浮层
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    //开启语音
                                    SharedPreferencesUtil.getInstance(KjlxActivity.this).setVoiceSwitchStatus(true);
                                    //检查开关状态
                                    checkVoiceStatus();
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(KjlxActivity.this, clickBean);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 检查语音开关得状态
     */
    private void checkVoiceStatus() {
        // Locked state, with neither VIP nor voice stamina. Voice is forced off whatever the
        // stored switch says, and the stored switch is left untouched, so it takes effect again
        // once unlocked.
        if (!UserAccountUtil.canUseVip(KjlxActivity.this) && !TiLiUtil.hasTili(KjlxActivity.this, mStringVoiceTiLiScene)) {
            isVoiceOpen = false;
            mImageVoiceVip.setVisibility(View.VISIBLE);
            mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#5b83c0"));
            mViewVoiceOpen.setVisibility(View.GONE);
            mViewVoiceClose.setVisibility(View.VISIBLE);
            iv_voice_vip_guide.setVisibility(View.VISIBLE);
            //动画
            if (ani_voice_vip_guide != null) ani_voice_vip_guide.stop();
            // A fresh looping animator is built on each locked check; the old handle was stopped
            // just above, so only one loop runs on the guide.
            ani_voice_vip_guide = YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    // Moves the guide 5 px up and back each second. repeat(-1) loops it until
                    // stop(): in the other branch, before it is replaced, or in finish.
                    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationY", 0, -5, 0));
                }
            }).duration(1000).repeat(-1).interpolate(new LinearInterpolator()).playOn(iv_voice_vip_guide);
        } else {
            // Unlocked state: the guide is hidden and its loop stopped, and the stored switch
            // alone decides whether voice is on.
            iv_voice_vip_guide.setVisibility(View.GONE);
            if (ani_voice_vip_guide != null) ani_voice_vip_guide.stop();
            boolean voiceSwitchStatus = SharedPreferencesUtil.getInstance(KjlxActivity.this).getVoiceSwitchStatus();
            // INVISIBLE keeps the lock icon's space in the layout, so the switch does not shift
            // when it unlocks.
            mImageVoiceVip.setVisibility(View.INVISIBLE);
            if (!voiceSwitchStatus) {
                isVoiceOpen = false;
                mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#5b83c0"));
                mViewVoiceOpen.setVisibility(View.GONE);
                mViewVoiceClose.setVisibility(View.VISIBLE);
            } else {
                // isVoiceOpen is what loadLevel passes to the view and what triggers the
                // voice-stamina charge after a passed level.
                isVoiceOpen = true;
                mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#40659e"));
                mViewVoiceOpen.setVisibility(View.VISIBLE);
                mViewVoiceClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every click listener set in initView routes through here to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * A main-looper handler, so the delayed success work can touch views; its pending runs are
     * dropped in finish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void finish() {
        // Cleanup lives in finish. Removing handler callbacks keeps a pending success run from
        // loading levels or showing floats after the screen closes.
        super.finish();
        mKjlxView.release();
        if (ani_voice_vip_guide != null) ani_voice_vip_guide.stop();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        //释放题库的相关资源
        TiMuUtil.getInstance().release();
        // TiMuUtil and SoundPoolUtil are shared singletons, and both are released when this screen
        // finishes.
        SoundPoolUtil.getInstance().release();
    }

    /**
     * 设置开通vip之后的回调函数
     *
     * @param runnableAfterBuyVip
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        // Holds only one pending action; a later call replaces an earlier one that has not yet
        // run.
        mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent returns here, so the pending action cannot run without a
        // "paysuccess" extra.
        if (data == null) return;
        //支付页面关闭回调
        if (1 == requestCode && Activity.RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                // Cleared after running so one payment result fires the action only once.
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
