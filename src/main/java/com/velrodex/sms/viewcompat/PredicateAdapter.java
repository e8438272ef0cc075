/*
 * Lets a java.util.function.Predicate be used wherever the androidx Predicate interface is
 * expected, delegating each test to the wrapped predicate.
 */
package com.velrodex.sms.viewcompat;

import android.content.ClipData;

import androidx.core.util.Predicate;


public final class PredicateAdapter implements Predicate {
    public final java.util.function.Predicate predicate;

    public PredicateAdapter(java.util.function.Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(Object target) {
        // Casts the argument to ClipData.Item before delegating, so a non-null argument of any
        // other type throws ClassCastException.
        return predicate.test((ClipData.Item) target);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
