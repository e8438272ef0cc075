package com.velrodex.sms.cache;

/**
 * Cache holder of the home screen; the home screen keeps a field of this type and calls no member
 * of it yet.
 */
public class CacheHelper {
}
