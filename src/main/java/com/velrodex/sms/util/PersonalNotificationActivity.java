/*
 * Edits the notification settings of one conversation, identified by the "suffix" intent extra, in
 * the default SharedPreferences. Each per-conversation key is a base name followed by that suffix.
 * The "mode" extra decides whether values are read through the privacy-mode AppPrefs getters or
 * the normal ones. onCreate reads the intent, sets the title and applies the theme.
 * onCreatePreference hands the PreferenceManager to buildPreferences, which builds the whole
 * screen; most entries depend on a hidden enable switch that is driven by a custom switch row.
 * Change listeners open dialogs that write custom vibrate, LED pattern and LED color keys
 * directly. onStop prunes per-suffix values that match the global ones, and reset removes them all
 * and rebuilds the screen.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.listitem.ListItemTwoView;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.skinwidget.SkinDefaultWidget;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.LedController;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.widget4.ColorPickerView;
import com.velrodex.sms.widget5.ToastHelper;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.EditTextPreferenceFix;
import com.velrodex.v7.preference.IconPagerPreference;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.RingtonePreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;
import com.velrodex.v7.preference.TestPreferenceFix;

/**
 * Settings screen for a single conversation, keyed by suffix. It keeps the preferences it needs
 * later in fields so that listeners and the dependency wiring at the end of buildPreferences can
 * reach them after the tree is built.
 */
public class PersonalNotificationActivity extends PreferenceActivityBase {
    private static final String EMPTY_TEXT = "";
    /**
     * Mode values come from the "mode" intent extra. Only MODE_PRIVACY is tested anywhere, so
     * MODE_NORMAL and any other number all take the normal-mode branches.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_PRIVACY = 2;
    LinearLayout topLayout;
    /**
     * Appended, after a separator, to every per-conversation preference key. It must be set from
     * the intent before buildPreferences or any listener runs, because every key is built from it.
     */
    private String suffix;
    /**
     * Starts at 1 (MODE_NORMAL) and is replaced in onCreate by the intent extra, whose own default
     * is also 1.
     */
    private int mode = 1;
    CheckBoxPreferenceFix readAloudPref;
    SwitchPreferenceFix notifSwitchPref;
    CheckBoxPreferenceFix hiddenContentPref;
    EditTextPreferenceFix notificationTitlePref;
    EditTextPreferenceFix notificationMessagePref;
    CheckBoxPreferenceFix popupEnablePref;
    CheckBoxPreferenceFix extraCheckPref;
    /**
     * Holds whichever LED color list was built: the color2 variant on flashable devices, otherwise
     * the color1 variant. The color picker's confirm button writes "Custom" into it.
     */
    private ListPreferenceFix ledColorPref;
    /**
     * Contact title built in onCreate; it is also compared with suffix to decide the title format.
     */
    private String displayName;
    /**
     * Asks for confirmation before wiping this conversation's settings. Only the yes button does
     * any work, by calling resetNotifications; no simply dismisses the dialog.
     */
    private Preference.OnPreferenceClickListener resetClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AppLog.logMessage("reset", "reset");

            // createAdaptive is given the activity, so the dialog follows the activity's theme and
            // lifecycle.
            ThemedAlertDialog.Builder dialog = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(PersonalNotificationActivity.this);
            dialog.setTitleRes(ResourceIds.StringRes.confirm);

