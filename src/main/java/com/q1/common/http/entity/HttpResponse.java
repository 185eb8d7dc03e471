package com.q1.common.http.entity;

import java.util.Map;

/**
 * What one request got back. When the request could not be made, error holds the exception and
 * code stays 0.
 */
public class HttpResponse {
  /**
   * The url and params are kept so a response can be logged alone, as CommLogUtils.logHttpResp
   * does.
   */
  private String url;
  private Map<String, Object> params;
  /**
   * 0 when no response arrived; then error is set.
   */
  private int code;
  private String body;
  /**
   * Null whenever the request was made, whatever the status code.
   */
  private Exception error;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public void setParams(Map<String, Object> params) {
    this.params = params;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public Exception getError() {
    return error;
  }

  public void setError(Exception error) {
    this.error = error;
  }
}
