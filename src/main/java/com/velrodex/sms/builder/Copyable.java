/*
 * Declares one method, copy, that returns a value of the type parameter T.
 */
package com.velrodex.sms.builder;

public abstract interface Copyable<T> {
    abstract T copy();
}
