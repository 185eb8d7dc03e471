/*
 * Reports a download's progress, its success, or the exception it failed with.
 */
package com.q1.common.http.callback;

public interface DownloadCallback {
  void onProgressUpdate(int progress);

  void onSuccess();

  void onFailure(Exception e);
}
