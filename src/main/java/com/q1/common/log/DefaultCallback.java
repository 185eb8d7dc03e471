/*
 * Every level's method has an empty body, so a subclass gets a no-op for each level it does not
 * override.
 */
package com.q1.common.log;

/**
 * Does nothing; override only the levels you want.
 */
public class DefaultCallback implements Callback {
    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void i(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg) {

    }
}
