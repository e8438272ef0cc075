/*
 * Builds the privacy box settings screen in code and reacts to changes made on it.
 * onCreatePreference calls createPreferenceScreen, which points the PreferenceManager at the
 * per-account "privacy_<account>" preferences and adds all categories; afterwards the
 * notification-dependent rows are tied to "pref_key_enable_notifications". Change listeners either
 * accept a value so the framework persists it, or return false and persist it themselves through
 * AppPrefs, dialogs or other activities, as the lock type, LED color and rename rows do. Lock
 * changes chain through NumPinActivity, ConfirmLockPatternActivity and PatternLockActivity, and
 * onActivityResult acts on confirmed results while onResume rereads the stored lock type to
 * refresh the rows. Backup and restore run in BackupRestoreTask; restore lists files from a plain
 * folder or, when AppUtils.isAndroid11OrAbove holds, from a document tree the user may first have
 * to grant.
 */
package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.background2.ScheduleReceiver;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.conversation.BackupEntry;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.dialog3.TimePickerDialog2;
import com.velrodex.sms.storage.DocumentFile2;
import com.velrodex.sms.ext.HcPrivacyBoxWidgetProviderExt;
import com.velrodex.sms.fingerprint.FingerprintUtil;
import com.velrodex.sms.hk.ResourceIds.ArrayRes2;
import com.velrodex.sms.hk.ResourceIds.DrawableRes;
import com.velrodex.sms.hk.ResourceIds.IdRes;
import com.velrodex.sms.hk.ResourceIds.LayoutRes2;
import com.velrodex.sms.hk.ResourceIds.StringRes;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.LedController;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui2.IconTextAdapter;
import com.velrodex.sms.ui2.LockPatternStore;
import com.velrodex.sms.ui2.NumPinActivity;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

// Settings screen for the privacy box.
public class PrivacyBoxSettingsFragment extends PreferenceActivityBase implements OnSharedPreferenceChangeListener {

    /**
     * Set by onCreatePreference before createPreferenceScreen runs; createPreferenceScreen reads
     * its context and renames its shared preferences file, so it must not be null by then.
     */
    PreferenceManager preferenceManager;
    /**
     * Only created when the fingerprint hardware is available and stays null otherwise, which is
     * why onResume checks it before use.
     */
    private CheckBoxPreferenceFix fingerprintPref;
    /**
     * Stores and clears the privacy-mode lock pattern; created in onCreate and used by the
     * lock-type listener and onActivityResult to check for a pattern file, disable the pattern and
     * drop it.
     */
    private LockPatternStore privacyBoxHelper;
    /**
     * The ColorPickerView of the LED color dialog now on screen; set right before that dialog is
     * shown so its buttons and seekBarListener reach it, and null until the first color dialog
     * opens.
     */
    private View previewView;
    /**
     * Kept as a field so onSharedPreferenceChanged can add or remove the SIM-two ringtone row
     * while the screen is open.
     */
    private PreferenceCategoryFix notificationCategory;
    /**
     * Exists only when MultiSimProvider reports slot switching; otherwise it stays null and
     * onCreatePreference skips its dependency.
     */
    private RingtonePreferenceFix simRingtonePref;
    /**
     * Created in createPreferenceScreen; shouldCheckFingerprint and the fingerprint row's listener
     * query it for hardware, enrolled biometrics and keyguard state.
     */
    private FingerprintUtil fingerprintManager;
    /**
     * Holds either the pkey_led_color2 or the pkey_led_color1 list, depending on
     * LedController.isFlashableDevice; the color dialog's OK handler writes "Custom" into it
     * directly.
     */
    private ListPreferenceFix ledColorPref;
	/**
	 * Only added to the screen when AppUtils.isSpecialAppInstalled and isSdkAtLeast27 both hold;
	 * onCreatePreference applies the same test before giving it a dependency.
	 */
	private SwitchPreferenceFix edgeLightingPref;
	/**
	 * Enabled at build time from the stored notification default; once onCreatePreference sets its
	 * dependency, pref_key_enable_notifications governs it.
	 */
	private SwitchPreferenceFix headsUpPref;

    /**
     * Lock type codes as returned by AppPrefs.getLockType. onResume maps 1, 2 and 3 to the list
     * values "1", "2" and "3" and any other code to "0", the no-lock value.
     */
    private final static int LOCK_TYPE_PATTERN = 1;
    private final static int LOCK_TYPE_NUMPIN = 2;
    private final static int LOCK_TYPE_ACCOUNT = 3;
    private final static int LOCK_TYPE_NONE = 4;
    private final static int PREF_TYPE_FIRST = 1;
    private final static int PREF_TYPE_SECOND = 1;
    /**
     * Request codes for lock activities started for a result. onActivityResult acts on each only
     * when the result code is -1 (Activity.RESULT_OK); the launcher methods below say which code
     * each one uses.
     */
    private static final int REQUEST_PATTERN_SETUP = 551;
    private static final int REQUEST_NUMPIN_SETUP = 552;
    private static final int REQUEST_ACCOUNT_SETUP = 553;
    private static final int REQUEST_PATTERN_VERIFY = 554;
    private static final int REQUEST_NUMPIN_VERIFY = 555;
    private static final int REQUEST_LONGPASS_GUIDE = 556;

    /**
     * Request code of the ACTION_OPEN_DOCUMENT_TREE picker that restoreFromTree opens when it
     * finds no document for the backup folder; onActivityResult persists the granted tree access
     * under this code.
     */
    public static final int REQUEST_RESTORE_TREE = 991;

   private CheckBoxPreferenceFix pboxFirstPref = null;
   private CheckBoxPreferenceFix pboxSecondPref = null;
   CheckBoxPreferenceFix unusedCheckPref = null;

    /**
     * Custom notification title and message rows; setNotifDetailsEnabled switches both when
     * hiddenContentPref changes, and setHiddenContentEnabled switches them together with
     * hiddenContentPref.
     */
    EditTextPreferenceFix notificationTitlePref, notificationMessagePref;
    /**
     * Rows whose enabled state is driven from elsewhere: popupEnablePref and
     * notificationEnablePref by setNotificationEnabled, blinkLedPref by the notification toggle's
     * confirmation, and the hide, hidden-content and entry rows also by the
     * pref_key_enable_notifications dependency.
     */
    CheckBoxPreferenceFix popupEnablePref, notificationEnablePref, hideNotificationPref, hiddenContentPref, blinkLedPref,
            notificationEntryPref;

    private CheckBoxPreferenceFix mmsAutoRetrievalPref;
	private CheckBoxPreferenceFix screenshotSecurityPref;

    /**
     * reminderSoundPref follows the different-reminder-sound checkbox through
     * specialSoundListener; ringtonePref is switched by setNotificationEnabled and depends on
     * pref_key_enable_notifications.
     */
    RingtonePreferenceFix reminderSoundPref, ringtonePref;
    IconPagerPreference notificationIconPref;

    /**
     * Color last sent with the Test button, so a reopened color dialog can start from it; OK and
     * Cancel set it back to -1.
     */
    private int pickedLedColor = -1;

    /**
     * Select the backup folder for restoreBackup: DEFAULT uses the current backups path, OLD the
     * velrodex/backup/priv folder on external storage.
     */
    public static final int BACKUP_PATH_DEFAULT = 1;
    public static final int BACKUP_PATH_OLD = 2;
    /**
     * Its listener always returns false, so the list never persists a choice itself; the lock
     * activities and AppPrefs.setPrivacyLockType store the type, and onResume writes the matching
     * value back into the list.
     */
    private ListPreferenceFix lockTypePref;
    /**
     * Has no key. onResume gives it an Intent for PatternLockActivity or NumPinActivity, which the
     * preference starts when clicked, and disables it for the account and no-lock types.
     */
    private PreferenceFix lockPatternChangePref;
    /**
     * onResume enables tactile feedback for the pattern and PIN lock types and disables it for the
     * others.
     */
    private CheckBoxPreferenceFix tactileFeedbackPref;
    /**
     * onResume enables this row only for the pattern lock type.
     */
    private CheckBoxPreferenceFix visiblePatternPref;
    private PreferenceFix unusedPref;

    /**
     * Shows the auto-backup time as its summary; a click opens a time picker whose timeSetListener
     * saves the time and reschedules the backup.
     */
    private PreferenceFix backupTimePref;
    /**
     * List stored under priv_auto_backup_valid_date with default "3"; setBackupEnabled and
     * onResume enable and disable it together with backupTimePref.
     */
    private ListPreferenceFix backupValidDatePref;
    private  static  final String ENCODED_LOOKUP_KEY = hcautz.getInstance().convertString("4656709E51496FF8");

