package com.lz.localgamecfkjb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.UrlFianl;
import com.lz.localgamecfkjb.bean.UserInfoBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.GlideUtils.GlideUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 账号页：头像、昵称和用户ID。退出登录时以 RESULT_OK 和 zhuxiao_status=true 返回，
 * 由 SettingActivity 发出退出登录请求。
 */
public class AccountActivity extends BaseActivity {
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_account);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.fl_logout).setOnClickListener(mClickListener);
        ((TextView) findViewById(R.id.tv_userid)).setText("ID：" + SharedPreferencesUtil.getInstance(this).getUserid());
        getUserData();
    }

    private void getUserData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.USER_INFO, map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                    return;
                }
                if (!TextUtils.isEmpty(userInfoBean.getHeadurl())) {
                    GlideUtil.loadCircleBitmap(AccountActivity.this, (ImageView) findViewById(R.id.iv_user_head), URLDecoder.decode(userInfoBean.getHeadurl()));
                }
                if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
                    ((TextView) findViewById(R.id.tv_name)).setText(UnicodeUtil.unicodeToString(URLDecoder.decode(userInfoBean.getNickname())));
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.fl_logout) {
            Intent intent = new Intent();
            intent.putExtra("zhuxiao_status", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
