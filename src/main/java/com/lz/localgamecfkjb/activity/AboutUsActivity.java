package com.lz.localgamecfkjb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;

/**
 * 关于我们：应用名称、版本号和公司（名称与公司由 LocalGameUtil.init 存入）
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about_us);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        ((TextView) findViewById(R.id.tv_name)).setText(sp.getAppName());
        ((TextView) findViewById(R.id.tv_company)).setText(sp.getAppCompany());
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：V" + version);
    }
}
