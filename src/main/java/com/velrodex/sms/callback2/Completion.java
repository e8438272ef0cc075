/*
 * Callback interface whose one method takes no arguments and returns nothing.
 */
package com.velrodex.sms.callback2;

public interface Completion {
    void onCompleted();
}
