/*
 * Callback that takes any number of P arguments, returns nothing and may throw.
 */
package com.velrodex.sms.callback;

public interface VarArgsAction<P> {
    void call(P... args) throws Exception;
}
