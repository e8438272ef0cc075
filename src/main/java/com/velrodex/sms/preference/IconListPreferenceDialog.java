/*
 * Dialog fragment offering a single-choice list with icons for an IconListPreference found through
 * the target fragment by the "key" argument. onCreateDialog builds a themed dialog with neutral,
 * positive and negative buttons and lets configureBuilder add the list. A row click applies the
 * matching entry value at once and dismisses, so closing through the buttons changes nothing.
 * savedValue holds the value read on first creation and is carried across recreation.
 */
package com.velrodex.sms.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppConfig;

import lib.view.preference.IconListPreference;

public class IconListPreferenceDialog extends CustomPreferenceDialog {
    private static final String KEY_TEXT = "Hc.IconListPreferenceDialogFragment.text";
    IconListPreference iconListPreference;
    String tag = getClass().getSimpleName();
    CharSequence savedValue = null;

    public static IconListPreferenceDialog newInstance(String key) {
        IconListPreferenceDialog iconListPreferenceDialog = new IconListPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        iconListPreferenceDialog.setArguments(bundle);
        return iconListPreferenceDialog;
    }

    protected void configureBuilder(ThemedAlertDialog.Builder builder) {
        // With null or no entries no list is added, leaving a dialog with only the title and
        // buttons.
        if (this.iconListPreference.getEntries() != null && this.iconListPreference.getEntries().length > 0) {
            final CharSequence[] entries = this.iconListPreference.getEntries();
            CharSequence[] summaries = this.iconListPreference.getEntryLabels();
            String value = this.iconListPreference.getValue();
            final CharSequence[] entryValues = this.iconListPreference.getEntryValues();
            // The preselected row is the index that findIndexOfValue returns for the current
            // value.
            builder.singleChoiceWithIcons(entries, summaries, this.iconListPreference.getIcons(), this.iconListPreference.findIndexOfValue(value), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Negative indexes are ignored; a row index picks its value from entryValues,
                    // so entryValues needs at least as many items as entries.
                    if (which >= 0) {
                        String newValue = entryValues[which].toString();
                        // When the change listener rejects the value, the preference keeps its old
                        // value, but the dialog still dismisses.
                        if (IconListPreferenceDialog.this.iconListPreference.callChangeListener(newValue)) {
                            IconListPreferenceDialog.this.iconListPreference.setValue(newValue);
                        }
                        IconListPreferenceDialog.this.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Fragment targetFragment = getTargetFragment();
        // Requires a target fragment implementing DialogPreference.TargetFragment; any other host
        // makes onCreate throw IllegalStateException.
        if (targetFragment instanceof DialogPreference.TargetFragment) {
            DialogPreference.TargetFragment preferenceTarget = (DialogPreference.TargetFragment) targetFragment;
            String key = getArguments().getString("key");
            this.iconListPreference = (IconListPreference) preferenceTarget.findPreference(key);
            // savedValue comes from the preference only on first creation; after recreation it is
            // restored from saved state.
            if (bundle == null) {
                this.savedValue = this.iconListPreference.getValue();
                return;
            }
            this.savedValue = bundle.getString(KEY_TEXT);
            return;
        }
        throw new IllegalStateException("Target fragment must implement TargetFragment interface");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        ThemedAlertDialog.Builder builder = AppConfig.getInstance().getDialogBuilder(activity).neutralButtonText(this.neutralText, this).positiveButtonText(this.positiveText, this).negativeButtonText(this.negativeText, this).setTitle(getTitleText());
        configureBuilder(builder);
        return builder.build();
    }

    /**
     * Nothing to do on close, since the row click handler already applied the selection.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putCharSequence(KEY_TEXT, this.savedValue);
    }
}
