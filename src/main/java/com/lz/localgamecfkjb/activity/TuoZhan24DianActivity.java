/*
 * Runs a "24 points" puzzle screen: it loads one level's JSON from assets on a background thread,
 * hands it to the custom view and runs a one-second timer on a main-thread Handler. The activity
 * registers itself as the view's listener, so wrong answers, success and next-level requests come
 * back through onError, onSuccess and onNextLevel. Success stops the timer, locks undo, replay and
 * hint, and clears the saved pending level. Hints and new levels first check stamina; when stamina
 * is lacking, a floating panel offers an ad or a VIP purchase. The purchase path stores a runnable
 * that onActivityResult runs once after a successful payment.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.LevelBean24Dian;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOn24DianListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;
import com.lz.localgamecfkjb.utils.TiLiUtil;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.view.Tz24DianView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TuoZhan24DianActivity extends BaseActivity implements IOn24DianListener {

    /**
     * Level ids run from 1 to this value inclusive, and each id maps to the asset file
     * level_24dian/<id>.txt.
     */
    public static final int MAX_LEVEL_CNT = 1365;
    /**
     * Message code for one timer tick; it is removed before each re-send, so at most one tick is
     * queued.
     */
    private static final int ADD_TIME_GAME = 102;
    private Tz24DianView mTz24DianView;
    private ImageView mImageCheXiao;
    private ImageView mImageReplay;
    private ImageView mImageTishi;
    private FrameLayout mFrameErrorDes;
    /**
     * Counts the levels played in this session for display only; it is not the asset id, starts at
     * 1 and rises by one on each next level.
     */
    private int mIntCurrentLevel;
    private TextView mTextGameTime;
    private TextView mTextLevel;
    /**
     * Elapsed seconds of the current level; it is reset to 0 on each load and bumped once per
     * tick.
     */
    private long mLongGameTime;
    private FrameLayout mFrameTiShi;
    private TextView mTextTiShiKuoHaoDes;
    private TextView mTextTiShiSuanShi;
    /**
     * Becomes true once the current level is solved; it blocks undo, replay and hint and keeps
     * onResume from restarting the timer.
     */
    private boolean mBooleanIsPassLevel;
    /**
     * Action to run once after a successful VIP payment result; each new purchase prompt
     * overwrites it and it is cleared after running.
     */
    private Runnable mRunnableAfterBuyVip;
    private FrameLayout mFrameFloat;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Queue of remaining level ids as strings; each load consumes the head, and the list is
     * rebuilt only when it is empty, so after every id has been used a fresh shuffle starts.
     */
    private List<String> mListAllLevel = new ArrayList<>();
    private LevelBean24Dian mLevelBean;
    /**
     * Guards against overlapping loads: it is set before the background work and cleared on the UI
     * thread only after the view has the new data.
     */
    private boolean mBooleanIsLoadLevel;

    /**
     * Each ADD_TIME_GAME message adds a second, refreshes the label and reschedules itself, so the
     * timer keeps ticking about once a second until its messages are removed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME) {
                mLongGameTime++;
                String time = second2TimeSecond(mLongGameTime);
                if (mTextGameTime != null && !TextUtils.isEmpty(time)) {
                    mTextGameTime.setText(time);
                }
                startAddGameTime();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the first layout already uses the full
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tz_24dian);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntCurrentLevel = 1;
        mFrameFloat=findViewById(R.id.fl_float);
        mTextGameTime = findViewById(R.id.tv_game_time);
        mTextLevel = findViewById(R.id.tv_level);
        mTextLevel.setText("" + mIntCurrentLevel);
        mTz24DianView = findViewById(R.id.view_24dian);
        mTz24DianView.setiOn24DianListener(this);//完成这个游戏回调
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);//关闭
        mImageCheXiao = findViewById(R.id.iv_chexiao);//撤销
        mImageCheXiao.setImageResource(R.mipmap.tz_24d_btn_back);
        mImageCheXiao.setOnClickListener(mClickListener);
        mImageReplay = findViewById(R.id.iv_replay);//重玩
        mImageReplay.setImageResource(R.mipmap.tz_24d_btn_fresh);
        mImageReplay.setOnClickListener(mClickListener);
        mFrameErrorDes = findViewById(R.id.fl_error_des);//答案错误提示
        mFrameTiShi = findViewById(R.id.fl_tishi);//提示框
        mTextTiShiKuoHaoDes = findViewById(R.id.tv_tishi_kuohao_des);//提示括号说明
        mTextTiShiSuanShi = findViewById(R.id.tv_tishi_suanshi);//提示算式
        mFrameTiShi.setVisibility(View.GONE);
        mFrameErrorDes.setVisibility(View.GONE);
        mImageTishi = findViewById(R.id.iv_tishi);//提示
        mImageTishi.setImageResource(R.mipmap.tz_24d_btn_ts);
        mImageTishi.setOnClickListener(mClickListener);
        getLevelAndSetData();
    }

    private void getLevelAndSetData() {
        // Drops a second request while a load is in flight, for example two quick next-level
        // triggers.
        if (mBooleanIsLoadLevel) {
            return;
        }
        mBooleanIsLoadLevel = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Id of a level that was loaded but never passed; onSuccess resets it to 0, and
                // any value of 0 or below means there is none.
                int load24DianLoadLevel = SharedPreferencesUtil.getInstance(TuoZhan24DianActivity.this).get24DianLoadLevel();
                if (mListAllLevel.size() <= 0) {
                    // Example: saved id 42 gives the ids 1..1365 without 42, shuffled, then 42 is
                    // inserted at index 0 so the unfinished level comes back first. With 0 saved,
                    // no id is excluded because i starts at 1, and nothing is prepended.
                    for (int i = 1; i <= MAX_LEVEL_CNT; i++) {
                        if (i != load24DianLoadLevel) {
                            mListAllLevel.add(i + "");
                        }
                    }
                    Collections.shuffle(mListAllLevel);
                    if (load24DianLoadLevel > 0) {
                        mListAllLevel.add(0, load24DianLoadLevel + "");
                    }
                }
                String level_24Dian;
                int levelId = Integer.parseInt(mListAllLevel.get(0));
                // Persists the id before play, so leaving without solving it replays the same
                // level on the next visit.
                SharedPreferencesUtil.getInstance(TuoZhan24DianActivity.this).set24DianLoadLevel(levelId);
                level_24Dian = readStringFromAssets(levelId);
                mListAllLevel.remove(0);
                // The JSON is parsed here, off the main thread; the UI is touched only in the
                // posted runnable below.
                mLevelBean = mGson.fromJson(level_24Dian, LevelBean24Dian.class);
                // Resets the timer, panels and button images on the main thread before giving the
                // level to the view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBooleanIsPassLevel = false;
                        mTextLevel.setText("" + mIntCurrentLevel);
                        mLongGameTime = 0;
                        mTextGameTime.setText(second2TimeSecond(mLongGameTime));
                        mFrameTiShi.setVisibility(View.GONE);
                        mFrameErrorDes.setVisibility(View.GONE);
                        mImageCheXiao.setImageResource(R.mipmap.tz_24d_btn_back);
                        mImageReplay.setImageResource(R.mipmap.tz_24d_btn_fresh);
                        mImageTishi.setImageResource(R.mipmap.tz_24d_btn_ts);
                        mTz24DianView.setLevelData(mLevelBean);
                        startAddGameTime();
                        // Cleared last, so another load can start only after the view holds this
                        // level's data.
                        mBooleanIsLoadLevel = false;
                    }
                });
            }
        });
    }


    private void onPageViewClick(View v) {
        // Clicks that the anti-shake check rejects are ignored.
        if (mAntiShake.check(v)) {// 需要做防抖处理
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_chexiao) {
            // Undo and replay act only while the level is unsolved, and each also hides the
            // wrong-answer banner.
            if (mTz24DianView != null && !mBooleanIsPassLevel) {
                mFrameErrorDes.setVisibility(View.GONE);
                mTz24DianView.cheXiao();
            }
        } else if (id == R.id.iv_replay) {
            if (mTz24DianView != null && !mBooleanIsPassLevel) {
                mFrameErrorDes.setVisibility(View.GONE);
                mTz24DianView.replay();
            }
        } else if (id == R.id.iv_tishi) {
            // A hint needs an unsolved level and a non-empty hint expression from the view.
            if(mTz24DianView!=null&&!mBooleanIsPassLevel&&!TextUtils.isEmpty(mTz24DianView.getmStringTishi())){
                // If the hint panel is already visible, only the error banner is hidden, so
                // stamina is not charged twice for the same hint.
                if(mFrameTiShi.getVisibility()==View.VISIBLE){
                    mFrameErrorDes.setVisibility(View.GONE);
                    return;
                }
                Runnable tishiRunnable=new Runnable() {
                    @Override
                    public void run() {
                        // Stamina under the key "ts_tz_essdks" is charged each time a hint is
                        // actually shown.
                        TiLiUtil.cutTili(TuoZhan24DianActivity.this, "ts_tz_essdks");
                        mImageTishi.setImageResource(R.mipmap.tz_24d_btn_ts2);
                        mFrameTiShi.setVisibility(View.VISIBLE);
                        mFrameErrorDes.setVisibility(View.GONE);
                        String stringTishi = mTz24DianView.getmStringTishi();
                        // The note about brackets is shown only when the hint expression contains
                        // a parenthesis.
                        if(stringTishi.contains("(")){
                            mTextTiShiKuoHaoDes.setVisibility(View.VISIBLE);
                        }else{
                            mTextTiShiKuoHaoDes.setVisibility(View.GONE);
                        }
                        // replaceAll takes a regex, so + and * are escaped. "/" must be replaced
                        // first, because every later replacement inserts "</font>", which contains
                        // "/". Example: "(8-4)*6" ends with a coloured minus and a coloured x
                        // between the numbers, and "=24" is appended below.
                        stringTishi=stringTishi.replaceAll("/","<font color=#f2ba69>÷</font>");
                        stringTishi=stringTishi.replaceAll("\\+","<font color=#f2ba69>+</font>");
                        stringTishi=stringTishi.replaceAll("-","<font color=#f2ba69>-</font>");
                        stringTishi=stringTishi.replaceAll("\\*","<font color=#f2ba69>x</font>");
                        mTextTiShiSuanShi.setText(Html.fromHtml(stringTishi+"=24"));
                    }
                };
                // With stamina the hint shows at once; otherwise the panel's button stores a
                // runnable that hides the panel and shows the hint after payment, then fires the
                // "czVip" click action.
                if(TiLiUtil.hasTili(this,"ts_tz_essdks")){
                    tishiRunnable.run();
                }else{
                    FloatShowUtil.showNoTiShiTiliFloatVip(this, mFrameFloat, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... objs) {
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    tishiRunnable.run();
                                }
                            });
                            ClickBean bean = new ClickBean();
                            bean.setMethod("czVip");
                            ClickUtil.click(TuoZhan24DianActivity.this, bean);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing every pending message stops the timer after finish, and the shared sound pool
        // is released.
        mHandler.removeCallbacksAndMessages(null);
        SoundPoolUtil.getInstance().release();
    }

    private void startAddGameTime() {
        if (mHandler == null) {
            return;
        }
        // Removing before sending keeps repeated calls, such as onResume followed by a load, from
        // stacking ticks into a faster clock.
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    /**
     * Stops the ticking; it is used on success and on pause.
     */
    private void cancleAddGameTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
    }


    private String readStringFromAssets(int level) {
        AssetManager assetManager = getAssets();
        StringBuffer stringBuffer = new StringBuffer();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            // Example: level 7 opens "level_24dian/7.txt". The lines are concatenated without
            // separators, which JSON tolerates.
            inputStream = assetManager.open("level_24dian/" + level + ".txt");
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            stringBuffer.append(reader.readLine());// 先读出第一行
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                stringBuffer.append(temp);
            }
            reader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Strips byte order mark characters, which would otherwise sit in front of the JSON and
        // stop it from parsing.
        return stringBuffer.toString().replace("\uFEFF", "");
    }

    /**
     * Example: 3725 gives hour 1, minute 2, second 5, so "01:02:05"; 75 gives "01:15", because the
     * hour part is dropped when it is zero.
     */
    private String second2TimeSecond(long second) {
        long allSecond = second;
        long hour = 0;
        long minute = 0;
        long mSecond = 0;
        hour = allSecond / (60 * 60);
        minute = (allSecond % (60 * 60)) / 60;
        mSecond = ((allSecond % (60 * 60)) % 60);
        // Values under 10 get a leading zero; the zero case returns "00", the same as "0"+0 would.
        String sHour = hour < 10 ? (hour == 0 ? "00" : "0" + String.valueOf(hour)) : String.valueOf(hour);
        String sMinute = minute < 10 ? (minute == 0 ? "00" : "0" + String.valueOf(minute)) : String.valueOf(minute);
        String sSecond = mSecond < 10 ? (mSecond == 0 ? "00" : "0" + String.valueOf(mSecond)) : String.valueOf(mSecond);
        return (hour > 0) ? sHour + ":" + sMinute + ":" + sSecond : sMinute + ":" + sSecond;
    }

    @Override
    public void onError() {
        mFrameErrorDes.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        // Stops the timer first, then marks the level passed so that onResume will not restart it.
        cancleAddGameTime();
        mBooleanIsPassLevel = true;
        // Passing a level charges "tl_tz_essdks" stamina and resets the saved level to 0, so the
        // solved level is not restored on the next visit.
        TiLiUtil.cutTili(this, "tl_tz_essdks");
        SharedPreferencesUtil.getInstance(this).set24DianLoadLevel(0);
        mImageCheXiao.setImageResource(R.mipmap.tz_24d_btn_back1);
        mImageReplay.setImageResource(R.mipmap.tz_24d_btn_fresh1);
        mImageTishi.setImageResource(R.mipmap.tz_24d_btn_ts1);
    }

    @Override
    public void onNextLevel() {
        // Stamina is checked once, before the choice between advancing at once and showing the
        // no-stamina panel.
        boolean hasTili = TiLiUtil.hasTili(this, "tl_tz_essdks");
        Runnable nextLevelRunnable=new Runnable() {
            @Override
            public void run() {
                mIntCurrentLevel++;
                getLevelAndSetData();
            }
        };
        if(hasTili){
            nextLevelRunnable.run();
        }else{
            FloatShowUtil.showNoTiliFloat(this, mFrameFloat, "tl_tz_essdks", false, true, mIntCurrentLevel, new IOnBtnClick() {
                // Blocks a second ad request while one is playing; it is reset on both success and
                // failure.
                private boolean isShowAd;

                @Override
                public void onClick(Object... objs) {
                    if (objs != null && objs.length > 0) {
                        // Code 0 plays an ad; codes 1 and 2 both take the VIP purchase path; any
                        // other code does nothing.
                        int statusCode = (int) objs[0];
                        switch (statusCode) {
                            case 0://看广告
                                if (isShowAd) {
                                    return;
                                }
                                isShowAd = true;
                                AdPlayUtil.getInstance(TuoZhan24DianActivity.this).playJlAd(TuoZhan24DianActivity.this, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playShow(AdShowBean showBean) {
                                    }

                                    @Override
                                    public void playSuccess(AdSuccessBean successBean) {
                                        // After a completed ad, the ad view is counted, the panel
                                        // is removed and clearTili is called for the same key,
                                        // then the next level loads and the ad details are
                                        // uploaded.
                                        TiLiUtil.addAdTimes(TuoZhan24DianActivity.this, "tl_tz_essdks");
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        TiLiUtil.clearTili(TuoZhan24DianActivity.this, "tl_tz_essdks");
                                        nextLevelRunnable.run();
                                        isShowAd = false;
                                        if (successBean != null) {
                                            String codeid = successBean.getCodeid();
                                            String type = successBean.getType();
                                            int clickCnt = successBean.getClickCnt();
                                            GameActionUpLoadUtil.submitAdAction(TuoZhan24DianActivity.this, "tili_tl_tz_essdks", type, codeid, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean errorBean) {
                                        isShowAd = false;
                                        if (errorBean != null) {
                                            // The failure toast is skipped for error code -1.
                                            if (errorBean.getErrorCode() != -1) {
                                                ToastUtils.showShortToast("广告加载失败");
                                            }
                                        }
                                    }
                                });
                                break;
                            case 1:
                            case 2:
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        nextLevelRunnable.run();
                                    }
                                });
                                ClickBean bean = new ClickBean();
                                bean.setMethod("czVip");
                                ClickUtil.click(TuoZhan24DianActivity.this, bean);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the timer so background time is not counted.
        cancleAddGameTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts the timer only while the level is unsolved.
        if (!mBooleanIsPassLevel) {
            startAddGameTime();
        }
    }

    /**
     * Stores the action that onActivityResult runs after a successful payment; a later call
     * replaces an earlier one that has not yet run.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, so a pending action stays stored.
        if (data == null) {
            return;
        }
        // Only request code 1 with RESULT_OK and the extra "paysuccess" true runs the stored
        // action, and clearing it afterwards keeps it from running twice.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {// 支付成功
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
