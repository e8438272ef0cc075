/*
 * Builds the popup-notification settings screen in code, offers a matching list of entries for
 * settings search, and marks two rows with a warning and a repair button while the app cannot draw
 * over other apps. onCreatePreference stores the PreferenceManager, and buildPreferenceScreen then
 * creates every row under one category. enabledCheckBox and fullScreenSwitch are kept in fields so
 * the permission-state methods can change their warnings after the build. Requesting the
 * permission opens the system overlay settings screen with a request code and, after a short
 * delay, a guide screen on top of it. When that screen returns, onActivityResult works out both
 * warnings again and refreshes the two rows.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.ResourceIds.AnimRes;
import com.velrodex.sms.resources.ResourceIds.ArrayRes2;
import com.velrodex.sms.resources.ResourceIds.DrawableRes2;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.ui2.NotificationGuideActivity;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

import java.util.ArrayList;
import java.util.List;

public class PopupPreferenceFragment extends PreferenceActivityBase {

    /**
     * Request code passed to startActivityForResult for the overlay settings screen.
     * onActivityResult only rechecks the warnings when a result comes back with this value.
     */
    private static int overlayRequestCode = 543;
    /**
     * Assigned in onCreatePreference just before buildPreferenceScreen, which reads both its
     * context and the new screen from it; it is null until then.
     */
    private PreferenceManager preferenceManager;
    /**
     * Kept as fields, unlike the other rows, because updateFullScreenPermissionState,
     * updateEnabledPermissionState and onActivityResult reach these two rows later. Both are null
     * until buildPreferenceScreen creates them, so calling those methods earlier would throw.
     */
    SwitchPreferenceFix fullScreenSwitch;
    CheckBoxPreferenceFix enabledCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.getDefaultPreferences(this).edit();


        // Sets the bar title from the same string resource that buildSearchItems uses as the
        // category name.
        delayUpdateTitle(getString(StringRes.title_pop_setting));
    }


    @Override
    public void onCreatePreference(Bundle savedInstanceState,
                                   PreferenceManager prefManager, String rootKey) {

        // This must come first, because buildPreferenceScreen dereferences preferenceManager on
        // its first line.
        preferenceManager = prefManager;
        buildPreferenceScreen();
    }

    private void buildPreferenceScreen() {

        CheckBoxPreferenceFix checkBoxPreference;

        // Declared final so the anonymous change listener below can capture it and check the
        // overlay permission against it.
        final Context context = preferenceManager.getContext();

        PreferenceScreen prefScreen = preferenceManager
                .createPreferenceScreen(this);

        // Every row below is added to this single category. Its title string is also the
        // subcategory name that buildSearchItems reports.
        PreferenceCategoryFix pongCat = new PreferenceCategoryFix(context);
        pongCat.setTitle(StringRes.pref_popup_cat);
        prefScreen.addPreference(pongCat);
        enabledCheckBox = new CheckBoxPreferenceFix(context);
        enabledCheckBox.setKey("enabled");
        enabledCheckBox.setTitle(StringRes.pref_enabled_title);
        enabledCheckBox.setSummaryOn(StringRes.pref_enabled_summaryon);
        enabledCheckBox.setSummaryOff(StringRes.pref_enabled_summaryoff);
        enabledCheckBox.setDefaultValue(AppPrefs.DEFAULT_POPUP_ENABLED);
        // Runs only after enabledCheckBox has been assigned above, because the method dereferences
        // that field. The row starts with or without its warning according to the permission at
        // build time.
        updateEnabledPermissionState(context);
        pongCat.addPreference(enabledCheckBox);

        CheckBoxPreferenceFix pref = new CheckBoxPreferenceFix(context);
        pref.setKey("pkey_popup_screen_on");
        pref.setTitle(StringRes.pref_popup_screen_on_title);
        pref
                .setSummaryOn(StringRes.pref_popup_screen_on_summaryon);
        pref
                .setSummaryOff(StringRes.pref_popup_screen_on_summaryoff);
        pref.setDefaultValue(AppPrefs.DEFAULT_POPUP_SCREEN_ON);
        pongCat.addPreference(pref);

        ListPreferenceFix timeoutListPref = new ListPreferenceFix(context);
        timeoutListPref.setKey("timeout");
        timeoutListPref.setTitle(StringRes.pref_timeout_title);
        timeoutListPref.setSummary(StringRes.pref_timeout_summary);
        timeoutListPref.setEntries(ArrayRes2.pref_timeout_entries);
        timeoutListPref.setEntryValues(ArrayRes2.pref_timeout_values);
        // List values are persisted as strings, so the default is the string "30" and not a
        // number.
        timeoutListPref.setDefaultValue("30");
        timeoutListPref.setDialogTitle(StringRes.pref_timeout_title);
        pongCat.addPreference(timeoutListPref);

        fullScreenSwitch = new SwitchPreferenceFix(context);
        fullScreenSwitch.setKey(AppPrefs.KEY_POPUP_FULL_SCREEN);
        fullScreenSwitch.setTitle(StringRes.pref_popup_full_screen_title);
        fullScreenSwitch.setSummary(StringRes.pref_popup_full_screen_summary);
        fullScreenSwitch.setDefaultValue(AppPrefs.messageDraftFlag);
        // As with the checkbox, this must run after fullScreenSwitch is assigned, because the
        // method reads the field.
        updateFullScreenPermissionState(context);
        fullScreenSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Blocks only the change to on while the overlay permission is missing. For
                // example, newValue true gives toString "true", Boolean.valueOf gives true, and
                // with no permission the dialog is shown. A change to false, or any change once
                // the permission is granted, falls through and returns true.
                if (!AppUtils.canDrawOverlays(context) && Boolean.valueOf(newValue.toString())) {
                    com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder =
                            com.velrodex.sms.dialog.ThemedAlertDialog.Builder.createAdaptive(context);
                    builder.setTitleRes(StringRes.bind_alert_title);
                    builder.setMessageRes(StringRes.pref_popup_full_screen_warn);
                    builder.positiveButtonRes(StringRes.enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the permission flow. The switch stays off because this
                            // listener returned false, so it has to be turned on again after the
                            // permission is granted.
                            requestOverlayPermission();
                        }
                    });
                    builder.show2();
                    // Returning false rejects the change, so the stored value and the switch state
                    // stay as they were.
                    return false;
                } else {
                    return true;
                }
            }
        });
        pongCat.addPreference(fullScreenSwitch);

        SwitchPreferenceFix noDisturbMode = new SwitchPreferenceFix(context);
        noDisturbMode.setKey("pkey_no_disturb_mode");
        noDisturbMode.setTitle(StringRes.pref_no_disturb_mode_title);
        noDisturbMode.setSummary(StringRes.pref_no_disturb_mode_summary);
        noDisturbMode.setDefaultValue(AppPrefs.DEFAULT_NO_DISTURB_MODE);
        pongCat.addPreference(noDisturbMode);

        checkBoxPreference = new CheckBoxPreferenceFix(context);
        checkBoxPreference.setKey("dimscreen");
        checkBoxPreference.setTitle(StringRes.pref_dimscreen_title);
        checkBoxPreference.setSummaryOn(StringRes.pref_dimscreen_summaryon);
        checkBoxPreference.setSummaryOff(StringRes.pref_dimscreen_summaryoff);
        checkBoxPreference.setDefaultValue(AppPrefs.DEFAULT_DIMSCREEN);
        pongCat.addPreference(checkBoxPreference);

        checkBoxPreference = new CheckBoxPreferenceFix(context);
        checkBoxPreference.setKey("privacy");
        checkBoxPreference.setTitle(StringRes.pref_privacy_title);
        checkBoxPreference.setSummaryOn(StringRes.pref_privacy_summaryon);
        checkBoxPreference.setSummaryOff(StringRes.pref_privacy_summaryoff);
        checkBoxPreference.setDefaultValue(AppPrefs.DEFAULT_PRIVACY);
        pongCat.addPreference(checkBoxPreference);

        checkBoxPreference = new CheckBoxPreferenceFix(context);
        checkBoxPreference.setKey("pkey_history_look");
        checkBoxPreference.setTitle(StringRes.pref_look_history);
        checkBoxPreference
                .setSummary(StringRes.pref_look_history_summary);
        checkBoxPreference.setDefaultValue(AppPrefs.DEFAULT_HISTORY_LOOK);
        pongCat.addPreference(checkBoxPreference);

        checkBoxPreference = new CheckBoxPreferenceFix(context);
        checkBoxPreference.setKey("markread");
        checkBoxPreference.setTitle(StringRes.pref_markread_title);
        checkBoxPreference.setSummaryOn(StringRes.pref_markread_summaryon);
        checkBoxPreference.setSummaryOff(StringRes.pref_markread_summaryoff);
        checkBoxPreference.setDefaultValue(AppPrefs.DEFAULT_MARKREAD);
        pongCat.addPreference(checkBoxPreference);

        SwitchPreferenceFix replyPrompt = new SwitchPreferenceFix(context);
        replyPrompt.setKey("pref_popup_reply_prompt");
        replyPrompt.setTitle(StringRes.pref_message_reply_prompt_title);
        replyPrompt.setSummary(StringRes.pref_message_reply_prompt_sub_title);
        replyPrompt.setDefaultValue(AppPrefs.DEFAULT_POPUP_REPLY_PROMPT);
        pongCat.addPreference(replyPrompt);


        checkBoxPreference = new CheckBoxPreferenceFix(context);
        checkBoxPreference.setKey("showonkeyguard");
        checkBoxPreference.setTitle(StringRes.pref_onlyShowOnKeyguard_title);
        checkBoxPreference.setSummaryOn(StringRes.pref_onlyShowOnKeyguard_summaryon);
        checkBoxPreference.setSummaryOff(StringRes.pref_onlyShowOnKeyguard_summaryoff);
        checkBoxPreference.setDefaultValue(AppPrefs.DEFAULT_SHOW_ON_KEYGUARD);
        pongCat.addPreference(checkBoxPreference);


        checkBoxPreference = new CheckBoxPreferenceFix(context);
        checkBoxPreference.setKey("pref_blur_plus");
        checkBoxPreference.setTitle(StringRes.pref_blur_ex_title);
        checkBoxPreference.setSummary(StringRes.pref_blur_ex_summary);
        // The default depends on AppPrefs.isProUser at build time. Like every default here, it
        // only applies while no value is stored under this key.
        checkBoxPreference.setDefaultValue(AppPrefs.isProUser(this));
        pongCat.addPreference(checkBoxPreference);

        checkBoxPreference = new CheckBoxPreferenceFix(context);
        checkBoxPreference.setKey("pkey_quick_reply_kb");
        checkBoxPreference.setTitle(StringRes.pref_popup_openkeyboard_title);
        checkBoxPreference
                .setSummaryOn(StringRes.pref_popup_openkeyboard_summaryon);
        checkBoxPreference
                .setSummaryOff(StringRes.pref_popup_openkeyboard_summaryoff);
        checkBoxPreference.setDefaultValue(AppPrefs.DEFAULT_QUICK_REPLY_KEYBOARD);
        pongCat.addPreference(checkBoxPreference);

        // Default is the string "0", which matches how list values are stored.
        ListPreferenceFix popupWindowModeListPref = new ListPreferenceFix(context);
        popupWindowModeListPref.setEntries(ArrayRes2.popup_window_mode_entries);
        popupWindowModeListPref.setEntryValues(ArrayRes2.popup_window_mode_values);
        popupWindowModeListPref.setKey("pkey_popup_window_mode");
        popupWindowModeListPref.setTitle(StringRes.popup_window_mode_title);
        popupWindowModeListPref.setSummary(StringRes.popup_window_mode_summary);
        popupWindowModeListPref.setDefaultValue("0");
        popupWindowModeListPref.setDialogTitle(StringRes.popup_window_mode_title);
        pongCat.addPreference(popupWindowModeListPref);

        CheckBoxPreferenceFix cpref = new CheckBoxPreferenceFix(context);
        cpref.setKey("pkey_popup_autolink");
        cpref.setTitle(StringRes.pref_bubblecontent_hyperlink_title);
        cpref.setSummary(StringRes.pref_bubblecontent_hyperlink_summary);
        cpref.setDefaultValue(AppPrefs.DEFAULT_POPUP_AUTOLINK);
        pongCat.addPreference(cpref);

        cpref = new CheckBoxPreferenceFix(context);
        cpref.setKey("popup_backkey");
        cpref.setTitle(StringRes.popup_backkey_title);
        cpref.setSummary(StringRes.popup_backkey_summary);
        cpref.setDefaultValue(AppPrefs.DEFAULT_POPUP_BACKKEY);
        pongCat.addPreference(cpref);

        cpref = new CheckBoxPreferenceFix(context);
        cpref.setKey("popup_confirm_deletion");
        cpref.setTitle(StringRes.popup_confirm_deletion_title);
        cpref.setSummary(StringRes.popup_confirm_deletion_summary);
        cpref.setDefaultValue(AppPrefs.DEFAULT_POPUP_CONFIRM_DELETION);
        pongCat.addPreference(cpref);


        cpref = new CheckBoxPreferenceFix(context);
        cpref.setKey("pref_popup_autorotate");
        cpref.setTitle(StringRes.pref_app_autorotate_title);
        cpref.setSummary(StringRes.pref_popup_autorotate_summary);
        cpref.setDefaultValue(true);
        pongCat.addPreference(cpref);

        // This row is added only when AppUtils.isApi8OrAbove returns true, while buildSearchItems
        // lists its key in every case.
        if (AppUtils.isApi8OrAbove()) {
            cpref = new CheckBoxPreferenceFix(context);
            cpref.setKey("popup_over_lock_fix1");
            cpref.setTitle(StringRes.disable_keyguard_title);
            cpref.setSummaryOn(StringRes.disable_keyguard_summaryon);
            cpref.setSummaryOff(StringRes.disable_keyguard_summaryoff);
            cpref.setDefaultValue(AppPrefs.DEFAULT_POPUP_OVER_LOCK);
            pongCat.addPreference(cpref);
        }

        cpref = new CheckBoxPreferenceFix(context);
        cpref.setKey("pref_popup_text_counter");
        cpref.setTitle(StringRes.pref_popup_text_counter);
        cpref.setSummaryOn(StringRes.pref_popup_text_counter_summary_on);
        cpref.setSummaryOff(StringRes.pref_popup_text_counter_summary_off);
        cpref.setDefaultValue(true);
        pongCat.addPreference(cpref);

        // Attaches the finished tree once, after every row has been added to the category.
        setPreferenceScreen(prefScreen);
    }


    /**
     * Returns one search entry for each row that buildPreferenceScreen creates, in the same order
     * and with the same keys, so a key that changes there has to change here too. The summary is
     * passed where the row has a fixed summary, and null where the row uses on/off summaries. The
     * method is static and uses the application context, so it runs without an instance of this
     * screen.
     */
    public static List<AutoReplyConfig> buildSearchItems() {
        List<AutoReplyConfig> results = new ArrayList<>();
        Context context = MmsApp.getAppContext();
        String category = context.getString(StringRes.title_pop_setting);
        String sub = context.getString(StringRes.pref_popup_cat);

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_enabled_title),
                null, "enabled", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_popup_screen_on_title),
                null, "pkey_popup_screen_on", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_timeout_title),
                context.getString(StringRes.pref_timeout_summary), "timeout", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_popup_full_screen_title),
                context.getString(StringRes.pref_popup_full_screen_summary), AppPrefs.KEY_POPUP_FULL_SCREEN, category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_no_disturb_mode_title),
                context.getString(StringRes.pref_no_disturb_mode_summary), "pkey_no_disturb_mode", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_dimscreen_title),
                null, "dimscreen", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_privacy_title),
                null, "privacy", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_look_history),
                context.getString(StringRes.pref_look_history_summary), "pkey_history_look", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_markread_title),
                null, "markread", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_message_reply_prompt_title),
                context.getString(StringRes.pref_message_reply_prompt_sub_title), "pref_popup_reply_prompt", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_onlyShowOnKeyguard_title),
                null, "showonkeyguard", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_blur_ex_title),
                context.getString(StringRes.pref_blur_ex_summary), "pref_blur_plus", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_popup_openkeyboard_title),
                null, "pkey_quick_reply_kb", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.popup_window_mode_title),
                context.getString(StringRes.popup_window_mode_summary), "pkey_popup_window_mode", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_bubblecontent_hyperlink_title),
                context.getString(StringRes.pref_bubblecontent_hyperlink_summary), "pkey_popup_autolink", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.popup_backkey_title),
                context.getString(StringRes.popup_backkey_summary), "popup_backkey", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.popup_confirm_deletion_title),
                context.getString(StringRes.popup_confirm_deletion_summary), "popup_confirm_deletion", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_app_autorotate_title),
                context.getString(StringRes.pref_popup_autorotate_summary), "pref_popup_autorotate", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.disable_keyguard_title),
                null, "popup_over_lock_fix1", category, sub, 1, PopupPreferenceFragment.class));

        results.add(SearchItemFactory.create(context.getString(StringRes.pref_popup_text_counter),
                null, "pref_popup_text_counter", category, sub, 1, PopupPreferenceFragment.class));

        return results;
    }

    /**
     * Handles no menu items, so it always returns false.
     */
    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Adds no items to the normal bar and returns null in place of a menu.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Adds no items to the edit bar and returns null in place of a menu.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * If the overlay permission is present, clears the icon, text and widget together. Otherwise
     * it sets all three: a failure icon, a permission message and a new repair button. It is
     * called during the build and again from onActivityResult.
     */
    public void updateEnabledPermissionState(Context context) {

        if (AppUtils.canDrawOverlays(context)) {
            enabledCheckBox.setWarningIcon(null);
            enabledCheckBox.setWarningText(null);
            enabledCheckBox.setWarningWidget(null);
        } else {
            enabledCheckBox.setWarningIcon(ContextCompat.getDrawable(context, DrawableRes2.ic_send_fail));
            enabledCheckBox.setWarningText(getString(StringRes.global_popup_permission));
            enabledCheckBox.setWarningWidget(createRepairView(context));
        }

    }

    /**
     * Works the same way as updateEnabledPermissionState but for the full-screen switch, and its
     * warning text reuses the message from that switch's permission dialog.
     */
    public void updateFullScreenPermissionState(Context context) {

        if (AppUtils.canDrawOverlays(context)) {
            fullScreenSwitch.setWarningIcon(null);
            fullScreenSwitch.setWarningText(null);
            fullScreenSwitch.setWarningWidget(null);
        } else {
            fullScreenSwitch.setWarningIcon(ContextCompat.getDrawable(context, DrawableRes2.ic_send_fail));
            fullScreenSwitch.setWarningText(getString(StringRes.pref_popup_full_screen_warn));
            fullScreenSwitch.setWarningWidget(createRepairView(context));
        }

    }


    /**
     * Inflates a new button view on every call, so each warning gets its own widget. A tap starts
     * the same permission flow that the full-screen dialog uses.
     */
    public View createRepairView(Context context) {
        View out = View.inflate(context, LayoutRes2.preference_button_compat, null);
        ActionButton buttonWidget = out.findViewById(IdRes.buttonWidget);
        buttonWidget.setText(StringRes.repair);
        buttonWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOverlayPermission();
            }
        });
        return out;
    }

    public void requestOverlayPermission() {
        // Opens the system screen for this package's draw-over-other-apps permission.
        // startActivityForResult is used so onActivityResult can tell when the user comes back.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, overlayRequestCode);

        // Shortly after the system settings screen opens, show the guide on top of it
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 500 ms wait runs on a separate thread so the UI thread is not blocked.
                    // That is why the guide must be started through runOnUiThread.
                    Thread.sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(PopupPreferenceFragment.this, NotificationGuideActivity.class);
                            intent.putExtra(NotificationGuideActivity.EXTRA_FLAG, NotificationGuideActivity.FLAG_OVERLAY_PERMISSION);
                            // The guide is started in a new task and kept out of the recent-apps
                            // list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            // Replaces the default launch animation with the toast enter and exit
                            // animations.
                            overridePendingTransition(AnimRes.toast_enter, AnimRes.toast_exit);
                        }
                    });
                } catch (InterruptedException e) {
                    // If the thread is interrupted during the wait, the guide is not shown, but
                    // the settings screen is already open.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. The permission is checked again directly, because the user
        // may grant it or not before coming back.
        if (requestCode == overlayRequestCode) {
            updateFullScreenPermissionState(this);
            updateEnabledPermissionState(this);
            // Both update methods have already run with this activity as the context, so each
            // row's refreshWarning call comes after its new warning state is set.
            fullScreenSwitch.refreshWarning();
            enabledCheckBox.refreshWarning();
        }

    }
}
