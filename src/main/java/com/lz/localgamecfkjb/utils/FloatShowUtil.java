/*
 * Builds and removes full-screen overlays inside a ViewGroup that the caller supplies. Each show
 * method inflates one layout, adds it as the parent's only child, makes the parent visible and
 * wires up the layout's buttons. The shared state is whether the parent is empty. Every show
 * method returns early if the parent already has a child, so each parent shows at most one
 * overlay. The iv_close handlers hide the parent and remove its views, which lets the next show
 * call succeed. Button taps go back to the caller through an IOnBtnClick callback, often with an
 * int code for the button, or go through ClickUtil with a ClickBean. The stamina-related overlays
 * ask TiLiUtil which layout and which buttons to show.
 */
package com.lz.localgamecfkjb.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.IndexActivity;
import com.lz.localgamecfkjb.activity.WxQrLoginActivity;
import com.lz.localgamecfkjb.adapter.BsCsFinishItemAdapter;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.view.CheckBoxView;
import com.lz.localgamecfkjb.view.CircleProgressbar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static methods only and has no fields. All state lives in the parent ViewGroup passed to
 * each call and in the listeners attached to the inflated views.
 */
public class FloatShowUtil {

    /**
     * 基础功能 显示浮层
     */
    public static void ShowFC(ViewGroup parent, View childView) {
        // The caller passes in a view it has already built. Because of the child-count check, a
        // second call while anything is shown does nothing, and the new view is dropped instead of
        // stacked.
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;
        parent.setVisibility(View.VISIBLE);
        parent.addView(childView);
    }

    /**
     * 基础功能 隐藏浮层
     */
    public static void HideFC(ViewGroup parent) {
        // Works the reverse way to ShowFC. An empty parent counts as already hidden and is left
        // alone, including its visibility. Removing all children is what makes the parent usable
        // again, because every show method refuses a parent that still has a child.
        if (parent == null) return;
        if (parent.getChildCount() == 0) return;
        parent.setVisibility(View.GONE);
        parent.removeAllViews();
    }

    /**
     * 微信授权登录浮层
     */
    public static void showWxLoginFloat(Context context, ViewGroup parent, IOnWxLoginOrBind iOnWxLoginOrBind) {
        // Both login buttons are gated on the agreement checkbox. Before leaving this overlay,
        // both hand the callback to the running IndexActivity so the login result can be delivered
        // there.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        View childView = View.inflate(context, R.layout.view_float_wx_login, null);
        parent.addView(childView);

        CheckBoxView mImageCheckBox = childView.findViewById(R.id.cb_xieyi);
        // The box is cleared on every inflation, so the user has to tick it again each time this
        // overlay is opened.
        mImageCheckBox.setChecked(false); //初始不选中

        TextView tv_yonghuxieyi = childView.findViewById(R.id.tv_yonghuxieyi);
        // Opens a bundled asset page through ClickUtil. The config is a JSON object whose single
        // url key names the page. If put throws JSONException, the error is only logged and
        // nothing opens.
        tv_yonghuxieyi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tv_huiyuanxieyi = childView.findViewById(R.id.tv_huiyuanxieyi);
        // Uses the same ClickUtil route and config shape as the link above, but points at a remote
        // page.
        tv_huiyuanxieyi.setOnClickListener((new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "https://app.example//miniapp/com/page/vip_fwxy.aspx?fit_ratio=30&text_color=c4edfe");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        //微信登录
        View btn_login_wx = childView.findViewById(R.id.btn_login_wx);
        btn_login_wx.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // The checkbox gate runs first, so with the box unticked the user sees a toast and
                // nothing else happens.
                if (!mImageCheckBox.isChecked()) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }

                // Looks up the WeChat client by package name before any SDK work starts.
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // Stores the callback on the IndexActivity instance tracked by AppManager before
                // the request is sent. If AppManager tracks no such activity, nothing is
                // registered to receive the result.
                Activity topActy = AppManager.getInstance().getActivity(IndexActivity.class);
                if (topActy != null) {
                    ((IndexActivity) topActy).setiOnWxLoginOrBind(iOnWxLoginOrBind);
                }

                // A new API object is created and registered with the app id on every tap.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                // A second install check, this time through the SDK. Either check failing shows
                // the same toast and stops the tap.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // Sends an auth request with a fixed scope and a fixed state string. The answer
                // arrives later, outside this method, so the overlay stays open after sending.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });

        //扫码登录
        View btn_login_sm = childView.findViewById(R.id.btn_login_sm);
        btn_login_sm.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Uses the same checkbox gate as the WeChat button but skips the client check,
                // because this path opens WxQrLoginActivity instead of calling the SDK.
                if (!mImageCheckBox.isChecked()) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }

