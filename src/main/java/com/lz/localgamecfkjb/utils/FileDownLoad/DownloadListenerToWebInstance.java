/*
 * Holds one listener that web-triggered downloads report to, so download code can reach it without
 * a direct reference.
 */
package com.lz.localgamecfkjb.utils.FileDownLoad;

public class DownloadListenerToWebInstance {
    private static DownloadListenerToWebInstance instance;
    private DownloadListenerToWeb downloadListenerToWeb;

    private DownloadListenerToWebInstance() {

    }

    public static DownloadListenerToWebInstance getInstance() {
        if (instance == null) {
            instance = new DownloadListenerToWebInstance();
        }

        return instance;
    }

    public DownloadListenerToWeb getDownloadListenerToWeb() {
        return downloadListenerToWeb;
    }

    /**
     * The download code looks the listener up at each event, so replacing it redirects downloads
     * already running.
     */
    public void setDownloadListenerToWeb(DownloadListenerToWeb downloadListenerToWeb) {
        this.downloadListenerToWeb = downloadListenerToWeb;
    }

    public void release() {
        downloadListenerToWeb = null;
        // Afterwards getInstance builds a fresh holder with no listener, and events are skipped
        // until a listener is set again.
        instance = null;
    }

}
