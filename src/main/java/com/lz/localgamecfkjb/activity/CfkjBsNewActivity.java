/*
 * Steps through a list of question items passed in the launching Intent, one item at a time.
 * initView reads the "index" and "items" extras and calls renderKj, which shows the item with its
 * answer and plays its voice. After 1.5 s, renderKj hides the answer behind a question mark and
 * pops in an answer button. Tapping that button reveals the answer, replays the voice and stores
 * progress through BsUtil; 2 s later the index advances to the next item, or to the completion
 * overlay after the last one. Every delayed step runs on one main-thread Handler, whose pending
 * callbacks finish clears.
 */
package com.lz.localgamecfkjb.activity;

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
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.BsUtil;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.view.CfkjBsFinishNewView;

import java.io.Serializable;
import java.util.List;

/**
 * 口诀背诵界面
 */
public class CfkjBsNewActivity extends BaseActivity {
    /**
     * The item currently shown; it is reassigned from mListBsItems at mIntBsIndex before each
     * renderKj call.
     */
    private TiMuBean tiMuBean;
    /**
     * Zero-based position in mListBsItems. A value equal to the list size means every item is
     * done; checkIsFinishAll tests for this.
     */
    private int mIntBsIndex;
    private List<TiMuBean> mListBsItems;

    // 动画视图
    private AnimationDrawable animationDrawable;

    /**
     * tv_result and tv_wenhao share the answer slot; renderKj and the button click swap which one
     * is visible.
     */
    private TextView mTextCurrentCnt,mTextTotalCnt,tv_koujue,tv_num1,tv_num2,tv_result,btn_result,tv_wenhao;
    private ImageView iv_raw,iv_hand;
    // 是否可以点击
    private boolean mBooleanCanCick;

    // 主线程的handler
    private Handler mHandler;

    // 浮层
    private FrameLayout fl_float;

