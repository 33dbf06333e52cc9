package com.lz.localgamecfkjb.activity;

/**
 * The same page host as CommonWebView: loads the "url" of the JSON extra "config" as given.
 */
public class CommonWebViewWithoutParams extends CommonWebView {
}
