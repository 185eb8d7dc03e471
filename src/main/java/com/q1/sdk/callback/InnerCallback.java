package com.q1.sdk.callback;

/**
 * Result of an SDK request: the parsed data and the server's message, or an error code and its
 * message.
 */
public interface InnerCallback<T> {

    /**
     * data has the type ResponseParser reads from the callback class's InnerCallback argument.
     */
    void onSuccess(T data, String msg);

    void onFailure(int code, String msg);
}
