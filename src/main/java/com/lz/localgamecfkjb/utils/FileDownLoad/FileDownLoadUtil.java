/*
 * Sets up the FileDownloader library on an OkHttp connection and starts downloads in two ways.
 * init sets the timeouts and limits the client to HTTP/1.1, and it is meant to run before either
 * start method, since both go through FileDownloader.getImpl(). startDownLoadFile passes raw byte
 * counts to a callback supplied by the caller. startDownLoadFileToWeb queues a task tagged with an
 * apk id, reports percent progress to the listener held in DownloadListenerToWebInstance, and can
 * install the file once it is done.
 */
package com.lz.localgamecfkjb.utils.FileDownLoad;

import android.app.Application;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lz.localgamecfkjb.activity.BaseActivity;
import com.lz.localgamecfkjb.utils.ApkFile;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class FileDownLoadUtil {

    /**
     * Values in seconds: reads and writes may each stall for 600 seconds (ten minutes), while
     * connecting is allowed 30 seconds.
     */
    private static final int READ_TIMEOUT = 10 * 60;
    private static final int WRITE_TIMEOUT = 10 * 60;
    private static final int CONNECT_TIMEOUT = 30;
    public static void init(Application application) {
        FileDownloader.setup(application);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .protocols(Collections.<Protocol>singletonList(Protocol.HTTP_1_1))
                ;
        // The builder is passed here before it goes to the connection creator, so whatever
        // addVerify sets on it applies to every download connection.
        SSLTrustManager.addVerify(builder);
        // Registers OkHttp3Connection.Creator, so the library opens connections with a client
        // built from this builder; commit applies the configuration.
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new OkHttp3Connection.Creator(builder))
                .commit();


    }




    public static void startDownLoadFile(String url, String savePath, String tag, final FileDownLoaderCallBack callBack) {
        // An empty url or path fails at once. If a callback exists it receives downLoadError with
        // both task and error null, so callbacks must allow nulls.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            if (callBack != null) {
                callBack.downLoadError(null, null);
            }
            return;
        }
        FileDownloadListener mFileDownloadListener = new FileDownloadListener() {


            // Pending and warn events are not forwarded to the callback.
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (null != callBack) {
                    // Passes raw byte counts and leaves any percentage to the callback.
                    callBack.downLoadProgress(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (null != callBack) {
                    callBack.downLoadPause(task, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (null != callBack) {
                    callBack.downLoadComplated(task);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (null != callBack) {
                    callBack.downLoadError(task, e);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };

        // The tag lets callbacks identify the task through BaseDownloadTask.getTag; start runs
        // this single task right away.
        FileDownloader.getImpl().create(url)
                .setPath(savePath)
                .setTag(tag)
                .setListener(mFileDownloadListener)
                .start();
    }



    public static void startDownLoadFileToWeb(final BaseActivity activity, String url, String savePath, final String apkid, final String isInstall) {
        // The error still carries the given apkid, possibly null or empty, and is sent only when a
        // listener is registered.
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(apkid)) {
            if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadError(apkid, "下载参数为空");
            }
            return;
        }


        FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                double curByte = soFarBytes;
                double totleByte = totalBytes;
                // Example: 512 of 2048 bytes gives 0.25 * 100 = 25. The double division keeps the
                // fraction and the int cast truncates it, so 99.9 reports 99.
                int progress = (int) (curByte / totleByte * 100);

                // Without a known total (no content length) there is no percentage to report.
                if (totalBytes > 0 && DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadProgress(apkid, progress);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The listener is looked up when the download completes, not captured when it
                // started, so the event goes to whichever listener is set at that moment.
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadComplated(apkid, task.getPath());
                }
                // Only the exact string "1" triggers install, using the task's final path.
                if ("1".equals(isInstall)) {
                    ApkFile.install(activity, new File(task.getPath()));
                }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null) {
                    // The message can be null when the throwable has none.
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadError(apkid, e.getMessage());
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };

        // Tagged with the apk id, with one automatic retry before error fires.
        // asInQueueTask().enqueue() only queues the task and does not start it.
        FileDownloader.getImpl().create(url)
                .setPath(savePath)
                .setTag(apkid)
                .setAutoRetryTimes(1)
                .setListener(mFileDownloadListener)
                .asInQueueTask()
                .enqueue();

        // Starts the queued tasks bound to this listener, and false runs them in parallel. Each
        // call builds a new listener, so only the task just queued is started.
        FileDownloader.getImpl().start(mFileDownloadListener, false);

    }


    /**
     * Caller-side callbacks for startDownLoadFile; when the url or path is empty, downLoadError
     * receives a null task and a null error.
     */
    public interface FileDownLoaderCallBack {

        void downLoadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void downLoadComplated(BaseDownloadTask task);

        void downLoadError(BaseDownloadTask task, Throwable error);

        void downLoadPause(BaseDownloadTask task, int soFarBytes, int totalBytes);
    }
}
