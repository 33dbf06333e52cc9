/*
 * Each public method first resolves the scene config with getTiliBean and the pool key with
 * getPoolKey. It then runs checkResetTili before reading or writing counters, so a finished period
 * is zeroed first. Spent uses, spent new-person uses and the period start are stored per pool. The
 * ad counts and the day of the last counted ad are stored per pool and user id. Callers check
 * hasTili before cutTili, and after a watched ad they call addAdTimes and clearTili.
 */
package com.lz.localgamecfkjb.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.bean.TiliBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import java.util.Calendar;

/**
 * 体力工具
 * Free uses per stamina key for a user without VIP (a VIP user is never stopped and not counted).
 * The scene config (IndexActivity.getParentScene / getCurrentScene; a scene with a parent_scene
 * shares the parent's pool) gives: tl_num_zs uses given once to a new user, used first and never
 * reset; tl_num uses per period of tl_reset_day days (1 when unset); max_ad_times ads per period
 * and day_max_ad_times ads per day (unset or 0: no limit); no_ad_days days after the first start
 * in which no ad is offered. Until the config arrives DEFAULT_TILI_CNT uses per day apply.
 */
public class TiLiUtil {
    /**
     * Also the fallback when tl_num is empty or not a number.
     */
    private static final int DEFAULT_TILI_CNT = 5;
    /**
     * Length of one day, used by getDayIndex to count local calendar days.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    //本周期看广告次数
    private static final String KEY_AD_TIMES = "tili_ad_times_";
    //当天看广告次数，及其日期
    private static final String KEY_DAY_AD_TIMES = "tili_day_ad_times_";
    /**
     * Holds the day index of the last counted ad, so getDayAdTimes can tell that a stored day
     * count is stale.
     */
    private static final String KEY_AD_DAY = "tili_ad_day_";

    /**
     * 体力不足浮层类型
     */
    public enum TiliFloatType {
        /**
         * 只能充值vip
         */
        VIP,
        /**
         * 看广告或充值vip
         */
        AD_VIP
    }

    public static boolean hasTili(Context context, String tiliScene) {
        if (UserAccountUtil.canUseVip(context)) return true;
        TiliBean bean = getTiliBean(tiliScene);
        String pool = getPoolKey(bean, tiliScene);
        checkResetTili(context, bean, pool);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // Example: tl_num_zs "3" with 3 spent leaves 0; tl_num "5" with 4 spent leaves 1, so one
        // use remains.
        int newPersonLeft = getNewPersonTiliCnt(bean) - sp.getSpendNewPersonTiLiCnt(pool);
        int left = getTiliCnt(bean) - sp.getSpendTiLiCnt(pool);
        return newPersonLeft > 0 || left > 0;
    }

    /**
     * 消耗一次体力，新人赠送的先用
     */
    public static void cutTili(Context context, String tiliScene) {
        if (UserAccountUtil.canUseVip(context)) return;
        TiliBean bean = getTiliBean(tiliScene);
        String pool = getPoolKey(bean, tiliScene);
        checkResetTili(context, bean, pool);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        int spendNewPerson = sp.getSpendNewPersonTiLiCnt(pool);
        // New-person uses are spent first. With tl_num_zs "2", the first two calls raise the
        // new-person counter, and every later call raises the period counter.
        if (spendNewPerson < getNewPersonTiliCnt(bean)) {
            sp.setSpendNewPersonTiLiCnt(pool, spendNewPerson + 1);
        } else {
            sp.setSpendTiLiCnt(pool, sp.getSpendTiLiCnt(pool) + 1);
        }
    }

    /**
     * 记录一次看完的激励广告
     */
    public static void addAdTimes(Context context, String tiliScene) {
        TiliBean bean = getTiliBean(tiliScene);
        String pool = getPoolKey(bean, tiliScene);
        checkResetTili(context, bean, pool);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        String userid = sp.getUserid();
        // The day count is read before the day index is rewritten; if the stored day is older than
        // today, the count restarts, so the first ad of a day stores 1.
        int dayAdTimes = getDayAdTimes(sp, pool);
        sp.putLong(KEY_AD_DAY + pool + userid, getDayIndex(System.currentTimeMillis()));
        sp.putInt(KEY_DAY_AD_TIMES + pool + userid, dayAdTimes + 1);
        sp.putInt(KEY_AD_TIMES + pool + userid, sp.getInt(KEY_AD_TIMES + pool + userid, 0) + 1);
    }

    /**
     * 看广告后恢复本周期体力(getDefaultTiliCnt次)；广告只在 checkFloatType 为 AD_VIP 时提供
     */
    public static void clearTili(Context context, String tiliScene) {
        TiliBean bean = getTiliBean(tiliScene);
        String pool = getPoolKey(bean, tiliScene);
        checkResetTili(context, bean, pool);
        // Zeroes only the period's spent uses; new-person uses, the ad counts and the period start
        // stay as they are.
        SharedPreferencesUtil.getInstance(context).setSpendTiLiCnt(pool, 0);
    }

    /**
     * 看一次广告恢复的体力数
     */
    public static int getDefaultTiliCnt(String tiliScene) {
        return getTiliCnt(getTiliBean(tiliScene));
    }

