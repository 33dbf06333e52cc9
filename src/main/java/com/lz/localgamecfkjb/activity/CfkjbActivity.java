/*
 * Shows a grid image with 45 tap areas and a swipeable card pager, and switches between the two
 * frames: tapping grid cell i×j opens card mode scrolled to the matching card. Every clickable
 * view shares one listener that routes to onPageViewClick by view id. A voice switch decides
 * whether reaching a card plays its voice clip. The switch opens only while
 * UserAccountUtil.canUseVip or TiLiUtil.hasTili allows it, and each clip played this way calls
 * TiLiUtil.cutTili. checkVoiceStatus is the one place that turns these checks and the stored
 * switch value into isVoiceOpen and the switch's look. The card position is saved on each change
 * and restored on start. A purchase flow stores a Runnable that onActivityResult runs once, after
 * a request-code-1 result reporting paysuccess.
 */
package com.lz.localgamecfkjb.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.TiLiUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;
import com.lz.localgamecfkjb.utils.UserAccountUtil;
import com.lz.localgamecfkjb.view.FitSizeFrameLayout;
import com.lz.localgamecfkjb.view.FitSizeView;
import com.lz.localgamecfkjb.view.cardview.CardBean;
import com.lz.localgamecfkjb.view.cardview.CardView;
import com.lz.localgamecfkjb.view.cardview.OnItemStatusChange;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs in two modes, grid (mFrameCfb) and card (mFrameCard). Each mode change in this class sets
 * one frame VISIBLE and the other GONE.
 */
public class CfkjbActivity extends BaseActivity {
    /**
     * One listener instance serves every clickable view. onPageViewClick first drops the click
     * when mAntiShake.check(view) returns true, then branches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Card data for mCardView. It is handed to setAdapter while still empty and filled afterwards,
     * followed by notifyDataSetChanged. The adapter callbacks and clickKjb index it by card
     * position.
     */
    private List<CardBean> mListData;

    /**
     * Grid-mode frame; it starts VISIBLE.
     */
    private FrameLayout mFrameCfb;
    /**
     * Card-mode frame; it starts GONE.
     */
    private FrameLayout mFrameCard;
    /**
     * Host for the purchase overlay built by FloatShowUtil.showOpenVoiceVip. The after-purchase
     * runnable hides and empties it.
     */
    private FrameLayout mFrameFloat;

    private LinearLayout mLinearVoiceSwitch;
    private FitSizeFrameLayout mFrameVoiceSwitchBg;
    private FitSizeView mViewVoiceOpen;
    private FitSizeView mViewVoiceClose;
    private ImageView mImageVoiceVip;
    private ImageView iv_voice_vip_guide;

    /**
     * Swaps between hf and hf2 depending on whether the pager sits on the last card.
     */
    private ImageView mImageHf;
    /**
     * Swaps between qf and qf2 depending on whether the pager sits on the first card.
     */
    private ImageView mImageQf;

    private CardView mCardView;

