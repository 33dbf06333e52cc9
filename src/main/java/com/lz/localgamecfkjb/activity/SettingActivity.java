/*
 * Shows the settings page and switches it between a logged-in layout and a not-logged-in layout,
 * based on the WeChat-login flag kept in SharedPreferencesUtil. Each onResume calls checkUserInfo.
 * When the flag is set, that fires two POST requests whose callbacks fill in the VIP badge, the
 * avatar and the nickname. Every click goes through one CustClickListener into onPageViewClick,
 * which dispatches by view id. WeChat and QR-code login register a callback on a live
 * IndexActivity that sets the flag and refreshes this page. Logout posts to the server and clears
 * the flag only when the reply carries status 0.
 */
package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.UserAccountBean;
import com.lz.localgamecfkjb.bean.UserInfoBean;
import com.lz.localgamecfkjb.bean.VipInfoBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnSuccess;
import com.lz.localgamecfkjb.interfac.IOnWxLoginOrBind;
import com.lz.localgamecfkjb.utils.ApkFile;
import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ClickUtil;
import com.lz.localgamecfkjb.utils.FloatShowUtil;
import com.lz.localgamecfkjb.utils.GlideUtils.GlideUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.JsonUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;
import com.lz.localgamecfkjb.utils.UnicodeUtil;
import com.lz.localgamecfkjb.view.CheckBoxView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    //注销使用，是否在注销请求中
    private boolean mBooleanIsLogout;
    //添加浮层的容器控件
    private FrameLayout mFrameFloat;
    //分享信息
    private String mStringShareInfo;
    //顶部用户头像、会员图标
    private ImageView mImageTopUserHead, mImageTopUserVipIcon;
    //顶部用户头像
    private FrameLayout mFrameTopUserHead;
    //顶部用户未登录信息容器
    private LinearLayout mLinearTopNotLoginInfo;
    //顶部用户已经登录信息容器
    private RelativeLayout mRelativeTopHasLoginInfo;
    //顶部用户昵称
    private TextView mTextNickName;
    //底部未登录容器
    private LinearLayout mLinearBottomNotLogin;
    //底部checkbox
    private CheckBoxView mViewCheckBox;
    //底部注销按钮
    private FrameLayout mFrameBottomLogout;
    //支付成功后执行的任务
    private Runnable mRunnableAfterBuyVip;
    //统一点击事件监听
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity上面的状态栏
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is inflated; initView then also
        // hides the system UI and makes the status bar translucent with dark text.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        initView();
    }


    //初始化控件
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // May be null when the caller sends no "share_info" extra; it is passed unchanged to the
        // share float on every share click.
        mStringShareInfo = getIntent().getStringExtra("share_info");
        //浮层容器控件
        mFrameFloat = findViewById(R.id.fl_float);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(mClickListener);
        ((ImageView) findViewById(R.id.iv_share)).setOnClickListener(mClickListener);
        findViewById(R.id.ll_top_info).setOnClickListener(mClickListener);
        mFrameTopUserHead = findViewById(R.id.fl_head);
        mImageTopUserHead = findViewById(R.id.iv_user_head);
        mImageTopUserVipIcon = findViewById(R.id.iv_top_user_vip);
        mLinearTopNotLoginInfo = findViewById(R.id.ll_top_not_login_info);
        mRelativeTopHasLoginInfo = findViewById(R.id.rl_top_has_login_info);
        mTextNickName = findViewById(R.id.tv_top_nick_name);

        mLinearBottomNotLogin = findViewById(R.id.ll_bottom_not_login);
        findViewById(R.id.fl_login_wx).setOnClickListener(mClickListener);
        findViewById(R.id.ll_login_sm).setOnClickListener(mClickListener);
        mViewCheckBox = findViewById(R.id.cb_xieyi);
        // The agreement box starts unticked whenever the page is created, so the user must tick it
        // before either login button does anything.
        mViewCheckBox.setChecked(false);
        TextView textXieYi, textZhengCe;
        textXieYi = findViewById(R.id.tv_yonghuxieyi);
        textZhengCe = findViewById(R.id.tv_yinsizhengce);
        textXieYi.setOnClickListener(mClickListener);
        textZhengCe.setOnClickListener(mClickListener);
        mFrameBottomLogout = findViewById(R.id.fl_logout);
        mFrameBottomLogout.setOnClickListener(mClickListener);

        findViewById(R.id.ll_yhxy).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yszc).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yjfk).setOnClickListener(mClickListener);
        findViewById(R.id.ll_gywm).setOnClickListener(mClickListener);
    }

    //每次回到页面刷新用户信息
    @Override
    protected void onResume() {
        super.onResume();
        // Passing false leaves the checkbox alone on the not-logged-in path, so a tick made before
        // opening the agreement pages survives returning here.
        checkUserInfo(false);
    }

    //检查用户信息，根据是不是微信登录展示不同的信息：
    private void checkUserInfo(boolean isCheckLogin) {
        // The layout is chosen from the locally stored flag alone; the server is only asked for
        // details once this flag is already true.
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {//是微信登录状态：
            mLinearTopNotLoginInfo.setVisibility(View.INVISIBLE);
            mLinearBottomNotLogin.setVisibility(View.GONE);
            // The bottom login area is hidden here, so the box is unticked to make a later logout
            // start from an unticked state.
            mViewCheckBox.setChecked(false);
            mFrameBottomLogout.setVisibility(View.VISIBLE);
            // Both requests run independently and their callbacks touch different views (VIP icon
            // versus avatar, nickname and info containers), so the order in which replies arrive
            // does not matter.
            getUserVipData();
            getUserData();
        } else {//不是微信登录状态
            // Resets every top view to its default, so no avatar, nickname or VIP badge from the
            // previous account remains after a logout.
            mImageTopUserHead.setImageResource(R.mipmap.mrtx);
            mFrameTopUserHead.setVisibility(View.VISIBLE);
            mTextNickName.setText("");
            mImageTopUserVipIcon.setImageResource(R.mipmap.v_1);
            mImageTopUserVipIcon.setVisibility(View.INVISIBLE);
            mRelativeTopHasLoginInfo.setVisibility(View.INVISIBLE);
            mLinearTopNotLoginInfo.setVisibility(View.VISIBLE);
            // True only on the login and logout callbacks, where the agreement tick is cleared for
            // the next login.
            if (isCheckLogin) {
                mViewCheckBox.setChecked(false);
            }
            mLinearBottomNotLogin.setVisibility(View.VISIBLE);
            mFrameBottomLogout.setVisibility(View.GONE);
        }
    }

    private void getUserVipData() {
        //获取用户的会员等级
        Map<String, String> parmas = new HashMap();
        parmas.put("action", "getUserVipInfo");
        // The form carries only the action name; the reply is parsed as VipInfoBean with the
        // activity's shared Gson instance.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", parmas, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored, leaving the VIP icon as it was.
                if (TextUtils.isEmpty(result)) return;
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 is the only success value; any other status is handed to
                // RequestFailStausUtil together with the raw body.
                if (vipInfoBean.getStatus() == 0) {
                    String vipStatus = vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP; any other value, including null, is
                    // stored as false and shows the vip_2 icon.
                    SharedPreferencesUtil.getInstance(SettingActivity.this).setIsVip("1".equals(vipStatus));
                    if ("1".equals(vipStatus)) {
                        mImageTopUserVipIcon.setImageResource(R.mipmap.vip_1);
                        mImageTopUserVipIcon.setVisibility(View.VISIBLE);
                    } else {
                        mImageTopUserVipIcon.setImageResource(R.mipmap.vip_2);
                        mImageTopUserVipIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            // Network failures are ignored, so the page keeps whatever it was already showing.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    public void getUserData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "getUserInfo");
        // Same request pattern as getUserVipData; the reply becomes a UserInfoBean carrying the
        // avatar URL and the nickname.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    //用户头像
                    String userUrl = userInfoBean.getHeadurl();
                    mFrameTopUserHead.setVisibility(View.VISIBLE);
                    // The avatar URL is URL-decoded before Glide loads it as a circle; an empty
                    // URL falls back to the default mrtx image.
                    if (!TextUtils.isEmpty(userUrl))
                        GlideUtil.loadCircleBitmap(SettingActivity.this, mImageTopUserHead, URLDecoder.decode(userUrl));
                    else {
                        mImageTopUserHead.setImageResource(R.mipmap.mrtx);
                    }
                    //用户昵称
                    String nickName = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickName)) {
                        // The nickname is URL-decoded first, and unicode escape sequences in it
                        // are then converted to characters; an empty nickname leaves the text view
                        // unchanged.
                        String username = URLDecoder.decode(nickName);
                        String unicodeUsername = UnicodeUtil.unicodeToString(username);
                        mTextNickName.setText(unicodeUsername);
                    }
                    // The logged-in container only appears once the user info arrives, so until
                    // then the top area shows neither container.
                    mRelativeTopHasLoginInfo.setVisibility(View.VISIBLE);
                    mLinearTopNotLoginInfo.setVisibility(View.GONE);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    //处理点击事件:
    private void onPageViewClick(View view) {
        //防抖：
        if (mAntiShake.check(view)) {
            // A click the base class's anti-shake check flags is dropped before any dispatch.
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_share) {
            FloatShowUtil.showShareFloat(this, mFrameFloat, mStringShareInfo);
        } else if (viewId == R.id.ll_top_info) {//用户信息
            // The account page opens only for a logged-in user; otherwise the tap does nothing.
            if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {//没登录，不处理
                return;
            }
            Intent toAccountIntent = new Intent(this, AccountActivity.class);
            // Request code 0 is matched in onActivityResult to detect an account cancellation
            // coming back from that page.
            startActivityForResult(toAccountIntent, 0);
        } else if (viewId == R.id.fl_login_wx) {//微信登录
            if (!mViewCheckBox.isChecked()) {//没选中
                ToastUtils.showShortToast(this, "请先勾选同意用户协议与隐私政策");
                return;
            }
            // Installation is checked by package name here and again through the WeChat SDK below;
            // either check can stop the login with the same toast.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            //登录成功后的处理
            Activity mainActivity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (mainActivity != null) {
                ((IndexActivity) mainActivity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(true);
                        // Passing true also unticks the agreement box, even though the bottom area
                        // is already hidden by this point.
                        checkUserInfo(true);
                    }
                });
            }

            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
            } else {
                // Sends a SendAuth request asking for user-info scope; WeChat echoes the state
                // string back in its response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        } else if (viewId == R.id.ll_login_sm) {//扫码登录
            if (!mViewCheckBox.isChecked()) {//没选中
                ToastUtils.showShortToast(this, "请先勾选同意用户协议与隐私政策");
                return;
            }
            //登录成功后的处理
            Activity mainActivity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (mainActivity != null) {
                ((IndexActivity) mainActivity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(true);
                        checkUserInfo(true);
                    }
                });
            }
            // Started without a result code; completion is reported only through the IndexActivity
            // callback registered just above.
            Intent toLoginBySmIntent = new Intent(this, WxQrLoginActivity.class);
            startActivity(toLoginBySmIntent);
        } else if (viewId == R.id.fl_logout) {
            // The flag is cleared and the layout reset only after the server confirms the logout.
            logout(new IOnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWxLogin(false);
                    checkUserInfo(true);
                }
            });
        } else if (viewId == R.id.tv_yonghuxieyi || viewId == R.id.ll_yhxy) {//用户协议
            try {
                ClickBean click = new ClickBean();
                JSONObject config = new JSONObject();
                click.setMethod("WebViewWithoutParams");
                //从assets中加载
                config.put("url", "file:///android_asset/yonghuxieyi.html");
                click.setConfig(config.toString());
                ClickUtil.click(this, click);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.tv_yinsizhengce || viewId == R.id.ll_yszc) {//隐私政策
            try {
                ClickBean click = new ClickBean();
                JSONObject config = new JSONObject();
                click.setMethod("WebViewWithoutParams");
                //从assets中加载
                config.put("url", "file:///android_asset/yinsizhengce.html");
                click.setConfig(config.toString());
                ClickUtil.click(this, click);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.ll_yjfk) {//意见反馈
            // Feedback passes only a method name and no config.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(this, clickBean);
        } else if (viewId == R.id.ll_gywm) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
    }

    //注销操作
    private void logout(IOnSuccess iOnSuccess) {
        // Drops repeat taps while a logout request is in flight; the flag is cleared again in both
        // the success callback and the failure callback.
        if (mBooleanIsLogout) return;
        mBooleanIsLogout = true;
        // Posts with a null parameter map, so only the URL identifies the request.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A reply without a "status" field reads as -1 and is handled as a failed logout.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status != 0) {//注销失败：
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                } else {
                    if (iOnSuccess != null)
                        iOnSuccess.onSuccess();
                }
                mBooleanIsLogout = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }

    /**
     * 设置用戶購買vip成功之後要執行的任務
     *
     * @param mRunnableAfterBuyVip
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        // Stores a single task that onActivityResult runs once after a successful VIP purchase.
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored for every request code.
        if (data == null) return;
        if (requestCode == 0 && resultCode == RESULT_OK) {
            boolean isLogout = data.getBooleanExtra("zhuxiao_status", false);
            if (isLogout && mFrameBottomLogout != null) {
                // Starts the logout by simulating a click on the logout button, so it goes through
                // the same anti-shake check and in-flight guard as a real tap.
                mFrameBottomLogout.performClick();
            }
        }
        if (1 == requestCode && RESULT_OK == resultCode) {//从购买会员页面回来
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                if(mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Cleared after running, so a later successful purchase does not repeat the
                    // same task.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
