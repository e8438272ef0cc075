/*
 * Builds and runs the app's general settings screen on top of PreferenceActivityBase.
 * onCreatePreference first creates the two auto-delete limit stores, then buildPreferenceScreen
 * builds the whole preference tree in code, grouped into app, speech, keyboard, schedule, storage,
 * widget, wear and group messaging categories, with each entry bound to a SharedPreferences key.
 * Listeners attached while building react to changes: they rewrite summaries, enable or disable
 * dependent entries, broadcast a widget refresh, or queue a restart prompt after a language
 * change. onSharedPreferenceChanged keeps two list entries enabled in step with their switches,
 * and onActivityResult stores a folder chosen in the system tree picker. The static
 * buildSearchItems lists the same keys with their titles so a settings search can lead back to
 * this screen.
 */
package com.velrodex.sms.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FilePathResolver;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation3.ListItemTouchCallback;
import com.velrodex.sms.dialog2.SpeechSettingsDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.TimePickerDialog2;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.AutoDeleteSettings;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.storage.DocumentFile2;
import com.velrodex.sms.ui2.DataTransferActivity;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.EditTextPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.NumberPickerPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.QuickListPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen activity whose preferences are all created in code rather than inflated from
 * XML; the fields hold the entries that listeners or later callbacks must reach after building.
 */
public class AppSettingsFragment extends PreferenceActivityBase {


    /**
     * Request code sent with the folder chooser in the save-directory click handler and matched in
     * onActivityResult; any other request code is left to the base class.
     */
    public static final int REQUEST_SAVE_DIRECTORY = 9999;

    /**
     * Only applyBrightnessMode touches this entry, writing the chosen brightness value into it
     * after storing it.
     */
    ListPreferenceFix brightnessPref;
    PreferenceFix quietStartPref;
    PreferenceFix quietEndPref;
    /**
     * Holds no preference in the code here; kept beside the quiet-hour entries.
     */
    PreferenceFix reservedPref;
    /**
     * Built in buildPreferenceScreen; runModeListener writes its summary from the entry label of a
     * new value.
     */
    ListPreferenceFix runModePref;
    ListPreferenceFix msgDatePref;
    CheckBoxPreferenceFix autoDeleteOldPref;
    NumberPickerPreferenceFix autoDeleteTextPref;
    NumberPickerPreferenceFix autoDeleteMultiPref;
    CheckBoxPreferenceFix groupMmsPref;
    PreferenceFix saveDirectoryPref;
    /**
     * Summary is refreshed in onActivityResult alongside saveDirectoryPref when it is set; each of
     * the two is null-checked there.
     */
    EditTextPreferenceFix saveDirectoryPrefCopy;
    ListPreferenceFix webLinkTypePref;
    ListPreferenceFix quickDragModePref;

    /**
     * Set to this in onCreate and used as the Context for path resolving, dialogs, package lookups
     * and preference reads in the click handlers and callbacks.
     */
    Context activity;

    /**
     * Created in onCreatePreference before the screen is built, because the last steps of
     * buildPreferenceScreen and the number listeners read the limits through these stores.
     */
    private AutoDeleteSettings textLimitStore;
    private AutoDeleteSettings multiLimitStore;

    /**
     * Both skin fields start as null and are null-checked before use, so the skin dialog code
     * works even when no skin entry has been built.
     */
    ListPreferenceFix skinChoicePref = null;
    PreferenceCategoryFix skinCategoryPref = null;
    /**
     * Null until buildPreferenceScreen creates it; setQuickSuggestEnabled checks for null before
     * touching it.
     */
    QuickListPreferenceFix quickSuggestPref = null;

