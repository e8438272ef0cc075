/*
 * Runs compute() once per non-null result using double-checked locking: the volatile read is a
 * lock-free fast path once value is set, and the second read inside synchronized(this) stops a
 * thread that waited on the lock from computing again.
 */
package com.velrodex.sms.c5;

import java.io.Serializable;

public abstract class DoubleCheckedLazy<T> implements Supplier<T>, Serializable {
    private static final long SERIAL_VERSION = 1;
    private volatile T value;

    protected abstract T compute();

    public DoubleCheckedLazy() {
    }

    @Override // com.velrodex.sms.c5.Supplier
    public T get() {
        T t = this.value;
        if (t == null) {
            synchronized (this) {
                t = this.value;
                // A null result leaves value null, so compute() runs again on every call.
                if (t == null) {
                    T compute = compute();
                    this.value = compute;
                    t = compute;
                }
            }
        }
        return t;
    }
}
