package com.lz.localgamecfkjb.utils;

import android.content.Context;

import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

/**
 * VIP features are open to a VIP user, or to an internal test account until its expiry (ms).
 */
public class UserAccountUtil {

    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsVip() || (sp.getIsDebugAccount() && sp.getDebugAccountExpire() > System.currentTimeMillis());
    }
}
