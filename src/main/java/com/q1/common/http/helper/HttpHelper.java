/*
 * Routes a request to one method of a shared IHttpClient, an OkHttpClientImpl, by comparing the
 * method string with the request-method constants, and builds GET URLs with a query string. One
 * instance is created through a holder class, so every caller shares the same client and its
 * OkHttpClient. The parser comes from DefaultHttpParser's own singleton.
 */
package com.q1.common.http.helper;

import static com.q1.common.constant.Constants.REQUEST_METHOD_GET;
import static com.q1.common.constant.Constants.REQUEST_METHOD_PATCH;
import static com.q1.common.constant.Constants.REQUEST_METHOD_PATCH_JSON;
import static com.q1.common.constant.Constants.REQUEST_METHOD_POST;
import static com.q1.common.constant.Constants.REQUEST_METHOD_POST_JSON;

import com.q1.common.http.IHttpClient;
import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.impl.OkHttpClientImpl;
import com.q1.common.http.parser.IHttpParser;
import com.q1.common.http.parser.impl.DefaultHttpParser;

import java.util.Map;

/**
 * Http 请求方法的帮助类
 */

public class HttpHelper {

  /**
   * HttpHelper is a singleton, so every request goes through this one client.
   */
  private IHttpClient mHttpClient = new OkHttpClientImpl();

  /**
   * Passes null headers, which the client's header step skips.
   */
  public HttpResponse request(String url, Map<String, Object> params, String requestMethod) {
    return request(url, params, null, requestMethod);
  }

  /**
   * Matching is exact; any other string, including null, misses every branch and the method
   * returns null instead of a response.
   */
  public HttpResponse request(String url, Map<String, Object> params, Map<String, Object> headers,
                              String requestMethod) {
    if (REQUEST_METHOD_GET.equals(requestMethod)) {
      return mHttpClient.get(url, params, headers);
    }
    if (REQUEST_METHOD_POST.equals(requestMethod)) {
      return mHttpClient.post(url, params, headers);
    }
    if (REQUEST_METHOD_POST_JSON.equals(requestMethod)) {
      return mHttpClient.postJson(url, params, headers);
    }
    if (REQUEST_METHOD_PATCH.equals(requestMethod)) {
      return mHttpClient.patch(url, params, headers);
    }
    if (REQUEST_METHOD_PATCH_JSON.equals(requestMethod)) {
      return mHttpClient.patchJson(url, params, headers);
    }
    return null;
  }

  public IHttpParser getParser() {
    return DefaultHttpParser.getInstance();
  }

  private HttpHelper() {}

  public static HttpHelper getInstance() {
    return Instance.sHelper;
  }

  public IHttpClient getHttpClient() {
    return mHttpClient;
  }

  /**
   * 将参数拼接到 url 后面，得到完整的 GET 请求地址
   */
  public String getCompleteUrlByMap(String url, Map<String, Object> params) {
    if (params != null && params.size() != 0) {
      StringBuilder builder = new StringBuilder();
      builder.append(url + "?");
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        builder.append(entry.getKey());
        builder.append("=");
        builder.append(entry.getValue());
        builder.append("&");
      }
      String completeUrl = builder.toString();
      // 去掉最后多余的 "&"
      return completeUrl.substring(0, completeUrl.length() - 1);
    }
    return url;
  }

  /**
   * The JVM loads this holder only on the first getInstance call, and class initialisation creates
   * the helper once even with several threads.
   */
  private static class Instance {
    private static final HttpHelper sHelper = new HttpHelper();
  }
}
