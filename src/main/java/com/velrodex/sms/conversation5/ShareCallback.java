/*
 * Receives the outcome of a share operation, completion or error, and reload requests.
 */
package com.velrodex.sms.conversation5;

public interface  ShareCallback {
    void onComplete();
    void onError();
    /** Shows the holder's list again (after a setting of what it lists changed). */
    void reload();
}