                Activity topActy = AppManager.getInstance().getActivity(IndexActivity.class);
                if (topActy != null) {
                    ((IndexActivity) topActy).setiOnWxLoginOrBind(iOnWxLoginOrBind);
                }

                // The callback was already handed to IndexActivity above, so the QR screen's
                // result can reach it there.
                Intent intent = new Intent(context, WxQrLoginActivity.class);
                context.startActivity(intent);
            }
        });

        //关闭按钮
        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Emptying the parent here is what lets any later show call on the same parent go
                // ahead.
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        //点击根布局关闭
        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // A backdrop tap reuses the close button's handler, so both paths always behave
                // the same.
                iv_close.performClick();
            }
        });
    }

    /**
     * 显示分享浮层
     */
    public static void showShareFloat(Context context, ViewGroup parent, String url) {
        // The url must be non-empty or nothing is shown. It is read only when the copy button is
        // tapped.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;
        if (TextUtils.isEmpty(url)) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_share_float, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // As in the login overlay, a tap on the backdrop goes through iv_close.
        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
            }
        });

        // This is the "copied" notice that the copy handler fades in and then hides.
        LinearLayout ll_success_des = childView.findViewById(R.id.ll_success_des);

        FrameLayout fl_copy = childView.findViewById(R.id.fl_copy);
        fl_copy.setOnClickListener(new CustClickListener() {
            // One main-thread Handler per copy listener, reused on every tap to schedule hiding
            // the notice.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (null != clipboard) {
                        // The url is URL-decoded before it is copied, so %20 or + in it becomes a
                        // space in the clipboard text. The ClipData label is null.
                        ClipData clipData = ClipData.newPlainText(null, URLDecoder.decode(url));
                        clipboard.setPrimaryClip(clipData);
                        if (clipboard.hasPrimaryClip()) {
                            clipboard.getPrimaryClip().getItemAt(0).getText();
                        }
                    }

                    // Cancelling pending messages first makes repeated taps restart the timer. A
                    // tap at 0 s and another at 2 s hide the notice at 4.5 s instead of 2.5 s.
                    if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                    }

                    // Clears any running animation so the fade-in starts over on each tap.
                    ll_success_des.clearAnimation();
                    ll_success_des.setVisibility(View.VISIBLE);
                    Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    // Overrides the loaded animation's duration to 50 ms.
                    inAnim.setDuration(50);
                    ll_success_des.startAnimation(inAnim);
                    // After 2500 ms the notice becomes INVISIBLE rather than GONE, so it keeps its
                    // space in the layout.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != ll_success_des)
                                ll_success_des.setVisibility(View.INVISIBLE);
                        }
                    }, 2500);
                } catch (Exception e) {
                    // Any failure while copying or animating is only logged, and the overlay stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付确认浮层
     */
    public static void showConfirmPayFloat(Context context, ViewGroup parent, String money, String des, IOnBtnClick iOnBtnClick) {
        // Both money and des must be non-empty or nothing is shown. They go into the text views
        // exactly as given, with no formatting.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;
        if (TextUtils.isEmpty(money)) return;
        if (TextUtils.isEmpty(des)) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_confirm_pay_float, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iv_close.performClick();
            }
        });

        // The amount string is shown unchanged, so the caller supplies any currency sign or
        // decimals.
        TextView tv_money = childView.findViewById(R.id.tv_money);
        tv_money.setText(money);

        TextView tv_des = childView.findViewById(R.id.tv_des);
        tv_des.setText(des);

        TextView tv_confirm = childView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // The overlay closes before the callback runs. The callback therefore sees an
                // empty parent and can show another overlay on it without hitting the child-count
                // guard.
                iv_close.performClick();
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick();
            }
        });
    }

    /**
     * 解锁浮层 看广告或充值vip解锁
     */
    public static void showUnLockFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        // The two choice buttons report 0 for the ad option and 1 for the VIP option and leave the
        // overlay up. Taking it down is left to the caller, for example through HideFC.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_jiesuo, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // Here the backdrop closes the overlay directly instead of going through iv_close, with
        // the same result.
        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // Code 0 is sent on every tap, so repeated taps reach the callback repeatedly while the
        // overlay is still shown.
        FrameLayout fl_unlock_ad = childView.findViewById(R.id.fl_unlock_ad);
        fl_unlock_ad.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(0);
            }
        });

        FrameLayout fl_czvip = childView.findViewById(R.id.fl_czvip);
        fl_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(1);
            }
        });
    }

    /**
     * Shares its layout with the other VIP overlays. This variant uses the no-argument callback,
     * and a backdrop tap goes through iv_close.
     */
    public static void showVipUnLockFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_open_vip_intro, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        View fl_czvip = childView.findViewById(R.id.fl_czvip);
        fl_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick();
            }
        });

        View fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                iv_close.performClick();
            }
        });

        //切换标题与描述文案
        TextView tv_title = childView.findViewById(R.id.tv_title);
        LinearLayout ll_title = childView.findViewById(R.id.ll_title);
        TextView tv_des = childView.findViewById(R.id.tv_des);
        LinearLayout ll_des = childView.findViewById(R.id.ll_des);

        // Shows ll_title and tv_des and hides tv_title and ll_des, the reverse of the other
        // methods that use this layout. All four visibilities are set because each call inflates a
        // fresh copy with the layout's default visibilities.
        tv_title.setVisibility(View.GONE);
        ll_title.setVisibility(View.VISIBLE);
        tv_des.setVisibility(View.VISIBLE);
        ll_des.setVisibility(View.GONE);
    }


    /**
     * 体力值不足时
     */
    public static void showNoTiliFloat(Context context, ViewGroup parent, String tiliRuleKey, boolean forbidden, boolean isOutAndInnerTest, int doneCount, IOnBtnClick iOnBtnClick) {
        // Entry point when stamina runs out. TiLiUtil's float type for tiliRuleKey picks the VIP
        // layout; otherwise isOutAndInnerTest picks between the two ad layouts. The same guards
        // are repeated inside each private target method.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        // The VIP type wins regardless of isOutAndInnerTest. doneCount is passed only to the
        // inner-mode layout, and forbidden only to the VIP and inner-mode layouts.
        if (TiLiUtil.checkFloatType(context, tiliRuleKey)== TiLiUtil.TiliFloatType.VIP){
            showNoTiliFloatVip(context, parent, forbidden, iOnBtnClick);
        }else{
            if (isOutAndInnerTest){
                showNoTiliFloatAdOutMode(context, parent, tiliRuleKey, iOnBtnClick);
            }else{
                showNoTiliFloatAdInnerMode(context, parent, tiliRuleKey, forbidden, doneCount, iOnBtnClick);
            }
        }

    }

    /**
     * Ad variant. Codes 0 (ad) and 1 (VIP) go to the callback without closing the overlay, and a
     * backdrop tap closes it.
     */
    private static void showNoTiliFloatAdOutMode(Context context, ViewGroup parent, String tiliRuleKey, IOnBtnClick iOnBtnClick) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_no_tili_out_mode, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // The same codes 0 and 1 are used by the unlock overlay, so one callback can handle both
        // overlays.
        FrameLayout fl_more_chance_ad = childView.findViewById(R.id.fl_more_chance_ad);
        fl_more_chance_ad.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(0);
            }
        });

        FrameLayout fl_ad_czvip = childView.findViewById(R.id.fl_ad_czvip);
        fl_ad_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(1);
            }
        });

        // The layout's default visibility of this text is overridden to VISIBLE before it is
        // filled in.
        TextView tv_ad_des = childView.findViewById(R.id.tv_ad_des);
        tv_ad_des.setVisibility(View.VISIBLE);
        // The count is TiLiUtil's default for the rule key. It is wrapped in an HTML font tag, so
        // Html.fromHtml draws the number and its suffix in the accent colour.
        int adAddTiliCnt = TiLiUtil.getDefaultTiliCnt(tiliRuleKey);
        tv_ad_des.setText(Html.fromHtml("看视频解锁" + "<font color=#fe8f4d>" + adAddTiliCnt + "题</font>"));
    }

    /**
     * 体力值不足浮层（内部模式）
     *
     * @param forbidden         关闭时是否结束当前页面
     */
    private static void showNoTiliFloatAdInnerMode(Context context, ViewGroup parent, String tiliRuleKey, boolean forbidden, int doneCount, IOnBtnClick iOnBtnClick) {
        // No backdrop listener is set in this variant, so only iv_close dismisses it.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_no_tili_inner_mode, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();

                // With forbidden set, closing also finishes the host, but only when context is an
                // Activity. With any other Context the overlay just closes.
                if (forbidden) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });

        // The ad and VIP buttons report 0 and 1 as in the ad variant and leave the overlay open.
        FrameLayout fl_more_chance_ad = childView.findViewById(R.id.fl_more_chance_ad);
        fl_more_chance_ad.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(0);
            }
        });

        FrameLayout fl_ad_czvip = childView.findViewById(R.id.fl_ad_czvip);
        fl_ad_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(1);
            }
        });

        TextView tv_ad_des1 = childView.findViewById(R.id.tv_ad_des1);
        // doneCount is shown as given. For example, 5 renders the first line with 5 highlighted in
        // the accent colour.
        tv_ad_des1.setText(Html.fromHtml("恭喜完成" + "<font color=#fe8f4d>" + doneCount + "题练习</font>"));
        TextView tv_ad_des2 = childView.findViewById(R.id.tv_ad_des2);
        int adAddTiliCnt = TiLiUtil.getDefaultTiliCnt(tiliRuleKey);

        tv_ad_des2.setText(Html.fromHtml("看视频可再解锁" + "<font color=#fe8f4d>" + adAddTiliCnt + "题</font>"));
    }

    /**
     * VIP-only stamina overlay. It reports code 2 for the VIP button rather than the 1 used by the
     * ad variants, so one callback shared across variants can tell them apart. No backdrop
     * listener is set.
     */
    private static void showNoTiliFloatVip(Context context, ViewGroup parent, boolean forbidden, IOnBtnClick iOnBtnClick) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_open_vip_intro, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();

                if (forbidden) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });

        // Unlike showVipUnLockFloat, this VIP button passes a code.
        FrameLayout fl_czvip = childView.findViewById(R.id.fl_czvip);
        fl_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(2);
            }
        });

        //切换标题与描述文案
        TextView tv_title = childView.findViewById(R.id.tv_title);
        LinearLayout ll_title = childView.findViewById(R.id.ll_title);
        TextView tv_des = childView.findViewById(R.id.tv_des);
        LinearLayout ll_des = childView.findViewById(R.id.ll_des);

        // Shows tv_title with fixed text together with ll_des, the opposite pairing to
        // showVipUnLockFloat.
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("今日练习次数已用完");
        ll_title.setVisibility(View.GONE);
        tv_des.setVisibility(View.GONE);
        ll_des.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout and wiring as showNoTiShiTiliFloatVip. Only the title text differs, and it uses
     * the no-argument callback without closing the overlay.
     */
    public static void showBeiSongFloatVip(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_open_vip_intro, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout fl_czvip = childView.findViewById(R.id.fl_czvip);
        fl_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick();
            }
        });

        // A backdrop tap goes through iv_close, which only closes the overlay and never finishes
        // the host.
        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                iv_close.performClick();
            }
        });

        //切换标题与描述文案
        TextView tv_title = childView.findViewById(R.id.tv_title);
        LinearLayout ll_title = childView.findViewById(R.id.ll_title);
        TextView tv_des = childView.findViewById(R.id.tv_des);
        LinearLayout ll_des = childView.findViewById(R.id.ll_des);

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("免费背诵体验已结束");
        ll_title.setVisibility(View.GONE);
        tv_des.setVisibility(View.GONE);
        ll_des.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same layout as the other VIP overlays, with its own title text and the no-argument
     * callback.
     */
    public static void showNoTiShiTiliFloatVip(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_open_vip_intro, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout fl_czvip = childView.findViewById(R.id.fl_czvip);
        fl_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick();
            }
        });

        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                iv_close.performClick();
            }
        });

        //切换标题与描述文案
        TextView tv_title = childView.findViewById(R.id.tv_title);
        LinearLayout ll_title = childView.findViewById(R.id.ll_title);
        TextView tv_des = childView.findViewById(R.id.tv_des);
        LinearLayout ll_des = childView.findViewById(R.id.ll_des);

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("免费提示次数已用完");
        ll_title.setVisibility(View.GONE);
        tv_des.setVisibility(View.GONE);
        ll_des.setVisibility(View.VISIBLE);
    }

    /**
     * 完成浮层（tiliKey: the round's stamina key）
     */
    public static void showZcFinishFloat(Context context, ViewGroup parent, String tiliKey, int rightCount, int errorCount, IOnBtnClick iOnBtnClick) {
        // Result overlay for a round: percentage, counts, a retry button and a button area that
        // depends on stamina. The back button finishes an Activity context without removing the
        // overlay.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        int finalCount = rightCount + errorCount;

        // A round with no answers shows nothing. This also keeps the division below away from
        // zero, and it runs before the parent is made visible, so the parent is left unchanged.
        if (finalCount <= 0) return;

        parent.setVisibility(View.VISIBLE);

        View childView = View.inflate(context, R.layout.view_zc_finish, null);
        parent.addView(childView);

        ImageView iv_back = childView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        // The percentage text is the bare integer, with no percent sign added here.
        TextView tv_rate = childView.findViewById(R.id.tv_rate);
        // Multiplying by 1f avoids integer division, and the cast truncates. With 1 right and 3
        // wrong, 0.25 times 100 gives 25. With 2 right and 1 wrong, about 66.67 is shown as 66.
        int rateInt = (int) (1f * rightCount / finalCount * 100);
        tv_rate.setText("" + rateInt);

        CircleProgressbar pb_rate = childView.findViewById(R.id.pb_rate);
        // The progress ring animates over 1000 ms to the same truncated percentage.
        pb_rate.setCountdownTime(1000, rateInt);
        pb_rate.startCountDown();

        TextView tv_right_cnt = childView.findViewById(R.id.tv_right_cnt);
        TextView tv_error_cnt = childView.findViewById(R.id.tv_error_cnt);

        tv_right_cnt.setText("" + rightCount);
        tv_error_cnt.setText("" + errorCount);

        FrameLayout fl_again = childView.findViewById(R.id.fl_again);
        fl_again.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Codes here are 0 for retry, 1 for ad and 2 for VIP, plus 3 from ll_go_ctb, which
                // also passes a Runnable.
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(0); //再来一次
            }
        });

        FrameLayout fl_more_chance_ad = childView.findViewById(R.id.fl_more_chance_ad);
        fl_more_chance_ad.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick(1);
            }
        });

        FrameLayout fl_czvip = childView.findViewById(R.id.fl_czvip);
        fl_czvip.setOnClickListener(new CustClickListener() {@Override
        protected void onViewClick(View v) {
            if (null != iOnBtnClick)
                iOnBtnClick.onClick(2);
        }
        });


        // Whether tili is available is read once, when the overlay is built, for the round's key.
        // The areas do not update later on their own.
        boolean hasTili = TiLiUtil.hasTili(context, tiliKey);
        // Exactly one of these two areas is visible after the branch below.
        LinearLayout ll_hastili_area = childView.findViewById(R.id.ll_hastili_area);
        LinearLayout ll_notili_area = childView.findViewById(R.id.ll_notili_area);

        if (hasTili) {
            ll_hastili_area.setVisibility(View.VISIBLE);
            ll_notili_area.setVisibility(View.GONE);
        } else {
            ll_hastili_area.setVisibility(View.GONE);
            ll_notili_area.setVisibility(View.VISIBLE);

            // The float type is asked for only when no tili is left. AD_VIP shows both the ad and
            // VIP buttons, and any other type shows only the VIP button.
            TiLiUtil.TiliFloatType tiliFloatType = TiLiUtil.checkFloatType(context, tiliKey);

            if (tiliFloatType == TiLiUtil.TiliFloatType.AD_VIP) {
                fl_more_chance_ad.setVisibility(View.VISIBLE);
                fl_czvip.setVisibility(View.VISIBLE);
            } else {
                fl_more_chance_ad.setVisibility(View.GONE);
                fl_czvip.setVisibility(View.VISIBLE);
            }
        }


        LinearLayout ll_go_ctb = childView.findViewById(R.id.ll_go_ctb);
        ll_go_ctb.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (null != iOnBtnClick) {
                    // The Runnable lets the caller switch the overlay back to the has-tili area
                    // once it decides stamina is available again. It is not run here.
                    Runnable refreshAreaRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (null != ll_hastili_area && null != ll_notili_area) {
                                ll_hastili_area.setVisibility(View.VISIBLE);
                                ll_notili_area.setVisibility(View.GONE);
                            }
                        }
                    };
                    iOnBtnClick.onClick(3, refreshAreaRunnable);
                }
            }
        });
    }

    /**
     * 练习完成浮层
     */
    public static void showBsLxFinishFloat(Context context, ViewGroup parent, int rightCount, int errorCount, IOnBtnClick iOnBtnClick) {
        // Practice result overlay. It uses the same guard and percentage maths as
        // showZcFinishFloat and has one forward button, which calls the no-argument callback
        // without closing.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        int finalCount = rightCount + errorCount;

        if (finalCount <= 0) return;

        parent.setVisibility(View.VISIBLE);

        View childView = View.inflate(context, R.layout.view_float_lx_bs_finish, null);
        parent.addView(childView);

        // The back button finishes the host only when context is an Activity. The overlay itself
        // is never removed here.
        ImageView iv_back = childView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        TextView tv_rate = childView.findViewById(R.id.tv_rate);
        int rateInt = (int) (1f * rightCount / finalCount * 100);
        tv_rate.setText("" + rateInt);

        CircleProgressbar pb_rate = childView.findViewById(R.id.pb_rate);
        pb_rate.setCountdownTime(1000, rateInt);
        pb_rate.startCountDown();

        TextView tv_right_cnt = childView.findViewById(R.id.tv_right_cnt);
        TextView tv_error_cnt = childView.findViewById(R.id.tv_error_cnt);

        tv_right_cnt.setText("" + rightCount);
        tv_error_cnt.setText("" + errorCount);

        FrameLayout fl_go_ceshi = childView.findViewById(R.id.fl_go_ceshi);
        fl_go_ceshi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick();
            }
        });

    }

    /**
     * 测试完成浮层，附题目列表
     */
    public static void showBsCsFinishFloat(Context context, ViewGroup parent, List<TiMuBean> timuList, int rightCnt, IOnBtnClick iOnBtnClick) {
        // Test result overlay. The total is the list size, so a null or empty list shows nothing,
        // which also keeps the division below away from zero.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        if (timuList ==null)return;
        if (timuList.size()<=0)return;

        parent.setVisibility(View.VISIBLE);

        View childView = View.inflate(context, R.layout.view_float_lx_cs_finish, null);
        parent.addView(childView);

        ImageView iv_back = childView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        TextView tv_rate = childView.findViewById(R.id.tv_rate);
        // Example: 4 items with rightCnt 3 gives 0.75 times 100 = 75 and an error count of 1.
        // rightCnt is not clamped, so callers must keep it between 0 and the list size for the two
        // counts to add up.
        int rateInt = (int) (1f * rightCnt / timuList.size() * 100);
        tv_rate.setText("" + rateInt);

        CircleProgressbar pb_rate = childView.findViewById(R.id.pb_rate);
        pb_rate.setCountdownTime(1000, rateInt);
        pb_rate.startCountDown();

        TextView tv_right_cnt = childView.findViewById(R.id.tv_right_cnt);
        TextView tv_error_cnt = childView.findViewById(R.id.tv_error_cnt);

        tv_right_cnt.setText("" + rightCnt);
        tv_error_cnt.setText("" + (timuList.size()-rightCnt));

        RecyclerView recycler = childView.findViewById(R.id.recycler);
        // Shows every item in a vertical list through BsCsFinishItemAdapter, with the overscroll
        // library's bounce effect on the vertical axis.
        recycler.setLayoutManager(new LinearLayoutManager(context));
        if (timuList != null) {
            BsCsFinishItemAdapter bsCsFinishItemAdapter = new BsCsFinishItemAdapter(context, R.layout.item_bs_cs_finish_item, timuList);
            recycler.setAdapter(bsCsFinishItemAdapter);
            OverScrollDecoratorHelper.setUpOverScroll(recycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        }

        // Reports through the no-argument callback and leaves the overlay and the host in place.
        FrameLayout fl_back_index = childView.findViewById(R.id.fl_back_index);
        fl_back_index.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (null != iOnBtnClick)
                    iOnBtnClick.onClick();
            }
        });
    }

    /**
     * 题目总数完成浮层
     */
    public static void showCtbFinishFloat(Context context, ViewGroup parent, int timuCount) {
        // timuCount is displayed as given, with no range check. The back button and fl_know both
        // finish an Activity context, and no path here removes the overlay.
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        View childView = View.inflate(context, R.layout.view_ctb_finish, null);
        parent.addView(childView);

        ImageView iv_back = childView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        TextView tv_total_cnt = childView.findViewById(R.id.tv_total_cnt);
        tv_total_cnt.setText(""+timuCount);

        FrameLayout fl_know = childView.findViewById(R.id.fl_know);
        fl_know.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Delegates to the back button, so both buttons end the host in the same way.
                iv_back.performClick();
            }
        });

    }


    /**
     * VIP overlay for voice. The try-listen button plays one fixed clip through the SoundPoolUtil
     * singleton and leaves the overlay open.
     */
    public static void showOpenVoiceVip(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_open_voice_vip, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        //试听功能
        FrameLayout fl_vip_shiting = childView.findViewById(R.id.fl_vip_shiting);
        fl_vip_shiting.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                SoundPoolUtil.getInstance().palyKouJueVoice(context, "kj_1_1");
            }
        });

        //充值vip
        FrameLayout fl_vip_czvip = childView.findViewById(R.id.fl_vip_czvip);
        // Reports through the no-argument callback and leaves the overlay open, so the caller
        // decides when to close it.
        fl_vip_czvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                iOnBtnClick.onClick();
            }
        });

    }

    /**
     * iOnBtnClick must be non-null here, because the three choice handlers call it without
     * checking. Each handler closes the overlay first and then reports 0, 1 or 2, so the callback
     * can open another overlay on the same parent.
     */
    public static void showPrintSelectFloat(Context context, ViewGroup parent, IOnBtnClick iOnBtnClick) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_print_select, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        // The backdrop closes the overlay without reporting any choice.
        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        childView.findViewById(R.id.tv_rumen).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                iOnBtnClick.onClick(0);
            }
        });

        childView.findViewById(R.id.tv_jinjie).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                iOnBtnClick.onClick(1);
            }
        });

        childView.findViewById(R.id.tv_gaojie).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                iOnBtnClick.onClick(2);
            }
        });
    }

    /**
     * Customer-service overlay. Its forward button checks for the WeChat client, then asks
     * ClickUtil to run method OpenWxfk and closes the overlay.
     */
    public static void showGoWxkfFloat(Context context,ViewGroup parent) {
        if (context == null) return;
        if (parent == null) return;
        if (parent.getChildCount() > 0) return;

        parent.setVisibility(View.VISIBLE);

        final View childView = View.inflate(context, R.layout.view_float_go_wxkf, null);
        parent.addView(childView);

        ImageView iv_close = childView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout fl_root = childView.findViewById(R.id.fl_root);
        fl_root.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        View tv_turn = childView.findViewById(R.id.tv_turn);
        tv_turn.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // If the client is missing, only a toast appears and the overlay stays open.
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast("您的设备未安装微信客户端");
                    return;
                }

                // No config is set on this ClickBean; the method name alone selects the action in
                // ClickUtil.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(context, clickBean);

                // The overlay closes only after ClickUtil.click returns.
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

    }

}