    /**
     * AD_VIP while another ad may be watched, else VIP
     */
    public static TiliFloatType checkFloatType(Context context, String tiliScene) {
        TiliBean bean = getTiliBean(tiliScene);
        String pool = getPoolKey(bean, tiliScene);
        checkResetTili(context, bean, pool);
        // An offer of ads also needs both the no-ad window to be over and an ad left in this
        // period and today.
        if (isInNoAdDays(context, bean) || getAdTimesLeft(context, bean, pool) <= 0) {
            return TiliFloatType.VIP;
        }
        return TiliFloatType.AD_VIP;
    }

    private static TiliBean getTiliBean(String tiliScene) {
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        // Without a running IndexActivity the bean is null, and every limit falls back to its
        // default.
        if (!(activity instanceof IndexActivity)) return null;
        TiliBean parent = ((IndexActivity) activity).getParentScene(tiliScene);
        return parent != null ? parent : ((IndexActivity) activity).getCurrentScene(tiliScene);
    }

    private static String getPoolKey(TiliBean bean, String tiliScene) {
        // With a parent config this is the parent's scene, so child scenes count against one
        // shared pool.
        return bean != null && !TextUtils.isEmpty(bean.getScene()) ? bean.getScene() : tiliScene;
    }

    private static int getTiliCnt(TiliBean bean) {
        return bean == null ? DEFAULT_TILI_CNT : parseInt(bean.getTl_num(), DEFAULT_TILI_CNT);
    }

    private static int getNewPersonTiliCnt(TiliBean bean) {
        return bean == null ? 0 : parseInt(bean.getTl_num_zs(), 0);
    }

    /**
     * 周期(tl_reset_day天)结束后清空消耗的体力与本周期广告次数
     */
    private static void checkResetTili(Context context, TiliBean bean, String pool) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        long now = System.currentTimeMillis();
        long spentTime = sp.getSpentTiliTime(pool);
        // The period is at least one day. Example: tl_reset_day "3", period started on day 100: on
        // day 102 nothing resets; on day 103, 103 - 100 = 3 >= 3, so it resets.
        int resetDay = Math.max(1, bean == null ? 1 : parseInt(bean.getTl_reset_day(), 1));
        // A stored time of 0, i.e. no period yet, also starts one. The start is rewritten only on
        // reset, so a period counts from its first use and not from the latest.
        if (spentTime == 0 || getDayIndex(now) - getDayIndex(spentTime) >= resetDay) {
            sp.setSpendTiLiCnt(pool, 0);
            // The period's ad count is stored under the user id that is current now.
            sp.putInt(KEY_AD_TIMES + pool + sp.getUserid(), 0);
            sp.setSpentTiliTime(pool, now);
        }
    }

    private static int getDayAdTimes(SharedPreferencesUtil sp, String pool) {
        String userid = sp.getUserid();
        // A count stored on an earlier day reads as 0 without being erased; addAdTimes then
        // overwrites it.
        if (sp.getLong(KEY_AD_DAY + pool + userid, 0) != getDayIndex(System.currentTimeMillis())) {
            return 0;
        }
        return sp.getInt(KEY_DAY_AD_TIMES + pool + userid, 0);
    }

    /**
     * 剩余可看广告次数(无上限时为Integer.MAX_VALUE)
     */
    private static int getAdTimesLeft(Context context, TiliBean bean, String pool) {
        if (bean == null) return Integer.MAX_VALUE;
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        int left = Integer.MAX_VALUE;
        int dayMaxAdTimes = parseInt(bean.getDay_max_ad_times(), 0);
        if (dayMaxAdTimes > 0) {
            // Example: day_max_ad_times "3" with 1 ad today gives 2; max_ad_times "5" with 4 this
            // period gives min(2, 1) = 1. The result can drop below 0, and checkFloatType treats
            // any value <= 0 as none left.
            left = dayMaxAdTimes - getDayAdTimes(sp, pool);
        }
        int maxAdTimes = parseInt(bean.getMax_ad_times(), 0);
        if (maxAdTimes > 0) {
            left = Math.min(left, maxAdTimes - sp.getInt(KEY_AD_TIMES + pool + sp.getUserid(), 0));
        }
        return left;
    }

    private static boolean isInNoAdDays(Context context, TiliBean bean) {
        int noAdDays = bean == null ? 0 : parseInt(bean.getNo_ad_days(), 0);
        if (noAdDays <= 0) return false;
        long firstInTime = parseLong(SharedPreferencesUtil.getInstance(context).getFirstInTime());
        // If no first start is stored or it is not a number, the no-ad window never applies.
        if (firstInTime <= 0) return false;
        // Example: no_ad_days "2", first start on day 50: days 50 and 51 give 0 and 1, both < 2,
        // so no ads; day 52 gives 2 and ads are offered.
        return getDayIndex(System.currentTimeMillis()) - getDayIndex(firstInTime) < noAdDays;
    }

    /**
     * 本地日期序号，同一天的时间得到同一个值
     */
    private static long getDayIndex(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Adding the zone and daylight-saving offsets moves the day boundary to local midnight. At
        // UTC+8, for instance, the index changes at 16:00 UTC.
        return (time + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DAY_MS;
    }

    private static int parseInt(String value, int def) {
        try {
            // The value is trimmed first, and an empty or unparsable value yields def instead of
            // an exception.
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
