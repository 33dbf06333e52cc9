/*
 * Shows a page of six game-mode tiles, each with an ad badge and a VIP badge, and opens the
 * matching game activity when a tile is tapped and its lock allows it. Each time the page becomes
 * visible it may run a version check. For a logged-in user it then fetches VIP info, stores the
 * VIP flag and redraws the badges; otherwise it redraws them straight from LockUtil's lock records
 * through resumeLockStatus. initView wires the views and hides every badge, and after the first
 * layout it scales the content to fit the canvas. Taps go through onPageViewClick, which hands the
 * tile's lock record to LockUtil.unLockScene. Depending on the pay type reported back, it either
 * marks the scene unlocked and launches at once, or leaves that work in a runnable the host
 * activity runs after a VIP purchase.
 */
package com.lz.localgamecfkjb.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.GaoJie3wChu2wActivity;
import com.lz.localgamecfkjb.activity.GaoJieChuYsActivity;
import com.lz.localgamecfkjb.activity.GaoJieHhzcActivity;
import com.lz.localgamecfkjb.activity.GaoJieMulActivity;
import com.lz.localgamecfkjb.bean.LockPointBean;
import com.lz.localgamecfkjb.bean.VipInfoBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IUnlockSuccess;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.LayoutParamsUtil;
import com.lz.localgamecfkjb.utils.LockUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * mActivity, mGson and mAntiShake are used here but not declared in this class, so they come from
 * the superclass chain.
 */
public class FragmentGaoJie extends BaseLazyFragment {

    /**
     * Set true in initView and cleared the first time onPageVisible runs after that.
     */
    private boolean mBooleanIsFirstVisible;

    /**
     * Each tile has an ad-lock icon and a VIP-lock icon. After resumeLockStatus at most one icon
     * of a pair is visible, and both are GONE once the scene is unlocked.
     */
    private ImageView mImageGaoJieOneMulThreeAdLock;
    private ImageView mImageGaoJieOneMulThreeVipLock;
    private ImageView mImageGaoJie11xAnyAdLock;
    private ImageView mImageGaoJie11xAnyVipLock;
    private ImageView mImageGaoJieM5xN5AdLock;
    private ImageView mImageGaoJieM5xN5VipLock;
    private ImageView mImageGaoJie3w_c_2wAdLock;
    private ImageView mImageGaoJie3w_c_2wVipLock;

    private ImageView mImageGaoJieChuYsAdLock;
    private ImageView mImageGaoJieChuYsVipLock;

    private ImageView mImageGaoJieHhzcAdLock;
    private ImageView mImageGaoJieHhzcVipLock;

