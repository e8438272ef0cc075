/*
 * Stand-in for the old Facebook Android SDK's dialog error (see Facebook.java in this folder).
 */
package com.facebook.android;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
