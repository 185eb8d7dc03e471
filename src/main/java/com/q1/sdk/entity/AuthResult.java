/*
 * Mutable holder that is filled through setters; result and age stay 0 and message stays null
 * until they are set.
 */
package com.q1.sdk.entity;

/**
 * Result of the real-name authentication, handed to the game.
 */
public class AuthResult {
    private int result;
    private String message;
    private int age;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
