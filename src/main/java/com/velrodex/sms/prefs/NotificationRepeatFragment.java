package com.velrodex.sms.prefs;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.RingtonePreferenceFix;

/**
 * Repeat reminders of unread messages: whether to repeat the notification, how often, at what
 * interval, whether to turn the screen on, and a separate reminder sound. ReminderReceiver and
 * ReminderService read these keys.
 */
public class NotificationRepeatFragment extends PreferenceActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayUpdateTitle(getString(R.string.title_msg_notify));
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        Context context = preferenceManager.getContext();
        PreferenceScreen root = preferenceManager.createPreferenceScreen(context);
        // Set first: androidx looks each dependency key up in the manager's screen.
        setPreferenceScreen(root);

        PreferenceCategoryFix reminderCat = new PreferenceCategoryFix(context);
        reminderCat.setTitle(R.string.pref_reminder_setting_title);
        root.addPreference(reminderCat);

        CheckBoxPreferenceFix repeatPref = new CheckBoxPreferenceFix(context);
        repeatPref.setKey("notif_repeat");
        repeatPref.setTitle(R.string.pref_notif_repeat_title);
        repeatPref.setSummaryOn(R.string.pref_notif_repeat_summaryon);
        repeatPref.setSummaryOff(R.string.pref_notif_repeat_summaryoff);
        repeatPref.setDefaultValue(AppPrefs.DEFAULT_NOTIF_REPEAT);
        reminderCat.addPreference(repeatPref);

        ListPreferenceFix repeatTimesPref = new ListPreferenceFix(context);
        repeatTimesPref.setEntries(R.array.pref_notif_repeat_times_entries);
        repeatTimesPref.setEntryValues(R.array.pref_notif_repeat_times_values);
        repeatTimesPref.setKey("notif_repeat_num");
        repeatTimesPref.setTitle(R.string.pref_notif_repeat_times_title);
        repeatTimesPref.setSummary(R.string.pref_notif_repeat_times_summary);
        repeatTimesPref.setDefaultValue("2");
        repeatTimesPref.setDialogTitle(R.string.pref_notif_repeat_times_title);
        reminderCat.addPreference(repeatTimesPref);
        repeatTimesPref.setDependency("notif_repeat");

        // The interval values are minutes: the stored value is the label itself.
        ListPreferenceFix repeatIntervalPref = new ListPreferenceFix(context);
        repeatIntervalPref.setEntries(R.array.pref_notif_repeat_interval_entries);
        repeatIntervalPref.setEntryValues(R.array.pref_notif_repeat_interval_entries);
        repeatIntervalPref.setKey("notif_repeat_interval");
        repeatIntervalPref.setTitle(R.string.pref_notif_repeat_interval_title);
        repeatIntervalPref.setSummary(R.string.pref_notif_repeat_interval_summary);
        repeatIntervalPref.setDefaultValue("5");
        repeatIntervalPref.setDialogTitle(R.string.pref_notif_repeat_interval_title);
        reminderCat.addPreference(repeatIntervalPref);
        repeatIntervalPref.setDependency("notif_repeat");

        CheckBoxPreferenceFix screenOnPref = new CheckBoxPreferenceFix(context);
        screenOnPref.setKey("notif_repeat_screen_on");
        screenOnPref.setTitle(R.string.pref_notif_repeat_screen_on_title);
        screenOnPref.setSummaryOn(R.string.pref_notif_repeat_screen_on_summaryon);
        screenOnPref.setSummaryOff(R.string.pref_notif_repeat_screen_on_summaryoff);
        screenOnPref.setDefaultValue(AppPrefs.DEFAULT_NOTIF_REPEAT_SCREEN_ON);
        reminderCat.addPreference(screenOnPref);
        screenOnPref.setDependency("notif_repeat");

        CheckBoxPreferenceFix differentSoundPref = new CheckBoxPreferenceFix(context);
        differentSoundPref.setKey("pref_remind_different_sound");
        differentSoundPref.setTitle(R.string.pref_special_reminder_sound);
        differentSoundPref.setSummary(R.string.pref_special_reminder_sound_summary);
        differentSoundPref.setDefaultValue(false);
        reminderCat.addPreference(differentSoundPref);
        differentSoundPref.setDependency("notif_repeat");

        RingtonePreferenceFix reminderSoundPref = new RingtonePreferenceFix(context);
        reminderSoundPref.setFragment(preferenceFragment);
        reminderSoundPref.setRingtoneType(android.media.RingtoneManager.TYPE_NOTIFICATION);
        reminderSoundPref.setKey("pref_remind_sound");
        reminderSoundPref.setTitle(R.string.pref_reminder_sound);
        reminderSoundPref.setSummary(R.string.pref_reminder_sound_summary);
        reminderSoundPref.setDefaultValue("content://settings/system/notification_sound");
        reminderSoundPref.setRequestCode(102);
        reminderCat.addPreference(reminderSoundPref);
        reminderSoundPref.setDependency("pref_remind_different_sound");
    }
}
