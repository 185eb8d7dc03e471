/*
 * An HttpResponse that also holds a DownloadListener; the listener can only be set, as there is no
 * getter.
 */
package com.q1.common.http.entity;

import com.q1.common.http.callback.DownloadListener;

public class DownloadResponse extends HttpResponse {
  private DownloadListener downloadListener;

  public void setDownloadListener(DownloadListener downloadListener) {
    this.downloadListener = downloadListener;
  }
}
