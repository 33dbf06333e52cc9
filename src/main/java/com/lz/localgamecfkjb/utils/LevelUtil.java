/*
 * Keeps a per-game level that starts over each calendar day. The day is stored as a "yyyy-MM-dd"
 * string next to the level. getLevel zeroes the level once that string differs from today, and
 * setLevel stamps today. canAddLevelCnt separately rejects a time value equal to the one last
 * accepted.
 */
package com.lz.localgamecfkjb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LevelUtil {

    public static int getLevel(Context context, String gameKey) {
        String lastStartLxTime = "startLxTimeKey_" + gameKey;
        int level = SharedPreferencesUtil.getInstance(context).getGameLevel(gameKey);

        String last_day = SharedPreferencesUtil.getInstance(context).getString(lastStartLxTime, "");
        // The day comes from the device's default time zone, so the reset happens at local
        // midnight.
        String now_day = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        // If no day has been stored yet, there is no reset and the stored level is returned
        // unchanged.
        if (!TextUtils.isEmpty(last_day)) {
            if (!now_day.equals(last_day)) {
                SharedPreferencesUtil.getInstance(context).putString(lastStartLxTime, now_day);
                SharedPreferencesUtil.getInstance(context).setGameLevel(gameKey, 0);
                // Moving to a new day also clears the stored start time for this game.
                SharedPreferencesUtil.getInstance(context).setStartLevelTm(gameKey, "");
                level = 0;
            }
        }
        return level;
    }


    public static void setLevel(Context context, String gameKey, int level) {
        String lastStartLxTime = "startLxTimeKey_" + gameKey;
        String now_day = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        // Stamping today here stops a getLevel call later the same day from resetting this level.
        SharedPreferencesUtil.getInstance(context).putString(lastStartLxTime, now_day);
        SharedPreferencesUtil.getInstance(context).setGameLevel(gameKey, level);
    }


    public static boolean canAddLevelCnt(Context context, String gameKey, String lxTm){
        if (TextUtils.isEmpty(gameKey)){
            return false;
        }
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(lxTm)) {
            return false;
        }

        String lastAnswerTimeKey = "last_answer_tm_" + gameKey;
        String lastAnswerTime = SharedPreferencesUtil.getInstance(context).getString(lastAnswerTimeKey, "");
        // Only the most recent value is remembered, so A, B, A returns true three times and only a
        // repeat in a row is rejected. The new value is saved only when true is returned.
        if (lxTm.equals(lastAnswerTime)) {
            return false;
        }
        SharedPreferencesUtil.getInstance(context).putString(lastAnswerTimeKey, lxTm);
        return true;
    }

}
