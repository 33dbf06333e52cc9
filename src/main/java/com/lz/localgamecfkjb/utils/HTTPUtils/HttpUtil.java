/*
 * postFormRequest merges the common fields from commonParams with the caller's params, drops null
 * values and rewrites the URL through serverUrl. It then enqueues the POST on the one shared
 * OkHttpClient of the singleton. Both OkHttp callbacks end in deliver. deliver posts to the main
 * thread and turns an exception from requestSuccess into requestFailure, so a callback gets at
 * most one of the two calls per request.
 */
package com.lz.localgamecfkjb.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP gateway: posts a form and hands the reply text back on the main thread.
 * Every request also carries the signed-in user (userid, token), the device ids (anzhuoid, oaid)
 * and the installed version code (vercode). When the system property gameserver.url is set (e.g.
 * "http://127.0.0.1:8080"), it takes the place of scheme and host of every URL.
 */
public class HttpUtil {
    private static HttpUtil mInstance;
    private OkHttpClient mClient = new OkHttpClient();

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    public synchronized static HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * params and callBack may be null. A non-2xx reply or a network error goes to requestFailure;
     * so does an exception thrown by requestSuccess.
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String s, final DataCallBack callBack) {
        Map<String, String> fields = commonParams(context);
        // Caller params go in after the common fields, so a shared key such as "userid" takes the
        // caller's value.
        if (params != null) {
            fields.putAll(params);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // A null value, such as a token not yet stored, is left out of the form rather than
            // sent.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        final Request request = new Request.Builder().url(serverUrl(url)).post(form.build()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // body().string() reads the whole reply into memory before it is handed
                        // on.
                        deliver(request, response.body().string(), null, callBack);
                    } else {
                        deliver(request, null, new IOException("HTTP " + response.code()), callBack);
                    }
                } catch (IOException e) {
                    deliver(request, null, e, callBack);
                } finally {
                    // The finally closes the response on every path, after a successful read as
                    // well as after an error.
                    response.close();
                }
            }
        });
    }

    private Map<String, String> commonParams(Context context) {
        Map<String, String> fields = new HashMap<>();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        fields.put("userid", sp.getUserid());
        fields.put("token", sp.getToken());
        fields.put("anzhuoid", sp.getAnZhuoid());
        fields.put("oaid", sp.getOaid());
        try {
            // If the version lookup fails, only vercode is missing and the request still goes out.
            fields.put("vercode", "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fields;
    }

    private static String serverUrl(String url) {
        String base = System.getProperty("gameserver.url");
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    private static void deliver(final Request request, final String result, final IOException error, final DataCallBack callBack) {
        // Without a callback the reply is dropped; it has already been read and the response
        // closed.
        if (callBack == null) {
            return;
        }
        // OkHttp runs its callbacks on its own threads, so delivery is posted to the main looper
        // where callers may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IOException failure = error;
                if (failure == null) {
                    try {
                        callBack.requestSuccess(result);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Wrapping keeps the thrown exception as the cause of the IOException
                        // passed to requestFailure.
                        failure = new IOException(e);
                    }
                }
                callBack.requestFailure(request, failure);
            }
        });
    }
}
