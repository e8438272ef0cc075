/*
 * Callback that takes any number of P arguments, returns an R and may throw.
 */
package com.velrodex.sms.callback;

public interface VarArgsFunction<P, R> {
    R call(P... args) throws Exception;
}
