/*
 * Dialog fragment that edits the text of an EditTextPreference looked up by the "key" argument in
 * the target fragment. onCreate resolves the preference and takes the text and hint from it on
 * first creation, or from the saved Bundle after recreation. onCreateDialog builds a themed dialog
 * with neutral, positive and negative buttons, inflates the edit layout and binds text, hint and
 * single-line mode into it. A positive close writes the typed text back to the preference.
 */
package com.velrodex.sms.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.tint.TintEditText;
import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.app.nextsms.R;

import lib.view.preference.EditTextPreference;

public class EditTextPreferenceDialog extends CustomPreferenceDialog {
    /**
     * Bundle keys under which onSaveInstanceState keeps the hint and text fields across
     * recreation.
     */
    private static final String KEY_HINT_TEXT = "Hc.EditTextPreferenceDialogFragment.hintText";
    private static final String KEY_TEXT = "Hc.EditTextPreferenceDialogFragment.text";
    Context context;
    TintEditText editText;
    EditTextPreference editTextPreference;
    String tag = getClass().getSimpleName();
    CharSequence hintText = null;
    CharSequence text = null;

    /**
     * Goes through the base class's getPreference(), not the editTextPreference field that
     * onCreate sets.
     */
    private EditTextPreference getEditPreference() {
        return (EditTextPreference) getPreference();
    }

    public static EditTextPreferenceDialog newInstance(String key) {
        EditTextPreferenceDialog editTextPreferenceDialog = new EditTextPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        editTextPreferenceDialog.setArguments(bundle);
        return editTextPreferenceDialog;
    }

    @Override
    protected void onBindDialogView(View view) {
        // The inflated layout must contain a TintEditText with id et, or the cast fails.
        TintEditText tintEditText = (TintEditText) view.findViewById(R.id.et);
        this.editText = tintEditText;
        tintEditText.setText(this.text);
        this.editText.setHint(this.hintText);
        if (this.editTextPreference.isSingleLine()) {
            this.editText.setSingleLine(true);
        } else {
            this.editText.setSingleLine(false);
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
            this.editTextPreference = (EditTextPreference) preferenceTarget.findPreference(key);
            // A null bundle means first creation, so values come from the preference; after
            // recreation the saved values are used instead.
            if (bundle == null) {
                this.text = this.editTextPreference.getText();
                this.hintText = this.editTextPreference.getHintText();
                return;
            }
            this.text = bundle.getString(KEY_TEXT);
            this.hintText = bundle.getString(KEY_HINT_TEXT);
            return;
        }
        throw new IllegalStateException("Target fragment must implement TargetFragment interface");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        // The fragment itself listens to all three buttons; their labels and the title come from
        // the base class.
        ThemedAlertDialog.Builder titleText = AppConfig.getInstance().getDialogBuilder(activity).enableNeutral().neutralButtonText(this.neutralText, this).positiveButtonText(this.positiveText, this).negativeButtonText(this.negativeText, this).setTitle(getTitleText());
        View onCreateDialogView = onCreateDialogView(activity);
        // A view is bound before it becomes the dialog content; a null view falls back to the base
        // class's message text.
        if (onCreateDialogView != null) {
            onBindDialogView(onCreateDialogView);
            titleText.setView(onCreateDialogView);
        } else {
            titleText.setMessage(this.message);
        }
        return titleText.build();
    }

    @Override
    protected View onCreateDialogView(Context context) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.alert_dialog_base_edit, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Only a positive close writes back, and the text is stored as typed, an empty string
        // included.
        if (positiveResult) {
            String newText = this.editText.getText().toString();
            getEditPreference().setText(newText);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the text and hint fields read in onCreate, not the current contents of the edit
        // field.
        bundle.putCharSequence(KEY_TEXT, this.text);
        bundle.putCharSequence(KEY_HINT_TEXT, this.hintText);
    }
}
