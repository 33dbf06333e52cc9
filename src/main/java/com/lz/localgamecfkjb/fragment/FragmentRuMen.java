package com.lz.localgamecfkjb.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.CfkjbActivity;
import com.lz.localgamecfkjb.activity.CflxActivity;
import com.lz.localgamecfkjb.activity.CfzcActivity;
import com.lz.localgamecfkjb.activity.FjlxActivity;
import com.lz.localgamecfkjb.activity.KjlxActivity;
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
 * Home page fragment with five entry views. The tv_cfkj view always opens its activity directly.
 * The other four each sit behind a lock that is checked through LockUtil under a string key
 * ("kjlx", "cflx", "fjlx", "cfzc"). Each of those four has an ad icon and a VIP icon whose
 * visibility shows the current lock state. When laid out, the entry area is scaled to fit the
 * canvas.
 */
public class FragmentRuMen extends BaseLazyFragment {

    private boolean mBooleanIsFirstVisible;
    private LinearLayout mLinearCfzc;
    private ImageView mImageCflxAdLock;
    private ImageView mImageCflxVipLock;
    private ImageView mImageCfzcAdLock;
    private ImageView mImageCfzcVipLock;
    private ImageView mImageFjlxAdLock;
    private ImageView mImageFjlxVipLock;
    private ImageView mImageKjlxAdLock;
    private ImageView mImageKjlxVipLock;
    private TextView mTextCfkj;
    /**
     * One listener is shared by all five clickable views set up in initView. It forwards every
     * click to onPageViewClick, which tells the views apart by id, so a new entry needs both a
     * setOnClickListener call and a branch there.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Runs the activity's version check when the activity allows it. It then decides how the lock
     * icons get refreshed for this visit, so icons can change after a purchase or unlock made
     * elsewhere.
     */
    @Override
    protected void onPageVisible() {
        //检查版本更新
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }

