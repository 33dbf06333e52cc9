/*
 * Shows the advanced-module page: six tappable module tiles, each with an ad lock icon and a VIP
 * lock icon, scaled as one block to fit the screen. When the page becomes visible, onPageVisible
 * either fetches the VIP flag with getUserVipData or goes straight to resumeLockStatus.
 * resumeLockStatus sets the icon pair of every module from LockUtil's lock check. A tap goes
 * through onPageViewClick, which asks LockUtil.unLockScene to run the unlock flow. Depending on
 * the scene code it reports, the module is marked unlocked at once or after a VIP purchase, then
 * the icons are redrawn and the module's activity is started. The six lock keys, such as "jj_1x2",
 * tie the icon refresh, the stored unlock flags and the click branches together, so each key
 * string must match in all three places.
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
import com.lz.localgamecfkjb.activity.JinJieCfFjlxActivity;
import com.lz.localgamecfkjb.activity.JinJieCfhhzcActivity;
import com.lz.localgamecfkjb.activity.JinJieChuFaFjlxActivity;
import com.lz.localgamecfkjb.activity.JinJieChuFaLxActivity;
import com.lz.localgamecfkjb.activity.JinJieChuFahhzcActivity;
import com.lz.localgamecfkjb.activity.JinJieOneMulTwoActivity;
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
 * 进阶模块的碎片页面
 *
 */
public class FragmentJinJie extends BaseLazyFragment {
    private boolean mBooleanIsFirstVisible;
    /**
     * Lock icons come in pairs, one ad icon and one VIP icon per module. resumeLockStatus shows at
     * most one icon of each pair and hides both once the module is unlocked.
     */
    private ImageView mImageJinJieOneMulTwoAdLock;
    private ImageView mImageJinJieOneMulTwoVipLock;
    private ImageView mImageJinJieCffjlxAdLock;
    private ImageView mImageJinJieCffjlxVipLock;

    /**
     * Icon pair for the tile that opens JinJieCfhhzcActivity, keyed "jj_cfhhzc".
     */
    private ImageView mImageJinJieCfhhzcAdLock;
    private ImageView mImageJinJieCfhhzcVipLock;
    private ImageView mImageJinJieChuFalxAdLock;
    private ImageView mImageJinJieChuFalxVipLock;

    /**
     * Icon pair for the tile that opens JinJieChuFaFjlxActivity, keyed "jj_chuffjlx". The pair
     * after it belongs to JinJieChuFahhzcActivity and "jj_chufhhzc".
     */
    private ImageView mImageJinJieChuFafjlxAdLock;
    private ImageView mImageJinJieChuFafjlxVipLock;
    private ImageView mImageJinJieChuFahhzcAdLock;
    private ImageView mImageJinJieChuFahhzcVipLock;

    /**
     * 页面内所有模块的点击监听
     */
    private CustClickListener mClickListener = new CustClickListener() {
        // Every tile shares this one listener, so onPageViewClick tells the tiles apart by view
        // id.
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * 页面可见时恢复 解锁状态
     */
    @Override
    protected void onPageVisible() {
        // The version check runs on a visible event only when the hosting activity reports that it
        // may.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }

        // A WeChat-logged-in user has the VIP flag refreshed from the server before the icons are
        // redrawn. Otherwise the icons are redrawn straight from current state. On a network
        // failure they are drawn from the stored VIP flag.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserVipData();
        } else {
            resumeLockStatus();
        }
    }


