package com.lz.localgamecfkjb.bean;

/**
 * Action for ClickUtil.click, chosen by method ("czVip", "WebView", "WebViewWithoutParams",
 * "Browser", "OpenQQ", "OpenFanKui", "OpenWxfk", ...). config is a URL-encoded JSON string with
 * "url" for the web views, url is for "Browser" and qq for "OpenQQ".
 */
public class ClickBean {
    private String method;
    private String config;
    private String url;
    private String qq;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public String getQq() {
        return qq;
    }
}
