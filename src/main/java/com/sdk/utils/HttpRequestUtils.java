/*
 * Issues GET requests through one shared async client, with a handler base class that logs every
 * failure.
 */
package com.sdk.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class HttpRequestUtils {
    private static final String TAG = "HttpRequestUtils";
    /**
     * All requests go through this single client instance.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * A GET of the url; the handler answers on the thread that made it (the UI thread).
     */
    public static void httpRequest(Context context, String url, MyAsyncHttpResponseHandler handler) {
        MyLogUtils.i(TAG, "httpRequest:" + url);
        client.get(context, url, handler);
    }

    /**
     * Subclasses must supply onSuccess; onFailure is already implemented here and only logs.
     */
    public static abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // bytes is null when there was no response body. Otherwise it is decoded with the
            // platform's default charset.
            String body = bytes == null ? "" : new String(bytes);
            MyLogUtils.e(TAG, "onFailure statusCode:" + statusCode + " body:" + body + " error:" + throwable);
        }
    }
}
