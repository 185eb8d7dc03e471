/*
 * Stores a log level chosen through the nested Builder and, once init runs, the application
 * context, which it passes with the log level to the preference, metadata, toast and log
 * utilities. getContext returns null until init has been called.
 */
package com.q1.common;

import android.content.Context;

import com.q1.common.log.Logger;
import com.q1.common.util.CommLogUtils;
import com.q1.common.util.MetaUtils;
import com.q1.common.util.SpUtils;
import com.q1.common.util.ToastUtils;

public class AndroidLibrary {
  private Context mContext;
  private int mLogLevel;

  private AndroidLibrary(Builder builder) {
    mLogLevel = builder.logLevel;
  }

  public void init(Context context) {
    mContext = context.getApplicationContext();
    SpUtils.init(mContext);
    MetaUtils.init(context);
    ToastUtils.init(context);
    CommLogUtils.init(mLogLevel);
  }

  public Context getContext() {
    return mContext;
  }

  public static class Builder {
    /**
     * Debug level is used when logLevel is never called on the builder.
     */
    private int logLevel = Logger.LOG_LEVEL_DEBUG;

    public Builder logLevel(int logLevel) {
      this.logLevel = logLevel;
      return this;
    }

    public AndroidLibrary build() {
      return new AndroidLibrary(this);
    }
  }
}
