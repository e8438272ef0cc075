/*
 * An MmsException subclass whose retryable flag is fixed at construction and read back through
 * isRetryable; each constructor takes the flag alongside an optional cause or message.
 */
package com.velrodex.sms.compat2;

import com.velrodex.sms.mms.MmsException;

/**
 * An MmsException that knows whether it is safe to retry or not.
 */
public final class RetryableException extends MmsException {
    private final boolean retryable;

    public RetryableException(Exception ex, boolean retryable) {
        super(ex);

        this.retryable = retryable;
    }

    public RetryableException(String message, boolean retryable) {
        super(message);

        this.retryable = retryable;
    }

    public RetryableException(boolean retryable) {
        super();

        this.retryable = retryable;
    }

    public boolean isRetryable() {
        return retryable;
    }
}
