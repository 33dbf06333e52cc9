/*
 * Shared base for the app's screens: it registers each activity with AppManager on create and
 * removes it on finish, checks the server for a new app version on every resume except on
 * IndexActivity, and completes APK installs and storage-permission prompts started elsewhere.
 * Install handling needs setmStringInstallPath to be called before the install request's result
 * arrives, because both result callbacks read that path and do nothing while it is empty. It also
 * pins the font scale to 1 for every subclass and closes the shared DialogUtil dialog when the
 * activity that owns it is destroyed.
 */
package com.lz.localgamecfkjb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamecfkjb.bean.VersionCheckBean;
import com.lz.localgamecfkjb.utils.ApkFile;
import com.lz.localgamecfkjb.utils.AppManager;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.DialogUtil;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.RequestFailStausUtil;
import com.lz.localgamecfkjb.utils.ShakeUtils.AntiShake;
import com.lz.localgamecfkjb.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class BaseActivity extends AppCompatActivity {
    /**
     * Used both as an activity-result code and as a permission-request code, and both callbacks
     * below branch on it.
     */
    public static final int REQUEST_INSTALL = 101;
    public static final int REQUEST_SDCARD = 102;
    /**
     * Path of the APK waiting to be installed; an empty string means no install is pending.
     */
    private String mStringInstallPath = "";
    /**
     * Created in onCreate, so it is null until then; subclasses use it to drop repeated taps.
     */
    public AntiShake mAntiShake;
    /**
     * Shared with subclasses, which pass it to helpers that store and read JSON.
     */
    public Gson mGson = new Gson();

    public void setmStringInstallPath(String mStringInstallPath) {
        this.mStringInstallPath = mStringInstallPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a screen opened with REQUEST_INSTALL returns RESULT_OK, the stored APK is handed
        // to ApkFile.install.
        if (requestCode == REQUEST_INSTALL && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(mStringInstallPath)) {
                File fileInstall = new File(mStringInstallPath);
                ApkFile.install(BaseActivity.this, fileInstall);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The installer is opened for the stored path without reading grantResults, and any
        // exception is printed and dropped.
        if (requestCode == REQUEST_INSTALL) {
            try {
                if (TextUtils.isEmpty(mStringInstallPath)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//将activity从栈内添加进任务中
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(BaseActivity.this, ApkFile.getProviderAuthor(BaseActivity.this), new File(mStringInstallPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(mStringInstallPath)), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }


        if (requestCode == REQUEST_SDCARD) {
            boolean mPermissionGanted = false;
            // Only the first permission's result is checked, and a null or empty array counts as
            // denied.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionGanted = true;
            } else {
                mPermissionGanted = false;
            }
            if (!mPermissionGanted && permissions != null && permissions.length > 0) {
                // After a denial, a false result from shouldShowRequestPermissionRationale means
                // the system will no longer show the prompt, so the user is sent to settings
                // instead of only being told.
                boolean mShouldShowExternalStorage = ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissions[0]);
                if (mShouldShowExternalStorage) {
                    ToastUtils.showShortToast(BaseActivity.this, "请先允许权限再下载！");
                } else {
                    // 创建一个对话框询问警告对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("请在设置界面打开储存权限！");
                    builder.setCancelable(false);
                    builder.setPositiveButton("任然拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // The negative button leads to the app's settings page through
                    // ApkFile.toSelfSetting.
                    builder.setNegativeButton("去设置界面", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ApkFile.toSelfSetting(BaseActivity.this);
                        }
                    });

                    builder.create().show();
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in finish, this keeps AppManager's list limited to activities
        // that are still open.
        AppManager.getInstance().addActivity(this);
        mAntiShake = new AntiShake();
    }

    @Override
    protected void onDestroy() {
        //在销毁界面最好将对话框销毁掉，防止出现问题
        if (DialogUtil.getInstance().getMyDialog() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() == this) {
            // Only a dialog owned by this activity is closed, and a dialog shown by another
            // activity is left open.
            DialogUtil.getInstance().getMyDialog().dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // A failure in AppManager is swallowed so that super.finish still runs.
        try {
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from another screen repeats the check.
        if (!(this instanceof IndexActivity)) {
            //调用版本检测
            versionCheck();
        }

    }

    public void versionCheck() {
        // The check is skipped until both a user id and a token are stored.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getUserid()) && !TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getToken())) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("action", "versionCheck");
            HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/VersionCheck.ashx", maps, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    if (!TextUtils.isEmpty(result)) {
                        VersionCheckBean versionCheckBean = mGson.fromJson(result, VersionCheckBean.class);
                        if (versionCheckBean != null) {
                            // Status 0 is the success case; any other status passes the raw
                            // response to RequestFailStausUtil.
                            if (versionCheckBean.getStatus() == 0) {
                                // With forceupdate 1 the dialog appears only when the server's
                                // version name differs from the one stored in
                                // SharedPreferencesUtil, with 2 it appears on every check, and any
                                // other value shows nothing.
                                String versionname = versionCheckBean.getVersionname();
                                String forceupdate = versionCheckBean.getForceupdate();
                                String note = versionCheckBean.getNote();
                                String url = versionCheckBean.getUrl();
                                String dloadtype = versionCheckBean.getDloadtype();
                                //1:强制更新  2：非强制更新
                                if (Integer.valueOf(forceupdate) == 1) {
                                    //强制更新（比较版本是否一样）,不一样时再提示
                                    if (!versionname.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())) {
                                        DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                                    }
                                } else if (Integer.valueOf(forceupdate) == 2) {
                                    //不强制更新，不需要比较版本是否一致
                                    DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceupdate, versionname, note, url, dloadtype);
                                }
                            } else {
                                RequestFailStausUtil.handlerRequestErrorStatus(BaseActivity.this, result);
                            }
                        }
                    }

                }

                // Network failures are ignored, and the next resume tries again.
                @Override
                public void requestFailure(Request request, IOException e) {

                }
            });
        }

    }


    //*********************解决字体变大布局乱问题***********************
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every subclass gets this context, so the system font-size setting does not change its
        // layout.
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    private static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // With fontScale fixed at 1, text is drawn at its declared sp size, so a 16sp label stays
        // 16sp even when the system font is set to large.
        configuration.fontScale = 1;  //1 设置正常字体大小的倍数
        return context.createConfigurationContext(configuration);
    }
}
