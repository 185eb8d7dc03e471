package com.q1.common.log;

/**
 * Receives every line a {@link Logger} with the registered tag writes, whatever its level.
 */
public interface Callback {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
