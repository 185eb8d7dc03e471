/*
 * Getter-only holder of the error code and message read from a failed response's body.
 */
package com.q1.sdk.entity;

/**
 * Body of a failed request.
 */
public class ErrorEntity {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
