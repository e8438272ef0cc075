/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.android:aps-sdk), which no registry this
 * build reaches serves. Only the members the app calls. No bid server is reached: the SDK is never
 * initialized and every bid request fails with a network error.
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        NETWORK_ERROR, NO_FILL, INTERNAL_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
