/*
 * Builds the send-message settings screen in code and wires up listeners that act on some changes.
 * onCreatePreference hands the PreferenceManager to buildPreferenceScreen, which adds categories
 * and their rows in display order and finishes with setPreferenceScreen. Some rows appear only on
 * a dual-SIM device, only when the default language is not "ko", or only when an SMS gateway
 * address exists. The three quick compose fields are shared with the listeners and with
 * updateEnabledState, so they must be assigned before that method runs. The static
 * buildSearchItems lists many of the same keys and titles for a settings search, testing the same
 * locale, dual-SIM and gateway conditions when it is called.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.listener.OnViewClickListener;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.DoubleClickSwitchPreference;
import com.velrodex.v7.preference.DoubleKeySwitchPreference;
import com.velrodex.v7.preference.IconListPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.SignaturePreference;
import com.velrodex.v7.preference.SwitchPreferenceFix;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SendMessageSettingsFragment extends PreferenceActivityBase {
    /**
     * Kept as a field because messageCounterClickListener must rewrite this row's summary after a
     * reset. It stays null until buildPreferenceScreen assigns it, so the click listener relies on
     * the screen having been built.
     */
    private ButtonPreferenceFix messageCounterPref = null;
    CheckBoxPreferenceFix unusedCheckBoxPref = null;
    /**
     * Checkbox that turns quick compose on or off. notificationQuickComposeListener reads its
     * checked state to supply the first argument of updateEnabledState. It is null until
     * buildPreferenceScreen runs.
     */
    CheckBoxPreferenceFix quickComposeEnabledPref = null;
    /**
     * Checkbox for quick compose in the notification, stored under AppPrefs.customStyleKey.
     * updateEnabledState enables it only while quickComposeEnabledPref is checked, and
     * quickComposeChangeListener reads its checked state.
     */
    CheckBoxPreferenceFix notificationQuickComposePref = null;
    /**
     * Icon picker for the notification. updateEnabledState enables it only when both quick compose
     * checkboxes are on, so in the UI its change listener fires only in that state.
     */
    IconListPreferenceFix notifIconListPref = null;
    /**
     * Runs when the notification quick compose checkbox changes. The checked state of the main
     * quick compose box is read from the other preference, and the new value comes from newValue,
     * because this box's stored value is not yet updated. updateEnabledState runs first and itself
     * opens or cancels based on the main switch. This listener then makes its own call from the
     * new value. So with quick compose on and this box turned off, updateEnabledState calls
     * handleOpenAction and the cancelNotification below follows it.
     */
    private Preference.OnPreferenceChangeListener notificationQuickComposeListener = new Preference.OnPreferenceChangeListener() {

        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A null value skips all work, but the change is still accepted by the return below.
            if (newValue != null) {
                // Boolean.valueOf on the string form gives true only for "true" in any letter
                // case. Any other text gives false, so a Boolean or a String newValue both work
                // here.
                updateEnabledState(quickComposeEnabledPref.isChecked(),
                        Boolean.valueOf(newValue.toString()));
                if (Boolean.valueOf(newValue.toString())) {
                    // Uses the icon value already stored in preferences, with both flags false.
                    // This differs from the flags used in updateEnabledState and in
                    // notifIconChangeListener.
                    AppUtils.handleOpenAction(SendMessageSettingsFragment.this, false,
                            false, AppPrefs.getNotifIconValue(getApplicationContext()));

                } else {
                    AppUtils.cancelNotification(SendMessageSettingsFragment.this);
                }
            }
            // Returning true accepts the change, so the preference goes on to save the new checked
            // state.
            return true;
        }
    };
    /**
     * Reset button on the message counter row. It resets the counter through AppUtils and then
     * rebuilds the summary in the same "<summary text> <count>" form used when the row is built.
     * For example, summary text S and a count of 0 give "S 0". The count is read back, not assumed
     * to be zero.
     */
    private View.OnClickListener messageCounterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppUtils.resetSmsCounter(getApplicationContext());
            messageCounterPref.setSummary(getString(ResourceIds.StringRes.pref_message_counter_summary)
                    + " "
                    + String.valueOf(AppUtils
                    .getSmsCounter(getApplicationContext())));
        }
    };
    /**
     * Runs when the auto reset choice changes. It first stamps the current time into
     * "pref_auto_reset_counter_history", whatever the choice. It then either opens the day picker
     * for "custom" or removes the stored auto reset key.
     */
    private Preference.OnPreferenceChangeListener autoResetCounterListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference,
                                          Object newValue) {
            SharedPreferences prefs = CommonUtils
                    .getDefaultPreferences(getApplicationContext());
            // The timestamp is written with commit, which saves synchronously. It is written even
            // if the user later cancels the custom day dialog.
            long millis = System.currentTimeMillis();
            Editor editor = prefs.edit();
            editor.putLong("pref_auto_reset_counter_history", millis);
            editor.commit();
            // The literal is the receiver, so a null newValue does not throw and takes the else
            // branch. A non-String value would fail the cast.
            if ("custom".equalsIgnoreCase((String) newValue)) {
                AppLog.logMessage("", "is custom request");
                // The dialog saves its own result through AppPrefs.setAutoResetPattern. This
                // listener still returns true, so the list keeps "custom" as its value.
                showCustomAutoResetDialog();
            } else {
                // Any non-custom choice, including null, clears the stored
                // "pref_auto_reset_counter" key through clearAutoResetCounter.
                clearAutoResetCounter();
            }
            return true;
        }
    };
    /**
     * Runs when the main quick compose checkbox changes. It pairs the new value with the current
     * state of the notification checkbox, so the enabled states and the notification follow the
     * new choice at once. Unlike notificationQuickComposeListener, there is no null check before
     * toString.
     */
    private Preference.OnPreferenceChangeListener quickComposeChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            updateEnabledState(Boolean.valueOf(newValue.toString()),
                    notificationQuickComposePref.isChecked());
            return true;
        }
    };
    /**
     * Runs when a new notification icon is picked. It passes the chosen value straight to
     * handleOpenAction with both flags true. The stored icon value is not updated until after this
     * listener returns true.
     */
    private Preference.OnPreferenceChangeListener notifIconChangeListener = new Preference.OnPreferenceChangeListener() {

        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The cast assumes the list hands over a String entry value.
            String newIcon = (String) newValue;
            AppUtils.handleOpenAction(getApplicationContext(), true, true, newIcon);
            return true;
        }
    };

    /**
     * Creates every row of the screen in display order and installs the screen at the end. Each
     * row gets its default before it is added, since a preference reads its initial value when it
     * is attached. Each category is added to the screen before its own rows are added to it. The
     * cast of the manager's context fails with ClassCastException if that context is not a
     * ContextThemeWrapper. ctx is captured by the SIM name click listeners below.
     */
    private void buildPreferenceScreen(PreferenceManager prefMgmr) {
        // requesting context
        ContextThemeWrapper ctx = (ContextThemeWrapper) prefMgmr.getContext();

        // The screen is built detached and only becomes visible through setPreferenceScreen at the
        // end of this method.
        PreferenceScreen screen = prefMgmr.createPreferenceScreen(ctx);

        // Category 1: send settings

        PreferenceCategoryFix sendCategory = new PreferenceCategoryFix(ctx);
        sendCategory.setTitle(ResourceIds.StringRes.pref_send_message_settings_title);
        screen.addPreference(sendCategory);

        // Read once per build from the default locale. When true, the auto convert MMS list and
        // the split SMS list are left out; buildSearchItems repeats the same test.
        boolean isKr = "ko".equalsIgnoreCase(Locale.getDefault().getLanguage());

        SignaturePreference personal_signature_tr = null;
        SignaturePreference personal_signature_sim2 = null;
        DoubleKeySwitchPreference prefix_enable = null;
        {

            // summaryText is the fallback shown when no signature is stored. A stored non-empty
            // signature is shown as the summary itself, so the row previews the text.
            String summaryText = ctx.getString(ResourceIds.StringRes.pref_personal_signature_sub);
            String sig1 = AppPrefs.getSigText(ctx, null);
            personal_signature_tr = new SignaturePreference(ctx, null);
            // The signature row is keyed by AppPrefs.lastVoiceSetting. buildSearchItems uses the
            // same key for its signature entry, so changing one means changing the other.
            personal_signature_tr.setKey(AppPrefs.lastVoiceSetting);
            personal_signature_tr
                    .setTitle(ResourceIds.StringRes.pref_personal_signature);
            personal_signature_tr
                    .setSummary(TextUtils.isEmpty(sig1) ? summaryText : sig1);
            personal_signature_tr.setDefaultValue(AppPrefs.getNotifBoolean(this,
                    null));
            personal_signature_tr.setLineVisible(true);
            sendCategory.addPreference(personal_signature_tr);

            // The second signature row exists only when MultiSimProvider reports a dual-SIM device
            // at build time. The SIM name rows below and the dual SIM category use the same test.
            if (MultiSimProvider.getInstance(ctx).isDualSim()) {

                String sig2 = AppPrefs.getSim2SigText(ctx, null);

                {
                    personal_signature_sim2 = new SignaturePreference(ctx, 1,
                            null);
                    personal_signature_sim2.setKey(AppPrefs.sim2SignatureKey);
                    personal_signature_sim2
                            .setTitle(ResourceIds.StringRes.pref_personal_sim2_signature);
                    // The condition is reversed from the first signature, but the rule is the
                    // same: a non-empty stored SIM 2 signature is shown, otherwise the generic
                    // summary.
                    personal_signature_sim2.setSummary(!TextUtils.isEmpty(sig2)
                            ? sig2 : summaryText);
                    personal_signature_sim2.setDefaultValue(AppPrefs
                            .getDebugSetting(this, null));
                    personal_signature_sim2.setLineVisible(true);
                    sendCategory.addPreference(personal_signature_sim2);
                }
            }

            {
                // summaryText is reused here as the fallback for the prefix row: an empty stored
                // prefix shows the edit hint text instead.
                summaryText = getString(ResourceIds.StringRes.str_edit_prefix);
                String sig3 = AppPrefs.getPrefixText(ctx, null);
                // The prefix row is given AppPrefs.prefixEnableKey as its key,
                // AppPrefs.prefixTextKey as its key name, and "pref_mms_prefix_enable" as its
                // checked key. These must match the keys read by the rest of the app.
                prefix_enable = new DoubleKeySwitchPreference(ctx, null);
                prefix_enable.setTitle(ResourceIds.StringRes.str_prefix);
                prefix_enable.setKey(AppPrefs.prefixEnableKey);
                prefix_enable.setKeyName(AppPrefs.prefixTextKey);
                prefix_enable
                        .setSummary(TextUtils.isEmpty(sig3) ? summaryText
                                : sig3);
                prefix_enable
                        .setCheckedKey("pref_mms_prefix_enable");
                prefix_enable.setHintText(getString(ResourceIds.StringRes.str_edit_prefix));
                prefix_enable
                        .setCheckBoxLabel(getString(ResourceIds.StringRes.pref_enable_mms_prefix_summary));

                prefix_enable
                        .setDefaultValue(AppPrefs.getPrefixEnabled(ctx, null));
                prefix_enable.setLineVisible(true);
                sendCategory.addPreference(prefix_enable);
            }

            // Two rows open CustomSimActivity with slot 1 or 2. Their keys are the custom name
            // enable keys for each SIM. These rows have no entry in buildSearchItems.
            if (MultiSimProvider.getInstance(ctx).isDualSim()) {
                DoubleClickSwitchPreference sim1Nick = new DoubleClickSwitchPreference(ctx, null);
                sim1Nick.setTitle(ResourceIds.StringRes.pref_personal_sim1_name);
                sim1Nick.setKey(AppPrefs.sim1CustomNameEnableKey);
                sim1Nick.setSummary(ResourceIds.StringRes.str_edit_hint_sim_name);
                sim1Nick.setClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomSimActivity.Companion.start(ctx, 1);
                    }
                });
                sendCategory.addPreference(sim1Nick);

                DoubleClickSwitchPreference sim2Nick = new DoubleClickSwitchPreference(ctx, null);
                sim2Nick.setTitle(ResourceIds.StringRes.pref_personal_sim2_name);
                sim2Nick.setKey(AppPrefs.sim2CustomNameEnableKey);
                sim2Nick.setSummary(ResourceIds.StringRes.str_edit_hint_sim_name);
                sim2Nick.setClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomSimActivity.Companion.start(ctx, 2);
                    }
                });
                sendCategory.addPreference(sim2Nick);

            }
        }
        {
            // Forward suffix list with default "off". Entries and entry values are paired by
            // index, so both arrays must have the same length and order.
            ListPreferenceFix listPref = new ListPreferenceFix(ctx);
            listPref.setKey("pref_forward_suffix_new");
            listPref.setTitle(ResourceIds.StringRes.pref_show_forward_suffix_title);
            listPref.setSummary(ResourceIds.StringRes.pref_show_forward_suffix_summary);
            listPref.setEntries(ResourceIds.ArrayRes2.pref_forward_entries);
            listPref.setEntryValues(ResourceIds.ArrayRes2.pref_forward_values);
            listPref.setDefaultValue("off");
            sendCategory.addPreference(listPref);
        }
        {
            // Quick reply switch, on by default.
            SwitchPreferenceFix qrPref = new SwitchPreferenceFix(ctx);
            qrPref.setKey("pref_quick_reply_key");
            qrPref.setTitle(ResourceIds.StringRes.pre_quick_reply_suffix_title);
            qrPref.setSummary(ResourceIds.StringRes.pre_quick_reply_suffix_subtitle);
            qrPref.setDefaultValue(true);
            sendCategory.addPreference(qrPref);
        }
        {
            // The voice setting summary shows the meaning of the stored value rather than a fixed
            // text. It is set from the stored value at build time and from the new value in the
            // listener below.
            ListPreferenceFix voiceSetting = new ListPreferenceFix(ctx);
            voiceSetting.setKey("pref_voice_setting");
            voiceSetting.setTitle(ResourceIds.StringRes.voice_setting);
            voiceSetting
                    .setSummary(getVoiceSettingSummary(AppPrefs.getVoiceSetting(getApplicationContext())));
            voiceSetting.setEntries(ResourceIds.ArrayRes2.pref_voice_setting_entries);
            voiceSetting
                    .setEntryValues(ResourceIds.ArrayRes2.pref_voice_setting_values);
            voiceSetting
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue) {
                            // The summary is updated from newValue because the stored value has
                            // not been changed yet when the listener runs. Only the summary is set
                            // here; saving is left to the preference after true is returned.
                            preference.setSummary(getVoiceSettingSummary(newValue
                                    .toString()));
                            return true;
                        }
                    });
            sendCategory.addPreference(voiceSetting);
        }
        {
            // Full edit checkbox for quick compose, off by default.
            CheckBoxPreferenceFix prefFull = new CheckBoxPreferenceFix(ctx);
            prefFull.setKey("pref_quick_full_edit");
            prefFull.setTitle(ResourceIds.StringRes.pref_quick_full_edit_title);
            prefFull.setSummary(ResourceIds.StringRes.pref_quick_full_edit_sub_title);
            prefFull.setDefaultValue(false);
            sendCategory.addPreference(prefFull);
        }
        {
            // Fullscreen conversation edit checkbox, on by default.
            CheckBoxPreferenceFix from = new CheckBoxPreferenceFix(ctx);
            from.setKey("pref_cov_edit_fullscreen");
            from.setTitle(ResourceIds.StringRes.pref_cov_edit_full_title);
            from.setSummary(ResourceIds.StringRes.pref_cov_edit_full_subtitle);
            from.setDefaultValue(true);
            sendCategory.addPreference(from);
        }
        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            cb.setKey("pref_only_show_mobile");
            cb.setTitle(ResourceIds.StringRes.pref_show_mobilenumber_only_title);
            // This checkbox shows one summary when checked and another when unchecked, in place of
            // a single summary.
            cb.setSummaryOn(ResourceIds.StringRes.pref_show_mobilenumber_summaryon);
            cb.setSummaryOff(ResourceIds.StringRes.pref_show_mobilenumber_summaryoff);
            cb.setDefaultValue(false);
            sendCategory.addPreference(cb);

        }
        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // This key is upper case, unlike most keys here. buildSearchItems must use the exact
            // same string.
            cb.setKey("PREF_KEY_HIDE_CONTACT");
            cb.setTitle(ResourceIds.StringRes.hide_contact);
            cb.setSummary(ResourceIds.StringRes.hide_contact_summary);
            cb.setDefaultValue(false);
            sendCategory.addPreference(cb);
        }

        {

            // Send key shortcut list, default "altenter". The dialog reuses the row title.
            ListPreferenceFix shortKey = new ListPreferenceFix(ctx);
            shortKey.setEntries(ResourceIds.ArrayRes2.sendkey_shortcut_entries);
            shortKey.setEntryValues(ResourceIds.ArrayRes2.sendkey_shortcut_values);
            shortKey.setKey("pkey_sendkey_shortcut");
            shortKey.setTitle(ResourceIds.StringRes.pref_smssend_shortkey_title);
            shortKey.setSummary(ResourceIds.StringRes.pref_smssend_shortkey_summary);
            shortKey.setDefaultValue("altenter");
            shortKey
                    .setDialogTitle(ResourceIds.StringRes.pref_smssend_shortkey_title);
            sendCategory.addPreference(shortKey);
        }

        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // Group MMS conversations checkbox, off by default.
            cb.setKey("pref_group_mms");
            cb.setTitle(ResourceIds.StringRes.pref_thread_group_conversations);
            cb.setSummary(ResourceIds.StringRes.pref_thread_group_conversations_summary);
            cb.setDefaultValue(false);
            sendCategory.addPreference(cb);
        }

        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // Split thread checkbox, off by default, with separate summaries for checked and
            // unchecked.
            cb.setKey("pkey_split_thread");
            cb.setTitle(ResourceIds.StringRes.pref_smssend_splitthread_title);
            cb.setSummaryOn(ResourceIds.StringRes.pref_smssend_splitthread_summary_on);
            cb.setSummaryOff(ResourceIds.StringRes.pref_smssend_splitthread_summary_off);
            cb.setDefaultValue(false);
            sendCategory.addPreference(cb);
        }
        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            cb.setKey("pkey_compat_check");
            cb.setTitle(ResourceIds.StringRes.pref_compat_check_title);
            cb.setSummary(ResourceIds.StringRes.pref_compat_check_summary);
            // The compatibility checkbox is added only when AppPrefs reports the check is
            // available; then it defaults to true. Otherwise it is set up disabled with default
            // false but never added to the category, so it is not shown. buildSearchItems adds its
            // search entry without this test.
            if (AppPrefs.isCompatCheckAvailable(ctx)) {
                cb.setDefaultValue(true);
                cb.setEnabled(true);
                sendCategory.addPreference(cb);
            } else {
                cb.setDefaultValue(false);
                cb.setEnabled(false);
            }
        }

        {
            // The counter row has no key, so it stores nothing itself. It shows the current send
            // count in its summary and a reset button wired to messageCounterClickListener.
            messageCounterPref = new ButtonPreferenceFix(ctx);
            messageCounterPref.setTitle(ResourceIds.StringRes.pref_message_counter_title);
            messageCounterPref.setSummary(getString(ResourceIds.StringRes.pref_message_counter_summary)
                    + " "
                    + String.valueOf(AppUtils
                    .getSmsCounter(getApplicationContext())));
            messageCounterPref
                    .setButtonText(getString(ResourceIds.StringRes.pref_message_counter_reset));
            messageCounterPref.setClickListener(messageCounterClickListener);
            sendCategory.addPreference(messageCounterPref);

            // Auto reset choice for the send counter, default "-1". The change listener records a
            // timestamp and either opens the custom day dialog or clears the stored key.
            ListPreferenceFix autoSentCounter = new ListPreferenceFix(ctx);

            autoSentCounter
                    .setTitle(ResourceIds.StringRes.pref_autoreset_send_counter);
            autoSentCounter.setKey("pref_auto_reset_counter");
            autoSentCounter
                    .setSummary(ResourceIds.StringRes.pref_autoreset_send_counter_summary);
            autoSentCounter.setEntries(ResourceIds.ArrayRes2.pref_auto_reset_counter_entries);
            autoSentCounter
                    .setEntryValues(ResourceIds.ArrayRes2.pref_auto_reset_counter_values);
            autoSentCounter.setDefaultValue("-1");

            autoSentCounter.setOnPreferenceChangeListener(autoResetCounterListener);

            sendCategory.addPreference(autoSentCounter);
        }

        // The auto convert MMS entries are built in code: "no", then five formatted entries for 1,
        // 2, 3, 5 and 10, then one more string. That makes seven entries. They pair with
        // pref_auto_convert_mms_values by index, so that array needs seven values in the same
        // order.
        if (!isKr) {

            CharSequence[] items = {
                    getString(ResourceIds.StringRes.word_no),
                    getString(ResourceIds.StringRes.pref_arrays_auto_convert_mms, 1),
                    getString(ResourceIds.StringRes.pref_arrays_auto_convert_mms, 2),
                    getString(ResourceIds.StringRes.pref_arrays_auto_convert_mms, 3),
                    getString(ResourceIds.StringRes.pref_arrays_auto_convert_mms, 5),
                    getString(ResourceIds.StringRes.pref_arrays_auto_convert_mms, 10),
                    getString(ResourceIds.StringRes.vibrate_type_entries_item_1)};

            ListPreferenceFix autoConvertMms = new ListPreferenceFix(
                    ctx);
            autoConvertMms.setKey("list_auto_convert_mms");
            autoConvertMms
                    .setTitle(ResourceIds.StringRes.auto_convert_mms_title);
            // The default comes from AppPrefs at build time rather than a fixed literal, and is
            // applied only while no value is stored under "list_auto_convert_mms".
            autoConvertMms.setDefaultValue(AppPrefs
                    .getAutoConvertMmsList(ctx));
            autoConvertMms.setEntries(items);
            autoConvertMms
                    .setEntryValues(ResourceIds.ArrayRes2.pref_auto_convert_mms_values);
            autoConvertMms.requestSummaryUpdate();

            sendCategory.addPreference(autoConvertMms);

        }

        {
            // The max MMS size list marks its "default" entry with the size that default stands
            // for in the current region. For example, values ["default","300","600"], entries
            // ["Default","300 KB","600 KB"] and a region size of 300 give "300" as currentValue.
            // That matches index 1, so dfault is "300 KB" and entry 0 becomes "Default (300 KB)".
            ListPreferenceFix max_mms_size = new ListPreferenceFix(ctx);
            max_mms_size.setTitle(ResourceIds.StringRes.pref_mms_max_size);
            max_mms_size.setKey("pref_max_mms_size_new");
            max_mms_size.setSummary(ResourceIds.StringRes.pref_mms_max_size_summary);
            CharSequence[] sizeEntries = this.getResources().getTextArray(
                    ResourceIds.ArrayRes2.pref_max_mms_size_new_entries);
            CharSequence[] sizeValues = this.getResources().getTextArray(
                    ResourceIds.ArrayRes2.pref_max_mms_size_new_values);
            // The region size is turned into a string so it can be compared with the string entry
            // values.
            String currentValue = String.valueOf(AppUtils
                    .getRegionImageSize(ctx));

            String dfault = null;
            // The first case-insensitive match wins. If nothing matches, dfault stays null and the
            // entries are used as loaded. The loop indexes sizeEntries with the same index, so the
            // entries array must be at least as long as the values array.
            for (int i = 0; i < sizeValues.length; i++) {
                if (currentValue.equalsIgnoreCase(sizeValues[i].toString())) {
                    dfault = sizeEntries[i].toString();
                    break;
                }
            }
            // sizeValues[0] is only read after a match, which means the values array holds at
            // least one item. The label is changed only when the first value is the "default"
            // choice.
            if (dfault != null
                    && "default".equalsIgnoreCase(sizeValues[0].toString())) {
                sizeEntries[0] = sizeEntries[0] + " (" + dfault + ")";
            }
            max_mms_size.setEntries(sizeEntries);
            max_mms_size.setEntryValues(sizeValues);
            // "default" is also the fallback stored value, so a new install selects the entry that
            // carries the region size label.
            max_mms_size.setDefaultValue("default");
            sendCategory.addPreference(max_mms_size);

        }

        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // Auto resize picture checkbox, off by default.
            cb.setKey("pref_auto_resize_picture");
            cb.setTitle(ResourceIds.StringRes.pref_auto_resize_picture);
            cb.setSummary(ResourceIds.StringRes.pref_auto_resize_picture_summary);
            cb.setDefaultValue(false);
            sendCategory.addPreference(cb);
        }

        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // This slideshow checkbox has no entry in buildSearchItems.
            cb.setKey("pref_more_photo_slideshow");
            cb.setTitle(ResourceIds.StringRes.pref_more_photo_slideshow);
            cb.setSummary(ResourceIds.StringRes.pref_more_photo_slideshow_sub);
            cb.setDefaultValue(false);

            sendCategory.addPreference(cb);
        }

        // Split SMS list, shown only when the default language is not "ko". The default comes from
        // AppPrefs.getSplit160Mode and is turned into a string to match the string entry values.
        if (!isKr) {
            {
                ListPreferenceFix splitSms = new ListPreferenceFix(ctx);
                splitSms.setKey("pref_split160_ex");
                splitSms.setTitle(ResourceIds.StringRes.pref_split_160_title);
                splitSms.setSummary(ResourceIds.StringRes.pref_split_160_summary);
                splitSms.setEntries(ResourceIds.ArrayRes2.pref_split160_ex_entries);
                splitSms.setEntryValues(ResourceIds.ArrayRes2.pref_split160_ex_values);
                splitSms.setDefaultValue(String.valueOf(AppPrefs
                        .getSplit160Mode(getApplicationContext())));
                sendCategory.addPreference(splitSms);
            }
        }

        {

            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // Checkbox for hiding the keyboard after sending, off by default.
            cb.setKey("pkey_hidden_keyboard_after_sending");
            cb.setTitle(ResourceIds.StringRes.pref_hidden_keyboard_after_sending);
            cb.setSummary(ResourceIds.StringRes.pref_hidden_keyboard_after_sending_summary);
            cb.setDefaultValue(false);
            sendCategory.addPreference(cb);
        }

        {
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // Sending animation checkbox, on by default.
            cb.setKey("pkey_show_sending_animation");
            cb.setTitle(ResourceIds.StringRes.pref_use_sending_animation);
            cb.setSummary(ResourceIds.StringRes.pref_use_sending_animation_summary);
            cb.setDefaultValue(true);
            sendCategory.addPreference(cb);
        }

        {

            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // Resend prevention checkbox, off by default.
            cb.setKey("pref_prevent_resend");
            cb.setTitle(ResourceIds.StringRes.pref_prevent_resend);
            cb.setSummary(ResourceIds.StringRes.pref_prevent_resend_summary);
            cb.setDefaultValue(false);
            sendCategory.addPreference(cb);
        }

        {

            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            // Send confirmation checkbox, off by default. Its default is set before its title,
            // which does not matter because nothing reads it until the row is added.
            cb.setKey("pref_send_confirm");
            cb.setDefaultValue(false);
            cb.setTitle(ResourceIds.StringRes.pref_send_message_confirm);
            cb.setSummary(ResourceIds.StringRes.pref_send_message_confirm_summary);
            sendCategory.addPreference(cb);

        }
        {
            // The delay list is keyed "pref_dealy_send", spelled as it stands. buildSearchItems
            // and any reader of this setting must use the same spelling. The default is "disable".
            ListPreferenceFix delay_send = new ListPreferenceFix(ctx);
            delay_send.setTitle(ResourceIds.StringRes.pref_delay_send_title);
            delay_send.setKey("pref_dealy_send");
            delay_send.setSummary(ResourceIds.StringRes.pref_dealy_send_summary);
            delay_send.setDefaultValue("disable");
            delay_send.setEntries(ResourceIds.ArrayRes2.pref_dealy_send_entries);
            delay_send.setEntryValues(ResourceIds.ArrayRes2.pref_dealy_send_values);
            delay_send.setDialogTitle(ResourceIds.StringRes.pref_delay_send_title);
            sendCategory.addPreference(delay_send);
        }
        {
            // Share format list with default "0". Any change triggers a participant resync.
            ListPreferenceFix export = new ListPreferenceFix(ctx);

            export.setEntries(ResourceIds.ArrayRes2.pref_view_share_way_as_entries);

            export.setEntryValues(ResourceIds.ArrayRes2.pref_view_share_way_as_values);

            export.setKey("pref_view_share_as");

            export.setTitle(ResourceIds.StringRes.pref_view_shareway_as_title);

            export.setDialogTitle(ResourceIds.StringRes.pref_view_shareway_as_title);

            export.setDefaultValue("0");

            export.requestSummaryUpdate();

            export.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    // The resync is called from the change listener, before the preference saves
                    // newValue, and it is not given the new value.
                    ParticipantDao.resyncParticipants();

                    return true;
                }
            });

            sendCategory.addPreference(export);

        }

        // The email gateway checkbox is shown only when AppUtils reports a gateway address. Every
        // toggle, on or off, sets the static AppUtils.badgeCount to -1.
        if (AppUtils.getSmsGatewayAddress() != null) {

            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            cb.setKey("pref_sms_email_gateway");
            cb.setDefaultValue(true);
            cb.setTitle(ResourceIds.StringRes.pref_sms_email_gateway_title);
            cb.setSummary(ResourceIds.StringRes.pref_sms_email_gateway_summary);
            cb.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    AppUtils.badgeCount = -1;
                    return true;
                }
            });
            sendCategory.addPreference(cb);

        }

        // The dual SIM category and its two rows exist only on a dual-SIM device. This category is
        // added to the screen before its rows.
        if (MultiSimProvider.getInstance(ctx).isDualSim()) {

            PreferenceCategoryFix dualSim = new PreferenceCategoryFix(
                    ctx);
            dualSim.setTitle(ResourceIds.StringRes.pref_dual_sim_category);
            screen.addPreference(dualSim);

            {

                ListPreferenceFix qicksendstyle = new ListPreferenceFix(ctx);
                qicksendstyle.setKey("pref_dual_sim_send_placement");
                // This list is given a value directly from AppPrefs.cachedSkinName rather than
                // through setDefaultValue.
                qicksendstyle.setValue(AppPrefs.cachedSkinName);
                qicksendstyle.setTitle(ResourceIds.StringRes.pref_send_button_style_pref);
                qicksendstyle
                        .setSummary(ResourceIds.StringRes.pref_send_button_style_summary);
                qicksendstyle.setEntries(ResourceIds.ArrayRes2.pref_dual_sims_send_placement_entries);
                qicksendstyle.setEntryValues(ResourceIds.ArrayRes2.pref_dual_sims_send_placement_values);

                dualSim.addPreference(qicksendstyle);

            }

            {

                // Switch stored under AppPrefs.promoFlagKey with default
                // AppPrefs.promoFlagDefault. Any change restarts the app.
                SwitchPreferenceFix promoflag = new SwitchPreferenceFix(
                        ctx);
                promoflag.setKey(AppPrefs.promoFlagKey);
                promoflag.setTitle(ResourceIds.StringRes.pref_reverse_dual);
                promoflag.setSummary(ResourceIds.StringRes.pref_reverse_dual_summary);
                promoflag.setDefaultValue(AppPrefs.promoFlagDefault);

                promoflag
                        .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(
                                    Preference preference, Object newValue) {

                                // The listener returns true at once on the calling thread, so the
                                // new value is accepted. A background thread waits one second
                                // before AppUtils.restartApp. Any exception there, including an
                                // interrupted sleep, is caught and ignored, so the restart is then
                                // skipped without notice.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1 * 1000);

                                            AppUtils.restartApp(SendMessageSettingsFragment.this);
                                        } catch (Exception e) {
                                        }
                                    }
                                }).start();
                                return true;
                            }
                        });

                dualSim.addPreference(promoflag);

            }
        }

        // The quick compose category holds three linked rows whose enabled states depend on each
        // other through updateEnabledState.
        PreferenceCategoryFix quickComposeCategory = new PreferenceCategoryFix(ctx);
        quickComposeCategory.setTitle(ResourceIds.StringRes.enabled_quick_compose_title);
        screen.addPreference(quickComposeCategory);

        {
            // The main quick compose checkbox and its listener. The field must be set before the
            // notification checkbox listener can run.
            quickComposeEnabledPref = new CheckBoxPreferenceFix(ctx);
            quickComposeEnabledPref.setKey(AppPrefs.enabledQuickComposeKey);
            quickComposeEnabledPref.setTitle(ResourceIds.StringRes.enabled_quick_compose_title);
            quickComposeEnabledPref.setSummaryOn(ResourceIds.StringRes.enabled_quick_compose_summaryon);
            quickComposeEnabledPref.setSummaryOff(ResourceIds.StringRes.enabled_quick_compose_summaryoff);
            quickComposeEnabledPref.setDefaultValue(AppPrefs.enabledQuickComposeDefault);
            quickComposeEnabledPref
                    .setOnPreferenceChangeListener(quickComposeChangeListener);
            quickComposeCategory.addPreference(quickComposeEnabledPref);

            // The notification quick compose checkbox is stored under AppPrefs.customStyleKey.
            // onCreate also writes this key when it is missing.
            notificationQuickComposePref = new CheckBoxPreferenceFix(ctx);
            notificationQuickComposePref.setKey(AppPrefs.customStyleKey);
            notificationQuickComposePref
                    .setTitle(ResourceIds.StringRes.pref_use_qc_in_notification_title);
            notificationQuickComposePref
                    .setSummary(ResourceIds.StringRes.pref_use_qc_in_notification_summary);
            notificationQuickComposePref.setDefaultValue(AppPrefs.customStyleDefault);
            notificationQuickComposePref
                    .setOnPreferenceChangeListener(notificationQuickComposeListener);
            quickComposeCategory.addPreference(notificationQuickComposePref);

            // The icon picker's icons come from NotifyIconRegistry using AppPrefs.colorTable. The
            // entries, values and icons are matched by index.
            notifIconListPref = new IconListPreferenceFix(ctx);
            notifIconListPref.setEntries(ResourceIds.ArrayRes2.quick_compose_notif_icon_desc2_entries);
            notifIconListPref
                    .setEntryValues(ResourceIds.ArrayRes2.quick_compose_notif_icon_desc_values);
            notifIconListPref
                    .setIcons(NotifyIconRegistry.loadNotifyIcons(AppPrefs.colorTable));

            notifIconListPref.setKey(AppPrefs.NOTIF_ICON_KEY);
            notifIconListPref.setTitle(ResourceIds.StringRes.notif_icon_title);
            notifIconListPref.setSummary(ResourceIds.StringRes.notif_icon_summary);
            notifIconListPref.setDefaultValue(AppPrefs.NOTIF_ICON_DEFAULT);
            notifIconListPref.setDialogTitle(ResourceIds.StringRes.notif_icon_title);
            notifIconListPref
                    .setOnPreferenceChangeListener(notifIconChangeListener);
            quickComposeCategory.addPreference(notifIconListPref);
            // Called only after all three fields are assigned and added, so their checked states
            // reflect stored or default values. This call also opens or cancels the notification
            // every time the screen is built.
            updateEnabledState(quickComposeEnabledPref.isChecked(),
                    notificationQuickComposePref.isChecked());
        }

        {
            // Locale support category with one checkbox. Its default comes from
            // AppPrefs.isAnyLanguageSmsModeOn at build time, and every change sets the static
            // AppPrefs.supportLanguageMode to -1.
            PreferenceCategoryFix localeCategory = new PreferenceCategoryFix(ctx);
            localeCategory.setTitle(ResourceIds.StringRes.pref_locale_support);
            screen.addPreference(localeCategory);
            CheckBoxPreferenceFix cb = null;
            cb = new CheckBoxPreferenceFix(ctx);
            cb.setDefaultValue(AppPrefs.isAnyLanguageSmsModeOn(ctx));
            cb.setKey("pref_simple_character");
            cb.setTitle(ResourceIds.StringRes.pref_use_simple_characters);
            cb.setSummary(ResourceIds.StringRes.pref_use_simple_characters_summary);
            cb.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    AppPrefs.supportLanguageMode = -1;
                    return true;
                }
            });
            localeCategory.addPreference(cb);

        }
        // Nothing built above is shown until this call installs the screen.
        setPreferenceScreen(screen);
    }

    /**
     * Sets the enabled states of the two dependent quick compose rows and then opens or cancels
     * the notification. With qcEnabled false, both rows are disabled. With qcEnabled true and cqn
     * false, only the notification checkbox is enabled. With both true, both rows are enabled.
     * Both fields must already be assigned, or this throws NullPointerException.
     */
    private void updateEnabledState(boolean qcEnabled, boolean cqn) {
        if (qcEnabled) {
            notificationQuickComposePref.setEnabled(true);
            if (cqn)
                notifIconListPref.setEnabled(true);
            else
                notifIconListPref.setEnabled(false);
        } else {
            notificationQuickComposePref.setEnabled(false);
            notifIconListPref.setEnabled(false);
        }
        // This side effect depends only on qcEnabled, not on cqn. With quick compose on,
        // handleOpenAction runs even when the notification checkbox is off.
        if (qcEnabled) {
            AppUtils.handleOpenAction(getApplicationContext(), false,
                    true, AppPrefs.getNotifIconValue(getApplicationContext()));
        } else {
            AppUtils.cancelNotification(getApplicationContext());
        }
    }

    /**
     * Adds no items to the normal bar and returns null.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Adds no items to the edit bar and returns null.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Handles no menu items and reports every selection as not consumed.
     */
    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayUpdateTitle(getString(ResourceIds.StringRes.pref_send_message_settings_title));
        // Every onCreate writes the first two values regardless of what is already stored. They
        // use apply on the same editor, and the last commit writes synchronously.
        Editor editor = CommonUtils.getDefaultPreferences(this).edit();
        editor.putBoolean(AppPrefs.sendSettingsFlagKey, AppPrefs.sendSettingsFlagDefault)
                .apply();
        editor.putBoolean("pref_enable_mms_signature", true).apply();
        // customStyleKey is the key of the notification quick compose switch. This write sets it
        // to its default only when nothing is stored yet.
        if (!CommonUtils.getDefaultPreferences(this).contains(AppPrefs.customStyleKey)) {
            editor.putBoolean(AppPrefs.customStyleKey, AppPrefs.customStyleDefault).commit();
        }
    }

    /**
     * Removes the auto reset choice with commit, which saves synchronously.
     * autoResetCounterListener calls it for every choice other than "custom".
     */
    protected void clearAutoResetCounter() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        Editor editor = prefs.edit();
        editor.remove("pref_auto_reset_counter");
        editor.commit();
    }

    /**
     * Builds the settings search entries for this screen without an instance, using the
     * application context. Each entry carries a title, an optional summary, the preference key,
     * this screen's title as category, an optional sub-category title, the number 1 and this
     * class. Conditions are checked on each call, so a locale or SIM change alters the result
     * between calls. Entries in the dual SIM, quick compose and locale sections pass their
     * category title as sub-category; the rest pass null.
     */
    public static List<AutoReplyConfig> buildSearchItems() {
        List<AutoReplyConfig> items = new ArrayList<>();
        Context context = MmsApp.getAppContext();
        String category = context.getString(ResourceIds.StringRes.pref_send_message_settings_title);
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_personal_signature),
                null,
                AppPrefs.lastVoiceSetting,
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        // Same dual-SIM test as the second signature row on the screen.
        if (MultiSimProvider.getInstance(context).isDualSim()) {
            items.add(SearchItemFactory.create(
                    context.getString(ResourceIds.StringRes.pref_personal_sim2_signature),
                    null,
                    AppPrefs.sim2SignatureKey,
                    category,
                    null,
                    1,
                    SendMessageSettingsFragment.class));
        }
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.str_prefix),
                null,
                AppPrefs.prefixEnableKey,
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_show_forward_suffix_title),
                context.getString(ResourceIds.StringRes.pref_show_forward_suffix_summary),
                "pref_forward_suffix_new",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pre_quick_reply_suffix_title),
                context.getString(ResourceIds.StringRes.pre_quick_reply_suffix_subtitle),
                "pref_quick_reply_key",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.voice_setting),
                null,
                "pref_voice_setting",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_quick_full_edit_title),
                context.getString(ResourceIds.StringRes.pref_quick_full_edit_sub_title),
                "pref_quick_full_edit",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_cov_edit_full_title),
                context.getString(ResourceIds.StringRes.pref_cov_edit_full_subtitle),
                "pref_cov_edit_fullscreen",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_show_mobilenumber_only_title),
                null,
                "pref_only_show_mobile",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.hide_contact),
                context.getString(ResourceIds.StringRes.hide_contact_summary),
                "PREF_KEY_HIDE_CONTACT",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_smssend_shortkey_title),
                context.getString(ResourceIds.StringRes.pref_smssend_shortkey_summary),
                "pkey_sendkey_shortcut",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_thread_group_conversations),
                context.getString(ResourceIds.StringRes.pref_thread_group_conversations_summary),
                "pref_group_mms",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_smssend_splitthread_title),
                null,
                "pkey_split_thread",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_compat_check_title),
                context.getString(ResourceIds.StringRes.pref_compat_check_summary),
                "pkey_compat_check",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_autoreset_send_counter),
                context.getString(ResourceIds.StringRes.pref_autoreset_send_counter_summary),
                "pref_auto_reset_counter",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        // Same locale test as isKr in buildPreferenceScreen, so these two entries match the rows
        // hidden for "ko".
        if (!"ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            items.add(SearchItemFactory.create(
                    context.getString(ResourceIds.StringRes.auto_convert_mms_title),
                    null,
                    "list_auto_convert_mms",
                    category,
                    null,
                    1,
                    SendMessageSettingsFragment.class));
            items.add(SearchItemFactory.create(
                    context.getString(ResourceIds.StringRes.pref_split_160_title),
                    context.getString(ResourceIds.StringRes.pref_split_160_summary),
                    "pref_split160_ex",
                    category,
                    null,
                    1,
                    SendMessageSettingsFragment.class));
        }
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_mms_max_size),
                context.getString(ResourceIds.StringRes.pref_mms_max_size_summary),
                "pref_max_mms_size_new",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_auto_resize_picture),
                context.getString(ResourceIds.StringRes.pref_auto_resize_picture_summary),
                "pref_auto_resize_picture",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_hidden_keyboard_after_sending),
                context.getString(ResourceIds.StringRes.pref_hidden_keyboard_after_sending_summary),
                "pkey_hidden_keyboard_after_sending",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_use_sending_animation),
                context.getString(ResourceIds.StringRes.pref_use_sending_animation_summary),
                "pkey_show_sending_animation",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_prevent_resend),
                context.getString(ResourceIds.StringRes.pref_prevent_resend_summary),
                "pref_prevent_resend",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_send_message_confirm),
                context.getString(ResourceIds.StringRes.pref_send_message_confirm_summary),
                "pref_send_confirm",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_delay_send_title),
                context.getString(ResourceIds.StringRes.pref_dealy_send_summary),
                "pref_dealy_send",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_view_shareway_as_title),
                null,
                "pref_view_share_as",
                category,
                null,
                1,
                SendMessageSettingsFragment.class));
        // Matches the screen's gateway row: the entry is listed only while AppUtils reports a
        // gateway address.
        if (AppUtils.getSmsGatewayAddress() != null) {
            items.add(SearchItemFactory.create(
                    context.getString(ResourceIds.StringRes.pref_sms_email_gateway_title),
                    context.getString(ResourceIds.StringRes.pref_sms_email_gateway_summary),
                    "pref_sms_email_gateway",
                    category,
                    null,
                    1,
                    SendMessageSettingsFragment.class));
        }
        // The two dual SIM entries pass the dual SIM category title as sub-category, matching the
        // separate category they sit in on the screen.
        if (MultiSimProvider.getInstance(context).isDualSim()) {
            items.add(SearchItemFactory.create(
                    context.getString(ResourceIds.StringRes.pref_send_button_style_pref),
                    context.getString(ResourceIds.StringRes.pref_send_button_style_summary),
                    "pref_dual_sim_send_placement",
                    category,
                    context.getString(ResourceIds.StringRes.pref_dual_sim_category),
                    1,
                    SendMessageSettingsFragment.class));
            items.add(SearchItemFactory.create(
                    context.getString(ResourceIds.StringRes.pref_reverse_dual),
                    context.getString(ResourceIds.StringRes.pref_reverse_dual_summary),
                    AppPrefs.promoFlagKey,
                    category,
                    context.getString(ResourceIds.StringRes.pref_dual_sim_category),
                    1,
                    SendMessageSettingsFragment.class));
        }
        // Shared sub-category title for the three quick compose entries. It is the same string as
        // their category title on the screen.
        String quickComposeCategory = context.getString(ResourceIds.StringRes.enabled_quick_compose_title);
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.enabled_quick_compose_title),
                null,
                AppPrefs.enabledQuickComposeKey,
                category,
                quickComposeCategory,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_use_qc_in_notification_title),
                context.getString(ResourceIds.StringRes.pref_use_qc_in_notification_summary),
                AppPrefs.customStyleKey,
                category,
                quickComposeCategory,
                1,
                SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.notif_icon_title),
                context.getString(ResourceIds.StringRes.notif_icon_summary),
                AppPrefs.NOTIF_ICON_KEY,
                category,
                quickComposeCategory,
                1,
                SendMessageSettingsFragment.class));
        // The last entry uses the locale support title as sub-category, matching the category that
        // holds this checkbox.
        items.add(SearchItemFactory.create(
                context.getString(ResourceIds.StringRes.pref_use_simple_characters),
                context.getString(ResourceIds.StringRes.pref_use_simple_characters_summary),
                "pref_simple_character",
                category,
                context.getString(ResourceIds.StringRes.pref_locale_support),
                1,
                SendMessageSettingsFragment.class));
        return items;
    }

    /**
     * Maps a stored voice setting to a summary: "0" gives voice_recognition_sound, "1" gives
     * voice_recognition_conver_text, and any other value gives no_setting. Because the literal is
     * the receiver, null gives no_setting. The string is looked up through the application
     * context.
     */
    public String getVoiceSettingSummary(String value) {
        int res = ResourceIds.StringRes.no_setting;
        if ("0".equals(value)) {
            res = ResourceIds.StringRes.voice_recognition_sound;
        } else if ("1".equals(value)) {
            res = ResourceIds.StringRes.voice_recognition_conver_text;
        }

        return MmsApp.getAppContext().getString(res);

    }

    /**
     * Entry point for building the screen; all preference rows come from buildPreferenceScreen
     * with the given manager. savedInstanceState and rootKey are not used.
     */
    @Override
    public void onCreatePreference(Bundle savedInstanceState,
                                   PreferenceManager preferenceManager, String rootKey) {
        buildPreferenceScreen(preferenceManager);
    }

    // Lets the user pick a custom day (1-31) for the auto reset of the send counter
    protected void showCustomAutoResetDialog() {

        // The dialog shows the days "1" to "31" at indices 0 to 30. The stored custom pattern is
        // used as the preselected index. A tap stores only the tapped index in the ListView tag;
        // nothing is saved until the positive button.
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.title_custom_autoreset_day);
        int index = AppPrefs.getAutoResetPatternCustom(getApplicationContext());

        builder.singleChoiceSelected(
                new CharSequence[]{"1", "2", "3", "4", "5", "6", "7", "8", "9",
                        "10", "11", "12", "13", "14", "15", "16", "17", "18",
                        "19", "20", "21", "22", "23", "24", "25", "26", "27",
                        "28", "29", "30", "31"}, index,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView listVw = ((AlertDialog) dialog).getListView();
                        // The tag lives on this dialog's own ListView, so a choice lasts only
                        // while the dialog is open.
                        listVw.setTag(which);

                    }
                });

        builder.positiveButtonRes(ResourceIds.StringRes.yes,
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ListView listVw = ((AlertDialog) dialog).getListView();
                        Object selected = listVw.getTag();
                        // If the user presses the positive button without tapping, the tag is null
                        // and nothing is saved, even though an item looks preselected. Otherwise
                        // the index is saved: tapping "15" gives which 14, and 14 is passed to
                        // setAutoResetPattern.
                        if (selected != null) {
                            AppPrefs.setAutoResetPattern(
                                    getApplicationContext(),
                                    Integer.valueOf(selected.toString()));
                        }

                    }
                });

        // Cancel has no listener, so it just closes the dialog and leaves the stored pattern
        // unchanged.
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);

        builder.show2();
    }

    /**
     * Does nothing for this screen.
     */
    @Override
    public void modeChangeAfter() {

    }
}
