/*
 * Callback that maps one P to an R and may throw any exception.
 */
package com.velrodex.sms.callback;

public interface OneArgFunction<P, R> {
    R call(P arg) throws Exception;
}
