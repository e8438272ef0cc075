/*
 * Builds a settings screen in code and keeps it in step with stored values and with the lock
 * screens it launches. onCreatePreferencesWith creates the LockPatternStore and calls
 * buildPreferences, which adds app, optional plugin, look, chat, notification and personal
 * categories and then installs the screen. Choosing a lock type never stores the choice directly.
 * lockTypeChangeListener starts a verify or setup activity, onActivityResult completes the change
 * on RESULT_OK, and onResume copies the stored lock type back into the list.
 * onSharedPreferenceChanged mirrors stored values into the row fields, and where slot switching is
 * supported it adds or removes the second-SIM ringtone row.
 */
package com.velrodex.sms.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.base.AppConfig;
import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.bubblestyle.CustomConvListActivity;
import com.velrodex.sms.bubblestyle.CustomMessageListActivity;
import com.velrodex.sms.bubblestyle.PersonalizationActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.group2.GroupContainerActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.privacy.SkinUpgradeUtil;
import com.velrodex.sms.resources.ResourceIds.ArrayRes2;
import com.velrodex.sms.resources.ResourceIds.DrawableRes2;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.ui.BlacklistActivity;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.LockPatternStore;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.PasswordDialog;
import com.velrodex.sms.ui2.QuickTextActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.PatternLockActivity;
import com.velrodex.sms.widget5.ToastHelper;
import com.velrodex.v7.preference.ApplicationFontSelectPreferenceFix;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ColorfulSkinsDialogPreferenceFix;
import com.velrodex.v7.preference.IconListPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.RingtonePreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class PreferencesFragment extends PreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each request code is paired with one launcher below and matched in onActivityResult. 551
     * comes from startNumpinSetupForResult, 552 from startLockVerifyForResult, 553 from
     * startPatternSetupForResult and 554 from startLockSetupForResult.
     */
    private static final int REQUEST_CODE_PATTERN_SETUP = 551;
    private static final int REQUEST_CODE_LOCK_VERIFY = 552;
    private static final int REQUEST_CODE_PATTERN_VERIFY = 553;
    private static final int REQUEST_CODE_NUMPIN_SETUP = 554;
    /**
     * Assigned in onCreatePreferencesWith. lockTypeChangeListener calls hasPatternFile on it, and
     * onActivityResult disables the lock and saves a null pattern through it.
     */
    private LockPatternStore lockManager;
    /**
     * These rows are kept as fields so that onResume and onSharedPreferenceChanged can rewrite
     * them after the build. pluginNotifyPref stays null unless the plugin category was built, and
     * both SIM2 fields stay null unless slot switching is supported.
     */
    private ListPreferenceFix vibratePatternPref;
    private ListPreferenceFix vibrateTypePref;
    private RingtonePreferenceFix ringtonePref;
    private RingtonePreferenceFix ringtoneSim2Pref;
    private ListPreferenceFix lockTypePref;
    private CheckBoxPreferenceFix recoverFontPref;
    private CheckBoxPreferenceFix enabledPref;
    private CheckBoxPreferenceFix notificationsPref;
    private CheckBoxPreferenceFix quickComposePref;
    private IconListPreferenceFix notifIconPref;
    private CheckBoxPreferenceFix splitThreadPref;
    private CheckBoxPreferenceFix blacklistPref;
    private CheckBoxPreferenceFix signaturePref;
    private ButtonPreferenceFix pluginNotifyPref;
    private PreferenceCategoryFix notificationCategory;
    private SwitchPreferenceFix ringtoneSim2Switch;

    public PreferencesFragment() {
        super(BasePreferenceFragment.MODE_NORMAL);
    }

    /**
     * Runs NumPinActivity in verify mode under REQUEST_CODE_PATTERN_VERIFY. On RESULT_OK,
     * onActivityResult opens PatternLockActivity, so moving from PIN to pattern needs the old PIN
     * first.
     */
    private void startPatternSetupForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NumPinActivity.class);
        intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        startActivityForResult(intent, REQUEST_CODE_PATTERN_VERIFY);
    }

    /**
     * Runs the same PIN check under REQUEST_CODE_LOCK_VERIFY. Its success path clears the stored
     * value, sets lock type "0" and restarts the keep-alive service check.
     */
    private void startLockVerifyForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NumPinActivity.class);
        intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        startActivityForResult(intent, REQUEST_CODE_LOCK_VERIFY);
    }

    /**
     * Runs ConfirmLockPatternActivity under REQUEST_CODE_NUMPIN_SETUP. On RESULT_OK,
     * onActivityResult opens NumPinActivity, so moving from pattern to PIN needs the old pattern
     * first.
     */
    private void startLockSetupForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfirmLockPatternActivity.class);
        startActivityForResult(intent, REQUEST_CODE_NUMPIN_SETUP);
    }

    /**
     * Runs ConfirmLockPatternActivity under REQUEST_CODE_PATTERN_SETUP. Its success path disables
     * the lock through lockManager and saves a null pattern.
     */
    private void startNumpinSetupForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfirmLockPatternActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PATTERN_SETUP);
    }

    /**
     * Each category is attached to the screen before rows are added to it, because a row joining a
     * detached group has no PreferenceManager to attach to. The order of calls here is the order
     * shown on screen, and the finished screen is installed only at the end.
     */
    private void buildPreferences(PreferenceManager manager) {
        final Context localContext = manager.getContext();
        PreferenceScreen screen = manager.createPreferenceScreen(localContext);
        PreferenceCategoryFix app_Category = new PreferenceCategoryFix(localContext);
        screen.addPreference(app_Category);
        app_Category.setTitle(StringRes.pref_app_cat_title);
        // The default-app row is left out entirely when AppUtils.hideDefaultAppOption() is true.
        // Its default value comes from AppPrefs.getMmsOrAllMode() at build time.
        if (!AppUtils.hideDefaultAppOption()) {
            ListPreferenceFix defaultApplication = new ListPreferenceFix(localContext);
            defaultApplication.setKey("pkey_default_application");
            defaultApplication.setEntries(ArrayRes2.pref_default_app_entries);
            defaultApplication.setEntryValues(ArrayRes2.pref_default_app_values);
            defaultApplication.setTitle(StringRes.pref_default_message);
            defaultApplication.setDialogTitle(StringRes.pref_default_message);
            defaultApplication.setDefaultValue(AppPrefs.getMmsOrAllMode());
            defaultApplication.setSummary(StringRes.pref_default_message_summary);
            defaultApplication.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object objValue) {
                    // The warning appears only when the chosen entry value reads "true" in any
                    // letter case. The change is accepted either way.
                    if (Boolean.valueOf(objValue.toString())) {
                        AppUtils.showAlert(getString(StringRes.pref_default_message_warnning), localContext);
                    }
                    return true;
                }
            });
            app_Category.addPreference(defaultApplication);
        }
        // The default is computed from AppPrefs.isPboxLocked when the screen is built.
        // onSharedPreferenceChanged uses the same call as its fallback for this key.
        recoverFontPref = new CheckBoxPreferenceFix(localContext);
        recoverFontPref.setKey("recover_font_enable");
        recoverFontPref.setTitle(StringRes.font_size_enable_title);
        recoverFontPref.setDefaultValue(AppPrefs.isPboxLocked(localContext));
        app_Category.addPreference(recoverFontPref);
        final SwitchPreferenceFix filter_stranger_sync = new SwitchPreferenceFix(localContext);
        filter_stranger_sync.setKey(AppPrefs.filterStrangerKey);
        filter_stranger_sync.setTitle(StringRes.filter_stranger);
        filter_stranger_sync.setSummary(StringRes.filter_stranger_summary);
        filter_stranger_sync.setDefaultValue(AppPrefs.filterStrangerDefault);
        app_Category.addPreference(filter_stranger_sync);
        // The plugin category is built only when AppPrefs.isSupportedDevice() is false; otherwise
        // pluginNotifyPref is never assigned.
        if (!AppPrefs.isSupportedDevice()) {
            PreferenceCategoryFix pluginNotifyCategory = new PreferenceCategoryFix(localContext);
            screen.addPreference(pluginNotifyCategory);
            pluginNotifyCategory.setTitle(StringRes.pref_plugin_notify_cat_title);
            pluginNotifyPref = new ButtonPreferenceFix(localContext);
            pluginNotifyPref.setTitle(localContext.getString(StringRes.pref_plugin_notify_cat_title));
            // Configures the plugin button once here. onResume repeats this call each time the
            // fragment resumes.
            AppUtils.setupNotifyPluginPref(getActivity(), pluginNotifyPref);
            pluginNotifyCategory.addPreference(pluginNotifyPref);
        }
        PreferenceCategoryFix custom_look_Category = new PreferenceCategoryFix(localContext);
        screen.addPreference(custom_look_Category);
        custom_look_Category.setTitle(StringRes.pref_custom_look);

        PreferenceFix about = new PreferenceFix(localContext);
        about.setTitle(StringRes.shop_theme);
        // openActivityClickListener returns false when the feature is not locked, which lets
        // androidx Preference start the intent set on the next line. The listener only works
        // together with an intent set this way.
        about.setOnPreferenceClickListener(openActivityClickListener);
        about.setIntent(Router.getInstance().buildSettingsIntent(getActivity(), 0));
        custom_look_Category.addPreference(about);

        ColorfulSkinsDialogPreferenceFix personalistCustomLook = new ColorfulSkinsDialogPreferenceFix(localContext);
        personalistCustomLook.setSkinProvider(new ThemeResources());
        personalistCustomLook.setSkinKey(null);
        personalistCustomLook.setTitle(StringRes.pref_personal_theme);
        personalistCustomLook.setDialogTitle(StringRes.pref_personal_theme);
        personalistCustomLook.setKey("pref_personalist_customskin_color");
        personalistCustomLook.setIconDrawable(ContextCompat.getDrawable(localContext, DrawableRes2.ic_palette));
        // After a skin pick, this applies the "blue" skin through SkinUpgradeUtil and then calls
        // refreshSkin. refreshSkin needs the host activity to be a SettingsActivity.
        personalistCustomLook.setCallback(new ColorfulSkinsDialogPreferenceFix.Callback() {
            @Override
            public void onSkinChanged() {
                SkinUpgradeUtil.applySkin("blue");
                refreshSkin();
            }
        });
        custom_look_Category.addPreference(personalistCustomLook);

        ApplicationFontSelectPreferenceFix fontSelectPreferenceFix = new ApplicationFontSelectPreferenceFix(localContext);
        fontSelectPreferenceFix.setTitle(StringRes.pref_application_font);
        fontSelectPreferenceFix.setDialogTitle(StringRes.pref_application_font);
        fontSelectPreferenceFix.setKey("pref_application_font_style");
        fontSelectPreferenceFix.setDefaultText(FontManager.DEFAULT_FONT_VALUE);
        // Returns false so the row does not persist the value itself. FontManager applies the pick
        // through the host, which must be an HcBaseAppCompatActivity for the cast to succeed.
        fontSelectPreferenceFix.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FontManager.getInstance().setDefaultFontValue((HcBaseAppCompatActivity) getActivity(), newValue.toString());
                return false;
            }
        });
        custom_look_Category.addPreference(fontSelectPreferenceFix);

        PreferenceFix conversation_list = new PreferenceFix(localContext);
        conversation_list.setTitle(StringRes.conversation_list_setting_title);
        // Like the theme row, the conversation-list and bubble rows open their activity through
        // their intent unless the feature is locked.
        conversation_list.setOnPreferenceClickListener(openActivityClickListener);
        conversation_list.setIntent(new Intent(localContext, CustomConvListActivity.class));
        custom_look_Category.addPreference(conversation_list);
        PreferenceFix bubble = new PreferenceFix(localContext);
        bubble.setTitle(StringRes.bubble_setting_title);
        bubble.setOnPreferenceClickListener(openActivityClickListener);
        bubble.setIntent(new Intent(localContext, CustomMessageListActivity.class));
        custom_look_Category.addPreference(bubble);

        PreferenceFix font_size = new PreferenceFix(localContext);
        font_size.setTitle(StringRes.font_size_title);
        // fontSizeType is used as an index into font_type, so it must lie within that array. For
        // example, a value of 2 shows the third entry.
        font_size.setSummary(getResources().getStringArray(ArrayRes2.font_type)[FontSizeHelper.fontSizeType]);
        // Uses the PreferenceDialogFactory constructor, so the listener receives this fragment and
        // a null owner, and it keeps font_size so the summary can be updated.
        font_size.setOnPreferenceClickListener(new FontSizeClickListener(this, localContext, font_size));
        custom_look_Category.addPreference(font_size);

        PreferenceCategoryFix chat_cat = new PreferenceCategoryFix(localContext);
        chat_cat.setTitle(getString(StringRes.category_chat));
        screen.addPreference(chat_cat);
        signaturePref = new CheckBoxPreferenceFix(localContext);
        // The signature and split-thread rows default to false, matching their fallbacks in
        // onSharedPreferenceChanged.
        signaturePref.setKey("pkey_sig_enable");
        signaturePref.setTitle(StringRes.pref_smssend_enablesig_title);
        signaturePref.setSummary(StringRes.pref_smssend_enablesig_summary);
        signaturePref.setDefaultValue(false);
        chat_cat.addPreference(signaturePref);

        splitThreadPref = new CheckBoxPreferenceFix(localContext);
        splitThreadPref.setKey("pkey_split_thread");
        splitThreadPref.setTitle(StringRes.pref_smssend_splitthread_title);
        splitThreadPref.setSummaryOn(StringRes.pref_smssend_splitthread_summary_on);
        splitThreadPref.setSummaryOff(StringRes.pref_smssend_splitthread_summary_off);
        splitThreadPref.setDefaultValue(false);
        chat_cat.addPreference(splitThreadPref);

        quickComposePref = new CheckBoxPreferenceFix(localContext);
        quickComposePref.setKey(AppPrefs.enabledQuickComposeKey);
        quickComposePref.setTitle(StringRes.enabled_quick_compose_title);
        quickComposePref.setSummaryOn(StringRes.enabled_quick_compose_summaryon);
        quickComposePref.setSummaryOff(StringRes.enabled_quick_compose_summaryoff);
        quickComposePref.setDefaultValue(AppPrefs.quickComposeDefault);
        quickComposePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Checking the box acts at once on the stored open action, and unchecking cancels
                // the notification. The cast holds because a checkbox row reports a Boolean.
                if ((Boolean) newValue) {
                    AppUtils.handleOpenAction(localContext, false, true, AppPrefs.getOpenAction(localContext));
                } else {
                    AppUtils.cancelNotification(localContext);
                }
                return true;
            }
        });
        chat_cat.addPreference(quickComposePref);

        notificationCategory = new PreferenceCategoryFix(localContext);
        screen.addPreference(notificationCategory);
        notificationCategory.setTitle(getString(StringRes.pref_title_notification_enabled));

        enabledPref = new CheckBoxPreferenceFix(localContext);
        enabledPref.setKey("enabled");
        enabledPref.setTitle(StringRes.pref_enabled_title);
        enabledPref.setSummaryOn(StringRes.pref_enabled_summaryon);
        enabledPref.setSummaryOff(StringRes.pref_enabled_summaryoff);
        // The default is AppPrefs.enabledDefault, the same fallback onSharedPreferenceChanged uses
        // for the key "enabled".
        enabledPref.setDefaultValue(AppPrefs.enabledDefault);
        notificationCategory.addPreference(enabledPref);

        notificationsPref = new CheckBoxPreferenceFix(localContext);
        notificationsPref.setKey("pref_key_enable_notifications");
        notificationsPref.setTitle(StringRes.pref_title_notification_enabled);
        notificationsPref.setSummary(StringRes.pref_summary_notification_enabled);
        notificationsPref.setDefaultValue(true);
        notificationCategory.addPreference(notificationsPref);

        ringtonePref = new RingtonePreferenceFix(localContext);
        ringtonePref.setFragment(this);
        ringtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        ringtonePref.setKey("pref_key_ringtone");
        ringtonePref.setTitle(StringRes.pref_title_notification_ringtone);
        ringtonePref.setDefaultValue(AppPrefs.defaultRingtone);
        ringtonePref.setSummary(StringRes.pref_smsrec_ringtone_summary);
        // Both ringtone rows share one flag, read from pref_use_velrodex_ringtone with a default
        // of true. onSharedPreferenceChanged reapplies the flag when pref_sent_notif_ringtone
        // changes.
        boolean useVelrodexRingtone = CommonUtils.getDefaultPreferences(localContext).getBoolean("pref_use_velrodex_ringtone", true);
        ringtonePref.setUseVelrodexRingtone(useVelrodexRingtone);
        notificationCategory.addPreference(ringtonePref);

        // The SIM2 switch and its ringtone row exist only when slot switching is supported.
        // Otherwise both fields stay null, which onSharedPreferenceChanged checks for the ringtone
        // row.
        if (MultiSimProvider.getInstance(getActivity()).supportsSlotSwitch()) {
            ringtoneSim2Switch = new SwitchPreferenceFix(localContext);
            ringtoneSim2Switch.setKey("pref_ringtone_sim_two_switch");
            ringtoneSim2Switch.setTitle(StringRes.pref_title_notification_ringtone_sim2);
            ringtoneSim2Switch.setSummary(StringRes.pref_smsrec_ringtone_sim2_switch_sub);
            ringtoneSim2Switch.setShowSummary(true);
            ringtoneSim2Switch.setDefaultValue(AppPrefs.isRingtoneSimTwoSwitchOn());
            notificationCategory.addPreference(ringtoneSim2Switch);

            ringtoneSim2Pref = new RingtonePreferenceFix(localContext);
            ringtoneSim2Pref.setFragment(this);
            // Gives the SIM2 picker request code 111, separate from the 551–554 lock codes that
            // onActivityResult handles.
            ringtoneSim2Pref.setRequestCode(111);
            ringtoneSim2Pref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneSim2Pref.setKey("pref_ringtone_sim_two");
            ringtoneSim2Pref.setTitle(StringRes.pref_title_notification_ringtone);
            ringtoneSim2Pref.setDefaultValue(AppPrefs.defaultRingtone);
            ringtoneSim2Pref.setSummary(StringRes.pref_smsrec_ringtone_sim2_sub);
            ringtoneSim2Pref.setUseVelrodexRingtone(useVelrodexRingtone);
            notificationCategory.addPreference(ringtoneSim2Pref);

            // The SIM2 row is always built and added first, then removed if AppPrefs reports the
            // switch off. This keeps the object in a field so onSharedPreferenceChanged can add it
            // back later.
            if (!AppPrefs.isRingtoneSimTwoSwitchOn()) {
                notificationCategory.removePreference(ringtoneSim2Pref);
            }
        }

        notifIconPref = new IconListPreferenceFix(localContext);
        notifIconPref.setEntries(ArrayRes2.notif_icon_desc2_entries);
        notifIconPref.setEntryValues(ArrayRes2.notif_icon_desc_values);
        notifIconPref.setIcons(NotifyIconRegistry.loadNotifyIcons(AppPrefs.notifIconIds));
        notifIconPref.setKey(AppPrefs.notifIconIndKey);
        notifIconPref.setTitle(StringRes.notif_icon_title);
        notifIconPref.setSummary(StringRes.notif_icon_summary);
        // AppPrefs.fallbackValue is also the fallback onSharedPreferenceChanged uses for
        // AppPrefs.notifIconIndKey.
        notifIconPref.setDefaultValue(AppPrefs.fallbackValue);
        notifIconPref.setDialogTitle(StringRes.notif_icon_title);
        notificationCategory.addPreference(notifIconPref);


        vibrateTypePref = new ListPreferenceFix(localContext);
        vibrateTypePref.setEntries(ArrayRes2.vibrate_type_entries);
        vibrateTypePref.setEntryValues(ArrayRes2.vibrate_type_values);
        vibrateTypePref.setKey("pref_sent_noti_vibrate_type");
        vibrateTypePref.setTitle(StringRes.pref_title_notification_vibrate);
        vibrateTypePref.setSummary(StringRes.pref_sent_noti_vibrate_summary);
        // The default "1" must stay equal to the fallback used for this key in
        // onSharedPreferenceChanged, or the two paths would disagree when nothing is stored.
        vibrateTypePref.setDefaultValue("1");
        vibrateTypePref.setDialogTitle(StringRes.pref_title_notification_vibrate);
        notificationCategory.addPreference(vibrateTypePref);

        vibratePatternPref = new ListPreferenceFix(localContext);
        vibratePatternPref.setEntries(ArrayRes2.pref_vibrate_pattern_entries);
        vibratePatternPref.setEntryValues(ArrayRes2.pref_vibrate_pattern_values);
        vibratePatternPref.setKey("pref_sent_notif_vibrate_pattern");
        vibratePatternPref.setTitle(StringRes.pref_vibrate_pattern_title);
        vibratePatternPref.setSummary(StringRes.pref_vibrate_pattern_summary);
        // The default "default" must stay equal to the fallback used for this key in
        // onSharedPreferenceChanged.
        vibratePatternPref.setDefaultValue("default");
        vibratePatternPref.setDialogTitle(StringRes.pref_vibrate_pattern_title);
        vibratePatternPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            // Removes only the custom pattern key, and commit writes the change synchronously
            // before returning.
            private void clearCustomPattern() {
                SharedPreferences.Editor Editor = CommonUtils.getDefaultPreferences(getActivity()).edit();
                Editor.remove("pref_sent_vibrate_pattern_custom");
                Editor.commit();
            }

            // Prefills the editor with the saved custom pattern. Cancel and No do nothing, so
            // after a dismissal the list still holds "custom" while the custom key is unchanged.
            private void showCustomPatternDialog() {
                View dialogView = View.inflate(getActivity(), LayoutRes2.vibrate_pattern_dialog, null);
                LayoutBinder.bindLayout(LayoutRes2.vibrate_pattern_dialog, dialogView);
                final EditText mpPatternEditText = (EditText) dialogView.findViewById(IdRes.CustomVibrateEditText);
                mpPatternEditText.setText(AppPrefs.getSentVibratePatternCustom(getActivity()));
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(localContext);
                builder.setTitleRes(StringRes.pref_vibrate_pattern_title).setView(dialogView)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        }).negativeButtonRes(StringRes.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor Editor = CommonUtils.getDefaultPreferences(getActivity()).edit();
                        String pattern = mpPatternEditText.getText().toString();
                        // A pattern is kept only when NotificationHelper.parseVibratePattern
                        // returns non-null. Otherwise AppPrefs.vibratePatternFallback is written
                        // under vibrate_pattern_custom and the bad-pattern toast is shown.
                        if (NotificationHelper.parseVibratePattern(mpPatternEditText.getText()
                                .toString()) != null) {
                            Editor.putString("pref_sent_vibrate_pattern_custom", pattern);
                            ToastHelper.showTextToastDefault(getActivity(),
                                    getString(StringRes.vibrate_pattern_ok));

                        } else {
                            Editor.putString("vibrate_pattern_custom", AppPrefs.vibratePatternFallback);
                            ToastHelper.showTextToast(getActivity(),
                                    getString(StringRes.vibrate_pattern_bad));
                        }
                        // One commit covers whichever branch ran.
                        Editor.commit();
                    }
                });
                builder.show2();
            }

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppLog.logMessage("hc pref dialog", "vibrate pattern option!");
                String vibrate_pattern = (String) newValue;
                AppLog.logMessage("", "newvalue:" + vibrate_pattern);
                // A value of "custom", in any letter case, opens the pattern dialog; any other
                // choice drops the saved custom pattern. Returning true stores the list value in
                // both cases, before the dialog has any input.
                if ("custom".equalsIgnoreCase(vibrate_pattern)) {
                    AppLog.logMessage("", "is custom request");
                    showCustomPatternDialog();
                } else {
                    clearCustomPattern();
                }
                return true;
            }
        });
        notificationCategory.addPreference(vibratePatternPref);

        PreferenceCategoryFix personal_Category = new PreferenceCategoryFix(localContext);
        screen.addPreference(personal_Category);
        personal_Category.setTitle(StringRes.category_personal);

        Preference quicktext = new PreferenceFix(localContext);
        quicktext.setTitle(StringRes.pref_app_quicktext_title);
        quicktext.setSummary(StringRes.pref_app_quicktext_summary);
        quicktext.setIntent(new Intent(localContext, QuickTextActivity.class));
        personal_Category.addPreference(quicktext);

        lockTypePref = new ListPreferenceFix(localContext);
        // The summary set here is replaced in onResume with a label chosen from the stored lock
        // type index.
        lockTypePref.setKey(AppPrefs.NOTIF_INDEX_KEY);
        lockTypePref.setDefaultValue(AppPrefs.LOCK_TYPE_DEFAULT);
        lockTypePref.setTitle(StringRes.lock_type_title);
        lockTypePref.setSummary(AppPrefs.getPrivacyLockTypeLabel(localContext));
        lockTypePref.setEntries(ArrayRes2.pref_security_lock_type_entries);
        lockTypePref.setEntryValues(ArrayRes2.pref_security_lock_type_values);
        lockTypePref.setDialogTitle(StringRes.lock_type_title);
        // This listener rejects every change, so the list never stores the choice itself. The
        // result of the activities it launches reaches the row through onResume.
        lockTypePref.setOnPreferenceChangeListener(lockTypeChangeListener);
        personal_Category.addPreference(lockTypePref);

        blacklistPref = new CheckBoxPreferenceFix(localContext);
        blacklistPref.setKey("pkey_show_blacklist");
        blacklistPref.setTitle(StringRes.pref_blacklist_show_title);
        blacklistPref.setSummaryOn(StringRes.blacklist_show_summaryon);
        blacklistPref.setSummaryOff(StringRes.blacklist_show_summaryoff);
        blacklistPref.setDefaultValue(false);
        blacklistPref.setOnPreferenceChangeListener(blacklistChangeListener);
        personal_Category.addPreference(blacklistPref);

        Preference manageBlacklistPref = new PreferenceFix(localContext);
        manageBlacklistPref.setTitle(StringRes.pref_manage_blacklist);
        manageBlacklistPref.setOnPreferenceClickListener(blacklistClickListener);
        personal_Category.addPreference(manageBlacklistPref);

        Preference personalSetting = new PreferenceFix(localContext);
        personalSetting.setTitle(StringRes.personalization_manager);
        personalSetting.setSummary(StringRes.personalization_manager_summary);
        personalSetting.setIntent(new Intent(getActivity(), PersonalizationActivity.class));
        personal_Category.addPreference(personalSetting);

        Preference groupManager = new PreferenceFix(localContext);
        groupManager.setTitle(StringRes.velrodex_group_manager);
        groupManager.setIntent(new Intent(getActivity(), GroupContainerActivity.class));
        personal_Category.addPreference(groupManager);

        setPreferenceScreen(screen);
    }

    /**
     * Picks a route from the new value and the current index. For "2": from pattern (1) it
     * confirms the pattern and then opens NumPinActivity; otherwise it opens NumPinActivity
     * directly. For "1": from PIN (2) it verifies the PIN and then opens PatternLockActivity;
     * otherwise it opens PatternLockActivity directly. For any other value: from PIN it verifies
     * and then clears; from pattern it confirms and then clears, but only if a pattern file
     * exists.
     */
    private Preference.OnPreferenceChangeListener lockTypeChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String mLockType = (String) newValue;
            AppLog.logMessage("", "security lock type changed:" + mLockType);

            if ("2".equals(mLockType)) {
                // For example, with current index 1 and new value "2", ConfirmLockPatternActivity
                // starts under 554, and on RESULT_OK onActivityResult opens NumPinActivity.
                if (AppPrefs.getLockTypeIndex(getActivity()) == 1) {
                    startLockSetupForResult();
                } else {
                    openLockSetup();
                }
            } else if ("1".equalsIgnoreCase(mLockType)) {
                if (AppPrefs.getLockTypeIndex(getActivity()) == 2) {
                    startPatternSetupForResult();
                } else {
                    openLockSettings();
                }
            } else {
                int currentLockType = AppPrefs.getLockTypeIndex(getActivity());
                if (currentLockType == 2) {
                    startLockVerifyForResult();
                } else if (currentLockType == 1) {
                    // With a pattern index but no pattern file, picking any value other than "1"
                    // or "2" launches nothing. Nothing is launched either when the current index
                    // is neither 1 nor 2.
                    if (lockManager.hasPatternFile()) {
                        startNumpinSetupForResult();
                    }
                }
            }
            // Always returns false, so the row keeps its old value. onResume writes the real state
            // back when the fragment resumes.
            return false;
        }
    };

    private void openLockSetup() {
        startActivity(new Intent(getActivity(), NumPinActivity.class));
    }

    private void openLockSettings() {
        startActivity(new Intent(getActivity(), PatternLockActivity.class));
    }

    /**
     * Casts the host to SettingsActivity, recolours its tint with the stored custom skin colour
     * and refreshes its pager adapter.
     */
    private void refreshSkin() {
        SettingsActivity activity = (SettingsActivity) getActivity();
        activity.getTineSkin().setColor(AppPrefs.getCustomSkinColor(activity,null));
        activity.refreshPagerAdapter();
    }

    public void openBlacklist() {
        startActivity(new Intent(getActivity(), BlacklistActivity.class));
    }

    private OnPreferenceChangeListener valueChangeListener = new OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String Action = (String) newValue;
            AppUtils.handleOpenAction(getActivity(), true, true, Action);
            return true;
        }
    };

    /**
     * Turning the row on while AppPrefs.isSkinChanged is true is rejected and a password dialog is
     * shown instead; only that dialog's authenticated callback checks the box. Turning the row
     * off, or turning it on in any other case, is accepted.
     */
    private OnPreferenceChangeListener blacklistChangeListener = new OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (Boolean.valueOf(newValue.toString())) {
                if (AppPrefs.isSkinChanged(getActivity())) {
                    PasswordDialog passwordDialog = new PasswordDialog(preference.getContext(), null);
                    passwordDialog.setMode(PasswordDialog.MODE_AUTH);
                    passwordDialog.setTarget(getActivity());
                    passwordDialog.setCallback(new PasswordDialog.OnAuthenticatedListener() {
                        @Override
                        public void onAuthenticated() {
                            // setChecked stores true through the row without calling this change
                            // listener again.
                            blacklistPref.setChecked(true);
                        }
                    });
                    passwordDialog.show2();
                    AppLog.logMessage("", "show over");
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * When AppPrefs.isSkinChanged is true, the click shows a password dialog aimed at this
     * fragment and does not open the blacklist here. Otherwise it opens BlacklistActivity. Either
     * way the click is consumed.
     */
    private OnPreferenceClickListener blacklistClickListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (AppPrefs.isSkinChanged(getContext())) {
                PasswordDialog passwordDialog = new PasswordDialog(preference.getContext(), null);
                passwordDialog.setMode(PasswordDialog.MODE_AUTH);
                passwordDialog.setTarget(PreferencesFragment.this);
                passwordDialog.show2();
                return true;
            }
            openBlacklist();
            return true;
        }
    };

    // Consumes the click when the feature is locked; otherwise the preference's own intent is started.
    private OnPreferenceClickListener openActivityClickListener = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (AppConfig.isFeatureLocked()) {
                AppUtils.showFeatureLockedTip(getActivity());
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        // lockTypeChangeListener and onActivityResult use lockManager, so it is created before any
        // row exists.
        lockManager = new LockPatternStore(getActivity());
        buildPreferences(preferenceManager);
        lockManager = new LockPatternStore(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked on its own and acts only on RESULT_OK, so a cancelled
        // verify or confirm leaves the lock type as it was.
        super.onActivityResult(requestCode, resultCode, data);
        boolean resultOK = resultCode == Activity.RESULT_OK;

        if (requestCode == REQUEST_CODE_LOCK_VERIFY) {
            if (resultOK) {
                // The PIN was verified for removal: this clears the stored value, records type "0"
                // and rechecks the keep-alive service.
                AppPrefs.clearStoredValueA(getActivity());
                AppPrefs.setLockType(getActivity(), "0");

                WidgetKeepAliveService.startServiceWithCheck(getActivity(), false);
            }
        }

        if (requestCode == REQUEST_CODE_PATTERN_SETUP) {
            if (resultOK) {
                // The pattern was confirmed for removal: this disables the lock, saves a null
                // pattern and rechecks the keep-alive service.
                lockManager.setLockEnabled(false);
                lockManager.savePattern(null);

                WidgetKeepAliveService.startServiceWithCheck(getActivity(), false);
            }
        }

        // These two branches finish the verify-then-setup chains: a confirmed old lock opens the
        // setup screen for the new one.
        if (requestCode == REQUEST_CODE_PATTERN_VERIFY) {
            if (resultOK) {
                openLockSettings();
            }
        }

        if (requestCode == REQUEST_CODE_NUMPIN_SETUP) {
            if (resultOK) {
                openLockSetup();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewrites the lock row from AppPrefs.getLockTypeIndex, because the change listener never
        // stores values. Index 1 shows the pattern label and value "1", index 2 the PIN label and
        // value "2", and anything else the none label and value "0".
        if (AppPrefs.getLockTypeIndex(getActivity()) == 1) {
            AppLog.logMessage("", "set type pattern lock");
            lockTypePref.setSummary(StringRes.lock_pattern_type);
            lockTypePref.setValue("1");
        } else if (AppPrefs.getLockTypeIndex(getActivity()) == 2) {
            AppLog.logMessage("", "set type numpin lock");
            lockTypePref.setSummary(StringRes.lock_numpin_type);
            lockTypePref.setValue("2");
        } else {
            AppLog.logMessage("", "set type none");
            lockTypePref.setSummary(StringRes.lock_none_type);
            lockTypePref.setValue("0");
        }
        // pluginNotifyPref is null here when the plugin category was not built.
        AppUtils.setupNotifyPluginPref(getActivity(), pluginNotifyPref);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Copies a changed stored value into its row so the screen matches changes made elsewhere.
        // Each fallback matches the default given at build time, and nothing runs once the
        // fragment has no activity.
        if (getActivity() != null) {
            // Skin and muted-thread changes have no row of their own, so the whole list adapter is
            // told to redraw.
            if (key.equalsIgnoreCase("skin_type") || key.equalsIgnoreCase(AppPrefs.MUTED_THREAD_KEY)) {
                getListView().getAdapter().notifyDataSetChanged();
            } else if (key.equals("enabled")) {
                boolean enable = sharedPreferences.getBoolean(key, AppPrefs.enabledDefault);
                enabledPref.setChecked(enable);
            } else if (key.equals("recover_font_enable")) {
                boolean enable = sharedPreferences.getBoolean(key, AppPrefs.isPboxLocked(getActivity()));
                recoverFontPref.setChecked(enable);
            } else if (key.equals("pkey_sig_enable")) {
                boolean enable = sharedPreferences.getBoolean(key, false);
                signaturePref.setChecked(enable);
            } else if (key.equals("pkey_split_thread")) {
                boolean enable = sharedPreferences.getBoolean(key, false);
                splitThreadPref.setChecked(enable);
            } else if (key.equals(AppPrefs.enabledQuickComposeKey)) {
                boolean enable = sharedPreferences.getBoolean(key, AppPrefs.quickComposeDefault);
                quickComposePref.setChecked(enable);
            } else if (key.equals(AppPrefs.OPEN_ACTION_KEY)) {
                //nothing
            } else if (key.equals("pref_key_enable_notifications")) {
                boolean enable = sharedPreferences.getBoolean(key, true);
                notificationsPref.setChecked(enable);
            } else if (key.equals("pref_sent_notif_ringtone")) {
                boolean useVelrodexRingtone = sharedPreferences.getBoolean("pref_use_velrodex_ringtone", true);
                if (ringtonePref != null) ringtonePref.setUseVelrodexRingtone(useVelrodexRingtone);
                if (ringtoneSim2Pref != null) ringtoneSim2Pref.setUseVelrodexRingtone(useVelrodexRingtone);
            } else if (key.equals("pref_sent_noti_vibrate_type")) {
                String Value = sharedPreferences.getString(key, "1");
                vibrateTypePref.setValue(Value);
            } else if (key.equals("pref_sent_notif_vibrate_pattern")) {
                String Value = sharedPreferences.getString(key, "default");
                vibratePatternPref.setValue(Value);
            } else if (key.equals(AppPrefs.NOTIF_INDEX_KEY)) {
                String Value = sharedPreferences.getString(key, AppPrefs.LOCK_TYPE_DEFAULT);
                lockTypePref.setValue(Value);
            } else if (key.equals("pkey_show_blacklist")) {
                boolean enable = sharedPreferences.getBoolean(key, false);
                blacklistPref.setChecked(enable);
            } else if (key.equals(AppPrefs.notifIconIndKey)) {
                String Value = sharedPreferences.getString(key, AppPrefs.fallbackValue);
                notifIconPref.setValue(Value);
            } else if (key.equals("pref_ringtone_sim_two_switch")) {
                // Adds or removes the SIM2 ringtone row to follow the switch, reading false when
                // the switch key is missing. ringtoneSim2Pref is built only when slot switching is
                // supported.
                boolean enable = sharedPreferences.getBoolean("pref_ringtone_sim_two_switch", false);
                if (enable) {
                    notificationCategory.addPreference(ringtoneSim2Pref);
                } else {
                    notificationCategory.removePreference(ringtoneSim2Pref);
                }
            }
        }
    }
}
