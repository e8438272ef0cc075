/*
 * Fluent holder for the options FingerprintUtil reads at construction: the attempt limit, the
 * result callback and the countdown callback; each setter returns this so calls chain.
 */
package com.velrodex.sms.fingerprint;

import com.velrodex.sms.fingerprintapi.CountdownCallback;
import com.velrodex.sms.fingerprintapi.FingerprintAuthenticator;
import com.velrodex.sms.fingerprintapi.FingerprintCallback;

public class FingerprintConfig {

    /**
     * -1 means unset; FingerprintUtil turns any negative value into its default of five attempts.
     */
    protected int maxAttempts=-1;
    protected FingerprintAuthenticator fingerprintAuthenticator;
    protected FingerprintCallback callback;
    protected CountdownCallback countdownCallback;

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public FingerprintCallback getCallback() {
        return callback;
    }

    public CountdownCallback getTimerCallback() {
        return countdownCallback;
    }

    public FingerprintConfig setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;

        return this;
    }

    public FingerprintConfig setAuthenticator(FingerprintAuthenticator authenticator) {
        this.fingerprintAuthenticator = authenticator;

        return this;
    }

    public FingerprintConfig setCallback(FingerprintCallback callback) {
        this.callback = callback;

        return this;
    }

    /**
     * Read by FingerprintUtil through getTimerCallback to report each lockout countdown tick and
     * the end of the lockout.
     */
    public FingerprintConfig setTimerCallback(CountdownCallback callback) {
        this.countdownCallback = callback;

        return this;
    }


}
