/*
 * A preference fragment built in MODE_FLAT that adds no preferences: onCreatePreferencesWith only
 * calls initPrefs, which reads the manager's context, and the change listener callback does
 * nothing.
 */
package com.velrodex.sms.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;

public class PrefsFragment extends PreferenceDialogFactory implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    public PrefsFragment() {
        super(BasePreferenceFragment.MODE_FLAT);
    }

    private void initPrefs(PreferenceManager manager) {
        manager.getContext();
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {


    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager manager, String rootKey) {
        initPrefs(manager);
    }
}
