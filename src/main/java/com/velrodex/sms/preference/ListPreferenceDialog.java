/*
 * Dialog fragment showing a single-choice list for a ListPreference found through the target
 * fragment by the "key" argument, following the same build, click and save path as
 * IconListPreferenceDialog but without icons. The preference is reached through getPreference(),
 * which looks it up lazily, because onCreate stores it only on first creation. Failures while
 * applying a clicked value are logged, not thrown.
 */
package com.velrodex.sms.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppConfig;

import lib.view.preference.ListPreference;

public class ListPreferenceDialog extends CustomPreferenceDialog {
    private static final String KEY_TEXT = "Hc.ListPreferenceDialogFragment.text";
    ListPreference listPreference;
    String tag = getClass().getSimpleName();
    CharSequence savedValue = null;

    public static ListPreferenceDialog newInstance(String key) {
        ListPreferenceDialog listPreferenceDialog = new ListPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        listPreferenceDialog.setArguments(bundle);
        return listPreferenceDialog;
    }

    @Override
    public ListPreference getPreference() {
        if (this.listPreference == null) {
            String key = getArguments().getString("key");
            this.listPreference = (ListPreference) ((DialogPreference.TargetFragment) getTargetFragment()).findPreference(key);
        }
        return this.listPreference;
    }

    protected void configureBuilder(ThemedAlertDialog.Builder builder) {
        // Null or empty entries skip the list, leaving only the title and buttons.
        if (getPreference().getEntries() != null && getPreference().getEntries().length > 0) {
            final CharSequence[] entries = getPreference().getEntries();
            CharSequence[] summaries = getPreference().getEntryLabels();
            String value = getPreference().getValue();
            final CharSequence[] entryValues = getPreference().getEntryValues();
            builder.singleChoice(entries, summaries, getPreference().findIndexOfValue(value), new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which >= 0) {
                        // Any exception while picking or saving the value is logged with the
                        // preference key and message; dismiss sits inside the try, so after a
                        // failure the dialog stays open.
                        try {
                            String newValue = entryValues[which].toString();
                            // A rejected value leaves the preference unchanged, but the dialog is
                            // still dismissed.
                            if (ListPreferenceDialog.this.getPreference().callChangeListener(newValue)) {
                                ListPreferenceDialog.this.getPreference().setValue(newValue);
                            }
                            ListPreferenceDialog.this.dismiss();
                        } catch (Exception e) {
                            Log.d(ListPreferenceDialog.this.tag, "k:" + ListPreferenceDialog.this.listPreference.getKey() + "e:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof DialogPreference.TargetFragment) {
            DialogPreference.TargetFragment preferenceTarget = (DialogPreference.TargetFragment) targetFragment;
            String key = getArguments().getString("key");
            // After recreation the preference is not looked up here; only savedValue is restored,
            // and getPreference() resolves the preference when it is first needed.
            if (bundle == null) {
                ListPreference listPreference = (ListPreference) preferenceTarget.findPreference(key);
                this.listPreference = listPreference;
                Log.d(this.tag, "=======" + this.listPreference);
                this.savedValue = listPreference.getValue();
                return;
            }
            this.savedValue = bundle.getString(KEY_TEXT);
            return;
        }
        // Thrown when the target fragment does not implement DialogPreference.TargetFragment.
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
     * Empty because the click handler already applied the selection.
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
