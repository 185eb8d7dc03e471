package com.q1.sdk.entity;

/**
 * Body of a successful request: the result and the server's message.
 */
public class Response<T> {
    /**
     * Read as Object through Response<Object>; ResponseParser then turns it into the callback's
     * type.
     */
    private T result;
    private String message;

    public T getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
