/*
 * Holds shared constants: a 1 MiB buffer size, the default log tag, an inner error code, a
 * permission request code and the request-method strings that HttpHelper.request matches.
 */
package com.q1.common.constant;

public class Constants {
  /**
   * 缓冲区大小
   */
  public static final int BUFFER_SIZE = 1024 * 1024;
  /**
   * 默认的log tag
   */
  public static final String LOG_DEFAULT_TAG = "Q1SDK";

  /* ========== Error Code ========== */

  /**
   * 内部错误码
   */
  public static final int CODE_INNER_ERROR = -1;

  /* ========== Request Code ========== */

  public static final int REQUEST_CODE_PERMISSION = 0x1024;

  /* ========== Request Method ========== */

  public static final String REQUEST_METHOD_POST = "post";
  /**
   * HttpHelper compares these with equals, so the case must match exactly: "postJson" is routed,
   * "postjson" is not.
   */
  public static final String REQUEST_METHOD_GET = "get";
  public static final String REQUEST_METHOD_POST_JSON = "postJson";
  public static final String REQUEST_METHOD_PATCH = "patch";
  public static final String REQUEST_METHOD_PATCH_JSON = "patchJson";
}
