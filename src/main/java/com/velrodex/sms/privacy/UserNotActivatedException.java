package com.velrodex.sms.privacy;

/**
 * Thrown when the server answers 406: the account has not been activated yet.
 */
public class UserNotActivatedException extends Exception {
    public UserNotActivatedException(String message) {
        super(message);
    }
}
