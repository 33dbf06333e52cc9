package com.lz.lzadutis.utils;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library): there are no ad SDKs to
 * start, so both calls do nothing.
 */
public class AdAndOcpcInitUtil {

    public static void initIds(Application application, String adAppId, String secret, long newSettingTm, String appChannel, String appName) {
    }

    public static void initAdSdks(Context context) {
    }
}