    /**
     * 恢复Vip状态
     */
    public void getUserVipData() {
        // The request body holds only the action field. The response is parsed into a VipInfoBean
        // in requestSuccess.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.vipservice.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                // An empty response returns before resumeLockStatus, so the icons keep whatever
                // state they had. Right after initView alone, that state is all icons hidden.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(data, VipInfoBean.class);
                // Status 0 is the success case: the VIP flag is stored and the icons are redrawn.
                // Any other status is passed to RequestFailStausUtil and leaves the icons
                // unchanged.
                if (vipInfoBean.getStatus() == 0) {
                    String status = vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP. "0", any other text or a missing
                    // isvip field all store false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(status));
                    resumeLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, data);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The lock icons are drawn from the stored VIP flag.
                resumeLockStatus();
            }
        });
    }


    @Override
    protected int onLayoutRes() {
        // Every id looked up in initView must exist in this layout. Otherwise findViewById returns
        // null and the setVisibility or setOnClickListener call that follows throws.
        return R.layout.fragment_jinjie;
    }

    @Override
    protected void initView(View rootView) {
        mBooleanIsFirstVisible = true;
        // Each of the six blocks below binds one tile and its icon pair the same way. It looks up
        // the views, hides both icons until resumeLockStatus sets them from real lock data, and
        // attaches the shared click listener.
        LinearLayout llOnexMultiTwo = rootView.findViewById(R.id.ll_jinjie_one_mul_two);
        mImageJinJieOneMulTwoAdLock = rootView.findViewById(R.id.iv_ad_icon_one_mul_two);
        mImageJinJieOneMulTwoVipLock = rootView.findViewById(R.id.iv_vip_icon_one_mul_two);
        mImageJinJieOneMulTwoAdLock.setVisibility(View.GONE);
        mImageJinJieOneMulTwoVipLock.setVisibility(View.GONE);
        llOnexMultiTwo.setOnClickListener(mClickListener);

        LinearLayout llCffjlx = rootView.findViewById(R.id.ll_jinjie_cffjlx);
        mImageJinJieCffjlxAdLock = rootView.findViewById(R.id.iv_ad_icon_jinjie_cffjlx);
        mImageJinJieCffjlxVipLock = rootView.findViewById(R.id.iv_vip_icon_jinjie_cffjlx);
        mImageJinJieCffjlxAdLock.setVisibility(View.GONE);
        mImageJinJieCffjlxVipLock.setVisibility(View.GONE);
        llCffjlx.setOnClickListener(mClickListener);

        LinearLayout llCfhhzc = rootView.findViewById(R.id.ll_jinjie_cfhhzc);
        mImageJinJieCfhhzcAdLock = rootView.findViewById(R.id.iv_ad_icon_jinjie_cfhhzc);
        mImageJinJieCfhhzcVipLock = rootView.findViewById(R.id.iv_vip_icon_jinjie_cfhhzc);
        mImageJinJieCfhhzcAdLock.setVisibility(View.GONE);
        mImageJinJieCfhhzcVipLock.setVisibility(View.GONE);
        llCfhhzc.setOnClickListener(mClickListener);

        LinearLayout llChufLx = rootView.findViewById(R.id.ll_jinjie_chufalx);
        mImageJinJieChuFalxAdLock = rootView.findViewById(R.id.iv_ad_icon_jinjie_divid_lx);
        mImageJinJieChuFalxVipLock = rootView.findViewById(R.id.iv_vip_icon_jinjie_divid_lx);
        mImageJinJieChuFalxAdLock.setVisibility(View.GONE);
        mImageJinJieChuFalxVipLock.setVisibility(View.GONE);
        llChufLx.setOnClickListener(mClickListener);

        LinearLayout llChufCffjlx = rootView.findViewById(R.id.ll_jinjie_chufafjlx);
        mImageJinJieChuFafjlxAdLock = rootView.findViewById(R.id.iv_ad_icon_jinjie_divid_fjlx);
        mImageJinJieChuFafjlxVipLock = rootView.findViewById(R.id.iv_vip_icon_jinjie_divid_fjlx);
        mImageJinJieChuFafjlxAdLock.setVisibility(View.GONE);
        mImageJinJieChuFafjlxVipLock.setVisibility(View.GONE);
        llChufCffjlx.setOnClickListener(mClickListener);

        LinearLayout llChufCfhhzc = rootView.findViewById(R.id.ll_jinjie_chufahhzc);
        mImageJinJieChuFahhzcAdLock = rootView.findViewById(R.id.iv_ad_icon_jinjie_divid_hhzc);
        mImageJinJieChuFahhzcVipLock = rootView.findViewById(R.id.iv_vip_icon_jinjie_divid_hhzc);
        mImageJinJieChuFahhzcAdLock.setVisibility(View.GONE);
        mImageJinJieChuFahhzcVipLock.setVisibility(View.GONE);
        llChufCfhhzc.setOnClickListener(mClickListener);

        // The canvas stays invisible until the global-layout pass below has scaled the content, so
        // the unscaled layout is never shown.
        FrameLayout flCanvas = rootView.findViewById(R.id.fl_canvas);
        flCanvas.setVisibility(View.INVISIBLE);
        FrameLayout flMoKuaiFitPadArea = rootView.findViewById(R.id.fl_mokuai_content_fit_area);
        LinearLayout llMoKuaiContent = rootView.findViewById(R.id.ll_jinjie_content_area);
        llMoKuaiContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the measuring and scaling run only once.
                // Without it, every later layout pass, including the one caused by resizing the
                // fit area below, would repeat the work.
                llMoKuaiContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int contentWidthBase = llMoKuaiContent.getWidth();
                int contentHeightBase = llMoKuaiContent.getHeight();
                // The fit area is given the content's measured width and height. These are passed
                // with an int array whose second entry is ScreenUtils' fitted value for 14.
                LayoutParamsUtil.setFrameLayoutParams(flMoKuaiFitPadArea, contentWidthBase, contentHeightBase, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 14), 0, 0});

                int canvasW = flCanvas.getWidth();
                int canvasH = flCanvas.getHeight();
                // Taking the larger canvas side as the width and the smaller as the height makes
                // the fit come out the same whichever way round the canvas was measured.
                int maxPadAreaWidth = Math.max(canvasW, canvasH);
                int maxPadAreaHeight = Math.min(canvasW, canvasH);
                // Each scale is the room left after reserving a fitted margin (96 across, 100
                // down), divided by the content size. Example: a 1920x1080 canvas, 1000x600
                // content and margins that convert to 144 and 150 px give scaleW = 1776/1000 =
                // 1.776 and scaleH = 930/600 = 1.55.
                float scaleW = (maxPadAreaWidth - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 96)) * 1F / contentWidthBase;
                float scaleH = (maxPadAreaHeight - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 100)) * 1F / contentHeightBase;
                // Applying the smaller scale to both axes keeps the content's aspect ratio and
                // fits it in both directions. In the example both axes get 1.55, leaving spare
                // width rather than overflowing the height.
                flMoKuaiFitPadArea.setScaleX(Math.min(scaleH, scaleW));
                flMoKuaiFitPadArea.setScaleY(Math.min(scaleH, scaleW));
                // Shown only after both scale values are set, so the first visible frame is
                // already fitted.
                flCanvas.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Redraws the icon pair of all six modules from LockUtil.checkUnLockStatus, one block per key,
     * all with the same three-way rule. Unlocked hides both icons, a locktype of "2" shows only
     * the VIP icon, and any other locktype, null included, shows only the ad icon. It runs on
     * visible events and after each successful unlock, and it must cover every key used in
     * onPageViewClick.
     */
    private void resumeLockStatus(){
        // "jj_1x2" is the same key that onPageViewClick checks and stores for the tile opening
        // JinJieOneMulTwoActivity.
        LockPointBean oneMulTwoLockBean = LockUtil.checkUnLockStatus("jj_1x2");
        if (oneMulTwoLockBean.isUnlock()) {
            mImageJinJieOneMulTwoAdLock.setVisibility(View.GONE);
            mImageJinJieOneMulTwoVipLock.setVisibility(View.GONE);
        } else { //未解锁
            // Calling "2".equals rather than getLocktype().equals means a null locktype does not
            // throw and falls into the ad-icon branch.
            if ("2".equals(oneMulTwoLockBean.getLocktype())) {
                mImageJinJieOneMulTwoAdLock.setVisibility(View.GONE);
                mImageJinJieOneMulTwoVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageJinJieOneMulTwoAdLock.setVisibility(View.VISIBLE);
                mImageJinJieOneMulTwoVipLock.setVisibility(View.GONE);
            }
        }

        // Key "jj_cffjlx" matches the tile that opens JinJieCfFjlxActivity.
        LockPointBean cffjlx_lock = LockUtil.checkUnLockStatus("jj_cffjlx");
        if (cffjlx_lock.isUnlock()) {
            mImageJinJieCffjlxAdLock.setVisibility(View.GONE);
            mImageJinJieCffjlxVipLock.setVisibility(View.GONE);
        } else { //未解锁
            if ("2".equals(cffjlx_lock.getLocktype())) {
                mImageJinJieCffjlxAdLock.setVisibility(View.GONE);
                mImageJinJieCffjlxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageJinJieCffjlxAdLock.setVisibility(View.VISIBLE);
                mImageJinJieCffjlxVipLock.setVisibility(View.GONE);
            }
        }

        // Key "jj_cfhhzc" matches the tile that opens JinJieCfhhzcActivity.
        LockPointBean cfhhzc_lock = LockUtil.checkUnLockStatus("jj_cfhhzc");
        if (cfhhzc_lock.isUnlock()) {
            mImageJinJieCfhhzcAdLock.setVisibility(View.GONE);
            mImageJinJieCfhhzcVipLock.setVisibility(View.GONE);
        } else { //未解锁
            if ("2".equals(cfhhzc_lock.getLocktype())) {
                mImageJinJieCfhhzcAdLock.setVisibility(View.GONE);
                mImageJinJieCfhhzcVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageJinJieCfhhzcAdLock.setVisibility(View.VISIBLE);
                mImageJinJieCfhhzcVipLock.setVisibility(View.GONE);
            }
        }

        // Key "jj_chuflx" belongs to the R.id.ll_jinjie_chufalx tile, whose icons use the divid_lx
        // ids.
        LockPointBean cflx_lock = LockUtil.checkUnLockStatus("jj_chuflx");
        if (cflx_lock.isUnlock()) {
            mImageJinJieChuFalxAdLock.setVisibility(View.GONE);
            mImageJinJieChuFalxVipLock.setVisibility(View.GONE);
        } else { //未解锁
            if ("2".equals(cflx_lock.getLocktype())) {
                mImageJinJieChuFalxAdLock.setVisibility(View.GONE);
                mImageJinJieChuFalxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageJinJieChuFalxAdLock.setVisibility(View.VISIBLE);
                mImageJinJieChuFalxVipLock.setVisibility(View.GONE);
            }
        }


        // Key "jj_chuffjlx" belongs to the R.id.ll_jinjie_chufafjlx tile, whose icons use the
        // divid_fjlx ids.
        LockPointBean chuffjlx_lock = LockUtil.checkUnLockStatus("jj_chuffjlx");
        if (chuffjlx_lock.isUnlock()) {
            mImageJinJieChuFafjlxAdLock.setVisibility(View.GONE);
            mImageJinJieChuFafjlxVipLock.setVisibility(View.GONE);
        } else { //未解锁
            if ("2".equals(chuffjlx_lock.getLocktype())) {
                mImageJinJieChuFafjlxAdLock.setVisibility(View.GONE);
                mImageJinJieChuFafjlxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageJinJieChuFafjlxAdLock.setVisibility(View.VISIBLE);
                mImageJinJieChuFafjlxVipLock.setVisibility(View.GONE);
            }
        }

        // Key "jj_chufhhzc" belongs to the R.id.ll_jinjie_chufahhzc tile, whose icons use the
        // divid_hhzc ids.
        LockPointBean chufhhzc_lock = LockUtil.checkUnLockStatus("jj_chufhhzc");
        if (chufhhzc_lock.isUnlock()) {
            mImageJinJieChuFahhzcAdLock.setVisibility(View.GONE);
            mImageJinJieChuFahhzcVipLock.setVisibility(View.GONE);
        } else { //未解锁
            if ("2".equals(chufhhzc_lock.getLocktype())) {
                mImageJinJieChuFahhzcAdLock.setVisibility(View.GONE);
                mImageJinJieChuFahhzcVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageJinJieChuFahhzcAdLock.setVisibility(View.VISIBLE);
                mImageJinJieChuFahhzcVipLock.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 所有的点击都在这里做处理
     *
     * @param v
     */
    private void onPageViewClick(final View v) {
        // When mAntiShake.check reports true for this view, the tap is dropped. This stops a quick
        // repeat tap from starting the unlock flow twice.
        if (mAntiShake.check(v)) {
            return;
        }

        // Each tile branch ends in return, so at most one branch runs per tap. An id that matches
        // no tile does nothing.
        int vId = v.getId();
        if (vId == R.id.ll_jinjie_one_mul_two) {
            // The lock state is read at tap time, not taken from the icons' current visibility.
            final LockPointBean lockOneMulTwoBean = LockUtil.checkUnLockStatus("jj_1x2");

            // Starting the activity is wrapped in a Runnable so the same code can run at once or
            // later from the VIP-purchase callback.
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openGameIntent = new Intent(mActivity, JinJieOneMulTwoActivity.class);
                    startActivity(openGameIntent);
                }
            };
            // unLockScene gets the activity's floating frame for its unlock UI and reports the
            // outcome through onSuccess as a scene code.
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockOneMulTwoBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int scene) {
                    // Scenes 0, 1 and 4 unlock at once. The flag for this key is stored before
                    // resumeLockStatus, so a redraw that reads it shows the tile unlocked, and
                    // then the activity opens. Any scene outside both lists changes nothing.
                    if (scene == 0 || scene == 1 || scene == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_1x2", true);
                        resumeLockStatus();//刷新界面的
                        intoRunnable.run();

                    } else if(scene == 2||scene==3||scene==5) { // 如果是vip 模块操作
                        // Scenes 2, 3 and 5 defer the unlock. The runnable is handed to the
                        // activity through setmRunnableAfterBuyVip, and nothing is stored or
                        // opened until the activity runs it.
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                // The floating frame is hidden and emptied before the module
                                // opens, so the unlock UI is gone when the user returns to this
                                // page.
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                // The stored flag, the redraw and the launch happen in the same
                                // order as in the immediate branch above.
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_1x2", true);
                                resumeLockStatus();//刷新界面的
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        }

        // Same flow as the first tile, for key "jj_cffjlx" and JinJieCfFjlxActivity. The key
        // string appears three times in this branch and must match resumeLockStatus.
        if (vId == R.id.ll_jinjie_cffjlx) {
            final LockPointBean lockPointBean = LockUtil.checkUnLockStatus("jj_cffjlx");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openGameIntent = new Intent(mActivity, JinJieCfFjlxActivity.class);
                    startActivity(openGameIntent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int scene) {
                    if (scene == 0 || scene == 1 || scene == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_cffjlx", true);
                        resumeLockStatus();//刷新界面的
                        intoRunnable.run();

                    } else if(scene == 2||scene==3||scene==5) {// 如果是vip 模块操作
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_cffjlx", true);
                                resumeLockStatus();//刷新界面的
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        }

        // Same flow for key "jj_cfhhzc" and JinJieCfhhzcActivity, with the key repeated in the
        // check and in both setUnLock calls.
        if (vId == R.id.ll_jinjie_cfhhzc) {
            final LockPointBean lockPointBean = LockUtil.checkUnLockStatus("jj_cfhhzc");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openGameIntent = new Intent(mActivity, JinJieCfhhzcActivity.class);
                    startActivity(openGameIntent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int scene) {
                    if (scene == 0 || scene == 1 || scene == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_cfhhzc", true);
                        resumeLockStatus();//刷新界面的
                        intoRunnable.run();

                    } else if(scene == 2||scene==3||scene==5) {// 如果是vip 模块操作
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_cfhhzc", true);
                                resumeLockStatus();//刷新界面的
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        }

        // Same flow for key "jj_chuflx" and JinJieChuFaLxActivity. The tile id says chufalx, but
        // the key is spelled chuflx, matching resumeLockStatus.
        if (vId == R.id.ll_jinjie_chufalx) {
            final LockPointBean lockPointBean = LockUtil.checkUnLockStatus("jj_chuflx");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openGameIntent = new Intent(mActivity, JinJieChuFaLxActivity.class);
                    startActivity(openGameIntent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int scene) {
                    if (scene == 0 || scene == 1 || scene == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_chuflx", true);
                        resumeLockStatus();//刷新界面的
                        intoRunnable.run();

                    } else if(scene == 2||scene==3||scene==5) {// 如果是vip 模块操作
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_chuflx", true);
                                resumeLockStatus();//刷新界面的
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        }

        // Same flow for key "jj_chuffjlx" and JinJieChuFaFjlxActivity.
        if (vId == R.id.ll_jinjie_chufafjlx) {
            final LockPointBean lockPointBean = LockUtil.checkUnLockStatus("jj_chuffjlx");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openGameIntent = new Intent(mActivity, JinJieChuFaFjlxActivity.class);
                    startActivity(openGameIntent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int scene) {
                    if (scene == 0 || scene == 1 || scene == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_chuffjlx", true);
                        resumeLockStatus();//刷新界面的
                        intoRunnable.run();

                    } else if(scene == 2||scene==3||scene==5) {// 如果是vip 模块操作
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_chuffjlx", true);
                                resumeLockStatus();//刷新界面的
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        }

        // Same flow for key "jj_chufhhzc" and JinJieChuFahhzcActivity, the last of the six tiles.
        if (vId == R.id.ll_jinjie_chufahhzc) {
            final LockPointBean lockPointBean = LockUtil.checkUnLockStatus("jj_chufhhzc");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent openGameIntent = new Intent(mActivity, JinJieChuFahhzcActivity.class);
                    startActivity(openGameIntent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int scene) {
                    // As in every branch, an immediate unlock stores the flag, redraws all six
                    // icon pairs and then starts the activity.
                    if (scene == 0 || scene == 1 || scene == 4) {
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_chufhhzc", true);
                        resumeLockStatus();//刷新界面的
                        intoRunnable.run();

                    } else if(scene == 2||scene==3||scene==5) {// 如果是vip 模块操作
                        // This deferred runnable captures intoRunnable, so it starts
                        // JinJieChuFahhzcActivity whenever the activity runs it after a purchase,
                        // not at the time of the tap.
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("jj_chufhhzc", true);
                                resumeLockStatus();//刷新界面的
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
            return;
        }
    }
}
