/*
 * Runs one timed board of the game on a TzCfLylView and shows the right-answer count out of 10
 * next to a clock. The clock is a chain of one-second Handler messages that adds to mLongGameTime.
 * Whether it runs depends on mBooleanIsPassLevel and on whether the guide overlay is visible, and
 * lifecycle callbacks, guide buttons and board callbacks stop or restart it. A passed level
 * charges "tl_tz_cflyl" stamina. If no stamina is left, the next level needs either a rewarded ad
 * or a VIP purchase, and the purchase result comes back through onActivityResult.
 */
package com.lz.localgamecfkjb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.interfac.IOnCflylListener;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.TiLiUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.view.TzCfLylView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class TuoZhanCflylActivity extends BaseActivity implements IOnCflylListener {

    private FrameLayout mFrameGuid;
    private TextView mTextGameTime;
    private TextView mTextRightCnt;
    private TextView mTextTotalCnt;
    private FrameLayout mFrameFloat;
    private TzCfLylView mTzCfLylView;

    /**
     * Every click on the page goes through onPageViewClick, which first drops repeated taps
     * through the anti-shake check.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is inflated into a
        // window that already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tz_cflyl);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        TzCfLylView viewGuid = findViewById(R.id.view_cflyl_guid);
        // The guide overlay holds its own TzCfLylView in guide mode, separate from the playable
        // board held in mTzCfLylView.
        viewGuid.setGuide();

        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextRightCnt.setText("0");

        mTextTotalCnt = findViewById(R.id.tv_total_cnt);
        // The total is fixed text; the board's count of right answers is shown against it.
        mTextTotalCnt.setText("/10");

        View showGuid = findViewById(R.id.iv_show_guid);
        showGuid.setOnClickListener(mClickListener);

        mTextGameTime = findViewById(R.id.tv_game_time);
        // second2TimeSecond(0) yields "00:00", the display before the first tick.
        mTextGameTime.setText(second2TimeSecond(0));

        mTzCfLylView = findViewById(R.id.view_cflyl);
        // The listener is registered before loadLevel so that onRight and onPassLevel from the new
        // level reach this activity.
        mTzCfLylView.setiOnCflylListener(this);
        mTzCfLylView.loadLevel();

        mBooleanIsPassLevel = false;

        mFrameGuid = findViewById(R.id.fl_guide);
        // INVISIBLE rather than VISIBLE means onResume, which runs before the first layout, sees
        // the guide as hidden and may start the clock. The layout listener below then settles the
        // real state.
        mFrameGuid.setVisibility(View.INVISIBLE);

        View closeGuid = findViewById(R.id.iv_close_guid);
        closeGuid.setOnClickListener(mClickListener);

        // The listener removes itself on its first call, so the first-time check runs once per
        // activity. The guide appears automatically only if the stored flag was never set, and the
        // flag is saved right away.
        viewGuid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewGuid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                boolean hasShowCflylGuid = SharedPreferencesUtil.getInstance(TuoZhanCflylActivity.this).getHasShowCflylGuid();
                if (hasShowCflylGuid) {
                    startAddGameTime();
                    mFrameGuid.setVisibility(View.GONE);
                } else {
                    mFrameGuid.setVisibility(View.VISIBLE);
                    // onResume may already have started the clock; it waits while the guide shows.
                    cancleAddGameTime();
                    SharedPreferencesUtil.getInstance(TuoZhanCflylActivity.this).setHasShowCflylGuid(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock resumes only while the level is unfinished and the guide is not covering the
        // board.
        if (!mBooleanIsPassLevel && mFrameGuid.getVisibility() != View.VISIBLE) {
            startAddGameTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the pending tick is removed; mLongGameTime keeps its value, so resuming continues
        // from the same second.
        cancleAddGameTime();
    }

    private void onPageViewClick(View v) {
        // A true result means the click came too soon after the previous one and is ignored.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_close_guid) {
            mFrameGuid.setVisibility(View.GONE);
            // Closing the guide after the level is passed leaves the clock stopped.
            if (!mBooleanIsPassLevel) {
                startAddGameTime();
            }

        } else if (id == R.id.iv_show_guid) {
            // The guide cannot be reopened once the level is passed, so it never stops a clock
            // that is already stopped.
            if (mBooleanIsPassLevel) {
                return;
            }
            mFrameGuid.setVisibility(View.VISIBLE);
            cancleAddGameTime();
        }
    }

    @Override
    public void finish() {
        // Removing all Handler messages ends the tick chain, so no tick fires after the activity
        // has finished.
        super.finish();
        TiMuUtil.getInstance().release();
        mTzCfLylView.release();
        mHandler.removeCallbacksAndMessages(null);
        SoundPoolUtil.getInstance().release();
    }

    /**
     * The only message code the Handler reacts to.
     */
    private static final int ADD_TIME_GAME = 102;

    /**
     * Elapsed seconds of the current level; it is reset only when the next level starts.
     */
    private long mLongGameTime;
    private boolean mBooleanIsPassLevel;
    /**
     * Each tick adds one second, updates the label and schedules the next tick. Removing the
     * pending message is therefore enough to stop the clock.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME) {
                mLongGameTime++;
                String timeSecond = second2TimeSecond(mLongGameTime);
                if (mTextGameTime != null && !TextUtils.isEmpty(timeSecond)) {
                    mTextGameTime.setText(timeSecond);
                }

                startAddGameTime();
            }
        }
    };

    private void startAddGameTime() {
        if (mHandler == null) return;
        // Removing before sending keeps at most one tick pending, so repeated start calls never
        // make the clock run faster.
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    private void cancleAddGameTime() {
        if (mHandler == null) return;
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    @Override
    public void onRight(int rightCnt) {
        mTextRightCnt.setText("" + rightCnt);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onPassLevel() {
        // The flag set here stops onResume and the guide's close button from restarting the clock.
        // Stamina is charged once per pass.
        cancleAddGameTime();
        mBooleanIsPassLevel = true;
        TiLiUtil.cutTili(this, "tl_tz_cflyl");
    }

    @Override
    public void onNextLevelClick() {
        // The stamina check decides whether the reset below runs now or only after the player
        // earns stamina through the float.
        boolean hasTili = TiLiUtil.hasTili(this, "tl_tz_cflyl");
        Runnable nextLevelRunnable = new Runnable() {
            @Override
            public void run() {
                mBooleanIsPassLevel = false;
                mTextRightCnt.setText("0");
                mLongGameTime = 0;
                mTextGameTime.setText(second2TimeSecond(0));
                mTzCfLylView.loadLevel();
                startAddGameTime();
            }
        };
        if (hasTili) {
            nextLevelRunnable.run();
        } else {
            // Status code 0 from the float starts a rewarded ad, and 1 or 2 starts the VIP
            // purchase; any other code does nothing.
            FloatShowUtil.showNoTiliFloat(this, mFrameFloat, "tl_tz_cflyl", false, true, 0, new IOnBtnClick() {

                // While an ad is playing, further taps on the ad button are ignored; the flag
                // clears on success or failure so the player can retry.
                private boolean isShowAd;

                @Override
                public void onClick(Object... objects) {
                    if (null == objects || objects.length <= 0) return;
                    int statusCode = (int) objects[0];

                    if (statusCode == 0) {

                        if (isShowAd) {
                            return;
                        }

                        isShowAd = true;

                        AdPlayUtil adPlayUtil = AdPlayUtil.getInstance(TuoZhanCflylActivity.this);
                        adPlayUtil.playJlAd(TuoZhanCflylActivity.this, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                // The ad view is recorded and the float is removed before stamina
                                // is reset and the level restarts, so the board is not left under
                                // the float.
                                TiLiUtil.addAdTimes(TuoZhanCflylActivity.this, "tl_tz_cflyl");
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                TiLiUtil.clearTili(TuoZhanCflylActivity.this, "tl_tz_cflyl");
                                nextLevelRunnable.run();
                                isShowAd = false;

                                if (adSuccessBean != null) {
                                    String thirdAdCodeid = adSuccessBean.getCodeid();
                                    String adAgentName = adSuccessBean.getType();
                                    int clickCnt = adSuccessBean.getClickCnt();
                                    // The ad result is reported with a key made from the "tili_"
                                    // prefix and the stamina key, for example "tili_tl_tz_cflyl".
                                    GameActionUpLoadUtil.submitAdAction(TuoZhanCflylActivity.this,
                                            "tili_" + "tl_tz_cflyl", adAgentName, thirdAdCodeid, clickCnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                isShowAd = false;
                                if (adErrorBean != null) {
                                    // An error code of -1 fails without a toast, while other codes
                                    // show a load-failure message.
                                    if (adErrorBean.getErrorCode() != -1)
                                        ToastUtils.showShortToast("广告加载失败");
                                }
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }
                        });
                    } else if (statusCode == 1 || statusCode == 2) {
                        // The action is stored before the purchase screen opens, because it runs
                        // later from onActivityResult and only when the purchase succeeds.
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                nextLevelRunnable.run();
                            }
                        });
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(TuoZhanCflylActivity.this, clickBean);
                    }
                }
            });
        }
    }

    /**
     * The value is split into hours, minutes and seconds, each padded to two digits. For example,
     * 3725 gives 1, 2 and 5, which becomes "01:02:05", and 75 gives "01:15". Hours of 100 or more
     * are printed unpadded.
     */
    private String second2TimeSecond(long second) {
        long hour = second / 3600;
        long minute = (second % 3600) / 60;
        long remainSecond = second % 60;

        String sHour;
        String sMinute;
        String sSecond;
        if (hour < 10) {
            if (hour == 0) {
                sHour = "00";
            } else {
                sHour = "0" + String.valueOf(hour);
            }
        } else {
            sHour = String.valueOf(hour);
        }

        if (minute < 10) {
            if (minute == 0) {
                sMinute = "00";
            } else {
                sMinute = "0" + String.valueOf(minute);
            }
        } else {
            sMinute = String.valueOf(minute);
        }

        if (remainSecond < 10) {
            if (remainSecond == 0) {
                sSecond = "00";
            } else {
                sSecond = "0" + String.valueOf(remainSecond);
            }
        } else {
            sSecond = String.valueOf(remainSecond);
        }

        String timeSecond;
        // Hours appear only after one hour has passed, so shorter times show as mm:ss.
        if (hour > 0) {
            timeSecond = sHour + ":" + sMinute + ":" + sSecond;
        } else {
            timeSecond = sMinute + ":" + sSecond;
        }
        return timeSecond;
    }

    /**
     * Action to run once after a successful VIP purchase; it is null when nothing is pending.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // The action runs only for request code 1, RESULT_OK (-1) and a true "paysuccess" extra.
        // It is then cleared so it cannot run twice.
        if (1 == requestCode && -1 == resultCode) {
            boolean payVipSuccess = data.getBooleanExtra("paysuccess", false);
            if (payVipSuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
