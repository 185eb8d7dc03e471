/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.q1.sdk.entity;

public class AdParams {
}
