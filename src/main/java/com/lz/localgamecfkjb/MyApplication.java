package com.lz.localgamecfkjb;

import android.app.Application;

import com.lz.localgamecfkjb.utils.LocalGameUtil;

/**
 * Sets up downloads, toasts, the app's name and company and the ad ids once per process.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalGameUtil.init(this, "YOUR_AD_APP_ID", "YOUR_AD_APP_SECRET", 0L, "YOUR_APP_CHANNEL", "乘法口诀表", "YOUR_COMPANY_NAME");
    }
}
