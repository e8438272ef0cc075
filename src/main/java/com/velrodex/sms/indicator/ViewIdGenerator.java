/*
 * Hands out view ids: newViewId delegates to the platform's View.generateViewId, and generateId
 * keeps its own counter in a shared AtomicInteger.
 */
package com.velrodex.sms.indicator;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Retries compareAndSet until no other thread changed the counter between the read and the
     * write. It returns the value before the increment, so ids start at 1.
     */
    private static int generateId() {
        AtomicInteger atomicInteger;
        int current;
        int next;
        do {
            atomicInteger = nextId;
            current = atomicInteger.get();
            next = current + 1;
            // Wrap around before exceeding the range of generated ids
            if (next > 16777215) {
                next = 1;
            }
        } while (!atomicInteger.compareAndSet(current, next));
        return current;
    }

    public static int newViewId() {
        return View.generateViewId();
    }
}
