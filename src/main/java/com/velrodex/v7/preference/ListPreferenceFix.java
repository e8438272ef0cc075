package com.velrodex.v7.preference;

import android.content.Context;

import com.velrodex.sms.preference.BasePreferenceFragment;

public class ListPreferenceFix extends lib.view.preference.ListPreference {
    public ListPreferenceFix(Context ctx) {
        // Delegates with no fragment.
        this(ctx, null);
    }

    public ListPreferenceFix(Context ctx, BasePreferenceFragment p) {
        super(ctx, p);

    }

    /** Takes the stored value, or the default given to setDefaultValue when none is stored. */
    public void applyDefaultValue() {
        setValue(getPersistedString(listDefaultValue + ""));
    }

    /** The summary shows the selected entry (getSummary formats "%s" with it). */
    public void showEntryAsSummary() {
        setSummary("%s");
    }
}
