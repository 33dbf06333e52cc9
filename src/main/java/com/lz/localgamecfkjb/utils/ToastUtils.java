package com.lz.localgamecfkjb.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Context mContext;

    // Set from LocalGameUtil.init; the context-less overload shows nothing before it.
    public static void init(Application application) {
        mContext = application;
    }

    public static void showShortToast(String msg) {
        showShortToast(mContext, msg);
    }

    public static void showShortToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Some callers run on a pool thread; a toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
