/*
 * Callback with no arguments and no result that may throw any exception.
 */
package com.velrodex.sms.callback;

public interface NoArgAction {
    void call() throws Exception;
}