    /**
     * Attached to the auto-delete checkbox. Boolean.valueOf on the string form yields true only
     * for "true" in any case, so any other value disables both limit pickers; returning true lets
     * the checkbox store its new state.
     */
    private Preference.OnPreferenceChangeListener autoDeleteOldListener = new Preference.OnPreferenceChangeListener() {

        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setLimitsEnabled(Boolean.valueOf(newValue.toString()));
            return true;
        }
    };

    /**
     * Runs for the language list through the wrapper built in buildPreferenceScreen. The chosen
     * value is lowercased before asking AppUtils whether a language plugin must be installed
     * first.
     */
    private Preference.OnPreferenceChangeListener appLanguageListener = new Preference.OnPreferenceChangeListener() {

        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("new Value", newValue.toString());
            // When a plugin is needed, the market intent for that language package is opened, its
            // optional "exec_toast" extra is shown, and false is returned so the stored language
            // does not change.
            if (AppUtils.shouldShowPluginPrompt(newValue.toString().toLowerCase())) {
                Intent itListActivityIntent = AppUtils.buildMarketIntent(AppUtils.getLangPackageName(newValue.toString().toLowerCase()), AppSettingsFragment.this);
                String toast = itListActivityIntent.getStringExtra("exec_toast");
                if (toast != null) {
                    Toast.makeText(AppSettingsFragment.this, toast,
                            Toast.LENGTH_LONG).show();
                }
                startActivity(itListActivityIntent);
                return false;
            }
            // Accepted languages reapply the activity orientation and set AppUtils.languageDirty
            // so other code can tell that the language changed.
            notifySettingsChanged();
            AppUtils.languageDirty = true;


            return true;
        }


    };


    /**
     * Rejects a null, empty or non-word directory name with a long toast; returning false leaves
     * the stored value as it was.
     */
    private Preference.OnPreferenceChangeListener saveDirectoryListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (newValue == null || StringUtils.isEmpty(newValue.toString())
                    || !AppUtils.isWordString(newValue.toString())) {
                Toast.makeText(
                        AppSettingsFragment.this,
                        ResourceIds.StringRes.pref_save_directory_invlidate,
                        Toast.LENGTH_LONG
                ).show();
                return false;
            }
            return true;
        }
    };

    /**
     * Package names of installed smiley plugins, filled by loadSkinNames in the same order as the
     * display names, so list index i in the skin dialog maps to skinNames.get(i).
     */
    private ArrayList<String> skinNames = null;

    /**
     * Handles a tap in the skin dialog. The item list from loadSkinNames has one extra "More"
     * entry at the end, so a selection equal to skinNames.size() opens the market instead: with
     * two plugins the items are A, B, More, and selection 2 opens the market while selection 0
     * stores the first package.
     */
    private DialogInterface.OnClickListener skinSelectListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int selection) {

            AppLog.logMessage("", "selection:" + selection);
            dialog.dismiss();
            if (skinNames == null || skinNames.size() == 0) {
                return;
            }
            if (selection == skinNames.size()) {  //more
                openSmileysMarket();
                return;
            }
            String skinPkg = skinNames.get(selection);
            // The theme is set to AppPrefs.searchQueryText and the chosen package stored next; the
            // same value is then shown in skinChoicePref when that entry exists.
            AppPrefs.setSmileyTheme(getApplicationContext(), AppPrefs.searchQueryText, null);
            AppPrefs.setSmileyPackage(getApplicationContext(), skinPkg, null);
            if (skinChoicePref != null) {
                skinChoicePref.setValue(AppPrefs.searchQueryText);
            }

        }
    };

    /**
     * Called by the time picker for the quiet-hours start; hour and minute are stored separately,
     * the summary is rebuilt from the stored values, and the screen brightness is reapplied.
     */
    private TimePickerDialog2.TimeSetListener quietStartListener = new TimePickerDialog2.TimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            AppLog.logMessage("", "hourofday:" + hourOfDay);
            AppLog.logMessage("", "minute:" + minute);
            AppPrefs.setQuietStartHour(getApplicationContext(), hourOfDay);
            AppPrefs.setQuietStartMinute(getApplicationContext(), minute);
            quietStartPref.setSummary(AppPrefs.getQuietStartText(getApplicationContext()));
            refreshSettings();
        }
    };

    /**
     * Same steps as quietStartListener for the quiet-hours end time, with its own stored hour,
     * minute and summary.
     */
    private TimePickerDialog2.TimeSetListener quietEndListener = new TimePickerDialog2.TimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            AppLog.logMessage("", "end hourofday:" + hourOfDay);
            AppLog.logMessage("", "end minute:" + minute);
            AppPrefs.setQuietEndHour(getApplicationContext(), hourOfDay);
            AppPrefs.setQuietEndMinute(getApplicationContext(), minute);
            quietEndPref.setSummary(AppPrefs.getQuietEndText(getApplicationContext()));
            refreshSettings();
        }
    };

    /**
     * Saves the picked text-message limit through textLimitStore, then rebuilds the summary by
     * reading the limit back, so the summary always shows what was stored.
     */
    NumberPickerDialog.OnNumberSetListener textLimitListener = new NumberPickerDialog.OnNumberSetListener() {
        public void onNumberSet(int number) {
            textLimitStore.setLimitValue(AppSettingsFragment.this, number, null);
            refreshTextLimitSummary();
        }
    };

    /**
     * Same as textLimitListener for the multimedia limit and multiLimitStore.
     */
    NumberPickerDialog.OnNumberSetListener multiLimitListener = new NumberPickerDialog.OnNumberSetListener() {
        public void onNumberSet(int number) {
            multiLimitStore.setLimitValue(AppSettingsFragment.this, number, null);
            refreshMultiLimitSummary();
        }
    };


    /**
     * The new value is passed in because the preference stores it only after this listener returns
     * true; reading from storage here would give the old entry.
     */
    private Preference.OnPreferenceChangeListener runModeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("new Value", newValue.toString());
            runModePref.setSummary(AppPrefs.getRunModeEntry(getApplicationContext(), (String) newValue));
            return true;
        }
    };


    /**
     * Attached to the message date list; like runModeListener it formats the summary from the
     * incoming value, since the stored one is still the old value at this point.
     */
    private Preference.OnPreferenceChangeListener msgDateListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("new Value", newValue.toString());
            msgDatePref.setSummary(AppPrefs.getMsgDateSummary(getApplicationContext(), (String) newValue));
            return true;
        }
    };

    /**
     * Shared by both widget checkboxes. Sends an explicit APPWIDGET_UPDATE broadcast to
     * HcAppWidgetProviderExt in this package, carrying the ids of all its widgets, so the widgets
     * redraw.
     */
    private Preference.OnPreferenceChangeListener widgetListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
            intent.setComponent(new ComponentName(AppPaths.getPackageName(), HcAppWidgetProviderExt.class.getName()));
            intent.putExtra("appWidgetIds", HcAppWidgetProviderExt.getInstance().getWidgetIds(getApplicationContext()));
            AppUtils.setVelrodexPackage(intent);
            getApplicationContext().sendBroadcast(intent);

            return true;
        }
    };

    /**
     * Runs on the main thread for any message; the only sender is the language wrapper, after a
     * 500 ms delay. It shows a dialog that back or an outside touch cannot dismiss, whose yes
     * button restarts the app.
     */
    private Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            com.velrodex.sms.dialog.ThemedAlertDialog.Builder alertDialogBuilder = ThemedAlertDialog.Builder.createAdaptive(AppSettingsFragment.this);
            alertDialogBuilder.setMessageRes(ResourceIds.StringRes.warnning_restart_app);
            alertDialogBuilder.setTitle(getString(ResourceIds.StringRes.bind_alert_title));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    AppUtils.restartApp(getBaseContext());
                }
            });
            alertDialogBuilder.show2();
            super.handleMessage(msg);
        }
    };

    /**
     * Null-safe toggle for the wear quick-suggestion list, used by the wear switch listener and
     * once after building.
     */
    private void setQuickSuggestEnabled(boolean enable) {
        if (quickSuggestPref != null) {
            quickSuggestPref.setEnabled(enable);
        }
    }

    /**
     * Reapplies the screen brightness, called after each quiet-hour time is stored.
     */
    private void refreshSettings() {
        AppUtils.adjustScreenBrightness(AppSettingsFragment.this);
    }

    /**
     * Wraps this activity in the light platform theme for the skin list. The checked index -1
     * means no row starts selected, and the listener gets the tapped row's index into items.
     */
    private AlertDialog buildSkinDialog(CharSequence[] items, DialogInterface.OnClickListener listener) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        ArrayAdapter adapter = new ArrayAdapter<>(themedContext, android.R.layout.simple_list_item_1, items);
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(themedContext);
        builder.setTitleRes(ResourceIds.StringRes.custom_skin_title);
        builder.setSingleChoiceItems(adapter, -1, listener);
        return builder.create();
    }

    /**
     * Handles only a successful result of the folder chooser with data present; cancelled or empty
     * results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SAVE_DIRECTORY
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // Turns the returned document-tree URI into a file system path; an empty path shows a
            // warning dialog and keeps the old directory, otherwise the path is committed at once
            // under the same key as saveDirectoryPref.
            String path = FilePathResolver.getPath(activity, data.getData());
            if (TextUtils.isEmpty(path)) {
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder alertDialogBuilder2 = ThemedAlertDialog.Builder.createAdaptive(activity);
                alertDialogBuilder2.setMessageRes(ResourceIds.StringRes.external_storage_warn);
                alertDialogBuilder2.neutralButtonRes(ResourceIds.StringRes.dilaog_level_change_btn5, null);
                alertDialogBuilder2.show2();
            } else {
                SharedPreferences.Editor settings = CommonUtils.getDefaultPreferences(activity).edit();
                settings.putString("pref_save_directory_v21", path);
                settings.commit();
            }
            // Summaries are refreshed in both branches, so after a failed pick they still show the
            // directory that stays stored.
            if (saveDirectoryPref != null) {
                saveDirectoryPref.setSummary(AppPrefs.getSaveDirectory(activity));
            }
            if (saveDirectoryPrefCopy != null) {
                saveDirectoryPrefCopy.setSummary(AppPrefs.getSaveDirectory(activity));
            }
            // takePersistableUriPermission accepts only the read and write grant bits, so the
            // intent's flags are masked to those two; if the intent carries read, write and other
            // bits, only read and write pass, and access to the folder then lasts past a restart.
            int takeFlags = (data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            AppLog.logMessage("", "takePersistableUriPermission " + DocumentFile2.fromUri(this, data.getData()).getDisplayName());
            getContentResolver().takePersistableUriPermission(data.getData(),
                    takeFlags);
        }
    }


    /**
     * Creates the root screen from the preference manager's context and adds each category and
     * entry in display order; any listener that needs an entry later keeps it in a field.
     * setPreferenceScreen is called near the end, before the single dependency is set.
     */
    private void buildPreferenceScreen(PreferenceManager preferenceManager) {
        Context context = preferenceManager.getContext();
        PreferenceScreen root = preferenceManager.createPreferenceScreen(context);
        PreferenceCategoryFix appCatPref = new PreferenceCategoryFix(context);
        appCatPref.setTitle(ResourceIds.StringRes.pref_app_cat_title);
        root.addPreference(appCatPref);

        ListPreferenceFix appLanguagePref = new ListPreferenceFix(context);
        appLanguagePref
                .setEntries(ResourceIds.ArrayRes2.pref_app_language_entries3);
        appLanguagePref
                .setEntryValues(ResourceIds.ArrayRes2.pref_app_language_value);
        appLanguagePref.setKey("pref_app_language");
        appLanguagePref
                .setTitle(ResourceIds.StringRes.pref_app_language_title);
        appLanguagePref
                .setSummary(ResourceIds.StringRes.pref_app_language_summary);
        // "noLang" is the default value for a user who never picked a language.
        appLanguagePref.setDefaultValue("noLang");
        appLanguagePref
                .setOnPreferenceChangeListener(appLanguageListener);
        appLanguagePref
                .setDialogTitle(ResourceIds.StringRes.pref_app_language_dialog);
        // Replaces the listener set just above with a wrapper that still runs appLanguageListener
        // first and queues the restart prompt only when that listener accepted the value.
        appLanguagePref.setOnPreferenceChangeListener(new Preference
                .OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object
                    newValue) {
                if (!appLanguageListener.onPreferenceChange(preference, newValue)) {
                    return false;
                }
                // The prompt is queued rather than shown here so this method can return true first
                // and the list can store the new language before the user is asked to restart.
                restartHandler.sendEmptyMessageDelayed(0, 500);
                return true;
            }
        });

        appCatPref.addPreference(appLanguagePref);

        runModePref = new ListPreferenceFix(context);
        runModePref.setEntries(ResourceIds.ArrayRes2.pref_app_run_mode_entries);
        runModePref.setEntryValues(ResourceIds.ArrayRes2.pref_app_run_mode_values);
        runModePref.setKey("app_run_mode");
        runModePref.setDefaultValue("background");
        runModePref.requestSummaryUpdate();
        runModePref.setTitle(ResourceIds.StringRes.app_run_mode_title);
        runModePref.setDialogTitle(ResourceIds.StringRes.app_run_mode_title);
        appCatPref.addPreference(runModePref);


        msgDatePref = new ListPreferenceFix(context);
        msgDatePref.setEntries(ResourceIds.ArrayRes2.pref_app_msg_date_entries);
        msgDatePref.setEntryValues(ResourceIds.ArrayRes2.pref_app_msg_date_values);
        msgDatePref.setKey("app_msg_date_new");
        // Passing null here rather than a new value, unlike msgDateListener, which passes the
        // incoming value.
        msgDatePref.setSummary(AppPrefs.getMsgDateSummary(getApplicationContext(), null));
        msgDatePref.setDefaultValue("receive");
        msgDatePref.setOnPreferenceChangeListener(msgDateListener);
        msgDatePref.setTitle(ResourceIds.StringRes.app_msg_date_title);
        msgDatePref.setDialogTitle(ResourceIds.StringRes.app_msg_date_title);
        appCatPref.addPreference(msgDatePref);

        SwitchPreferenceFix strangerPref = new SwitchPreferenceFix(context);
        strangerPref.setKey(AppPrefs.filterStrangerKey);
        strangerPref.setTitle(ResourceIds.StringRes.filter_stranger);
        strangerPref.setSummary(ResourceIds.StringRes.filter_stranger_summary);
        strangerPref.setDefaultValue(AppPrefs.filterStrangerDef);
        appCatPref.addPreference(strangerPref);

        // Edit field for the group name of filtered strangers; its summary starts as the stored
        // name and is replaced by the typed text on each change.
        EditTextPreferenceFix groupNamePref = new EditTextPreferenceFix(context);
        groupNamePref.setKey(AppPrefs.FilterStrangerGroupNameKey);
        groupNamePref.setTitle(ResourceIds.StringRes.backup_service_form_backup_name);
        groupNamePref.setSummary(AppPrefs.getFilterStrangerGroupName(context));
        groupNamePref.setDialogTitle(ResourceIds.StringRes.backup_service_form_backup_name);
        groupNamePref.setDefaultValue(getString(ResourceIds.StringRes.filter_stranger_group_name));
        groupNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString());
                return true;
            }
        });
        appCatPref.addPreference(groupNamePref);

        // Plain switches in this category have no listener; their values are read elsewhere
        // through their keys.
        SwitchPreferenceFix top_keep_position = new SwitchPreferenceFix(context);
        top_keep_position.setKey("pref_top_keep_position");
        top_keep_position.setTitle(ResourceIds.StringRes.pref_top_keep_posion_title);
        top_keep_position.setSummary(ResourceIds.StringRes.pref_top_keep_posion_summary);
        top_keep_position.setDefaultValue(false);
        appCatPref.addPreference(top_keep_position);

        SwitchPreferenceFix aiEnablePref = new SwitchPreferenceFix(context);
        aiEnablePref.setKey("key_ai_enable");
        aiEnablePref.setTitle(ResourceIds.StringRes.str_ai_chat_detail);
        aiEnablePref.setDefaultValue(true);
        appCatPref.addPreference(aiEnablePref);

        SwitchPreferenceFix quickDragSwitchPref = new SwitchPreferenceFix(context);
        quickDragSwitchPref.setKey("pref_quick_drag_mode_switch");
        quickDragSwitchPref.setTitle(ResourceIds.StringRes.pref_quick_drag_right_title);
        quickDragSwitchPref.setDefaultValue(false);

        // Enabled state comes from ListItemTouchCallback.isQuickDragEnabled, both here and in
        // onSharedPreferenceChanged whenever the drag switch key changes.
        quickDragModePref = new ListPreferenceFix(context);
        quickDragModePref.setKey("pref_quick_drag_mode_type");
        quickDragModePref.setDefaultValue("2");
        quickDragModePref.setTitle(ResourceIds.StringRes.custom_drag_right);
        quickDragModePref.requestSummaryUpdate();
        quickDragModePref.setDialogTitle(ResourceIds.StringRes.pref_quick_drag_right_title);
        quickDragModePref.setEntries(ResourceIds.ArrayRes2.quick_drag_mode_strs);
        quickDragModePref.setEntryValues(ResourceIds.ArrayRes2.quick_drag_mode_type_value);
        quickDragModePref.setEnabled(ListItemTouchCallback.isQuickDragEnabled());
        // The switch is added once the list exists: adding it stores its first value, which
        // onSharedPreferenceChanged passes on to the list.
        appCatPref.addPreference(quickDragSwitchPref);
        appCatPref.addPreference(quickDragModePref);

        SwitchPreferenceFix messageUrlPreviewPref = new SwitchPreferenceFix(context);
        messageUrlPreviewPref.setKey("pref_message_url_preview_switch");
        messageUrlPreviewPref.setTitle(ResourceIds.StringRes.pref_message_url_preview_title);
        messageUrlPreviewPref.setSummary(ResourceIds.StringRes.pref_message_url_preview_summary);
        messageUrlPreviewPref.setDefaultValue(false);

        // The web link type list is enabled only while URL preview is on; it is set here from the
        // stored preview flag after both entries are added, and again in
        // onSharedPreferenceChanged.
        webLinkTypePref = new ListPreferenceFix(context);
        webLinkTypePref.setKey("pref_auto_show_web_link_type_key");
        webLinkTypePref.setDefaultValue("0");
        webLinkTypePref.setTitle(ResourceIds.StringRes.pre_auto_show_weblink_title);
        webLinkTypePref.requestSummaryUpdate();
        webLinkTypePref.setEntries(ResourceIds.ArrayRes2.auto_show_weblink_type_strs);
        webLinkTypePref.setEntryLabels(ResourceIds.ArrayRes2.auto_show_weblink_type_sub_strs);
        webLinkTypePref.setEntryValues(ResourceIds.ArrayRes2.auto_show_weblink_type_value);
        appCatPref.addPreference(messageUrlPreviewPref);
        appCatPref.addPreference(webLinkTypePref);
        webLinkTypePref.setEnabled(AppPrefs.isMessageUrlPreviewEnabled(context));


        ListPreferenceFix viewContactNamesOption = new ListPreferenceFix(
                context
        );
        viewContactNamesOption
                .setEntries(ResourceIds.ArrayRes2.pref_view_contact_names_as_entries);
        viewContactNamesOption
                .setEntryValues(ResourceIds.ArrayRes2.pref_view_contact_names_as_values);
        viewContactNamesOption.setKey("pref_view_contacts_as");
        viewContactNamesOption
                .setTitle(ResourceIds.StringRes.pref_view_contact_names_as_title);
        viewContactNamesOption
                .setDialogTitle(ResourceIds.StringRes.pref_view_contact_names_as_title);
        viewContactNamesOption.setDefaultValue("first");
        viewContactNamesOption.requestSummaryUpdate();
        // Changing how contact names show triggers ParticipantDao.resyncParticipants before the
        // new choice is stored.
        viewContactNamesOption
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        ParticipantDao.resyncParticipants();

                        return true;
                    }
                });
        appCatPref.addPreference(viewContactNamesOption);

        SwitchPreferenceFix keepToNameSwitchPref = new SwitchPreferenceFix(context);
        keepToNameSwitchPref.setKey("pref_phone_to_contact_name");
        keepToNameSwitchPref.setTitle(ResourceIds.StringRes.pref_phone_to_contact_name);
        keepToNameSwitchPref.setSummary(ResourceIds.StringRes.pref_phone_to_contact_name_summary);
        keepToNameSwitchPref.setDefaultValue(true);
        appCatPref.addPreference(keepToNameSwitchPref);

        SwitchPreferenceFix useStandandRemarkEmoji = new SwitchPreferenceFix(context);
        useStandandRemarkEmoji.setKey("pref_use_standard_remark_emoji");
        useStandandRemarkEmoji.setTitle(ResourceIds.StringRes.str_use_standard_remark_emoji);
        useStandandRemarkEmoji.setDefaultValue(false);
        appCatPref.addPreference(useStandandRemarkEmoji);


        // Default save directory is AppPrefs.defaultSaveDirectory, or the Downloads path on
        // Android 11 and above.
        String sd = AppPrefs.defaultSaveDirectory;
        if (AppUtils.isAndroid11OrAbove()) {
            sd = StoragePaths.getDownloadsPath();
        }

        saveDirectoryPref = new PreferenceFix(context);
        saveDirectoryPref.setKey("pref_save_directory_v21");
        saveDirectoryPref.setTitle(ResourceIds.StringRes.pref_save_directory);
        saveDirectoryPref.setSummary(AppPrefs.getSaveDirectory(activity));
        saveDirectoryPref.setDefaultValue(sd);
        // A tap opens the system tree picker instead of an edit dialog; the result comes back
        // through onActivityResult with REQUEST_SAVE_DIRECTORY.
        saveDirectoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Let the user pick a folder through the system document tree picker
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // Asks the picker to offer only local storage.
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

                // The chooser is titled with this app's label, read from the label resource of its
                // own package info; if that lookup fails the trace is printed and no picker opens.
                PackageManager pm = activity.getPackageManager();
                try {
                    PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
                    String title = activity.getResources().getString(pi.applicationInfo.labelRes);
                    Intent chooseIntent = Intent.createChooser(intent, title);
                    startActivityForResult(chooseIntent, REQUEST_SAVE_DIRECTORY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                return true;
            }
        });
        appCatPref.addPreference(saveDirectoryPref);

        CheckBoxPreferenceFix savemmsPref = new CheckBoxPreferenceFix(context);
        savemmsPref
                .setKey("pref_auto_save_mms");
        savemmsPref
                .setTitle(ResourceIds.StringRes.pref_auto_save_mms_title);
        savemmsPref
                .setSummary(ResourceIds.StringRes.pref_auto_save_mms_summary);
        savemmsPref.setDefaultValue(AutoSaveMms.DEFAULT_AUTO_SAVE);
        appCatPref.addPreference(savemmsPref);

        CheckBoxPreferenceFix backToMainScreen = new CheckBoxPreferenceFix(context);
        backToMainScreen.setKey("pref_always_backto_main");
        backToMainScreen.setTitle(ResourceIds.StringRes.pref_always_backto_mainscreen);
        backToMainScreen.setSummary(ResourceIds.StringRes.pref_always_backto_mainscreen_summary);
        backToMainScreen.setDefaultValue(AppPrefs.CONST_ALWAYS_BACK_TO_MAINSCREEN_DEFAULT_VALUE);
        appCatPref.addPreference(backToMainScreen);

        CheckBoxPreferenceFix velrodexRingtone = new CheckBoxPreferenceFix(context);
        velrodexRingtone.setKey("pref_use_velrodex_ringtone");
        velrodexRingtone.setTitle(ResourceIds.StringRes.pref_use_velrodex_ringtone);
        velrodexRingtone.setSummary(ResourceIds.StringRes.pref_user_velrodex_ringtone_summary);
        velrodexRingtone.setDefaultValue(true);
        appCatPref.addPreference(velrodexRingtone);

        CheckBoxPreferenceFix newMessageCounter = new CheckBoxPreferenceFix(context);
        newMessageCounter.setKey("pref_show_new_messages_counter");
        newMessageCounter.setTitle(ResourceIds.StringRes.pref_new_message_counter_title);
        newMessageCounter.setSummary(ResourceIds.StringRes.pref_new_message_counter_summary);
        newMessageCounter.setDefaultValue(AppPrefs.CONST_PREF_DEFAULT_NEW_MESSAGE_COUNTER_FLAG);
        // Passes the new counter flag to AppUtils.updateBadge so the badge matches the choice as
        // it is stored.
        newMessageCounter.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                AppUtils.updateBadge(AppSettingsFragment.this, Boolean.valueOf(newValue.toString()));
                return true;
            }
        });
        appCatPref.addPreference(newMessageCounter);


        SwitchPreferenceFix noticeDialogPref = new SwitchPreferenceFix(context);
        noticeDialogPref.setKey("pref_notice_dialog_open");
        noticeDialogPref.setTitle(ResourceIds.StringRes.notice_pref_title);
        noticeDialogPref.setSummary(ResourceIds.StringRes.notice_pref_summary);
        noticeDialogPref.setDefaultValue(AppPrefs.isNoticeDialogOpen());
        // Toggling the notice dialog tells ScheduleHelper that schedule settings changed.
        noticeDialogPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ScheduleHelper.notifyScheduleChange(getApplicationContext());
                return true;
            }
        });
        appCatPref.addPreference(noticeDialogPref);


        PreferenceCategoryFix ttsCategory = new PreferenceCategoryFix(context);
        ttsCategory.setTitle(ResourceIds.StringRes.pref_category_text_to_speech);
        root.addPreference(ttsCategory);
        // Button without a key, so nothing is stored for it; a tap opens the speech settings
        // dialog built from the same context.
        Preference speechCbtn = new PreferenceFix(context);
        speechCbtn.setTitle(ResourceIds.StringRes.pref_category_text_to_speech);
        speechCbtn.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        new SpeechSettingsDialog(context).getDialogBuilder().show2();
                        return true;
                    }
                });

        ttsCategory.addPreference(speechCbtn);

        PreferenceCategoryFix keyCatPref = new PreferenceCategoryFix(context);
        keyCatPref.setTitle(ResourceIds.StringRes.pref_keyboard_cat);
        root.addPreference(keyCatPref);

        ListPreferenceFix actionKeyPref = new ListPreferenceFix(context);
        actionKeyPref.setEntries(ResourceIds.ArrayRes2.actionkey_entries);
        actionKeyPref.setEntryValues(ResourceIds.ArrayRes2.actionkey_values);
        actionKeyPref.setKey("pkey_actionkey_type");
        actionKeyPref
                .setTitle(ResourceIds.StringRes.pref_keyboard_action_title);
        actionKeyPref
                .setSummary(ResourceIds.StringRes.pref_keyboard_action_summary);
        actionKeyPref.setDefaultValue("enter");
        actionKeyPref
                .setDialogTitle(ResourceIds.StringRes.pref_keyboard_action_title);
        keyCatPref.addPreference(actionKeyPref);

        CheckBoxPreferenceFix keybosrdPref = new CheckBoxPreferenceFix(context);
        keybosrdPref
                .setKey("pkey_composemessage_keyboardon");
        keybosrdPref
                .setTitle(ResourceIds.StringRes.pref_compose_openkeyboard_title);
        keybosrdPref
                .setSummaryOn(ResourceIds.StringRes.pref_compose_openkeyboard_summaryon);
        keybosrdPref
                .setSummaryOff(ResourceIds.StringRes.pref_compose_opnekeyboard_summaryoff);
        keybosrdPref.setDefaultValue(false);
        keyCatPref.addPreference(keybosrdPref);

        PreferenceCategoryFix scheduleTaskCatPref = new PreferenceCategoryFix(context);
        scheduleTaskCatPref.setTitle(ResourceIds.StringRes.schedule_task_title);
        root.addPreference(scheduleTaskCatPref);

        // Schedule category entries: two checkboxes, a sort order list with default "rtime", and a
        // switch that defaults to on.
        CheckBoxPreferenceFix autoDeleteSchedule = new CheckBoxPreferenceFix(context);
        autoDeleteSchedule.setKey("pkey_schedule_auto_delete");
        autoDeleteSchedule.setTitle(ResourceIds.StringRes.schedule_auto_delete_invalid_task_title);
        autoDeleteSchedule.setSummary(ResourceIds.StringRes.schedule_auto_delete_invalid_task_summary);
        autoDeleteSchedule.setDefaultValue(AppPrefs.mediaPreviewDef);
        scheduleTaskCatPref.addPreference(autoDeleteSchedule);

        CheckBoxPreferenceFix scheduleEnableRunNotifaction = new CheckBoxPreferenceFix(context);
        scheduleEnableRunNotifaction.setKey("pkey_schedule_run_notification");
        scheduleEnableRunNotifaction.setTitle(ResourceIds.StringRes.schedule_enable_run_notification_title);
        scheduleEnableRunNotifaction.setSummary(ResourceIds.StringRes.schedule_enable_run_notification_summary);
        scheduleEnableRunNotifaction.setDefaultValue(AppPrefs.ratingShownDef);
        scheduleTaskCatPref.addPreference(scheduleEnableRunNotifaction);

        ListPreferenceFix taskOrderTypePref = new ListPreferenceFix(context);
        taskOrderTypePref.setEntries(ResourceIds.ArrayRes2.pref_schedule_task_sort_type_entries);
        taskOrderTypePref.setEntryValues(ResourceIds.ArrayRes2.pref_schedule_task_sort_type_values);
        taskOrderTypePref.setKey("task_order_type");
        taskOrderTypePref
                .setTitle(ResourceIds.StringRes.pref_task_order_type_title);
        taskOrderTypePref.setSummary(ResourceIds.StringRes.pref_task_order_type_desc);
        taskOrderTypePref
                .setDefaultValue("rtime");
        scheduleTaskCatPref.addPreference(taskOrderTypePref);

        SwitchPreferenceFix taskIsShowConversation = new SwitchPreferenceFix(context);
        taskIsShowConversation.setKey("task_isshow_conversation");
        taskIsShowConversation.setTitle(ResourceIds.StringRes.pref_schedule_task_isshow_conversation);
        taskIsShowConversation.setDefaultValue(true);
        scheduleTaskCatPref.addPreference(taskIsShowConversation);


        // The import entry appears only when the package "com.velrodex.nextsms" is installed, and
        // is added to the app category rather than the schedule one.
        if (!TextUtils.isEmpty("com.velrodex.nextsms") && AppUtils.isPackageInstalled("com.velrodex.nextsms")) {
            PreferenceFix importDataPref = new PreferenceFix(context);

            importDataPref.setTitle(ResourceIds.StringRes.import_data);
            importDataPref.setSummary(ResourceIds.StringRes.import_data_msg);
            importDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                public boolean onPreferenceClick(Preference preference) {
                    // Asks before moving data: the positive button opens DataTransferActivity, the
                    // negative button only closes the dialog.
                    com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(AppSettingsFragment.this)
                            .setTitle(getString(ResourceIds.StringRes.bind_alert_title))
                            .setMessage(getString(ResourceIds.StringRes.import_data_ask_msg))
                            .positiveButtonText(getString(ResourceIds.StringRes.data_tranfer_now),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(AppSettingsFragment.this, DataTransferActivity.class);
                                            AppSettingsFragment.this.startActivity(intent);
                                        }
                                    })
                            .negativeButtonText(getString(ResourceIds.StringRes.notify_after_day), null);
                    builder.show2();

                    return false;
                }

            });
            appCatPref.addPreference(importDataPref);
        }

        PreferenceCategoryFix storageCat = new PreferenceCategoryFix(context);
        storageCat.setTitle(ResourceIds.StringRes.pref_storage_settings);
        root.addPreference(storageCat);

        // Auto-delete checkbox; its listener enables or disables the two limit pickers below.
        autoDeleteOldPref = new CheckBoxPreferenceFix(context);
        autoDeleteOldPref
                .setKey("pref_autodelete_old_message");
        autoDeleteOldPref
                .setTitle(ResourceIds.StringRes.pref_autodelete_older_message_title);
        autoDeleteOldPref
                .setSummary(ResourceIds.StringRes.pref_autodelete_older_message_summary);
        autoDeleteOldPref.setDefaultValue(false);
        autoDeleteOldPref
                .setOnPreferenceChangeListener(autoDeleteOldListener);
        storageCat.addPreference(autoDeleteOldPref);

        autoDeleteTextPref = new NumberPickerPreferenceFix(context);
        autoDeleteTextPref
                .setKey("pref_autodelete_text");
        autoDeleteTextPref
                .setTitle(ResourceIds.StringRes.pref_autodelete_text_message_limit_title);
        autoDeleteTextPref
                .setSummary(ResourceIds.StringRes.pref_autodelete_text_message_limit_summary);
        // Text limit defaults to 200 and can be picked from 10 to 5000.
        autoDeleteTextPref.setDefaultValue(200);
        autoDeleteTextPref
                .setDialogTitle(ResourceIds.StringRes.pref_messages_to_save);
        autoDeleteTextPref.setRange(10, 5000);
        autoDeleteTextPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        // The summary is formatted with the new number before it is stored; for
                        // example a pick of 500 fills the summary's format argument with 500.
                        String st = getString(
                                ResourceIds.StringRes.pref_autodelete_text_message_limit_summary,
                                new Object[]{Integer.valueOf(newValue
                                        .toString())});
                        autoDeleteTextPref.setSummary(st);

                        return true;
                    }
                });
        storageCat.addPreference(autoDeleteTextPref);

        autoDeleteMultiPref = new NumberPickerPreferenceFix(context);
        autoDeleteMultiPref.setKey("pref_autodelete_multi");
        autoDeleteMultiPref
                .setTitle(ResourceIds.StringRes.pref_autodelete_multi_message_limit_title);
        autoDeleteMultiPref
                .setDialogTitle(ResourceIds.StringRes.pref_messages_to_save);
        autoDeleteMultiPref
                .setSummary(ResourceIds.StringRes.pref_autodelete_multi_message_limit_summary);
        // Multimedia limit defaults to 30 and shares the 10 to 5000 range.
        autoDeleteMultiPref
                .setDefaultValue(30);
        autoDeleteMultiPref.setRange(10, 5000);
        autoDeleteMultiPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        String st = getString(
                                ResourceIds.StringRes.pref_autodelete_multi_message_limit_summary,
                                new Object[]{Integer.valueOf(newValue
                                        .toString())});
                        autoDeleteMultiPref.setSummary(st);
                        return true;
                    }
                });
        storageCat.addPreference(autoDeleteMultiPref);

        // Picker enabled state follows the stored auto-delete flag, and the raw summary resources
        // set above are replaced by text formatted with the current limits; both stores must
        // already exist, which onCreatePreference ensures.
        setLimitsEnabled(AutoDeleteSettings.isAutoDeleteEnabled(getApplicationContext(),
                null));
        refreshTextLimitSummary();
        refreshMultiLimitSummary();

        PreferenceCategoryFix widgetCatPref = new PreferenceCategoryFix(context);
        widgetCatPref.setTitle(ResourceIds.StringRes.widget_cat_title);
        root.addPreference(widgetCatPref);

        // Both widget checkboxes share widgetListener, so toggling either one broadcasts a widget
        // update.
        CheckBoxPreferenceFix widgetShowZeroPref = new CheckBoxPreferenceFix(context);
        widgetShowZeroPref.setKey("widget_show_zero");
        widgetShowZeroPref.setTitle(ResourceIds.StringRes.widget_show_zero_title);
        widgetShowZeroPref.setSummary(ResourceIds.StringRes.widget_show_zero_summary);
        widgetShowZeroPref.setDefaultValue(AppPrefs.widgetShowZeroDef);
        widgetShowZeroPref.setOnPreferenceChangeListener(widgetListener);

        CheckBoxPreferenceFix widgetShowNamePref = new CheckBoxPreferenceFix(context);
        widgetShowNamePref.setKey("widget_show_name");
        widgetShowNamePref.setTitle(ResourceIds.StringRes.widget_show_name_title);
        widgetShowNamePref.setSummary(ResourceIds.StringRes.widget_show_name_summary);
        widgetShowNamePref.setDefaultValue(AppPrefs.widgetShowNameDef);
        widgetShowNamePref.setOnPreferenceChangeListener(widgetListener);

        widgetCatPref.addPreference(widgetShowZeroPref);
        widgetCatPref.addPreference(widgetShowNamePref);

        PreferenceCategoryFix cwPref = new PreferenceCategoryFix(context);
        cwPref.setTitle(ResourceIds.StringRes.pref_wear_device_notification);
        root.addPreference(cwPref);

        CheckBoxPreferenceFix wearReplyPref = new CheckBoxPreferenceFix(context);
        wearReplyPref.setKey("pref_enable_wear_suggestion");
        wearReplyPref.setTitle(ResourceIds.StringRes.pref_enable_wear_quick_suggestion);
        wearReplyPref.setDefaultValue(false);
        // Turning the wear suggestion switch on or off enables or disables the quick-suggestion
        // list; a null value changes nothing.
        wearReplyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue != null) {
                    setQuickSuggestEnabled(Boolean.valueOf(newValue.toString()));
                }
                return true;
            }
        });
        cwPref.addPreference(wearReplyPref);

        quickSuggestPref = new QuickListPreferenceFix(context);
        quickSuggestPref.setKey("pref_wear_device_quick_suggestion");
        quickSuggestPref.setTitle(ResourceIds.StringRes.pref_wear_quick_sugestion);
        quickSuggestPref.setDialogTitle(ResourceIds.StringRes.pref_wear_quick_sugestion);
        // Default list content is the current wear reply choices JSON from AppPrefs.
        quickSuggestPref.setDefaultValue(AppPrefs.getWearReplyChoicesJson(getApplicationContext()));
        quickSuggestPref.setItemCount(4);
        // On a change this clears AppPrefs.bubbleColorArray before the value is stored.
        quickSuggestPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppPrefs.bubbleColorArray = null;
                return true;
            }
        });

        cwPref.addPreference(quickSuggestPref);

        // Starts the suggestion list disabled when wear suggestions are off, since the switch
        // listener runs only on later changes.
        if (!AppPrefs.isWearSuggestionEnabled()) {
            setQuickSuggestEnabled(false);
        }

        PreferenceCategoryFix groupMessagingCatPref = new PreferenceCategoryFix(context);
        groupMessagingCatPref.setTitle(ResourceIds.StringRes.pkey_group_messaging_title);
        root.addPreference(groupMessagingCatPref);

        groupMmsPref = new CheckBoxPreferenceFix(context);
        groupMmsPref.setKey("pref_group_mms");
        groupMmsPref.setTitle(ResourceIds.StringRes.pref_thread_group_conversations);
        groupMmsPref.setSummary(ResourceIds.StringRes.pref_thread_group_conversations_summary);
        groupMmsPref.setDefaultValue(false);
        groupMessagingCatPref.addPreference(groupMmsPref);

        // Group MMS threading is enabled from the stored "pkey_default_application" mode, falling
        // back to AppPrefs.getMmsOrAllMode when none is stored.
        setGroupMmsEnabled(
                CommonUtils.getDefaultPreferences(
                        getApplicationContext()
                ).getString(
                        "pkey_default_application"
                        , AppPrefs.getMmsOrAllMode()
                )
        );
        setPreferenceScreen(root);

        // Set only after setPreferenceScreen so the filter-stranger key can be found in the
        // attached hierarchy; the group name field is then greyed out while that switch is off.
        groupNamePref.setDependency(AppPrefs.filterStrangerKey);
    }

    /**
     * Static list of search entries for this screen, built from the application context so no
     * instance is needed. Each entry takes a title, an optional summary, the preference key, the
     * app category title, an optional sub-category title, the value 1 and this class. The keys
     * must match those in buildPreferenceScreen for a search hit to find its entry; the speech and
     * import buttons have no key and get no entry.
     */
    public static List<AutoReplyConfig> buildSearchItems() {
        List<AutoReplyConfig> searchItems = new ArrayList<>();
        Context context = MmsApp.getAppContext();
        final String CONST_APP_TITLE = context.getString(ResourceIds.StringRes.pref_app_cat_title);


        // App category entries pass null as the sub-category title.
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.str_ai_chat_detail),
                null,
                "key_ai_enable",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_app_language_title),
                context.getString(ResourceIds.StringRes.pref_app_language_summary),
                "pref_app_language",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.app_run_mode_title),
                null,
                "app_run_mode",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.app_msg_date_title),
                null,
                "app_msg_date_new",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.filter_stranger),
                context.getString(ResourceIds.StringRes.filter_stranger_summary),
                AppPrefs.filterStrangerKey,
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.backup_service_form_backup_name),
                null,
                AppPrefs.FilterStrangerGroupNameKey,
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_top_keep_posion_title),
                context.getString(ResourceIds.StringRes.pref_top_keep_posion_summary),
                "pref_top_keep_position",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_message_url_preview_title),
                context.getString(ResourceIds.StringRes.pref_message_url_preview_summary),
                "pref_message_url_preview_switch",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pre_auto_show_weblink_title),
                null,
                "pref_auto_show_web_link_type_key",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_view_contact_names_as_title),
                null,
                "pref_view_contacts_as",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_save_directory),
                null,
                "pref_save_directory_v21",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_auto_save_mms_title),
                context.getString(ResourceIds.StringRes.pref_auto_save_mms_summary),
                "pref_auto_save_mms",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_always_backto_mainscreen),
                context.getString(ResourceIds.StringRes.pref_always_backto_mainscreen_summary),
                "pref_always_backto_main",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_use_velrodex_ringtone),
                context.getString(ResourceIds.StringRes.pref_user_velrodex_ringtone_summary),
                "pref_use_velrodex_ringtone",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_new_message_counter_title),
                context.getString(ResourceIds.StringRes.pref_new_message_counter_summary),
                "pref_show_new_messages_counter",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.notice_pref_title),
                context.getString(ResourceIds.StringRes.notice_pref_summary),
                "pref_notice_dialog_open",
                CONST_APP_TITLE,
                null,
                1, AppSettingsFragment.class));
        // Keyboard entries pass the keyboard category title as their sub-category.
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_keyboard_action_title),
                context.getString(ResourceIds.StringRes.pref_keyboard_action_summary),
                "pkey_actionkey_type",
                CONST_APP_TITLE,
                context.getString(ResourceIds.StringRes.pref_keyboard_cat),
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_compose_openkeyboard_title),
                null,
                "pkey_composemessage_keyboardon",
                CONST_APP_TITLE,
                context.getString(ResourceIds.StringRes.pref_keyboard_cat),
                1, AppSettingsFragment.class));

        // Schedule, storage, widget, wear and group messaging entries each pass their own category
        // title the same way.
        final String CONST_SCHEDULE_TITLE = context.getString(ResourceIds.StringRes.schedule_task_title);
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.schedule_auto_delete_invalid_task_title),
                context.getString(ResourceIds.StringRes.schedule_auto_delete_invalid_task_summary),
                "pkey_schedule_auto_delete",
                CONST_APP_TITLE,
                CONST_SCHEDULE_TITLE,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.schedule_enable_run_notification_title),
                context.getString(ResourceIds.StringRes.schedule_enable_run_notification_summary),
                "pkey_schedule_run_notification",
                CONST_APP_TITLE,
                CONST_SCHEDULE_TITLE,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_task_order_type_title),
                context.getString(ResourceIds.StringRes.pref_task_order_type_desc),
                "task_order_type",
                CONST_APP_TITLE,
                CONST_SCHEDULE_TITLE,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_schedule_task_isshow_conversation),
                null,
                "task_isshow_conversation",
                CONST_APP_TITLE,
                CONST_SCHEDULE_TITLE,
                1, AppSettingsFragment.class));

        final String CONST_STORGE_TITLE = context.getString(ResourceIds.StringRes.pref_storage_settings);
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_autodelete_older_message_title),
                context.getString(ResourceIds.StringRes.pref_autodelete_older_message_summary),
                "pref_autodelete_old_message",
                CONST_APP_TITLE,
                CONST_STORGE_TITLE,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_autodelete_text_message_limit_title),
                null,
                "pref_autodelete_text",
                CONST_APP_TITLE,
                CONST_STORGE_TITLE,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_autodelete_multi_message_limit_title),
                null,
                "pref_autodelete_multi",
                CONST_APP_TITLE,
                CONST_STORGE_TITLE,
                1, AppSettingsFragment.class));

        final String CONST_WIDGET_TITLE = context.getString(ResourceIds.StringRes.widget_cat_title);
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.widget_show_zero_title),
                context.getString(ResourceIds.StringRes.widget_show_zero_summary),
                "widget_show_zero",
                CONST_APP_TITLE,
                CONST_WIDGET_TITLE,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.widget_show_name_title),
                context.getString(ResourceIds.StringRes.widget_show_name_summary),
                "widget_show_name",
                CONST_APP_TITLE,
                CONST_WIDGET_TITLE,
                1, AppSettingsFragment.class));

        final String CONST_WEAR_TITLE = context.getString(ResourceIds.StringRes.pref_wear_device_notification);
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_enable_wear_quick_suggestion),
                null,
                "pref_enable_wear_suggestion",
                CONST_APP_TITLE,
                CONST_WEAR_TITLE,
                1, AppSettingsFragment.class));
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_wear_quick_sugestion),
                null,
                "pref_wear_device_quick_suggestion",
                CONST_APP_TITLE,
                CONST_WEAR_TITLE,
                1, AppSettingsFragment.class));

        final String CONST_GROUP_MESSAGE_TITLE = context.getString(ResourceIds.StringRes.pkey_group_messaging_title);
        searchItems.add(SearchItemFactory.createItem(context.getString(ResourceIds.StringRes.pref_thread_group_conversations),
                context.getString(ResourceIds.StringRes.pref_thread_group_conversations_summary),
                "pref_group_mms",
                CONST_APP_TITLE,
                CONST_GROUP_MESSAGE_TITLE,
                1, AppSettingsFragment.class));

        return searchItems;
    }

    /**
     * Reapplies the activity orientation after an accepted language change.
     */
    private void notifySettingsChanged() {
        AppUtils.refreshActivityOrientation(AppSettingsFragment.this);
    }


    /**
     * Scans installed packages for names starting with "com.velrodex.smileys." and reads each
     * one's "smileys_display_name" string. A package is kept only when that string exists and is
     * non-empty, and its name and package are added together so indices match. "More" is appended
     * last. For example, plugins X named "Cats" and Y without the string give names Cats and More,
     * and skinNames holds only X. Null is returned when nothing is found.
     */
    private CharSequence[] loadSkinNames() {
        PackageManager pm = getApplicationContext().getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        if (packageList != null && packageList.size() > 0) {
            ArrayList<CharSequence> names = new ArrayList<CharSequence>();
            names.clear();
            skinNames = new ArrayList<String>();
            skinNames.clear();
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo pinfo = packageList.get(i);
                if (pinfo.packageName.startsWith("com.velrodex.smileys.")) {
                    AppLog.logMessage("", "package name:" + pinfo.packageName);
                    try {
                        Resources res = pm.getResourcesForApplication(pinfo.packageName);
                        // The "string/" prefix in the name together with the "string" type
                        // resolves the same resource; a missing resource yields 0 and the package
                        // is skipped.
                        int id = res.getIdentifier("string/smileys_display_name", "string", pinfo.packageName);
                        if (id > 0) {
                            String name = res.getString(id);
                            AppLog.logMessage("", "test skinname:" + name);
                            if (name != null && name.length() > 0) {
                                names.add(name);
                                skinNames.add(pinfo.packageName);
                            }
                        }


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (names.size() > 0) {
                names.add("More");
                return names.toArray(new CharSequence[names.size()]);
            }
        }
        return null;
    }

    /**
     * Sets the screen title and stores this activity in activity for later use by handlers and
     * callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayUpdateTitle(getString(ResourceIds.StringRes.pref_app_cat_title));
        activity = this;
    }

    /**
     * Reads the system accelerometer rotation setting straight from the Settings.System table. A
     * value above 0 means on; a missing row or null cursor counts as off, and the cursor is closed
     * on every path.
     */
    private boolean isAutoRotationEnabled() {
        Cursor cursor = getContentResolver().query(Settings.System.CONTENT_URI, null, "(" + Settings.System.NAME + "=?)", new String[]{Settings.System.ACCELEROMETER_ROTATION}, null);
        try {
            if ((cursor != null) && (cursor.moveToFirst())) {
                int value = cursor.getInt(cursor.getColumnIndex(Settings.System.VALUE));
                if (value > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the brightness choice and mirrors it into brightnessPref. When system auto brightness
     * is on, only a toast is shown and the brightness is left alone; otherwise the stored
     * brightness is applied.
     */
    private void applyBrightnessMode(String value) {
        AppPrefs.setHcSetting(
                getApplicationContext(),
                value
        );
        brightnessPref.setValue(value);

        if (AppUtils.isAutoBrightnessEnabled(getApplicationContext())) {
            Toast.makeText(AppSettingsFragment.this,
                    getApplicationContext().getString(ResourceIds.StringRes.automatic_brightness_alert),
                    Toast.LENGTH_LONG).show();
            return;
        }
        AppUtils.adjustScreenBrightnessOrDefault(AppSettingsFragment.this, true);
    }

    /**
     * The base class handles every key first; only the URL preview and quick drag switch keys then
     * re-evaluate whether their lists are enabled.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (TextUtils.equals(key, "pref_message_url_preview_switch")) {
            webLinkTypePref.setEnabled(AppPrefs.isMessageUrlPreviewEnabled(activity));
        } else if (TextUtils.equals(key, "pref_quick_drag_mode_switch")) {
            quickDragModePref.setEnabled(ListItemTouchCallback.isQuickDragEnabled());
        }
    }

    /**
     * Shows a hint toast, then starts a view intent; its market search URI is set only when
     * AppUtils.canHandleIntent2 returns true. Any exception from starting it is swallowed, so a
     * failure leaves only the toast.
     */
    private void openSmileysMarket() {
        try {
            Toast.makeText(AppSettingsFragment.this, ResourceIds.StringRes.search_smileys_install_market, Toast.LENGTH_LONG).show();
            Intent it = new Intent(Intent.ACTION_VIEW);
            if (AppUtils.canHandleIntent2(it, "Smileys", "velrodex_market")) {
                it.setData(Uri.parse("market://search?q=Velrodex%20Smileys%20Plugin"));
            }
            startActivity(it);
        } catch (Exception e) {
        }
    }


    /**
     * No edit-bar or normal-bar menu items are supplied, no menu id is handled, and a mode change
     * needs no work on this screen.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }


    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * The stores must be created before buildPreferenceScreen, whose last steps read the limits
     * through them.
     */
    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        textLimitStore = AutoDeleteSettings.forTextLimit();
        multiLimitStore = AutoDeleteSettings.forMultiLimit();
        buildPreferenceScreen(preferenceManager);
    }

    /**
     * Formats the multimedia summary with the limit read from multiLimitStore; with a stored limit
     * of 30 the summary's argument is 30.
     */
    private void refreshMultiLimitSummary() {
        String st = this
                .getString(
                        ResourceIds.StringRes.pref_autodelete_multi_message_limit_summary,
                        new Object[]{multiLimitStore
                                .getLimit(this, null)});
        autoDeleteMultiPref.setSummary(st);
    }

    /**
     * Same as refreshMultiLimitSummary for the text limit and textLimitStore.
     */
    private void refreshTextLimitSummary() {
        String st = this
                .getString(
                        ResourceIds.StringRes.pref_autodelete_text_message_limit_summary,
                        new Object[]{textLimitStore
                                .getLimit(this, null)});
        autoDeleteTextPref.setSummary(st);
    }

    /**
     * Enables or disables both limit pickers together, so they are never in different states.
     */
    private void setLimitsEnabled(boolean enable) {
        if (enable) {
            autoDeleteTextPref.setEnabled(true);
            autoDeleteMultiPref.setEnabled(true);
        } else {
            autoDeleteTextPref.setEnabled(false);
            autoDeleteMultiPref.setEnabled(false);
        }
    }


    /**
     * Public so other code can update the entry after the app mode changes; groupMmsPref must
     * already be built. The match ignores case, and a null mode disables the entry.
     */
    public void setGroupMmsEnabled(String appMode) {
        // group MMS threading is only available in "all" mode
        if ("all".equalsIgnoreCase(appMode)) {
            groupMmsPref.setEnabled(true);
        } else {
            groupMmsPref.setEnabled(false);
        }
    }

}
