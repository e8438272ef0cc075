/*
 * Stand-in for the old Facebook Android SDK's server error (see Facebook.java in this folder).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
