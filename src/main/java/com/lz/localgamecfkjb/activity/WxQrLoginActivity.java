package com.lz.localgamecfkjb.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.Config;
import com.lz.localgamecfkjb.bean.UrlFianl;
import com.lz.localgamecfkjb.bean.UserAccountBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.QRCodeUtils.QRCodeUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ThreadPoolUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Request;

/**
 * 微信扫码登录：二维码为带一次性 state 的微信授权页，授权后微信把 code 和 state 交给服务器的
 * 微信登录接口；本页每 2 秒用 state 向该接口查询，登录成功即保存账号并交给 IndexActivity 的登录回调。
 */
public class WxQrLoginActivity extends BaseActivity {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mStringState = "wxqr_" + UUID.randomUUID().toString().replace("-", "");
    private boolean mBooleanIsQuery;
    private Runnable mRunnableQuery = new Runnable() {
        @Override
        public void run() {
            queryLogin();
            mHandler.postDelayed(this, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wx_qr_login);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });
        ImageView iv_qrcode = findViewById(R.id.iv_qrcode);
        String content = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + Config.wx_appid
                + "&redirect_uri=" + URLEncoder.encode(UrlFianl.WX_LOGIN)
                + "&response_type=code&scope=snsapi_userinfo&state=" + mStringState + "#wechat_redirect";
        int size = ScreenUtils.getFitScreenSizeDp2Px(this, 200f);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(content, size, size, ErrorCorrectionLevel.H,
                        0xff000000, 0xffffffff, null, 0, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            iv_qrcode.setImageBitmap(bitmap);
                            mHandler.postDelayed(mRunnableQuery, 2000);
                        }
                    }
                });
            }
        });
    }

    private void queryLogin() {
        if (mBooleanIsQuery) return;
        mBooleanIsQuery = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("state", mStringState);
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.WX_LOGIN, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsQuery = false;
                // 未扫码授权前服务器答非 0 状态，继续等待
                if (!isFinishing() && onWxLoginResult(WxQrLoginActivity.this, result)) {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsQuery = false;
            }
        });
    }

    /**
     * 处理微信登录接口的回复：status 为 0 时保存 userid/token、记为微信登录，并把账号交给
     * IndexActivity 的登录回调，返回 true；否则返回 false。
     */
    public static boolean onWxLoginResult(Activity activity, String result) {
        if (TextUtils.isEmpty(result)) return false;
        UserAccountBean bean = new Gson().fromJson(result, UserAccountBean.class);
        if (bean.getStatus() != 0) return false;
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
        sp.setUserid(bean.getUserid());
        sp.setToken(bean.getToken());
        sp.setIsWxLogin(true);
        Activity index = AppManager.getInstance().getActivity(IndexActivity.class);
        if (index != null && ((IndexActivity) index).getiOnWxLoginOrBind() != null) {
            ((IndexActivity) index).getiOnWxLoginOrBind().onBindOrLoginResult(bean);
        }
        return true;
    }

    @Override
    public void finish() {
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
    }
}
