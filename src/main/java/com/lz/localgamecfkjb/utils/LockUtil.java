package com.lz.localgamecfkjb.utils;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.Config;
import com.lz.localgamecfkjb.bean.LockPointBean;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.interfac.IUnlockSuccess;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 场景解锁工具
 * A scene is locked when the config (IndexActivity.getUnLockBean, locked_points) names it, the
 * unlock was not stored (SharedPreferencesUtil.getUnLock) and the user has no VIP. Locktype "2"
 * opens only by buying VIP; any other locktype by a rewarded ad or by buying VIP.
 * Codes given to IUnlockSuccess: 0 not locked, 1 ad watched, 4 VIP user: unlocked now;
 * 2 VIP lock, 3 ad lock: the user chose to buy VIP, which starts here after the code.
 */
public class LockUtil {

    /**
     * Never null: a scene without config comes back unlocked.
     */
    public static LockPointBean checkUnLockStatus(String scene) {
        LockPointBean lockPointBean = new LockPointBean();
        lockPointBean.setScene(scene);
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        LockPointBean configBean = activity instanceof IndexActivity ? ((IndexActivity) activity).getUnLockBean(scene) : null;
        if (configBean == null) {
            lockPointBean.setUnlock(true);
            return lockPointBean;
        }
        lockPointBean.setScenename(configBean.getScenename());
        lockPointBean.setLocktype(configBean.getLocktype());
        lockPointBean.setUnlock(configBean.isUnlock()
                || SharedPreferencesUtil.getInstance(activity).getUnLock(scene)
                || UserAccountUtil.canUseVip(activity));
        return lockPointBean;
    }

    public static void unLockScene(Activity activity, FrameLayout floatParent, LockPointBean lockPointBean, IUnlockSuccess iUnlockSuccess) {
        if (lockPointBean == null || lockPointBean.isUnlock()) {
            iUnlockSuccess.onSuccess(0);
            return;
        }
        if (UserAccountUtil.canUseVip(activity)) {
            iUnlockSuccess.onSuccess(4);
            return;
        }
        if (Config.LockType.TYPE_VIP.equals(lockPointBean.getLocktype())) {
            FloatShowUtil.showVipUnLockFloat(activity, floatParent, new IOnBtnClick() {
                @Override
                public void onClick(Object... vs) {
                    buyVip(activity, iUnlockSuccess, 2);
                }
            });
            return;
        }
        FloatShowUtil.showUnLockFloat(activity, floatParent, new IOnBtnClick() {
            private boolean isShowAd;

            @Override
            public void onClick(Object... vs) {
                if ((Integer) vs[0] == 1) {
                    buyVip(activity, iUnlockSuccess, 3);
                    return;
                }
                if (isShowAd) return;
                isShowAd = true;
                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        isShowAd = false;
                        FloatShowUtil.HideFC(floatParent);
                        iUnlockSuccess.onSuccess(1);
                        if (adSuccessBean != null) {
                            GameActionUpLoadUtil.submitAdAction(activity, Config.AdScene.jiesuo, adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        isShowAd = false;
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        });
    }

    /**
     * The caller stores its action for after the purchase, then CzVipActivity opens (request code 1).
     */
    private static void buyVip(Activity activity, IUnlockSuccess iUnlockSuccess, int code) {
        iUnlockSuccess.onSuccess(code);
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(activity, clickBean);
    }
}
