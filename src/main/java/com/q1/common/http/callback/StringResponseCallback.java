package com.q1.common.http.callback;

/**
 * Gets the raw response body, unparsed.
 */
public abstract class StringResponseCallback implements ResponseCallback<String> {
  /**
   * Empty hooks, so a subclass only has to handle success and failure.
   */
  @Override
  public void onStart() {

  }

  @Override
  public void onFinish() {

  }
}
