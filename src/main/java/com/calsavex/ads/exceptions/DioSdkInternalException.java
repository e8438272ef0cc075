package com.calsavex.ads.exceptions;

/**
 * Thrown when an ad can't be rendered or shown; carries how grave the failure is.
 */
public class DioSdkInternalException extends Exception {
    private final ErrorLevel level;

    public DioSdkInternalException(String message, ErrorLevel level) {
        super(message);
        this.level = level;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