    /**
     * One listener is shared by all six tiles; onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onPageVisible() {
        // The version check runs only when the host activity allows it, so repeated visibility
        // does not have to trigger it every time.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;

        }

        // A logged-in user's badges are redrawn only once the VIP request returns with status 0 or
        // fails. On an empty body or a non-zero status, this path does not redraw them.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserVipData();
        } else {
            resumeLockStatus();
        }
    }


    /**
     * Posts a form whose only field is action=getUserVipInfo. On status 0 it stores the VIP flag
     * and redraws the badges. Any other status is passed with the raw body to
     * RequestFailStausUtil, and the badges stay as they were.
     */
    public void getUserVipData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.vipservice.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(final String result) throws Exception {
                // An empty or null body returns early. Badges then keep their last state, which
                // right after initView means all hidden.
                if (TextUtils.isEmpty(result)) return;

                final VipInfoBean mVipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (mVipInfoBean.getStatus() == 0) {

                    final String vipStatus = mVipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP. For example, "1" stores true, while
                    // "0", "" or a missing isvip field stores false, since "1".equals(null) is
                    // false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(vipStatus));
                    // The redraw comes after the flag is stored, so it sees the VIP state this
                    // response just reported.
                    resumeLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            // On a network failure the badges are drawn from the stored VIP flag.
            @Override
            public void requestFailure(Request request, IOException e) {
                resumeLockStatus();
            }
        });
    }


    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_gaojie;
    }

    @Override
    protected void initView(View rootView) {

        // The flag is reset here, so every fresh view starts with it true.
        mBooleanIsFirstVisible = true;

        LinearLayout llGaoJieOneMulThreeAnyV = rootView.findViewById(R.id.ll_gaojie_one_mul_three);
        mImageGaoJieOneMulThreeAdLock = rootView.findViewById(R.id.iv_ad_icon_one_mul_three);
        mImageGaoJieOneMulThreeVipLock = rootView.findViewById(R.id.iv_vip_icon_one_mul_three);
        // All badges start hidden until a lock check has run, so no tile shows a badge before its
        // lock state is known.
        mImageGaoJieOneMulThreeAdLock.setVisibility(View.GONE);
        mImageGaoJieOneMulThreeVipLock.setVisibility(View.GONE);
        llGaoJieOneMulThreeAnyV.setOnClickListener(mClickListener);

        LinearLayout llGaoJie11xAnyV = rootView.findViewById(R.id.ll_gaojie_11_x_any);
        mImageGaoJie11xAnyAdLock = rootView.findViewById(R.id.iv_ad_icon_gaojie_11_x_any);
        mImageGaoJie11xAnyVipLock = rootView.findViewById(R.id.iv_vip_icon_gaojie_11_x_any);
        mImageGaoJie11xAnyAdLock.setVisibility(View.GONE);
        mImageGaoJie11xAnyVipLock.setVisibility(View.GONE);
        llGaoJie11xAnyV.setOnClickListener(mClickListener);

        LinearLayout llGaoJieM5xN5V = rootView.findViewById(R.id.ll_gaojie_m5_x_n5);
        mImageGaoJieM5xN5AdLock = rootView.findViewById(R.id.iv_ad_icon_gaojie_m5_x_n5);
        mImageGaoJieM5xN5VipLock = rootView.findViewById(R.id.iv_vip_icon_gaojie_m5_x_n5);
        mImageGaoJieM5xN5AdLock.setVisibility(View.GONE);
        mImageGaoJieM5xN5VipLock.setVisibility(View.GONE);
        llGaoJieM5xN5V.setOnClickListener(mClickListener);

        LinearLayout llGaoJie3wc2wV = rootView.findViewById(R.id.ll_gaojie_3w_c_2w);
        mImageGaoJie3w_c_2wAdLock = rootView.findViewById(R.id.iv_ad_icon_gaojie_3w_c_2w);
        mImageGaoJie3w_c_2wVipLock = rootView.findViewById(R.id.iv_vip_icon_gaojie_3w_c_2w);
        mImageGaoJie3w_c_2wAdLock.setVisibility(View.GONE);
        mImageGaoJie3w_c_2wVipLock.setVisibility(View.GONE);
        llGaoJie3wc2wV.setOnClickListener(mClickListener);

        LinearLayout llGaoJieChuYsV = rootView.findViewById(R.id.ll_gaojie_chu_ys);
        mImageGaoJieChuYsAdLock = rootView.findViewById(R.id.iv_ad_icon_gaojie_chu_ys);
        mImageGaoJieChuYsVipLock = rootView.findViewById(R.id.iv_vip_icon_gaojie_chu_ys);
        mImageGaoJieChuYsAdLock.setVisibility(View.GONE);
        mImageGaoJieChuYsVipLock.setVisibility(View.GONE);
        llGaoJieChuYsV.setOnClickListener(mClickListener);

        LinearLayout llGaoJieHhzcV = rootView.findViewById(R.id.ll_gaojie_hhzc);
        mImageGaoJieHhzcAdLock = rootView.findViewById(R.id.iv_ad_icon_gaojie_hhzc);
        mImageGaoJieHhzcVipLock = rootView.findViewById(R.id.iv_vip_icon_gaojie_hhzc);
        mImageGaoJieHhzcAdLock.setVisibility(View.GONE);
        mImageGaoJieHhzcVipLock.setVisibility(View.GONE);
        llGaoJieHhzcV.setOnClickListener(mClickListener);

        final FrameLayout flCanvas = rootView.findViewById(R.id.fl_canvas);
        // The canvas stays INVISIBLE, not GONE, so it is still measured and has a real size when
        // the layout listener reads it.
        flCanvas.setVisibility(View.INVISIBLE);

        final FrameLayout flMoKuaiFitPadArea = rootView.findViewById(R.id.fl_mokuai_content_fit_area);
        final LinearLayout llMoKuaiContent = rootView.findViewById(R.id.ll_gaojie_content_area);
        // Sizes are read in a global-layout callback because getWidth and getHeight return 0
        // before the first layout pass.
        llMoKuaiContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it runs once. The resize and scaling below
                // would otherwise cause further layout passes that call it again.
                llMoKuaiContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int w = llMoKuaiContent.getWidth();
                final int h = llMoKuaiContent.getHeight();

                // The fit area takes the content's measured width and height. A four-value array
                // is passed whose only non-zero entry is the second, 14 fit-dp converted to
                // pixels.
                LayoutParamsUtil.setFrameLayoutParams(flMoKuaiFitPadArea, w, h,
                        new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 14), 0, 0});

                final int containerW = flCanvas.getWidth();
                final int containerH = flCanvas.getHeight();

                // contaienrMaxW is the larger side of the canvas and containerMinH the smaller.
                // For a 1200×800 canvas this gives 1200 and 800.
                final int contaienrMaxW = Math.max(containerW, containerH);
                final int containerMinH = Math.min(containerW, containerH);

                // The long canvas side less 96 fit-dp is divided by the content width, and the
                // short side less 100 fit-dp by the content height. With a 1200×800 canvas, a
                // 600×400 content and the paddings taken as 96 and 100 px, scaleW = 1104/600 =
                // 1.84 and scaleH = 700/400 = 1.75.
                final float scaleW = ((contaienrMaxW - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 96)) * 1.0f) / w;
                final float scaleH = ((containerMinH - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 100)) * 1.0f) / h;

                // The smaller factor is applied to both axes, so the aspect ratio is kept and the
                // content fits both ways. In the example above, 1.75 is used for X and Y.
                flMoKuaiFitPadArea.setScaleX(Math.min(scaleH, scaleW));
                flMoKuaiFitPadArea.setScaleY(Math.min(scaleH, scaleW));

                // The canvas is shown only after the scale is set, so it is never drawn at the
                // unscaled size.
                flCanvas.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Redraws the badge pair of each of the six tiles from LockUtil.checkUnLockStatus for its
     * scene key. Called from onPageVisible, from the VIP request callbacks and after every unlock
     * in onPageViewClick. The keys here must match those used in onPageViewClick and passed to
     * setUnLock.
     */
    private void resumeLockStatus() {
        final LockPointBean gjOneMulThreeBean = LockUtil.checkUnLockStatus("gj_1w_x_3w");
        if (gjOneMulThreeBean.isUnlock()) {
            mImageGaoJieOneMulThreeAdLock.setVisibility(View.GONE);
            mImageGaoJieOneMulThreeVipLock.setVisibility(View.GONE);
        } else {
            // Lock type "2" shows the VIP badge. Any other value, including null, shows the ad
            // badge.
            if ("2".equals(gjOneMulThreeBean.getLocktype())) {
                mImageGaoJieOneMulThreeAdLock.setVisibility(View.GONE);
                mImageGaoJieOneMulThreeVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageGaoJieOneMulThreeAdLock.setVisibility(View.VISIBLE);
                mImageGaoJieOneMulThreeVipLock.setVisibility(View.GONE);
            }
        }

        // Same rule as the first tile: unlocked hides both badges, "2" shows VIP, anything else
        // shows the ad badge.
        final LockPointBean gj11xAnyBean = LockUtil.checkUnLockStatus("gj_11_x_any");
        if (gj11xAnyBean.isUnlock()) {
            mImageGaoJie11xAnyAdLock.setVisibility(View.GONE);
            mImageGaoJie11xAnyVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(gj11xAnyBean.getLocktype())) {
                mImageGaoJie11xAnyAdLock.setVisibility(View.GONE);
                mImageGaoJie11xAnyVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageGaoJie11xAnyAdLock.setVisibility(View.VISIBLE);
                mImageGaoJie11xAnyVipLock.setVisibility(View.GONE);
            }
        }


        final LockPointBean gjM5xN5Bean = LockUtil.checkUnLockStatus("gj_m5_x_n5");
        if (gjM5xN5Bean.isUnlock()) {
            mImageGaoJieM5xN5AdLock.setVisibility(View.GONE);
            mImageGaoJieM5xN5VipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(gjM5xN5Bean.getLocktype())) {
                mImageGaoJieM5xN5AdLock.setVisibility(View.GONE);
                mImageGaoJieM5xN5VipLock.setVisibility(View.VISIBLE);
            } else {
                mImageGaoJieM5xN5AdLock.setVisibility(View.VISIBLE);
                mImageGaoJieM5xN5VipLock.setVisibility(View.GONE);
            }
        }

        // The three tiles from here on launch their own activities on tap, but their badges follow
        // the same rule.
        final LockPointBean gj3wc2w1Bean = LockUtil.checkUnLockStatus("gj_3w_c_2w");
        if (gj3wc2w1Bean.isUnlock()) {
            mImageGaoJie3w_c_2wAdLock.setVisibility(View.GONE);
            mImageGaoJie3w_c_2wVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(gj3wc2w1Bean.getLocktype())) {
                mImageGaoJie3w_c_2wAdLock.setVisibility(View.GONE);
                mImageGaoJie3w_c_2wVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageGaoJie3w_c_2wAdLock.setVisibility(View.VISIBLE);
                mImageGaoJie3w_c_2wVipLock.setVisibility(View.GONE);
            }
        }


        final LockPointBean gjChuYsBean = LockUtil.checkUnLockStatus("gj_chu_ys");
        if (gjChuYsBean.isUnlock()) {
            mImageGaoJieChuYsAdLock.setVisibility(View.GONE);
            mImageGaoJieChuYsVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(gjChuYsBean.getLocktype())) {
                mImageGaoJieChuYsAdLock.setVisibility(View.GONE);
                mImageGaoJieChuYsVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageGaoJieChuYsAdLock.setVisibility(View.VISIBLE);
                mImageGaoJieChuYsVipLock.setVisibility(View.GONE);
            }
        }

        // This is the last pair redrawn; every pair is set on each call, so none keeps a stale
        // icon.
        final LockPointBean gjHhzcBean = LockUtil.checkUnLockStatus("gj_hhzc");
        if (gjHhzcBean.isUnlock()) {
            mImageGaoJieHhzcAdLock.setVisibility(View.GONE);
            mImageGaoJieHhzcVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(gjHhzcBean.getLocktype())) {
                mImageGaoJieHhzcAdLock.setVisibility(View.GONE);
                mImageGaoJieHhzcVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageGaoJieHhzcAdLock.setVisibility(View.VISIBLE);
                mImageGaoJieHhzcVipLock.setVisibility(View.GONE);
            }
        }
    }


    private void onPageViewClick(View v) {
        // When mAntiShake.check reports true for this view, the tap is dropped before any lock
        // check or launch.
        if (mAntiShake.check(v)) return;
        int clickId = v.getId();
        // Each branch follows the same pattern. It reads the tile's lock record, builds a runnable
        // that starts its activity and passes the record to LockUtil.unLockScene, whose callback
        // decides when the runnable runs.
        if (clickId == R.id.ll_gaojie_one_mul_three) {//1*3

            // The lock record is read at tap time rather than cached, so it reflects any unlock
            // made since the last redraw.
            final LockPointBean oneMulThreeBean = LockUtil.checkUnLockStatus("gj_1w_x_3w");
            // The launch is wrapped in a runnable so the immediate and the deferred unlock paths
            // start the game in the same way.
            final Runnable oneMulThreeRunnable = new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(mActivity, GaoJieMulActivity.class);
                    // game_scene is the lock key itself, and tili_scene is the same key with a
                    // "tl_" prefix.
                    intent.putExtra("game_scene", "gj_1w_x_3w");
                    intent.putExtra("tili_scene", "tl_gj_1w_x_3w");
                    startActivity(intent);
                }
            };
            // The host activity's floating frame is passed in, and the deferred path below later
            // hides and empties that same frame.
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), oneMulThreeBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int wxPayType) {
                    // Pay types outside 0 to 5 match no case, so the scene is neither marked
                    // unlocked nor launched.
                    switch (wxPayType) {
                        // unlocked right away
                        case 0:
                        case 1:
                        case 4:

                            // The unlock is stored before resumeLockStatus, so the redraw runs
                            // after it is recorded; the game launches only after that.
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_1w_x_3w", true);
                            resumeLockStatus();
                            oneMulThreeRunnable.run();

                            break;

                        // unlocked once the VIP purchase completes
                        case 2:
                        case 3:
                        case 5:

                            // No unlock is stored now. The runnable is handed to the activity,
                            // which holds it for after a VIP purchase, and only then marks the
                            // scene, redraws and launches.
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    // The floating frame is hidden and its views removed before
                                    // the unlock and launch steps that follow.
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();

                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_1w_x_3w", true);
                                    resumeLockStatus();
                                    oneMulThreeRunnable.run();
                                }
                            });
                            break;

                    }
                }
            });

        } else if (clickId == R.id.ll_gaojie_11_x_any) {

            // Unlike the first tile, the record here is checked under "gj_11_x_any", the key the
            // redraw also uses for this tile.
            final LockPointBean gj11xAnyBean = LockUtil.checkUnLockStatus("gj_11_x_any");

            final Runnable gj11xAnyRunnable = new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(mActivity, GaoJieMulActivity.class);
                    // This tile opens the same activity as the first one; only the two scene
                    // extras differ.
                    intent.putExtra("game_scene", "gj_11_x_any");
                    intent.putExtra("tili_scene", "tl_gj_11_x_any");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), gj11xAnyBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int wxPayType) {
                    switch (wxPayType) {
                        // unlocked right away
                        case 0:
                        case 1:
                        case 4:

                            // The key written here must equal the one read at the top of this
                            // branch and in resumeLockStatus, or the badge would stay visible
                            // after unlocking.
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_11_x_any", true);
                            resumeLockStatus();
                            gj11xAnyRunnable.run();

                            break;

                        // unlocked once the VIP purchase completes
                        case 2:
                        case 3:
                        case 5:

                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();

                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_11_x_any", true);
                                    resumeLockStatus();
                                    gj11xAnyRunnable.run();
                                }
                            });
                            break;

                    }
                }
            });

        } else if (clickId == R.id.ll_gaojie_m5_x_n5) {

            final LockPointBean gjM5xN5Bean = LockUtil.checkUnLockStatus("gj_m5_x_n5");

            final Runnable gjM5xN5Runnable = new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(mActivity, GaoJieMulActivity.class);
                    // This is the third tile that shares GaoJieMulActivity, told apart by
                    // game_scene "gj_m5_x_n5".
                    intent.putExtra("game_scene", "gj_m5_x_n5");
                    intent.putExtra("tili_scene", "tl_gj_m5_x_n5");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), gjM5xN5Bean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int wxPayType) {
                    switch (wxPayType) {
                        // unlocked right away
                        case 0:
                        case 1:
                        case 4:

                            SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_m5_x_n5", true);
                            resumeLockStatus();
                            gjM5xN5Runnable.run();

                            break;

                        // unlocked once the VIP purchase completes
                        case 2:
                        case 3:
                        case 5:

                            // The same deferred pattern applies: nothing is marked unlocked until
                            // the activity runs this runnable.
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {

                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();

                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_m5_x_n5", true);
                                    resumeLockStatus();
                                    gjM5xN5Runnable.run();
                                }
                            });
                            break;

                    }
                }
            });

        } else if (clickId == R.id.ll_gaojie_3w_c_2w) {

            final LockPointBean gj3wc2wBean = LockUtil.checkUnLockStatus("gj_3w_c_2w");
            final Runnable gj3wc2wRunnable = new Runnable() {
                @Override
                public void run() {
                    // This activity is started without extras, so nothing tells it which scene key
                    // unlocked it.
                    final Intent intent = new Intent(mActivity, GaoJie3wChu2wActivity.class);
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), gj3wc2wBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int wxPayType) {
                    switch (wxPayType) {
                        // unlocked right away
                        case 0:
                        case 1:
                        case 4:

                            // The 3w_c_2w badge is cleared by the redraw right before its activity
                            // starts.
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_3w_c_2w", true);
                            resumeLockStatus();

                            gj3wc2wRunnable.run();

                            break;

                        // unlocked once the VIP purchase completes
                        case 2:
                        case 3:
                        case 5:

                            // The deferred path for this tile repeats the frame cleanup before
                            // marking "gj_3w_c_2w".
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();

                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_3w_c_2w", true);
                                    resumeLockStatus();

                                    gj3wc2wRunnable.run();
                                }
                            });
                            break;

                    }
                }
            });

        } else if (clickId == R.id.ll_gaojie_chu_ys) {

            final LockPointBean gjChuYsBean = LockUtil.checkUnLockStatus("gj_chu_ys");

            final Runnable gjChuYsRunnable = new Runnable() {
                @Override
                public void run() {
                    // Like the previous tile, the activity gets no scene extras.
                    final Intent intent = new Intent(mActivity, GaoJieChuYsActivity.class);
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), gjChuYsBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int wxPayType) {
                    switch (wxPayType) {
                        // unlocked right away
                        case 0:
                        case 1:
                        case 4:

                            // The chu_ys key is stored under the same name checked at tap time.
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_chu_ys", true);
                            resumeLockStatus();
                            gjChuYsRunnable.run();

                            break;

                        // unlocked once the VIP purchase completes
                        case 2:
                        case 3:
                        case 5:

                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {

                                    // The frame is cleared before the chu_ys unlock is recorded
                                    // and the game started.
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();
                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_chu_ys", true);
                                    resumeLockStatus();
                                    gjChuYsRunnable.run();
                                }
                            });
                            break;

                    }
                }
            });

        } else if (clickId == R.id.ll_gaojie_hhzc) {

            final LockPointBean gjHhzcBean = LockUtil.checkUnLockStatus("gj_hhzc");

            final Runnable gjHhzcRunnable = new Runnable() {
                @Override
                public void run() {
                    // The last tile also starts its own activity with no extras.
                    final Intent intent = new Intent(mActivity, GaoJieHhzcActivity.class);
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), gjHhzcBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int wxPayType) {
                    switch (wxPayType) {
                        // unlocked right away
                        case 0:
                        case 1:
                        case 4:

                            // The immediate path stores "gj_hhzc", redraws all badges and starts
                            // the game, in that order.
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_hhzc", true);
                            resumeLockStatus();
                            gjHhzcRunnable.run();

                            break;

                        // unlocked once the VIP purchase completes
                        case 2:
                        case 3:
                        case 5:

                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {

                                    // The deferred hhzc path runs only when the host activity
                                    // invokes the stored runnable after the purchase.
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();
                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock("gj_hhzc", true);
                                    resumeLockStatus();
                                    gjHhzcRunnable.run();
                                }
                            });
                            break;

                    }
                }
            });

        }
    }
}
