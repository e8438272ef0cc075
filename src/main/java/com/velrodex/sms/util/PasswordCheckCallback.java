/*
 * Receives the outcome of the password dialog opened by AuthPreferenceChangeListener. On success
 * it sets that listener's checkbox to the inverse of the stored screenshot-security setting. On
 * failure it does nothing.
 */
package com.velrodex.sms.util;

class PasswordCheckCallback implements PasswordVerifyDialog.ResultListener {
    final AuthPreferenceChangeListener authPrefListener;

    PasswordCheckCallback(AuthPreferenceChangeListener hcChangeListener) {
        authPrefListener = hcChangeListener;
    }

    @Override
    public void onSuccess(Object tag) {
        authPrefListener.pref.setChecked(!AppPrefs.isPboxScreenshotSecurity2(authPrefListener.mSettingsFragment));
    }

    @Override
    public void onFailure(Object tag) {

    }
}
