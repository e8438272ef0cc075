/*
 * Single-method source of a value, implemented by AtomicLazy and DoubleCheckedLazy.
 */
package com.velrodex.sms.c5;

public interface Supplier<T> {
    T get();
}
