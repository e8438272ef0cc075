/*
 * Builds the notification settings screen entirely in code and wires its controls to
 * SharedPreferences and to system settings screens. onCreate sets the context field and the
 * category list, and onCreatePreference then stores the PreferenceManager and builds the tree, so
 * the two must run in that order. Change listeners enable or disable dependent controls, refuse
 * some changes until a condition holds, or open dialogs that write custom vibrate, LED pattern and
 * LED color values into the default preferences. onSharedPreferenceChanged and onActivityResult
 * keep the second SIM ringtone and the floating stop button in step with stored values. The static
 * buildSearchItems repeats most of the same titles, keys and conditions as flat search entries.
 */
package com.velrodex.sms.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.messaging.notification.NotificationTester;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.dialog.ThemedAlertDialog.Builder;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.res.R;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.LedController;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.ColorPickerView;
import com.velrodex.sms.widget5.ToastHelper;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.IconPagerPreference;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.RingtonePreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;
import com.velrodex.v7.preference.TestPreferenceFix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Settings activity whose whole preference tree is built by buildPreferenceScreen; the fields
 * below keep the controls that listeners and callbacks must reach after the build.
 */
public class NotificationSettingsFragment extends PreferenceActivityBase {

    /**
     * Set to this in onCreate; listeners and dialog callbacks use it for toasts, alerts,
     * permission checks and preference lookups.
     */
    private Context activityContext;
    /**
     * Assigned in onCreatePreference just before buildPreferenceScreen, which takes its context
     * and root screen from it.
     */
    private PreferenceManager preferenceManager;

    /**
     * Kept as a field because onSharedPreferenceChanged adds or removes ringtoneSim2Pref in this
     * category after the build.
     */
    private PreferenceCategoryFix notificationCategory;
    /**
     * Created only when AppPrefs.isSupportedDevice() returns false; onResume passes it to
     * AppUtils.setupNotifyPluginPref on every resume.
     */
    private ButtonPreferenceFix pluginNotifyPref;
    /**
     * Categories that the master notification switch enables or disables as a block. Only the
     * notification, reading and vibration categories are added, so the LED and in-call categories
     * are not touched by setNotificationsEnabled.
     */
    private List<PreferenceCategoryFix> preferenceCategories;
    /**
     * Heads-up, inbox and MMS-after-download switches sit on the root screen rather than in a
     * category, so setNotificationsEnabled toggles each one on its own.
     */
    private SwitchPreferenceFix headsUpPref;
    private SwitchPreferenceFix inboxNotificationPref;
    private SwitchPreferenceFix mmsAfterDownloadPref;
    private IconPagerPreference notifIconPref;
    /**
     * Assigned only when the SIM provider supports slot switching; onSharedPreferenceChanged adds
     * or removes it according to the SIM two switch.
     */
    private RingtonePreferenceFix ringtoneSim2Pref;
    /**
     * Always constructed but added to the screen only on SDK 24 and above; setNotificationsEnabled
     * does not touch it, so its enabled state comes only from AppPrefs.isEnabledAlways.
     */
    private SwitchPreferenceFix groupNotificationsPref;
    private PreferenceCategoryFix ledCategory;
    /**
     * Color and frequency lists are toggled together by setLedControlsEnabled and
     * setLedPrefsEnabled; the frequency list is only touched under the same SDK and notify-mode
     * test that decided whether it was added.
     */
    private ListPreferenceFix ledColorPref;
    private ListPreferenceFix ledFrequencyPref;
    private SwitchPreferenceFix readIncomingPref;
    /**
     * Kept so onActivityResult can set its value to "float" once the overlay permission has been
     * granted.
     */
    private ListPreferenceFix ttsStopPref;
    /**
     * Opens the floating stop button settings; it is enabled only while the stored stop-reading
     * choice is "float".
     */
    private PreferenceFix floatingButtonPref;

    // Request code for the overlay permission screen
    private static int REQUEST_OVERLAY_PERMISSION = 543;
    /**
     * Always constructed and toggled by setNotificationsEnabled, but added to the screen only when
     * AppUtils.isSpecialAppInstalled() is true and the SDK is at least 24.
     */
    private SwitchPreferenceFix edgeLightingPref;

