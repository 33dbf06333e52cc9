package com.lz.localgamecfkjb.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

/**
 * Game sound effects and the recorded rhymes (raw kj_A_B). Effects follow the 音效 switch
 * (SharedPreferencesUtil.getSwitchYinxiao); rhymes are gated by their callers. A sound is loaded
 * on first use and plays once loaded. release() frees everything; the next play loads again.
 */
public class SoundPoolUtil {
    private static SoundPoolUtil mInstance;
    private SoundPool mSoundPool;
    private SparseIntArray mSoundIds = new SparseIntArray();// raw id -> sound id
    private SparseBooleanArray mLoaded = new SparseBooleanArray();// sound id -> loaded
    private SparseBooleanArray mPending = new SparseBooleanArray();// sound id -> play when loaded
    private int mKouJueStreamId;

    public static synchronized SoundPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil();
        }
        return mInstance;
    }

    public void playRight(Context context) {
        palyVoice(context, R.raw.answer_right);
    }

    public void playError(Context context) {
        palyVoice(context, R.raw.answer_error);
    }

    public void playFillChar(Context context) {
        palyVoice(context, R.raw.select_fill);
    }

    public void playSelGrid(Context context) {
        palyVoice(context, R.raw.select_fill);
    }

    public void palyVoice(Context context, int rawResId) {
        if (SharedPreferencesUtil.getInstance(context).getSwitchYinxiao()) {
            play(context, rawResId);
        }
    }

    // The rhyme named voiceName (e.g. "kj_3_7"); a new rhyme stops the one still playing.
    public void palyKouJueVoice(Context context, String voiceName) {
        int resId = context.getResources().getIdentifier(voiceName, "raw", context.getPackageName());
        if (resId == 0) {
            return;
        }
        if (mSoundPool != null && mKouJueStreamId != 0) {
            mSoundPool.stop(mKouJueStreamId);
        }
        mKouJueStreamId = play(context, resId);
    }

    // Returns the stream id, or 0 when the sound is still loading (it then plays once loaded).
    private int play(Context context, int resId) {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mLoaded.put(sampleId, status == 0);
                    if (status == 0 && mPending.get(sampleId)) {
                        soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                    mPending.delete(sampleId);
                }
            });
        }
        int soundId = mSoundIds.get(resId);
        if (soundId == 0) {
            soundId = mSoundPool.load(context.getApplicationContext(), resId, 1);
            mSoundIds.put(resId, soundId);
        }
        if (mLoaded.get(soundId)) {
            return mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
        mPending.put(soundId, true);
        return 0;
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundIds.clear();
        mLoaded.clear();
        mPending.clear();
        mKouJueStreamId = 0;
    }
}
