/*
 * Shows the backup step of a privacy setup guide: a switch for automatic backup, a backup time
 * picker and a validity-period chooser, followed by a button that saves the choices and leaves the
 * screen. onCreate binds and fills every view in setViewSkin before loadForwardState reads the
 * intent and the switch, so that order must hold or the switch field is still null. The switch
 * dims or restores the time controls through setTimeControlsEnabled and cancels the backup alarm
 * as soon as it is turned off. The hour and minute are stored, and the backup scheduled, only when
 * the next button is pressed with the switch on. The "forward" extra decides whether finishing
 * opens the private conversation list or only sets a return flag.
 */
package com.velrodex.sms.conversation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velrodex.sms.background2.ScheduleReceiver;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.skinwidget.SkinDefaultWidget;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.AppPrefs;

public class PrivacyBackupGuide extends SkinActivity {
    private TextView lockTitleView;
    private TextView ntfTitleView;
    private TextView backupTitleView;
    private SkinDefaultWidget autoBackupCheck;
    private LinearLayout validDateLayout;
    private TextView validSummaryView;
    private TimePicker backupTimePicker;

    private TextView autoBackupTimeView;

    private TextView autoBackupValidView;
    private ActionButton nextButton;

    private Context context;
    /**
     * Taken from the "forward" intent extra; the next button uses it to choose between starting
     * the private conversation list and setting the return flag.
     */
    private boolean forward;

    private Intent forwardIntent;

