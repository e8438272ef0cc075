package com.velrodex.sms.privacy;

/**
 * Thrown when the server answers 204: the request worked but there is no content to fetch.
 */
public class NoContentException extends Exception {
    public NoContentException(String message) {
        super(message);
    }
}
