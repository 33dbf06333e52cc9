package com.lz.localgamecfkjb.utils.LitteGameUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.RuntimeEnvironment;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SoundPoolUtil util = SoundPoolUtil.getInstance();

    @After
    public void tearDown() {
        util.release();
        SharedPreferencesUtil.getInstance(context).setSwitchYinxiao(true);
    }

    @Test
    public void effectsPlayOnceLoadedUnlessSwitchedOffRhymesByName() {
        util.playRight(context);
        SoundPool pool = ReflectionHelpers.getField(util, "mSoundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.answer_right));
        shadowOf(pool).notifyResourceLoaded(R.raw.answer_right, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.answer_right));

        int kj37 = context.getResources().getIdentifier("kj_3_7", "raw", context.getPackageName());
        SharedPreferencesUtil.getInstance(context).setSwitchYinxiao(false);
        util.playError(context);
        util.palyKouJueVoice(context, "kj_3_7");
        shadowOf(pool).notifyResourceLoaded(kj37, true);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.answer_error));
        assertTrue(shadowOf(pool).wasResourcePlayed(kj37));
    }
}