    // Returns the last index of s in ss, or -1 if absent.
    public int findIndexOf(String[] ss, String s) {
        if (s == null || ss == null) {
            return -1;
        }
        // Scanning from the end means a repeated value yields its last position, e.g.
        // {"7","30","7"} searched for "7" gives 2; a null argument or no match gives -1, which the
        // validity dialog then receives as its initial selection.
        for (int i = ss.length - 1; i >= 0; i--) {
            if (ss[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(ResourceIds.LayoutRes2.privacy_guide_backup);
        initSuper();
        context = this;
        setViewSkin();
        loadForwardState();
    }

    /**
     * Alpha 255 shows the time label, validity label and summary fully opaque, while 80 of 255
     * (about 31%) dims them; withAlpha keeps each text colour and replaces only its alpha.
     * setEnabled(false) stops the picker and the validity row from taking taps, so the validity
     * dialog can't open while the switch is off. The switch state is also written through
     * setPrivacyLockVisible on both paths.
     */
    private void setTimeControlsEnabled(boolean enabled) {
        if (enabled) {
            autoBackupTimeView.setTextColor(autoBackupTimeView.getTextColors().withAlpha(255));
            backupTimePicker.setEnabled(true);
            autoBackupValidView.setTextColor(autoBackupValidView.getTextColors().withAlpha(255));
            validSummaryView.setTextColor(validSummaryView.getTextColors().withAlpha(255));
            validDateLayout.setEnabled(true);
            AppPrefs.setPrivacyLockVisible(context, true);
        } else {
            backupTimePicker.setEnabled(false);
            autoBackupTimeView.setTextColor(autoBackupTimeView.getTextColors().withAlpha(80));
            autoBackupValidView.setTextColor(autoBackupValidView.getTextColors().withAlpha(80));
            validSummaryView.setTextColor(validSummaryView.getTextColors().withAlpha(80));
            validDateLayout.setEnabled(false);
            AppPrefs.setPrivacyLockVisible(context, false);
        }
    }

    private void loadForwardState() {
        forwardIntent = getIntent();
        // Defaults to true when the caller passes no "forward" extra.
        forward = forwardIntent.getBooleanExtra("forward", true);
        // Applies the switch state restored in setViewSkin, so the controls start dimmed or active
        // to match it.
        setTimeControlsEnabled(autoBackupCheck.isChecked());

    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        updateTitle(getString(ResourceIds.StringRes.privacy_guide_title));
        lockTitleView = (TextView) findViewById(ResourceIds.IdRes.lock_title);
        lockTitleView.setText(ResourceIds.StringRes.privacy_guide_lock_title);
        ntfTitleView = (TextView) findViewById(ResourceIds.IdRes.ntf_title);
        ntfTitleView.setText(ResourceIds.StringRes.global_notificaiton);
        backupTitleView = (TextView) findViewById(ResourceIds.IdRes.backup_title);
        backupTitleView.setText(ResourceIds.StringRes.velrodex_backup);
        // The same three step headers appear on each guide screen; here only the backup header
        // gets the skin highlight colour, marking it as the current step.
        backupTitleView.setTextColor(getTineSkin().getHighlightColor(this));

        autoBackupTimeView = (TextView) findViewById(ResourceIds.IdRes.auto_backup_time_tv);
        autoBackupTimeView.setText(ResourceIds.StringRes.set_time_title);

        autoBackupValidView = (TextView) findViewById(ResourceIds.IdRes.auto_backup_valid_tv);
        autoBackupValidView.setText(ResourceIds.StringRes.privacy_guide_auto_backup_time_valid);

        validSummaryView = (TextView) findViewById(ResourceIds.IdRes.valid_summary);
        validSummaryView.setText(ResourceIds.StringRes.privacy_guide_auto_backup_time_valid_after_days);

        backupTimePicker = (TimePicker) findViewById(ResourceIds.IdRes.auto_back_date);
        // Follows the device's 12/24-hour setting; the stored hour and minute are restored
        // separately from AppPrefs.
        backupTimePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        backupTimePicker.setCurrentHour(AppPrefs.getAutoBackupHour(context));
        backupTimePicker.setCurrentMinute(AppPrefs.getAutoBackupMinute(context));

        // Stored values for the validity period, matched by position to the entries array the
        // dialog displays, so both arrays must keep the same order and length.
        final String[] validDateValues = getResources().getStringArray(ResourceIds.ArrayRes2.pref_privacy_auto_backup_valid_date_values);

        validDateLayout = (LinearLayout) findViewById(ResourceIds.IdRes.valid_date_ll);
        validDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The saved choice is looked up again on every tap so the dialog marks the current
                // value.
                int index = findIndexOf(validDateValues, AppPrefs.getAutoBackupValidDate(context));

                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                builder.setTitleRes(ResourceIds.StringRes.privacy_guide_auto_backup_time_valid);
                builder.singleChoiceRes(ResourceIds.ArrayRes2.pref_privacy_auto_backup_valid_date_entries, index, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The choice is stored at once, independent of the next button; i indexes
                        // validDateValues by position.
                        AppPrefs.setPrivAutoBackupValidDate(context, validDateValues[i]);
                        dialog.dismiss();

                    }
                });
                builder.show2();
            }

        });
        ((TextView) findViewById(ResourceIds.IdRes.auto_t)).setText(ResourceIds.StringRes.privacy_auto_backup_title);
        ((TextView) findViewById(ResourceIds.IdRes.auto_s)).setText(ResourceIds.StringRes.privacy_auto_backup_summary);
        autoBackupCheck = (SkinDefaultWidget) findViewById(ResourceIds.IdRes.auto_ck);
        autoBackupCheck.setChecked(AppPrefs.isPrivacyFlagB(context));

        autoBackupCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTimeControlsEnabled(autoBackupCheck.isChecked());
                // Unchecking cancels the backup alarm immediately, while checking schedules
                // nothing until the next button is pressed.
                if (!autoBackupCheck.isChecked()) {
                    ScheduleReceiver.cancelPrivacyBackupAlarm(getApplicationContext());

                }

            }
        });

        nextButton = (ActionButton) findViewById(ResourceIds.IdRes.next_btn);
        nextButton.setText(ResourceIds.StringRes.privacy_menu_title);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (autoBackupCheck.isChecked()) {
                    // getCurrentHour returns 0–23 whatever the display mode, so 7:30 PM is stored
                    // as hour 19 and minute 30; with the switch off nothing is saved and the
                    // earlier time stays stored.
                    AppPrefs.setPrivAutoBackupHour(context, backupTimePicker.getCurrentHour());
                    AppPrefs.setPrivAutoBackupMinute(context, backupTimePicker.getCurrentMinute());

                    ScheduleReceiver.schedulePrivacyBackup(context);
                }
                // Marked complete on both paths, before the activity finishes.
                AppPrefs.setPrivacyGuideCompleted(context, true);
                if (forward) {

                    // Opens the private conversation list with check_local_backup set; the guide
                    // then finishes on either path.
                    Intent intent = new Intent(context, PrivacyConversationList.class);
                    intent.putExtra("check_local_backup", true);
                    startActivity(intent);
                } else {
                    AppPrefs.setPrivacyMoveReturn(context, true);
                }
                finish();
            }
        });

    }

    /**
     * The guide adds no bar items in either mode, and it reports every option id as unhandled.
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
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

}
