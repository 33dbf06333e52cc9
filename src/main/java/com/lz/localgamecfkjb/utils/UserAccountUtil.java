package com.lz.localgamecfkjb.utils;

import android.content.Context;

import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

/**
 * VIP features are open to a VIP user only.
 */
public class UserAccountUtil {

    public static boolean canUseVip(Context context) {
        return SharedPreferencesUtil.getInstance(context).getIsVip();
    }
}
