/*
 * Callback that consumes one P, returns nothing and may throw any exception.
 */
package com.velrodex.sms.callback;

public interface OneArgAction<P> {
    void call(P arg) throws Exception;
}
