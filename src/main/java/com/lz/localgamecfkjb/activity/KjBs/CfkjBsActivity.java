/*
 * Drives a screen for memorizing multiplication rhymes one item at a time. Each item's rhyme, two
 * factors and product are shown and its voice clip plays; 1.5 s later the product is hidden behind
 * a question mark and a button carrying the answer. Tapping that button reveals the answer, marks
 * the rhyme as learned in KjBsManager and, after 2 s, charges stamina for the "tl_kjbs" scene
 * before moving on. Item progress lives in the KjBsManager singleton. fl_float hosts whichever
 * overlay is current: the all-finished view, the item picker or the out-of-stamina view.
 */
package com.lz.localgamecfkjb.activity.KjBs;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.BaseActivity;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.TiLiUtil;

/**
 * 成法口决背数页
 */
public class CfkjBsActivity extends BaseActivity {

    /**
     * Speaker icon; tapping it replays the current item's clip.
     */
    private ImageView iv_raw;
    /**
     * Two-frame speaker animation that loops while a clip plays and is stopped by playVoice after
     * 1.5 s.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Container that FloatShowUtil fills with the finish, picker or no-stamina overlay.
     */
    private FrameLayout fl_float;
    private TextView tv_koujue, tv_num1, tv_num2, tv_result;
    /**
     * Answer button; its text is the product too, so tapping it reveals the same number tv_result
     * holds.
     */
    private TextView btn_result;
    /**
     * Question-mark placeholder shown in place of tv_result while the learner recalls the product.
     */
    private TextView tv_wenhao;

    /**
     * Item currently on screen; null only while the all-finished overlay is up at startup.
     */
    private TiMuBean tiMuBean;
    /**
     * Runs the delayed hide, reveal and advance steps; it is bound to the main looper because
     * those steps update views.
     */
    private Handler mHandler;

    /**
     * Stamina scene key passed to TiLiUtil both when charging and when checking stamina.
     */
    private String mStringTiLiScene;

    private ImageView iv_hand;
    /**
     * Looping hand-guide animation, kept so the answer tap or finish can stop it.
     */
    private YoYo.YoYoString ani_Hand;

