package com.q1.sdk.entity;

/**
 * Result of binding a guest to an account, handed to the game.
 */
public class BindingResult {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
