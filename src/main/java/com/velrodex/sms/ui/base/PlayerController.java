package com.velrodex.sms.ui.base;

import android.content.Context;

import com.velrodex.sms.fingerprint.FingerprintUtil;
import com.velrodex.sms.util.AppPrefs;

/**
 * Runs the fingerprint check of a lock screen (PIN, pattern, privacy box entry) while the screen is
 * shown: it listens only when the fingerprint lock is switched on, a finger is enrolled and the
 * system lock screen is secure.
 */
public class PlayerController {
    private final Context context;
    private final FingerprintUtil fingerprintUtil;

    public PlayerController(Context context, FingerprintUtil fingerprintUtil) {
        this.context = context;
        this.fingerprintUtil = fingerprintUtil;
    }

    public void playIfAllowed() {
        if (AppPrefs.isPrivacyFingerEnabled(context) && fingerprintUtil.isFingerprintReady()
                && fingerprintUtil.isKeyguardSecure() && !fingerprintUtil.isAuthenticating()) {
            fingerprintUtil.startAuthenticate();
        }
    }

    public void pause() {
        if (fingerprintUtil.isAuthenticating()) {
            fingerprintUtil.cancelAuthenticate();
        }
    }

    public void release() {
        fingerprintUtil.onDestroy();
    }
}
