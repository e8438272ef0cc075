/*
 * Builds the message-forwarding settings screen in code, with three preferences: the control phone
 * number, a switch that enables forwarding control, and a switch that shows a running
 * notification. Tapping the phone preference opens a picker dialog through MessageForwardUtil with
 * REQUEST_PICK_PHONE. The picked number comes back through onActivityResult, which persists it and
 * refreshes the summary. The enable switch and the phone preference keep each other consistent:
 * forwarding cannot be toggled while no phone is stored, and clearing the phone unchecks the
 * switch. Changes to any of the three keys, when reported to onSharedPreferenceChanged, ask
 * MessageForwardUtil to refresh its notifications.
 */
package com.velrodex.sms.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog.DialogViewFactory;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.privacy.MessageForwardUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class ForwardPreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    String prefsName;
    /**
     * Passed to the picker dialog and matched again in onActivityResult to recognise the returned
     * phone number.
     */
    private static final int REQUEST_PICK_PHONE = 11;
    /**
     * Taken from the preference manager in createScreen and used to construct every preference and
     * drawable on this screen.
     */
    Context context;

    /**
     * Kept as fields because the listeners and onActivityResult reach these preferences after
     * createScreen returns.
     */
    PreferenceFix phonesPref;
    SwitchPreferenceFix controlSwitch;

    public ForwardPreferenceFragment() {
        super(BasePreferenceFragment.MODE_NORMAL);
    }

    private void createScreen(PreferenceManager tuneManager) {
        context = tuneManager.getContext();
        String name = AppPrefs.getAccountName(getActivity());
        PreferenceScreen preferenceScreen = tuneManager.createPreferenceScreen(context);
        // True only when an account name exists and the manager was switched to that account's
        // preferences file; it later decides whether the notification switch is enabled.
        boolean b = false;
        if (!TextUtils.isEmpty(name)) {
            // The manager is pointed at the per-account file before any preference is added to the
            // screen.
            tuneManager.setSharedPreferencesName(name);
            b = true;
        }
        phonesPref = new PreferenceFix(context);
        phonesPref.setKey(MessageForwardUtil.controlForwardPhonesKey);
        phonesPref.setTitle(R.string.message_forward_preferences_setting_control_phones_title);
        // Falls back to the "no setting" text when MessageForwardUtil returns an empty display
        // name.
        phonesPref.setSummary(TextUtils.isEmpty(MessageForwardUtil.getControlForwardDisplayName()) ? getString(R.string.no_setting) : MessageForwardUtil.getControlForwardDisplayName());
        phonesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The cast relies on PreferenceFix being a lib.view.preference.Preference; the
                // current phones are passed so the dialog can show them.
                MessageForwardUtil.showControlPhoneDialog(getActivity(), (lib.view.preference.Preference) preference, MessageForwardUtil.getControlForwardPhones(), REQUEST_PICK_PHONE);
                return true;
            }
        });
        phonesPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // An empty new value turns the enable switch off, so forwarding is not left on
                // with no control phone. Returning true accepts the value either way.
                if (newValue != null) {
                    if (TextUtils.isEmpty(newValue.toString())) {
                        controlSwitch.setChecked(false);
                    }
                }
                return true;
            }
        });
        preferenceScreen.addPreference(phonesPref);

        controlSwitch = new SwitchPreferenceFix(context);
        controlSwitch.setKey(MessageForwardUtil.controlForwardEnabledKey);
        controlSwitch.setTitle(R.string.message_forward_preferences_is_control_phones_title);
        controlSwitch.setSummary(R.string.message_forward_preferences_is_control_phones_summary);
        controlSwitch.setDefaultValue(MessageForwardUtil.defaultControlForwardEnabled);
        controlSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Reads the stored phones, not the summary. When none are stored, the toggle is
                // rejected by returning false after the toast, whichever way it was toggled.
                String v = phonesPref.getPersistedString("");
                if (TextUtils.isEmpty(v)) {
                    Toast.makeText(getActivity(), R.string.message_forward_preferences_please_setting_control_phones, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });
        // The warn icon and summary add an info entry to the switch. Clicking it opens a tip
        // dialog with explanatory text and an illustration, and its single button has no click
        // handler.
        Drawable iconInfo = ContextCompat.getDrawable(context, R.drawable.ic_list_information);
        controlSwitch.setWarnIcon(iconInfo);
        controlSwitch.setWarnSummary(getString(R.string.message_forward_preferences_setting_control_info_title));
        controlSwitch.setWarnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(getActivity());
                builder.setTitleRes(R.string.tip_dialog_title);
                builder.setView(DialogViewFactory.inflateTextViewWithIcon(getActivity(), getString(R.string.message_forward_preferences_control_info), R.drawable.forward_control_help));
                builder.positiveButtonRes(R.string.yes, null);
                builder.show2();
            }
        });
        preferenceScreen.addPreference(controlSwitch);


        SwitchPreferenceFix showRunningNotificationPref = new SwitchPreferenceFix(context);
        showRunningNotificationPref.setKey(MessageForwardUtil.controlForwardShowNotificationKey);
        showRunningNotificationPref.setTitle(R.string.message_forward_preferences_is_show_run_notification_title);
        showRunningNotificationPref.setDefaultValue(MessageForwardUtil.defaultShowNotification);
        // Greyed out unless account-specific preferences are in use (b is true).
        showRunningNotificationPref.setEnabled(b);
        preferenceScreen.addPreference(showRunningNotificationPref);

        setPreferenceScreen(preferenceScreen);
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, PreferenceManager tuneManager, String rootKey) {
        prefsName = AppPrefs.getAccountName(MmsApp.getAppContext());
        createScreen(tuneManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // A cancelled or failed pick leaves the stored phone and the summary unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_PHONE:
                // The picked number arrives in the "phone" extra. The summary is refreshed only
                // when persistValue reports that the value was stored.
                String phone = data.getStringExtra("phone");
                if (phonesPref != null && phonesPref.persistValue(phone)) {
                    phonesPref.setSummary(MessageForwardUtil.getControlForwardDisplayName());
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each of the three watched keys triggers a notification refresh. Other keys are ignored.
        if (TextUtils.equals(MessageForwardUtil.controlForwardShowNotificationKey, key)) {
            MessageForwardUtil.updateNotifications();
        } else if (TextUtils.equals(MessageForwardUtil.controlForwardEnabledKey, key)) {
            // If MessageForwardUtil reports forwarding disabled after the change, the switch is
            // unchecked so the UI matches the stored state.
            if (!MessageForwardUtil.isControlForwardEnabled()) {
                controlSwitch.setChecked(false);
            }
            MessageForwardUtil.updateNotifications();
        } else if (TextUtils.equals(MessageForwardUtil.controlForwardPhonesKey, key)) {
            MessageForwardUtil.updateNotifications();
        }
    }

}
