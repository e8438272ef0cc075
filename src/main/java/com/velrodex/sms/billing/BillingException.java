/*
 * Checked exception for billing errors, optionally carrying a message that is passed to Exception.
 */
package com.velrodex.sms.billing;

public class BillingException extends Exception {

    private static final long serialVersionUID = 1L;

    public BillingException() {
    }

    public BillingException(String msg) {
        super(msg);
    }
}