    /**
     * Attached to hiddenContentPref. The new value arrives as an Object and is parsed through its
     * string form into a boolean that enables or disables the title and message rows; the change
     * is always accepted.
     */
    private Preference.OnPreferenceChangeListener hiddenContentListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setNotifDetailsEnabled(Boolean.valueOf(((newValue).toString())));
            return true;

        }
    };


	private CheckBoxPreferenceFix hidePrivacyBoxPref;
	public Context mContext;


    private Preference.OnPreferenceChangeListener backupEnabledListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setHiddenContentEnabled(Boolean.valueOf(((newValue).toString())));
            return true;

        }
    };

    /**
     * Attached to the auto-backup checkbox. Turning it off disables the time and validity rows and
     * cancels the scheduled backup alarm through setBackupEnabled, and the value is stored either
     * way.
     */
    private Preference.OnPreferenceChangeListener autoBackupListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setBackupEnabled(Boolean.valueOf(((newValue).toString())));
            return true;

        }
    };



    /**
     * Attached to the privacy-enable checkbox; the value cascades through setNotificationEnabled
     * to the popup, notification, ringtone, icon, hidden-content and backup rows.
     */
    private Preference.OnPreferenceChangeListener privacyBoxEnabledListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setNotificationEnabled(Boolean.valueOf(((newValue).toString())));
            return true;
        }
    };

    /**
     * Shared by the received and the sent vibrate pattern lists. Choosing "custom" in any letter
     * case opens the pattern editor, and any other choice removes the saved custom pattern. The
     * list value is accepted in both cases, so "custom" is stored even if the editor is then
     * cancelled.
     */
    private OnPreferenceChangeListener vibratePatternListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("hc pref dialog", "vibrate pattern option!");
            String newvalue = (String) newValue;

            AppLog.logMessage("", "newvalue:" + newvalue);

            if ("custom".equalsIgnoreCase(newvalue)) {
                AppLog.logMessage("", "is custom request");
                showCustomVibrateDialog();
            } else {

                clearVibratePattern();
            }

            return true;
        }
    };



    /**
     * Shown after a test flash. Its single Yes button reopens the color dialog, which restores
     * pickedLedColor; dismissing it instead leaves the color unsaved.
     */
    private void showLedColorTestDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyBoxSettingsFragment.this);
        builder.setTitleRes(StringRes.pref_led_color_title)
                .setMessageRes(StringRes.test_ledcolor_alert_user_offscreen_summary)
                .positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showLedColorDialog();
                    }
                });
        builder.show2();
    }


    /**
     * One-button information dialog; the fingerprint row uses it to explain why a change was
     * refused.
     */
    private void showTipDialog(String msg) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyBoxSettingsFragment.this);
        builder.setTitleRes(StringRes.tip_dialog_title);
        builder.setMessage(msg).show2();

    }


    /**
     * Edits the custom vibrate pattern as free text prefilled from
     * AppPrefs.getCustomVibratePattern. Cancelling, and the No button, keep the stored text
     * unchanged.
     */
    private void showCustomVibrateDialog() {

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyBoxSettingsFragment.this);

        View root = View.inflate(builder.getContext(), LayoutRes2.vibrate_pattern_dialog, null);
        LayoutBinder.bindLayout(LayoutRes2.vibrate_pattern_dialog, root);
        final EditText input = (EditText) root.findViewById(IdRes.CustomVibrateEditText);
        input.setText(AppPrefs.getCustomVibratePattern(PrivacyBoxSettingsFragment.this, null));

        builder.setTitleRes(StringRes.pref_vibrate_pattern_title)

                .setView(root)
                .cancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // do nothing ,cancel by user

                    }

                }).negativeButtonRes(StringRes.no, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing and then cancel the dialog

                    }
                }).positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Writes to the per-account "privacy_<account>" file, the same file
                        // createPreferenceScreen gives to the screen's preferences.
                        SharedPreferences.Editor editor = AppUtils.getPrefs(mContext,
                                "privacy_" + AppPrefs.getAccountName(mContext)).edit();

                        String v = input.getText().toString();
                        // Text that NotificationHelper.parseVibratePattern rejects with null is
                        // not kept: AppPrefs.VIBRATE_PATTERN_DEFAULT is saved instead and a
                        // warning toast appears. On success the raw text, not a parsed form, is
                        // what gets stored.
                        if (NotificationHelper.parseVibratePattern(input.getText().toString()) != null) {
                            editor.putString("vibrate_pattern_custom", v);

                            ToastHelper.showTextToastDefault(PrivacyBoxSettingsFragment.this, getString(StringRes.vibrate_pattern_ok));

                        } else {
                            editor.putString("vibrate_pattern_custom", AppPrefs.VIBRATE_PATTERN_DEFAULT);
                            ToastHelper.showTextToast(PrivacyBoxSettingsFragment.this, getString(StringRes.vibrate_pattern_bad));
                        }

                        // commit writes synchronously, so the new value is on disk before the
                        // handler returns.
                        editor.commit();

                    }
                }).show2();



    }


    /**
     * Works like the vibrate listener for the LED frequency list: "custom" opens the on/off
     * editor, any other entry removes the saved custom LED pattern, and the value is always
     * accepted.
     */
    private Preference.OnPreferenceChangeListener ledPatternListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("hc pref dialog", "led pattern option!");
            String newvalue = (String) newValue;

            AppLog.logMessage("", "newvalue:" + newvalue);

            if ("custom".equalsIgnoreCase(newvalue)) {
                AppLog.logMessage("", "is custom request");
                showLedPatternDialog();
            } else {

                clearFlashLedPattern();
            }

            return true;

        }
    };



    /**
     * Only attached in the non-flashable branch. For "Custom" it opens the color dialog and
     * returns false, so the list keeps its old value until the dialog's OK sets "Custom" itself;
     * for any other entry the stored custom color key is removed and the choice is accepted.
     */
    private Preference.OnPreferenceChangeListener ledColorListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AppLog.logMessage("hc pref dialog", "led color option!");
            String newvalue = (String) newValue;

            AppLog.logMessage("", "newvalue:" + newvalue);

            if ("Custom".equalsIgnoreCase(newvalue)) {
                AppLog.logMessage("", "is custom request");

                showLedColorDialog();

                return false;
            } else {

                clearLedColor();
                return true;
            }
        }
    };


    /**
     * Removes the saved custom LED pattern from the preferences returned by
     * CommonUtils.getDefaultPreferences.
     */
    private void clearFlashLedPattern() {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(PrivacyBoxSettingsFragment.this).edit();
        editor.remove("flashled_pattern_custom");
        editor.commit();
    }

    /**
     * Removes the saved custom vibrate pattern from the preferences returned by
     * CommonUtils.getDefaultPreferences.
     */
    private void clearVibratePattern() {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(PrivacyBoxSettingsFragment.this).edit();
        editor.remove("vibrate_pattern_custom");
        editor.commit();

    }

    /**
     * Removes the AppPrefs.FONT_SIZE key, the key the color dialog's ColorPickerView is given,
     * from the default preferences.
     */
    private void clearLedColor() {

        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(PrivacyBoxSettingsFragment.this).edit();
        editor.remove(AppPrefs.FONT_SIZE);
        editor.commit();

    }


    /**
     * Handles no menu item and reports every id as unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {

        return false;
    }

    /**
     * Attached to the color picker's seek bars: each progress change refreshes the preview of the
     * picker held in previewView, and nothing happens before a color dialog exists.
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

            if (previewView == null)
                return;

            if (previewView instanceof ColorPickerView) {
                ((ColorPickerView) previewView).updatePreview();
            }

        }
    };



    /**
     * Attached to the repeat-reminder checkbox. Unchecking cancels any pending privacy reminder at
     * once, checking only stores the value, and the change is always accepted.
     */
    private OnPreferenceChangeListener remindOptionListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Boolean checked = Boolean.valueOf(newValue.toString());
            if (!checked) {
                AppLog.logMessage("hc pref dialog", "unchecked the remind option!");
                ReminderReceiver.cancelPrivacyReminder(getApplicationContext());
            }
            return true;
        }
    };

    /**
     * Attached to the different-reminder-sound checkbox; enables or disables the reminder sound
     * row to match the new value.
     */
    private OnPreferenceChangeListener specialSoundListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setRingtoneEnabled(Boolean.valueOf(newValue.toString()));
            return true;
        }
    };



    /**
     * Opens a ColorPickerView in a dialog with three buttons. OK saves the picked color and marks
     * the list as "Custom"; Test flashes the color through a test notification and brings the
     * picker back; Cancel forgets the tested color. OK and Cancel both cancel notification 777.
     */
    private void showLedColorDialog() {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyBoxSettingsFragment.this);

        ColorPickerView colorPickerView = new ColorPickerView(builder.getContext());

        colorPickerView.setKey(AppPrefs.FONT_SIZE);
        colorPickerView.setDefaultValue(AppPrefs.getFontSizeValue(getApplicationContext(), null));
        colorPickerView.setShowColorPreview(true);

        // Brings back the color tried with Test, so picking can continue where it stopped.
        colorPickerView.restoreColor(pickedLedColor);
        colorPickerView.setSeekBarChangeListener(seekBarListener);

        builder.setTitleRes(StringRes.pref_led_color_title).setView(colorPickerView).setInverseBackground(true)

                .positiveButtonRes(StringRes.yes, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (previewView == null)
                            return;

                        if (previewView instanceof ColorPickerView) {

                            // The list value is set here by hand because ledColorListener returned
                            // false for "Custom" and so did not store it.
                            AppPrefs.setLedColor1(getApplicationContext(), "368hqpm33", "Custom");
                            ledColorPref.setValue("Custom");
                            ((ColorPickerView) previewView).saveColor();
                        }

                        pickedLedColor = -1;

                        NotificationHelper.cancelNotification(getApplicationContext(), 777);

                    }
                }).neutralButtonRes(StringRes.test_button_title, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (previewView == null)
                            return;

                        if (previewView instanceof ColorPickerView) {

                            // The tested color is kept in pickedLedColor because the picker that
                            // comes back is a new one built by showLedColorDialog, which restores
                            // it.
                            int c = ((ColorPickerView) previewView).getPickedColor();
                            com.velrodex.sms.notification.NotificationHelper.sendTestLedNotification(getApplicationContext(), c);
                            AppLog.logMessage("", "reshow dialog");
                            pickedLedColor = c;

                            // When AppUtils.isApiLevel7OrAbove holds, the user first sees the
                            // showLedColorTestDialog prompt, whose Yes reopens the picker;
                            // otherwise the picker reopens at once.
                            if (AppUtils.isApiLevel7OrAbove()) {
                                showLedColorTestDialog();

                            } else {
                                showLedColorDialog();
                            }

                        }
                    }
                }).negativeButtonRes(StringRes.cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        pickedLedColor = -1;

                        NotificationHelper.cancelNotification(getApplicationContext(), 777);
                    }
                });

        // Must be assigned before show2 so the button handlers and seekBarListener work on this
        // dialog's picker and not on one from an earlier dialog.
        previewView = colorPickerView;
        builder.show2();

    }

    /**
     * Edits the custom LED pattern as two numbers, an on time and an off time, which are stored
     * together as one comma-joined string.
     */
    private void showLedPatternDialog() {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyBoxSettingsFragment.this);

        View root = LayoutBinder.inflate(builder.getContext(), LayoutRes2.led_pattern_dialog);
        final EditText input = (EditText) root.findViewById(IdRes.LEDOnEditText);
        final EditText input2 = (EditText) root.findViewById(IdRes.LEDOffEditText);

        // parseLedPattern turns the stored text into an array; index 0 fills the on field and
        // index 1 the off field.
        int[] led_pattern = NotificationHelper.parseLedPattern(AppPrefs.getFlashledPatternCustom(this, null));
        input.setText(String.valueOf(led_pattern[0]));
        input2.setText(String.valueOf(led_pattern[1]));

        builder.setTitleRes(StringRes.pref_led_freq_title)

                .setView(root)
                .cancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // do nothing ,cancel by user

                    }

                }).negativeButtonRes(StringRes.no, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing and then cancel the dialog

                    }
                }).positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences.Editor editor = AppUtils.getPrefs(mContext,
                                "privacy_" + AppPrefs.getAccountName(mContext)).edit();

                        // The two fields are joined with a comma: an on field of 500 and an off
                        // field of 2000 give "500,2000", the form that is then validated and
                        // stored.
                        String v = input.getText() + "," + input2.getText();
                        // A pattern that parseLedPattern rejects is replaced by
                        // AppPrefs.FLASHLED_PATTERN_DEFAULT, with a warning toast.
                        if (!(NotificationHelper.parseLedPattern(v) == null)) {
                            editor.putString("flashled_pattern_custom", v);
                            ToastHelper.showTextToastDefault(PrivacyBoxSettingsFragment.this, getString(StringRes.led_pattern_ok));

                        } else {
                            editor.putString("flashled_pattern_custom", AppPrefs.FLASHLED_PATTERN_DEFAULT);
                            ToastHelper.showTextToast(PrivacyBoxSettingsFragment.this, getString(StringRes.led_pattern_bad));
                        }

                        editor.commit();

                    }
                }).show2();



    }


    /**
     * Disabling also cancels the scheduled privacy backup alarm. Enabling only re-enables the rows
     * and schedules nothing; scheduling happens when a time is set in timeSetListener.
     */
    private void setBackupEnabled(boolean enabled) {
        if (enabled) {
            backupTimePref.setEnabled(true);
            backupValidDatePref.setEnabled(true);
        } else {
            backupTimePref.setEnabled(false);
            backupValidDatePref.setEnabled(false);
            ScheduleReceiver.cancelPrivacyBackupAlarm(getApplicationContext());
        }

    }


    /**
     * Switches hidden content and the custom title and message rows as one group.
     */
    private void setHiddenContentEnabled(boolean enabled) {
        hiddenContentPref.setEnabled(enabled);
        notificationTitlePref.setEnabled(enabled);
        notificationMessagePref.setEnabled(enabled);
    }

    /**
     * Cascade behind the privacy-enable checkbox; since it calls setBackupEnabled, disabling also
     * cancels the backup alarm.
     */
    private void setNotificationEnabled(boolean enabled){

        popupEnablePref.setEnabled(enabled);
        notificationEnablePref.setEnabled(enabled);
        ringtonePref.setEnabled(enabled);
        notificationIconPref.setEnabled(enabled);
        setHiddenContentEnabled(enabled);
        setBackupEnabled(enabled);
    }


    /**
     * Used when hiddenContentPref changes; hiddenContentPref itself stays enabled.
     */
    private void setNotifDetailsEnabled(boolean enabled) {
        notificationTitlePref.setEnabled(enabled);
        notificationMessagePref.setEnabled(enabled);
    }

    /**
     * Paths of the copies of the two guide images that the guide dialogs write under the external
     * app folder and hand to an image viewer.
     */
    private static final String getGuidePath() {
        return StoragePaths.getExternalAppDirPath() + "/tmp/1hide_privacy_guide.jpg";
    }

    private static final String getLongPassGuidePath() {
        return StoragePaths.getExternalAppDirPath() + "/tmp/1hide_privacy_longpass_guide.jpg";
    }





    /**
     * Lists backups in a document tree for restoreFromTree. Returns null when the account name is
     * empty or the tree cannot be opened. Otherwise returns entries for files named
     * "hcprivacy-<account>-..." sorted newest first, headed by a StringRes.system_sdcard entry, so
     * a non-null result always has at least one row.
     */
    public static List<BackupEntry> buildBackupFileList(Context context, Uri uri) {
        List<BackupEntry> list = new ArrayList<BackupEntry>();
        String prefix;
        prefix = AppPrefs.getAccountName(context);
        int i;
        if (TextUtils.isEmpty(prefix))
            return null;


        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, uri);

        if (pickedDir == null)
            return null;

        DocumentFile[] files = pickedDir.listFiles();

        if (files != null && files.length > 0) {

            // Only files carrying this account's prefix are listed; directories and other names
            // are skipped.
            String p = "hcprivacy-" + prefix + "-";
            for (i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                    continue;
                if (!files[i].getName().startsWith(p))
                    continue;

                // The prefix and the extension are cut off to get the display name: with account
                // "acct", "hcprivacy-acct-work.z" becomes "work". A name with no dot, or whose
                // last dot is at index 0, keeps its text and is logged.
                String fileName = files[i].getName().replaceAll(
                        "hcprivacy-" + prefix + "-", "");

                int lastDestPos = fileName.lastIndexOf(".");
                if (lastDestPos > 0) {
                    fileName = fileName.substring(0, lastDestPos);
                } else {
                    AppLog.logInfo("", "pbox backup file have no ext name'");
                }

                long temp = files[i].lastModified();
                BackupEntry e = new BackupEntry(fileName, true, false);
                e.setLastModified(temp);
                list.add(e);

            }
        }
        // Sorted through an Object array because BackupFileComparator is a raw Comparator; the
        // result is copied back into a typed list.
        Object[] objs = list.toArray();
        Arrays.sort(objs, new BackupFileComparator());
        List<BackupEntry> temp = new ArrayList<BackupEntry>();
        for (i = 0; i < objs.length; i++) {
            temp.add((BackupEntry) objs[i]);
        }


        // Inserted at index 0 after sorting, so it stays first whatever the file timestamps are.
        temp.add(0, new BackupEntry(context.getString(StringRes.system_sdcard), false, false));
        return temp;
    }


    /**
     * Orders BackupEntry objects newest first by lastModified. For lhs at 1000 and rhs at 2000, e1
     * - e0 is 1000, so compare returns 1 and lhs sorts after rhs. The long difference is reduced
     * to -1, 0 or 1 rather than returned, since it would not fit an int.
     */
    public static class BackupFileComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            BackupEntry e0;
            BackupEntry e1;

            e0 = (BackupEntry) lhs;
            e1 = (BackupEntry) rhs;

            long temp = e1.getLastModified() - e0.getLastModified();

            if (temp < 0)
                return -1;
            else if (temp > 0)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Same newest-first ordering for DocumentFile objects, read through DocumentFile.lastModified.
     */
    public static class DocumentFileComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            DocumentFile e0;
            DocumentFile e1;

            e0 = (DocumentFile) lhs;
            e1 = (DocumentFile) rhs;

            long temp = e1.lastModified() - e0.lastModified();

            if (temp < 0)
                return -1;
            else if (temp > 0)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Runs a privacy backup, restore or validation off the main thread while a progress dialog is
     * up, then reports the outcome by toast. execute takes (type, fileName) or (type, fileName,
     * folderUri).
     */
    private static class BackupRestoreTask extends AsyncTask<Object, Integer, Integer> {
        ProgressDialog2 d;
        Context mContext;
        private String fileName;
        private int taskType;
        /**
         * Internal result codes; each PrivacyUtil call below returning 0 becomes RESULT_OK and
         * anything else RESULT_FAILED.
         */
        private static final int RESULT_OK = 0;
        private static final int RESULT_FAILED = -1;

        public BackupRestoreTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown before the background work starts and cancelled first thing in onPostExecute.
            d = AppUtils.showAlertDialog(mContext, "", mContext.getString(StringRes.progress_waiting_title));
        }

        private Uri restoreUri = null;

        @Override
        protected Integer doInBackground(Object... params) {
            if (params == null || params.length < 1)
                return RESULT_FAILED;

            // params[0] is the task type and params[1] the file name, so execute must always pass
            // at least these two.
            taskType = (Integer) params[0];
            fileName = (String) params[1];
            // Only the three-argument form sets restoreUri. The restore branch reads the backup
            // from it, so a restore must always be started with the folder Uri.
            if (params.length == 3)
                restoreUri = (Uri) params[2];


            // A type matching none of the three branches falls through to RESULT_OK.
            if (taskType == TYPE_BACKUP) {
                if (PrivacyUtil.backupData(MmsApp.getAppContext(), fileName) == 0)
                    return RESULT_OK;
                else
                    return RESULT_FAILED;
            } else if (taskType == TYPE_RESTORE) {
                // Backups and validation work by name alone, while a restore also needs the folder
                // Uri: a file Uri from restoreFromPath or a tree Uri from restoreFromTree.
                if (PrivacyUtil.restoreFromUri(MmsApp.getAppContext(), fileName, restoreUri) == 0)
                    return RESULT_OK;
                else
                    return RESULT_FAILED;
            } else if (taskType == TYPE_VALIDATE) {
                if (PrivacyUtil.validateBackup(MmsApp.getAppContext(), fileName) == 0)
                    return RESULT_OK;
                else
                    return RESULT_FAILED;
            }

            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            d.cancel();
            // TYPE_VALIDATE gets no toast; only backup and restore report their outcome.
            if (taskType == TYPE_BACKUP) {
                if (result == RESULT_OK) {
                    ToastHelper.showTextToastDefault(mContext, mContext.getString(StringRes.privacy_backup_success_toast));
                } else {
                    ToastHelper.showTextToast(mContext, mContext.getString(StringRes.privacy_backup_fail_toast));
                }
            } else if (taskType == TYPE_RESTORE) {
                if (result == RESULT_OK) {
                    ToastHelper.showTextToastDefault(mContext, mContext.getString(StringRes.privacy_restore_success_toast));
                    // After a successful restore the PrivacyConversationList instance, if
                    // getInstance returns one, restarts its list loader; a null instance means
                    // nothing is reloaded.
                    PrivacyConversationList list = PrivacyConversationList.getInstance();
                    if (list != null)
                        list.restartListLoader();
                } else {
                    ToastHelper.showTextToast(mContext, mContext.getString(StringRes.privacy_restore_fail_toast));
                }
            }
        }

        public static final int TYPE_BACKUP = 1;
        public static final int TYPE_RESTORE = 2;
        public static final int TYPE_VALIDATE = 3;

    }

    /**
     * Restore flow when AppUtils.isAndroid11OrAbove is false: lists backups in a plain folder
     * through AppPrefs.getPboxBackupFiles, shows them as a list, and after a Yes confirmation
     * restores the tapped file with the folder passed as a file Uri. requestCode is not used here.
     */
    private static void restoreFromPath(int type, final Context context, int requestCode) {
        String backupPath = "";
        // A type other than the two known ones leaves backupPath empty.
        if (type == BACKUP_PATH_DEFAULT)
            backupPath = StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("1C66A098AE5EBE13");
        else if (type == BACKUP_PATH_OLD)
            backupPath = Environment.getExternalStorageDirectory() + "/velrodex/backup/priv";

        final List<BackupEntry> files = AppPrefs.getPboxBackupFiles(context, backupPath);

        if (files == null || files.size() == 0) {
            Toast.makeText(context, StringRes.privacy_restore_empty_msg, Toast.LENGTH_LONG).show();
            return;
        }
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(StringRes.privacy_select_to_restore_title);

        // Final copy of the folder so the nested click listeners can capture it.
        final String pathCopy = backupPath;
        builder.setAdapter(new IconTextAdapter(builder.getContext(), files), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, final int which) {

                final String name = files.get(which).getName();
                // Tapping an entry that is not a backup file does nothing.
                if (!files.get(which).isBackupFile())
                    return;

                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                builder.setTitleRes(StringRes.retry_dialog_title);
                builder.setMessageRes(StringRes.pbox_restore_prompt_message);
                builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        BackupRestoreTask task = new BackupRestoreTask(context);
                        // Passed with three arguments so BackupRestoreTask picks up the folder Uri
                        // for the restore.
                        task.execute(BackupRestoreTask.TYPE_RESTORE, name, Uri.fromFile(new File(pathCopy)));

                    }
                });
                builder.negativeButtonRes(StringRes.no, null);
                builder.show2();
            }
        });

        builder.show2();

    }

    /**
     * Restore flow through the Storage Access Framework. If FileHelper.findDocumentFile yields no
     * document for the folder, the system folder picker opens and the method returns;
     * onActivityResult only persists the granted access and does not resume the restore, so the
     * user taps Restore again. Otherwise the tree is listed by buildBackupFileList and handled
     * like restoreFromPath.
     */
    private static void restoreFromTree(int type, final Context context, int requestCode) {

        DocumentFile2 rDir = null;
        if (type == BACKUP_PATH_DEFAULT)
            rDir = FileHelper.findDocumentFile(MmsApp.getAppContext(), new File(StoragePaths.getBackupsPath() + "/priv"));
        else if (type == BACKUP_PATH_OLD)
            rDir = FileHelper.findDocumentFile(MmsApp.getAppContext(),
                    new File(Environment.getExternalStorageDirectory() + "/velrodex/backup/priv"));

        if (rDir == null) {
            // The picker result arrives in onActivityResult under requestCode, so the context
            // passed in must be an Activity; it is cast below. EXTRA_LOCAL_ONLY keeps the picker
            // to local documents.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            // The initial Uri opens the picker at the expected backup folder on primary external
            // storage for the chosen type.
            Uri defUri = null;
            if (type == BACKUP_PATH_DEFAULT)
                defUri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents",
                        "primary:Download/velrodex/backups/priv");
            else if (type == BACKUP_PATH_OLD)
                defUri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents",
                        "primary:velrodex/backup/priv");

            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, defUri);

            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }


        // Listed through the tree's Uri; a null result from buildBackupFileList also leads to the
        // empty toast.
        final List<BackupEntry> files = buildBackupFileList(context, rDir.getUri());

        if (files == null || files.size() == 0) {
            Toast.makeText(context, StringRes.privacy_restore_empty_msg, Toast.LENGTH_LONG).show();
            return;
        }
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(StringRes.privacy_select_to_restore_title);

        final DocumentFile2 rootDocumentFile = rDir;
        builder.setAdapter(new IconTextAdapter(builder.getContext(), files), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, final int which) {

                final String name = files.get(which).getName();
                if (!files.get(which).isBackupFile())
                    return;

                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                builder.setTitleRes(StringRes.retry_dialog_title);
                builder.setMessageRes(StringRes.pbox_restore_prompt_message);
                builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        BackupRestoreTask task = new BackupRestoreTask(context);
                        // The tree Uri goes to the task so the restore reads from the same folder
                        // the list came from.
                        task.execute(BackupRestoreTask.TYPE_RESTORE, name, rootDocumentFile.getUri());
                    }
                });
                builder.negativeButtonRes(StringRes.no, null);
                builder.show2();
            }
        });

        builder.show2();

    }

    /**
     * Entry point for both restore rows: the document-tree flow when AppUtils.isAndroid11OrAbove
     * holds, the plain path flow otherwise; requestCode only matters to the tree flow.
     */
    public static void restoreBackup(int type, Context context, int requestCode) {

        if (AppUtils.isAndroid11OrAbove()) {
            restoreFromTree(type, context, requestCode);
        } else {
            restoreFromPath(type, context, requestCode);
        }

    }


    /**
     * Opens NumPinActivity in privacy mode without waiting for a result; whatever it stores shows
     * up when onResume rereads the lock type.
     */
    private void startNumpinLock() {
        Intent intent = new Intent(getApplicationContext(), NumPinActivity.class);
        intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
        startActivity(intent);

    }

	private void setRingtoneEnabled(boolean enabled) {
		reminderSoundPref.setEnabled(enabled);
	}

    /**
     * Asks for the current PIN (verify mode, finish on key) under REQUEST_LONGPASS_GUIDE; a
     * confirmed result clears the privacy lock and stores lock type "3".
     */
    private void startNumpinVerify() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NumPinActivity.class);
        intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
        intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        intent.putExtra(NumPinActivity.EXTRA_FINISH_ON_KEY, true);
        startActivityForResult(intent, REQUEST_LONGPASS_GUIDE);

    }

    /**
     * Same PIN check, but under REQUEST_ACCOUNT_SETUP, whose confirmed result opens
     * PatternLockActivity; used when switching from a PIN to a pattern.
     */
    private void startNumpinSetup() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NumPinActivity.class);
        intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
        intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        intent.putExtra(NumPinActivity.EXTRA_FINISH_ON_KEY, true);
        startActivityForResult(intent, REQUEST_ACCOUNT_SETUP);

    }

    /**
     * Same PIN check under REQUEST_NUMPIN_SETUP; a confirmed result clears the privacy lock and
     * stores type "0"; used when switching from a PIN to no lock.
     */
    private void startAccountSetup() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NumPinActivity.class);
        intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
        intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
        intent.putExtra(NumPinActivity.EXTRA_FINISH_ON_KEY, true);
        startActivityForResult(intent, REQUEST_NUMPIN_SETUP);

    }

    /**
     * Asks for the current pattern through ConfirmLockPatternActivity under REQUEST_NUMPIN_VERIFY;
     * a confirmed result disables and drops the pattern and stores type "3".
     */
    private void startPatternVerify() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
        intent.putExtra(ConfirmLockPatternActivity.EXTRA_PATTERN_TYPE, AppPrefs.PrivacyMode.PRIV);
        intent.putExtra(ConfirmLockPatternActivity.EXTRA_TAG, true);
        startActivityForResult(intent, REQUEST_NUMPIN_VERIFY);

    }

    /**
     * Pattern check under REQUEST_PATTERN_SETUP; a confirmed result disables and drops the
     * pattern; used when switching from a pattern to no lock.
     */
    private void startPatternSetupFallback() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
        intent.putExtra(ConfirmLockPatternActivity.EXTRA_PATTERN_TYPE, AppPrefs.PrivacyMode.PRIV);
        intent.putExtra(ConfirmLockPatternActivity.EXTRA_TAG, true);
        startActivityForResult(intent, REQUEST_PATTERN_SETUP);

    }

    /**
     * Pattern check under REQUEST_PATTERN_VERIFY; a confirmed result opens NumPinActivity; used
     * when switching from a pattern to a PIN.
     */
    private void startPatternSetup() {

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
        intent.putExtra(ConfirmLockPatternActivity.EXTRA_PATTERN_TYPE, AppPrefs.PrivacyMode.PRIV);
        intent.putExtra(ConfirmLockPatternActivity.EXTRA_TAG, true);
        startActivityForResult(intent, REQUEST_PATTERN_VERIFY);

    }


    /**
     * Opens PatternLockActivity in privacy mode without awaiting a result; onResume refreshes the
     * lock rows when the user comes back.
     */
    private void startPatternLock() {


        Intent intent = new Intent(getApplicationContext(), PatternLockActivity.class);
        intent.putExtra(PatternLockActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
        startActivity(intent);


    }

    /**
     * Saves the hide flag that getPrivacyFlag reads back, and stores the given type through
     * AppPrefs.saveEnInt: expectedSplitCode from the long-press guide, defaultModeValue from the
     * drop-down guide.
     */
    private void setGuideShown(int type, boolean status) {
        AppPrefs.savePrivacyFlag(getBaseContext(), status);
        AppPrefs.saveEnInt(type);


    }

    /**
     * Guide for the long-press way into the hidden box. Open turns hiding on, Cancel turns it off,
     * and dismissing resets the checkbox to the stored flag. setChecked persists without calling
     * the preference's change listener, so the guide does not open again.
     */
    private void showLongPassGuideDialog() {
        View view = LayoutInflater.from(PrivacyBoxSettingsFragment.this).inflate(LayoutRes2.hide_privacy_box_guide_layout, null);

        TextView tip = (TextView) view.findViewById(IdRes.tipTv);
        String text = getString(StringRes.hide_privacy_box_longpass_guide_tip);
        tip.setText(text);

        ImageView iv = (ImageView) view.findViewById(IdRes.iv);
        Glide.with(getBaseContext())
                .load(DrawableRes.privacy_hide_login_longpass_guide).into(iv);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clicked) {
                String path = getLongPassGuidePath();
                File guideFile = new File(path);

                // Copy the guide image out of the resources the first time it is opened.
                if (!AppUtils.fileExists2(path)) {
                    CommonUtils.ensureParentDirectory(path);
                    AppUtils.copyStreamToFile(pContext.getResources()
                            .openRawResource(DrawableRes.privacy_hide_login_longpass_guide), guideFile);
                }
                Uri uri = Uri.fromFile(guideFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file Uri is turned into a content Uri by AppUtils.getContentFileUri, and the
                // grant flags let the viewer app open it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(AppUtils.getContentFileUri(uri), "image/*");
                pContext.startActivity(intent);

            }
        });


        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(pContext);
        builder.setTitle(getString(StringRes.tip_dialog_title));
        builder.setView(view);
        builder.positiveButton(getString(StringRes.open), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        setGuideShown(AppPrefs.expectedSplitCode, true);

                        if (hidePrivacyBoxPref != null)
                            hidePrivacyBoxPref.setChecked(true);
                    }
                }).negativeButton(getString(StringRes.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        setGuideShown(AppPrefs.expectedSplitCode, false);
                        if (hidePrivacyBoxPref != null)
                            hidePrivacyBoxPref.setChecked(false);
                    }
                }).cancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissed without a button: the stored flag is left as it was and the
                        // checkbox shows it again.
                        if (hidePrivacyBoxPref != null)
                            hidePrivacyBoxPref.setChecked(AppPrefs.getPrivacyFlag(getBaseContext()));

                    }
                }).show2();

    }


    /**
     * Drop-down variant of the guide: same layout and buttons as showLongPassGuideDialog,
     * differing only in tip text, image, copy path and the type passed to setGuideShown.
     */
    private void showGuideDialog() {
        View view = LayoutInflater.from(PrivacyBoxSettingsFragment.this).inflate(LayoutRes2.hide_privacy_box_guide_layout, null);

        TextView tip = (TextView) view.findViewById(IdRes.tipTv);
        String text = getString(StringRes.hide_privacy_box_guide_tip);
        tip.setText(text);

        ImageView iv = (ImageView) view.findViewById(IdRes.iv);
        Glide.with(getBaseContext())
                .load(DrawableRes.privacy_hide_login_guide).into(iv);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clicked) {
                String path = getGuidePath();
                File guideFile = new File(path);

                // Copy the guide image out of the resources the first time it is opened.
                if (!AppUtils.fileExists2(path)) {
                    CommonUtils.ensureParentDirectory(path);
                    AppUtils.copyStreamToFile(pContext.getResources()
                            .openRawResource(DrawableRes.privacy_hide_login_guide), guideFile);
                }
                Uri uri = Uri.fromFile(guideFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(AppUtils.getContentFileUri(uri), "image/*");
                pContext.startActivity(intent);

            }
        });


        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(pContext);
        builder.setTitle(getString(StringRes.tip_dialog_title));
        builder.setView(view);
        builder.positiveButton(getString(StringRes.open), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        setGuideShown(AppPrefs.defaultModeValue, true);


                        if (hidePrivacyBoxPref != null)
                            hidePrivacyBoxPref.setChecked(true);
                    }
                }).negativeButton(getString(StringRes.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        setGuideShown(AppPrefs.defaultModeValue, false);
                        if (hidePrivacyBoxPref != null)
                            hidePrivacyBoxPref.setChecked(false);
                    }
                }).cancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (hidePrivacyBoxPref != null)
                            hidePrivacyBoxPref.setChecked(AppPrefs.getPrivacyFlag(getBaseContext()));

                    }
                }).show2();

    }

    @Override
    public void modeChangeAfter() {

    }

	/**
	 * Opened from the hide checkbox while hiding is off: item 0 leads to the drop-down guide, item
	 * 1 to the long-press guide. Dismissing the chooser leaves the checkbox unchanged because its
	 * listener returned false.
	 */
	private void showHideBoxDialog() {
		CharSequence[] ways = new CharSequence[] {
				getString(StringRes.drop_down_go_privacy_way_str),
				getString(StringRes.long_pass_icon_go_privacy_way_str) };

		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(pContext);

		builder.setItems(ways, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					showGuideDialog();
				} else if (item == 1) {
					showLongPassGuideDialog();
				}

			}
		});

		builder.show2();

	}

    /**
     * Used when leaving the account lock for a PIN: the PasswordVerifyDialog, set to mode 8 as in
     * the other two reminders, must be confirmed before NumPinActivity opens; cancel keeps the
     * current lock.
     */
    private void showNumpinLockReminder() {
        PasswordVerifyDialog verifyDialog = new PasswordVerifyDialog(this);

        verifyDialog.setMode(8);


        verifyDialog.setCallback(new PasswordVerifyDialog.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                startNumpinLock();
            }
        });

        verifyDialog.show();

    }


    /**
     * Same confirmation, used when leaving the account lock for a pattern; confirming opens
     * PatternLockActivity.
     */
    private void showAccountLockReminder() {
        PasswordVerifyDialog verifyDialog = new PasswordVerifyDialog(this);

        verifyDialog.setMode(8);


        verifyDialog.setCallback(new PasswordVerifyDialog.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                startPatternLock();
            }
        });

        verifyDialog.show();

    }

    /**
     * Same confirmation before dropping the account lock: type "0" is stored and onResume is
     * called directly so the lock rows refresh at once.
     */
    private void showClearLockReminder() {
        PasswordVerifyDialog verifyDialog = new PasswordVerifyDialog(this);

        verifyDialog.setMode(8);


        verifyDialog.setCallback(new PasswordVerifyDialog.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                AppPrefs.setPrivacyLockType(getApplicationContext(), "0");
                onResume();
            }
        });

        verifyDialog.show();

    }



    /**
     * Builds the whole screen in display order, one category after another. Each keyed row
     * persists to the file named below, and setDefaultValue only supplies a value while that key
     * is not stored yet.
     */
    private PreferenceScreen createPreferenceScreen() {
        // The manager's context, used to build every preference and by most dialogs afterwards.
        mContext = preferenceManager.getContext();

        // Must run before any preference is attached, so that every keyed row reads and writes
        // "privacy_<account>" instead of the default file.
        preferenceManager.setSharedPreferencesName("privacy_" + AppPrefs.getAccountName(this));

        PreferenceScreen prefSet = preferenceManager.createPreferenceScreen(mContext);

        PreferenceCategoryFix personCatPref = new PreferenceCategoryFix(mContext);
        personCatPref.setTitle(StringRes.privacy_box_settings_title);
        prefSet.addPreference(personCatPref);


        // The privacy-enable toggle, stored under AppPrefs.cloudLastSyncText with default
        // AppPrefs.autoCorrectFlag; privacyBoxEnabledListener enables or disables the dependent
        // rows to match.
        CheckBoxPreferenceFix cloudEnablePref = new CheckBoxPreferenceFix(mContext);
        cloudEnablePref.setKey(AppPrefs.cloudLastSyncText);
        cloudEnablePref.setTitle(StringRes.privacy_enable_title);
        cloudEnablePref.setSummary(StringRes.privacy_enable_summary);
        cloudEnablePref.setDefaultValue(AppPrefs.autoCorrectFlag);
        cloudEnablePref.setOnPreferenceChangeListener(privacyBoxEnabledListener);
        personCatPref.addPreference(cloudEnablePref);




		CheckBoxPreferenceFix checkBoxPreference = new CheckBoxPreferenceFix(mContext);
		checkBoxPreference.setKey("PREF_KEY_HIDE_PRIVACY_CONTACT");
		checkBoxPreference.setTitle(StringRes.privacy_box_setting_title);
		checkBoxPreference.setSummary(StringRes.privacy_box_setting_summary);
		checkBoxPreference.setDefaultValue(false);
		personCatPref.addPreference(checkBoxPreference);

		PreferenceCategoryFix prefCat = new PreferenceCategoryFix(mContext);
	prefCat.setTitle(StringRes.hide);
		prefSet.addPreference(prefCat);

	// Stored under AppPrefs.fontFamilyName; after a guide's button the guide dialogs check or
	// uncheck it themselves.
	hidePrivacyBoxPref = new CheckBoxPreferenceFix(mContext);

	hidePrivacyBoxPref.setKey(AppPrefs.fontFamilyName);
	hidePrivacyBoxPref.setTitle(StringRes.hide_privacybox);
	hidePrivacyBoxPref.setSummary(StringRes.hide_privacybox_summary);
	hidePrivacyBoxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// If the hide flag (getPrivacyFlag) is already on, the change is accepted. Otherwise a
			// chooser of guides opens, and the guide's buttons set the checkbox themselves, so
			// false stops the framework from storing a value now.
			if (AppPrefs.getPrivacyFlag(getBaseContext()))
			return true;
			showHideBoxDialog();
			return false;
		}
	});
	hidePrivacyBoxPref.setDefaultValue(AppPrefs.typingIndicatorFlag);
	prefCat.addPreference(hidePrivacyBoxPref);



		// The rename row shows the saved custom name, or the main_private_box string when none is
		// saved.
		String name;
		if (TextUtils.isEmpty(AppPrefs.getPrivacyRename(mContext))) {
			name = getString(StringRes.main_private_box);
		} else {
			name = AppPrefs.getPrivacyRename(mContext);
		}



		final EditTextPreferenceFix editTextPreference = new EditTextPreferenceFix(mContext);
		editTextPreference.setTitle(StringRes.str_rename);
