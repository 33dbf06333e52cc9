package com.lz.localgamecfkjb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lz.localgamecfkjb.TestServer;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.CzVipActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.bean.LockPointBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockUtilTest {
    private IndexActivity indexActivity;
    private Activity host;
    private FrameLayout floatParent;
    private SharedPreferencesUtil sp;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the ad report after a watched ad goes to loopback only
        System.setProperty("gameserver.url", System.getProperty("gameserver.url", "http://127.0.0.1:9"));
        TestServer.resetApp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        floatParent = new FrameLayout(host);
        sp = SharedPreferencesUtil.getInstance(host);
        sp.setUserid("1001");
        // locked_points as IndexActivity keeps them after appConfig.ashx answered
        indexActivity = Robolectric.buildActivity(IndexActivity.class).get();
        Field list = IndexActivity.class.getDeclaredField("mListLockBeans");
        list.setAccessible(true);
        list.set(indexActivity, new ArrayList<>(Arrays.asList(lock("cflx", "1"), lock("fjlx", "2"))));
        AppManager.getInstance().addActivity(indexActivity);
    }

    @After
    public void tearDown() {
        AppManager.getInstance().removeActivity(indexActivity);
    }

    private static LockPointBean lock(String scene, String locktype) {
        LockPointBean bean = new LockPointBean();
        bean.setScene(scene);
        bean.setLocktype(locktype);
        return bean;
    }

    private void unLock(String scene) {
        LockUtil.unLockScene(host, floatParent, LockUtil.checkUnLockStatus(scene), codes::add);
    }

    private void click(int id) {
        floatParent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCzVipStarted() {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void lockStatusFollowsConfigStoredUnlockAndVip() {
        assertTrue(LockUtil.checkUnLockStatus("kjlx").isUnlock());
        LockPointBean adLock = LockUtil.checkUnLockStatus("cflx");
        assertFalse(adLock.isUnlock());
        assertNotEquals("2", adLock.getLocktype());
        LockPointBean vipLock = LockUtil.checkUnLockStatus("fjlx");
        assertFalse(vipLock.isUnlock());
        assertEquals("2", vipLock.getLocktype());

        sp.setUnLock("cflx", true);
        assertTrue(LockUtil.checkUnLockStatus("cflx").isUnlock());
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        assertTrue(LockUtil.checkUnLockStatus("fjlx").isUnlock());
    }

    @Test
    public void anOpenSceneOrAVipUserIsLetInWithoutFloat() {
        unLock("kjlx");
        LockPointBean vipLock = LockUtil.checkUnLockStatus("fjlx");
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        LockUtil.unLockScene(host, floatParent, vipLock, codes::add);
        assertEquals(Arrays.asList(0, 4), codes);
        assertEquals(0, floatParent.getChildCount());
    }

    @Test
    public void aVipLockOpensOnlyThroughThePurchase() {
        unLock("fjlx");
        assertEquals(1, floatParent.getChildCount());
        assertTrue(codes.isEmpty());
        click(R.id.fl_czvip);
        assertEquals(Arrays.asList(2), codes);
        assertCzVipStarted();
    }

    @Test
    public void anAdLockOpensAfterAWatchedAdOrThroughThePurchase() {
        unLock("cflx");
        click(R.id.fl_unlock_ad);
        assertTrue(codes.isEmpty());
        assertEquals(1, floatParent.getChildCount());

        LzAdAndOcpcSharedPreferencesUtil.getInstance(host).setAdShowConfig("[{\"type\":\"jl\",\"plat\":\"plat_csj\"}]");
        click(R.id.fl_unlock_ad);
        assertEquals(Arrays.asList(1), codes);
        assertEquals(0, floatParent.getChildCount());

        codes.clear();
        unLock("cflx");
        click(R.id.fl_czvip);
        assertEquals(Arrays.asList(3), codes);
        assertCzVipStarted();
    }
}
