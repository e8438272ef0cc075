/*
 * Declares changeView with and without a key, and onCreatePreference taking saved state, a
 * PreferenceManager and a root key.
 */
package com.velrodex.sms.preference;

import android.os.Bundle;

import androidx.preference.PreferenceManager;

public interface PreferenceScreenView {
    void changeView();

    void changeView(String key);

    void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey);
}
