package com.velrodex.sms.fingerprintapi;

/**
 * Results of a fingerprint authentication.
 */
public interface FingerprintCallback {

    void onError(int errId, String err);

    /** A finger that did not match; count is the authenticator's failure count or -1. */
    void onFailed(int count);

    /** Whether listening for a finger could start. */
    void onStart(boolean status);

    void onSuccess();

    void onLog(String log);
}
