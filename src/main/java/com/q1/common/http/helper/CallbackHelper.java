/*
 * Each dispatch method posts one callback event (start, finish, success with data, or failure with
 * an error code and throwable) to the UI thread through the Bolts UI executor, so network code on
 * a worker thread can hand results to UI code. A null callback makes any of them return without
 * posting anything.
 */
package com.q1.common.http.helper;

import bolts.Task;

import com.q1.common.http.callback.ResponseCallback;

import java.util.concurrent.Callable;

public class CallbackHelper {
  public static void dispatchStart(final ResponseCallback callback) {
    if (callback == null) {
      return;
    }

    // The Task returned by Task.call is discarded, so the caller carries on without waiting for
    // onStart to run.
    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        callback.onStart();
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  public static void dispatchFinish(final ResponseCallback callback) {
    if (callback == null) {
      return;
    }

    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        callback.onFinish();
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  public static <T> void dispatchSuccess(final ResponseCallback<T> callback, final T data) {
    if (callback == null) {
      return;
    }

    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        callback.onSuccess(data);
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  public static <T> void dispatchFailure(final ResponseCallback callback, final int errorCode, final
  Throwable throwable) {
    if (callback == null) {
      return;
    }

    // errorCode and throwable are captured as final so the callable can read them when it later
    // runs on the UI thread.
    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        callback.onFailure(errorCode, throwable);
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
}