        // With the stored WX-login flag set, the icons are redrawn only after the VIP request
        // returns. Otherwise they are redrawn at once from locally stored lock state.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserVipData();
        }else {
            resumeLockStatus();
        }
    }

    /**
     * Posts a form with action=getUserVipInfo and handles the reply in the callback. On status 0
     * it stores the VIP flag and redraws the icons. An empty body returns early without redrawing.
     * Any other status goes to RequestFailStausUtil and also leaves the icons in their previous
     * state.
     */
    public void getUserVipData() {

        HashMap<String, String> mapForm = new HashMap<String, String>();
        mapForm.put("action", "getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/com/vip/vip.ashx", mapForm, "", new HttpUtil.DataCallBack() {


            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // mGson is not declared here and comes from the base fragment. A body that is not
                // valid JSON for VipInfoBean makes fromJson throw, and requestSuccess declares
                // throws Exception, so the exception goes to HttpUtil's caller.
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    // "1".equals(...) stores true only for exactly "1". Any other value, including
                    // a missing (null) isvip, stores false without a NullPointerException.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));

                    resumeLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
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
        return R.layout.fragment_rumen;
    }

    /**
     * Looks up the five entry views and wires them to the shared listener. It hides all eight lock
     * icons and schedules a one-shot scaling pass for the entry area.
     */
    @Override
    protected void initView(View pageView) {
        mBooleanIsFirstVisible = true;
        mTextCfkj = pageView.findViewById(R.id.tv_cfkj);
        mTextCfkj.setOnClickListener(mClickListener);
        LinearLayout linearCflx = pageView.findViewById(R.id.ll_cflx);
        linearCflx.setOnClickListener(mClickListener);
        LinearLayout linearFjlx = pageView.findViewById(R.id.ll_fjlx);
        linearFjlx.setOnClickListener(mClickListener);
        LinearLayout linearKjlx = pageView.findViewById(R.id.ll_kjlx);
        linearKjlx.setOnClickListener(mClickListener);
        mLinearCfzc = pageView.findViewById(R.id.ll_cfzc);
        mLinearCfzc.setOnClickListener(mClickListener);

        mImageKjlxAdLock = pageView.findViewById(R.id.iv_ad_icon_kjlx);
        mImageKjlxVipLock = pageView.findViewById(R.id.iv_vip_icon_kjlx);
        mImageCflxAdLock = pageView.findViewById(R.id.iv_ad_icon_cflx);
        mImageCflxVipLock = pageView.findViewById(R.id.iv_vip_icon_cflx);
        mImageFjlxAdLock = pageView.findViewById(R.id.iv_ad_icon_fjlx);
        mImageFjlxVipLock = pageView.findViewById(R.id.iv_vip_icon_fjlx);
        mImageCfzcAdLock = pageView.findViewById(R.id.iv_ad_icon_cfzc);
        mImageCfzcVipLock = pageView.findViewById(R.id.iv_vip_icon_cfzc);

        // All icons start hidden, so nothing lock-related shows until resumeLockStatus sets the
        // real state on the first visible call.
        mImageKjlxAdLock.setVisibility(View.GONE);
        mImageKjlxVipLock.setVisibility(View.GONE);
        mImageCflxAdLock.setVisibility(View.GONE);
        mImageCflxVipLock.setVisibility(View.GONE);
        mImageFjlxAdLock.setVisibility(View.GONE);
        mImageFjlxVipLock.setVisibility(View.GONE);
        mImageCfzcAdLock.setVisibility(View.GONE);
        mImageCfzcVipLock.setVisibility(View.GONE);

        FrameLayout mainFitCanvasLayout = pageView.findViewById(R.id.fl_canvas); // main 页面设计稿尺寸
        // INVISIBLE rather than GONE keeps the canvas in layout, so its width and height are real
        // when the listener below reads them. It is shown only after the scale is applied, so the
        // unscaled layout is never drawn.
        mainFitCanvasLayout.setVisibility(View.INVISIBLE);

        FrameLayout flMoKuaiFitPadArea = pageView.findViewById(R.id.fl_mokuai_content_fit_area); // 内容区域模块在pad上适配后的容器
        LinearLayout llMoKuaiRight = pageView.findViewById(R.id.ll_mokuai_right);
        // The listener removes itself before doing any work, so the scaling runs once, on the
        // first layout pass after which mTextCfkj has a size.
        mTextCfkj.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取到宽高后，移除监听
                mTextCfkj.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 宽高分别计算求得对应的缩放比例
                int mokuaiLeft = mTextCfkj.getLeft();
                // The module width spans from the left edge of mTextCfkj to the right edge of
                // llMoKuaiRight. getLeft and getRight are offsets within each view's own parent.
                // The height is taken from mTextCfkj alone.
                int mokuaiRight = llMoKuaiRight.getRight();

                int mokuaiFitPadWidth = mokuaiRight - mokuaiLeft; // 模块内容占据的真实宽度
                int mokuaiFitPadHeight = mTextCfkj.getHeight(); // 模块内容占据的真实高度

                int fitMokuaiMarginValueHeight = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 14); // 模块的顶部边距

                // The fit area is pinned to the measured module size, with a 14dp-derived top
                // margin from ScreenUtils, before the scale factor is computed.
                LayoutParamsUtil.setFrameLayoutParams(flMoKuaiFitPadArea, mokuaiFitPadWidth, mokuaiFitPadHeight,
                        new int[]{0, fitMokuaiMarginValueHeight, 0, 0});
                int mainFitCanvasWidth = mainFitCanvasLayout.getWidth();
                int mainFitCanvasHeight = mainFitCanvasLayout.getHeight();

                // The longer canvas side is always compared with the module width and the shorter
                // with its height, whatever the screen orientation.
                int maxCanvasValue = Math.max(mainFitCanvasWidth, mainFitCanvasHeight);
                int minCanvasValue = Math.min(mainFitCanvasWidth, mainFitCanvasHeight);

                // Multiplying by 1.0f makes this float division, so a zero module size gives
                // Infinity or NaN instead of an ArithmeticException. Example: on a 2000x1200
                // canvas, with ScreenUtils returning 192 for 96 and 200 for 100, and a 900x500
                // module: width rate = (2000-192)/900 ≈ 2.009, height rate = (1200-200)/500 = 2.0.
                float designFitWidthRate = (maxCanvasValue - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 96)) * 1.0f / mokuaiFitPadWidth;// 左右的间距一共留出96dp
                float designFitHeightRate = (minCanvasValue - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 100)) * 1.0f / mokuaiFitPadHeight; // 上下的间距一共留出100dp

                // The smaller of the two rates (2.0 in the example) goes on both axes. This keeps
                // the module's proportions and keeps both sides inside their margins; with the
                // default pivot the view scales about its centre.
                flMoKuaiFitPadArea.setScaleX(Math.min(designFitHeightRate,designFitWidthRate));
                flMoKuaiFitPadArea.setScaleY(Math.min(designFitHeightRate,designFitWidthRate));

                mainFitCanvasLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Redraws the icon pair for each of the four keys using a status read fresh from LockUtil. An
     * unlocked scene hides both icons. Locktype "2" shows only the VIP icon, and any other
     * locktype, including null, shows only the ad icon. So at most one icon per scene is ever
     * visible.
     */
    private void resumeLockStatus() {
        LockPointBean kjlxLockStatus = LockUtil.checkUnLockStatus("kjlx");
        if (kjlxLockStatus.isUnlock()) {
            mImageKjlxAdLock.setVisibility(View.GONE);
            mImageKjlxVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(kjlxLockStatus.getLocktype())) {
                mImageKjlxAdLock.setVisibility(View.GONE);
                mImageKjlxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageKjlxAdLock.setVisibility(View.VISIBLE);
                mImageKjlxVipLock.setVisibility(View.GONE);
            }
        }

        LockPointBean cflxLockStatus = LockUtil.checkUnLockStatus("cflx");
        if (cflxLockStatus.isUnlock()) {
            mImageCflxAdLock.setVisibility(View.GONE);
            mImageCflxVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(cflxLockStatus.getLocktype())) {
                mImageCflxAdLock.setVisibility(View.GONE);
                mImageCflxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageCflxAdLock.setVisibility(View.VISIBLE);
                mImageCflxVipLock.setVisibility(View.GONE);
            }
        }

        LockPointBean fjlxLockStatus = LockUtil.checkUnLockStatus("fjlx");
        if (fjlxLockStatus.isUnlock()) {
            mImageFjlxAdLock.setVisibility(View.GONE);
            mImageFjlxVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(fjlxLockStatus.getLocktype())) {
                mImageFjlxAdLock.setVisibility(View.GONE);
                mImageFjlxVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageFjlxAdLock.setVisibility(View.VISIBLE);
                mImageFjlxVipLock.setVisibility(View.GONE);
            }
        }

        LockPointBean cfzcLockStatus = LockUtil.checkUnLockStatus("cfzc");
        if (cfzcLockStatus.isUnlock()) {
            mImageCfzcAdLock.setVisibility(View.GONE);
            mImageCfzcVipLock.setVisibility(View.GONE);
        } else {
            if ("2".equals(cfzcLockStatus.getLocktype())) {
                mImageCfzcAdLock.setVisibility(View.GONE);
                mImageCfzcVipLock.setVisibility(View.VISIBLE);
            } else {
                mImageCfzcAdLock.setVisibility(View.VISIBLE);
                mImageCfzcVipLock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clicks rejected by mAntiShake.check are dropped, which keeps a fast double tap from starting
     * two unlock flows or two activities.
     */
    private void onPageViewClick(View view) {

        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();

        // tv_cfkj has no lock check and always starts its activity directly.
        if (id == R.id.tv_cfkj) {
            Intent cfkjIntent = new Intent(mActivity, CfkjbActivity.class);
            startActivity(cfkjIntent);
        } else if (id == R.id.ll_cflx) {
            // The lock status is read at click time and handed to LockUtil.unLockScene, which gets
            // the activity's floating frame to work in. The Runnable is built first so both
            // callback branches start the same activity.
            LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("cflx");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent cflxIntent = new Intent(mActivity, CflxActivity.class);
                    startActivity(cflxIntent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), checkUnLockStatus, new IUnlockSuccess() {
                @Override
                public void onSuccess(int lockType) {

                    // lockType 0, 1 and 4 unlock and enter at once. 2, 3 and 5 defer the same
                    // steps until after a VIP purchase. Any other value does nothing, so the scene
                    // stays locked and no activity starts.
                    switch (lockType) {
                        case 0:
                        case 1:
                        case 4:
                            {
                                // 直接解锁并进入
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("cflx",true);
                                // The icons are redrawn before the activity starts, so the page
                                // already shows the unlocked state when the user comes back.
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                            break;
                        case 2:
                        case 3:
                        case 5:
                            {
                                // 购买会员后再解锁并进入
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The floating frame, the same one given to unLockScene,
                                        // is hidden and emptied first, so no unlock UI is left
                                        // over the scene being opened.
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("cflx",true);
                                        resumeLockStatus();
                                        intoRunnable.run();
                                    }
                                });
                            }
                        break;
                        default:
                            break;
                    }
                }
            });

        } else if (id == R.id.ll_fjlx) {
            // Same flow as the cflx branch, with key "fjlx" and FjlxActivity. The key in every
            // setUnLock call must stay equal to this one.
            LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("fjlx");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent fjlxIntent = new Intent(mActivity, FjlxActivity.class);
                    startActivity(fjlxIntent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), checkUnLockStatus, new IUnlockSuccess() {
                @Override
                public void onSuccess(int lockType) {

                    switch (lockType) {
                        case 0:
                        case 1:
                        case 4:
                            {
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("fjlx",true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                            break;
                        case 2:
                        case 3:
                        case 5:
                            {
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("fjlx",true);
                                        resumeLockStatus();
                                        intoRunnable.run();
                                    }
                                });
                            }
                        break;
                        default:
                            break;
                    }
                }
            });

        } else if (id == R.id.ll_kjlx) {
            // Same flow as the cflx branch, with key "kjlx" and KjlxActivity. The key must match
            // the kjlx block in resumeLockStatus.
            LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("kjlx");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent kjlxIntent = new Intent(mActivity, KjlxActivity.class);
                    startActivity(kjlxIntent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), checkUnLockStatus, new IUnlockSuccess() {
                @Override
                public void onSuccess(int lockType) {

                    switch (lockType) {
                        case 0:
                        case 1:
                        case 4:
                            {
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("kjlx",true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                            break;
                        case 2:
                        case 3:
                        case 5:
                            {
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("kjlx",true);
                                        resumeLockStatus();
                                        intoRunnable.run();
                                    }
                                });
                            }
                        break;
                        default:
                            break;
                    }
                }
            });

        } else if (id == R.id.ll_cfzc) {
            // Same flow as the cflx branch, with key "cfzc" and CfzcActivity. Here too the
            // setUnLock key must equal the one checked.
            LockPointBean checkUnLockStatus = LockUtil.checkUnLockStatus("cfzc");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent cfzcIntent = new Intent(mActivity, CfzcActivity.class);
                    startActivity(cfzcIntent);

                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), checkUnLockStatus, new IUnlockSuccess() {
                @Override
                public void onSuccess(int lockType) {

                    switch (lockType) {
                        case 0:
                        case 1:
                        case 4:
                            {
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("cfzc",true);
                                resumeLockStatus();
                                intoRunnable.run(); }
                            break;
                        case 2:
                        case 3:
                        case 5:
                            {
                                // As in the other branches, this Runnable only records the unlock
                                // and opens CfzcActivity when the activity runs it after a VIP
                                // purchase.
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("cfzc",true);
                                        resumeLockStatus();
                                        intoRunnable.run();
                                    }
                                });
                            }
                        break;
                        default:
                            break;
                    }
                }
            });

        }
    }


}
