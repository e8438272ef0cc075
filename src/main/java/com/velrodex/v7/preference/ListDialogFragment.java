package com.velrodex.v7.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.velrodex.sms.dialog2.ThemedAlertDialog;

/**
 * The choice dialog of a ListPreference (the preference whose key its arguments carry), built as a
 * themed dialog. A tapped row is kept in selectedIndex; on OK its value is stored in the preference.
 */
public class ListDialogFragment extends PreferenceDialogFragmentCompat {

    protected int selectedIndex = -1;

    public static ListDialogFragment newInstance(String key) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    protected androidx.preference.ListPreference getListPreference() {
        return (androidx.preference.ListPreference) getPreference();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(getContext());
        builder.setTitle(getPreference().getDialogTitle());
        builder.positiveButtonText(getPreference().getPositiveButtonText(), this);
        builder.negativeButtonText(getPreference().getNegativeButtonText(), this);
        onPrepareDialogBuilder(builder);
        return builder.create();
    }

    protected void onPrepareDialogBuilder(ThemedAlertDialog.Builder builder) {
        CharSequence[] entries = getListPreference().getEntries();
        if (entries != null && getListPreference().getEntryValues() != null) {
            selectedIndex = getListPreference().findIndexOfValue(getListPreference().getValue());
            builder.singleChoiceSelected(entries, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                }
            });
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        CharSequence[] values = getListPreference().getEntryValues();
        if (positiveResult && selectedIndex >= 0 && values != null && selectedIndex < values.length) {
            String value = values[selectedIndex].toString();
            if (getListPreference().callChangeListener(value)) {
                getListPreference().setValue(value);
            }
        }
    }
}
