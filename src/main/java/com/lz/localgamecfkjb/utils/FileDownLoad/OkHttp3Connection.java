/*
 * Adapts OkHttp to the downloader's connection interface. addHeader and setRequestMethod fill one
 * Request.Builder, and the Request is built once, by whichever of getRequestHeaderFields or
 * execute runs first. execute stores the Response that getInputStream and the response getters
 * read, so those getters need execute to have run. Headers must be added before that first build,
 * because later builder changes do not reach the stored Request. ending closes the response and
 * clears both fields, so a following execute builds again from the same builder.
 */
package com.lz.localgamecfkjb.utils.FileDownLoad;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * FileDownloader's connection for one download, carried out with OkHttp. The library adds its
 * headers (Range for a resumed download included), runs execute() and then reads the body.
 */
public class OkHttp3Connection implements FileDownloadConnection {
    private OkHttpClient mClient;
    /**
     * Collects the URL, the headers and the method until the Request is built.
     */
    private Request.Builder mRequestBuilder;
    private Request mRequest;
    /**
     * Null until execute succeeds and again after ending.
     */
    private Response mResponse;

    public OkHttp3Connection(String url, OkHttpClient client) {
        mClient = client;
        mRequestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // false means the offset is not applied here; resuming relies on the headers the library
        // adds through addHeader.
        return false;
    }

    @Override
    public InputStream getInputStream() {
        return mResponse.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Builds lazily so the library can inspect the headers before execute, and execute then
        // reuses the same Request.
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        return mRequest.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // The body is always null, which OkHttp accepts for GET or HEAD but rejects for methods
        // that need a body, such as POST.
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        // Runs synchronously on the caller's thread; a network failure surfaces as the
        // IOException.
        mResponse = mClient.newCall(mRequest).execute();
    }

    @Override
    public int getResponseCode() {
        return mResponse.code();
    }

    @Override
    public void ending() {
        mRequest = null;
        // Closing releases the body and its connection; the null check covers ending after a
        // failed or missing execute.
        if (mResponse != null) {
            mResponse.close();
        }
        mResponse = null;
    }

    /**
     * Gives every download a connection over one OkHttp client built from the given builder.
     */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient mClient;

        public Creator(OkHttpClient.Builder builder) {
            // Built once per creator, so every connection it creates shares this client's pool and
            // settings.
            mClient = builder.build();
        }

        @Override
        public FileDownloadConnection create(String url) {
            return new OkHttp3Connection(url, mClient);
        }
    }
}
