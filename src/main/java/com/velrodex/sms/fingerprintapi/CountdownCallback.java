package com.velrodex.sms.fingerprintapi;

/**
 * Ticks of the lockout countdown after too many failed fingerprints.
 */
public interface CountdownCallback {

    void onTick(long millisUntilFinished);

    void onFinish();
}
