package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library): keeps the ad config the
 * app hands over in SharedPreferences and returns it ("" when nothing is stored).
 */
public class LzAdAndOcpcSharedPreferencesUtil {
    private static final String SHAREDPREFERENCE_NAME = "sp_lz_ad_ocpc";
    private SharedPreferences mSharedPreferences;

    /** A light wrapper over the context's preferences, so it never outlives its application. */
    public static LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        return new LzAdAndOcpcSharedPreferencesUtil(context);
    }

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public String getAdShowJlConfigRelease() {
        return get("AdShowJlConfigRelease");
    }

    public void setAdShowJlConfigRelease(String value) {
        put("AdShowJlConfigRelease", value);
    }

    public String getAdShowKpConfigRelease() {
        return get("AdShowKpConfigRelease");
    }

    public void setAdShowKpConfigRelease(String value) {
        put("AdShowKpConfigRelease", value);
    }

    public String getAdShowQpConfigRelease() {
        return get("AdShowQpConfigRelease");
    }

    public void setAdShowQpConfigRelease(String value) {
        put("AdShowQpConfigRelease", value);
    }

    public String getAdShowCpConfigRelease() {
        return get("AdShowCpConfigRelease");
    }

    public void setAdShowCpConfigRelease(String value) {
        put("AdShowCpConfigRelease", value);
    }

    /** JSON list of AdPlayDetailBean. */
    public String getAdShowConfig() {
        return get("AdShowConfig");
    }

    public void setAdShowConfig(String value) {
        put("AdShowConfig", value);
    }

    /** JSON of Adids. */
    public String getAdShowIds() {
        return get("AdShowIds");
    }

    public void setAdShowIds(String value) {
        put("AdShowIds", value);
    }

    public void setCsjXxlId(String value) {
        put("CsjXxlId", value);
    }
}
