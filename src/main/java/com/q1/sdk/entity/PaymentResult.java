/*
 * Mutable holder of a payment's result code and message; result stays 0 and message stays null
 * until their setters run.
 */
package com.q1.sdk.entity;

/**
 * Result of a payment, handed to the game.
 */
public class PaymentResult {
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
