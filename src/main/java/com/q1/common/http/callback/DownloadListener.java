package com.q1.common.http.callback;

/**
 * Only progress comes here; the outcome is in the DownloadResponse.
 */
public interface DownloadListener {
  /**
   * @param progress whole percentage downloaded
   */
  void onProgressUpdate(int progress);
}
