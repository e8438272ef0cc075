package com.velrodex.sms.fingerprintapi;

/**
 * One way of asking the user for a fingerprint (the legacy FingerprintManager or the biometric prompt).
 */
public interface FingerprintAuthenticator {

    void startAuthenticate();

    void cancelAuthenticate();

    boolean hasEnrolledBiometrics();

    boolean isHardwareAvailable();

    void onDestroy();
}
