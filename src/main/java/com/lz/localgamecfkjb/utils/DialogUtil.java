package com.lz.localgamecfkjb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.activity.BaseActivity;
import com.lz.localgamecfkjb.bean.ClickBean;
import com.lz.localgamecfkjb.bean.UrlFianl;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnBtnClick;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.localgamecfkjb.utils.html.HtmlTextUtil;

import java.io.File;

/**
 * Holds the one current dialog (owned by the activity that shows it): the first-run privacy chain
 * and the update dialog. A new dialog dismisses the previous one.
 */
public class DialogUtil {
    private static DialogUtil mInstance;
    private Dialog mDialog;

    public static synchronized DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    public Dialog getMyDialog() {
        return mDialog;
    }

    /**
     * 隐私协议弹框：0 同意（记下已同意，之后不再询问），1 不同意
     */
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        String appName = SharedPreferencesUtil.getInstance(activity).getAppName();
        showYinsiDialog(activity, "用户协议与隐私政策",
                "欢迎使用" + (TextUtils.isEmpty(appName) ? "本应用" : appName) + "！我们非常重视您的个人信息和隐私保护。在您使用前，请仔细阅读《用户协议》与《隐私政策》，我们将严格按照其内容使用和保护您的个人信息。如您同意，请点击“同意”开始使用我们的服务。",
                "不同意", "同意", iOnBtnClick);
    }

    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsiDialog(activity, "温馨提示",
                "我们承诺严格按照《用户协议》与《隐私政策》保护及处理您的信息。如果您不同意，很遗憾我们将无法为您提供服务。",
                "仍不同意", "同意并继续", iOnBtnClick);
    }

    /**
     * 最后一次询问：仍不同意则不再加载
     */
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsiDialog(activity, "温馨提示",
                "您需要同意《用户协议》与《隐私政策》后才能使用本应用，若仍不同意将无法为您提供服务。",
                "仍不同意", "同意并继续", iOnBtnClick);
    }

    private void showYinsiDialog(Activity activity, String title, String content, String no, String yes, IOnBtnClick iOnBtnClick) {
        Dialog dialog = createDialog(activity, R.layout.dialog_common);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        SpannableString span = new SpannableString(content);
        linkPage(activity, span, content, "《用户协议》", UrlFianl.USER_XIEYI);
        linkPage(activity, span, content, "《隐私政策》", UrlFianl.USER_ZHENGCE);
        tv_content.setText(span);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tv_no = dialog.findViewById(R.id.tv_disagree);
        tv_no.setText(no);
        tv_no.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
                iOnBtnClick.onClick(1);
            }
        });
        TextView tv_yes = dialog.findViewById(R.id.tv_agree);
        tv_yes.setText(yes);
        tv_yes.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtil.getInstance(activity).setHasshowysxy(true);
                iOnBtnClick.onClick(0);
            }
        });
        dialog.show();
    }

    private void linkPage(Activity activity, SpannableString span, String content, String word, String url) {
        int start = content.indexOf(word);
        if (start < 0) return;
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("WebView");
                clickBean.setConfig("{\"url\":\"" + url + "\"}");
                ClickUtil.click(activity, clickBean);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2c7be5"));
                ds.setUnderlineText(false);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 版本更新弹框：forceupdate "1" 强制（不可取消，记下该版本本次启动不再提示），"2" 可选
     */
    public void showUpdataVersionDialog(BaseActivity activity, String forceupdate, String versionname, String note, String url, String dloadtype) {
        if (activity.isFinishing()) return;
        boolean force = "1".equals(forceupdate);
        Dialog dialog = createDialog(activity, R.layout.dialog_common);
        dialog.setCancelable(!force);
        if (force) {
            SharedPreferencesUtil.getInstance(activity).setNewVerison(versionname);
        }
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("发现新版本 V" + versionname);
        TextView tv_note = dialog.findViewById(R.id.tv_content);
        // 说明为纯文本；带 [URL]{..}[/URL] 时其中的链接可点
        SpannableString noteSpan = note != null && note.contains("[URL]") ? HtmlTextUtil.getClickableSpan(activity, note) : null;
        tv_note.setText(noteSpan != null ? noteSpan : (note == null ? "" : note));
        tv_note.setMovementMethod(LinkMovementMethod.getInstance());
        ProgressBar progress = dialog.findViewById(R.id.progress);
        TextView tv_cancel = dialog.findViewById(R.id.tv_disagree);
        tv_cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        tv_cancel.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_update = dialog.findViewById(R.id.tv_agree);
        File apk = new File(activity.getFilesDir(), "cfkjb_" + versionname + ".apk");
        tv_update.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (apk.exists()) {
                    ApkFile.install(activity, apk);
                    return;
                }
                tv_update.setEnabled(false);
                tv_update.setText("下载中...");
                progress.setVisibility(View.VISIBLE);
                FileDownLoadUtil.startDownLoadFile(url, apk.getAbsolutePath(), versionname, new FileDownLoadUtil.FileDownLoaderCallBack() {
                    @Override
                    public void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (totalBytes > 0) {
                            progress.setProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    public void downLoadComplated(BaseDownloadTask task) {
                        tv_update.setEnabled(true);
                        tv_update.setText("立即安装");
                        progress.setProgress(100);
                        ApkFile.install(activity, apk);
                    }

                    @Override
                    public void downLoadError(BaseDownloadTask task, Throwable error) {
                        tv_update.setEnabled(true);
                        tv_update.setText("立即更新");
                        progress.setVisibility(View.GONE);
                        ToastUtils.showShortToast("下载失败，请稍后重试");
                    }

                    @Override
                    public void downLoadPause(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }
                });
            }
        });
        dialog.show();
    }

    private Dialog createDialog(Activity activity, int layout) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOwnerActivity(activity);
        mDialog = dialog;
        return dialog;
    }
}
