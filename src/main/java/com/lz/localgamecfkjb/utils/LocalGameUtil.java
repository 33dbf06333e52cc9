/*
 * Sets up the app's shared helpers once from the Application: the download and toast utilities,
 * the company and app name in preferences, and then the ad and id setup.
 */
package com.lz.localgamecfkjb.utils;

import android.app.Application;

import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

public class LocalGameUtil {


    public static void init(Application application, String adAppId, String secret, long newSettingTm,String appChannel, String appName, String appCompany){
        if (application==null){
            return;
        }
        FileDownLoadUtil.init(application);
        ToastUtils.init(application);
        SharedPreferencesUtil.getInstance(application).setAppCompany(appCompany);
        SharedPreferencesUtil.getInstance(application).setAppName(appName);
        // This runs after the app name is stored, and it receives the same name.
        AdAndOcpcInitUtil.initIds( application,  adAppId,  secret,  newSettingTm, appChannel,  appName );

    }

}
