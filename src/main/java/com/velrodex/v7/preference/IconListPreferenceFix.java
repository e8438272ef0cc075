/*
 * Thin subclass of the library IconListPreference that only forwards its two constructors, one of
 * which also passes a BasePreferenceFragment.
 */
package com.velrodex.v7.preference;

import android.content.Context;

import com.velrodex.sms.preference.BasePreferenceFragment;

public class IconListPreferenceFix extends lib.view.preference.IconListPreference {
    public IconListPreferenceFix(Context context) {
        super(context);
    }

    public IconListPreferenceFix(Context ctx, BasePreferenceFragment p) {
        super(ctx, p);
    }
}
