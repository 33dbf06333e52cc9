package com.lz.localgamecfkjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamecfkjb.activity.CzVipActivity;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.GameServer;

/**
 * Drives the app as a user does: the launcher start up to the five tabs (after TestServer.start),
 * taps, answers, and the screens those taps start.
 */
public final class TestApp {

    /** Launches IndexActivity from the launcher intent and waits for sign-in and the five tabs. */
    public static IndexActivity startToTabs() {
        return launch().get();
    }

    /** The application whose process lifecycle provider is set up; a process creates it once, whatever its launches. */
    private static Application providerOf;

    /** startToTabs, keeping the controller for lifecycle steps and new intents. */
    public static ActivityController<IndexActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        if (providerOf != app) {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            providerOf = app;
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, launch).setup();
        IndexActivity activity = controller.get();
        TestServer.waitFor(() -> tabs(activity) != null && tabs(activity).getAdapter().getCount() == 5);
        return controller;
    }

    /** The tab pager once the tabs are built, else null. */
    public static ViewPager tabs(Activity activity) {
        return find(activity.getWindow().getDecorView(), ViewPager.class);
    }

    /** Taps the view with this id (after the anti-shake window of an earlier tap) and runs the looper. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        idle(600);
        view.performClick();
        idle(0);
    }

    /** Builds and shows the screen that `from` started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Builds the VIP page the caller started (request 1) and waits for its wares. */
    public static CzVipActivity openVip(Activity caller) {
        assertEquals(1, shadowOf(caller).getNextStartedActivityForResult().requestCode);
        CzVipActivity vip = follow(caller, CzVipActivity.class);
        TestServer.waitFor(() -> ((TextView) vip.findViewById(R.id.tv_ware_name1)).length() > 0);
        return vip;
    }

    /** Leaves the VIP page with its back button and hands the page's own result to the caller. */
    public static void leaveVip(Activity caller, CzVipActivity vip) {
        tap(vip, R.id.iv_back);
        shadowOf(caller).receiveResult(vip.getIntent(), shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        idle(0);
    }

    /** The VIP page the caller opened is left unpaid. */
    public static void refuseVip(Activity caller) {
        leaveVip(caller, openVip(caller));
    }

    /**
     * On the VIP page the caller opened, a user without WeChat login logs in from the buy button's
     * login float, and the server holds VIP for the account (bought outside the app:
     * TestServer.setPaidVip; a user already logged in needs it before the page opens). The page
     * reads it before it is left.
     */
    public static void vipFromServer(Activity caller, GameServer server) {
        CzVipActivity vip = openVip(caller);
        if (!SharedPreferencesUtil.getInstance(vip).getIsWxLogin()) {
            TestServer.setPaidVip(server, SharedPreferencesUtil.getInstance(vip).getUserid(), true);
            wxLoginFromBuy(vip);
        }
        TestServer.waitFor(() -> vip.findViewById(R.id.ll_vip_info).getVisibility() == View.VISIBLE);
        leaveVip(caller, vip);
    }

    /** On the VIP page, a user without WeChat login buys: the login float comes, its agreement is ticked and WeChat logs in. */
    public static void wxLoginFromBuy(CzVipActivity vip) {
        tap(vip, R.id.tv_buy1);
        vip.findViewById(R.id.fl_float).findViewById(R.id.cb_xieyi).performClick();
        tap(vip, R.id.btn_login_sm);
        shadowOf(vip).getNextStartedActivity();// the QR login page, which the WeChat answer below makes needless
        wxLogin();
    }

    /** WeChat answers the login request that the app sent with an authorised code; waits until the app has handled it. */
    public static void wxLogin() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        resp.state = "wechat_sdk_login";
        entry.onResp(resp);
        TestServer.waitFor(entry::isFinishing);
    }

    /**
     * Picks a right or a wrong option in the product answer view on screen (CflxView, KjlxView,
     * JinJieOneMulTwoView, or FjlxView's two factors), then waits out the 1200 ms step; returns the
     * last option tapped.
     */
    public static int answer(Activity a, boolean right) {
        View view = null;
        for (int id : new int[]{R.id.view_cflx, R.id.view_fjlx, R.id.view_kjlx, R.id.view_jinejie_one_mul_two}) {
            View v = a.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) view = v;
        }
        assertNotNull(view);
        TextView slots = view.findViewById(R.id.tv_question_result);
        int target = slots != null ? Integer.parseInt(slots.getText().toString())
                : Integer.parseInt(text(view, R.id.tv_question_num1)) * Integer.parseInt(text(view, R.id.tv_question_num2));
        // after a wrong pair FjlxView keeps a slot that still fits: only the other one is filled again
        String kept = slots == null ? "" : text(view, R.id.tv_question_num1) + text(view, R.id.tv_question_num2);
        int[] options = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};
        int[] opt = new int[4];
        for (int i = 0; i < 4; i++) {
            opt[i] = Integer.parseInt(text(view, options[i]));
        }
        for (int i = 0; i < 4; i++) {
            if (slots == null || !kept.isEmpty()) {
                if (((slots == null ? 1 : Integer.parseInt(kept)) * opt[i] == target) == right) {
                    view.findViewById(options[i]).performClick();
                    idle(1300);
                    return opt[i];
                }
            }
            for (int j = 0; j < 4 && slots != null && kept.isEmpty(); j++) {
                if ((opt[i] * opt[j] == target) == right) {
                    view.findViewById(options[i]).performClick();
                    view.findViewById(options[j]).performClick();
                    idle(1300);
                    return opt[j];
                }
            }
        }
        throw new AssertionError("no such option");
    }

    /** The text of the TextView with this id in an Activity or a View. */
    public static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
