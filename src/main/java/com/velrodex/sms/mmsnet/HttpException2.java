package com.velrodex.sms.mmsnet;

/**
 * An MMS HTTP exchange that failed: the HTTP status of the answer, or 0 when no answer came.
 */
public class HttpException2 extends Exception {
    private final int statusCode;

    public HttpException2(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpException2(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
