package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library). It shows no ad: each
 * play request is answered exactly once, posted on the main thread, with success when the stored
 * ad config has an entry naming a platform for that ad type, and with failure otherwise.
 */
public class AdPlayUtil {
    private static final int ERROR_NO_AD_CONFIG = 1;// not -1: the app tells the user
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean bean);

        void playFailed(AdErrorBean bean);

        void playShow(AdShowBean bean);
    }

    /** Holds no state of its own, so a fresh instance per call does. */
    public static AdPlayUtil getInstance(Context context) {
        return new AdPlayUtil(context.getApplicationContext());
    }

    private AdPlayUtil(Context context) {
        mContext = context;
    }

    /** Splash ad. */
    public void playKpAd(Activity activity, FrameLayout container, int width, int height, AdPlayStatus status) {
        play("kp", status);
    }

    /** Rewarded video ad. */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        play("jl", status);
    }

    private void play(String type, final AdPlayStatus status) {
        final AdSuccessBean bean = findAd(type);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    status.playSuccess(bean);
                } else {
                    status.playFailed(new AdErrorBean(ERROR_NO_AD_CONFIG));
                }
            }
        });
    }

    /** The first stored entry of this ad type that names a platform, with its code id; else null. */
    private AdSuccessBean findAd(String type) {
        LzAdAndOcpcSharedPreferencesUtil prefs = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext);
        try {
            String config = prefs.getAdShowConfig();
            JSONArray entries = new JSONArray(TextUtils.isEmpty(config) ? "[]" : config);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry == null || !type.equals(entry.optString("type"))) continue;
                String plat = entry.optString("plat");
                if (TextUtils.isEmpty(plat)) continue;
                // "plat_csj" + "jl" -> csj_aw_codeid (reward ads are "aw" in the ids)
                String key = plat.replace("plat_", "") + "_" + ("jl".equals(type) ? "aw" : type) + "_codeid";
                String codeid = "";
                String ids = prefs.getAdShowIds();
                if (ids.startsWith("{")) {
                    codeid = new JSONObject(ids).optString(key);
                }
                return new AdSuccessBean(type, codeid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