    /**
     * Handles the vibrate pattern list: the value "custom", in any letter case, opens the pattern
     * editor, and any other value removes the stored custom pattern.
     */
    private Preference.OnPreferenceChangeListener vibratePatternListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newvalue) {
            AppLog.log("hc pref dialog", "vibrate pattern option!");
            String value = (String) newvalue;
            AppLog.log("", "newvalue:" + value);
            if ("custom".equalsIgnoreCase(value)) {
                AppLog.log("", "is custom request");
                showVibratePatternDialog();
            } else {
                clearVibratePattern();

            }

            // Accepting in both branches stores the list value at once, before the editor dialog
            // is confirmed; a dismissed editor leaves "custom" selected with the old stored
            // pattern.
            return true;
        }
    };

    /**
     * Handles the LED frequency list the same way: "custom" opens the on/off editor, any other
     * value deletes "flashled_pattern_custom".
     */
    private Preference.OnPreferenceChangeListener ledPatternListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newvalue) {

            AppLog.log("hc pref dialog", "led pattern option!");
            String value = (String) newvalue;
            AppLog.log("", "newvalue:" + value);
            if ("custom".equalsIgnoreCase(value)) {
                AppLog.log("", "is custom request");
                showLedPatternDialog();
            } else {
                clearFlashLedPattern();
            }

            return true;
        }
    };

    /**
     * Handles the non-flashable LED color list. "Custom", in any letter case, opens the color
     * picker and rejects the change; any other value, for example "Blue", clears the stored custom
     * color and is accepted.
     */
    private Preference.OnPreferenceChangeListener ledColorListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newvalue) {

            AppLog.log("hc pref dialog", "led color option!");
            String value = (String) newvalue;
            AppLog.log("", "newvalue:" + value);
            if ("Custom".equalsIgnoreCase(value)) {
                AppLog.log("", "is custom request");

                showLedColorDialog();
            } else {
                clearCustomLedColor();
                return true;
            }

            // Rejecting keeps the previous color selected until the picker's positive button sets
            // "Custom" itself through ledColorPref.setValue.
            return false;
        }
    };

    private void setFloatingButtonEnabled(boolean enable) {
        this.floatingButtonPref.setEnabled(enable);
    }

    /**
     * Removes the key that the ColorPickerView in showLedColorDialog is bound to through setKey,
     * so choosing a preset color drops the custom one; commit writes synchronously.
     */
    private void clearCustomLedColor() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        Editor ed = prefs.edit();
        ed.remove(AppPrefs.fontSizeKey);
        ed.commit();
    }

    /**
     * Creates the root screen, then the root-level switches, then the notification, reading,
     * vibration, LED and in-call categories in display order. It needs preferenceCategories from
     * onCreate and preferenceManager from onCreatePreference. Its last step applies the stored
     * master switch value through setNotificationsEnabled, which overrides the enabled states set
     * earlier on the heads-up, inbox and edge lighting switches and needs every field it toggles
     * to be assigned first.
     */
    private PreferenceScreen buildPreferenceScreen() {
        Context localContext = preferenceManager.getContext();
        PreferenceScreen rootScreen = preferenceManager.createPreferenceScreen(localContext);

        // Notifications
        CheckBoxPreferenceFix pref = new CheckBoxPreferenceFix(localContext);
        pref.setKey("pref_key_enable_notifications");
        pref.setTitle(R.string.pref_title_notification_enabled);
        pref.setSummary(R.string.pref_summary_notification_enabled);
        pref.setDefaultValue(true);
        // The master switch's listener re-applies enabled states to the dependent controls
        // whenever it is flipped.
        pref.setOnPreferenceChangeListener(notificationsEnabledListener);
        rootScreen.addPreference(pref);

        // The bubble entry appears only when the bubble flag is on and the SDK is at least R; it
        // carries no key and only launches the system bubble settings page for this package in a
        // new task.
        if (AppPrefs.isNotifBubbleEnabled(localContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Preference pref_bbl = new PreferenceFix(localContext);
            pref_bbl.setTitle(R.string.pref_title_notification_bubble_title);
            pref_bbl.setSummary(R.string.pref_title_notification_bubble_summary);
            pref_bbl.setIntent(new Intent("android.settings.APP_NOTIFICATION_BUBBLE_SETTINGS")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, CommonUtils.getAppPackageName(localContext)));
            rootScreen.addPreference(pref_bbl);
        }

        // The plugin entry is added only on devices that AppPrefs reports as not supported; its
        // title is set here and the rest comes from AppUtils.setupNotifyPluginPref.
        if (!AppPrefs.isSupportedDevice()) {
            pluginNotifyPref = new ButtonPreferenceFix(localContext);
            pluginNotifyPref.setTitle(R.string.pref_plugin_notify_cat_title);
            AppUtils.setupNotifyPluginPref(this, pluginNotifyPref);
            rootScreen.addPreference(pluginNotifyPref);
        }

        // Grouped notifications
        groupNotificationsPref = new SwitchPreferenceFix(localContext);
        groupNotificationsPref.setKey("pref_key_notif_group");
        groupNotificationsPref.setTitle(getString(R.string.pref_notif_group_title));
        groupNotificationsPref.setSummary(getString(R.string.pref_notif_group_content));
        groupNotificationsPref.setDefaultValue(false);
        groupNotificationsPref.setEnabled(AppPrefs.isEnabledAlways(this));
        // The switch is built on every SDK so the field is never left unassigned, but it is only
        // shown on SDK 24 and above.
        if(AppUtils.isSdkAtLeast24()) {
            rootScreen.addPreference(groupNotificationsPref);
        }

        // Heads-up
        headsUpPref = new SwitchPreferenceFix(localContext);
        headsUpPref.setKey("pref_key_notif_headsup");
        headsUpPref.setTitle(getString(R.string.pref_notif_headsup_title));
        headsUpPref.setSummary(getString(R.string.pref_notif_headsup_content));
        headsUpPref.setDefaultValue(false);
        // This enabled value holds only until setNotificationsEnabled runs at the end of the build
        // and replaces it with the master switch value.
        headsUpPref.setEnabled(AppPrefs.isEnabledAlways(this));
        rootScreen.addPreference(headsUpPref);

        ListPreferenceFix convNotifyPref = new ListPreferenceFix(localContext);
        // Keyed by AppPrefs.localeCode; buildSearchItems uses the same key so a search hit lands
        // on this list.
        convNotifyPref.setKey(AppPrefs.localeCode);
        convNotifyPref.setDefaultValue("0");
        convNotifyPref.setTitle(R.string.pre_cov_notify_title);
        convNotifyPref.setSummary(R.string.pre_cov_notify_sumbtitle);
        convNotifyPref.setEntries(R.array.pref_message_cov_notify_entries);
        convNotifyPref.setEntryValues(R.array.pref_message_cov_notify_entrievalues);

        convNotifyPref.setDialogTitle(R.string.privacy_select_to_restore_title);


        rootScreen.addPreference(convNotifyPref);
        inboxNotificationPref = new SwitchPreferenceFix(localContext);
        // The key "pref_key_notif_" is used as it stands here and in buildSearchItems; both must
        // change together.
        inboxNotificationPref.setKey("pref_key_notif_");
        inboxNotificationPref.setTitle(getString(R.string.pref_notif_inbox_title));
        inboxNotificationPref.setSummary(getString(R.string.pref_notif_inbox_content));
        inboxNotificationPref.setDefaultValue(true);
        inboxNotificationPref.setEnabled(AppPrefs.isEnabledAlways(this));
        rootScreen.addPreference(inboxNotificationPref);

        edgeLightingPref = new SwitchPreferenceFix(localContext);
        edgeLightingPref.setKey("pref_key_notif_edge_lighting");
        edgeLightingPref.setTitle(getString(R.string.pref_edge_lighting_title));
        edgeLightingPref.setSummary(getString(R.string.pref_edge_lighting_summary));
        // The default comes from AppPrefs.isDisabled() rather than a literal, so the initial state
        // follows that call the first time the key is read.
        edgeLightingPref.setDefaultValue(AppPrefs.isDisabled());
        edgeLightingPref.setEnabled(AppPrefs.isEnabledAlways(this));
        if(AppUtils.isSpecialAppInstalled() && AppUtils.isSdkAtLeast24()) {
            rootScreen.addPreference(edgeLightingPref);
        }

        mmsAfterDownloadPref = new SwitchPreferenceFix(localContext);
        mmsAfterDownloadPref.setKey("pref_notify_after_downloaded");
        mmsAfterDownloadPref.setTitle(R.string.pref_notify_mms_after_download_title);
        mmsAfterDownloadPref.setSummary(R.string.pref_notify_mms_after_download_summary);
        mmsAfterDownloadPref.setDefaultValue(false);
        // Turning the switch on is refused and an alert is shown unless both AppPrefs.isAlwaysTrue
        // and AppPrefs.isMmsAutoRetrieval return true; turning it off is always accepted. Example:
        // newValue true with auto retrieval off returns false, and the switch stays off.
        mmsAfterDownloadPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Boolean.valueOf on the string form yields true only for "true" in any letter
                // case, so any other value counts as switching off.
                if (Boolean.valueOf(newValue.toString()) && (!AppPrefs.isAlwaysTrue(getApplicationContext())
                        || !AppPrefs.isMmsAutoRetrieval(getApplicationContext()))) {
                    AppUtils.showAlert(getString(R.string.warnning_mms_after_download), activityContext);
                    return false;
                }
                return true;
            }
        });
        rootScreen.addPreference(mmsAfterDownloadPref);

        // //////////////////////////////////////////////////////////////////////////////////////
        // notification category
        // //////////////////////////////////////////////////////////////////////////////////////
        notificationCategory = new PreferenceCategoryFix(localContext);
        notificationCategory.setTitle(R.string.pref_notif_cat);
        rootScreen.addPreference(notificationCategory);
        // Registering the category in the list lets the master switch enable or disable everything
        // inside it at once.
        preferenceCategories.add(notificationCategory);

        // Preview of Notification
        Preference pref_testnotif = new TestPreferenceFix(localContext, null);
        pref_testnotif.setKey("pref_key_testnotif");
        pref_testnotif.setTitle(R.string.pref_prepare_look_title);
        ((TestPreferenceFix) pref_testnotif).setDialogTitle(R.string.pref_notif_test_title);
        pref_testnotif.setSummary(R.string.pref_prepare_look_summary);
        ((TestPreferenceFix) pref_testnotif)
                .setDialogMessage(R.string.pref_notif_test_message);
        // A click shows the preview dialog and also posts a real test notification through
        // NotificationTester; it returns false and stores nothing.
        pref_testnotif.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((TestPreferenceFix) preference).showTestDialog();
                NotificationTester.sendTestNotification();
                return false;
            }
        });
        notificationCategory.addPreference(pref_testnotif);

        // notification setting
        Preference notifSettingPref = new PreferenceFix(localContext);
        notifSettingPref.setTitle(R.string.pref_notification_setting_title);
        notifSettingPref.setSummary(R.string.pref_notification_setting_summary);
        // Opens the system notification page for this app. SDK 26 and above uses the public
        // package extra, SDK 21 to 25 passes "app_package" and "app_uid", and older releases fall
        // back to the app details screen addressed by a package URI.
        notifSettingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                if (AppUtils.isSdkAtLeast26()) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activityContext.getPackageName());
                } else if (AppUtils.isSdkAtLeast21()) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", activityContext.getPackageName());
                    intent.putExtra("app_uid", activityContext.getApplicationInfo().uid);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + activityContext.getPackageName()));
                }
                // The launch goes through AppUtils.startActivitySafely with the screen context
                // rather than a direct startActivity.
                AppUtils.startActivitySafely(localContext,intent);
                return false;
            }
        });
        notificationCategory.addPreference(notifSettingPref);


        // Main ringtone picker restricted to notification sounds, with
        // AppPrefs.defaultNotificationSoundUri as the default; the second SIM picker below reuses
        // the same default and ringtone flag.
        RingtonePreferenceFix ringtonePref = new RingtonePreferenceFix(localContext);
        ringtonePref.setFragment(preferenceFragment);
        ringtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        ringtonePref.setKey("pref_key_ringtone");
        ringtonePref.setTitle(R.string.pref_title_notification_ringtone);
        String defaultSound = AppPrefs.defaultNotificationSoundUri;
        ringtonePref.setDefaultValue(defaultSound);
        ringtonePref.setSummary(R.string.pref_smsrec_ringtone_summary);
        // Read once, when the screen is built. A change to "pref_use_velrodex_ringtone" only takes
        // effect when the screen is built again.
        boolean defaultThemeSound = CommonUtils.getDefaultPreferences(localContext).getBoolean("pref_use_velrodex_ringtone", true);
        ringtonePref.setUseVelrodexRingtone(defaultThemeSound);
        notificationCategory.addPreference(ringtonePref);

        // The second SIM switch and picker exist only when slot switching is supported. The picker
        // is added and then removed at once when the switch is off, so ringtoneSim2Pref is still
        // built and can be re-added later by onSharedPreferenceChanged.
        if (MultiSimProvider.getInstance(localContext).supportsSlotSwitch()) {
            SwitchPreferenceFix simCpy = new SwitchPreferenceFix(localContext);
            simCpy.setKey("pref_ringtone_sim_two_switch");
            simCpy.setTitle(R.string.pref_title_notification_ringtone_sim2);
            simCpy.setSummary(R.string.pref_smsrec_ringtone_sim2_switch_sub);
            simCpy.setShowSwitch(true);
            // The switch default comes from AppPrefs.isRingtoneSimTwoSwitchOn, the same call that
            // decides below whether the picker stays on screen.
            simCpy.setDefaultValue(AppPrefs.isRingtoneSimTwoSwitchOn());
            notificationCategory.addPreference(simCpy);

            ringtoneSim2Pref = new RingtonePreferenceFix(localContext);
            ringtoneSim2Pref.setFragment(preferenceFragment);
            // Unlike the main picker, this one is given its own request code of 111.
            ringtoneSim2Pref.setRequestCode(111);
            ringtoneSim2Pref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneSim2Pref.setKey("pref_ringtone_sim_two");
            ringtoneSim2Pref.setTitle(R.string.pref_title_notification_ringtone_sim2);
            ringtoneSim2Pref.setDefaultValue(defaultSound);
            ringtoneSim2Pref.setSummary(R.string.pref_smsrec_ringtone_summary);
            ringtoneSim2Pref.setUseVelrodexRingtone(defaultThemeSound);
            notificationCategory.addPreference(ringtoneSim2Pref);

            if (!AppPrefs.isRingtoneSimTwoSwitchOn()) {
                notificationCategory.removePreference(ringtoneSim2Pref);
            }
        }

        // Icon chooser whose pages come from NotifyIconRegistry.getIconPagerEntries, with
        // AppPrefs.fallbackValue as default.
        notifIconPref = new IconPagerPreference(localContext);
        notifIconPref.setKey(AppPrefs.notifIconIndKey);
        notifIconPref.setTitle(R.string.notif_icon_title);
        notifIconPref.setSummary(R.string.notif_icon_summary);
        notifIconPref.setDefaultValue(AppPrefs.fallbackValue);
        notifIconPref.setDialogTitle(R.string.notif_icon_title);
        notifIconPref.setGroups(NotifyIconRegistry.getIconPagerEntries());
        notificationCategory.addPreference(notifIconPref);

        CheckBoxPreferenceFix noti_shownumber = new CheckBoxPreferenceFix(localContext);

        noti_shownumber.setKey("pre_noti_shownum");
        noti_shownumber.setTitle(R.string.pref_noti_shownum_title);
        noti_shownumber.setSummaryOn(R.string.pref_noti_shownum_summaryon);
        noti_shownumber.setSummaryOff(R.string.pref_noti_shownum_summaryoff);

        noti_shownumber.setDefaultValue(true);
        notificationCategory.addPreference(noti_shownumber);

        final ListPreferenceFix privacyPref = new ListPreferenceFix(localContext);
        privacyPref.setEntries(R.array.privacy_mode_entries1);
        privacyPref.setEntryValues(R.array.privacy_mode_values);
        privacyPref.setKey("pref_key_notif_privacy_mode");
        privacyPref.setTitle(R.string.pref_notif_privacy_title);
        privacyPref.setDefaultValue("1");
        // Summary refresh is requested after the entries, values and default are set.
        privacyPref.requestSummaryUpdate();
        privacyPref.setDialogTitle(R.string.pref_notif_privacy_title);
        notificationCategory.addPreference(privacyPref);

        CheckBoxPreferenceFix notif_screenon = new CheckBoxPreferenceFix(localContext);
        notif_screenon.setKey("notification_screenon");
        notif_screenon.setTitle(R.string.notif_screenon_title);
        notif_screenon.setSummary(R.string.notif_screenon_summary);
        notif_screenon.setDefaultValue(AppPrefs.screenonDefault);
        notificationCategory.addPreference(notif_screenon);

        SwitchPreferenceFix slideRed = new SwitchPreferenceFix(localContext);
        slideRed.setKey("pref_key_notif_slide_read");
        slideRed.setTitle(getString(R.string.pref_notif_slide_red_title));
        slideRed.setSummary(getString(R.string.pref_notif_slide_red_Summary));
        slideRed.setDefaultValue(false);
        notificationCategory.addPreference(slideRed);

        CheckBoxPreferenceFix autoNoti = new CheckBoxPreferenceFix(localContext);
        autoNoti.setKey("pref_auto_android_notification");
        autoNoti.setTitle(R.string.pref_android_auto);
        autoNoti.setSummary(R.string.pref_android_auto_summary);
        autoNoti.setDefaultValue(true);
        notificationCategory.addPreference(autoNoti);

        SwitchPreferenceFix replyChoices = new SwitchPreferenceFix(localContext);
        replyChoices.setKey("pref_reply_choices_notification");
        replyChoices.setTitle(getString(R.string.pref_reply_choices));
        replyChoices.setSummary(getString(R.string.pref_reply_choices_summary));
        replyChoices.setDefaultValue(true);
        notificationCategory.addPreference(replyChoices);

        // //////////////////////////////////////////////////////////////////////////////////////
        // reading message category
        // //////////////////////////////////////////////////////////////////////////////////////
        PreferenceCategoryFix reading_category = new PreferenceCategoryFix(localContext);
        reading_category.setTitle(R.string.pref_reading_msg_cat_title);
        rootScreen.addPreference(reading_category);
        // Added to preferenceCategories so the master switch also greys out the reading options.
        preferenceCategories.add(reading_category);

        readIncomingPref = new SwitchPreferenceFix(localContext);
        readIncomingPref.setKey("pref_read_lound");
        readIncomingPref.setTitle(getString(R.string.pref_read_incoming_messages_title));
        readIncomingPref.setSummary(getString(R.string.pref_read_incoming_message_summay));
        readIncomingPref.setDefaultValue(false);
        reading_category.addPreference(readIncomingPref);

        ttsStopPref = new ListPreferenceFix(localContext);
        ttsStopPref.setKey("pref_tts_stop_reading");
        ttsStopPref.setDefaultValue("pri_notification");
        ttsStopPref.setTitle(R.string.pref_stop_reading);
        ttsStopPref.setEntries(R.array.pref_tts_stop_button_entries);
        ttsStopPref.setEntryValues(R.array.pref_tts_stop_button_values);
        // Choosing "float" is accepted only when the app may already draw overlays. Otherwise the
        // system overlay permission page for this package opens and the change is rejected;
        // onActivityResult stores "float" later if permission was granted. Every other choice is
        // accepted.
        ttsStopPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.equals("float")) {
                    if (AppUtils.canDrawOverlays(localContext)) {
                        BraintLog.debugLog(TAG, "select tts float ok");
                        return true;
                    } else {
                        BraintLog.debugLog(TAG, "select tts float will forward to request permission");
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                        return false;

                    }
                }
                return true;

            }
        });
        reading_category.addPreference(ttsStopPref);
        floatingButtonPref = new PreferenceFix(localContext);
        floatingButtonPref.setTitle(R.string.pref_stop_reading_floating_btn_setting);

        // The floating button entry only launches StopReadingFloatingSettingActivity and stores
        // nothing itself.
        Intent i = new Intent(this, StopReadingFloatingSettingActivity.class);
        floatingButtonPref.setIntent(i);
        reading_category.addPreference(floatingButtonPref);
        // Starts enabled only when AppPrefs.mmsEnableDataTempKey returns "float";
        // onSharedPreferenceChanged repeats this check when "pref_tts_stop_reading" changes.
        // activityContext must already be set by onCreate.
        setFloatingButtonEnabled(AppPrefs.mmsEnableDataTempKey(activityContext).equals("float"));


        // //////////////////////////////////////////////////////////////////////////////////////
        // vibration category
        // //////////////////////////////////////////////////////////////////////////////////////
        PreferenceCategoryFix vibrate_category = new PreferenceCategoryFix(localContext);
        vibrate_category.setTitle(R.string.pref_vibrate_cat_title);
        rootScreen.addPreference(vibrate_category);
        // Added to preferenceCategories so the master switch toggles the vibration options as
        // well.
        preferenceCategories.add(vibrate_category);

        ListPreferenceFix vibrateTypePref = new ListPreferenceFix(localContext);
        vibrateTypePref.setEntries(R.array.vibrate_type_entries);
        vibrateTypePref.setEntryValues(R.array.vibrate_type_values);
        vibrateTypePref.setKey("vibrate_type");
        vibrateTypePref.setTitle(R.string.pref_title_notification_vibrate);
        vibrateTypePref.setSummary(R.string.pref_summary_notification_vibrate);
        vibrateTypePref.setDefaultValue("1");
        vibrateTypePref.setDialogTitle(R.string.pref_title_notification_vibrate);
        vibrate_category.addPreference(vibrateTypePref);

        // The "custom" entry of this list is what vibratePatternListener turns into the pattern
        // editor dialog.
        final ListPreferenceFix pattern = new ListPreferenceFix(localContext);
        pattern.setEntries(R.array.pref_vibrate_pattern_entries);
        pattern.setEntryValues(R.array.pref_vibrate_pattern_values);
        pattern.setKey("pref_key_vibrate_pattern");
        pattern.setTitle(R.string.pref_vibrate_pattern_title);
        pattern.setSummary(R.string.pref_vibrate_pattern_summary);
        pattern.setDefaultValue("default");
        pattern.setDialogTitle(R.string.pref_vibrate_pattern_title);
        pattern.setOnPreferenceChangeListener(vibratePatternListener);
        vibrate_category.addPreference(pattern);

        // //////////////////////////////////////////////////////////////////////////////////////
        // led category
        // //////////////////////////////////////////////////////////////////////////////////////
        PreferenceCategoryFix led_category = new PreferenceCategoryFix(localContext);
        led_category.setTitle(R.string.pref_led_cat_title);
        rootScreen.addPreference(led_category);
        boolean isFlashableDevice = LedController.isFlashableDevice(localContext);
        AppLog.log("", "is flashable Sense=" + isFlashableDevice);
        // True only when AppUtils.shouldHideLedColor is true and the device is not flashable.
        // Example: shouldHideLedColor true on a flashable device gives false, so color and
        // frequency stay visible.
        boolean hideFlashledColor = AppUtils.shouldHideLedColor(this) && !isFlashableDevice;

        // The LED plus option is shown only when AppUtils.isFlashableSendUi() is true; the same
        // test later applies its stored state to the color and frequency lists.
        if (AppUtils.isFlashableSendUi()) {
            CheckBoxPreferenceFix flashled_plus = new CheckBoxPreferenceFix(localContext);
            flashled_plus.setKey("pkey_led_plus");
            flashled_plus.setTitle(R.string.pref_led_plus_title);
            flashled_plus.setSummary(R.string.pref_led_plus_summary);

            flashled_plus.setDefaultValue(false);
            // Switching on always shows the tip toast, but is accepted and enables the LED lists
            // only on a rooted device; otherwise it returns false and stays off. Switching off
            // disables the LED lists and is accepted.
            flashled_plus.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (Boolean.valueOf(newValue.toString())) {
                        ToastHelper.showTextToastDefault(activityContext, getString(R.string.pref_led_plus_tip));
                        if (AppUtils.isRooted()) {
                            setLedPrefsEnabled(Boolean.valueOf(newValue.toString()));
                            return true;
                        }
                        return false;
                    }
                    setLedPrefsEnabled(Boolean.valueOf(newValue.toString()));
                    return true;
                }
            });
            led_category.addPreference(flashled_plus);

        }

        CheckBoxPreferenceFix blinkpref = new CheckBoxPreferenceFix(localContext);
        blinkpref.setKey("pkey_blink_led");
        blinkpref.setTitle(R.string.pref_led_blink_title);
        blinkpref.setSummary(R.string.pref_led_blink_summary);
        blinkpref.setDefaultValue(AppPrefs.BLINK_LED_DEFAULT);
        led_category.addPreference(blinkpref);

        // The "pref_key_custom_led" checkbox enables or disables the color and frequency lists
        // through customLedListener.
        CheckBoxPreferenceFix self = new CheckBoxPreferenceFix(localContext);

        self.setKey("pref_key_custom_led");
        self.setTitle(R.string.pref_system_default_notification_title);
        self.setSummaryOn(R.string.pref_system_default_notification_summaryon);
        self.setSummaryOff(R.string.pref_system_default_notification_summaryoff);
        self.setDefaultValue(AppPrefs.customLedDefault);
        self.setOnPreferenceChangeListener(customLedListener);
        led_category.addPreference(self);

        // Flashable devices get the list keyed "pkey_led_color2", with entries and default chosen
        // by comparing the device model against the AppPrefs model names; each test runs on its
        // own, so a later match overwrites an earlier one. This branch attaches no change
        // listener, so ledColorListener applies only to the "pkey_led_color1" list.
        if (isFlashableDevice) {
            ledColorPref = new ListPreferenceFix(localContext);
            ledColorPref.setKey("pkey_led_color2");
            ledColorPref.setTitle(R.string.pref_led_color_title);

            if (AppPrefs.desireModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                ledColorPref.setSummary(R.string.pref_led_color_summary);
                ledColorPref.setEntries(R.array.pref_desire_led_color_entries);
                ledColorPref.setEntryValues(R.array.pref_desire_led_color_values);
                ledColorPref.setDefaultValue("Blue");
            }

            if (AppPrefs.evoModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                ledColorPref.setSummary(R.string.pref_led_color_summary);
                ledColorPref.setEntries(R.array.pref_evo_led_color_entries);
                ledColorPref.setEntryValues(R.array.pref_evo_led_color_values);
                ledColorPref.setDefaultValue("Green");
            }

            if (AppPrefs.evoShiftModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                ledColorPref.setSummary(R.string.pref_led_color_summary);
                ledColorPref.setEntries(R.array.pref_evo_led_color_entries);
                ledColorPref.setEntryValues(R.array.pref_evo_led_color_values);
                ledColorPref.setDefaultValue("Green");
            }


            // Either of the two alternate model names selects the same entries and "Green" default
            // as the other evo models.
            if (AppPrefs.evoAltModel.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.evoSecondAltModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                ledColorPref.setSummary(R.string.pref_led_color_summary);
                ledColorPref.setEntries(R.array.pref_evo_led_color_entries);
                ledColorPref.setEntryValues(R.array.pref_evo_led_color_values);
                ledColorPref.setDefaultValue("Green");
            }

            if (AppPrefs.sidekickModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                ledColorPref.setSummary(R.string.pref_led_color_summary);
                ledColorPref.setEntries(R.array.pref_sidekick4g_led_color_entries);
                ledColorPref.setEntryValues(R.array.pref_sidekick4g_led_color_values);
                ledColorPref.setDefaultValue("Blue");
            }
            ledColorPref.setDialogTitle(R.string.pref_led_color_title);
        } else {
            // Devices that are not flashable use "pkey_led_color1", whose listener opens the
            // custom color picker for the "Custom" value.
            ledColorPref = new ListPreferenceFix(localContext);
            ledColorPref.setKey("pkey_led_color1");
            ledColorPref.setTitle(R.string.pref_led_color_title);
            ledColorPref.setSummary(R.string.pref_led_color_summary);
            ledColorPref.setEntries(R.array.pref_led_color_entries);
            ledColorPref.setEntryValues(R.array.pref_led_color_values);
            ledColorPref.setDefaultValue("Blue");
            ledColorPref.setDialogTitle(R.string.pref_led_color_title);
            ledColorPref.setOnPreferenceChangeListener(ledColorListener);
        }
        led_category.addPreference(ledColorPref);
        // The color list is removed again for the two no-LED-color models, whichever branch built
        // it.
        if (AppPrefs.noLedColorModel.equalsIgnoreCase(AppUtils.getDeviceModel())
                || AppPrefs.noLedColorAltModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
            led_category.removePreference(ledColorPref);
        }

        ledFrequencyPref = new ListPreferenceFix(localContext);
        ledFrequencyPref.setEntries(R.array.pref_led_pattern_entries);
        ledFrequencyPref.setEntryValues(R.array.pref_led_pattern_values);
        ledFrequencyPref.setKey("pkey_led_frequency");
        ledFrequencyPref.setTitle(R.string.pref_led_freq_title);
        ledFrequencyPref.setSummary(R.string.pref_led_freq_summary);
        ledFrequencyPref.setDefaultValue("0");
        ledFrequencyPref.setDialogTitle(R.string.pref_led_freq_title);
        ledFrequencyPref.setOnPreferenceChangeListener(ledPatternListener);
        // The frequency list is shown only below SDK 26 or when AppPrefs.getNotifyMode() equals
        // AppPrefs.messageCursor; every later enable or remove on it repeats this test.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor ){
            led_category.addPreference(ledFrequencyPref);
        }



        // With hideFlashledColor true both lists are removed; removing the color list a second
        // time after the model check is harmless because removePreference only acts on a child
        // that is present.
        if (hideFlashledColor) {
            led_category.removePreference(ledColorPref);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor ) {
                led_category.removePreference(ledFrequencyPref);
            }
        }

        SwitchPreferenceFix priorityLED = new SwitchPreferenceFix(localContext);
        // Keyed by AppPrefs.debugDownloadKey with AppPrefs.debugDownloadDefault as default;
        // buildSearchItems uses the same key.
        priorityLED.setKey(AppPrefs.debugDownloadKey);
        priorityLED.setTitle(getString(R.string.pref_priority_led));
        priorityLED.setSummary(getString(R.string.pref_summary_priority_led));
        priorityLED.setDefaultValue(AppPrefs.debugDownloadDefault);
        led_category.addPreference(priorityLED);

        // Applies the stored LED plus state so the color and frequency lists start disabled while
        // LED plus is off.
        if (AppUtils.isFlashableSendUi()) {
            setLedPrefsEnabled(AppUtils.isLedPlusEnabled());
        }

        // ////////////////////////////////////////////////////////////////////
        // in call category
        // ////////////////////////////////////////////////////////////////////
        PreferenceCategoryFix inCall_category = new PreferenceCategoryFix(localContext);
        inCall_category.setTitle(R.string.pref_notif_incall_cat);
        rootScreen.addPreference(inCall_category);

        CheckBoxPreferenceFix pref_notif_inCall = new CheckBoxPreferenceFix(localContext);
        pref_notif_inCall.setKey("pref_notif_sound_incall");

        pref_notif_inCall.setTitle(R.string.pref_notif_sound_incall_title);
        pref_notif_inCall.setSummary(R.string.pref_notif_sound_incall_summary);
        pref_notif_inCall.setDefaultValue(false);
        inCall_category.addPreference(pref_notif_inCall);

        CheckBoxPreferenceFix pref_notif_inCall_vibrate = new CheckBoxPreferenceFix(localContext);
        pref_notif_inCall_vibrate.setKey("pref_notif_vibrate_incall");

        pref_notif_inCall_vibrate.setTitle(R.string.pref_notif_vibrate_incall_titile);
        pref_notif_inCall_vibrate.setSummary(R.string.pref_notif_vibrate_incall_summary);
        pref_notif_inCall_vibrate.setDefaultValue(false);
        inCall_category.addPreference(pref_notif_inCall_vibrate);

        // Update preferences according to whether notifications are enabled or not
        setNotificationsEnabled(CommonUtils.getDefaultPreferences(this).getBoolean("pref_key_enable_notifications",
                true));

        // By this point setNotificationsEnabled has applied the stored master switch value, with
        // true when nothing is stored yet.
        return rootScreen;
    }

    /**
     * Color carried from the Test button back into a reopened picker through restoreColor; -1
     * means no carried color, and both Yes and Cancel reset it.
     */
    private int pickedColor = -1;
    /**
     * Enables or disables the color and frequency lists to match the custom LED checkbox; the
     * change is always accepted.
     */
    private Preference.OnPreferenceChangeListener customLedListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setLedControlsEnabled(Boolean.valueOf(newValue.toString()));
            return true;
        }
    };

    /**
     * The frequency list is only touched when it was added under the same SDK and notify-mode test
     * used in buildPreferenceScreen.
     */
    private void setLedControlsEnabled(boolean enabled) {
        ledColorPref.setEnabled(enabled);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor ) {
            ledFrequencyPref.setEnabled(enabled);
        }
    }

    /**
     * Re-applies enabled states for the master switch and always accepts the change.
     */
    private OnPreferenceChangeListener notificationsEnabledListener = new OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setNotificationsEnabled(Boolean.valueOf(newValue.toString()));

            return true;
        }
    };

    /**
     * Both branches give the same result as setLedControlsEnabled(enabled): the color list always,
     * the frequency list only under the SDK and notify-mode test.
     */
    private void setLedPrefsEnabled(boolean enabled) {
        if (enabled) {
            ledColorPref.setEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor ) {
                ledFrequencyPref.setEnabled(true);
            }
        } else {
            ledColorPref.setEnabled(false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor ) {
                ledFrequencyPref.setEnabled(false);
            }
        }
    }

    /**
     * Enables or disables every category in preferenceCategories, then the five root-level
     * switches that depend on notifications. It relies on all of them having been assigned by
     * buildPreferenceScreen.
     */
    public void setNotificationsEnabled(boolean enabled) {
        Iterator<PreferenceCategoryFix> i = preferenceCategories.iterator();
        while (i.hasNext()) {
            i.next().setEnabled(enabled);
        }

        mmsAfterDownloadPref.setEnabled(enabled);
        headsUpPref.setEnabled(enabled);
        inboxNotificationPref.setEnabled(enabled);
        edgeLightingPref.setEnabled(enabled);
        readIncomingPref.setEnabled(enabled);
    }


    /**
     * The plugin entry is set up again on every resume, not only when the screen is built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setupNotifyPluginPref(this, pluginNotifyPref);
    }

    /**
     * Only progress changes do anything: each one refreshes the color preview when the current
     * picker is a ColorPickerView.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (previewView == null) {
                return;
            }

            if (previewView instanceof ColorPickerView) {
                ((ColorPickerView) previewView).updatePreview();
            }

        }
    };
    /**
     * Holds the picker from the most recent showLedColorDialog; the seek bar listener and the
     * dialog buttons read it instead of a local, so each reopened dialog replaces it.
     */
    private View previewView;

    /**
     * Builds a ColorPickerView bound to AppPrefs.fontSizeKey, restores pickedColor and shows it in
     * a themed dialog. Yes saves the color, Test sends a test LED notification and reopens the
     * picker, and Cancel cancels notification 777 and forgets the carried color.
     */
    private void showLedColorDialog() {
        ColorPickerView picker = new ColorPickerView(this);
        picker.setKey(AppPrefs.fontSizeKey);
        picker.setDefaultValue(AppPrefs.fontSizeDefault);
        picker.setShowColorPreview(true);
        picker.restoreColor(pickedColor);
        picker.setSeekBarChangeListener(seekBarListener);
        // Themed Dialog
        Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setIconRes(android.R.drawable.ic_dialog_info)
                .setTitleRes(R.string.pref_led_color_title).setView(picker)
                .setCancelable(true)
                .positiveButtonRes(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // Yes marks the LED color as "Custom" in AppPrefs, selects
                                // "Custom" in the list because ledColorListener rejected that
                                // change, saves the picked color, then resets pickedColor and
                                // cancels notification 777.
                                if (previewView == null) {
                                    return;
                                }

                                if (previewView instanceof ColorPickerView) {
                                    AppPrefs
                                            .setLedColor1(
                                                    getApplicationContext(),
                                                    null, "Custom");
                                    ledColorPref.setValue("Custom");
                                    ((ColorPickerView) previewView)
                                            .saveColor();
                                }

                                pickedColor = -1;
                                NotificationHelper.cancelNotification(getApplicationContext(), 777);
                            }
                        }
                )
                .neutralButtonRes(R.string.test_button_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (previewView == null) {
                                    return;
                                }

                                // Test reads the picked color, sends a test LED notification with
                                // it and stores it in pickedColor, so the picker rebuilt by
                                // showLedColorDialog starts from that color. When
                                // AppUtils.isApiLevel7OrAbove() is true, the retry prompt is shown
                                // first.
                                if (previewView instanceof ColorPickerView) {
                                    int color = ((ColorPickerView) previewView)
                                            .getPickedColor();
                                    com.velrodex.sms.notification.NotificationHelper
                                            .sendTestLedNotification(
                                                    getApplicationContext(),
                                                    color);
                                    AppLog.log("", "reshow dialog");
                                    pickedColor = color;
                                    if (AppUtils.isApiLevel7OrAbove()) {
                                        showLedColorRetryDialog();
                                    } else {
                                        showLedColorDialog();
                                    }
                                }
                            }
                        }).negativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotificationHelper.cancelNotification(getApplicationContext(), 777);
                        pickedColor = -1;
                    }
                });
        // Assigned before the dialog is shown so the buttons and the seek bar listener reach this
        // picker rather than an earlier one.
        previewView = picker;
        builder.show2();
    }

    /**
     * Edits the custom LED on/off pattern. The fields are prefilled from the stored pattern, and
     * Yes joins them with a comma; No and cancel do nothing, which leaves the list on "custom"
     * with the previous stored pattern.
     */
    private void showLedPatternDialog() {
        View view = LayoutBinder.inflate(this, R.layout.led_pattern_dialog);

        final EditText onEdit = (EditText) view.findViewById(R.id.LEDOnEditText);
        final EditText offEdit = (EditText) view.findViewById(R.id.LEDOffEditText);

        // parseLedPattern is given the stored pattern and read at indexes 0 and 1, for the on and
        // off fields respectively.
        int[] pattern = NotificationHelper.parseLedPattern(AppPrefs.getFlashledPattern(this, null));
        onEdit.setText(String.valueOf(pattern[0]));
        offEdit.setText(String.valueOf(pattern[1]));

        Builder b =  ThemedAlertDialog.Builder.createAdaptive(this);
        b.setTitleRes(R.string.pref_led_freq_title)
                .setView(view)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = CommonUtils.getDefaultPreferences(getApplicationContext());
                Editor editor = prefs.edit();
                // Example: 500 in the on field and 2000 in the off field give "500,2000", which is
                // stored as typed when parseLedPattern accepts it.
                String value = onEdit.getText() + "," + offEdit.getText();
                int[] pattern = NotificationHelper.parseLedPattern(value);
                if (pattern != null) {
                    editor.putString("flashled_pattern_custom", value);
                    ToastHelper.showTextToastDefault(activityContext, activityContext.getApplicationContext().getString(R.string.led_pattern_ok));
                } else {
                    // A value that does not parse is replaced by
                    // AppPrefs.fallbackLedPatternSetting, and the bad pattern toast is shown.
                    editor.putString("flashled_pattern_custom", AppPrefs.fallbackLedPatternSetting);
                    ToastHelper.showTextToast(activityContext, getString(R.string.led_pattern_bad));
                }
                editor.commit();
            }
        });
        b.show2();
    }

    /**
     * Shows an informational prompt whose only button reopens the color picker; dismissing it
     * leaves pickedColor set to the tested color.
     */
    private void showLedColorRetryDialog() {
        Builder b = ThemedAlertDialog.Builder.createAdaptive(this)
                .setIconRes(android.R.drawable.ic_dialog_info)
                .setTitleRes(R.string.pref_led_color_title)
                .setMessageRes(R.string.test_ledcolor_alert_user_offscreen_summary)
                .positiveButtonRes(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                showLedColorDialog();
                            }
                        });
        b.show2();
    }

    /**
     * Edits the custom vibrate pattern: the view is inflated and passed to LayoutBinder.bindLayout
     * before the field is looked up, and the field is prefilled with the stored pattern.
     */
    private void showVibratePatternDialog() {
        View view = View.inflate(this, R.layout.vibrate_pattern_dialog, null);
        LayoutBinder.bindLayout(R.layout.vibrate_pattern_dialog, view);
        final EditText editText = (EditText) view.findViewById(R.id.CustomVibrateEditText);
        editText.setText(AppPrefs.getCustomVibratePattern(this, null));

        Builder b = ThemedAlertDialog.Builder.createAdaptive(this);
        b.setTitleRes(R.string.pref_vibrate_pattern_title)
                .setView(view)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = CommonUtils.getDefaultPreferences(getApplicationContext());
                Editor editor = prefs.edit();
                String value = editText.getText().toString();
                // The text is stored only when NotificationHelper.parseVibratePattern accepts it;
                // otherwise AppPrefs.fallbackPatternSetting is stored and the bad pattern toast is
                // shown.
                if (NotificationHelper.parseVibratePattern(editText.getText().toString()) != null) {
                    editor.putString("vibrate_pattern_custom", value);
                    ToastHelper.showTextToastDefault(activityContext, getString(R.string.vibrate_pattern_ok));
                } else {
                    editor.putString("vibrate_pattern_custom", AppPrefs.fallbackPatternSetting);
                    ToastHelper.showTextToast(activityContext, getString(R.string.vibrate_pattern_bad));
                }

                // commit writes synchronously, so the stored pattern is in place once the click
                // handler returns.
                editor.commit();
            }
        });
        b.show2();
    }

    /**
     * Called when a non-custom LED frequency is chosen, so a stale custom pattern does not remain
     * stored.
     */
    private void clearFlashLedPattern() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        Editor ed = prefs.edit();
        ed.remove("flashled_pattern_custom");
        ed.commit();
    }

    /**
     * Called when a non-custom vibrate pattern is chosen, so a stale custom pattern does not
     * remain stored.
     */
    private void clearVibratePattern() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        Editor ed = prefs.edit();
        ed.remove("vibrate_pattern_custom");
        ed.commit();
    }


    /**
     * No options menu items are handled here; every selection returns false.
     */
    @Override
    public boolean onOptionsItemSelected(int item) {

        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }


    @Override
    public void modeChangeAfter() {
    }


    /**
     * activityContext and preferenceCategories must exist before onCreatePreference builds the
     * screen, since the build appends to the list and reads the context.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activityContext = this;

        preferenceCategories = new ArrayList<PreferenceCategoryFix>();
        // delayUpdateTitle is passed the notification settings title string.
        delayUpdateTitle(getString(R.string.pref_notification_settings_title));

    }

    /**
     * Stores the manager first because buildPreferenceScreen takes its context and root screen
     * from it.
     */
    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager baseMgr, String rKey) {
        preferenceManager = baseMgr;
        setPreferenceScreen(buildPreferenceScreen());
    }

    /**
     * Only the overlay permission request is handled. If the permission is now granted, "float" is
     * both selected in the list and written through AppPrefs.setTtsStopReading; if not, the
     * earlier choice stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (AppUtils.canDrawOverlays(activityContext)) {
                BraintLog.debugLog(TAG, "onActivityResult set tts float ok");
                // ListPreference.setValue does not run the change listener, so the overlay check
                // is not repeated here.
                ttsStopPref.setValue("float");
                AppPrefs.setTtsStopReading(activityContext, "float");
            }

        }


    }

    /**
     * Reacts after the base class has handled the change: the SIM two switch adds or removes the
     * second ringtone picker, and a new stop-reading value re-checks whether the floating button
     * entry is enabled.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (key.equals("pref_ringtone_sim_two_switch")) {
            if (sharedPreferences.getBoolean("pref_ringtone_sim_two_switch", false)) {
                notificationCategory.addPreference(ringtoneSim2Pref);
            } else {
                notificationCategory.removePreference(ringtoneSim2Pref);
            }
        } else if (key.equals("pref_tts_stop_reading")) {

            setFloatingButtonEnabled(AppPrefs.mmsEnableDataTempKey(activityContext).equals("float"));
        }
    }

    /**
     * Returns one search entry per setting, each with a title, an optional summary, the preference
     * key, this screen's title, the category title (null for root-level items), the value 1 and
     * this class. It is static and uses the application context, and it repeats the bubble, SIM
     * two, LED plus and LED color and frequency conditions so results follow what the device would
     * show.
     */
    public static List<AutoReplyConfig> buildSearchItems() {
        List<AutoReplyConfig> list = new ArrayList<AutoReplyConfig>();
        Context context = MmsApp.getAppContext();
        String mainTitle = context.getString(R.string.pref_notification_settings_title);
        String notifCat = context.getString(R.string.pref_notif_cat);
        String vibrateCat = context.getString(R.string.pref_vibrate_cat_title);
        String ledCat = context.getString(R.string.pref_led_cat_title);
        String callCat = context.getString(R.string.pref_notif_incall_cat);
        list.add(SearchItemFactory.create(context.getString(R.string.pref_title_notification_enabled),
                context.getString(R.string.pref_summary_notification_enabled),
                "pref_key_enable_notifications" , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        // notifications categ
        if (!AppUtils.isExternalAppAvailable()) {
            // This entry is added when AppUtils.isExternalAppAvailable() returns false, has no
            // key, and only names the plugin title.
            list.add(SearchItemFactory.create(context.getString(R.string.pref_plugin_notify_cat_title),
                    null , null , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        }
        if (AppPrefs.isNotifBubbleEnabled(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            list.add(SearchItemFactory.create(context.getString(R.string.pref_title_notification_bubble_title),
                    context.getString(R.string.pref_title_notification_bubble_summary) , null , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        }
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notif_headsup_title),
                context.getString(R.string.pref_notif_headsup_content),
                "pref_key_notif_headsup" , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pre_cov_notify_title),
                context.getString(R.string.pre_cov_notify_sumbtitle),
                AppPrefs.localeCode , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notif_inbox_title),
                context.getString(R.string.pref_notif_inbox_content),
                "pref_key_notif_" , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_edge_lighting_title),
                context.getString(R.string.pref_edge_lighting_summary),
                "pref_key_notif_edge_lighting" , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notify_mms_after_download_title),
                context.getString(R.string.pref_notify_mms_after_download_summary),
                "pref_notify_after_downloaded" , mainTitle , null , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_prepare_look_title),
                context.getString(R.string.pref_prepare_look_summary),
                "pref_key_testnotif" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        // The system notification settings entry has no key because its preference is not keyed on
        // the screen.
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notification_setting_title),
                context.getString(R.string.pref_notification_setting_summary),
                null , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_title_notification_ringtone),
                context.getString(R.string.pref_smsrec_ringtone_summary),
                "pref_key_ringtone" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
            list.add(SearchItemFactory.create(context.getString(R.string.pref_title_notification_ringtone_sim2),
                    context.getString(R.string.pref_smsrec_ringtone_summary),
                    "pref_ringtone_sim_two" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        }
        list.add(SearchItemFactory.create(context.getString(R.string.notif_icon_title),
                context.getString(R.string.notif_icon_summary),
                AppPrefs.notifIconIndKey , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_noti_shownum_title),
                null , "pre_noti_shownum" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notif_privacy_title),
                null , "pref_key_notif_privacy_mode" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.notif_screenon_title),
                context.getString(R.string.notif_screenon_summary),
                "notification_screenon" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notif_slide_red_title),
                context.getString(R.string.pref_notif_slide_red_Summary),
                "pref_key_notif_slide_read" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_android_auto),
                context.getString(R.string.pref_android_auto_summary),
                "pref_auto_android_notification" , mainTitle , notifCat , 1 , NotificationSettingsFragment.class ));
        // vibrate categ
        list.add(SearchItemFactory.create(context.getString(R.string.pref_title_notification_vibrate),
                context.getString(R.string.pref_summary_notification_vibrate),
                "vibrate_type" , mainTitle , vibrateCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_vibrate_pattern_title),
                context.getString(R.string.pref_vibrate_pattern_summary),
                "pref_key_vibrate_pattern" , mainTitle , vibrateCat , 1 , NotificationSettingsFragment.class ));
        // flased led categ
        if (AppUtils.isFlashableSendUi()) {
            list.add(SearchItemFactory.create(context.getString(R.string.pref_led_plus_title),
                    context.getString(R.string.pref_led_plus_summary),
                    "pkey_led_plus" , mainTitle , ledCat , 1 , NotificationSettingsFragment.class ));
        }
        list.add(SearchItemFactory.create(context.getString(R.string.pref_led_blink_title),
                context.getString(R.string.pref_led_blink_summary),
                "pkey_blink_led" , mainTitle , ledCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_system_default_notification_title),
                null ,
                "pref_key_custom_led" , mainTitle , ledCat , 1 , NotificationSettingsFragment.class ));
        boolean hideFlashledColor = AppUtils.shouldHideLedColor(MmsApp.getAppContext());
        boolean isFlashableDevice = LedController.isFlashableDevice(context);
        // The empty branch adds no LED color or frequency entries when the color is hidden on a
        // non-flashable device. Otherwise the color entry is added only for flashable devices, and
        // the frequency entry only under the same SDK and notify-mode test as the screen.
        if (hideFlashledColor && !isFlashableDevice) {
        } else {
            if (isFlashableDevice) {
                list.add(SearchItemFactory.create(context.getString(R.string.pref_led_color_title),
                        context.getString(R.string.pref_led_color_summary),
                        "pkey_led_color1" , mainTitle , ledCat , 1 , NotificationSettingsFragment.class ));
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor ) {
                list.add(SearchItemFactory.create(context.getString(R.string.pref_led_freq_title),
                        context.getString(R.string.pref_led_freq_summary),
                        "pkey_led_frequency" , mainTitle , ledCat , 1 , NotificationSettingsFragment.class));
            }
        }

        // The priority LED entry uses AppPrefs.debugDownloadKey, matching the switch built in
        // buildPreferenceScreen.
        list.add(SearchItemFactory.create(context.getString(R.string.pref_priority_led),
                context.getString(R.string.pref_summary_priority_led),
                AppPrefs.debugDownloadKey , mainTitle , ledCat , 1 , NotificationSettingsFragment.class ));
        // Incall categ
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notif_sound_incall_title),
                context.getString(R.string.pref_notif_sound_incall_summary),
                "pref_notif_sound_incall" , mainTitle , callCat , 1 , NotificationSettingsFragment.class ));
        list.add(SearchItemFactory.create(context.getString(R.string.pref_notif_vibrate_incall_titile),
                context.getString(R.string.pref_notif_vibrate_incall_summary),
                "pref_notif_vibrate_incall" , mainTitle , callCat , 1 , NotificationSettingsFragment.class ));
        // A new list is built on every call, so callers get a fresh copy each time.
        return list;
    }


}
