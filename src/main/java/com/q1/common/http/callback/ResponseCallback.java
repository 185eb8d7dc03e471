package com.q1.common.http.callback;

/**
 * T is the type the body is parsed into; it is read from the callback's class by the parser.
 */
public interface ResponseCallback<T> {
  void onStart();

  /**
   * result is the body already parsed into T.
   */
  void onSuccess(T result);

  void onFailure(int errorCode, Throwable throwable);

  void onFinish();
}
