/*
 * A category that calls prepareForCategory on FontConfigPreferenceFix and HsvPreferenceFix
 * children before adding them. For the colour row, this turns on label styling when it is bound.
 */
package com.velrodex.v7.preference;

import android.content.Context;

import androidx.preference.Preference;

import com.velrodex.sms.preference.BasePreferenceFragment;

public class PreferenceCategoryFix extends lib.view.preference.PreferenceCategory {
    public PreferenceCategoryFix(Context ctx) {
        super(ctx);
    }

    public PreferenceCategoryFix(Context context, BasePreferenceFragment b) {
        super(context, b);
    }

    @Override
    public boolean addPreference(Preference preference) {
        // Done before super.addPreference, so the flag is already set when the child is first
        // bound.
        if (preference instanceof FontConfigPreferenceFix)

        {
            ((FontConfigPreferenceFix) preference).prepareForCategory();
        } else if (preference instanceof HsvPreferenceFix)

        {
            ((HsvPreferenceFix) preference).prepareForCategory();
        }
        return super.addPreference(preference);
    }


}
