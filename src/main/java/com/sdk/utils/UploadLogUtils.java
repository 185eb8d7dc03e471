package com.sdk.utils;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class UploadLogUtils {
    private static final String TAG = "UploadLogUtils";
    private static String errLogUrl;

    public static void setErrLogUrl(String url) {
        errLogUrl = url;
    }

    /**
     * POSTs the report as the form field "log". The call returns once the request is done: it
     * runs from the crash handler, and the process ends right after.
     */
    public static void uploadLog(String log) {
        // Nothing is sent until setErrLogUrl gives a non-empty url.
        if (TextUtils.isEmpty(errLogUrl)) {
            return;
        }
        // SyncHttpClient runs the request on the calling thread, so the crash handler waits for
        // it.
        SyncHttpClient client = new SyncHttpClient();
        // no retries: the crashing process should not wait on an unreachable server
        client.setMaxRetriesAndTimeout(0, 0);
        RequestParams params = new RequestParams();
        params.put("log", log);
        // Only a success status is logged here; a failure goes to the shared onFailure log.
        client.post(errLogUrl, params, new HttpRequestUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                MyLogUtils.i(TAG, "uploadLog:" + statusCode);
            }
        });
    }
}
