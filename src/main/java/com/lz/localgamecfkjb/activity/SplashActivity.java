/*
 * Shows the launch screen while a full-screen opening ad plays in its container. Whether the ad
 * succeeds or fails, the splash layout fades out and the activity finishes once the animation
 * ends. On success it also reports the ad's type, code id and click count under the "kp2" tag.
 */
package com.lz.localgamecfkjb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {
    private LinearLayout mLinearSplash;
    private FrameLayout mFrameLayoutSplashAdContainer;

    private int mIntKpAdHeight;
    private int mIntScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // Adds the status bar height to the screen height so the ad also covers the area under the
        // translucent status bar, e.g. 2000 + 80 gives a 2080-pixel ad height.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);

        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);

        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight,
                new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean successBean) {
                        // Success and failure both lead to the same fade-out and finish; playShow
                        // does nothing.
                        hideSpalshAd();
                        if (successBean != null) {
                            String code = successBean.getCodeid();
                            String type = successBean.getType();
                            int clickCnt = successBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2"
                                    , type, code, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        hideSpalshAd();
                    }

                    @Override
                    public void playShow(AdShowBean showBean) {

                    }
                });
    }

    private void hideSpalshAd() {
        // The splash is hidden, the ad container emptied and the activity finished only in
        // onAnimationEnd, so the fade always completes before the screen closes.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
    }

    @Override
    public void finish() {
        // Turns off the window transition so nothing animates after the splash has already faded.
        overridePendingTransition(0, 0);
        super.finish();
    }
}
