/*
 * Builds OkHttp requests and runs them with execute, so each call blocks the calling thread until
 * a response arrives or an IOException is thrown. GET puts params in the URL through HttpHelper,
 * POST and PATCH send them as a form body, and the JSON variants send one Gson-serialised body.
 * Each request method fills a new HttpResponse with URL, params, status code and body text, or
 * records the exception instead. download streams the body to a file and reports percentage
 * progress to the listener.
 */
package com.q1.common.http.impl;

import com.q1.common.http.IHttpClient;
import com.q1.common.http.callback.DownloadListener;
import com.q1.common.http.entity.DownloadResponse;
import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.helper.HttpHelper;
import com.q1.common.util.FileUtils;
import com.q1.common.util.GsonUtils;
import com.q1.common.util.ObjectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientImpl implements IHttpClient {

  /**
   * Content type for the postJson and patchJson bodies.
   */
  public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private OkHttpClient mOkHttpClient;

  /**
   * Builds the client on first use with 15-second read and connect timeouts and reuses it
   * afterwards, so its connection pool is shared by all calls.
   */
  private OkHttpClient getClient() {
    if (mOkHttpClient == null) {
      mOkHttpClient = new OkHttpClient.Builder()
          .readTimeout(15, TimeUnit.SECONDS)
          .connectTimeout(15, TimeUnit.SECONDS)
          .build();
    }
    return mOkHttpClient;
  }

  @Override
  public HttpResponse get(String url, Map<String, Object> params, Map<String, Object> headers) {
    HttpResponse httpResponse = new HttpResponse();
    OkHttpClient okHttpClient = getClient();
    // Built here so the recorded URL is the one actually requested.
    String completeUrl = HttpHelper.getInstance().getCompleteUrlByMap(url, params);
    httpResponse.setUrl(completeUrl);
    httpResponse.setParams(params);
    Request.Builder builder = new Request.Builder();
    addHeaders(headers, builder);
    Request request = builder.url(completeUrl).get().build();
    try {
      Response response = okHttpClient.newCall(request).execute();
      httpResponse.setCode(response.code());
      // string() reads the whole body into memory; 4xx and 5xx statuses arrive here as normal
      // responses, and only I/O failures reach the catch.
      httpResponse.setBody(response.body().string());
    } catch (IOException e) {
      // Code and body stay unset; the caller finds the error on the returned object, not as a
      // thrown exception.
      httpResponse.setError(e);
    }
    return httpResponse;
  }

  @Override
  public HttpResponse post(String url, Map<String, Object> params, Map<String, Object> headers) {
    HttpResponse httpResponse = new HttpResponse();
    OkHttpClient okHttpClient = getClient();
    httpResponse.setUrl(url);
    httpResponse.setParams(params);
    FormBody.Builder formBuilder = new FormBody.Builder();
    // Each value is sent as its toString(); a null value throws NullPointerException before any
    // request is made.
    for (String key : params.keySet()) {
      formBuilder.add(key, params.get(key).toString());
    }
    Request.Builder builder = new Request.Builder();
    addHeaders(headers, builder);
    Request request = builder.url(url).post(formBuilder.build()).build();
    try {
      Response response = okHttpClient.newCall(request).execute();
      httpResponse.setCode(response.code());
      httpResponse.setBody(response.body().string());
    } catch (IOException e) {
      httpResponse.setError(e);
    }
    return httpResponse;
  }

  @Override
  public HttpResponse patch(String url, Map<String, Object> params, Map<String, Object> headers) {
    HttpResponse httpResponse = new HttpResponse();
    OkHttpClient okHttpClient = getClient();
    httpResponse.setUrl(url);
    httpResponse.setParams(params);
    FormBody.Builder formBuilder = new FormBody.Builder();
    for (String key : params.keySet()) {
      formBuilder.add(key, params.get(key).toString());
    }
    Request.Builder builder = new Request.Builder();
    addHeaders(headers, builder);
    // Same form encoding as post, sent with the PATCH method.
    Request request = builder.url(url).patch(formBuilder.build()).build();
    try {
      Response response = okHttpClient.newCall(request).execute();
      httpResponse.setCode(response.code());
      httpResponse.setBody(response.body().string());
    } catch (IOException e) {
      httpResponse.setError(e);
    }
    return httpResponse;
  }

  @Override
  public HttpResponse postJson(String url, Map<String, Object> params, Map<String, Object> headers) {
    HttpResponse httpResponse = new HttpResponse();
    OkHttpClient okHttpClient = getClient();
    httpResponse.setUrl(url);
    httpResponse.setParams(params);
    // Gson turns the whole map into one JSON object, so nested values keep their structure rather
    // than becoming strings.
    RequestBody requestBody = RequestBody.create(JSON, GsonUtils.toJson(params));
    Request.Builder builder = new Request.Builder();
    addHeaders(headers, builder);
    Request request = builder.url(url).post(requestBody).build();
    try {
      Response response = okHttpClient.newCall(request).execute();
      httpResponse.setCode(response.code());
      httpResponse.setBody(response.body().string());
    } catch (IOException e) {
      httpResponse.setError(e);
    }
    return httpResponse;
  }

  @Override
  public HttpResponse patchJson(String url, Map<String, Object> params, Map<String, Object> headers) {
    HttpResponse httpResponse = new HttpResponse();
    OkHttpClient okHttpClient = getClient();
    httpResponse.setUrl(url);
    httpResponse.setParams(params);
    RequestBody requestBody = RequestBody.create(JSON, GsonUtils.toJson(params));
    Request.Builder builder = new Request.Builder();
    addHeaders(headers, builder);
    Request request = builder.url(url).patch(requestBody).build();
    try {
      Response response = okHttpClient.newCall(request).execute();
      httpResponse.setCode(response.code());
      httpResponse.setBody(response.body().string());
    } catch (IOException e) {
      httpResponse.setError(e);
    }
    return httpResponse;
  }

  @Override
  public DownloadResponse download(String url, Map<String, Object> headers, String savePath,
      DownloadListener downloadListener) {
    DownloadResponse downloadResponse = new DownloadResponse();
    OkHttpClient okHttpClient = getClient();
    downloadResponse.setUrl(url);
    downloadResponse.setDownloadListener(downloadListener);
    Request.Builder builder = new Request.Builder();
    addHeaders(headers, builder);
    // No method is set, so OkHttp sends a GET.
    Request request = builder.url(url).build();
    try {
      Response response = okHttpClient.newCall(request).execute();
      // The body is written whatever the status, so this code is how the caller tells a file from
      // an error page.
      downloadResponse.setCode(response.code());
      long downloadedSize = 0;
      File file = FileUtils.createFileIfNotExists(savePath);
      FileOutputStream fileOutputStream = null;
      InputStream inputStream = null;
      int len = 0;
      byte[] buffer = new byte[2048];
      int progress = 0;
      try {
        inputStream = response.body().byteStream();
        long fileSize = response.body().contentLength();
        fileOutputStream = new FileOutputStream(file);
        while ((len = inputStream.read(buffer)) != -1) {
          fileOutputStream.write(buffer, 0, len);
          downloadedSize += len;
          // Integer percentage of bytes written: 512 of 2048 gives 0.25 * 100 = 25, and the cast
          // truncates, so 2047 of 2048 gives 99.
          progress = (int) ((downloadedSize * 1.0f / fileSize) * 100);
          // Called on the downloading thread after each chunk of up to 2048 bytes, not through
          // CallbackHelper.
          downloadListener.onProgressUpdate(progress);
        }
        fileOutputStream.flush();
      } catch (Exception e) {
        // Streaming failures are stored, not rethrown, and the partly written file stays at
        // savePath.
        downloadResponse.setError(e);
      } finally {
        // Both streams are closed whether the copy finished or failed.
        ObjectUtils.closeQuietly(inputStream);
        ObjectUtils.closeQuietly(fileOutputStream);
      }
    } catch (IOException e) {
      // Reached when the call itself fails, before any file stream opens.
      downloadResponse.setError(e);
    }
    return downloadResponse;
  }

  /**
   * Adds each header with toString through addHeader, which keeps an existing header of the same
   * name instead of replacing it. A null or empty map, or a null builder, adds nothing.
   */
  private void addHeaders(Map<String, Object> headers, Request.Builder builder) {
    if (headers == null) {
      return;
    }
    if (builder == null) {
      return;
    }
    if (headers.size() == 0) {
      return;
    }
    for (String key : headers.keySet()) {
      builder.addHeader(key, headers.get(key).toString());
    }
  }
}
