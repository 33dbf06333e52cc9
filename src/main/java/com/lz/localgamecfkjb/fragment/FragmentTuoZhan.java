/*
 * Lazily loaded page with two entry tiles that open TuoZhan24DianActivity and
 * TuoZhanCflylActivity, each guarded by a lock badge. Each time the page becomes visible, it may
 * run a version check. It then redraws the badges, either after refreshing the VIP flag from the
 * server (when getIsWxLogin is true) or straight from stored state. A tile click passes the
 * anti-shake check, reads the tile's lock point and hands it to LockUtil.unLockScene. The returned
 * payStatus either unlocks and opens the activity at once, or leaves a runnable on the activity
 * that does so later. initView must run before resumeLockStatus because it fills the badge fields.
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
import com.lz.localgamecfkjb.activity.TuoZhan24DianActivity;
import com.lz.localgamecfkjb.activity.TuoZhanCflylActivity;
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

public class FragmentTuoZhan extends BaseLazyFragment {

    /**
     * Each tile has an ad badge and a VIP badge; resumeLockStatus shows at most one of the pair.
     * All four fields are null until initView runs.
     */
    private ImageView mImageTuoZhan24DianAdLock;
    private ImageView mImageTuoZhan24DianVipLock;

    private ImageView mImageTuoZhanCflylAdLock;
    private ImageView mImageTuoZhanCflylVipLock;

    private boolean mBooleanIsFirstVisible;

    @Override
    protected void onPageVisible() {
        // The version check runs only when the activity allows it, and it runs before any badge
        // work.
        if (mActivity.isCanVercheck()){
            mActivity.versionCheck();
        }

        if(mBooleanIsFirstVisible){
            mBooleanIsFirstVisible = false;

        }

        // Logged-in users get their VIP flag refreshed first, and the badges are redrawn from
        // inside the request callback. Everyone else is redrawn at once from stored state.
        if(SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()){
            //1.获取用户VIP信息
            getUserVipData();
        }else {
            resumeLockStatus();
        }

    }

    /**
     * 获取用户会员信息
     */
    public void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body returns without calling resumeLockStatus, so the badges keep
                // whatever state they already had.
                if(TextUtils.isEmpty(result)){
                    return;
                }

                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Only status 0 stores the flag and redraws. Any other status passes the raw body
                // to RequestFailStausUtil and leaves the badges unchanged.
                if(vipInfoBean.getStatus() == 0){
                    //获取完是否VIP状态,决定是否解锁,解锁后在setIsVip赋值
                    String isvip = vipInfoBean.getIsvip();
                    // Only the exact string "1" stores true; null, "0" or any other value stores
                    // false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip) ? true : false);

                    // This runs after setIsVip, so the redraw sees the updated flag.
                    resumeLockStatus();
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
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
        return R.layout.fragment_tuozhan;
    }

    @Override
    protected void initView(View superView) {
        mBooleanIsFirstVisible = true;

        //24dian
        FrameLayout flTuoZhan24Dian = superView.findViewById(R.id.fl_tuozhan_24dian);
        mImageTuoZhan24DianAdLock = superView.findViewById(R.id.iv_ad_24dian);
        mImageTuoZhan24DianVipLock = superView.findViewById(R.id.iv_vip_24dian);
        // Both badges start hidden, and resumeLockStatus sets their real state once the page
        // becomes visible.
        mImageTuoZhan24DianAdLock.setVisibility(View.GONE);
        mImageTuoZhan24DianVipLock.setVisibility(View.GONE);
        // Both tiles share one listener, and onPageViewClick tells them apart by view id.
        flTuoZhan24Dian.setOnClickListener(mClickListener);

        //宠物连连乐
        FrameLayout flTuoZhanCflyl = superView.findViewById(R.id.fl_tuozhan_cflyl);
        mImageTuoZhanCflylAdLock = superView.findViewById(R.id.iv_ad_cflyl);
        mImageTuoZhanCflylVipLock = superView.findViewById(R.id.iv_vip_cflyl);
        mImageTuoZhanCflylAdLock.setVisibility(View.GONE);
        mImageTuoZhanCflylVipLock.setVisibility(View.GONE);
        flTuoZhanCflyl.setOnClickListener(mClickListener);

        //画布适配,为避免变形,自定义计算格式
        final FrameLayout flCanvas = superView.findViewById(R.id.fl_canvas);
        // INVISIBLE rather than GONE keeps the canvas measured, so getWidth and getHeight are real
        // inside the layout callback. It also hides the unscaled content until the scale is
        // applied.
        flCanvas.setVisibility(View.INVISIBLE);

        final FrameLayout flMoKuaiFitPadArea = superView.findViewById(R.id.fl_mokuai_content_fit_area);
        final LinearLayout llMoKuaiContent = superView.findViewById(R.id.ll_tuozhan_content_area);
        llMoKuaiContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call so the sizing and scaling run once,
                // not on every later layout pass.
                llMoKuaiContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int MoKuaiContentWidth = llMoKuaiContent.getWidth();
                final int MoKuaiContentHeight = llMoKuaiContent.getHeight();
                // The fit area gets exactly the content's measured size, so the scale below acts
                // on a box of known dimensions.
                LayoutParamsUtil.setFrameLayoutParams(flMoKuaiFitPadArea, MoKuaiContentWidth, MoKuaiContentHeight, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 14), 0, 0});

                //调整入口缩放比例
                int canvasWidth = flCanvas.getWidth();
                int canvasHeight = flCanvas.getHeight();
                // The longer canvas side is always paired with content width and the shorter with
                // content height, whatever the orientation.
                int bigLenth = Math.max(canvasWidth, canvasHeight);
                int smallLenth = Math.min(canvasWidth, canvasHeight);
                // Per axis, the ratio is (canvas length minus reserved space) / content length.
                // Example: canvas 1080x1920, content 900x1200, reserved 504 and 444 px gives
                // scaleX (1920-504)/900 = 1.57 and scaleY (1080-444)/1200 = 0.53.
                float scaleX = (bigLenth - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 168)) * 1f / MoKuaiContentWidth;
                float scaleY = (smallLenth - ScreenUtils.getFitScreenSizeDp2Px(mActivity, 148)) * 1f / MoKuaiContentHeight;
                // The smaller ratio is used on both axes so the entries keep their aspect and fit
                // both ways; in the example 0.53 is used.
                float scaleXY = Math.min(scaleY, scaleX);
                // The scale goes on the fit area, so only its drawing shrinks or grows around its
                // pivot while the layout size stays the same.
                flMoKuaiFitPadArea.setScaleX(scaleXY);
                flMoKuaiFitPadArea.setScaleY(scaleXY);
                // The canvas is revealed only after the scale is set.
                flCanvas.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 恢复解锁状态
     */
    private void resumeLockStatus(){
        //24dian
        LockPointBean lpTz24Dian = LockUtil.checkUnLockStatus("tz_essdks");
        // For each key: unlocked hides both badges; locked with locktype "2" shows the VIP badge;
        // any other locktype, including null, shows the ad badge.
        if(lpTz24Dian.isUnlock()){
            mImageTuoZhan24DianAdLock.setVisibility(View.GONE);
            mImageTuoZhan24DianVipLock.setVisibility(View.GONE);
        }else {
            if("2".equals(lpTz24Dian.getLocktype())){
                mImageTuoZhan24DianAdLock.setVisibility(View.GONE);
                mImageTuoZhan24DianVipLock.setVisibility(View.VISIBLE);
            }else {
                mImageTuoZhan24DianAdLock.setVisibility(View.VISIBLE);
                mImageTuoZhan24DianVipLock.setVisibility(View.GONE);
            }
        }

        //宠物连连乐
        LockPointBean lpTzCflyl = LockUtil.checkUnLockStatus("tz_cflyl");
        // The same three-way rule applies to the second tile's key.
        if(lpTzCflyl.isUnlock()){
            mImageTuoZhanCflylAdLock.setVisibility(View.GONE);
            mImageTuoZhanCflylVipLock.setVisibility(View.GONE);
        }else {
            if("2".equals(lpTzCflyl.getLocktype())){
                mImageTuoZhanCflylAdLock.setVisibility(View.GONE);
                mImageTuoZhanCflylVipLock.setVisibility(View.VISIBLE);
            }else {
                mImageTuoZhanCflylAdLock.setVisibility(View.VISIBLE);
                mImageTuoZhanCflylVipLock.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each click goes through CustClickListener, which may report a tap statistic before
     * forwarding here.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v){
        // When mAntiShake.check returns true, the click is dropped.
        if (mAntiShake.check(v)){
            return;
        }

        int id = v.getId();
        if(id == R.id.fl_tuozhan_24dian){
            // The lock state is read fresh at click time, not taken from the last redraw.
            LockPointBean lpTz24Dian = LockUtil.checkUnLockStatus("tz_essdks");
            // The launch is wrapped in a runnable so that both unlock paths below open the same
            // activity.
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent in24Dian = new Intent(mActivity, TuoZhan24DianActivity.class);
                    startActivity(in24Dian);
                }
            };

            // The activity's float frame is handed over as the container for the unlock scene. The
            // callback's payStatus then decides what happens.
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lpTz24Dian, new IUnlockSuccess() {
                @Override
                public void onSuccess(int payStatus) {
                    //此处需要根据返回的支付状态值判断
                    if(payStatus == 0 || payStatus == 1 || payStatus == 4){//直接解锁
                        // The key is stored as unlocked before resumeLockStatus so the redraw
                        // hides this tile's badges. Only then does the activity open.
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("tz_essdks", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    }else  if(payStatus == 2 || payStatus == 3 || payStatus == 5){//购买后再解锁
                        // For 2, 3 or 5 nothing happens now; the runnable waits on the activity
                        // and does the unlock when run. Any payStatus outside both sets does
                        // nothing.
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                //关闭解锁
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                // The float frame is hidden and emptied before the key is unlocked
                                // and the activity is opened.
                                mActivity.getmFrameFloat().removeAllViews();

                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("tz_essdks", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });

        }else if(id == R.id.fl_tuozhan_cflyl){
            // Same flow as the first tile, using key "tz_cflyl" and TuoZhanCflylActivity.
            LockPointBean lpTzCflyl = LockUtil.checkUnLockStatus("tz_cflyl");
            final Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent inCflyl = new Intent(mActivity, TuoZhanCflylActivity.class);
                    startActivity(inCflyl);
                }
            };

            //解锁
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lpTzCflyl, new IUnlockSuccess() {
                @Override
                public void onSuccess(int payStatus) {
                    //此处需要根据返回的支付状态值判断
                    if(payStatus == 0 || payStatus == 1 || payStatus == 4){//直接解锁
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("tz_cflyl", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    }else  if(payStatus == 2 || payStatus == 3 || payStatus == 5){//购买后再解锁
                        // Deferred path for 2, 3 or 5, identical to the first tile's apart from
                        // the key.
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                //关闭解锁
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();

                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("tz_cflyl", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });

        }

    }

}
