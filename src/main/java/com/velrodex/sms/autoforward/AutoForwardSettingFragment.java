/*
 * Builds the auto-forward settings screen in code and keeps it in step with stored values.
 * createPreferenceScreen points the preference manager at a preferences file named after the
 * user's phone when that name exists. It then adds entries for the recipient numbers, master
 * switch, message type, sender contacts, custom time, icon and mark-read. Recipient numbers are
 * edited through a MessageForwardUtil dialog whose result comes back to onActivityResult under
 * REQUEST_PICK_CONTACTS and is saved through AppSettings. The fragment listens to both the default
 * and the per-phone preferences, so it can refresh the master switch and the sender summary.
 */
package com.velrodex.sms.autoforward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.privacy.MessageForwardUtil;
import com.velrodex.sms.res.ResourceIds.ArrayRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppSettings;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.SwitchCustonPreferenceFix;
import com.velrodex.v7.preference.TimePickerDialogPreferenceFix;

// 自动转发总设置界面
public class AutoForwardSettingFragment extends PreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Kept so that onDestroy unregisters from the same preferences file that creation registered
     * on.
     */
    private PreferenceManager preferenceManager2;
    private PreferenceFix contactsPref;
    private SwitchCustonPreferenceFix autoForwardSwitch;
    private PreferenceFix fromContactsPref;
    private static final int REQUEST_PICK_CONTACTS = 10;
    private static final String TAG = "HcAutoForwardedSettingFragment";

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager pm, String rootKey) {
        preferenceManager2 = pm;
        // Must run before the registration below, because it may switch preferenceManager2 to the
        // per-phone file, and getSharedPreferences returns that file afterwards.
        PreferenceScreen root = createPreferenceScreen();
        setPreferenceScreen(root);
        // The sender type is read from the default prefs (AppPrefs), and the enabled flag from the
        // per-phone prefs when a name exists, so the listener is registered on both for the
        // fragment's lifetime.
        CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).registerOnSharedPreferenceChangeListener(this);
        preferenceManager2.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);
        preferenceManager2.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private PreferenceScreen createPreferenceScreen() {
        // 获取用户手机号的名称
        String phoneNumber = AppSettings.getPhonePrefsName(getActivity());
        // Without a phone prefs name, the type, sender, icon and mark-read entries are disabled.
        // The recipient, master switch and time entries stay enabled either way.
        boolean enable = false;
        if (!TextUtils.isEmpty(phoneNumber)) {
            preferenceManager2.setSharedPreferencesName(phoneNumber);
            enable = true;
        }

        Context prefContext = preferenceManager2.getContext();
        final PreferenceScreen root = preferenceManager2.createPreferenceScreen(prefContext);
        String autoForwardedPhones = AppSettings.getAutoForwardedPhones(getActivity());

        // 接收方号码
        contactsPref = new PreferenceFix(prefContext);
        contactsPref.setKey(AppSettings.KEY_AUTO_FORWARDED_PHONES);
        contactsPref.setTitle(getString(StringRes.auto_forwarded_msg_receive_contacts_title));
        // Shows the no-setting text while no recipient numbers are saved.
        contactsPref.setSummary(TextUtils.isEmpty(autoForwardedPhones) ? getString(StringRes.no_setting) : autoForwardedPhones);
        contactsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passes the current numbers and REQUEST_PICK_CONTACTS, so the edited value
                // returns through onActivityResult.
                MessageForwardUtil.showControlPhoneDialog(getActivity(), (lib.view.preference.Preference) preference,
                        AppSettings.getAutoForwardedPhones(getActivity()), REQUEST_PICK_CONTACTS);
                return true;
            }
        });
        contactsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Clearing the numbers to an empty string also unchecks the master switch. The new
                // value itself is always accepted.
                if (newValue != null) {
                    if (TextUtils.isEmpty(newValue.toString())) {
                        autoForwardSwitch.setChecked(false);
                    }
                }
                return true;
            }
        });
        root.addPreference(contactsPref);

        // 自动转发总开关
        autoForwardSwitch = new SwitchCustonPreferenceFix(prefContext);
        autoForwardSwitch.setKey(AppSettings.KEY_AUTO_FORWARD_ENABLED);
        autoForwardSwitch.setTitle(getString(StringRes.auto_forwarded_msg_switch_title));
        autoForwardSwitch.setSummary(getString(StringRes.auto_forwarded_msg_switch_sub_title));
        autoForwardSwitch.setDefaultValue(false);
        autoForwardSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String phones = AppSettings.getAutoForwardedPhones(getActivity());
                // Returning false rejects the toggle, so any change to the switch, on or off, is
                // refused while no recipient numbers are set.
                if (TextUtils.isEmpty(phones)) {
                    Toast.makeText(getActivity(), StringRes.message_forward_preferences_please_setting_forwarded_phones, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // This runs before the new value is written, since returning true is what lets the
                // preference store it; onSharedPreferenceChanged refreshes the notifications once it is.
                MessageForwardUtil.updateNotifications();
                return true;
            }
        });
        root.addPreference(autoForwardSwitch);

        // 自动转发类型
        ListPreferenceFix pref = new ListPreferenceFix(prefContext);
        pref.setKey(AppSettings.KEY_AUTO_FORWARD_MSG_TYPE);
        pref.setEnabled(enable);
        pref.setTitle(getString(StringRes.auto_forwarded_msg_type_title));
        pref.setEntries(ArrayRes2.pref_auto_fwd_msg_type);
        pref.setEntryValues(ArrayRes2.pref_auto_fwd_msg_type_value);
        // Gives a default entry value until the user picks one; requestSummaryUpdate then shows
        // the matching entry.
        pref.setDefaultValue("1");
        pref.requestSummaryUpdate();
        root.addPreference(pref);

        // 消息转发的发送方
        fromContactsPref = new PreferenceFix(prefContext);
        fromContactsPref.setEnabled(enable);
        fromContactsPref.setTitle(getString(StringRes.auto_forwarded_msg_from_contacts_title));
        // Refreshed in onSharedPreferenceChanged when the from-contacts key changes.
        String fromContactTypeName = MessageForwardUtil.getAutoReplyTypeName(MmsApp.getAppContext());
        fromContactsPref.setSummary(fromContactTypeName);
        fromContactsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), AutoForwardAddContactsActivity.class);
                // Passes the phone prefs name, which may be empty when no phone name is set.
                // Returning false leaves the click unconsumed.
                intent.putExtra("phone",phoneNumber);
                startActivity(intent);
                return false;
            }
        });
        root.addPreference(fromContactsPref);

        // 定制时间段
        TimePickerDialogPreferenceFix timePreference = new TimePickerDialogPreferenceFix(prefContext);
        timePreference.setKey(AppSettings.KEY_AUTO_FORWARD_CUSTOM_TIME);
        timePreference.setTitle(StringRes.auto_forwarded_msg_customtime_title);
        timePreference.setDialogTitle(StringRes.auto_forwarded_msg_customtime_title);
        // The whole time setting is stored as one semicolon-separated string, and this is its
        // default.
        timePreference.setDefaultValue("false;00;00;00;00");
        root.addPreference(timePreference);

        // 图标开关
        SwitchCustonPreferenceFix iconSwitch = new SwitchCustonPreferenceFix(prefContext);
        iconSwitch.setEnabled(enable);
        iconSwitch.setKey(AppSettings.KEY_AUTO_FORWARD_ICON);
        iconSwitch.setTitle(getString(StringRes.auto_forwarded_msg_icon_title));
        iconSwitch.setSummary(getString(StringRes.auto_forwarded_msg_icon_sub_title));
        iconSwitch.setDefaultValue(true);
        root.addPreference(iconSwitch);

        // 设置已读开关
        SwitchCustonPreferenceFix readSwitch = new SwitchCustonPreferenceFix(prefContext);
        readSwitch.setEnabled(enable);
        readSwitch.setKey(AppSettings.KEY_AUTO_FORWARD_SET_READ);
        readSwitch.setTitle(getString(StringRes.auto_forwarded_msg_setreaded_title));
        readSwitch.setDefaultValue(false);
        root.addPreference(readSwitch);

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A cancelled dialog leaves the saved numbers and summary untouched.
        if (resultCode != activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_PICK_CONTACTS) {
            String phone = data.getStringExtra("phone");
            // The summary is set by hand because onSharedPreferenceChanged does not handle this
            // key. Unlike at creation, an empty result is shown as it is, not as the no-setting
            // text.
            AppSettings.setAutoForwardedPhones(getActivity(), phone);
            // 更新摘要
            if (contactsPref != null) {
                contactsPref.setSummary(phone);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        //更新自动转发开关
        if (TextUtils.equals(AppSettings.KEY_AUTO_FORWARD_ENABLED, key)) {
            MessageForwardUtil.updateNotifications();
            autoForwardSwitch.setChecked(AppPrefs.isAutoForwardEnabled(getActivity()));
        }

        // 更新消息转发的发送方
        if (TextUtils.equals(AppSettings.KEY_AUTO_FORWARD_FROM_CONTACTS, key)) {
            String fromContactTypeName = MessageForwardUtil.getAutoReplyTypeName(MmsApp.getAppContext());
            fromContactsPref.setSummary(fromContactTypeName);
        }
    }
}