editTextPreference.setSummary(name);
		editTextPreference.setKey("pref_privacy_rename");
		editTextPreference.setDialogTitle(StringRes.str_rename);
		editTextPreference.setDefaultValue(name);
		// Returns false, so the framework never stores pref_privacy_rename. The name is saved
		// through AppPrefs.savePrivacyRename, the summary is set by hand and the privacy box
		// widget is notified, so the widget label follows at once.
		editTextPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				editTextPreference.setSummary((CharSequence) newValue);
				AppPrefs.savePrivacyRename(MmsApp.getAppContext(), (String) newValue);
				HcPrivacyBoxWidgetProviderExt.getInstance().notifyChange(MmsApp.getAppContext(), null);
				return false;
			}
		});
		prefCat.addPreference(editTextPreference);

		CheckBoxPreferenceFix toDropDownPref = new CheckBoxPreferenceFix(mContext);
        toDropDownPref.setKey("PREF_KEY_PBOX_SCREENSHOT_SECURITY");
        toDropDownPref.setTitle(StringRes.privacy_box_screenshot_security_title);
        toDropDownPref.setSummary(StringRes.privacy_box_screenshot_security_summary);
        toDropDownPref.setDefaultValue(true);
		// AuthPreferenceChangeListener accepts every change, so this checkbox persists like a
		// plain one.
		toDropDownPref.setOnPreferenceChangeListener(new AuthPreferenceChangeListener(this, toDropDownPref));

		prefCat.addPreference(toDropDownPref);


    PreferenceCategoryFix privacyCatPref = new PreferenceCategoryFix(mContext);
    privacyCatPref.setTitle(StringRes.privacy_guide_lock_title);
    prefSet.addPreference(privacyCatPref);

        lockTypePref = new ListPreferenceFix(mContext);
        lockTypePref.setKey("priv_lock_type");
        lockTypePref.setDefaultValue(AppPrefs.CK_DEFAULT);
        lockTypePref.setTitle(StringRes.lock_type_title);
        // This summary is replaced in onResume, which runs after creation and is also called after
        // lock changes.
        lockTypePref.setSummary(AppPrefs.getPrivacyLockTypeName(PrivacyBoxSettingsFragment.this));
        lockTypePref.setEntries(ArrayRes2.pref_privacy_lock_type_entries);
        lockTypePref.setEntryValues(ArrayRes2.pref_privacy_lock_type_values);
        lockTypePref.setDialogTitle(StringRes.lock_type_title);
        lockTypePref.setOnPreferenceChangeListener(lockTypeListener);
        privacyCatPref.addPreference(lockTypePref);


        lockPatternChangePref = new PreferenceFix(mContext);

        lockPatternChangePref.setTitle(StringRes.lockpattern_change_lock_pattern_label);
        privacyCatPref.addPreference(lockPatternChangePref);


        visiblePatternPref = new CheckBoxPreferenceFix(mContext);
        visiblePatternPref.setKey("priv_lock_visible_pattern");
        visiblePatternPref.setDefaultValue(AppPrefs.filterEnabledA);
        visiblePatternPref.setTitle(StringRes.lockpattern_settings_enable_visible_pattern_title);
        privacyCatPref.addPreference(visiblePatternPref);

        tactileFeedbackPref = new CheckBoxPreferenceFix(mContext);
        tactileFeedbackPref.setKey("priv_lock_tactile_feedback");
        tactileFeedbackPref.setDefaultValue(AppPrefs.filterEnabledB);
        tactileFeedbackPref.setTitle(StringRes.lockpattern_settings_enable_tactile_feedback_title);
        privacyCatPref.addPreference(tactileFeedbackPref);
        // Built with AppUtils.isSpecialAppInstalled as its second argument; the fingerprint row is
        // only added when isHardwareAvailable reports hardware.
        fingerprintManager = new FingerprintUtil(this, AppUtils.isSpecialAppInstalled());
        if (fingerprintManager.isHardwareAvailable()) {
            boolean defaultValue = AppPrefs.isPrivacyFingerEnabled(mContext);
            // The row defaults to on only when the saved flag and all conditions of
            // shouldCheckFingerprint hold.
            defaultValue = shouldCheckFingerprint(defaultValue);

            fingerprintPref = new CheckBoxPreferenceFix(mContext);
            fingerprintPref.setKey("pref_privacy_finger_enable");
            fingerprintPref.setDefaultValue(defaultValue);
            fingerprintPref.setTitle(getString(StringRes.fingerprint_lock));
            fingerprintPref.setSummary(getString(StringRes.fingerprint_lock_summary));
            // The change, on or off, is accepted only if the keyguard is secure, a privacy lock
            // other than CK_DEFAULT is set and biometrics are enrolled. Otherwise a tip names one
            // unmet need: enrolment when both locks exist, else a missing privacy lock before a
            // missing keyguard.
            fingerprintPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Compares the stored lock type with AppPrefs.CK_DEFAULT parsed as an int.
                    boolean hasPassword = AppPrefs.getLockType(getBaseContext()) != Integer
                            .parseInt(AppPrefs.CK_DEFAULT);

                    boolean keyGuardSecure = fingerprintManager.isKeyguardSecure();

                    if (keyGuardSecure && hasPassword) {
                        boolean hasEnrolledFingerprints = fingerprintManager
                                .hasEnrolledBiometrics();
                        if (hasEnrolledFingerprints) {
                            return true;
                        } else {
                            showTipDialog(getString(StringRes.fingerprint_not_exist_onsystem));
                        }

                    } else if (!hasPassword) {
                        showTipDialog(getString(StringRes.fingerprint_privacy_lock_setting));
                    } else if (!keyGuardSecure) {
                        showTipDialog(getString(StringRes.fingerprint_system_lock_setting));
                    }

                    return false;
                }
            });
            privacyCatPref.addPreference(fingerprintPref);
        }

        notificationCategory = new PreferenceCategoryFix(mContext);
        notificationCategory.setTitle(StringRes.pref_notif_cat);
        prefSet.addPreference(notificationCategory);



        notificationEnablePref = new CheckBoxPreferenceFix(mContext);
        notificationEnablePref.setKey("pref_key_enable_notifications");
        notificationEnablePref.setTitle(StringRes.pref_title_notification_enabled);
        notificationEnablePref.setSummary(StringRes.pref_summary_notification_enabled);
        notificationEnablePref.setDefaultValue(AppPrefs.isNotificationEnabledDefault(this, null));
        // Always accepts the new value and also offers to set the blink LED checkbox to the same
        // value; answering with cancel leaves the LED setting as it was.
        notificationEnablePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, final Object newValue) {

                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(mContext);
                builder.setMessageRes(StringRes.str_toggle_led)
                        .setTitleRes(StringRes.bind_alert_title).
                        positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                blinkLedPref.setChecked((Boolean) newValue);

                            }
                        }).negativeButtonRes(StringRes.cancel, null);
                builder.show2();

                return true;
            }
        });
        notificationCategory.addPreference(notificationEnablePref);

        headsUpPref = new SwitchPreferenceFix(mContext);
        headsUpPref.setKey("pref_key_notif_pbox_headsup");
        headsUpPref.setTitle(getString(StringRes.pref_notif_headsup_title));
        headsUpPref.setSummary(getString(StringRes.pref_notif_headsup_content));
        headsUpPref.setDefaultValue(AppPrefs.isPboxHeadsUpEnabled(mContext));
        headsUpPref.setEnabled(AppPrefs.isNotificationEnabledDefault(this, null));
        notificationCategory.addPreference(headsUpPref);

        edgeLightingPref = new SwitchPreferenceFix(mContext);
        edgeLightingPref.setKey("pref_key_notif_pbox_edge_lighting");
        edgeLightingPref.setTitle(getString(StringRes.pref_edge_lighting_title));
        edgeLightingPref.setSummary(getString(StringRes.pref_edge_lighting_summary));
        edgeLightingPref.setDefaultValue(AppPrefs.isPboxEdgeLightingEnabled(mContext, null));
        edgeLightingPref.setEnabled(AppPrefs.isNotificationEnabledDefault(this, null));
        if (AppUtils.isSpecialAppInstalled() && AppUtils.isSdkAtLeast27()) {
            notificationCategory.addPreference(edgeLightingPref);
        }

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        // One flag from the default preferences, not the privacy file, decides
        // setUseVelrodexRingtone for all ringtone rows on this screen.
        boolean useVelrodexRingtone = prefs.getBoolean("pref_use_velrodex_ringtone", true);

        ringtonePref = new RingtonePreferenceFix(mContext);
        ringtonePref.setFragment(preferenceFragment);
        ringtonePref.setRingtoneType(2);
        ringtonePref.setKey("pref_key_ringtone");
        // Each ringtone row gets its own request code: 101 here, 111 for SIM two, 102 for the
        // reminder sound and 103 for sent messages.
        ringtonePref.setRequestCode(101);
        ringtonePref.setTitle(StringRes.pref_title_notification_ringtone);
        ringtonePref.setDefaultValue(AppPrefs.getNotificationRingtone(this, null));
        ringtonePref.setSummary(StringRes.pref_smsrec_ringtone_summary);
        ringtonePref.setUseVelrodexRingtone(useVelrodexRingtone);
        notificationCategory.addPreference(ringtonePref);

        // SIM-two rows exist only when MultiSimProvider reports slot switching. The ringtone row
        // is added and then removed again while the SIM-two switch is off, so it exists once and
        // onSharedPreferenceChanged can add it back.
        if (MultiSimProvider.getInstance(mContext).supportsSlotSwitch()) {
            SwitchPreferenceFix simTwoSwitchPref = new SwitchPreferenceFix(mContext);
            simTwoSwitchPref.setKey("pref_ringtone_sim_two_switch");
            simTwoSwitchPref.setTitle(StringRes.pref_title_notification_ringtone_sim2);
            simTwoSwitchPref.setSummary(StringRes.pref_smsrec_ringtone_sim2_switch_sub);
            simTwoSwitchPref.setShowSwitch(true);
            simTwoSwitchPref.setDefaultValue(AppPrefs.isSimTwoRingtoneEnabled());
            notificationCategory.addPreference(simTwoSwitchPref);

            simRingtonePref = new RingtonePreferenceFix(mContext);
            simRingtonePref.setFragment(preferenceFragment);
            simRingtonePref.setRequestCode(111);
            simRingtonePref.setRingtoneType(2);
            simRingtonePref.setKey("pref_ringtone_sim_two");
            simRingtonePref.setTitle(StringRes.pref_title_notification_ringtone_sim2);
            simRingtonePref.setDefaultValue(AppPrefs.DEFAULT_NOTIFICATION_RINGTONE);
            simRingtonePref.setSummary(StringRes.pref_smsrec_ringtone_summary);
            simRingtonePref.setUseVelrodexRingtone(useVelrodexRingtone);
            notificationCategory.addPreference(simRingtonePref);
            if (!AppPrefs.isSimTwoRingtoneEnabled()) {
                notificationCategory.removePreference(simRingtonePref);
            }
        }

        notificationIconPref = new IconPagerPreference(mContext);
        notificationIconPref.setKey(AppPrefs.NOTIFICATION_ICON_KEY);
        notificationIconPref.setTitle(StringRes.notif_icon_title);
        notificationIconPref.setSummary(StringRes.notif_icon_summary);
        notificationIconPref.setDefaultValue(AppPrefs.getNotificationIcon(this, null));
        notificationIconPref.setDialogTitle(StringRes.notif_icon_title);
        notificationIconPref.setGroups(NotifyIconRegistry.getIconPagerEntries());
        notificationCategory.addPreference(notificationIconPref);

        notificationEntryPref = new CheckBoxPreferenceFix(mContext);
        notificationEntryPref.setKey(AppPrefs.PRIVACY_NOTIFICATION_ENTRY_KEY);
        notificationEntryPref.setTitle(StringRes.privacy_notification_entry_title);
        notificationEntryPref.setSummary(StringRes.privacy_notification_entry_summary);
        notificationEntryPref.setDefaultValue(AppPrefs.PRIVACY_NOTIFICATION_ENTRY_DEFAULT);
        notificationCategory.addPreference(notificationEntryPref);

        hideNotificationPref = new CheckBoxPreferenceFix(mContext);
        hideNotificationPref.setKey("pref_key_hide_notifications");
        hideNotificationPref.setTitle(StringRes.pref_hide_title_notification_enabled);
        hideNotificationPref.setSummary(StringRes.pref_hide_summary_notification_enabled);
        hideNotificationPref.setDefaultValue(AppPrefs.isHideNotification(this, null));
        notificationCategory.addPreference(hideNotificationPref);

        hiddenContentPref = new CheckBoxPreferenceFix(mContext);
        hiddenContentPref.setKey(AppPrefs.PRIVACY_HIDDEN_CONTENT_KEY);
        hiddenContentPref.setTitle(StringRes.privacy_hidden_content_title);
        hiddenContentPref.setSummary(StringRes.privacy_hidden_content_summary);
        hiddenContentPref.setDefaultValue(AppPrefs.PRIVACY_HIDDEN_CONTENT_DEFAULT);
        hiddenContentPref.setOnPreferenceChangeListener(hiddenContentListener);
        notificationCategory.addPreference(hiddenContentPref);

        notificationTitlePref = new EditTextPreferenceFix(mContext);
        notificationTitlePref.setKey(AppPrefs.PRIVACY_NOTIFICATION_TITLE_KEY);
        notificationTitlePref.setTitle(StringRes.privacy_notification_title_title);
        notificationTitlePref.setSummary(StringRes.privacy_notification_title_summary);
        notificationTitlePref.setDialogTitle(StringRes.privacy_notification_title_title);
        notificationTitlePref.setDefaultValue(AppPrefs.getPrivacyNotificationTitle(getApplicationContext()));
        notificationCategory.addPreference(notificationTitlePref);

        notificationMessagePref = new EditTextPreferenceFix(mContext);
        notificationMessagePref.setKey(AppPrefs.PRIVACY_NOTIFICATION_MESSAGE_KEY);
        notificationMessagePref.setTitle(StringRes.privacy_notification_message_title);
        notificationMessagePref.setSummary(StringRes.privacy_notification_message_summary);
        notificationMessagePref.setDialogTitle(StringRes.privacy_notification_message_title);
        notificationMessagePref.setDefaultValue(AppPrefs.getPrivacyNotificationMessage(getApplicationContext()));
        notificationCategory.addPreference(notificationMessagePref);

        CheckBoxPreferenceFix androidAutoPref = new CheckBoxPreferenceFix(mContext);
        androidAutoPref.setKey(AppPrefs.ANDROID_AUTO_KEY);
        androidAutoPref.setTitle(StringRes.pref_android_auto);
        androidAutoPref.setSummary(StringRes.pref_android_auto_summary);
        androidAutoPref.setDefaultValue(AppPrefs.ANDROID_AUTO_DEFAULT);
        notificationCategory.addPreference(androidAutoPref);

        PreferenceCategoryFix popupCatPref = new PreferenceCategoryFix(mContext);
        popupCatPref.setTitle(StringRes.pref_popup_cat);
        prefSet.addPreference(popupCatPref);

        popupEnablePref = new CheckBoxPreferenceFix(mContext);
        popupEnablePref.setKey(AppPrefs.PRIVACY_POPUP_KEY);
        popupEnablePref.setTitle(StringRes.privacy_popup_enable_title);
        popupEnablePref.setSummary(StringRes.privacy_popup_enable_summary);
        popupEnablePref.setDefaultValue(AppPrefs.PRIVACY_POPUP_DEFAULT);
        popupCatPref.addPreference(popupEnablePref);

        CheckBoxPreferenceFix screenOnPref = new CheckBoxPreferenceFix(mContext);
        screenOnPref.setKey("notification_screenon");
        screenOnPref.setTitle(StringRes.notif_screenon_title);
        screenOnPref.setSummary(StringRes.notif_screenon_summary);
        screenOnPref.setDefaultValue(AppPrefs.NOTIFICATION_SCREENON_DEFAULT);
        popupCatPref.addPreference(screenOnPref);

        PreferenceCategoryFix vibrateCatPref = new PreferenceCategoryFix(mContext);
        vibrateCatPref.setTitle(StringRes.pref_vibrate_cat_title);
        prefSet.addPreference(vibrateCatPref);

        ListPreferenceFix vibrateTypePref = new ListPreferenceFix(mContext);
        vibrateTypePref.setEntries(ArrayRes2.vibrate_type_entries);
        vibrateTypePref.setEntryValues(ArrayRes2.vibrate_type_values);
        vibrateTypePref.setKey("vibrate_type");
        vibrateTypePref.setTitle(StringRes.pref_title_notification_vibrate);
        vibrateTypePref.setSummary(StringRes.pref_summary_notification_vibrate);
        vibrateTypePref.setDefaultValue(AppPrefs.getVibrateType(this, null));
        vibrateTypePref.setDialogTitle(StringRes.pref_title_notification_vibrate);
        vibrateCatPref.addPreference(vibrateTypePref);

        ListPreferenceFix vibratePatternPref = new ListPreferenceFix(mContext);
        vibratePatternPref.setEntries(ArrayRes2.pref_vibrate_pattern_entries);
        vibratePatternPref.setEntryValues(ArrayRes2.pref_vibrate_pattern_values);
        vibratePatternPref.setKey("pref_key_vibrate_pattern");
        vibratePatternPref.setTitle(StringRes.pref_vibrate_pattern_title);
        vibratePatternPref.setSummary(StringRes.pref_vibrate_pattern_summary);
        vibratePatternPref.setDefaultValue(AppPrefs.getVibratePattern(this, null));
        vibratePatternPref.setDialogTitle(StringRes.pref_vibrate_pattern_title);
        vibratePatternPref.setOnPreferenceChangeListener(vibratePatternListener);
        vibrateCatPref.addPreference(vibratePatternPref);

        PreferenceCategoryFix ledCatPref = new PreferenceCategoryFix(mContext);
        ledCatPref.setTitle(StringRes.pref_led_cat_title);
        prefSet.addPreference(ledCatPref);
        // desireLed picks between the two LED color lists; on LED-limited devices that are not
        // flashable the whole LED category is disabled.
        boolean desireLed = LedController.isFlashableDevice(this);
        if (AppUtils.isLedLimitedDevice(this) && !desireLed) {
            ledCatPref.setEnabled(false);
        }

        blinkLedPref = new CheckBoxPreferenceFix(mContext);
        blinkLedPref.setKey("pkey_blink_led");
        blinkLedPref.setTitle(StringRes.pref_led_blink_title);
        blinkLedPref.setSummary(StringRes.pref_led_blink_summary);
        blinkLedPref.setDefaultValue(AppPrefs.isBlinkLed(this, null));
        ledCatPref.addPreference(blinkLedPref);

        // Flashable devices get pkey_led_color2 with no change listener; the other branch gets
        // pkey_led_color1 with ledColorListener, the way into the custom color dialog.
        if (desireLed) {
            ledColorPref = new ListPreferenceFix(mContext);
            ledColorPref.setKey("pkey_led_color2");
            ledColorPref.setTitle(StringRes.pref_led_color_title);
            ledColorPref.setSummary(StringRes.pref_led_color_summary);
            ledColorPref.setEntries(ArrayRes2.pref_desire_led_color_entries);
            ledColorPref.setEntryValues(ArrayRes2.pref_desire_led_color_values);
            ledColorPref.setDefaultValue(AppPrefs.getLedColor2(this, null));
            ledColorPref.setDialogTitle(StringRes.pref_led_color_title);
            ledCatPref.addPreference(ledColorPref);
        } else {
            ledColorPref = new ListPreferenceFix(mContext);
            ledColorPref.setKey("pkey_led_color1");
            ledColorPref.setTitle(StringRes.pref_led_color_title);
            ledColorPref.setSummary(StringRes.pref_led_color_summary);
            ledColorPref.setEntries(ArrayRes2.pref_led_color_entries);
            ledColorPref.setEntryValues(ArrayRes2.pref_led_color_values);
            ledColorPref.setDefaultValue(AppPrefs.getLedColor1(this, null));
            ledColorPref.setDialogTitle(StringRes.pref_led_color_title);
            ledColorPref.setOnPreferenceChangeListener(ledColorListener);
            ledCatPref.addPreference(ledColorPref);
        }

        ListPreferenceFix ledFreqPref = new ListPreferenceFix(mContext);
        ledFreqPref.setEntries(ArrayRes2.pref_led_pattern_entries);
        ledFreqPref.setEntryValues(ArrayRes2.pref_led_pattern_values);
        ledFreqPref.setKey("pkey_led_frequency");
        ledFreqPref.setTitle(StringRes.pref_led_freq_title);
        ledFreqPref.setSummary(StringRes.pref_led_freq_summary);
        ledFreqPref.setDefaultValue(AppPrefs.getLedFrequency(this, null));
        ledFreqPref.setDialogTitle(StringRes.pref_led_freq_title);
        ledFreqPref.setOnPreferenceChangeListener(ledPatternListener);
        // The LED frequency row is created and wired either way but only added below
        // Build.VERSION_CODES.O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ledCatPref.addPreference(ledFreqPref);
        }

        PreferenceCategoryFix reminderCatPref = new PreferenceCategoryFix(mContext);
        reminderCatPref.setTitle(StringRes.pref_reminder_setting_title);
        prefSet.addPreference(reminderCatPref);

        CheckBoxPreferenceFix notifRepeatPref = new CheckBoxPreferenceFix(mContext);
        notifRepeatPref.setKey("notif_repeat");
        notifRepeatPref.setTitle(StringRes.pref_notif_repeat_title);
        notifRepeatPref.setSummaryOn(StringRes.pref_notif_repeat_summaryon);
        notifRepeatPref.setSummaryOff(StringRes.pref_notif_repeat_summaryoff);
        notifRepeatPref.setDefaultValue(AppPrefs.NOTIF_REPEAT_DEFAULT);
        notifRepeatPref.setOnPreferenceChangeListener(remindOptionListener);
        reminderCatPref.addPreference(notifRepeatPref);

        ListPreferenceFix repeatTimesPref = new ListPreferenceFix(mContext);
        String[] repeatEntries = mContext.getResources().getStringArray(ArrayRes2.pref_notif_repeat_times_entries);
        // The seventh entry gets its own localized label.
        if (repeatEntries.length == 7) {
            repeatEntries[6] = mContext.getResources().getString(StringRes.pref_notif_repeat_times_entries_item_7);
            repeatTimesPref.setEntries(repeatEntries);
        } else {
            repeatTimesPref.setEntries(ArrayRes2.pref_notif_repeat_times_entries);
        }
        repeatTimesPref.setEntryValues(ArrayRes2.pref_notif_repeat_times_values);
        repeatTimesPref.setKey("notif_repeat_num");
        repeatTimesPref.setTitle(StringRes.pref_notif_repeat_times_title);
        repeatTimesPref.setSummary(StringRes.pref_notif_repeat_times_summary);
        // ListPreference values are stored as strings, so these defaults are string literals.
        repeatTimesPref.setDefaultValue("2");
        repeatTimesPref.setDialogTitle(StringRes.pref_notif_repeat_times_title);
        reminderCatPref.addPreference(repeatTimesPref);

        ListPreferenceFix repeatIntervalPref = new ListPreferenceFix(mContext);
        repeatIntervalPref.setEntries(ArrayRes2.pref_notif_repeat_interval_entries);
        repeatIntervalPref.setEntryValues(ArrayRes2.pref_notif_repeat_interval_entries);
        repeatIntervalPref.setKey("notif_repeat_interval");
        repeatIntervalPref.setTitle(StringRes.pref_notif_repeat_interval_title);
        repeatIntervalPref.setSummary(StringRes.pref_notif_repeat_interval_summary);
        repeatIntervalPref.setDefaultValue("5");
        repeatIntervalPref.setDialogTitle(StringRes.pref_notif_repeat_interval_title);
        reminderCatPref.addPreference(repeatIntervalPref);

        CheckBoxPreferenceFix repeatScreenOnPref = new CheckBoxPreferenceFix(mContext);
        repeatScreenOnPref.setKey("notif_repeat_screen_on");
        repeatScreenOnPref.setTitle(StringRes.pref_notif_repeat_screen_on_title);
        repeatScreenOnPref.setSummaryOn(StringRes.pref_notif_repeat_screen_on_summaryon);
        repeatScreenOnPref.setSummaryOff(StringRes.pref_notif_repeat_screen_on_summaryoff);
        repeatScreenOnPref.setDefaultValue(AppPrefs.NOTIF_REPEAT_SCREEN_ON_DEFAULT);
        reminderCatPref.addPreference(repeatScreenOnPref);

        CheckBoxPreferenceFix differentSoundPref = new CheckBoxPreferenceFix(mContext);
        differentSoundPref.setKey("pref_remind_different_sound");
        differentSoundPref.setTitle(StringRes.pref_special_reminder_sound);
        differentSoundPref.setSummary(StringRes.pref_special_reminder_sound_summary);
        differentSoundPref.setDefaultValue(false);
        differentSoundPref.setOnPreferenceChangeListener(specialSoundListener);
        reminderCatPref.addPreference(differentSoundPref);

        reminderSoundPref = new RingtonePreferenceFix(mContext);
        reminderSoundPref.setFragment(preferenceFragment);
        reminderSoundPref.setRingtoneType(2);
        reminderSoundPref.setKey("pref_remind_sound");
        reminderSoundPref.setTitle(StringRes.pref_reminder_sound);
        reminderSoundPref.setDefaultValue("content://settings/system/notification_sound");
        reminderSoundPref.setSummary(StringRes.pref_reminder_sound_summary);
        reminderSoundPref.setUseVelrodexRingtone(useVelrodexRingtone);
        reminderSoundPref.setRequestCode(102);
        reminderCatPref.addPreference(reminderSoundPref);

        PreferenceCategoryFix sentCatPref = new PreferenceCategoryFix(mContext);
        sentCatPref.setTitle(StringRes.pref_sent_messages_cate);
        prefSet.addPreference(sentCatPref);

        ListPreferenceFix sentNotificationPref = new ListPreferenceFix(mContext);
        sentNotificationPref.setEntries(ArrayRes2.pref_sent_notification_entries);
        sentNotificationPref.setEntryValues(ArrayRes2.pref_sent_notification_values);
        sentNotificationPref.setKey("pref_sent_notification");
        sentNotificationPref.setTitle(StringRes.pref_sent_notification_title);
        sentNotificationPref.setSummary(StringRes.pref_sent_notification_summary);
        sentNotificationPref.setDefaultValue("disable");
        sentCatPref.addPreference(sentNotificationPref);

        RingtonePreferenceFix sentRingtonePref = new RingtonePreferenceFix(mContext);
        sentRingtonePref.setFragment(preferenceFragment);
        sentRingtonePref.setRingtoneType(2);
        sentRingtonePref.setKey("pref_sent_notif_ringtone");
        sentRingtonePref.setTitle(StringRes.pref_title_notification_ringtone);
        sentRingtonePref.setDefaultValue(AppPrefs.DEFAULT_NOTIFICATION_RINGTONE);
        sentRingtonePref.setSummary(StringRes.pref_sent_noti_sound_summary);
        sentRingtonePref.setRequestCode(103);
        sentRingtonePref.setUseVelrodexRingtone(prefs.getBoolean("pref_use_velrodex_ringtone", true));
        sentCatPref.addPreference(sentRingtonePref);

        ListPreferenceFix sentVibrateTypePref = new ListPreferenceFix(mContext);
        sentVibrateTypePref.setEntries(ArrayRes2.vibrate_type_entries);
        sentVibrateTypePref.setEntryValues(ArrayRes2.vibrate_type_values);
        sentVibrateTypePref.setKey("pref_sent_noti_vibrate_type");
        sentVibrateTypePref.setTitle(StringRes.pref_title_notification_vibrate);
        sentVibrateTypePref.setSummary(StringRes.pref_sent_noti_vibrate_summary);
        sentVibrateTypePref.setDefaultValue("1");
        sentVibrateTypePref.setDialogTitle(StringRes.pref_title_notification_vibrate);
        sentCatPref.addPreference(sentVibrateTypePref);

        ListPreferenceFix sentVibratePatternPref = new ListPreferenceFix(mContext);
        sentVibratePatternPref.setEntries(ArrayRes2.pref_vibrate_pattern_entries);
        sentVibratePatternPref.setEntryValues(ArrayRes2.pref_vibrate_pattern_values);
        sentVibratePatternPref.setKey("pref_sent_notif_vibrate_pattern");
        sentVibratePatternPref.setTitle(StringRes.pref_vibrate_pattern_title);
        sentVibratePatternPref.setSummary(StringRes.pref_vibrate_pattern_summary);
        sentVibratePatternPref.setDefaultValue("default");
        sentVibratePatternPref.setDialogTitle(StringRes.pref_vibrate_pattern_title);
        sentVibratePatternPref.setOnPreferenceChangeListener(vibratePatternListener);
        sentCatPref.addPreference(sentVibratePatternPref);

        CheckBoxPreferenceFix sentShowNotifPref = new CheckBoxPreferenceFix(mContext);
        sentShowNotifPref.setKey("pref_sent_show_notif");
        sentShowNotifPref.setTitle(StringRes.pref_sent_show_notif_text);
        sentShowNotifPref.setSummary(StringRes.pref_sent_show_notif_text_summary);
        sentShowNotifPref.setDefaultValue(false);
        sentCatPref.addPreference(sentShowNotifPref);

        PreferenceCategoryFix mmsCatPref = new PreferenceCategoryFix(mContext);
        mmsCatPref.setTitle(StringRes.pref_retrievemms_cat_title);
        prefSet.addPreference(mmsCatPref);

        mmsAutoRetrievalPref = new CheckBoxPreferenceFix(mContext);
        mmsAutoRetrievalPref.setTitle(StringRes.pref_title_mms_auto_retrieval);
        mmsAutoRetrievalPref.setSummary(StringRes.pref_summary_mms_auto_retrieval);
        mmsAutoRetrievalPref.setKey(AppPrefs.MMS_AUTO_RETRIEVAL_KEY);
        mmsAutoRetrievalPref.setDefaultValue(AppPrefs.MMS_AUTO_RETRIEVAL_DEFAULT);
        mmsCatPref.addPreference(mmsAutoRetrievalPref);

        PreferenceCategoryFix backupCatPref = new PreferenceCategoryFix(mContext);
        backupCatPref.setTitle(StringRes.privacy_backup_restore_settings_title);
        prefSet.addPreference(backupCatPref);

        CheckBoxPreferenceFix autoBackupPref = new CheckBoxPreferenceFix(mContext);
        autoBackupPref.setKey(AppPrefs.PRIVACY_AUTO_BACKUP_KEY);
        autoBackupPref.setTitle(StringRes.privacy_auto_backup_title);
        autoBackupPref.setSummary(StringRes.privacy_auto_backup_summary);
        autoBackupPref.setDefaultValue(AppPrefs.PRIVACY_AUTO_BACKUP_DEFAULT);
        autoBackupPref.setOnPreferenceChangeListener(autoBackupListener);
        backupCatPref.addPreference(autoBackupPref);

        backupTimePref = new PreferenceFix(mContext);
        backupTimePref.setTitle(StringRes.privacy_guide_backup_set_time_title);
        backupTimePref.setSummary(AppPrefs.getAutoBackupTimeText(this));
        // The picker opens at the saved hour and minute and follows the system 24-hour setting;
        // returning false leaves the click unconsumed.
        backupTimePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TimePickerDialog2 dialog = new TimePickerDialog2(mContext, timeSetListener,
                        AppPrefs.getPrivAutoBackupHour(PrivacyBoxSettingsFragment.this),
                        AppPrefs.getPrivAutoBackupMinute(PrivacyBoxSettingsFragment.this),
                        DateFormat.is24HourFormat(PrivacyBoxSettingsFragment.this));
                dialog.setTitle(StringRes.privacy_guide_backup_set_time_title);
                dialog.show();
                return false;
            }
        });
        backupCatPref.addPreference(backupTimePref);

        backupValidDatePref = new ListPreferenceFix(mContext);
        backupValidDatePref.setKey("priv_auto_backup_valid_date");
        backupValidDatePref.setTitle(getString(StringRes.privacy_guide_auto_backup_time_valid));
        backupValidDatePref.setSummary(StringRes.privacy_guide_auto_backup_time_valid_after_days);
        backupValidDatePref.setDefaultValue("3");
        backupValidDatePref.setEntries(ArrayRes2.pref_privacy_auto_backup_valid_date_entries);
        backupValidDatePref.setEntryValues(ArrayRes2.pref_privacy_auto_backup_valid_date_values);
        backupCatPref.addPreference(backupValidDatePref);

        Preference backupPref = new PreferenceFix(mContext);
        backupPref.setTitle(StringRes.backup_dialog_backup_btn_title);
        backupPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Form 1 of showBackupDialog asks for the backup file name.
                showBackupDialog(1);
                return false;
            }
        });
        backupCatPref.addPreference(backupPref);

        Preference restorePref = new PreferenceFix(mContext);
        restorePref.setTitle(StringRes.restore_dialog_restore_btn_title);
        // "%p" in the summary is replaced by the same backup folder that showBackupDialog
        // displays.
        restorePref.setSummary(getString(StringRes.privacy_restore_summary)
                .replaceAll("%p", StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("1C66A098AE5EBE13")));
        restorePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                restoreBackup(BACKUP_PATH_DEFAULT, PrivacyBoxSettingsFragment.this, REQUEST_RESTORE_TREE);
                return false;
            }
        });
        backupCatPref.addPreference(restorePref);

        Preference restoreOldPref = new PreferenceFix(mContext);
        restoreOldPref.setTitle("Restore from Old Path");
        restoreOldPref.setSummary(getString(StringRes.privacy_restore_summary)
                .replaceAll("%p", Environment.getExternalStorageDirectory() + "/velrodex/backup/priv/"));
        // Restores from the old folder through the same entry point, passing BACKUP_PATH_OLD.
        restoreOldPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                restoreBackup(BACKUP_PATH_OLD, PrivacyBoxSettingsFragment.this, REQUEST_RESTORE_TREE);
                return false;
            }
        });
        backupCatPref.addPreference(restoreOldPref);

        CheckBoxPreferenceFix autoMovePref = new CheckBoxPreferenceFix(mContext);
        autoMovePref.setKey(AppPrefs.PRIVACY_AUTO_MOVE_KEY);
        autoMovePref.setTitle(StringRes.privacy_auto_move_title);
        autoMovePref.setSummary(StringRes.privacy_auto_move_summary);
        autoMovePref.setDefaultValue(AppPrefs.PRIVACY_AUTO_MOVE_DEFAULT);
        backupCatPref.addPreference(autoMovePref);

        CheckBoxPreferenceFix moveToastPref = new CheckBoxPreferenceFix(mContext);
        moveToastPref.setKey("pkey_show_moveto_pbox_toast");
        moveToastPref.setTitle(StringRes.privacy_show_moveto_toast_title);
        moveToastPref.setSummary(StringRes.privacy_show_moveto_toast_summary);
        moveToastPref.setDefaultValue(AppPrefs.SHOW_MOVETO_PBOX_TOAST_DEFAULT);
        backupCatPref.addPreference(moveToastPref);

        return prefSet;
    }



    /**
     * One method for four dialog forms chosen by type: 1 asks for a file name, while 2, 3 and 4
     * report an empty, existing or invalid name and their Yes returns to form 1. Form 1 is built
     * from scratch each time, so the suggested name is recomputed and text the user typed is not
     * kept.
     */
    private void showBackupDialog(int type) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyBoxSettingsFragment.this);
        builder.setTitleRes(StringRes.privacy_backup_title);

        switch (type) {
            case 1:
                View layout = LayoutInflater.from(builder.getContext()).inflate(LayoutRes2.privacy_backup_dialog, null);

                TextView path_lb = ((TextView) layout.findViewById(IdRes.backup_path_lb));
                path_lb.setText(getString(StringRes.privacy_backup_path) + ":");
                path_lb.setTextColor(getColor("dialog_color_text"));

                TextView path = ((TextView) layout.findViewById(IdRes.backup_path_tv));
                path.setText(StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("1C66A098AE5EBE13"));
                path.setTextColor(getColor("dialog_color_text"));

                TextView name_tv = ((TextView) layout.findViewById(IdRes.filename_tv));
                name_tv.setText(getString(StringRes.filename_title) + ":");
                name_tv.setTextColor(getColor("dialog_color_text"));

                final EditTextView name = ((EditTextView) layout.findViewById(IdRes.backup_filename_et));
                name.setTextColor(getColor("dialog_color_text"));

                final String default_path = StoragePaths.getBackupsPath() + hcautz.getInstance().convertString("1C66A098AE5EBE13");
                final String prifixName = AppPrefs.getAccountName(this);
                // The suggestion is "hcprivacy-<account>-" plus the current date in the
                // dd'D'MM'M'yy'Y' pattern and ".z", passed through AppUtils.makeUniqueName against
                // the backup folder.
                String uniqueName = AppUtils.makeUniqueName("hcprivacy-" + prifixName + "-"
                        + new SimpleDateFormat("dd'D'MM'M'yy'Y'").format(new Date(System.currentTimeMillis())) + ".z", default_path, 0);
                // Only the part between "<account>-" and the last dot is shown for editing: with
                // account "acct" and "hcprivacy-acct-X.z", prefixPos is 10, the cut starts at 10 +
                // 4 + 1 = 15 and ends at the dot, leaving "X".
                int prefixPos = uniqueName.lastIndexOf(prifixName);
                int extPos = uniqueName.lastIndexOf(".");
                name.setText(uniqueName.substring(prefixPos + prifixName.length() + 1, extPos));

                builder.setView(layout);
                builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String newName = name.getText().toString();
                        // Checks run in order: empty name, name refused by
                        // PrivacyUtil.isSafeFileName, then an existing file with the full name;
                        // only a name passing all three starts the backup.
                        if (StringUtils.isEmpty(newName)) {
                            showBackupDialog(2);
                        }

                        else if (!PrivacyUtil.isSafeFileName(newName)) {
                            showBackupDialog(4);
                        } else if (AppUtils.fileExists2(default_path + "hcprivacy-" + prifixName
                                + "-" + newName + ".z")) {
                            showBackupDialog(3);
                        } else {
                            BackupRestoreTask task = new BackupRestoreTask(PrivacyBoxSettingsFragment.this);
                            // Two arguments suffice for a backup; the task hands the name to
                            // PrivacyUtil.backupData.
                            task.execute(BackupRestoreTask.TYPE_BACKUP, newName);

                        }
                    }
                });
                builder.negativeButtonRes(StringRes.no, null);
                break;

            case 2:

                builder.setMessageRes(StringRes.privacy_backup_filename_empty);
                builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showBackupDialog(1);
                    }
                });
                break;
            case 3:
                builder.setMessageRes(StringRes.privacy_backup_filename_exist);
                builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showBackupDialog(1);
                    }
                });
                break;

            case 4:
                builder.setMessageRes(StringRes.privacy_backup_filename_invalid);
                builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showBackupDialog(1);
                    }
                });
                break;
        }
        builder.show2();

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
    public void onCreate(Bundle savedInstanceState) {
        // Registers for changes in the file named by AppPrefs.getPrivacyPrefsKey, which is how the
        // SIM-two switch reaches onSharedPreferenceChanged.
        AppUtils.getPrefs(MmsApp.getAppContext(), AppPrefs.getPrivacyPrefsKey(MmsApp.getAppContext()))
                .registerOnSharedPreferenceChangeListener(this);
        // Feature 1 is Window.FEATURE_NO_TITLE; window features have to be requested before
        // content is set, hence before super.onCreate.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        delayUpdateTitle(getString(StringRes.privacy_box_settings_title));
        // Created here, before any preference listener or activity result can use it.
        privacyBoxHelper = new LockPatternStore(getApplicationContext(), AppPrefs.PrivacyMode.PRIV);
    }

    @Override
    public void onCreatePreference(Bundle bundle, PreferenceManager preferenceManager, String rvKey) {
        this.preferenceManager = preferenceManager;
        setPreferenceScreen(createPreferenceScreen());

        // Dependencies are set after setPreferenceScreen, once the rows are attached and the key
        // can be found; each dependent row is then disabled while pref_key_enable_notifications is
        // off.
        if (simRingtonePref != null)
            simRingtonePref.setDependency("pref_key_enable_notifications");

        if (ringtonePref != null)
            ringtonePref.setDependency("pref_key_enable_notifications");

        notificationIconPref.setDependency("pref_key_enable_notifications");
        notificationMessagePref.setDependency("pref_key_enable_notifications");
        notificationTitlePref.setDependency("pref_key_enable_notifications");
        hiddenContentPref.setDependency("pref_key_enable_notifications");
        notificationEntryPref.setDependency("pref_key_enable_notifications");
        hideNotificationPref.setDependency("pref_key_enable_notifications");
        headsUpPref.setDependency("pref_key_enable_notifications");

		// Same condition as the one that adds edgeLightingPref to the screen in
		// createPreferenceScreen.
		if (AppUtils.isSpecialAppInstalled() && AppUtils.isSdkAtLeast27()) {
			edgeLightingPref.setDependency("pref_key_enable_notifications");
		}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; any other result, such as a cancelled lock check, changes
        // nothing.
        boolean result = (resultCode == -1);

        if (requestCode == REQUEST_RESTORE_TREE && result) {
            if (data != null) {

                // Only the read and write grant bits returned with the picker result are kept, and
                // takePersistableUriPermission keeps access to the chosen tree beyond this
                // process.
                int flag = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(
                        data.getData(), flag);
            }

        } else if (requestCode == REQUEST_NUMPIN_SETUP && result) {
            AppPrefs.clearPrivacyLock(getApplicationContext());
            AppPrefs.setPrivacyLockType(getApplicationContext(), "0");

        } else if (requestCode == REQUEST_PATTERN_SETUP && result) {
            privacyBoxHelper.setLockEnabled(false);
            privacyBoxHelper.savePattern(null);

        } else if (requestCode == REQUEST_LONGPASS_GUIDE && result) {
            AppPrefs.clearPrivacyLock(getApplicationContext());
            AppPrefs.setPrivacyLockType(getApplicationContext(), "3");

        } else if (requestCode == REQUEST_NUMPIN_VERIFY && result) {
            privacyBoxHelper.setLockEnabled(false);
            privacyBoxHelper.savePattern(null);

            AppPrefs.setPrivacyLockType(getApplicationContext(), "3");

        } else if (requestCode == REQUEST_ACCOUNT_SETUP && result) {
            // PIN confirmed while switching to a pattern: the pattern setup screen opens next.
            startPatternLock();

        } else if (requestCode == REQUEST_PATTERN_VERIFY && result) {
            // Pattern confirmed while switching to a PIN: the PIN setup screen opens next.
            startNumpinLock();

        }


    }

	/**
	 * Reacts only to the SIM-two switch, adding or removing the SIM-two ringtone row to match;
	 * that key exists only on slot-switching devices, where simRingtonePref has been created.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                      String key) {
		if (key.equals("pref_ringtone_sim_two_switch")) {
			if (sharedPreferences.getBoolean("pref_ringtone_sim_two_switch", false)) {
				notificationCategory.addPreference(simRingtonePref);
			} else {
				notificationCategory.removePreference(simRingtonePref);
			}

		}
	}

	/**
	 * Keeps the screen and its preference but accepts every change unconditionally by returning
	 * true.
	 */
	public class AuthPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        private PrivacyBoxSettingsFragment parent;
        private Preference pref;

        public AuthPreferenceChangeListener(PrivacyBoxSettingsFragment p, Preference pref) {
            this.parent = p;
            this.pref = pref;
        }

        @Override
        public boolean onPreferenceChange(Preference prf, Object value) {
            return true;
        }
    }

	/**
	 * True only when the given flag is set, fingerprint is ready, the keyguard is secure and the
	 * stored lock type differs from AppPrefs.CK_DEFAULT; used for the row's default and to re-sync
	 * it in onResume. The checks short-circuit, so a false flag skips the fingerprint calls.
	 */
	public boolean shouldCheckFingerprint(boolean lockType) {

        return  lockType &&fingerprintManager.isFingerprintReady() && fingerprintManager.isKeyguardSecure()
                && AppPrefs.getLockType(getBaseContext()) != Integer.parseInt(AppPrefs.CK_DEFAULT);
    }



    @Override
    protected void onResume() {

        super.onResume();

        // Re-synced on each resume so that changes to fingerprints, the keyguard or the privacy
        // lock made elsewhere show here.
        if (fingerprintPref != null) {
            fingerprintPref.setChecked(shouldCheckFingerprint(AppPrefs.isPrivacyFingerEnabled(mContext)));
        }

        // The backup rows follow AppPrefs.isPrivacyFlagB here, not the auto-backup checkbox
        // directly.
        if (AppPrefs.isPrivacyFlagB(PrivacyBoxSettingsFragment.this)) {
            backupTimePref.setEnabled(true);
            backupValidDatePref.setEnabled(true);
        } else {
            backupTimePref.setEnabled(false);
            backupValidDatePref.setEnabled(false);
        }



        // Summaries come from the entries array by index: entry 1 for pattern, 2 for PIN, 3 for
        // the account type; no lock uses StringRes.lock_none_type instead.
        String[] vals = getResources().getStringArray(ArrayRes2.pref_privacy_lock_type_entries);

        if (AppPrefs.getLockType(this) == LOCK_TYPE_PATTERN) {
            AppLog.logMessage("", "set type pattern lock");

            lockTypePref.setSummary(vals[1]);
            lockTypePref.setValue("1");
            visiblePatternPref.setEnabled(true);
            tactileFeedbackPref.setEnabled(true);
            lockPatternChangePref.setEnabled(true);

            Intent intent = new Intent(getApplicationContext(), PatternLockActivity.class);
            intent.putExtra(PatternLockActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
            // Clicking the change row now opens the pattern screen; the PIN branch below sets
            // NumPinActivity instead.
            lockPatternChangePref.setIntent(intent);
        } else if (AppPrefs.getLockType(this) == LOCK_TYPE_NUMPIN) {
            AppLog.logMessage("", "set type numpin lock");
            lockTypePref.setSummary(vals[2]);

            lockTypePref.setValue("2");
            visiblePatternPref.setEnabled(false);
            tactileFeedbackPref.setEnabled(true);
            lockPatternChangePref.setEnabled(true);

            Intent intent = new Intent(getApplicationContext(), NumPinActivity.class);
            intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, AppPrefs.PrivacyMode.PRIV);
            lockPatternChangePref.setIntent(intent);

        } else if (AppPrefs.getLockType(this) == LOCK_TYPE_ACCOUNT) {

            AppLog.logMessage("", "set type Account lock");
            lockTypePref.setSummary(vals[3]);

            lockTypePref.setValue("3");
            visiblePatternPref.setEnabled(false);
            tactileFeedbackPref.setEnabled(false);
            lockPatternChangePref.setEnabled(false);

        } else {
            AppLog.logMessage("", "set type none");
            lockTypePref.setSummary(StringRes.lock_none_type);

            lockTypePref.setValue("0");
            visiblePatternPref.setEnabled(false);
            tactileFeedbackPref.setEnabled(false);
            lockPatternChangePref.setEnabled(false);

        }

    }

    /**
     * Maps the chosen value onto the steps needed from the current lock type and always returns
     * false, so the value is only stored by steps that succeed; onResume then refreshes the list.
     */
    private OnPreferenceChangeListener lockTypeListener = new OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String v = (String) newValue;
            AppLog.logMessage("", "privacy lock type changed:" + v);
            // "2" (PIN): from a pattern, the pattern is confirmed first; from the account type, a
            // reminder must be confirmed; otherwise PIN setup opens directly.
            if ("2".equals(v)) {

                if (AppPrefs.getLockType(getApplicationContext()) == LOCK_TYPE_PATTERN) {
                    startPatternSetup();
                } else if (AppPrefs.getLockType(getApplicationContext()) == LOCK_TYPE_ACCOUNT) {
                    showNumpinLockReminder();
                } else {
                    startNumpinLock();
                }

            } else if ("1".equalsIgnoreCase(v)) {

                // "1" (pattern): from a PIN, the PIN is confirmed first; from the account type, a
                // reminder must be confirmed; otherwise pattern setup opens directly.
                if (AppPrefs.getLockType(getApplicationContext()) == LOCK_TYPE_NUMPIN) {
                    startNumpinSetup();
                } else if (AppPrefs.getLockType(getApplicationContext()) == LOCK_TYPE_ACCOUNT) {
                    showAccountLockReminder();
                } else {
                    startPatternLock();
                }
            } else if ("3".equalsIgnoreCase(v)) {
                // "3": from a PIN or a pattern, the old lock is confirmed and onActivityResult
                // stores "3"; with the pattern type but no pattern file nothing happens. From any
                // other type the lock is cleared, a leftover pattern dropped and "3" stored at
                // once.
                int lockType = AppPrefs.getLockType(getApplicationContext());
                if (lockType == LOCK_TYPE_NUMPIN) {

                    startNumpinVerify();

                } else if (lockType == LOCK_TYPE_PATTERN) {

                    boolean havefile = privacyBoxHelper.hasPatternFile();

                    if (havefile)
                        startPatternVerify();

                } else {

                    AppPrefs.clearPrivacyLock(PrivacyBoxSettingsFragment.this.getApplicationContext());

                    boolean havefile = privacyBoxHelper.hasPatternFile();
                    if (havefile) {
                        privacyBoxHelper.setLockEnabled(false);

                        privacyBoxHelper.savePattern(null);
                    }

                    AppPrefs.setPrivacyLockType(PrivacyBoxSettingsFragment.this.getApplicationContext(), "3");

                }

                // onResume is called directly so the rows show the type at once; for the
                // confirmation paths the stored type only changes when the confirmation returns.
                onResume();

            } else {
                // to none lock , check prev locktype
                int lockType = AppPrefs.getLockType(getApplicationContext());
                // Any other value means no lock: the account type needs a reminder, a PIN is
                // confirmed first, and a pattern is confirmed only if its file exists; other
                // current types need nothing.
                if (lockType == LOCK_TYPE_ACCOUNT) {

                    showClearLockReminder();
                } else if (lockType == LOCK_TYPE_NUMPIN) {

                    startAccountSetup();

                } else if (lockType == LOCK_TYPE_PATTERN) {
                    boolean havefile = privacyBoxHelper.hasPatternFile();
                    if (havefile)
                        startPatternSetupFallback();

                }

            }

            return false;
        }
    };

    /**
     * Saves the picked hour and minute, shows the new time in backupTimePref's summary and calls
     * ScheduleReceiver.schedulePrivacyBackup with it.
     */
    private TimePickerDialog2.TimeSetListener timeSetListener = new TimePickerDialog2.TimeSetListener() {

        @Override
        public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
            AppLog.logMessage("", "hourofday:" + hourOfDay);
            AppLog.logMessage("", "minute:" + minute);
            AppPrefs.setPrivAutoBackupHour(getApplicationContext(), hourOfDay);
            AppPrefs.setPrivAutoBackupMinute(getApplicationContext(), minute);

            backupTimePref.setSummary(AppPrefs.getAutoBackupTimeText(PrivacyBoxSettingsFragment.this));

            ScheduleReceiver.schedulePrivacyBackup(getApplicationContext());

        }
    };

}
