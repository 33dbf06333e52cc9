/*
 * Runs a practice session over questions loaded from the database for one mode, given by the
 * "mtype" intent extra. initView reads the mode and wires all nine exercise views to one shared
 * IOnLevelStatus callback. It then queries the question list on a pool thread and, back on the
 * main thread, sets up the title bar and calls loadLevel. loadLevel shows the head of
 * mListCtbDatas in the view chosen by the mode, or by the question's own type in mixed modes, and
 * hides the others. Results from the views reorder or shrink the list and schedule the next
 * loadLevel on mHandler 1200 ms later; a passed question is also deleted from storage through
 * DbService.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.UserAccountUtil;
import com.lz.localgamecfkjb.utils.db.DbService;
import com.lz.localgamecfkjb.view.CflxView;
import com.lz.localgamecfkjb.view.FitSizeFrameLayout;
import com.lz.localgamecfkjb.view.FitSizeView;
import com.lz.localgamecfkjb.view.FjlxView;
import com.lz.localgamecfkjb.view.GaoJie3wChu2wView;
import com.lz.localgamecfkjb.view.GaoJieChuYsView;
import com.lz.localgamecfkjb.view.GaoJieMulView;
import com.lz.localgamecfkjb.view.JinJieChuFaFjView;
import com.lz.localgamecfkjb.view.JinJieChuFaLxView;
import com.lz.localgamecfkjb.view.JinJieOneMulTwoView;
import com.lz.localgamecfkjb.view.KjlxView;

import java.util.List;

/**
 * A voice switch, shown only in the kjlx mode, depends on VIP status. For non-VIP users it starts
 * a purchase flow that resumes through onActivityResult.
 */
public class CtExciseActivity extends BaseActivity{

    /**
     * Work queue of questions, where index 0 is always the one on screen. It is assigned on a pool
     * thread in initView and only read on the main thread after that, so it stays null until the
     * query finishes.
     */
    private List<TiMuBean> mListCtbDatas;
    /**
     * Mode key from the intent. It picks the title bar and the exercise view, and it is passed to
     * DbService for both the query and the removal of a passed question.
     */
    private String mStringMtype;
    /**
     * Number shown for the current question. loadLevel adds one on each call, and a failure
     * subtracts one before reloading, so a retried question keeps its number; when the queue
     * empties it equals the count of questions passed.
     */
    private int mIntLevelCnt;
    /**
     * The lx bar shows a single running number in mTextlxCnt; the zc bar shows mTextZcCnt next to
     * a total in mTextZcTotalCnt that is written once.
     */
    private LinearLayout mLinearZcTitle,mLinearlxTitle;
    private TextView mTextZcCnt,mTextZcTotalCnt,mTextlxCnt;
    /**
     * Container for the overlays added by FloatShowUtil, namely the finish summary and the VIP
     * voice prompt; the purchase action hides and empties it.
     */
    private FrameLayout mFrameFloat;
    private LinearLayout mLinearVoiceSwitch;
    private ImageView mImageVoiceVip;
    private FitSizeFrameLayout mFrameVoiceSwitchBg;
    private FitSizeView mViewVoiceOpen;
    private FitSizeView mViewVoiceClose;

    private KjlxView mKjlxView;
    private CflxView mCflxView;
    private FjlxView mFjlxView;
    private JinJieChuFaLxView mJinJieChuFaLxView;
    private JinJieChuFaFjView mJinJieChuFaFjView;
    private JinJieOneMulTwoView mJinJieOneMulTwoView;
    private GaoJieMulView mGaoJieMulView;
    private GaoJie3wChu2wView mGaoJie3wChu2wView;
    private GaoJieChuYsView mGaoJieChuYsView;

