/*
 * Declares an empty cache manager class with no fields or methods.
 */
package com.q1.common.cache;

public class DiskLruCacheManager {
}