    /**
     * Looping hand-guide animation, non-null only while the one-time guide is showing; the
     * answer-button click stops it and clears it.
     */
    private YoYo.YoYoString ani_Hand;
    /**
     * Callback stored from outside and run at most once, after onActivityResult reports a
     * successful payment.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfkj_bs_new);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        SoundPoolUtil.getInstance().release();
        // mHandler is still null when initView rejects the extras, because it calls finish before
        // creating the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);
        // Defaults to 0 when the launching Intent has no "index" extra.
        mIntBsIndex = getIntent().getIntExtra("index",0);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            Serializable serializableExtra = bundle.getSerializable("items");
            if(serializableExtra != null){
                mListBsItems = (List<TiMuBean>) serializableExtra;
            }
        }
        // A missing list, or an index at or past its end, closes the screen before any view lookup
        // or handler setup.
        if(mListBsItems == null || mIntBsIndex >= mListBsItems.size()){
            finish();
            return;
        }
        // Bound to the main looper so the delayed runnables below can touch views directly.
        mHandler = new Handler(Looper.getMainLooper());
        fl_float = (FrameLayout) findViewById(R.id.fl_float);
        mTextCurrentCnt = (TextView) findViewById(R.id.tv_current_cnt);
        mTextTotalCnt = (TextView) findViewById(R.id.tv_total_cnt);
        tv_koujue = (TextView) findViewById(R.id.tv_koujue);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_wenhao = (TextView) findViewById(R.id.tv_wenhao);
        btn_result = (TextView) findViewById(R.id.btn_result);
        iv_hand = (ImageView) findViewById(R.id.iv_hand);
        btn_result.setOnClickListener(mClickListener);
        iv_raw= (ImageView) findViewById(R.id.iv_raw);
        iv_raw.setOnClickListener(mClickListener);
        // Two 200 ms voice-icon frames. playVoice starts the animation and stops it after 1.5 s,
        // which is about 3.75 loops.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.icon_voice_0), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.icon_voice_1), 200);

        tiMuBean = mListBsItems.get(mIntBsIndex);
        renderKj();
        //如果是平板，页面整体缩放0.75
        if (ScreenUtils.isPad(this)) {
            // On tablets the whole layout is drawn at 75 % size.
            FrameLayout fl_container = findViewById(R.id.fl_container);
            fl_container.setScaleX(0.75f);
            fl_container.setScaleY(0.75f);
        }
    }

    // 渲染口诀背诵视图
    private void renderKj() {
        // Counter shows a one-based position: index 0 of 10 items reads "1" and "/10".
        mTextCurrentCnt.setText(""+(mIntBsIndex+1));
        mTextTotalCnt.setText("/"+mListBsItems.size());
        tv_koujue.setText(tiMuBean.getKoujue());
        tv_num1.setText(""+tiMuBean.getNum1());
        tv_num2.setText(""+tiMuBean.getNum2());
        tv_result.setText(""+tiMuBean.getResult());
        btn_result.setText(""+tiMuBean.getResult());
        // Scale and alpha must be restored here because the click animations leave btn_result at
        // scale 0 and tv_wenhao at alpha 0. Without this reset, the next item or a restart would
        // show both views invisible.
        tv_result.setScaleX(1f);
        tv_result.setScaleY(1f);
        tv_result.setAlpha(1f);

        tv_wenhao.setScaleX(1f);
        tv_wenhao.setScaleY(1f);
        tv_wenhao.setAlpha(1f);

        btn_result.setScaleX(1f);
        btn_result.setScaleY(1f);
        btn_result.setAlpha(1f);

        // Starting state: the answer is shown while the voice plays, and the question mark and
        // button stay hidden.
        tv_result.setVisibility(View.VISIBLE);
        tv_wenhao.setVisibility(View.GONE);
        btn_result.setVisibility(View.GONE);

        playVoice();

        // After 1.5 s, matching the voice-icon animation, the answer is hidden and the question
        // mark and answer button take its place.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_result.setVisibility(View.GONE);
                tv_wenhao.setVisibility(View.VISIBLE);

                // Set INVISIBLE here and VISIBLE only inside a post, so the pop-in animation
                // starts on a later main-thread turn rather than in this runnable.
                btn_result.setVisibility(View.INVISIBLE);
                btn_result.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_result.setVisibility(View.VISIBLE);
                        YoYo.with(new BaseViewAnimator() {
                            @Override
                            protected void prepare(View target) {
                                // Scale overshoots from 0.6 to 1.2 and settles at 1.0 while alpha
                                // rises from 0.3, all over 400 ms.
                                getAnimatorAgent().playTogether(
                                        ObjectAnimator.ofFloat(target, "scaleY", 0.6f,1.2f,1.0f),
                                        ObjectAnimator.ofFloat(target, "scaleX", 0.6f,1.2f,1.0f),
                                        ObjectAnimator.ofFloat(target,"alpha",0.3f,1.0f)
                                );
                            }
                        }).duration(400).interpolate(new LinearInterpolator()).playOn(btn_result);
                    }
                });

                // Answer-button taps are accepted only from this point until the next tap consumes
                // the flag.
                mBooleanCanCick = true;
                // The stored flag is set before the guide is shown, so the hand appears only the
                // first time this step runs while the preference is unset.
                if(!SharedPreferencesUtil.getInstance(CfkjBsNewActivity.this).getHasShowKjbsHandGuid()){
                    SharedPreferencesUtil.getInstance(CfkjBsNewActivity.this).setHasShowKjbsHandGuid(true);
                    iv_hand.setVisibility(View.VISIBLE);
                    // repeat(-1) loops the 1 s cycle until the answer-button click stops it. Each
                    // cycle moves the hand 5 px up-left and back and pulses its scale between 0.9
                    // and 1.0.
                    ani_Hand = YoYo.with(new BaseViewAnimator() {
                        @Override
                        protected void prepare(View target) {
                            getAnimatorAgent().playTogether(
                                    ObjectAnimator.ofFloat(target, "translationX", -5f,0f,-5f),
                                    ObjectAnimator.ofFloat(target, "translationY", -5f,0f,-5f),
                                    ObjectAnimator.ofFloat(target, "scaleY", 0.9f,1.0f,0.9f),
                                    ObjectAnimator.ofFloat(target, "scaleX", 0.9f,1.0f,0.9f)
                            );
                        }
                    }).duration(1000).repeat(-1).interpolate(new
                            LinearInterpolator()).playOn(iv_hand);
                }
            }
        },1500);
    }

    // 播放口诀语音
    private void playVoice() {
        // Plays this item's clip by name through the shared sound-pool helper.
        SoundPoolUtil.getInstance().palyKouJueVoice(CfkjBsNewActivity.this,tiMuBean.getVoiceName());
        iv_raw.setImageDrawable(animationDrawable);
        animationDrawable.start();
        // The icon animation lasts a fixed 1.5 s, whatever the clip's length; iv_raw taps are
        // ignored while it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                iv_raw.setImageResource(R.mipmap.icon_voice_0);
            }
        },1500);
    }

    // 检测是否背诵完成
    private boolean checkIsFinishAll() {
        // True only after the last item's delayed increment, when the index equals the list size.
        // It sets group status 3 and shows the completion overlay.
        if(mIntBsIndex >= mListBsItems.size()){
            BsUtil.setCurrentGroupStatus(CfkjBsNewActivity.this,3);
            CfkjBsFinishNewView cfkjBsFinishNewView = new CfkjBsFinishNewView(CfkjBsNewActivity.this);
            cfkjBsFinishNewView.setBsList(mListBsItems);
            cfkjBsFinishNewView.setDelegate(new CfkjBsFinishNewView.ICfkjBsFinishViewDelegate() {
                @Override
                public void reset() {
                    // Restart: clears the stored progress, returns to the first item, and
                    // re-renders it, which also restarts the 1.5 s hide step. Then it hides the
                    // overlay.
                    BsUtil.clearBsStatus(CfkjBsNewActivity.this);
                    mIntBsIndex = 0;
                    tiMuBean = mListBsItems.get(0);
                    renderKj();
                    FloatShowUtil.HideFC(fl_float);
                }

                @Override
                public void goLx() {
                    // Hands the same list to the practice screen under the same "items" key, then
                    // closes this screen.
                    Intent intent = new Intent(CfkjBsNewActivity.this,CfBsLxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("items", (Serializable) mListBsItems);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });
            // Returning true stops the caller before it indexes past the end of the list.
            FloatShowUtil.ShowFC(fl_float,cfkjBsFinishNewView);
            return true;
        }
        return false;
    }

    /**
     * Every clickable view in the layout shares this listener, which forwards to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // A click that mAntiShake.check flags is dropped.
        if(mAntiShake.check(v)){
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }  else if(id == R.id.btn_result){
            // Only enabled by renderKj's delayed step. The flag is cleared at once, so a second
            // tap during the 2 s wait cannot advance the index twice.
            if(!mBooleanCanCick){
                return;
            }
            mBooleanCanCick = false;
            if(ani_Hand != null){
                ani_Hand.stop();
                ani_Hand = null;
                iv_hand.setVisibility(View.GONE);
            }
            // Three parallel 300 ms animations: the button shrinks to 0, the answer grows in from
            // 0.3, and the question mark shrinks while fading to 0.
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 1f,0f),
                            ObjectAnimator.ofFloat(target, "scaleX", 1f,0f),
                            ObjectAnimator.ofFloat(target,"alpha",1.0f,0.5f)
                    );
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(btn_result);

            tv_result.setVisibility(View.VISIBLE);
            tv_wenhao.setVisibility(View.VISIBLE);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 0.3f,1.0f),
                            ObjectAnimator.ofFloat(target, "scaleX", 0.3f,1.0f),
                            ObjectAnimator.ofFloat(target,"alpha",0.3f,1.0f)
                    );
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(tv_result);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleY", 1f,0.3f),
                            ObjectAnimator.ofFloat(target, "scaleX", 1f,0.3f),
                            ObjectAnimator.ofFloat(target,"alpha",1.0f,0f)
                    );
                }
            }).duration(300).interpolate(new LinearInterpolator()).playOn(tv_wenhao);
            // Replays the clip so the answer is heard again as it is revealed.
            playVoice();

            // Progress is stored as a count of completed items. Answering index 2 stores 3 as the
            // current index and as the current group's maximum; the group status becomes 2 here
            // and 3 once all items are done.
            BsUtil.setCurrentGroupBsIndex(CfkjBsNewActivity.this,mIntBsIndex+1);
            BsUtil.setMaxGroupBsIndex(CfkjBsNewActivity.this,BsUtil.getCurrentGroupId(CfkjBsNewActivity.this),mIntBsIndex+1);
            BsUtil.setCurrentGroupStatus(CfkjBsNewActivity.this,2);

            // After 2 s the index advances. Example: with 5 items, tapping at index 4 makes it 5,
            // so the completion overlay is shown instead of renderKj.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIntBsIndex++;
                    if(checkIsFinishAll()){
                        return;
                    }
                    tiMuBean = mListBsItems.get(mIntBsIndex);
                    renderKj();
                }
            },2000);
        } else if (id == R.id.iv_raw) {
            // Taps are ignored while the icon animation runs, so the clip is not restarted inside
            // its 1.5 s window.
            if(animationDrawable.isRunning()){
                return;
            }
            playVoice();
        }
    }

    /**
     * Stores the callback that onActivityResult runs after a successful purchase.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a true "paysuccess" extra runs the stored
        // callback; null data returns early.
        if(data == null){
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                if(mRunnableAfterBuyVip != null){
                    mRunnableAfterBuyVip.run();
                    // Cleared after running, so one stored callback fires at most once.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
