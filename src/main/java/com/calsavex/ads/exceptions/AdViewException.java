package com.calsavex.ads.exceptions;

/**
 * Thrown when the view of an ad can't be built.
 */
public class AdViewException extends Exception {
    public AdViewException(String message) {
        super(message);
    }
}
