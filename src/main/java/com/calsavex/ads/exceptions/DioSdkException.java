package com.calsavex.ads.exceptions;

/**
 * Thrown by the ad code when a placement or ad request asked for is not there.
 */
public class DioSdkException extends Exception {
    public DioSdkException(String message) {
        super(message);
    }
}
