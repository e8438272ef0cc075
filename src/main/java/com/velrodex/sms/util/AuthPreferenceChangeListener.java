/*
 * Intercepts a change to a checkbox preference and opens a PasswordVerifyDialog instead of
 * applying it. The dialog gets a PasswordCheckCallback that wraps this listener, so the box
 * changes only later, from that callback.
 */
package com.velrodex.sms.util;

import androidx.preference.Preference;

import com.velrodex.sms.res.R;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;

class AuthPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final PrivacyBoxSettingsFragment mSettingsFragment;
    final CheckBoxPreferenceFix pref;

    AuthPreferenceChangeListener(PrivacyBoxSettingsFragment settingsFragment, CheckBoxPreferenceFix pref) {
        this.mSettingsFragment = settingsFragment;
        this.pref = pref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PasswordVerifyDialog p=new PasswordVerifyDialog( mSettingsFragment,
                new PasswordCheckCallback(this), 12,
                mSettingsFragment.getString(R.string.auth_password_hint_message),
                mSettingsFragment.getString(R.string.yes));
        p.show();

        // Returning false rejects the toggle now. The checked state is set only when
        // PasswordCheckCallback.onSuccess runs.
        return false;
    }
}
