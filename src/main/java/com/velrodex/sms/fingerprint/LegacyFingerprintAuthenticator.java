package com.velrodex.sms.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.velrodex.sms.fingerprintapi.FingerprintAuthenticator;
import com.velrodex.sms.fingerprintapi.FingerprintCallback;

/**
 * Fingerprint authentication through the platform FingerprintManager (the path used unless
 * "pkey_use_new_fingerprint" is set). Results go to the config's callback. A legacy authenticator set
 * with setLegacyCallback takes over the requests.
 */
public class LegacyFingerprintAuthenticator implements FingerprintAuthenticator {
    private final FingerprintManager fingerprintManager;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;
    private FingerprintAuthenticator legacyCallback;

    public LegacyFingerprintAuthenticator(Context context, FingerprintConfig config) {
        this.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        this.callback = config.getCallback();
    }

    public void setLegacyCallback(FingerprintAuthenticator legacyCallback) {
        this.legacyCallback = legacyCallback;
    }

    @Override
    public void startAuthenticate() {
        if (legacyCallback != null) {
            legacyCallback.startAuthenticate();
            return;
        }
        if (!isHardwareAvailable() || !hasEnrolledBiometrics()) {
            if (callback != null) {
                callback.onStart(false);
            }
            return;
        }
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (callback != null) {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (callback != null) {
                    callback.onFailed(-1);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, null);
        if (callback != null) {
            callback.onStart(true);
        }
    }

    @Override
    public void cancelAuthenticate() {
        if (legacyCallback != null) {
            legacyCallback.cancelAuthenticate();
            return;
        }
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        if (legacyCallback != null) {
            return legacyCallback.hasEnrolledBiometrics();
        }
        try {
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean isHardwareAvailable() {
        if (legacyCallback != null) {
            return legacyCallback.isHardwareAvailable();
        }
        try {
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        cancelAuthenticate();
        legacyCallback = null;
    }
}
