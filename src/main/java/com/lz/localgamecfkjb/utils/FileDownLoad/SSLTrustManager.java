package com.lz.localgamecfkjb.utils.FileDownLoad;

import okhttp3.OkHttpClient;

/**
 * TLS setup of an OkHttp builder. OkHttp already checks server certificates against the system's
 * trusted certificates, so the builder is left as it is.
 */
public class SSLTrustManager {

    public static void addVerify(OkHttpClient.Builder builder) {
    }
}
