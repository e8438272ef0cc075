package com.velrodex.v7.preference;

import android.content.Context;

import lib.view.preference.EditTextPreference;

/**
 * Text row of the settings screens built in code; a click opens EditTextPreferenceDialog.
 */
public class EditTextPreferenceFix extends EditTextPreference {

    public EditTextPreferenceFix(Context context) {
        super(context);
    }
}
