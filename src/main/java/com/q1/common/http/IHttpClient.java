/*
 * Declares blocking HTTP calls, each returning a response object that callers should check for an
 * error before reading its code and body. download also writes the file to savePath and reports
 * progress through the listener.
 */
package com.q1.common.http;

import com.q1.common.http.callback.DownloadListener;
import com.q1.common.http.entity.DownloadResponse;
import com.q1.common.http.entity.HttpResponse;

import java.util.Map;

/**
 * Synchronous HTTP requests. A failure to connect is stored in the returned response, not thrown.
 */
public interface IHttpClient {

  HttpResponse get(String url, Map<String, Object> params, Map<String, Object> headers);

  HttpResponse post(String url, Map<String, Object> params, Map<String, Object> headers);

  HttpResponse postJson(String url, Map<String, Object> params, Map<String, Object> headers);

  HttpResponse patch(String url, Map<String, Object> params, Map<String, Object> headers);

  HttpResponse patchJson(String url, Map<String, Object> params, Map<String, Object> headers);

  /**
   * Returns a DownloadResponse, which extends HttpResponse, so a failed download is read the same
   * way as any other request.
   */
  DownloadResponse download(String url, Map<String, Object> headers, String savePath,
      DownloadListener downloadListener);
}
