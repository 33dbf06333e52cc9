package com.lz.localgamecfkjb.utils;

import android.content.Context;

import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

/**
 * VIP features are open to a WeChat-logged VIP user only: VIP is bought and refreshed for a WeChat
 * account.
 */
public class UserAccountUtil {

    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}
