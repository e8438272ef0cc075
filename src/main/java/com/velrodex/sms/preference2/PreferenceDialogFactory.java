/*
 * Base preference fragment that chooses which dialog fragment opens for a preference, by testing
 * its type and passing only its key. The instanceof checks run in order and the first match wins,
 * so where one listed type extends another, its position in the chain decides which dialog is
 * used. Each dialog later finds the preference again from that key through its target fragment.
 */
package com.velrodex.sms.preference2;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import com.velrodex.sender.HcCarrierSettingPreference;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.EditTextPreferenceDialog;
import com.velrodex.sms.preference.IconListPreferenceDialog;
import com.velrodex.sms.preference.ListPreferenceDialog;
import com.velrodex.v7.preference.ColorfulSkinsDialogPreferenceFix;
import com.velrodex.v7.preference.FontSelectDialogPreferenceFix;
import com.velrodex.v7.preference.IconPagerPreference;
import com.velrodex.v7.preference.IconPagerPreferenceDialogFragment;
import com.velrodex.v7.preference.MyBubbleSelectDialogPreferenceFix;
import com.velrodex.v7.preference.NumberPickerPreferenceFix;
import com.velrodex.v7.preference.QuickListPreferenceFix;
import com.velrodex.v7.preference.TimePickerDialogPreferenceFix;

import lib.view.preference.EditTextPreference;
import lib.view.preference.IconListPreference;
import lib.view.preference.ListPreference;

/**
 * Abstract, so it is used through subclasses such as ScrollablePreferenceFragment.
 */
public abstract class PreferenceDialogFactory extends BasePreferenceFragment {
    public PreferenceDialogFactory() {
    }

    /**
     * Forwards sampleMode unchanged to BasePreferenceFragment.
     */
    public PreferenceDialogFactory(int sampleMode) {
        super(sampleMode);
    }

    @Override
    public DialogFragment createDialogFragment(final Preference preference) {
        if (preference instanceof QuickListPreferenceFix) {
            return QuickListPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof HcCarrierSettingPreference) {
            return CarrierSettingPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof NumberPickerPreferenceFix) {
            return NumberPickerDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof IconPagerPreference) {
            return IconPagerPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof EditTextPreference) {
            // Plain EditTextPreference, IconListPreference and ListPreference use the app's own dialogs.
            return EditTextPreferenceDialog.newInstance(preference.getKey());
        } else if (preference instanceof IconListPreference) {
            return IconListPreferenceDialog.newInstance(preference.getKey());
        } else if (preference instanceof ListPreference) {
            return ListPreferenceDialog.newInstance(preference.getKey());
        } else if (preference instanceof TimePickerDialogPreferenceFix) {
            return TimePickerPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof FontSelectDialogPreferenceFix) {
            return FontSelectPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof MyBubbleSelectDialogPreferenceFix) {
            return MyBubbleSelectDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof ColorfulSkinsDialogPreferenceFix) {
            return ColorSkinPreferenceDialogFragment.newInstance(preference.getKey());
        }
        // Returned when the preference matches none of the handled types.
        return null;
    }
}
