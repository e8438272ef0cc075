package com.calsavex.ads.exceptions;

/** An ad error: its kind and the cause it wraps. */
public class DIOError extends Exception {

    private final DioErrorCode errorCode;

    public DIOError(DioErrorCode errorCode, Throwable cause) {
        super(cause != null ? cause.getMessage() : String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
    }

    public DioErrorCode getErrorCode() {
        return errorCode;
    }
}
