/*
 * Runs HTTP requests and downloads off the UI thread with Bolts tasks and reports the results to
 * callbacks. request() chains four steps: a start notice on the UI thread, the call through
 * HttpHelper in the background, parsing of the body in the background, and a final UI-thread step
 * that sends success or failure and then finish. download() runs the client's download in the
 * background, posts each progress update to the UI thread, and reports success or failure there.
 * Each public get/post/patch method only picks a method constant and passes its headers, or null,
 * to request().
 */
package com.q1.common.util;

import static com.q1.common.constant.Constants.CODE_INNER_ERROR;
import static com.q1.common.constant.Constants.REQUEST_METHOD_GET;
import static com.q1.common.constant.Constants.REQUEST_METHOD_PATCH;
import static com.q1.common.constant.Constants.REQUEST_METHOD_PATCH_JSON;
import static com.q1.common.constant.Constants.REQUEST_METHOD_POST;
import static com.q1.common.constant.Constants.REQUEST_METHOD_POST_JSON;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.q1.common.http.IHttpClient;
import com.q1.common.http.callback.DownloadCallback;
import com.q1.common.http.callback.DownloadListener;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.http.callback.StringResponseCallback;
import com.q1.common.http.entity.DownloadResponse;
import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.helper.CallbackHelper;
import com.q1.common.http.helper.HttpHelper;

import java.util.Map;
import java.util.concurrent.Callable;

public class HttpUtils {

    public static <T> void get(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        get(url, params, null, callback);
    }

    public static <T> void get(String url, final Map<String, Object> params, Map<String, Object> headers, final ResponseCallback<T> callback) {
        request(REQUEST_METHOD_GET, url, params, headers, callback);
    }


    public static <T> void post(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        post(url, params, null, callback);
    }

    public static <T> void post(String url, final Map<String, Object> params, Map<String, Object> headers, final ResponseCallback<T> callback) {
        request(REQUEST_METHOD_POST, url, params, headers, callback);
    }

    public static <T> void postJson(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        postJson(url, params, null, callback);
    }

    public static <T> void postJson(String url, final Map<String, Object> params, Map<String, Object> headers, final ResponseCallback<T> callback) {
        request(REQUEST_METHOD_POST_JSON, url, params, headers, callback);
    }

    public static <T> void patch(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        patch(url, params, null, callback);
    }

    public static <T> void patch(String url, final Map<String, Object> params, Map<String, Object> headers, final ResponseCallback<T> callback) {
        request(REQUEST_METHOD_PATCH, url, params, headers, callback);
    }

    public static <T> void patchJson(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        patchJson(url, params, null, callback);
    }

    public static <T> void patchJson(String url, final Map<String, Object> params, Map<String, Object> headers, final ResponseCallback<T> callback) {
        request(REQUEST_METHOD_PATCH_JSON, url, params, headers, callback);
    }

    public static void download(String url, String savePath, final DownloadCallback callback) {
        download(url, null, savePath, callback);
    }

    public static void download(final String url, final Map<String, Object> headers, final String savePath, final DownloadCallback callback) {
        final IHttpClient httpClient = HttpHelper.getInstance().getHttpClient();
        final DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgressUpdate(final int progress) {
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        callback.onProgressUpdate(progress);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        };

        Task.call(new Callable<DownloadResponse>() {
            @Override
            public DownloadResponse call() throws Exception {
                DownloadResponse downloadResponse = httpClient.download(url, headers, savePath, listener);
                CommLogUtils.logHttpResp(downloadResponse);
                // Any code other than 200 becomes a fault carrying the response's error text,
                // which the next step passes to onFailure.
                if (downloadResponse.getCode() != 200) {
                    throw new Exception(downloadResponse.getError());
                }
                return downloadResponse;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<DownloadResponse, Void>() {
            @Override
            public Void then(Task<DownloadResponse> task) throws Exception {
                // Exceptions thrown by the download call itself also arrive here as faults.
                if (task.isFaulted()) {
                    callback.onFailure(task.getError());
                } else {
                    callback.onSuccess();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static <T> void request(final String method, String url, final Map<String, Object> params,
                                    final ResponseCallback<T> callback) {
        request(method, url, params, null, callback);
    }

    private static <T> void request(final String method, final String url, final Map<String, Object> params, final Map<String, Object> headers, final ResponseCallback<T> callback) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CallbackHelper.dispatchStart(callback);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, String>() {
            @Override
            public String then(Task<Void> task) throws Exception {
                HttpResponse response = HttpHelper.getInstance().request(url, params, headers, method);
                CommLogUtils.logHttpResp(response);
                // Example: a 404 with no error text sends failure with code 404 and the body as
                // its message. A 404 that carries error text is left to the final step, which
                // reports CODE_INNER_ERROR instead of 404.
                if (response.getCode() != 200) {
                    if (response.getError() == null) {
                        // failure already dispatched; the empty message keeps it from being dispatched again
                        CallbackHelper.dispatchFailure(callback, response.getCode(), new Exception(response.getBody()));
                        throw new Exception("");
                    } else {
                        throw new Exception(response.getError());
                    }
                }
                return response.getBody();
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation<String, T>() {
            @Override
            public T then(Task<String> task) throws Exception {
                String result = task.getResult();
                // A StringResponseCallback receives the raw body unparsed; other callbacks get
                // whatever HttpHelper's parser builds for them.
                if (callback instanceof StringResponseCallback) {
                    return (T) result;
                }
                return HttpHelper.getInstance().getParser().parse(result, callback);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<T, Void>() {
            @Override
            public Void then(Task<T> task) throws Exception {
                if (task.isFaulted()) {
                    Exception error = task.getError();
                    error.printStackTrace();
                    // A fault with an empty or null message sends no failure here; the
                    // empty-message case was already reported in the request step. finish is still
                    // sent below.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        CallbackHelper.dispatchFailure(callback, CODE_INNER_ERROR, error);
                    }
                } else {
                    CallbackHelper.dispatchSuccess(callback, task.getResult());
                }
                // Runs after success and after every fault, so each request that reaches this step
                // ends with exactly one finish.
                CallbackHelper.dispatchFinish(callback);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


}