    /**
     * Bound to the main looper, so the delayed reloads touch views on the UI thread. finish clears
     * it, so queued reloads do not run after the page closes.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    //是否开启语音播放
    private boolean isVoiceOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ct_excise);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(CtExciseActivity.this);

        StatusBarUtils.setTranslucentStatusBar(CtExciseActivity.this);
        StatusBarUtils.setStatusBarFontColor(CtExciseActivity.this, true);

        mStringMtype=getIntent().getStringExtra("mtype");
        // Without a type there is nothing to load: the page closes before any view is looked up.
        if(TextUtils.isEmpty(mStringMtype)){
            finish();
            return;
        }

        ImageView imageBack=(ImageView)findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        mLinearZcTitle=(LinearLayout)findViewById(R.id.ll_zc_title);
        mLinearlxTitle=(LinearLayout)findViewById(R.id.ll_lx_title);
        mTextZcCnt=(TextView)findViewById(R.id.tv_zc_cnt);
        mTextZcTotalCnt=(TextView)findViewById(R.id.tv_zc_total_cnt);
        mTextlxCnt=(TextView)findViewById(R.id.tv_lx_cnt);

        mFrameFloat=(FrameLayout)findViewById(R.id.fl_float);

        mLinearVoiceSwitch=(LinearLayout)findViewById(R.id.ll_voice_switch);
        mImageVoiceVip=(ImageView)findViewById(R.id.iv_voice_vip);
        mFrameVoiceSwitchBg=(FitSizeFrameLayout)findViewById(R.id.fl_voice_switch_bg);
        mViewVoiceOpen=(FitSizeView)findViewById(R.id.view_voice_open);
        mViewVoiceClose=(FitSizeView)findViewById(R.id.view_voice_close);

        // Paints the switch from the stored VIP and voice state before it is ever shown, and sets
        // isVoiceOpen for the first kjlx load.
        checkVoiceStatus();
        mLinearVoiceSwitch.setOnClickListener(mClickListener);

        // Hidden for every mode at first; loadLevel makes it visible only for kjlx.
        mLinearVoiceSwitch.setVisibility(View.GONE);

        // One callback instance is shared by all nine exercise views, so whichever view is showing
        // reports into the same queue and counter.
        IOnLevelStatus levelStatus = new IOnLevelStatus() {
            @Override
            public void onLevelFailed(TiMuBean ctbBean) {
                //失败后放到最后面
                mListCtbDatas.remove(ctbBean);
                // remove drops the first matching entry, so this add moves the failed question
                // from the head to the tail and the others come first. With one question left, it
                // comes straight back.
                mListCtbDatas.add(ctbBean);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the increment loadLevel is about to make. If question 3 fails,
                        // the counter goes from 3 to 2 here and back to 3 in loadLevel, so the
                        // retry keeps its number.
                        mIntLevelCnt--;
                        loadLevel();
                    }
                },1200L);
            }

            @Override
            public void onLevelSuccess(TiMuBean ctbBean) {
                //成功后将错题表对应的题目移除
                removeErrorTable(ctbBean);
                // The stored row is deleted on a pool thread while the in-memory queue shrinks at
                // once, so the next question never waits for the database.
                mListCtbDatas.remove(ctbBean);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the queue runs empty, the summary float receives mIntLevelCnt,
                        // which by then equals the number of questions passed. For example, with
                        // four questions and two failures along the way, it shows 4.
                        if(mListCtbDatas.size()>0){
                            loadLevel();
                        }else {
                            FloatShowUtil.showCtbFinishFloat(CtExciseActivity.this,mFrameFloat,mIntLevelCnt);
                        }
                    }
                },1200L);

            }
        };

        mKjlxView = (KjlxView)findViewById(R.id.view_kjlx);
        mCflxView=(CflxView)findViewById(R.id.view_cflx);
        mFjlxView=(FjlxView)findViewById(R.id.view_fjlx);

        mJinJieChuFaLxView=(JinJieChuFaLxView)findViewById(R.id.view_jinjie_chufalx);
        mJinJieChuFaFjView=(JinJieChuFaFjView)findViewById(R.id.view_jinjie_chufafjlx);
        mJinJieOneMulTwoView=(JinJieOneMulTwoView)findViewById(R.id.view_jinjie_one_mul_two);
        mGaoJieMulView=(GaoJieMulView)findViewById(R.id.view_gaojie_mul);
        mGaoJie3wChu2wView=(GaoJie3wChu2wView)findViewById(R.id.view_gaojie_3w_chu_2w);
        mGaoJieChuYsView=(GaoJieChuYsView)findViewById(R.id.view_gaojie_chu_ys);

        // All nine views start hidden; loadLevel reveals the one the mode needs.
        mKjlxView.setVisibility(View.GONE);
        mCflxView.setVisibility(View.GONE);
        mFjlxView.setVisibility(View.GONE);

        mJinJieChuFaLxView.setVisibility(View.GONE);
        mJinJieChuFaFjView.setVisibility(View.GONE);
        mJinJieOneMulTwoView.setVisibility(View.GONE);
        mGaoJieMulView.setVisibility(View.GONE);
        mGaoJie3wChu2wView.setVisibility(View.GONE);
        mGaoJieChuYsView.setVisibility(View.GONE);

        mKjlxView.setiOnLevelStatus(levelStatus);
        mCflxView.setiOnLevelStatus(levelStatus);
        mFjlxView.setiOnLevelStatus(levelStatus);

        mJinJieChuFaLxView.setiOnLevelStatus(levelStatus);
        mJinJieChuFaFjView.setiOnLevelStatus(levelStatus);
        mJinJieOneMulTwoView.setiOnLevelStatus(levelStatus);
        mGaoJieMulView.setiOnLevelStatus(levelStatus);
        mGaoJie3wChu2wView.setiOnLevelStatus(levelStatus);
        mGaoJieChuYsView.setiOnLevelStatus(levelStatus);

        // Starts at zero so the first loadLevel shows 1.
        mIntLevelCnt=0;

        // The database query runs off the main thread, and everything that touches views is posted
        // back with runOnUiThread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                mListCtbDatas = DbService.getInstance(CtExciseActivity.this).queryCtList(mStringMtype);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result closes the page, so loadLevel always starts with
                        // at least one question.
                        if(mListCtbDatas!=null&&mListCtbDatas.size()>0){
                            // kjlx hides both bars. The mixed zc modes show the counter with a
                            // total taken from the initial list size, e.g. "/10" for ten
                            // questions, which does not change as the list shrinks. The other
                            // listed modes show the single counter. An unlisted mode leaves both
                            // bars untouched.
                            if("kjlx".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.GONE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("cflx".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.VISIBLE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("fjlx".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.VISIBLE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("cfzc".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.GONE);
                                mLinearZcTitle.setVisibility(View.VISIBLE);
                                mTextZcTotalCnt.setText("/"+mListCtbDatas.size());
                            }else if("jj_1x2".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.VISIBLE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("jj_cffjlx".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.VISIBLE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("jj_cfhhzc".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.GONE);
                                mLinearZcTitle.setVisibility(View.VISIBLE);
                                mTextZcTotalCnt.setText("/"+mListCtbDatas.size());
                            }else if("jj_chuflx".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.VISIBLE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("jj_chuffjlx".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.VISIBLE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("jj_chufhhzc".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.GONE);
                                mLinearZcTitle.setVisibility(View.VISIBLE);
                                mTextZcTotalCnt.setText("/"+mListCtbDatas.size());
                            }else if("gj_1w_x_3w".equals(mStringMtype)
                                    || "gj_11_x_any".equals(mStringMtype)
                                    || "gj_m5_x_n5".equals(mStringMtype)
                                    || "gj_3w_c_2w".equals(mStringMtype)
                                    || "gj_chu_ys".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.VISIBLE);
                                mLinearZcTitle.setVisibility(View.GONE);
                            }else if("gj_hhzc".equals(mStringMtype)){
                                mLinearlxTitle.setVisibility(View.GONE);
                                mLinearZcTitle.setVisibility(View.VISIBLE);
                                mTextZcTotalCnt.setText("/"+mListCtbDatas.size());
                            }
                            loadLevel();
                        }else {
                            finish();
                        }
                    }
                });
            }
        });
    }


    /**
     * 加载题目
     */
    private void loadLevel(){
        // A null or empty queue closes the page instead of loading anything.
        if(mListCtbDatas!=null&&mListCtbDatas.size()>0){
            // Counted before the view loads, so the number shown already includes this question.
            mIntLevelCnt++;

           // The head of the queue is always the current question; the result callbacks either
           // remove it or move it to the tail.
           final TiMuBean ctbBean=mListCtbDatas.get(0);

            // Each branch loads the question into one view, sets that view VISIBLE and the other
            // exercise views GONE, so at most one exercise view shows at a time.
            if("kjlx".equals(mStringMtype)){
                // The voice switch appears only in this mode; every other branch hides it.
                mLinearVoiceSwitch.setVisibility(View.VISIBLE);
                // Only this view receives the number as a string and the voice flag as it stands
                // at this call.
                mKjlxView.loadLevel(ctbBean,""+mIntLevelCnt,isVoiceOpen);

                mKjlxView.setVisibility(View.VISIBLE);
                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);

                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

            }else if("cflx".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mCflxView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.VISIBLE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);

                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                // Single-counter modes write the number into the lx bar.
                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("fjlx".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mFjlxView.loadLevel(ctbBean);

                mFjlxView.setVisibility(View.VISIBLE);
                mKjlxView.setVisibility(View.GONE);
                mCflxView.setVisibility(View.GONE);

                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("cfzc".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mTextZcCnt.setText(""+mIntLevelCnt);
                if("cflx".equals(ctbBean.getTmType())){
                    mCflxView.loadLevel(ctbBean);

                    mCflxView.setVisibility(View.VISIBLE);
                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);

                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }else {
                    mFjlxView.loadLevel(ctbBean);

                    mFjlxView.setVisibility(View.VISIBLE);
                    mKjlxView.setVisibility(View.GONE);
                    mCflxView.setVisibility(View.GONE);

                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }
            }else if("jj_1x2".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mJinJieOneMulTwoView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);

                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.VISIBLE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("jj_cffjlx".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mFjlxView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.VISIBLE);
                mKjlxView.setVisibility(View.GONE);

                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("jj_cfhhzc".equals(mStringMtype)){
                // Questions typed jj_cffjlx use mFjlxView; every other type goes to
                // mJinJieOneMulTwoView.
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mTextZcCnt.setText(""+mIntLevelCnt);
                if("jj_cffjlx".equals(ctbBean.getTmType())){
                    mFjlxView.loadLevel(ctbBean);

                    mCflxView.setVisibility(View.GONE);
                    mFjlxView.setVisibility(View.VISIBLE);
                    mKjlxView.setVisibility(View.GONE);

                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }else {
                    mJinJieOneMulTwoView.loadLevel(ctbBean);

                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCflxView.setVisibility(View.GONE);

                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.VISIBLE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }
            }else if("jj_chuflx".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mJinJieChuFaLxView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);

                mJinJieChuFaLxView.setVisibility(View.VISIBLE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("jj_chuffjlx".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mJinJieChuFaFjView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);

                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.VISIBLE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("jj_chufhhzc".equals(mStringMtype)){
                // Questions typed jj_chuflx use mJinJieChuFaLxView; every other type goes to
                // mJinJieChuFaFjView.
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mTextZcCnt.setText(""+mIntLevelCnt);
                if("jj_chuflx".equals(ctbBean.getTmType())){
                    mJinJieChuFaLxView.loadLevel(ctbBean);

                    mCflxView.setVisibility(View.GONE);
                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);

                    mJinJieChuFaLxView.setVisibility(View.VISIBLE);
                    mJinJieChuFaFjView.setVisibility(View.GONE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }else {
                    mJinJieChuFaFjView.loadLevel(ctbBean);

                    mFjlxView.setVisibility(View.GONE);
                    mKjlxView.setVisibility(View.GONE);
                    mCflxView.setVisibility(View.GONE);

                    mJinJieChuFaLxView.setVisibility(View.GONE);
                    mJinJieChuFaFjView.setVisibility(View.VISIBLE);
                    mJinJieOneMulTwoView.setVisibility(View.GONE);
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);
                }
            }else if("gj_1w_x_3w".equals(mStringMtype)
                    || "gj_11_x_any".equals(mStringMtype)
                    || "gj_m5_x_n5".equals(mStringMtype)){
                // These three modes share mGaoJieMulView.
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mGaoJieMulView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.VISIBLE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("gj_3w_c_2w".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mGaoJie3wChu2wView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.VISIBLE);
                mGaoJieChuYsView.setVisibility(View.GONE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("gj_chu_ys".equals(mStringMtype)){
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mGaoJieChuYsView.loadLevel(ctbBean);

                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);
                mGaoJieMulView.setVisibility(View.GONE);
                mGaoJie3wChu2wView.setVisibility(View.GONE);
                mGaoJieChuYsView.setVisibility(View.VISIBLE);

                mTextlxCnt.setText(""+mIntLevelCnt);
            }else if("gj_hhzc".equals(mStringMtype)){
                // The six non-gj views are hidden up front, and tmType then picks among the three
                // gj views. A tmType that matches none of the checks leaves all nine hidden.
                mLinearVoiceSwitch.setVisibility(View.GONE);
                mTextZcCnt.setText(""+mIntLevelCnt);
                String tmType=ctbBean.getTmType();
                mCflxView.setVisibility(View.GONE);
                mFjlxView.setVisibility(View.GONE);
                mKjlxView.setVisibility(View.GONE);
                mJinJieChuFaLxView.setVisibility(View.GONE);
                mJinJieChuFaFjView.setVisibility(View.GONE);
                mJinJieOneMulTwoView.setVisibility(View.GONE);

                if("gj_1w_x_3w".equals(tmType) || "gj_11_x_any".equals(tmType)
                        || "gj_m5_x_n5".equals(tmType)){
                    mGaoJieMulView.setVisibility(View.VISIBLE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.GONE);

                    mGaoJieMulView.loadLevel(ctbBean);
                }else if("gj_3w_c_2w".equals(tmType)){
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.VISIBLE);
                    mGaoJieChuYsView.setVisibility(View.GONE);

                    mGaoJie3wChu2wView.loadLevel(ctbBean);
                }else if("gj_chu_ys".equals(tmType)){
                    mGaoJieMulView.setVisibility(View.GONE);
                    mGaoJie3wChu2wView.setVisibility(View.GONE);
                    mGaoJieChuYsView.setVisibility(View.VISIBLE);

                    mGaoJieChuYsView.loadLevel(ctbBean);
                }
            }
        }else {
            finish();
        }
    }

    /**
     * 移除错题表
     */
    private void removeErrorTable(final TiMuBean ctbBean){
        // The delete runs on a pool thread and nothing waits for it. It receives the current mode
        // together with the question.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance(CtExciseActivity.this).removeCtb(mStringMtype,ctbBean);
            }
        });
    }

    private void onPageViewClick(View view){
        // Clicks that mAntiShake.check flags are dropped before any handling.
        if(mAntiShake.check(view)){
            return;
        }
        int id=view.getId();
        if(id==R.id.iv_back){
            finish();
        }else if(id==R.id.ll_voice_switch){ //语音播报开启按钮
            // Non-VIP users get a purchase prompt instead of a toggle.
            if(!UserAccountUtil.canUseVip(this)){ //非vip
                FloatShowUtil.showOpenVoiceVip(this, mFrameFloat, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... params) {
                        // The action is stored before the purchase click so that onActivityResult
                        // can run it later. It closes the float, saves voice as on, and repaints
                        // the switch.
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                //刷新当前界面
                                SharedPreferencesUtil.getInstance(CtExciseActivity.this).setVoiceSwitchStatus(true);
                                checkVoiceStatus();
                            }
                        });
                        // The purchase request goes out as a ClickBean with method "czVip",
                        // dispatched through ClickUtil.
                        ClickBean clickBean=new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(CtExciseActivity.this,clickBean);
                    }
                });
            }else{
                // VIP users flip the stored flag, and checkVoiceStatus then derives isVoiceOpen
                // and the switch's look from it.
                SharedPreferencesUtil.getInstance(this).setVoiceSwitchStatus(
                        !SharedPreferencesUtil.getInstance(this).getVoiceSwitchStatus()
                );

                checkVoiceStatus();
            }
        }
    }

    /**
     * Routes the back button and voice switch clicks into onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * For non-VIP users, voice is forced off whatever is stored, and the VIP badge shows. For VIP
     * users, the badge goes INVISIBLE, keeping its space, and the state follows the stored switch.
     * One background colour with the close view marks off; another colour with the open view marks
     * on.
     */
    private void checkVoiceStatus(){
        //判断用户是否vip，如果是vip直接播报，否则需要开启vip
        if(!UserAccountUtil.canUseVip(CtExciseActivity.this)) { //非vip
            isVoiceOpen=false;
            mImageVoiceVip.setVisibility(View.VISIBLE);

            mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#5b83c0"));
            mViewVoiceOpen.setVisibility(View.GONE);
            mViewVoiceClose.setVisibility(View.VISIBLE);
        }else {
            boolean status = SharedPreferencesUtil.getInstance(CtExciseActivity.this).getVoiceSwitchStatus();

            mImageVoiceVip.setVisibility(View.INVISIBLE);

            if(!status){
                isVoiceOpen=false;
                mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#5b83c0"));
                mViewVoiceOpen.setVisibility(View.GONE);
                mViewVoiceClose.setVisibility(View.VISIBLE);
            }else {
                isVoiceOpen=true;
                mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#40659e"));
                mViewVoiceOpen.setVisibility(View.VISIBLE);
                mViewVoiceClose.setVisibility(View.GONE);
            }

        }
    }
    @Override
    public void finish() {
        // super.finish runs first. The cleanup after it covers both a normal close and the early
        // close for a missing type.
        super.finish();
        // The views are still null when the page closes for a missing type.
        if(mKjlxView!=null){
            mKjlxView.release();
            mCflxView.release();
            mFjlxView.release();
        }

        // Drops pending 1200 ms reloads so loadLevel is not called on a finishing page.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }

        // Releases the SoundPoolUtil instance from getInstance() when the page closes.
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Action to run after a successful purchase; the VIP prompt sets it, and it is cleared after
     * one run.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip){
        mRunnableAfterBuyVip=runnableAfterBuyVip;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data there is no paysuccess flag to read, so nothing runs.
        if(data==null){
            return;
        }
        // Only a RESULT_OK for request code 1 that carries paysuccess=true runs the stored action.
        // The action is then nulled, so a later result cannot run it a second time.
        if(1==requestCode){
            if(Activity.RESULT_OK==resultCode){
                boolean isSuccessful=data.getBooleanExtra("paysuccess",false);
                if(isSuccessful){
                    if(mRunnableAfterBuyVip!=null){
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip=null;
                    }
                }
            }
        }
    }
}
