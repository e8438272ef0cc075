/*
 * Caches compute()'s result in an AtomicReference without locking; threads racing on the first
 * get() may each run compute(), but compareAndSet stores only one result and every racer returns
 * that one.
 */
package com.velrodex.sms.c5;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicLazy<T> implements Supplier<T>, Serializable {
    private static final long SERIAL_VERSION = 1;
    private final AtomicReference<T> cache = new AtomicReference<>();

    protected abstract T compute();

    public AtomicLazy() {
    }

    @Override // com.velrodex.sms.c5.Supplier
    public T get() {
        T t = this.cache.get();
        if (t != null) {
            return t;
        }
        T compute = compute();
        // A null result is never remembered, so compute() runs again on the next call.
        return !this.cache.compareAndSet(null, compute) ? this.cache.get() : compute;
    }
}
