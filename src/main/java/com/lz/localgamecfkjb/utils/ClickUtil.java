package com.lz.localgamecfkjb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lz.localgamecfkjb.activity.CommonWebView;
import com.lz.localgamecfkjb.activity.CommonWebViewWithoutParams;
import com.lz.localgamecfkjb.activity.CzVipActivity;
import com.lz.localgamecfkjb.activity.FanKuiActivity;
import com.lz.localgamecfkjb.bean.ClickBean;

import java.net.URLDecoder;

public class ClickUtil {


    /**
     * A null context or bean makes the call do nothing. The outer catch also absorbs errors such
     * as an activity that cannot be started.
     */
    public static void click(Context context,ClickBean clickBean) {
        try {
            if (context != null && clickBean != null) {
                String method = clickBean.getMethod();
                if (TextUtils.isEmpty(method)) {
                    return;
                }
                // Share requests are recognised but have no action here.
                if ("ShowSharePannel".equals(method)) {
                    return;
                } else if ("Share".equals(method)) {
                    return;
                } else if ("WebView".equals(method)) {
                    Intent intent=new Intent(context,CommonWebView.class);
                    intent.putExtra("config",URLDecoder.decode(clickBean.getConfig()));
                    context.startActivity(intent);
                    return;
                } else if ("WebViewWithoutParams".equals(method)) {
                    Intent intent=new Intent(context,CommonWebViewWithoutParams.class);
                    intent.putExtra("config",URLDecoder.decode(clickBean.getConfig()));
                    context.startActivity(intent);
                    return ;
                } else if ("Browser".equals(method)) {
                    // An empty URL is skipped silently. The inner catch covers the case where no
                    // app can handle the view intent.
                    try {
                        String url = clickBean.getUrl();
                        if (!TextUtils.isEmpty(url)){
                            Intent intent = new Intent();
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            intent.setAction("android.intent.action.VIEW");
                            context.startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                } else if ("OpenQQ".equals(method)) {
                    try {
                        // The bean's qq value is put into the link as is, with no escaping.
                        String qqString = "mqqwpa://im/chat?chat_type=crm&uin=" + clickBean.getQq() + "&version=1&src_type=web&web_src=oicqzone.com";
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(qqString)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else if ("OpenWxfk".equals(method)) {
                    WebView webView = new WebView(context);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try {
                                if (url.startsWith("weixin://")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(intent);
                                    // The hidden page has done its work once the link is handed on.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The destroy call is posted, so it runs after this
                                            // callback returns and not while the view is still
                                            // inside it.
                                            view.destroy();
                                        }
                                    });
                                    return true;
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            return super.shouldOverrideUrlLoading(view, url);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // Any certificate error cancels the load, so the page never reaches
                            // the weixin link.
                            handler.cancel();
                        }

                    });
                    webView.loadUrl("https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER");
                    return;
                } else if ("OpenFanKui".equals(method)) {
                    context.startActivity(new Intent(context,FanKuiActivity.class));
                    return;
                } else if ("czVip".equals(method)) {
                    // Only an Activity can start a screen for a result, so other contexts do
                    // nothing. Request code 1 comes back to that activity's onActivityResult.
                    if (context instanceof Activity) {
                        Intent intent = new Intent((Activity) context, CzVipActivity.class);
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