            dialog.setCancelable(true);
            dialog.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    resetNotifications();
                }
            });
            dialog.negativeButtonRes(ResourceIds.StringRes.no, null);
            dialog.setMessageRes(ResourceIds.StringRes.reset_dialog_message);
            // Returning true marks the click as handled, so the preference does nothing further on
            // its own.
            dialog.show2();
            return true;
        }

    };
    /**
     * Runs when the vibrate pattern list changes. Picking "custom" (in any letter case) opens the
     * pattern editor. Any other choice drops the stored custom pattern for this suffix.
     */
    private Preference.OnPreferenceChangeListener vibrateChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // handle vibrate pattern custom selection
            AppLog.logMessage("hc pref dialog", "vibrate pattern option!");
            String vibratePattern = (String) newValue;
            AppLog.logMessage("", "newvalue:" + vibratePattern);
            if ("custom".equalsIgnoreCase(vibratePattern)) {
                AppLog.logMessage("", "is custom request");
                showVibratePatternDialog();
            } else {
                clearVibratePattern();
            }
            // Returns true in both branches, so the list always keeps the new value, including
            // "custom" even when the editor is later dismissed without saving.
            return true;
        }
    };

    /**
     * Removes only this conversation's custom vibrate pattern key. commit writes synchronously
     * before the method returns.
     */
    private void clearVibratePattern() {
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(this).edit();
        edit.remove("vibrate_pattern_custom_" + suffix);
        edit.commit();
    }

    /**
     * Same scheme as the vibrate listener, applied to the LED frequency list: "custom" opens the
     * on/off editor and any other value deletes the stored custom LED pattern.
     */
    private Preference.OnPreferenceChangeListener ledPatternChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // handle led pattern custom selection
            AppLog.logMessage("hc pref dialog", "led pattern option!");
            String ledPattern = (String) newValue;
            AppLog.logMessage("", "newvalue:" + ledPattern);
            if ("custom".equalsIgnoreCase(ledPattern)) {
                AppLog.logMessage("", "is custom request");
                showLedPatternDialog();
            } else
                clearFlashledPattern();
            return true;
        }

    };

    /**
     * Attached only to the non-flashable LED color list. The comparison with "Custom" ignores
     * case.
     */
    private Preference.OnPreferenceChangeListener ledColorChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // handle led custom selection
            AppLog.logMessage("hc pref dialog", "led color option!");
            String color = (String) newValue;
            AppLog.logMessage("", "newvalue:" + color);
            if ("Custom".equalsIgnoreCase(color)) {
                AppLog.logMessage("", "is custom request");
                showColorPicker();
                // Returning false keeps the list from storing "Custom" at this point. The value is
                // written only when the color picker's yes button calls ledColorPref.setValue, so
                // cancelling the picker leaves the earlier color selected.
                return false;
            } else {
                // Any preset color discards the custom color saved under the picker's key.
                clearLedColor();
                return true;
            }
        }

    };

    /**
     * Color carried between picker dialogs; -1 means none is pending. The test button stores the
     * color that was picked, and the reopened picker restores it through restoreColor. Yes and
     * cancel set it back to -1.
     */
    private int pendingColor = -1;
    /**
     * Passed to each ColorPickerView. Only onProgressChanged acts: it refreshes the current
     * picker's preview whenever a seek bar moves.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // colorView is null until showColorPicker has run once. After that it refers to the
            // most recent picker.
            if (colorView == null)
                return;
            if (colorView instanceof ColorPickerView) {
                ((ColorPickerView) colorView).updatePreview();

            }
        }

    };
    /**
     * Latest picker, assigned just before that picker's dialog is shown, so its buttons act on the
     * view the user is looking at.
     */
    private View colorView;
    /**
     * Set to this activity in onCreate. It is used for inflating the top row and for AppPrefs
     * reads inside buildPreferences.
     */
    Context hostContext;
    /**
     * Saved in onCreatePreference. buildPreferences needs it for its context and to create the
     * root screen, including again after a reset.
     */
    PreferenceManager preferenceManager;

    /**
     * Applies this conversation's skin color to the whole content tree, then themes the toolbar.
     * Both toolbar and titleBar refer to the same view returned by getToolbar.
     */
    private void applyTheme() {
        getTineSkin().setColor(AppPrefs.getCustomSkinColor(this, suffix));
        forLoopRootView((ViewGroup) getContentView());
        Toolbar toolbar = getViewSetting().getToolbar();
        View titleBar = getViewSetting().getToolbar();
        // In edit mode the toolbar gets a flat color, unless MsgDrawables returns -1, in which
        // case the background is left as it is. Otherwise it gets the navigation background
        // drawable for this suffix, when one exists.
        if (mMultMode.isEditMode()) {
            int color = MsgDrawables.getInstance().getToolbarColor();
            if (color != -1) {
                titleBar.setBackgroundColor(color);
            }
        } else {
            Drawable drawable = MsgDrawables.getInstance().getNavBackground(suffix);
            if (drawable != null) {
                titleBar.setBackgroundDrawable(drawable);
            }
        }
        // The navigation icon and both title text colors are looked up through MsgDrawables
        // resource ids, so they follow the current skin.
        toolbar.setNavigationIcon(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_nav_return));
        toolbar.setTitleTextColor(MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_conversation_contact_title_text_color));
        toolbar.setSubtitleTextColor(MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_conversation_contact_number_text_color));
    }

    @Override
    protected void onDestroy() {
        AppLog.logMessage("", "ondestroy");
        super.onDestroy();

    }

    /**
     * Removes only the custom LED on/off pattern for this suffix.
     */
    private void clearFlashledPattern() {
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(this).edit();
        edit.remove("flashled_pattern_custom_" + suffix);
        edit.commit();
    }

    /**
     * Deletes the per-suffix key built from AppPrefs.fontSizeKey. This is the same key the
     * ColorPickerView in showColorPicker is bound to, so the picked custom color is dropped when a
     * preset is chosen.
     */
    private void clearLedColor() {
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(this).edit();
        edit.remove(AppPrefs.fontSizeKey + "_" + suffix);
        edit.commit();
    }

    /**
     * clearOverrides runs before super.onStop, so pruning happens every time the screen stops, not
     * only when it is finished.
     */
    @Override
    protected void onStop() {
        AppLog.logMessage("", "on stop");
        clearOverrides();

        super.onStop();
    }

    // drops per-contact values that equal the global default
    private void clearOverrides() {
        // Each check reads a setting through AppPrefs twice: once with this suffix and once with
        // null, which is the global value. When they match, the per-suffix key is removed. Strings
        // compare ignoring case, so "ABC" and "abc" count as equal and the key is dropped. All
        // removals go into one editor and are committed together at the end.
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(this).edit();
        // The getters used here must match the mode buildPreferences used, because privacy and
        // normal mode read their values through different AppPrefs methods.
        if (mode == MODE_PRIVACY) {
            if (AppPrefs.isPrivacyNotificationEnabled(this, suffix) == AppPrefs
                    .isPrivacyNotificationEnabled(this, null)) {
                edit.remove("pref_key_enable_notifications_" + suffix);
            }
            if (AppPrefs.isPrivacyNotificationEnabled(this, suffix) == AppPrefs
                    .isPrivacyNotificationEnabled(this, null)) {
                edit.remove("pref_key_enable_notifications_" + suffix);
            }
            if (AppPrefs.getRingtoneForUser(this, suffix).equalsIgnoreCase(
                    AppPrefs.getRingtoneForUser(this, null))) {
                edit.remove("pref_key_ringtone_" + suffix);
            }

            if (AppPrefs.getVibrateType(this, suffix) == AppPrefs
                    .getVibrateType(this, null)) {
                edit.remove("vibrate_type_" + suffix);
            }
            if (AppPrefs.getVibratePatternForUser(this, suffix).equalsIgnoreCase(
                    AppPrefs.getVibratePatternForUser(this, null))) {
                edit.remove("pref_key_vibrate_pattern_" + suffix);
            }
            if (AppPrefs.isBlinkLedEnabled(this, suffix) == AppPrefs
                    .isBlinkLedEnabled(this, null)) {
                edit.remove("pkey_blink_led_" + suffix);
            }
            if (AppPrefs.getLedColor1(this, suffix).equalsIgnoreCase(
                    AppPrefs.getLedColor1(this, null))) {
                edit.remove("pkey_led_color1_" + suffix);
            }
            if (AppPrefs.getLedColor2(this, suffix).equalsIgnoreCase(
                    AppPrefs.getLedColor2(this, null))) {
                edit.remove("pkey_led_color2_" + suffix);
            }
            if (AppPrefs.getLedFrequency(this, suffix).equalsIgnoreCase(
                    AppPrefs.getLedFrequency(this, null))) {
                edit.remove("pkey_led_frequency_" + suffix);
            }
            if (AppPrefs.getVibratePatternCustom(this, suffix)
                    .equalsIgnoreCase(
                            AppPrefs.getVibratePatternCustom(this, null))) {
                edit.remove("vibrate_pattern_custom_" + suffix);
            }
            if (AppPrefs.getFlashledPatternCustom(this, suffix)
                    .equalsIgnoreCase(
                            AppPrefs.getFlashledPatternCustom(this, null))) {
                edit.remove("flashled_pattern_custom_" + suffix);
            }
            if (AppPrefs.getTrackballDuration(this, suffix).equalsIgnoreCase(
                    AppPrefs.getTrackballDuration(this, null))) {
                edit.remove("pref_key_trackballl_" + suffix);
            }
            // The four checks below cover the keys that only the privacy block of buildPreferences
            // creates: hidden content, notification title, notification message and popup. Each
            // key is an AppPrefs field name plus "_" plus suffix.
            if (AppPrefs.getPrivacyString(this, suffix).equalsIgnoreCase(
                    AppPrefs.getPrivacyString(this, null))) {
                edit.remove(AppPrefs.notifIconIndKey
                        + "_" + suffix);
            }
            if (AppPrefs.isContactSettingEnabled(this, suffix) == AppPrefs
                    .isContactSettingEnabled(this, null)) {
                edit.remove(AppPrefs.cloudFolderName
                        + "_" + suffix);
            }
            if (AppPrefs.getNotificationTitle(this, suffix).equalsIgnoreCase(
                    AppPrefs.getNotificationTitle(this, null))) {
                edit.remove(AppPrefs.cloudFileName
                        + "_" + suffix);
            }
            if (AppPrefs.getPrivateDisplayName(this, suffix).equalsIgnoreCase(
                    AppPrefs.getPrivateDisplayName(this, null))) {
                edit.remove(AppPrefs.cloudShareLink
                        + "_" + suffix);
            }
            if (AppPrefs.isPrivateMode(this, suffix) == AppPrefs
                    .isPrivateMode(this, null)) {
                edit.remove(AppPrefs.cloudEndpointUrl
                        + "_" + suffix);
            }
        } else {

            // Normal-mode pruning. It also covers the read-aloud, vibrate on/off and notification
            // privacy keys, which the privacy branch does not touch.
            if (AppPrefs.isNotificationEnabled(this, suffix) == AppPrefs
                    .isNotificationEnabled(this, null)) {
                edit.remove("pref_key_enable_notifications_" + suffix);
            }
            if (AppPrefs.getRingtone(this, suffix).equalsIgnoreCase(
                    AppPrefs.getRingtone(this, null))) {
                edit.remove("pref_key_ringtone_" + suffix);
            }
            if (AppPrefs.isReadAloudEnabled(this, suffix) == AppPrefs
                    .isReadAloudEnabled(this, null)) {
                edit.remove("pref_read_lound_" + suffix);
            }
            if (AppPrefs.isNotifPrivacyEnabled(this, suffix) == AppPrefs
                    .isNotifPrivacyEnabled(this, null)) {
                edit.remove("pref_key_notif_privacy_" + suffix);
            }
            if (AppPrefs.isVibrateEnabled(this, suffix) == AppPrefs
                    .isVibrateEnabled(this, (String) null)) {
                edit.remove("pref_key_vibrate_" + suffix);
            }
            if (AppPrefs.getVibrateType2(this, suffix) == AppPrefs
                    .getVibrateType2(this, null)) {
                edit.remove("vibrate_type_" + suffix);
            }
            if (AppPrefs.getVibratePattern(this, suffix).equalsIgnoreCase(
                    AppPrefs.getVibratePattern(this, null))) {
                edit.remove("pref_key_vibrate_pattern_" + suffix);
            }
            if (AppPrefs.isBlinkLed(this, suffix) == AppPrefs.isBlinkLed(this,
                    null)) {
                edit.remove("pkey_blink_led_" + suffix);
            }
            if (AppPrefs.getPlainLedColor1(this, suffix).equalsIgnoreCase(
                    AppPrefs.getPlainLedColor1(this, null))) {
                edit.remove("pkey_led_color1_" + suffix);
            }
            if (AppPrefs.getPlainLedColor2(this, suffix).equalsIgnoreCase(
                    AppPrefs.getPlainLedColor2(this, null))) {
                edit.remove("pkey_led_color2_" + suffix);
            }
            if (AppPrefs.getPlainLedFrequency(this, suffix).equalsIgnoreCase(
                    AppPrefs.getPlainLedFrequency(this, null))) {
                edit.remove("pkey_led_frequency_" + suffix);
            }

            if (AppPrefs.getCustomVibratePattern(this, suffix)
                    .equalsIgnoreCase(
                            AppPrefs.getCustomVibratePattern(this, null))) {
                edit.remove("vibrate_pattern_custom_" + suffix);
            }
            if (AppPrefs.getFlashledPattern(this, suffix).equalsIgnoreCase(
                    AppPrefs.getFlashledPattern(this, null))) {
                edit.remove("flashled_pattern_custom_" + suffix);
            }
            if (AppPrefs.getTrackballTimeout(this, suffix).equalsIgnoreCase(
                    AppPrefs.getTrackballTimeout(this, null))) {
                edit.remove("pref_key_trackballl_" + suffix);
            }
            if (AppPrefs.getPreferenceForUser(this, suffix).equalsIgnoreCase(
                    AppPrefs.getPreferenceForUser(this, null))) {
                edit.remove(AppPrefs.notifIconIndKey
                        + "_" + suffix);
            }
        }
        // A single synchronous commit applies every removal queued above.
        edit.commit();
    }

    /**
     * Builds the complete preference tree for the current suffix and mode and installs it with
     * setPreferenceScreen. Most defaults come from AppPrefs, either for this suffix or globally
     * (null), depending on the entry. resetNotifications calls it again after clearing keys. It
     * needs preferenceManager, topLayout, suffix and mode to be set already.
     */
    private void buildPreferences() {
        // Every preference is created with the manager's context, so all of them belong to the
        // same hierarchy as root.
        final Context ctx = preferenceManager.getContext();
        PreferenceScreen root = preferenceManager
                .createPreferenceScreen(ctx);

        // **********************************************************************
        // ENABLE NOTIFICATIONS
        // **********************************************************************
        // invisible notification switch
        notifSwitchPref = new SwitchPreferenceFix(ctx);
        // Hidden switch holding the enable flag. It stays in the tree because the dependencies at
        // the end of the method refer to its key, while the user toggles it through the custom row
        // placed in topLayout.
        notifSwitchPref.setKey("pref_key_enable_notifications_" + suffix);
        notifSwitchPref.setVisible(false);
        notifSwitchPref.setTitle(ResourceIds.StringRes.pref_title_notification_enabled);
        notifSwitchPref.setSummary(getString(ResourceIds.StringRes.pref_personal_notice_sub));
        // The default is this conversation's own enabled state, as read by the getter for the
        // current mode.
        if (mode == MODE_PRIVACY) {
            notifSwitchPref.setDefaultValue(AppPrefs
                    .isPrivacyNotificationEnabled(this, suffix));
        } else {
            notifSwitchPref.setDefaultValue(AppPrefs
                    .isNotificationEnabled(this, suffix));
        }

        root.addPreference(notifSwitchPref);

        // The custom switch row lives outside the preference list, in topLayout, which onCreate
        // looks up.
        topLayout.setVisibility(View.VISIBLE);
        final ListItemTwoView listTopButton = (ListItemTwoView) LayoutInflater
                .from(hostContext).inflate(
                        ResourceIds.LayoutRes2.listitem_top_button, null, false);
        final SkinDefaultWidget switchCompat = (SkinDefaultWidget) listTopButton
                .findViewById(ResourceIds.IdRes.switch_compat);
        final TextView mTitle = (TextView) listTopButton.findViewById(ResourceIds.IdRes.tv_title);
        // The row's initial state is read from AppPrefs rather than from the hidden preference,
        // using the same mode-specific getter as the default above.
        boolean isEnabled = false;
        if (mode == MODE_PRIVACY) {
            isEnabled = AppPrefs.isPrivacyNotificationEnabled(hostContext, suffix);
        } else {
            isEnabled = AppPrefs.isNotificationEnabled(hostContext, suffix);
        }

        if (isEnabled) {
            switchCompat.setChecked(true);
            mTitle.setText(getString(ResourceIds.StringRes.enable));
        } else {
            switchCompat.setChecked(false);
            mTitle.setText(getString(ResourceIds.StringRes.disable));
        }

        // Clearing first means a rebuild after a reset replaces the row instead of stacking a
        // second copy.
        topLayout.removeAllViews();
        topLayout.addView(listTopButton);
        // Tapping anywhere on the row is forwarded to the switch, which in turn fires the
        // checked-change listener below.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCompat.performClick();
            }
        });

        switchCompat
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Clicking the hidden switch toggles its persisted value and its
                        // dependents' enabled state, so the rest of the screen greys out or comes
                        // back together with the visible switch.
                        notifSwitchPref.performClick();

                        if (isChecked) {
                            mTitle.setText(getString(ResourceIds.StringRes.enable));
                        } else {
                            mTitle.setText(getString(ResourceIds.StringRes.disable));
                        }
                        // The flag is then written explicitly with isChecked, so the stored value
                        // matches the visible switch whatever the hidden preference's click left
                        // behind.
                        SharedPreferences prefs = CommonUtils.getDefaultPreferences(ctx);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("pref_key_enable_notifications_" + suffix, isChecked);
                        edit.commit();
                    }
                });


        // **********************************************************************
        // NOTIFICATION
        // **********************************************************************
        PreferenceCategoryFix prefCat = new PreferenceCategoryFix(ctx);
        // The first visible category. It holds reset, test, sound, icon, read-aloud, privacy, edge
        // lighting and grouping.
        prefCat.setTitle(getString(ResourceIds.StringRes.pref_notif_cat));
        root.addPreference(prefCat);

        // The reset entry opens resetClickListener's confirmation dialog.
        Preference resetPref = new PreferenceFix(ctx);
        resetPref.setTitle(ResourceIds.StringRes.reset_title);
        resetPref.setSummary(ResourceIds.StringRes.reset_summary);
        resetPref
                .setOnPreferenceClickListener(resetClickListener);
        prefCat.addPreference(resetPref);

        // **********************************************************************
        // TEST NOTIFICATION
        // **********************************************************************
        final TestPreferenceFix testPreference = new TestPreferenceFix(ctx, null);
        // The test preference is handed the suffix through setNotificationText. Its click listener
        // shows its dialog and returns false.
        testPreference.setNotificationText(suffix);
        testPreference.setKey("pref_key_testnotif");
        testPreference.setTitle(ResourceIds.StringRes.pref_prepare_look_title);
        testPreference.setDialogTitle(ResourceIds.StringRes.pref_notif_test_title);
        testPreference.setSummary(ResourceIds.StringRes.pref_prepare_look_summary);
        testPreference.setDialogMessage(ResourceIds.StringRes.pref_notif_test_message);
        testPreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        testPreference.showTestDialog();

                        return false;
                    }
                });
        prefCat.addPreference(testPreference);

        // **********************************************************************
        // NOTIFICATION SOUND
        // **********************************************************************
        RingtonePreferenceFix prefRingtone = new RingtonePreferenceFix(ctx);
        // The ringtone preference is given the preference fragment from the base class and
        // restricted to notification sounds through RingtoneManager.TYPE_NOTIFICATION.
        prefRingtone.setFragment(preferenceFragment);
        prefRingtone.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        prefRingtone.setKey("pref_key_ringtone_" + suffix);
        prefRingtone.setTitle(ResourceIds.StringRes.pref_title_notification_ringtone);
        // The ringtone default is this suffix's own ringtone value, read through the getter for
        // the current mode; the log line records it together with the key.
        if (mode == MODE_PRIVACY) {
            prefRingtone.setDefaultValue(AppPrefs.getRingtoneForUser(this,
                    suffix));
            AppLog.logMessage("", "PRIVACY_MODE|Ringtone|Uri:"
                    + AppPrefs.getRingtoneForUser(this, suffix) + "|key:"
                    + prefRingtone.getKey());
        } else {
            prefRingtone.setDefaultValue(AppPrefs.getRingtone(this, suffix));
            AppLog.logMessage("", "Ringtone|Uri:"
                    + AppPrefs.getRingtone(this, suffix) + "|key:"
                    + prefRingtone.getKey());
        }
        prefRingtone.setSummary(ResourceIds.StringRes.pref_smsrec_ringtone_summary);
        // A global setting, read with a default of true, decides whether the app's own ringtones
        // are offered in the picker.
        prefRingtone.setUseVelrodexRingtone(CommonUtils.getDefaultPreferences(this)
                .getBoolean("pref_use_velrodex_ringtone", true));
        prefCat.addPreference(prefRingtone);
        // Icon picker bound to AppPrefs.notifIconIndKey plus suffix. Its pages come from
        // NotifyIconRegistry.
        IconPagerPreference mIconPager = new IconPagerPreference(ctx);
        mIconPager.setGroups(NotifyIconRegistry.getIconPagerEntries());

        mIconPager.setKey(AppPrefs.notifIconIndKey + "_"
                + suffix);
        mIconPager.setTitle(ResourceIds.StringRes.notif_icon_title);
        mIconPager.setSummary(ResourceIds.StringRes.notif_icon_summary);

        // Unlike the ringtone, the icon default is the global value (null suffix), read through
        // the mode's getter.
        if (mode == MODE_PRIVACY) {
            mIconPager.setDefaultValue(AppPrefs.getPrivacyString(this, null));
        } else {
            mIconPager
                    .setDefaultValue(AppPrefs.getPreferenceForUser(this, null));
        }
        mIconPager.setDialogTitle(ResourceIds.StringRes.notif_icon_title);
        prefCat.addPreference(mIconPager);

        // **********************************************************************
        // READ INCOMING MESSAGES
        // **********************************************************************
        readAloudPref = new CheckBoxPreferenceFix(ctx);
        // Read-aloud checkbox. Its default is read with the preference context for this suffix in
        // both modes.
        readAloudPref
                .setKey("pref_read_lound_" + suffix);
        readAloudPref.setTitle(ResourceIds.StringRes.pref_read_incoming_messages_title);
        readAloudPref.setSummary(ResourceIds.StringRes.pref_read_incoming_message_summay);
        readAloudPref
                .setDefaultValue(AppPrefs.isReadAloudEnabled(ctx, suffix));
        prefCat.addPreference(readAloudPref);

        // **********************************************************************
        // NOTIFICATION PRIVACY
        // **********************************************************************
        if (mode == MODE_PRIVACY) {
            // Privacy-only entries: hidden content, notification title, notification message and
            // popup. In normal mode the fields behind them stay null, which is why the dependency
            // code below checks them for null.
            hiddenContentPref = new CheckBoxPreferenceFix(ctx);
            hiddenContentPref
                    .setKey(AppPrefs.cloudFolderName + "_" + suffix);
            hiddenContentPref.setTitle(ResourceIds.StringRes.privacy_hidden_content_title);
            hiddenContentPref.setSummary(ResourceIds.StringRes.privacy_hidden_content_summary);
            // The default is the global value. Changes go through privacyChangeListener, which
            // enables or disables the title and message edits.
            hiddenContentPref.setDefaultValue(AppPrefs.isContactSettingEnabled(this,
                    null));
            hiddenContentPref
                    .setOnPreferenceChangeListener(privacyChangeListener);
            prefCat.addPreference(hiddenContentPref);

            this.notificationTitlePref = new EditTextPreferenceFix(ctx);
            notificationTitlePref
                    .setKey(AppPrefs.cloudFileName + "_" + suffix);
            notificationTitlePref.setTitle(ResourceIds.StringRes.privacy_notification_title_title);
            notificationTitlePref.setSummary(ResourceIds.StringRes.privacy_notification_title_summary);
            notificationTitlePref.setDialogTitle(ResourceIds.StringRes.privacy_notification_title_title);
            // Title and message defaults are read for this suffix through the application context.
            notificationTitlePref.setDefaultValue(AppPrefs
                    .getNotificationTitle(this.getApplicationContext(), suffix));
            prefCat.addPreference(notificationTitlePref);

            this.notificationMessagePref = new EditTextPreferenceFix(ctx);
            notificationMessagePref
                    .setKey(AppPrefs.cloudShareLink + "_" + suffix);
            notificationMessagePref.setTitle(ResourceIds.StringRes.privacy_notification_message_title);
            notificationMessagePref.setSummary(ResourceIds.StringRes.privacy_notification_message_summary);
            notificationMessagePref.setDialogTitle(ResourceIds.StringRes.privacy_notification_message_title);
            notificationMessagePref.setDefaultValue(AppPrefs
                    .getPrivateDisplayName(this.getApplicationContext(), suffix));
            prefCat.addPreference(notificationMessagePref);
            // isChecked reflects the stored value, or the default when nothing is stored. If
            // hidden content is off, the title and message edits start disabled.
            if (!hiddenContentPref.isChecked()) {
                setPrivacyEditsEnabled(false);
            }

            this.popupEnablePref = new CheckBoxPreferenceFix(ctx);
            popupEnablePref.setKey(AppPrefs.cloudEndpointUrl
                    + "_" + suffix);
            popupEnablePref.setTitle(ResourceIds.StringRes.privacy_popup_enable_title);
            popupEnablePref.setSummary(ResourceIds.StringRes.privacy_popup_enable_summary);
            // The popup checkbox default is the global value, read with a null suffix.
            popupEnablePref.setDefaultValue(AppPrefs.isPrivateMode(this,
                    null));
            prefCat.addPreference(popupEnablePref);

        } else {
            // Normal mode shows a single privacy-mode list instead. Its key prefix is
            // "pref_key_notif_privacy_mode_", and showEntryAsSummary shows the chosen entry as the
            // summary.
            ListPreferenceFix privacyModePref = new ListPreferenceFix(ctx);
            privacyModePref.setEntries(ResourceIds.ArrayRes2.privacy_mode_entries1);
            privacyModePref
                    .setEntryValues(ResourceIds.ArrayRes2.privacy_mode_values);

            privacyModePref
                    .setKey("pref_key_notif_privacy_mode_" + suffix);
            privacyModePref.setTitle(ResourceIds.StringRes.pref_notif_privacy_title);
            privacyModePref.setDefaultValue(AppPrefs.getNotifPrivacyMode(hostContext, suffix));
            privacyModePref.showEntryAsSummary();
            privacyModePref.setDialogTitle(ResourceIds.StringRes.pref_notif_privacy_title);

            prefCat.addPreference(privacyModePref);
        }

        // Edge lighting switch, with its default read through the mode's getter for this suffix.
        // It is always built but only added to the screen when the condition below holds.
        SwitchPreferenceFix mEdgeLightingPref = new SwitchPreferenceFix(ctx);
        mEdgeLightingPref
                .setKey("pref_key_notif_edge_lighting_" + suffix);
        mEdgeLightingPref
                .setTitle(getString(ResourceIds.StringRes.pref_edge_lighting_title));
        mEdgeLightingPref
                .setSummary(getString(ResourceIds.StringRes.pref_edge_lighting_summary));

        if (mode == MODE_PRIVACY) {
            mEdgeLightingPref.setDefaultValue(AppPrefs.isPboxEdgeLightingEnabled(ctx, suffix));
        } else {
            mEdgeLightingPref.setDefaultValue(AppPrefs.isEdgeLightingEnabled(ctx, suffix));
        }
        // Added only when AppUtils reports the special app installed and an SDK level of at least
        // 24.
        if (AppUtils.isSpecialAppInstalled() && AppUtils.isSdkAtLeast24()) {
            prefCat.addPreference(mEdgeLightingPref);
        }
        // The grouping switch appears only when suffix has no ';'. For example, "123" splits into
        // one element and the switch is shown, while "123;456" splits into two and it is not.
        String mName[] = suffix.split(";");
        if (mName.length == 1) {
            SwitchPreferenceFix mNotificationGroupPref = new SwitchPreferenceFix(ctx);
            mNotificationGroupPref
                    .setKey("pref_use_group_notification_" + suffix);
            mNotificationGroupPref
                    .setTitle(getString(ResourceIds.StringRes.pref_use_group_notification_title));
            mNotificationGroupPref
                    .setSummaryOn(getString(ResourceIds.StringRes.pref_use_group_notification_summary_on));
            mNotificationGroupPref
                    .setSummaryOff(getString(ResourceIds.StringRes.pref_use_group_notification_summary_off));
            // Grouping defaults to on when nothing is stored.
            mNotificationGroupPref.setDefaultValue(true);
            prefCat.addPreference(mNotificationGroupPref);
        }

        // **********************************************************************
        // NOTIFICATION VIBRATE CATEGORY
        // **********************************************************************
        PreferenceCategoryFix prefVibrateCat = new PreferenceCategoryFix(ctx);
        // Vibrate category: a vibrate type list and a pattern list whose "custom" value opens the
        // pattern editor.
        prefVibrateCat.setTitle(ResourceIds.StringRes.pref_vibrate_cat_title);

        root.addPreference(prefVibrateCat);

        // **********************************************************************
        // VIBRATE TYPE
        // **********************************************************************
        ListPreferenceFix vibrateTypePref = new ListPreferenceFix(ctx);
        // The type default is the global value, read with a null suffix through the mode's getter.
        vibrateTypePref
                .setEntries(ResourceIds.ArrayRes2.vibrate_type_entries);
        vibrateTypePref
                .setEntryValues(ResourceIds.ArrayRes2.vibrate_type_values);

        vibrateTypePref.setKey("vibrate_type_" + suffix);
        vibrateTypePref.setTitle(ResourceIds.StringRes.pref_title_notification_vibrate);
        vibrateTypePref.setSummary(ResourceIds.StringRes.pref_summary_notification_vibrate);
        if (mode == MODE_PRIVACY) {
            vibrateTypePref.setDefaultValue(AppPrefs.getVibrateType(this, null));
        } else {
            vibrateTypePref.setDefaultValue(AppPrefs.getVibrateType2(this, null));
        }
        vibrateTypePref.setDialogTitle(ResourceIds.StringRes.pref_title_notification_vibrate);

        prefVibrateCat.addPreference(vibrateTypePref);

        // **********************************************************************
        // VIBRATE PATTERN
        // **********************************************************************
        ListPreferenceFix vibratePatternPref = new ListPreferenceFix(ctx);
        vibratePatternPref
                .setEntries(ResourceIds.ArrayRes2.pref_vibrate_pattern_entries);
        vibratePatternPref
                .setEntryValues(ResourceIds.ArrayRes2.pref_vibrate_pattern_values);

        vibratePatternPref.setKey("pref_key_vibrate_pattern_" + suffix);
        vibratePatternPref.setTitle(ResourceIds.StringRes.pref_vibrate_pattern_title);
        vibratePatternPref.setSummary(ResourceIds.StringRes.pref_vibrate_pattern_summary);

        if (mode == MODE_PRIVACY) {
            vibratePatternPref.setDefaultValue(AppPrefs.getVibratePatternForUser(this, null));
        } else {
            vibratePatternPref.setDefaultValue(AppPrefs.getVibratePattern(this, null));
        }
        vibratePatternPref.setDialogTitle(ResourceIds.StringRes.pref_vibrate_pattern_title);

        // vibrateChangeListener opens the custom editor or clears the custom pattern, depending on
        // the chosen value.
        vibratePatternPref.setOnPreferenceChangeListener(vibrateChangeListener);
        prefVibrateCat.addPreference(vibratePatternPref);




        // **********************************************************************
        // LED NOTIFICATION CATEGORY
        // **********************************************************************
        PreferenceCategoryFix prefLedCat = new PreferenceCategoryFix(ctx);
        // LED category. It is disabled as a whole only when AppUtils marks the device as
        // LED-unsupported and LedController does not report it as flashable.
        prefLedCat.setTitle(ResourceIds.StringRes.pref_led_cat_title);

        root.addPreference(prefLedCat);

        boolean flashabled = LedController.isFlashableDevice(this);
        if (AppUtils.isLedUnsupportedDevice(this) && !flashabled) {
            prefLedCat.setEnabled(false);
        }
        // **********************************************************************
        // LED BLINK
        // **********************************************************************
        CheckBoxPreferenceFix blinkPref = new CheckBoxPreferenceFix(ctx);
        // The blink checkbox default is the global value, read through the mode's getter.
        blinkPref.setKey("pkey_blink_led_" + suffix);
        blinkPref.setTitle(ResourceIds.StringRes.pref_led_blink_title);
        blinkPref.setSummary(ResourceIds.StringRes.pref_led_blink_summary);

        if (mode == MODE_PRIVACY) {
            blinkPref.setDefaultValue(AppPrefs.isBlinkLedEnabled(this, null));
        } else {
            blinkPref.setDefaultValue(AppPrefs.isBlinkLed(this, null));
        }
        prefLedCat.addPreference(blinkPref);

        // **********************************************************************
        // LED COLOR
        // **********************************************************************
        if (flashabled) {
            // Flashable devices use the color2 key and the "desire" color arrays and get no change
            // listener, so they cannot reach the custom color picker.
            ledColorPref = new ListPreferenceFix(ctx);
            ledColorPref.setKey("pkey_led_color2_" + suffix);
            ledColorPref.setTitle(ResourceIds.StringRes.pref_led_color_title);
            ledColorPref.setSummary(ResourceIds.StringRes.pref_led_color_summary);
            ledColorPref
                    .setEntries(ResourceIds.ArrayRes2.pref_desire_led_color_entries);
            ledColorPref
                    .setEntryValues(ResourceIds.ArrayRes2.pref_desire_led_color_values);
            if (mode == MODE_PRIVACY) {
                ledColorPref.setDefaultValue(AppPrefs.getLedColor2(this, null));
            } else {
                ledColorPref.setDefaultValue(AppPrefs.getPlainLedColor2(this,
                        null));
            }

            ledColorPref.setDialogTitle(ResourceIds.StringRes.pref_led_color_title);
            prefLedCat.addPreference(ledColorPref);
        } else {
            // Other devices use the color1 key and get ledColorChangeListener, so choosing
            // "Custom" opens showColorPicker.
            ledColorPref = new ListPreferenceFix(ctx);
            ledColorPref.setKey("pkey_led_color1_" + suffix);
            ledColorPref.setTitle(ResourceIds.StringRes.pref_led_color_title);
            ledColorPref.setSummary(ResourceIds.StringRes.pref_led_color_summary);
            ledColorPref
                    .setEntries(ResourceIds.ArrayRes2.pref_led_color_entries);
            ledColorPref.setEntryValues(ResourceIds.ArrayRes2.pref_led_color_values);
            if (mode == MODE_PRIVACY) {
                ledColorPref.setDefaultValue(AppPrefs.getLedColor1(this, null));
            } else {
                ledColorPref.setDefaultValue(AppPrefs.getPlainLedColor1(this,
                        null));
            }

            ledColorPref.setDialogTitle(ResourceIds.StringRes.pref_led_color_title);
            ledColorPref.setOnPreferenceChangeListener(ledColorChangeListener);
            prefLedCat.addPreference(ledColorPref);
        }

        // **********************************************************************
        // LED PATTERN
        // **********************************************************************
        ListPreferenceFix ledFrequencyPref = new ListPreferenceFix(ctx);
        // LED on/off frequency list. Picking "custom" opens showLedPatternDialog through
        // ledPatternChangeListener.
        ledFrequencyPref
                .setEntries(ResourceIds.ArrayRes2.pref_led_pattern_entries);
        ledFrequencyPref
                .setEntryValues(ResourceIds.ArrayRes2.pref_led_pattern_values);

        ledFrequencyPref.setKey("pkey_led_frequency_" + suffix);
        ledFrequencyPref.setTitle(ResourceIds.StringRes.pref_led_freq_title);
        ledFrequencyPref.setSummary(ResourceIds.StringRes.pref_led_freq_summary);

        if (mode == MODE_PRIVACY) {
            ledFrequencyPref
                    .setDefaultValue(AppPrefs.getLedFrequency(this, null));
        } else {
            ledFrequencyPref.setDefaultValue(AppPrefs.getPlainLedFrequency(
                    this, null));
        }

        ledFrequencyPref.setDialogTitle(ResourceIds.StringRes.pref_led_freq_title);
        ledFrequencyPref
                .setOnPreferenceChangeListener(ledPatternChangeListener);
        // Shown only below Android O, or when AppPrefs.getNotifyMode() equals
        // AppPrefs.messageCursor; the same test guards its dependency at the end of the method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor) {
            prefLedCat.addPreference(ledFrequencyPref);
        }
        // Dependencies are wired only after the full tree is installed, so every entry can find
        // the enable switch's key in the hierarchy. Once wired, each entry is disabled whenever
        // that switch is off.
        setPreferenceScreen(root);
        resetPref.setDependency("pref_key_enable_notifications_" + suffix);
        testPreference.setDependency("pref_key_enable_notifications_" + suffix);
        prefRingtone.setDependency("pref_key_enable_notifications_"
                + suffix);
        mIconPager.setDependency("pref_key_enable_notifications_"
                + suffix);
        // These privacy-only fields are null in normal mode, so each dependency is set only when
        // its preference was built.
        if (notificationTitlePref != null)
            notificationTitlePref
                    .setDependency("pref_key_enable_notifications_"
                            + suffix);
        if (notificationMessagePref != null)
            notificationMessagePref
                    .setDependency("pref_key_enable_notifications_"
                            + suffix);
        if (popupEnablePref != null)
            popupEnablePref.setDependency("pref_key_enable_notifications_"
                    + suffix);
        if (extraCheckPref != null)
            extraCheckPref.setDependency("pref_key_enable_notifications_"
                    + suffix);
        if (hiddenContentPref != null)
            hiddenContentPref
                    .setDependency("pref_key_enable_notifications_"
                            + suffix);

        vibrateTypePref.setDependency("pref_key_enable_notifications_"
                + suffix);
        vibratePatternPref.setDependency("pref_key_enable_notifications_"
                + suffix);
        blinkPref.setDependency("pref_key_enable_notifications_" + suffix);

        ledColorPref.setDependency("pref_key_enable_notifications_"
                + suffix);
        // Repeats the condition that added ledFrequencyPref, so the dependency is set only when
        // the entry is actually part of the tree.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppPrefs.getNotifyMode() == AppPrefs.messageCursor)
            ledFrequencyPref
                    .setDependency("pref_key_enable_notifications_" + suffix);
    }

    /**
     * Attached only to hiddenContentPref. newValue arrives as a Boolean, so its string form parses
     * back to the new checked state.
     */
    private Preference.OnPreferenceChangeListener privacyChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setPrivacyEditsEnabled(Boolean.valueOf(newValue.toString())
                    .booleanValue());

            return true;
        }

    };

    /**
     * Enables or disables the privacy title and message edits together. It is reached only in
     * privacy mode, where buildPreferences has created both fields.
     */
    private void setPrivacyEditsEnabled(boolean pEnabled) {
        notificationTitlePref.setEnabled(pEnabled);
        notificationMessagePref.setEnabled(pEnabled);

    }


    /**
     * Removes every per-suffix key this screen manages, plus the four privacy keys in privacy
     * mode, then rebuilds the screen. The rebuilt preferences pick up fresh defaults from
     * AppPrefs, and the top row is redrawn from the new stored state.
     */
    private void resetNotifications() {
        SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(this).edit();
        edit.remove("pref_key_enable_notifications_" + suffix);
        edit.remove("pref_key_notif_privacy_mode_" + suffix);
        edit.remove("pref_read_lound_" + suffix);
        edit.remove("pref_key_ringtone_" + suffix);
        edit.remove("pref_key_notif_privacy_" + suffix);
        edit.remove("pref_key_vibrate_" + suffix);
        edit.remove("vibrate_type_" + suffix);
        edit.remove("pref_key_vibrate_pattern_" + suffix);
        edit.remove("pkey_blink_led_" + suffix);
        edit.remove("pkey_led_color1_" + suffix);
        edit.remove("pkey_led_color2_" + suffix);
        edit.remove("pkey_led_frequency_" + suffix);
        edit.remove("vibrate_pattern_custom_" + suffix);
        edit.remove("flashled_pattern_custom_" + suffix);
        edit.remove(AppPrefs.notifIconIndKey + "_" + suffix);

        if (mode == MODE_PRIVACY) {
            edit.remove(AppPrefs.cloudFolderName
                    + "_" + suffix);
            edit.remove(AppPrefs.cloudFileName
                    + "_" + suffix);
            edit.remove(AppPrefs.cloudShareLink
                    + "_" + suffix);
            edit.remove(AppPrefs.cloudEndpointUrl
                    + "_" + suffix);
        }
        // The commit has to finish before buildPreferences runs, because the rebuild reads the
        // stored values back through AppPrefs.
        edit.commit();

        buildPreferences();
    }

    /**
     * Reads suffix and mode from the intent, sets the title and theme, and finds topLayout. The
     * "suffix" extra must be present: a null value fails at equalsIgnoreCase below.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        hostContext = this;
        Intent i = getIntent();
        suffix = i.getStringExtra("suffix");
        AppLog.logMessage("", suffix);
        // A missing "mode" extra falls back to 1, the normal mode.
        mode = i.getIntExtra("mode", 1);
        // The title is built from the contact name looked up for suffix, together with suffix
        // itself.
        displayName = MessageSender.buildTitle(this, MessageSender.getContactName(this, suffix), suffix);
        // When the built name equals suffix, ignoring case, it is shown alone. Otherwise the
        // suffix is appended in parentheses: a name "Ann" with suffix "555" gives "Ann(555)".
        if (suffix.equalsIgnoreCase(displayName)) {
            setTitle(displayName);
        } else {
            setTitle(displayName + "(" + suffix + ")");
        }

        updateTitle(getString(ResourceIds.StringRes.pref_notif_cat));

        applyTheme();
        // topLayout must be set here, because buildPreferences fills it with the enable switch
        // row.
        topLayout = (LinearLayout) findViewById(ResourceIds.IdRes.top_ll);

        // Initialises MsgDrawables with this suffix after applyTheme has already called
        // getInstance.
        MsgDrawables.init(this, suffix);
    }

    /**
     * Stores the manager that buildPreferences and the reset rebuild both use, then builds the
     * screen.
     */
    @Override
    public void onCreatePreference(Bundle savedInstanceState,
                                   PreferenceManager preferenceManager, String rootKey) {
        this.preferenceManager = preferenceManager;
        buildPreferences();
    }

    /**
     * No menu actions on this screen: item selection reports unhandled and both bar builders
     * return null.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {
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
     * Opens a color picker dialog bound to the fontSizeKey plus suffix key. Its default is the
     * global value from the mode's getter, and any pending color from an earlier test run is
     * restored.
     */
    private void showColorPicker() {
        ColorPickerView colorPicker = new ColorPickerView(this);
        colorPicker.setKey(AppPrefs.fontSizeKey + "_"
                + suffix);
        if (mode == MODE_PRIVACY) {
            colorPicker.setDefaultValue(AppPrefs.getFontSize(
                    getApplicationContext(), null));
        } else {
            colorPicker.setDefaultValue(AppPrefs.getFontSizeValue(
                    getApplicationContext(), null));
        }
        // The preview is refreshed by seekBarChangeListener whenever a seek bar moves.
        colorPicker.setShowColorPreview(true);
        colorPicker.restoreColor(pendingColor);
        colorPicker.setSeekBarChangeListener(seekBarChangeListener);
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.pref_led_color_title)
                .setView(colorPicker).setInverseBackground(true)
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (colorView == null)
                            return;
                        if (colorView instanceof ColorPickerView) {
                            // On confirm, the LED color is recorded as "Custom" for this suffix.
                            // The list value is set to match, which ledColorChangeListener did not
                            // allow to happen at selection time, and the picker saves its color.
                            AppPrefs.setLedColor1(PersonalNotificationActivity.this.getApplicationContext(),
                                    suffix, "Custom");
                            ledColorPref.setValue("Custom");
                            ((ColorPickerView) colorView).saveColor();
                        }
                        // Confirming clears the pending color and cancels the notification with id
                        // 777, as the cancel button also does.
                        pendingColor = -1;
                        NotificationHelper.cancelNotification(
                                PersonalNotificationActivity.this.getApplicationContext(), 777);
                    }
                })
                .neutralButtonRes(ResourceIds.StringRes.test_button_title, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (colorView == null)
                            return;

                        if (colorView instanceof ColorPickerView) {
                            // The test button sends a test LED notification with the color
                            // currently picked and remembers that color in pendingColor.
                            int color = ((ColorPickerView) colorView).getPickedColor();

                            com.velrodex.sms.notification.NotificationHelper.sendTestLedNotification(PersonalNotificationActivity.this.getApplicationContext(), color);
                            AppLog.logMessage("", "reshow dialog");
                            pendingColor = color;
                            // The dialog is reopened through the alert when AppUtils reports API
                            // level 7 or above, or directly otherwise. Either way the new picker
                            // restores pendingColor.
                            if (AppUtils.isApiLevel7OrAbove())
                                showLedColorTestAlert();
                            else
                                showColorPicker();
                        }
                    }
                }).negativeButtonRes(ResourceIds.StringRes.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling forgets the pending color, so the next picker starts from the
                        // restored default.
                        pendingColor = -1;
                        NotificationHelper.cancelNotification(
                                PersonalNotificationActivity.this.getApplicationContext(), 777);
                    }
                });
        // colorView is assigned before show2, so the button handlers and the seek bar listener all
        // refer to this picker.
        colorView = colorPicker;
        builder.show2();

    }

    /**
     * Editor for the custom LED on/off pattern, prefilled from this suffix's stored pattern. Yes
     * validates and saves the input; no and cancel do nothing.
     */
    private void showLedPatternDialog() {
        View patternDialog = LayoutBinder.inflate(
                this, ResourceIds.LayoutRes2.led_pattern_dialog);
        final EditText onEditText = (EditText) patternDialog
                .findViewById(ResourceIds.IdRes.LEDOnEditText);
        final EditText offEditText = (EditText) patternDialog
                .findViewById(ResourceIds.IdRes.LEDOffEditText);

        String ledPattern = AppPrefs.getFlashledPattern(this, suffix);
        // The parsed pattern is read as two values, element 0 filling the on field and element 1
        // the off field.
        int[] pattern = NotificationHelper.parseLedPattern(ledPattern);
        onEditText.setText(String.valueOf(pattern[0]));
        offEditText.setText(String.valueOf(pattern[1]));
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.pref_led_freq_title)
                .setView(patternDialog)
                .cancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                // set negative action and listener
                .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                // set positive action and listener
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final SharedPreferences prefs = CommonUtils
                                .getDefaultPreferences(PersonalNotificationActivity.this
                                        .getApplicationContext());
                        final SharedPreferences.Editor editor = prefs.edit();
                        // The two fields are joined with a comma, so on "500" and off "2000"
                        // become "500,2000", the form that parseLedPattern reads.
                        String after = "" + onEditText.getText() + ","
                                + offEditText.getText();

                        // A null parse result means the input was rejected. In that case
                        // AppPrefs.defaultFlashledPattern is stored instead, and the user gets the
                        // error toast.
                        int[] newPattern = NotificationHelper.parseLedPattern(after);
                        if (newPattern != null) {
                            editor.putString(
                                    "flashled_pattern_custom_" + suffix, after);
                            ToastHelper.showTextToastDefault(PersonalNotificationActivity.this, getString(ResourceIds.StringRes.led_pattern_ok));
                        } else {
                            editor.putString(
                                    "flashled_pattern_custom_" + suffix,
                                    AppPrefs.defaultFlashledPattern);
                            ToastHelper.showTextToast(PersonalNotificationActivity.this, getString(ResourceIds.StringRes.led_pattern_bad));
                        }
                        // The committed value is either the validated input or the default, never
                        // the rejected text.
                        editor.commit();
                    }
                }).show2();

    }

    /**
     * Shown after a test run on newer API levels. Its yes button reopens the color picker, which
     * restores the pending color.
     */
    private void showLedColorTestAlert() {
        ThemedAlertDialog.Builder mAlertBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
        mAlertBuilder
                .setTitleRes(ResourceIds.StringRes.pref_led_color_title)
                .setMessageRes(ResourceIds.StringRes.test_ledcolor_alert_user_offscreen_summary)
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showColorPicker();
                    }
                });
        mAlertBuilder.show2();

    }

    /**
     * Editor for the custom vibrate pattern, prefilled with this suffix's stored pattern read
     * through the mode's getter. Yes validates and saves the input; no and cancel do nothing.
     */
    private void showVibratePatternDialog() {
        final LayoutInflater mFactory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        ThemedAlertDialog.Builder mAlertBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(this);
        // The layout is inflated with the dialog builder's context, then bound through
        // LayoutBinder before its fields are looked up.
        View calculatorView = View.inflate(mAlertBuilder.getContext(), ResourceIds.LayoutRes2.vibrate_pattern_dialog, null);
        LayoutBinder.bindLayout(ResourceIds.LayoutRes2.vibrate_pattern_dialog, calculatorView);
        final EditTextView patternEditText = (EditTextView) calculatorView.findViewById(ResourceIds.IdRes.CustomVibrateEditText);
        if (mode == MODE_PRIVACY) {
            String vibratePattern = AppPrefs.getVibratePatternCustom(this,
                    suffix);
            patternEditText.setText(vibratePattern);
        } else {
            String vibratePattern = AppPrefs.getCustomVibratePattern(this,
                    suffix);
            patternEditText.setText(vibratePattern);
        }

        mAlertBuilder.setTitleRes(ResourceIds.StringRes.pref_vibrate_pattern_title)
                .setView(calculatorView)
                .cancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                // set negative action and listener
                .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                // set positive action and listener
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final SharedPreferences prefs = CommonUtils
                                .getDefaultPreferences(PersonalNotificationActivity.this
                                        .getApplicationContext());
                        final SharedPreferences.Editor editor = prefs.edit();
                        String after = patternEditText.getText().toString();

                        // The text is kept only when parseVibratePattern accepts it. Otherwise
                        // AppPrefs.defaultVibratePattern is stored and the error toast is shown.
                        if (NotificationHelper.parseVibratePattern(patternEditText.getText().toString()) != null) {
                            editor.putString("vibrate_pattern_custom_"
                                    + suffix, after);
                            ToastHelper.showTextToastDefault(PersonalNotificationActivity.this, getString(ResourceIds.StringRes.vibrate_pattern_ok));
                        } else {
                            editor.putString("vibrate_pattern_custom_"
                                    + suffix, AppPrefs.defaultVibratePattern);
                            ToastHelper.showTextToast(PersonalNotificationActivity.this, getString(ResourceIds.StringRes.vibrate_pattern_bad));
                        }
                        // Written to the same "vibrate_pattern_custom_" key that
                        // clearVibratePattern removes and clearOverrides compares with the global
                        // value.
                        editor.commit();
                    }
                }).show2();


    }
}
