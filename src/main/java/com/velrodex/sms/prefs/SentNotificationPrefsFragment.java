/*
 * Builds the settings screen for notifications about sent and failed messages. The screen is built
 * in code from preferences keyed by fixed strings. One list preference for the vibrate pattern
 * opens a dialog that stores a user-typed pattern under a separate key, once the parser accepts
 * it. A checkbox turns a test-notification entry on and off. The static buildSearchItems lists the
 * same keys with titles and summaries so that search can point back to this class.
 */
package com.velrodex.sms.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.resources.ResourceIds.ArrayRes2;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.resources.ResourceIds.ViewIds;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.widget5.ToastHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.RingtonePreferenceFix;
import com.velrodex.v7.preference.TestPreferenceFix;

import java.util.ArrayList;
import java.util.List;

public class SentNotificationPrefsFragment extends PreferenceActivityBase {

    /**
     * Field rather than a local so the checkbox listener created before it can reach it once the
     * screen is built.
     */
    TestPreferenceFix testPreference;
    PreferenceManager preferenceManager;
    /**
     * Choosing "custom" (any letter case) opens the text dialog; any other value deletes the
     * stored custom pattern. The method returns true, so the chosen list value is saved either
     * way.
     */
    private Preference.OnPreferenceChangeListener vibratePatternListener = new Preference.OnPreferenceChangeListener() {


        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("hc pref dialog", "vibrate pattern option!");
            String val = (String) newValue;
            AppLog.logMessage("", "newvalue:" + val);
            if ("custom".equalsIgnoreCase(val)) {
                AppLog.logMessage("", "is custom request");
                showCustomVibrateDialog();
            } else {
                removeCustomVibratePattern();
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        delayUpdateTitle(getString(StringRes.pref_sent_messages_cate));
    }

    @Override
    public void onCreatePreference(Bundle bundle, PreferenceManager pm,
                                      String rootKey) {
        // Must be stored before createPreferenceScreen, which takes its Context from this manager.
        preferenceManager = pm;
        setPreferenceScreen(createPreferenceScreen());
    }

    private void removeCustomVibratePattern() {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(this)
                .edit();

        // Only the custom text is removed; the list value itself is saved by the preference after
        // the listener returns true.
        editor.remove("pref_sent_vibrate_pattern_custom");
        // commit writes synchronously, so the removal is on disk before the list value changes.
        editor.commit();
    }

    /**
     * Two categories are built: sent messages (notification choice, ringtone, vibrate type,
     * vibrate pattern, show text, test) and failed messages (ringtone, vibrate type). Each key
     * string here must match the one used in buildSearchItems.
     */
    private PreferenceScreen createPreferenceScreen() {
        final Context context = preferenceManager.getContext();
        PreferenceScreen preferenceScreen = preferenceManager
                .createPreferenceScreen(context);
        PreferenceCategoryFix sentMessagesCategory = new PreferenceCategoryFix(
                context);
        sentMessagesCategory.setTitle(StringRes.pref_sent_messages_cate);
        preferenceScreen.addPreference(sentMessagesCategory);

        ListPreferenceFix sentNotificationPreference = new ListPreferenceFix(
                context);

        sentNotificationPreference
                .setEntries(ArrayRes2.pref_sent_notification_entries);
        sentNotificationPreference
                .setEntryValues(ArrayRes2.pref_sent_notification_values);
        sentNotificationPreference
                .setKey("pref_sent_notification");
        sentNotificationPreference.setTitle(StringRes.pref_sent_notification_title);
        sentNotificationPreference
                .setSummary(StringRes.pref_sent_notification_summary);
        // Applied only when the key has no stored value yet.
        sentNotificationPreference.setDefaultValue("disable");
        sentMessagesCategory.addPreference(sentNotificationPreference);

        RingtonePreferenceFix ringtonePref = new RingtonePreferenceFix(context);
        ringtonePref.setFragment(preferenceFragment);
        ringtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        ringtonePref.setKey("pref_sent_notif_ringtone");
        ringtonePref.setTitle(StringRes.pref_title_notification_ringtone);
        String defaultRingtone = AppPrefs.defaultNotificationSoundUri;
        ringtonePref.setDefaultValue(defaultRingtone);
        ringtonePref.setSummary(StringRes.pref_sent_noti_sound_summary);
        // Each ringtone preference gets its own request code (101 here, 102 for the failure
        // ringtone) so the picker's result can be routed back to the right one.
        ringtonePref.setRequestCode(101);
        // Read once and applied to both ringtone preferences; a later change to this flag takes
        // effect only when the screen is rebuilt.
        boolean isHand = CommonUtils.getDefaultPreferences(this).getBoolean("pref_use_velrodex_ringtone", true);
        ringtonePref.setUseVelrodexRingtone(isHand);
        sentMessagesCategory.addPreference(ringtonePref);

        ListPreferenceFix vibratePref = new ListPreferenceFix(context);
        vibratePref.setEntries(ArrayRes2.vibrate_type_entries);
        vibratePref.setEntryValues(ArrayRes2.vibrate_type_values);
        vibratePref.setKey("pref_sent_noti_vibrate_type");
        vibratePref.setTitle(StringRes.pref_title_notification_vibrate);
        vibratePref.setSummary(StringRes.pref_sent_noti_vibrate_summary);
        vibratePref.setDefaultValue("1");
        vibratePref.setDialogTitle(StringRes.pref_title_notification_vibrate);
        sentMessagesCategory.addPreference(vibratePref);

        ListPreferenceFix vibratePatternPreference = new ListPreferenceFix(
                context);
        vibratePatternPreference
                .setEntries(ArrayRes2.pref_vibrate_pattern_entries);
        vibratePatternPreference
                .setEntryValues(ArrayRes2.pref_vibrate_pattern_values);
        vibratePatternPreference
                .setKey("pref_sent_notif_vibrate_pattern");
        vibratePatternPreference.setTitle(StringRes.pref_vibrate_pattern_title);
        vibratePatternPreference
                .setSummary(StringRes.pref_vibrate_pattern_summary);
        vibratePatternPreference.setDefaultValue("default");
        vibratePatternPreference
                .setDialogTitle(StringRes.pref_vibrate_pattern_title);
        vibratePatternPreference.setOnPreferenceChangeListener(vibratePatternListener);

        sentMessagesCategory.addPreference(vibratePatternPreference);

        CheckBoxPreferenceFix showMessageTextPreference = new CheckBoxPreferenceFix(
                context);
        showMessageTextPreference.setKey("pref_sent_show_notif");
        showMessageTextPreference.setTitle(StringRes.pref_sent_show_notif_text);
        showMessageTextPreference.setSummary(StringRes.pref_sent_show_notif_text_summary);
        // The test entry below reads this same value through AppPrefs.isSentShowNotif, so both
        // default to off.
        showMessageTextPreference.setDefaultValue(Boolean.FALSE);
        showMessageTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                // newValue arrives as a Boolean; passing it through toString and Boolean.valueOf
                // turns it into the enabled state of the test entry.
                testPreference.setEnabled(Boolean.valueOf(newValue.toString()));
                return true;
            }
        });
        sentMessagesCategory.addPreference(showMessageTextPreference);

        testPreference = new TestPreferenceFix(context, null);
        testPreference.setKey("pref_key_testnotif");
        testPreference.setTitle(StringRes.pref_prepare_look_title);
        testPreference.setDialogTitle(StringRes.pref_notif_test_send_title);
        testPreference.setSummary(StringRes.pref_prepare_look_summary);
        testPreference.setDialogMessage(StringRes.pref_notif_test_send_message);
        // Confirming the test dialog posts a sample notification through the imported
        // NotificationHelper; the callback returns false.
        testPreference.setTestCallback(new TestPreferenceFix.TestCallback() {

            @Override
            public boolean onTest(Preference preference) {

                NotificationHelper.sendMsgTestNotification(context);
                return false;
            }
        });
        testPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The dialog opens only when showing message text is on, which is checked again
                // from the stored preferences at click time.
                if (AppPrefs.isSentShowNotif(context)) {
                    testPreference.showTestDialog();
                }
                return false;
            }
        });
        // Sets the starting state from the stored value; after this, the checkbox listener keeps
        // it in step.
        testPreference.setEnabled(AppPrefs.isSentShowNotif(context));
        sentMessagesCategory.addPreference(testPreference);

        PreferenceCategoryFix failNotificationCategory = new PreferenceCategoryFix(
                context);
        failNotificationCategory.setTitle(StringRes.pref_fail_notificaton_cate);
        preferenceScreen.addPreference(failNotificationCategory);

        RingtonePreferenceFix ringtonefailPref = new RingtonePreferenceFix(context);
        ringtonefailPref.setFragment(preferenceFragment);
        ringtonefailPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        ringtonefailPref.setKey("pref_fail_notif_ringtone");
        ringtonefailPref.setTitle(StringRes.pref_title_notification_ringtone);
        ringtonefailPref.setDefaultValue(defaultRingtone);
        ringtonefailPref.setSummary(StringRes.pref_fail_notification_sound_summary);
        ringtonefailPref.setUseVelrodexRingtone(isHand);
        ringtonefailPref.setRequestCode(102);
        failNotificationCategory.addPreference(ringtonefailPref);

        // Unlike the sent-message vibrate list, this one gets no summary.
        ListPreferenceFix failsVibratePref = new ListPreferenceFix(context);
        failsVibratePref.setEntries(ArrayRes2.vibrate_type_entries);
        failsVibratePref.setEntryValues(ArrayRes2.vibrate_type_values);
        failsVibratePref.setKey("pref_key_failed_vibrate_type");
        failsVibratePref.setTitle(StringRes.pref_title_notification_vibrate);
        failsVibratePref.setDefaultValue("1");
        failsVibratePref
                .setDialogTitle(StringRes.pref_title_notification_vibrate);
        failNotificationCategory.addPreference(failsVibratePref);

        return preferenceScreen;
    }

    /**
     * Produces eight entries, one per key on the screen. Each gets the screen title and its
     * category title, so search results can open this class at that key.
     */
    public static List<AutoReplyConfig> buildSearchItems() {
        List<AutoReplyConfig> items = new ArrayList<AutoReplyConfig>();
        Context context = MmsApp.getAppContext();
        String title = context.getString(StringRes.pref_sent_messages_cate);
        // Same string as title; the sent-message entries pass it as their category title.
        String title1 = context.getString(StringRes.pref_sent_messages_cate);
        // Only the two failed-message entries use this as their category title.
        String title2 = context.getString(StringRes.pref_fail_notificaton_cate);
        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_sent_notification_title),
                context.getString(StringRes.pref_sent_notification_summary),
                "pref_sent_notification", title, title1, 1, SentNotificationPrefsFragment.class));

        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_title_notification_ringtone),
                context.getString(StringRes.pref_sent_noti_sound_summary),
                "pref_sent_notif_ringtone", title, title1, 1, SentNotificationPrefsFragment.class));

        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_title_notification_vibrate),
                context.getString(StringRes.pref_sent_noti_vibrate_summary),
                "pref_sent_noti_vibrate_type", title, title1, 1, SentNotificationPrefsFragment.class));

        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_vibrate_pattern_title),
                context.getString(StringRes.pref_vibrate_pattern_summary),
                "pref_sent_notif_vibrate_pattern", title, title1, 1, SentNotificationPrefsFragment.class));

        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_sent_show_notif_text),
                context.getString(StringRes.pref_sent_show_notif_text_summary),
                "pref_sent_show_notif", title, title1, 1, SentNotificationPrefsFragment.class));

        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_prepare_look_title),
                context.getString(StringRes.pref_prepare_look_summary),
                "pref_key_testnotif", title, title1, 1, SentNotificationPrefsFragment.class));

        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_title_notification_ringtone),
                context.getString(StringRes.pref_fail_notification_sound_summary),
                "pref_fail_notif_ringtone", title, title2, 1, SentNotificationPrefsFragment.class));

        items.add(SearchItemFactory.createItem(context.getString(StringRes.pref_title_notification_vibrate),
                context.getString(StringRes.pref_sent_notification_summary),
                "pref_key_failed_vibrate_type", title, title2, 1, SentNotificationPrefsFragment.class));
        return items;

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Returning false leaves every menu item to other handlers.
        return false;
    }

    private void showCustomVibrateDialog() {


        // Inflated without a parent; the dialog becomes the view's parent through setView.
        View textInputPanel = View.inflate(this, LayoutRes2.vibrate_pattern_dialog, null);
        LayoutBinder.bindLayout(LayoutRes2.vibrate_pattern_dialog, textInputPanel);

        final EditText editText = (EditText) textInputPanel.findViewById(ViewIds.CustomVibrateEditText);
        // Pre-filled with the currently stored custom pattern, so reopening the dialog shows what
        // was saved before.
        editText.setText(AppPrefs.getSentVibratePatternCustom(this));
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        // Cancel and No do nothing, so the stored custom pattern keeps its old value.
        builder.setTitle(StringRes.pref_vibrate_pattern_title) //
                .setView(textInputPanel) //
                .setOnCancelListener(new DialogInterface.OnCancelListener() { //
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).setNegativeButton(StringRes.no, //
                new DialogInterface.OnClickListener() { //
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(StringRes.yes, //
                new DialogInterface.OnClickListener() { //
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same default preferences that removeCustomVibratePattern
                        // clears.
                        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(getApplicationContext())
                                .edit();
                        String vibratePatternCustom = editText.getText().toString();
                        // Text is stored only when NotificationHelper.parseVibratePattern returns
                        // non-null. Otherwise AppPrefs.defaultSentVibratePatternCustom is written
                        // and the bad-pattern toast is shown.
                        if (com.velrodex.sms.background2.NotificationHelper.parseVibratePattern(editText.getText().toString()) != null) {
                            editor.putString("pref_sent_vibrate_pattern_custom", vibratePatternCustom);
                            ToastHelper.showTextToastDefault(SentNotificationPrefsFragment.this, getString(StringRes.vibrate_pattern_ok));
                        } else {
                            editor.putString("pref_sent_vibrate_pattern_custom", AppPrefs.defaultSentVibratePatternCustom);
                            ToastHelper.showTextToast(SentNotificationPrefsFragment.this, getString(StringRes.vibrate_pattern_bad));
                        }
                        // One synchronous write, whichever branch ran.
                        editor.commit();
                    }
                });
        builder.show();
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Returns null, so this screen adds no items to the normal bar.
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // Returns null as well, so the edit bar also gets no items.
        return null;
    }
}
