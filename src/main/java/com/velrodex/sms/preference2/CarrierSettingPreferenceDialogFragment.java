/*
 * Shows a themed dialog whose body is built by the carrier setting preference that is found by key
 * in the target fragment. The dialog then either applies that preference or persists its text,
 * depending on the button the user pressed. newInstance stores the key in the arguments, and
 * onCreate looks up the preference. onCreateDialog adds cancel and confirm buttons and hands the
 * builder to the preference. onDismiss acts on the button that onClick recorded.
 */
package com.velrodex.sms.preference2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;

import com.velrodex.sender.HcCarrierSettingPreference;
import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.preference.EditTextPreferenceDialog;
import com.velrodex.sms.resources.ResourceIds;

public class CarrierSettingPreferenceDialogFragment extends EditTextPreferenceDialog {

    private static final String CARRIER_TEXT_KEY = "Hc.HcCarrierSettingPreferenceDialogFragmentCompatFix.text";
    /**
     * Looked up only on first creation in onCreate. onCreateDialog, configureDialog and onDismiss
     * all call through it.
     */
    HcCarrierSettingPreference preference6;
    /**
     * Holds the last button pressed, as a DialogInterface button constant. It stays 0 until a
     * button is clicked, and 0 matches neither branch in onDismiss.
     */
    private int clickWhich;

    String tag3 = this.getClass().getSimpleName();

    public static CarrierSettingPreferenceDialogFragment newInstance(String key) {
        final CarrierSettingPreferenceDialogFragment fragment = new CarrierSettingPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only records the button. The work waits for onDismiss, so it runs once, after the dialog
        // is gone.
        clickWhich = which;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Fragment targetFragment = getTargetFragment();
        // The preference is resolved through the target fragment, so a
        // DialogPreference.TargetFragment must be set as target before this fragment is created.
        if (!(targetFragment instanceof DialogPreference.TargetFragment)) {
            throw new IllegalStateException("Target fragment must implement TargetFragment interface");
        }
        final DialogPreference.TargetFragment fragment = (DialogPreference.TargetFragment) targetFragment;
        final String key = getArguments().getString("key");
        if (savedInstanceState == null) {
            preference6 = (HcCarrierSettingPreference) fragment.findPreference(key);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        ThemedAlertDialog.Builder builder = AppConfig.getInstance().getDialogBuilder(activity)
                .neutralButtonRes(ResourceIds.StringRes.main_cancel, this)
                .positiveButtonRes(ResourceIds.StringRes.main_confirm, this)
                .setTitle(getTitleText());
        configureDialog(builder);
        return builder.build();
    }

    /**
     * Overriding this replaces how the dialog body is built. By default the preference adds its
     * own view to the builder.
     */
    protected void configureDialog(ThemedAlertDialog.Builder builder) {
        preference6.buildDialogView(builder);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // BUTTON_POSITIVE commits the edited value and BUTTON_NEGATIVE only persists the text. Any
        // other value, such as a neutral click or a dismiss with no click, changes nothing.
        if (clickWhich == DialogInterface.BUTTON_POSITIVE) {
            preference6.commitValue();
        } else if (clickWhich == DialogInterface.BUTTON_NEGATIVE) {
            preference6.persistText();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