    //防抖实现
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfkj_bs);
        mStringTiLiScene = "tl_kjbs";
        initView();
    }

    @Override
    public void finish() {
        // Every exit goes through this override, including the finish overlay's buttons, which
        // call finish on this activity. So each exit stops the endless hand animation and releases
        // the shared SoundPoolUtil instance.
        super.finish();
        if (ani_Hand != null) {
            ani_Hand.stop();
        }
        SoundPoolUtil.getInstance().release();
    }

    private void initView() {
        // 隐藏导航栏
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mHandler = new Handler(Looper.getMainLooper());
        fl_float = findViewById(R.id.fl_float);

        tv_koujue = findViewById(R.id.tv_koujue);
        tv_num1 = findViewById(R.id.tv_num1);
        tv_num2 = findViewById(R.id.tv_num2);
        tv_result = findViewById(R.id.tv_result);
        tv_wenhao = findViewById(R.id.tv_wenhao);
        btn_result = findViewById(R.id.btn_result);
        iv_hand = findViewById(R.id.iv_hand);
        btn_result.setOnClickListener(mClickListener);
        findViewById(R.id.btn_select).setOnClickListener(mClickListener);

        // 完成弹层的重置会调用 playVoice,需先初始化语音控件
        iv_raw = findViewById(R.id.iv_raw);
        iv_raw.setOnClickListener(mClickListener);

        // Built once and reused by every playVoice call; the two frames alternate every 200 ms
        // until stopped.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.icon_voice_0), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.icon_voice_1), 200);

        // On tablets the whole content is shrunk to 75% around its center.
        if (ScreenUtils.isPad(this)) {
            FrameLayout fl_container = findViewById(R.id.fl_container);
            fl_container.setScaleX(0.75f);
            fl_container.setScaleY(0.75f);
        }

        // When every item is already finished, the finish overlay is shown and the rest of setup
        // is skipped. tiMuBean stays null until that overlay's reset renders an item.
        if (checkIsFinishAll()) {
            return;
        }

        // Starts from the item KjBsManager reports as current.
        tiMuBean = KjBsManager.getInstance(CfkjBsActivity.this).getCurBsKj();
        renderKj();
    }

    /**
     * Shows tiMuBean with its answer visible and plays its clip, then 1.5 s later switches to the
     * quiz state: product hidden, question mark shown and the answer button popping in. Requires a
     * non-null tiMuBean, and each call posts a fresh delayed switch.
     */
    private void renderKj() {
        // Every path that shows an item goes through here, so this keeps the manager's current
        // rhyme in step with the screen.
        KjBsManager.getInstance(CfkjBsActivity.this).setCurBsKj(tiMuBean.getKoujue());

        tv_koujue.setText(tiMuBean.getKoujue());
        tv_num1.setText("" + tiMuBean.getNum1());
        tv_num2.setText("" + tiMuBean.getNum2());
        tv_result.setText("" + tiMuBean.getResult());
        btn_result.setText("" + tiMuBean.getResult());

        //重置动画留下的状态
        tv_result.setScaleX(1f);
        tv_result.setScaleY(1f);
        tv_result.setAlpha(1f);
        tv_wenhao.setScaleX(1f);
        tv_wenhao.setScaleY(1f);
        tv_wenhao.setAlpha(1f);
        btn_result.setScaleX(1f);
        btn_result.setScaleY(1f);
        btn_result.setAlpha(1f);

        // Answer-visible state: the product is shown, and the question mark and button stay hidden
        // until the delayed switch.
        tv_result.setVisibility(View.VISIBLE);
        tv_wenhao.setVisibility(View.GONE);
        btn_result.setVisibility(View.GONE);
        playVoice();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the switch if the page was closed during the 1.5 s wait.
                if (isFinishing()) {
                    return;
                }
                tv_result.setVisibility(View.GONE);
                tv_wenhao.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button in layout so it gets measured; the posted runnable
                // then makes it visible and starts the pop-in after that layout pass.
                btn_result.setVisibility(View.INVISIBLE);
                btn_result.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_result.setVisibility(View.VISIBLE);
                        // Pop-in: scale goes 0.6 → 1.2 → 1 and alpha 0.3 → 1 over 400 ms.
                        YoYo.with(new BaseViewAnimator() {
                            @Override
                            protected void prepare(View target) {
                                getAnimatorAgent().playTogether(
                                        ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1.2f, 1f),
                                        ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1.2f, 1f),
                                        ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f)
                                );
                            }
                        }).duration(400).interpolate(new LinearInterpolator()).playOn(btn_result);
                    }
                });
                // The hand guide appears only the first time any item reaches this step, because
                // the flag is saved before the guide is shown.
                if (!SharedPreferencesUtil.getInstance(CfkjBsActivity.this).getHasShowKjbsHandGuid()) {
                    SharedPreferencesUtil.getInstance(CfkjBsActivity.this).setHasShowKjbsHandGuid(true);
                    iv_hand.setVisibility(View.VISIBLE);
                    // repeat(-1) loops the 1 s nudge indefinitely, until the answer tap or finish
                    // stops it.
                    ani_Hand = YoYo.with(new BaseViewAnimator() {
                        @Override
                        protected void prepare(View target) {
                            getAnimatorAgent().playTogether(
                                    ObjectAnimator.ofFloat(target, "translationX", -5, 0, -5),
                                    ObjectAnimator.ofFloat(target, "translationY", -5, 0, -5),
                                    ObjectAnimator.ofFloat(target, "scaleY", 0.9f, 1f, 0.9f),
                                    ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 1f, 0.9f)
                            );
                        }
                    }).duration(1000).repeat(-1).interpolate(new LinearInterpolator()).playOn(iv_hand);
                }
            }
        }, 1500);
    }

    /**
     * Plays the current item's clip and animates the speaker icon for a fixed 1.5 s, whatever the
     * clip's real length, then restores the static icon. Needs tiMuBean set.
     */
    private void playVoice() {
        SoundPoolUtil.getInstance().palyKouJueVoice(CfkjBsActivity.this, tiMuBean.getVoiceName());
        iv_raw.setImageDrawable(animationDrawable);
        animationDrawable.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                iv_raw.setImageResource(R.mipmap.icon_voice_0);
            }
        }, 1500);
    }

    /**
     * When KjBsManager reports every item done, shows the finish overlay and returns true; the
     * overlay's reset path re-reads the current item, renders it and hides the overlay. Otherwise
     * returns false with no side effects.
     */
    private boolean checkIsFinishAll() {
        if (KjBsManager.getInstance(CfkjBsActivity.this).checkIsFinishAll()) {
            CfkjBsFinishView view = new CfkjBsFinishView(this);
            view.setDelegate(new CfkjBsFinishView.ICfkjBsFinishViewDelegate() {
                @Override
                public void reset() {
                    tiMuBean = KjBsManager.getInstance(CfkjBsActivity.this).getCurBsKj();
                    renderKj();
                    FloatShowUtil.HideFC(fl_float);
                }
            });
            FloatShowUtil.ShowFC(fl_float, view);
            return true;
        }
        return false;
    }

    /**
     * 页面控件点击事件
     *
     * @param view 控件
     */
    private void onPageViewClick(View view) {
        // Clicks for which mAntiShake.check returns true are ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_result) {
            // The first answer tap ends the hand guide for good; nulling the field keeps later
            // taps from stopping it again.
            if (ani_Hand != null) {
                ani_Hand.stop();
                ani_Hand = null;
                iv_hand.setVisibility(View.GONE);
            }
            // The button shrinks to nothing at half alpha over 300 ms.
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f),
                            ObjectAnimator.ofFloat(target, "scaleX", 1f, 0f),
                            ObjectAnimator.ofFloat(target, "alpha", 1f, 0.5f)
                    );
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(btn_result);
            // Both views stay visible so the product can grow in (0.3 → 1) while the question mark
            // shrinks and fades out in the same 300 ms.
            tv_result.setVisibility(View.VISIBLE);
            tv_wenhao.setVisibility(View.VISIBLE);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1f),
                            ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1f),
                            ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f)
                    );
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(tv_result);

            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.3f),
                            ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.3f),
                            ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
                    );
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(tv_wenhao);
            playVoice();
            //标记背会
            KjBsManager.getInstance(CfkjBsActivity.this).addFinishedBsKj(tiMuBean.getKoujue());
            // After 2 s, charges stamina. It then shows the finish overlay if this was the last
            // item, otherwise the next item when stamina remains, and otherwise the no-stamina
            // overlay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TiLiUtil.cutTili(CfkjBsActivity.this, mStringTiLiScene);
                    // A page left meanwhile still pays for the learned item, but shows nothing more.
                    if (isFinishing()) {
                        return;
                    }
                    if (checkIsFinishAll()) {
                        return;
                    }
                    // hasTili runs after cutTili, so it reflects the stamina left once this item
                    // is paid for.
                    if (TiLiUtil.hasTili(CfkjBsActivity.this, mStringTiLiScene)) {
                        tiMuBean = KjBsManager.getInstance(CfkjBsActivity.this).getNextBsKj();
                        renderKj();
                    } else {
                        CfkjBsNoTiliView view = new CfkjBsNoTiliView(CfkjBsActivity.this);
                        view.setDelegate(new CfkjBsNoTiliView.ICfkjBsNoTiliViewDelegate() {
                            @Override
                            public void close() {
                                finish();
                            }

                            // The continuation is stored rather than run: only onActivityResult
                            // fires it, after a reported purchase success, and it hides the
                            // overlay and advances.
                            @Override
                            public void buy_vip() {
                                //购买VIP成功后继续下一题
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        FloatShowUtil.HideFC(fl_float);
                                        tiMuBean = KjBsManager.getInstance(CfkjBsActivity.this).getNextBsKj();
                                        renderKj();
                                    }
                                });
                                ClickBean bean_czvip = new ClickBean();
                                bean_czvip.setMethod("czVip");
                                ClickUtil.click(CfkjBsActivity.this, bean_czvip);
                            }
                        });
                        FloatShowUtil.ShowFC(fl_float, view);
                    }
                }
            }, 2000);
        } else if (id == R.id.btn_select) {
            // Picker overlay: choosing an item renders it directly with no stamina check, while
            // choosing a mode only updates KjBsManager.
            CfkjBsSelectView selectView = new CfkjBsSelectView(this);
            selectView.setDelegate(new CfkjBsSelectView.ICfkjBsSelectViewDelegate() {
                @Override
                public void selectKj(TiMuBean kj) {
                    tiMuBean = kj;
                    renderKj();
                }

                @Override
                public void selectBsMode(int mode) {
                    KjBsManager.getInstance(CfkjBsActivity.this).setBsMode(mode);
                }
            });
            FloatShowUtil.ShowFC(fl_float, selectView);
        } else if (id == R.id.iv_raw) {
            // Ignores taps while the speaker animation runs, so the clip is not restarted within
            // its 1.5 s window.
            if (animationDrawable.isRunning()) {
                return;
            }
            playVoice();
        }
    }

    /**
     * Pending step to run after a VIP purchase; set by the no-stamina overlay and consumed at most
     * once.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK (-1) and a true "paysuccess" extra runs the pending
        // step. The step is then cleared so a later result cannot replay it; any other result
        // leaves it pending.
        if (data == null) {
            return;
        }
        if (1 == requestCode) {
            if (-1 == resultCode) {
                boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                if (paysuccess) {
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }

}