    /**
     * Card whose voice last played automatically. It is set only in onItemPositionChanged and
     * replayed on entering card mode. It stays null until a non-manual position change happens
     * with the voice open.
     */
    private TiMuBean mSelectTm;
    /**
     * Handle to the looping guide animation. It must be stopped explicitly, because the animation
     * repeats without end.
     */
    private YoYo.YoYoString ani_voice_vip_guide;
    /**
     * Scene key passed to both TiLiUtil.hasTili and TiLiUtil.cutTili, so checking and spending
     * refer to the same scene.
     */
    private String mStringVoiceTiLiScene = "tl_cfkjb_voice";
    /**
     * Written only by checkVoiceStatus. It is true only when the canUseVip or hasTili check passes
     * and the stored switch is on.
     */
    private boolean isVoiceOpen;
    //代码干预中卡片模式下的音频播放控制
    private boolean mBooleanShowCardPlaySoundOneTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout pass already uses
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cfkjb);
        // initView looks up views, so it must run after setContentView.
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        //back
        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(mClickListener);

        // The page opens in grid mode.
        mFrameCfb = findViewById(R.id.fl_cfb_mode);
        mFrameCard = findViewById(R.id.fl_card_mode);
        mFrameCfb.setVisibility(View.VISIBLE);
        mFrameCard.setVisibility(View.GONE);

        //处理语音的开关
        mFrameFloat = findViewById(R.id.fl_float);
        mLinearVoiceSwitch = findViewById(R.id.ll_voice_switch);
        mImageVoiceVip = findViewById(R.id.iv_voice_vip);
        mFrameVoiceSwitchBg = findViewById(R.id.fl_voice_switch_bg);
        mViewVoiceOpen = findViewById(R.id.view_voice_open);
        mViewVoiceClose = findViewById(R.id.view_voice_close);
        mLinearVoiceSwitch.setOnClickListener(mClickListener);
        iv_voice_vip_guide = findViewById(R.id.iv_voice_vip_guide);
        iv_voice_vip_guide.setOnClickListener(mClickListener);
        // This call needs the voice views and iv_voice_vip_guide found above. Moving it earlier
        // would dereference null fields.
        checkVoiceStatus();

        //将包裹的外部frame_layout 的ViewTreeObserver 观察者挂载，当布局改变的时候进行回调，按比例动态设置 iv_cfkjb 和 ll_kjb_click_area 的宽高
        final FrameLayout flContainer =  findViewById(R.id.fl_container);
        final LinearLayout llClickArea = findViewById(R.id.ll_kjb_click_area);
        final ImageView ivCfkjb = findViewById(R.id.iv_cfkjb);
        ViewTreeObserver vto = flContainer.getViewTreeObserver();
        // Sizes the grid image and its tap overlay to a fixed width/height ratio of 1.9114286 that
        // fits inside the container. Example: a 1000×400 container has ratio 2.5 ≥ 1.9114286, so
        // it is height-bound: height 400, width (int)(764.57) = 764. A 1080×1000 container has
        // ratio 1.08, so it is width-bound: width 1080, height (int)(565.02) = 565.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = flContainer.getViewTreeObserver();
                // The listener removes itself first, so the sizing runs at most once. Later
                // container size changes do not re-run it.
                obs.removeOnGlobalLayoutListener(this);

                int frameLaytoutWidth = flContainer.getWidth();
                int frameLaytoutHeight = flContainer.getHeight();

                // A zero-sized first layout skips the sizing entirely. Because the listener is
                // already removed, the sizing is not retried.
                if (frameLaytoutWidth > 0 && frameLaytoutHeight > 0) {
                    //将宽高从整数化为小数
                    float fFrameLaytoutWidth = frameLaytoutWidth;
                    float fFrameLaytoutHeight = frameLaytoutHeight;
                    if (1.0f * fFrameLaytoutWidth / fFrameLaytoutHeight >= 1.9114286f) {
                        FrameLayout.LayoutParams paramsIv = (FrameLayout.LayoutParams)ivCfkjb.getLayoutParams();
                        //页面的布局模式 高度过小了 需要以高度为主要影响因素
                        paramsIv.height = frameLaytoutHeight;
                        paramsIv.width = (int)(1.9114286f * fFrameLaytoutHeight);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llClickArea.getLayoutParams();
                        params.height = frameLaytoutHeight;
                        params.width = (int)(1.9114286f * fFrameLaytoutHeight);
                    } else {
                        FrameLayout.LayoutParams paramsIv = (FrameLayout.LayoutParams)ivCfkjb.getLayoutParams();
                        //页面的布局模式 宽度过小了 需要以宽度为主要影响因素
                        paramsIv.width = frameLaytoutWidth;
                        paramsIv.height = (int)(1.0f * fFrameLaytoutWidth / 1.9114286f);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llClickArea.getLayoutParams();
                        params.width = frameLaytoutWidth;
                        params.height = (int)(1.0f * fFrameLaytoutWidth / 1.9114286f);
                    }

                    // getLayoutParams returns the params object changed above. setLayoutParams is
                    // what makes the view lay out again with the new size.
                    FrameLayout.LayoutParams paramsIv = (FrameLayout.LayoutParams)ivCfkjb.getLayoutParams();
                    ivCfkjb.setLayoutParams(paramsIv);
                    ivCfkjb.setImageResource(R.mipmap.cfb_img_99);

                    llClickArea.setLayoutParams(paramsIv);
                    // The grid tap listeners are registered only here. Until a layout with a
                    // non-zero size has happened, grid taps do nothing.
                    setClickArea();
                }
            }
        });

        //card模式
        ((ImageView)findViewById(R.id.iv_back_cfb_card)).setOnClickListener(mClickListener);
        ((ImageView)findViewById(R.id.iv_choose_card_mode)).setOnClickListener(mClickListener);
        mImageQf = findViewById(R.id.iv_qf);
        mImageHf = findViewById(R.id.iv_hf);
        mImageQf.setOnClickListener(mClickListener);
        mImageHf.setOnClickListener(mClickListener);

        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        int[] layouts = {R.layout.item_cfkjb_card};
        // A single item layout is used for every card. OnItemStatusChange binds each card and
        // reacts when the pager's position changes.
        mCardView.setAdapter(layouts, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                if (cardBean.getResLayout() == R.layout.item_cfkjb_card) {

                    TextView tvNum1 = holder.getView(R.id.tv_num1);
                    TextView tvNum2 = holder.getView(R.id.tv_num2);
                    TextView tvResult = holder.getView(R.id.tv_result);
                    TextView tvKoujue = holder.getView(R.id.tv_koujue);

                    TiMuBean tiMuBean = cardBean.getTiMuBean();

                    // Each number is concatenated with "" because TextView.setText(int) would
                    // treat a bare int as a string resource id.
                    tvNum1.setText("" + tiMuBean.getNum1());
                    tvNum2.setText("" + tiMuBean.getNum2());
                    tvResult.setText("" + tiMuBean.getResult());
                    tvKoujue.setText(tiMuBean.getKoujue());
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isManualChoosePosition) {
                super.onItemPositionChanged(position, isManualChoosePosition);
                // On the first card, qf shows the qf2 image. Any other position restores qf.
                if (position == 0) {
                    mImageQf.setImageResource(R.mipmap.qf2);
                } else {
                    mImageQf.setImageResource(R.mipmap.qf);
                }

                // On the last card, hf shows the hf2 image; with 45 cards that is position 44. The
                // size check keeps an empty list from matching position -1.
                if (mListData != null && mListData.size() > 0 && position == mListData.size() - 1) {
                    mImageHf.setImageResource(R.mipmap.hf2);
                } else {
                    mImageHf.setImageResource(R.mipmap.hf);
                }

                //保存位置
                SharedPreferencesUtil.getInstance(CfkjbActivity.this).setCardPosition(position);

                //非手动选择并且语音已打开时播放口诀
                if (!isManualChoosePosition && isVoiceOpen) {

                    CardBean cardBean = mListData.get(position);

                    mSelectTm = cardBean.getTiMuBean();

                    String voiceName = mSelectTm.getVoiceName();
                    SoundPoolUtil.getInstance().palyKouJueVoice(CfkjbActivity.this, voiceName);

                    //消耗体力
                    TiLiUtil.cutTili(CfkjbActivity.this, mStringVoiceTiLiScene);

                    checkVoiceStatus();

                } else {
                    SoundPoolUtil.getInstance().playSelGrid(CfkjbActivity.this);
                }
            }
        });

        // The list is filled after setAdapter, so notifyDataSetChanged is needed for the pager to
        // see the cards.
        List<CardBean> list = TiMuUtil.getInstance().getKjbCardBeans();
        mListData.addAll(list);
        mCardView.notifyDataSetChanged();

        //读取卡片之前的位置
        int cardPosition = SharedPreferencesUtil.getInstance(CfkjbActivity.this).getCardPosition();
        // A negative or out-of-range saved position, for example one saved when the list was
        // longer, is ignored. The pager then stays where it starts.
        if (cardPosition >= 0 && cardPosition < mListData.size()) {
            mCardView.scrollToPosition(cardPosition);
        }
    }

    /**
     * Registers the 45 grid cells i_j with 1 ≤ i ≤ j ≤ 9: nine in row 1, down to one in row 9.
     * This runs from the layout callback, once the overlay has its size.
     */
    private void setClickArea() {
        View view1_1_click = findViewById(R.id.view_1_1_click);
        View view1_2_click = findViewById(R.id.view_1_2_click);
        View view1_3_click = findViewById(R.id.view_1_3_click);
        View view1_4_click = findViewById(R.id.view_1_4_click);
        View view1_5_click = findViewById(R.id.view_1_5_click);
        View view1_6_click = findViewById(R.id.view_1_6_click);
        View view1_7_click = findViewById(R.id.view_1_7_click);
        View view1_8_click = findViewById(R.id.view_1_8_click);
        View view1_9_click = findViewById(R.id.view_1_9_click);

        View view2_2_click = findViewById(R.id.view_2_2_click);
        View view2_3_click = findViewById(R.id.view_2_3_click);
        View view2_4_click = findViewById(R.id.view_2_4_click);
        View view2_5_click = findViewById(R.id.view_2_5_click);
        View view2_6_click = findViewById(R.id.view_2_6_click);
        View view2_7_click = findViewById(R.id.view_2_7_click);
        View view2_8_click = findViewById(R.id.view_2_8_click);
        View view2_9_click = findViewById(R.id.view_2_9_click);

        View view3_3_click = findViewById(R.id.view_3_3_click);
        View view3_4_click = findViewById(R.id.view_3_4_click);
        View view3_5_click = findViewById(R.id.view_3_5_click);
        View view3_6_click = findViewById(R.id.view_3_6_click);
        View view3_7_click = findViewById(R.id.view_3_7_click);
        View view3_8_click = findViewById(R.id.view_3_8_click);
        View view3_9_click = findViewById(R.id.view_3_9_click);

        View view4_4_click = findViewById(R.id.view_4_4_click);
        View view4_5_click = findViewById(R.id.view_4_5_click);
        View view4_6_click = findViewById(R.id.view_4_6_click);
        View view4_7_click = findViewById(R.id.view_4_7_click);
        View view4_8_click = findViewById(R.id.view_4_8_click);
        View view4_9_click = findViewById(R.id.view_4_9_click);

        View view5_5_click = findViewById(R.id.view_5_5_click);
        View view5_6_click = findViewById(R.id.view_5_6_click);
        View view5_7_click = findViewById(R.id.view_5_7_click);
        View view5_8_click = findViewById(R.id.view_5_8_click);
        View view5_9_click = findViewById(R.id.view_5_9_click);

        View view6_6_click = findViewById(R.id.view_6_6_click);
        View view6_7_click = findViewById(R.id.view_6_7_click);
        View view6_8_click = findViewById(R.id.view_6_8_click);
        View view6_9_click = findViewById(R.id.view_6_9_click);

        View view7_7_click = findViewById(R.id.view_7_7_click);
        View view7_8_click = findViewById(R.id.view_7_8_click);
        View view7_9_click = findViewById(R.id.view_7_9_click);

        View view8_8_click = findViewById(R.id.view_8_8_click);
        View view8_9_click = findViewById(R.id.view_8_9_click);
        View view9_9_click = findViewById(R.id.view_9_9_click);


        view1_1_click.setOnClickListener(mClickListener);
        view1_2_click.setOnClickListener(mClickListener);
        view1_3_click.setOnClickListener(mClickListener);
        view1_4_click.setOnClickListener(mClickListener);
        view1_5_click.setOnClickListener(mClickListener);
        view1_6_click.setOnClickListener(mClickListener);
        view1_7_click.setOnClickListener(mClickListener);
        view1_8_click.setOnClickListener(mClickListener);
        view1_9_click.setOnClickListener(mClickListener);

        view2_2_click.setOnClickListener(mClickListener);
        view2_3_click.setOnClickListener(mClickListener);
        view2_4_click.setOnClickListener(mClickListener);
        view2_5_click.setOnClickListener(mClickListener);
        view2_6_click.setOnClickListener(mClickListener);
        view2_7_click.setOnClickListener(mClickListener);
        view2_8_click.setOnClickListener(mClickListener);
        view2_9_click.setOnClickListener(mClickListener);

        view3_3_click.setOnClickListener(mClickListener);
        view3_4_click.setOnClickListener(mClickListener);
        view3_5_click.setOnClickListener(mClickListener);
        view3_6_click.setOnClickListener(mClickListener);
        view3_7_click.setOnClickListener(mClickListener);
        view3_8_click.setOnClickListener(mClickListener);
        view3_9_click.setOnClickListener(mClickListener);

        view4_4_click.setOnClickListener(mClickListener);
        view4_5_click.setOnClickListener(mClickListener);
        view4_6_click.setOnClickListener(mClickListener);
        view4_7_click.setOnClickListener(mClickListener);
        view4_8_click.setOnClickListener(mClickListener);
        view4_9_click.setOnClickListener(mClickListener);

        view5_5_click.setOnClickListener(mClickListener);
        view5_6_click.setOnClickListener(mClickListener);
        view5_7_click.setOnClickListener(mClickListener);
        view5_8_click.setOnClickListener(mClickListener);
        view5_9_click.setOnClickListener(mClickListener);

        view6_6_click.setOnClickListener(mClickListener);
        view6_7_click.setOnClickListener(mClickListener);
        view6_8_click.setOnClickListener(mClickListener);
        view6_9_click.setOnClickListener(mClickListener);

        view7_7_click.setOnClickListener(mClickListener);
        view7_8_click.setOnClickListener(mClickListener);
        view7_9_click.setOnClickListener(mClickListener);

        view8_8_click.setOnClickListener(mClickListener);
        view8_9_click.setOnClickListener(mClickListener);

        view9_9_click.setOnClickListener(mClickListener);
    }

    /**
     * Central click handler for the whole page. The anti-shake check comes first, so a rejected
     * click reaches none of the branches.
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        // The back button in grid mode closes the page. The back button in card mode only returns
        // to grid mode.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_back_cfb_card) {
            mFrameCfb.setVisibility(View.VISIBLE);
            mFrameCard.setVisibility(View.GONE);
        } else if (id == R.id.iv_choose_card_mode) {
            mFrameCfb.setVisibility(View.GONE);
            mFrameCard.setVisibility(View.VISIBLE);

            //卡片模式的口诀语音播放控制
            if (mSelectTm != null && UserAccountUtil.canUseVip(this) && SharedPreferencesUtil.getInstance(CfkjbActivity.this).getVoiceSwitchStatus()) {
                String voiceName = mSelectTm.getVoiceName();
                SoundPoolUtil.getInstance().palyKouJueVoice(this, voiceName);
            } else {

                //第一次进入时不播放选择音效
                if (mBooleanShowCardPlaySoundOneTime) {
                    SoundPoolUtil.getInstance().playSelGrid(this);
                }
                mBooleanShowCardPlaySoundOneTime = true;
            }
        } else if (id == R.id.iv_qf) {
            // qf pages back and hf pages forward, through the pager's own lastPage and nextPage.
            if (mCardView == null) {
                return;
            }
            mCardView.lastPage();
        } else if (id == R.id.iv_hf) {
            if (mCardView == null) {
                return;
            }
            mCardView.nextPage();
        } else if (id == R.id.ll_voice_switch || id == R.id.iv_voice_vip_guide) {
            //音频开关按钮

            //非vip用户 并且 当前没有体力可消耗 展示漂浮
            if (!UserAccountUtil.canUseVip(CfkjbActivity.this) && !TiLiUtil.hasTili(CfkjbActivity.this, mStringVoiceTiLiScene)) {
                FloatShowUtil.showOpenVoiceVip(CfkjbActivity.this, mFrameFloat, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                // After a purchase, the overlay is hidden and emptied, and the
                                // switch is forced on rather than toggled. checkVoiceStatus then
                                // recomputes isVoiceOpen.
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();

                                SharedPreferencesUtil.getInstance(CfkjbActivity.this).setVoiceSwitchStatus(true);
                                checkVoiceStatus();
                            }
                        });

                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(CfkjbActivity.this, clickBean);

                    }
                });
            } else {
                //cache
                SharedPreferencesUtil cache = SharedPreferencesUtil.getInstance(CfkjbActivity.this);
                boolean voiceSwitchStatus = cache.getVoiceSwitchStatus();
                cache.setVoiceSwitchStatus(!voiceSwitchStatus);

                checkVoiceStatus();
            }
        } else if (id == R.id.view_1_1_click) {
            clickKjb(0);
        } else if (id == R.id.view_1_2_click) {
            clickKjb(1);
        } else if (id == R.id.view_1_3_click) {
            clickKjb(2);
        } else if (id == R.id.view_1_4_click) {
            clickKjb(3);
        } else if (id == R.id.view_1_5_click) {
            clickKjb(4);
        } else if (id == R.id.view_1_6_click) {
            clickKjb(5);
        } else if (id == R.id.view_1_7_click) {
            clickKjb(6);
        } else if (id == R.id.view_1_8_click) {
            clickKjb(7);
        } else if (id == R.id.view_1_9_click) {
            clickKjb(8);
        } else if (id == R.id.view_2_2_click) {
            clickKjb(9);
        } else if (id == R.id.view_2_3_click) {
            clickKjb(10);
        } else if (id == R.id.view_2_4_click) {
            clickKjb(11);
        } else if (id == R.id.view_2_5_click) {
            clickKjb(12);
        } else if (id == R.id.view_2_6_click) {
            clickKjb(13);
        } else if (id == R.id.view_2_7_click) {
            clickKjb(14);
        } else if (id == R.id.view_2_8_click) {
            clickKjb(15);
        } else if (id == R.id.view_2_9_click) {
            clickKjb(16);
        } else if (id == R.id.view_3_3_click) {
            clickKjb(17);
        } else if (id == R.id.view_3_4_click) {
            clickKjb(18);
        } else if (id == R.id.view_3_5_click) {
            clickKjb(19);
        } else if (id == R.id.view_3_6_click) {
            clickKjb(20);
        } else if (id == R.id.view_3_7_click) {
            clickKjb(21);
        } else if (id == R.id.view_3_8_click) {
            clickKjb(22);
        } else if (id == R.id.view_3_9_click) {
            clickKjb(23);
        } else if (id == R.id.view_4_4_click) {
            clickKjb(24);
        } else if (id == R.id.view_4_5_click) {
            clickKjb(25);
        } else if (id == R.id.view_4_6_click) {
            clickKjb(26);
        } else if (id == R.id.view_4_7_click) {
            clickKjb(27);
        } else if (id == R.id.view_4_8_click) {
            clickKjb(28);
        } else if (id == R.id.view_4_9_click) {
            clickKjb(29);
        } else if (id == R.id.view_5_5_click) {
            clickKjb(30);
        } else if (id == R.id.view_5_6_click) {
            clickKjb(31);
        } else if (id == R.id.view_5_7_click) {
            clickKjb(32);
        } else if (id == R.id.view_5_8_click) {
            clickKjb(33);
        } else if (id == R.id.view_5_9_click) {
            clickKjb(34);
        } else if (id == R.id.view_6_6_click) {
            clickKjb(35);
        } else if (id == R.id.view_6_7_click) {
            clickKjb(36);
        } else if (id == R.id.view_6_8_click) {
            clickKjb(37);
        } else if (id == R.id.view_6_9_click) {
            clickKjb(38);
        } else if (id == R.id.view_7_7_click) {
            clickKjb(39);
        } else if (id == R.id.view_7_8_click) {
            clickKjb(40);
        } else if (id == R.id.view_7_9_click) {
            clickKjb(41);
        } else if (id == R.id.view_8_8_click) {
            clickKjb(42);
        } else if (id == R.id.view_8_9_click) {
            clickKjb(43);
        } else if (id == R.id.view_9_9_click) {
            clickKjb(44);
        }

    }

    /**
     * Opens card mode on the given card. A position at or past the end of the list is ignored and
     * the page stays in grid mode. This path does not set mSelectTm.
     */
    private void clickKjb(int position) {
        if (mCardView == null
                || mListData == null
                || position >= mListData.size()) {
            return;
        }

        // The scroll happens while the card frame is still GONE, and the frames are swapped
        // afterwards.
        mCardView.scrollToPosition(position);
        mFrameCfb.setVisibility(View.GONE);
        mFrameCard.setVisibility(View.VISIBLE);
    }

    /**
     * Sets isVoiceOpen and the switch's look in one of three states. Without canUseVip and
     * hasTili, the switch is locked closed and the guide image bobs. Otherwise the stored switch
     * value picks open or closed, and the guide is hidden and its animation stopped.
     */
    private void checkVoiceStatus() {

        //非vip也没有体力
        if (!UserAccountUtil.canUseVip(CfkjbActivity.this) && !TiLiUtil.hasTili(CfkjbActivity.this, mStringVoiceTiLiScene)) {

            // In the locked state the stored switch value is not read, so voice stays off even
            // when it is stored as on.
            isVoiceOpen = false;

            mImageVoiceVip.setVisibility(View.VISIBLE);

            // Same background and open/close visibility as the unlocked closed state below.
            mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#5b83c0"));
            mViewVoiceOpen.setVisibility(View.GONE);
            mViewVoiceClose.setVisibility(View.VISIBLE);

            iv_voice_vip_guide.setVisibility(View.VISIBLE);
            // Bobs the guide image 5 px up and back once every 1000 ms at a linear pace.
            // repeat(-1) keeps it going until stop is called on the stored handle, so a running
            // one is stopped before its handle is replaced.
            if (ani_voice_vip_guide != null) {
                ani_voice_vip_guide.stop();
            }
            ani_voice_vip_guide = YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    // Moves the guide 5 px up and back within each 1000 ms cycle.
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "translationY", 0, -5, 0)
                    );
                }
            })
            .duration(1000)
            .repeat(-1)
            .interpolate(new LinearInterpolator())
            .playOn(iv_voice_vip_guide);
        } else {
            iv_voice_vip_guide.setVisibility(View.GONE);
            if (ani_voice_vip_guide != null) {
                ani_voice_vip_guide.stop();
            }

            boolean voiceSwitchStatus = SharedPreferencesUtil.getInstance(CfkjbActivity.this).getVoiceSwitchStatus();
            // INVISIBLE, unlike GONE, keeps the icon's space, so the switch does not shift when
            // the page changes state.
            mImageVoiceVip.setVisibility(View.INVISIBLE);
            if (voiceSwitchStatus == false) {

                isVoiceOpen = false;

                mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#5b83c0"));
                mViewVoiceOpen.setVisibility(View.GONE);
                mViewVoiceClose.setVisibility(View.VISIBLE);
            } else {
                isVoiceOpen = true;

                mFrameVoiceSwitchBg.setBackgroundColor(Color.parseColor("#4da8c7"));
                mViewVoiceOpen.setVisibility(View.VISIBLE);
                mViewVoiceClose.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        if (ani_voice_vip_guide != null) {
            ani_voice_vip_guide.stop();
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Holds one pending action to run after purchase. A newer call to the setter replaces an older
     * action that has not run yet.
     */
    private Runnable mRunnableAfterBuyVip;
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess",false);

            if (paysuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
