/*
 * An empty class with no fields or methods, so its instances hold nothing.
 */
package com.q1.sdk.entity;

public class Q1Configuration {
}
