/*
 * Holds two private static methods, each throwing UnsupportedOperationException with the same
 * message whatever argument it receives.
 */
package com.velrodex.sms.support;

public final class UnsupportedStaticHolder {
    private static final void throwPrivateOnlyA(Object vararg) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }

    private static final void throwPrivateOnlyB(Object vararg) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }
}
