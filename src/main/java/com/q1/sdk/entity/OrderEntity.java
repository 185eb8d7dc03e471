/*
 * Declares nothing, so an instance of this class holds no data.
 */
package com.q1.sdk.entity;

public class OrderEntity {
}
