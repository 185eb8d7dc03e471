/*
 * Implements the method-less PropertiesService with an empty class.
 */
package com.q1.sdk.service.impl;

import com.q1.sdk.service.PropertiesService;

public class PropertiesServiceImpl implements PropertiesService {
}
