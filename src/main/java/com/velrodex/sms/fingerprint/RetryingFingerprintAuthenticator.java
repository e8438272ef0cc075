package com.velrodex.sms.fingerprint;

import com.velrodex.sms.fingerprintapi.FingerprintAuthenticator;

/**
 * An authenticator that stops after a failed finger: FingerprintUtil counts its failures and starts
 * it again until the attempts run out (then the lockout countdown runs).
 */
public abstract class RetryingFingerprintAuthenticator implements FingerprintAuthenticator {
}
