/*
 * Declares no methods; PropertiesServiceImpl implements it as an empty class.
 */
package com.q1.sdk.service;

public interface PropertiesService {
}
