/*
 * Callback with no arguments that returns an R and may throw any exception.
 */
package com.velrodex.sms.callback;

public interface NoArgFunction<R> {
    R call() throws Exception;
}
