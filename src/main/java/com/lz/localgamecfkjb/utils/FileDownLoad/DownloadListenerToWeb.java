/*
 * Callbacks that report one download's completion, failure and percent progress by apk id.
 */
package com.lz.localgamecfkjb.utils.FileDownLoad;

public interface DownloadListenerToWeb {
    void downLoadComplated(String apkid, String pathName);

    void downLoadError(String apkId, String err);

    void downLoadProgress(String apkId, int process);
}
