/*
 * Lets the user choose one of two backup modes that exclude each other, a repeating automatic
 * backup or a daily timed backup, and tune the timed one. onCreate loads one TimerSettings object
 * into config. The day dialog, the time dialog and the two option rows then edit that shared
 * object and save it with TimerSettings.save. Whether each mode is on is stored in BackupPrefs,
 * not in the switches. onClick reads those prefs, schedules or deletes type 5 tasks through
 * ScheduledUtil, then sets both switches to match. A new day count or time reaches the scheduler
 * only through setAlarm, which the confirm handlers call while the daily mode is on.
 */
package com.velrodex.sms.restore;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.picker.NumberPickerView;
import com.velrodex.sms.tint.TintSwitch;
import com.velrodex.sms.ui.base.AppLog;

public class AutoBackupSettingActivity extends SkinActivity implements View.OnClickListener, NumberPicker.Formatter {
	private View backupParentView;
	private View scheduleParentView;


	private View selectTimeView;
	private View selectDaysView;
	private TextView selectTimeText;
	private TextView daysText;
	private View notifyCheckView;
	private View wifiCheckView;
	private TintSwitch backupBox;
	private TintSwitch scheduleBox;

	private TextView saveButton;
	/**
	 * Shared settings object created by ensureConfig. The day count is stored with setStartHour,
	 * the hour with setStartMinute and the minute with setEndHour, so the matching getters must be
	 * read in that sense.
	 */
	private TimerSettings config;
	/**
	 * Picker of the most recently opened day dialog; its confirm listener reads the value from
	 * here.
	 */
	private NumberPickerView dayPicker;
	private Context context;
	private static final int INT_ZERO = 0;
	private static final int INT_ONE = 1;
	/**
	 * Upper bound of the day picker, whose lower bound is INT_ONE, so the interval runs from 1 to
	 * 100.
	 */
	private static final int MAX_DAYS = 100;


	/**
	 * Loads saved settings only while config is null, so later calls keep in-memory edits. If
	 * nothing is stored, a new TimerSettings starts with both sound and vibrate on.
	 */
	private void ensureConfig() {
		if (config == null) {
			config = TimerSettings.load(context);
			if (config == null) {
				config = new TimerSettings();
				config.setSound(true);
				config.setVibrate(true);
			}

		}
	}

	/**
	 * Deleting type 5 tasks first also removes the repeating task of the automatic mode, which is
	 * scheduled under the same type. The three arguments are the day count, hour and minute as
	 * stored by setBackupDays and setBackupTime.
	 */
	private void setAlarm() {
		ScheduledUtil.deleteTasksByType(context, 5);
		ScheduledUtil.scheduleBackupDaily(context, config.getStartHour(),
				config.getStartMinute(), config.getEndHour());

	}

	/**
	 * Called after each change to the day count or time, so the row follows isScheduleAllowed,
	 * which defers to isDaysValid.
	 */
	private void updateScheduleEnabled() {
		scheduleParentView.setEnabled(isScheduleAllowed());
	}


	/**
	 * Flips the sound flag and swaps the notify icon to match, without saving, unlike the notify
	 * branch of onClick.
	 */
	private void toggleNotify() {
		if (config.isSound()) {
			config.setSound(false);
			((ImageView) findViewById(R.id.iv_notify))
					.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_normal));
		} else {
			config.setSound(true);
			((ImageView) findViewById(R.id.iv_notify))
					.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_selected));
		}
	}


	/**
	 * Does the same as toggleNotify for the vibrate flag, which backs the Wi-Fi option row and its
	 * iv_wifi icon.
	 */
	private void toggleWifi() {
		if (config.isVibrate()) {
			config.setVibrate(false);
			((ImageView) findViewById(R.id.iv_wifi))
					.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_normal));
		} else {
			config.setVibrate(true);
			((ImageView) findViewById(R.id.iv_wifi))
					.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_selected));
		}
	}


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.timer_task_main);
		initSuper();
		context = this;
		updateTitle(getString(R.string.bakcup_auto_setting));
		// config must exist before the switches and rows below read it.
		ensureConfig();
		backupParentView = findViewById(R.id.backup_parent);
		scheduleParentView = findViewById(R.id.schedule_parent);
		backupBox = findViewById(R.id.backup_box);
		scheduleBox = findViewById(R.id.schedule_box);

		scheduleBox.setOnClickListener(this);
		backupBox.setOnClickListener(this);

		// Initial switch states come from BackupPrefs; the daily switch also needs
		// isScheduleAllowed.
		boolean isAutoBackupEnable = BackupPrefs
				.isAutoBackupEnabled(MmsApp.getAppContext());
		backupBox.setChecked(isAutoBackupEnable);

		boolean isCheck = isScheduleAllowed()
				&& BackupPrefs.isTimerBackupEnabled(
				MmsApp.getAppContext());
		scheduleParentView.setEnabled(isCheck);
		scheduleBox.setChecked(isCheck);
		selectTimeView = findViewById(R.id.rl_select_time);
		selectDaysView = findViewById(R.id.rl_days);
		notifyCheckView = findViewById(R.id.ll_notify_check);
		notifyCheckView.setVisibility(View.VISIBLE);
		wifiCheckView = findViewById(R.id.ll_wifi_check);

		scheduleBox.setOnClickListener(this);
		scheduleParentView.setOnClickListener(this);
		backupParentView.setOnClickListener(this);


		selectTimeView.setOnClickListener(this);
		selectDaysView.setOnClickListener(this);



		wifiCheckView.setOnClickListener(this);
		notifyCheckView.setOnClickListener(this);
		selectTimeText = findViewById(R.id.tv_select_time);
		selectTimeText.setTextColor(
				getColorEx(R.string.col_backup_text_title_color));
		daysText = findViewById(R.id.tv_final_backup_days);
		daysText.setTextColor(
				getColorEx(R.string.col_backup_text_title_color));

		findViewById(R.id.view_auto_backup_divider).setBackgroundDrawable(getCustomDrawable(R.string.dr_reduction_divider));
		findViewById(R.id.view_schude_divider).setBackgroundDrawable(getCustomDrawable(R.string.dr_reduction_divider));
		findViewById(R.id.view_backup_divider).setBackgroundDrawable(getCustomDrawable(R.string.dr_reduction_divider));
		findViewById(R.id.view_select_divider).setBackgroundDrawable(getCustomDrawable(R.string.dr_reduction_divider));
		findViewById(R.id.view_wifi_divider).setBackgroundDrawable(getCustomDrawable(R.string.dr_reduction_divider));
		findViewById(R.id.view_nofify_divider).setBackgroundDrawable(getCustomDrawable(R.string.dr_reduction_divider));
        TextView tvWifi = findViewById(R.id.tv_final_wifi);
        tvWifi.setText(getString(R.string.wifi_running));
        tvWifi.setTextColor(
                getColorEx(R.string.col_backup_text_title_color));
		// Each icon mirrors its stored flag: the selected drawable when on, the normal one when
		// off.
		ImageView iv = findViewById(R.id.iv_wifi);
		if (config.isVibrate()) {
			iv.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_selected));
		} else {
			iv.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_normal));

		}
        TextView tvNotify = findViewById(R.id.tv_final_notify);
        tvNotify.setText(getString(R.string.running_notify));
        tvNotify.setTextColor(
                getColorEx(R.string.col_backup_text_title_color));
		ImageView ivNotify = findViewById(R.id.iv_notify);
		if (config.isSound()) {
			ivNotify.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_selected));
		} else {
			ivNotify.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_normal));

		}
		// A stored value of 0 or less counts as unset. A zero day count falls back to getModeOn()
		// and a zero hour to getDefaultLimit(). Both calls write the chosen values back into
		// config without saving it.
		setBackupDays(config.getStartHour() > 0 ? config.getStartHour()
				: config.getModeOn());
		setBackupTime(config.getStartMinute() > 0 ? config.getStartMinute()
				: config.getDefaultLimit(), config.getEndHour());

		updateScheduleEnabled();

		setViewSkin();
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		getWindow().setBackgroundDrawable(getCustomDrawable(R.string.dr_reduction_bg));

	}


	/**
	 * Only the minute is padded, so hour 9 and minute 5 show as "9:05" and 14 and 30 as "14:30".
	 * The hour goes to setStartMinute and the minute to setEndHour, the slots that setAlarm and
	 * the time dialog read back.
	 */
	void setBackupTime(int hour, int minute) {
		String minuteText = minute + "";
		if (minute < 10) {
			minuteText = "0" + minuteText;
		}


		selectTimeText.setText(hour + ":" + minuteText);
		config.setStartMinute(hour);
		config.setEndHour(minute);
		updateScheduleEnabled();
	}

	/**
	 * Pads values below 10 to two digits, so 7 becomes "07" and 12 stays "12".
	 */
	@Override
	public String format(int per) {
		String padded = per + "";
		if (per < 10) {
			padded = "0" + padded;
		}
		return padded;
	}

	boolean isDaysValid() {
		return true;

	}

	boolean isScheduleAllowed() {
        return isDaysValid();
	}

	/**
	 * Shows the interval through every_days_action and stores it with setStartHour, the slot that
	 * setAlarm passes as the day count; nothing is saved here.
	 */
	void setBackupDays(int pos) {
        daysText.setText(getString(R.string.every_days_action, pos));
		config.setStartHour(pos);
		updateScheduleEnabled();
	}

	@Override
	public void onClick(View view) {
		// Clicks on either switch are handled as clicks on its parent row, so both paths share one
		// toggle logic.
		if (view.getId() == R.id.schedule_box) {
			onClick(scheduleParentView);
		} else if (view.getId() == R.id.backup_box) {
			onClick(backupParentView);
		} else if (view.getId() == R.id.backup_parent) {


				// Branches on the stored pref, not on the switch's own state, and then sets the
				// switch to the outcome.
				if (!BackupPrefs.isAutoBackupEnabled(context)) {

					// Without the exact alarm permission, the settings screen opens and the switch
					// is forced back off. Nothing is scheduled or stored.
					if (!ConversationUtil.canScheduleAlarms()) {
						AppLog.logMessage(TAG, "backup_parent NO SCHEDULE_EXACT_ALARM PERMISSION");
						ConversationUtil.openExactAlarmSettings(context);
						backupBox.setChecked(false);
						return;
					}

					AppLog.logDefault("alder", "start auto timer ");
					// Switching automatic mode on clears type 5 tasks and calls
					// scheduleBackupByMinutes with 30. It also turns the daily mode off in prefs
					// and on screen.
					ScheduledUtil.deleteTasksByType(context, 5);

					ScheduledUtil.scheduleBackupByMinutes(context, 30);
					BackupPrefs.setTimerBackupEnabled(context,
							false);
					BackupPrefs.setAutoBackupEnabled(context,
							true);
					backupBox.setChecked(true);
					scheduleBox.setChecked(false);
					return;
				} else {
					// Switching it off deletes type 5 tasks and clears its pref, but leaves the
					// daily-mode pref as it is.
					AppLog.logDefault("alder", "close auto timer ");
					ScheduledUtil.deleteTasksByType(context, 5);
					BackupPrefs.setAutoBackupEnabled(context,
							false);
					backupBox.setChecked(false);

					return;
				}

		} else if (view.getId() == R.id.schedule_parent) {
			if (!BackupPrefs.isTimerBackupEnabled(context)) {

				if (!ConversationUtil.canScheduleAlarms()) {
					AppLog.logMessage(TAG, "schedule_parent NO SCHEDULE_EXACT_ALARM PERMISSION");
					ConversationUtil.openExactAlarmSettings(context);
					scheduleBox.setChecked(false);
					return;
				}
				// When allowed, setAlarm schedules from config as it stands and automatic mode is
				// switched off in prefs and on screen; otherwise the switch stays off.
				if (isScheduleAllowed()) {
					setAlarm();
					BackupPrefs.setTimerBackupEnabled(context, true);
					BackupPrefs.setAutoBackupEnabled(context, false);
					scheduleBox.setChecked(true);
					backupBox.setChecked(false);
				} else {
					scheduleBox.setChecked(false);
				}

			} else {
				// Disabling the daily mode removes type 5 tasks and clears its pref; config keeps
				// its day and time.
				ScheduledUtil.deleteTasksByType(context, 5);
				BackupPrefs.setTimerBackupEnabled(context, false);
				scheduleBox.setChecked(false);

			}
			return;// 启动或禁用
		}


		if (selectTimeView == view) {
			// Opens the time dialog built by onCreateDialog for id 0.
			showDialog(0);
		} else if (selectDaysView == view) {
			AlertDialog dialog;
			final View layout = LayoutInflater.from(context).inflate(R.layout.timer_select_day_dialog, null);
			dayPicker = layout.findViewById(R.id.numberPicker);
			dayPicker.setMaxValue(MAX_DAYS);
			dayPicker.setMinValue(INT_ONE);
			dayPicker.setFocusable(true);
			dayPicker.setFocusableInTouchMode(true);
			dayPicker.setEditColor(
					getColorEx(R.string.col_dialog_color_text));
			dayPicker.setmSelectionDivider(
					getCustomDrawable(R.string.dr_line));
			dayPicker.setmVirtualButtonPressedDrawable(
					getCustomDrawable(R.string.dr_xml_item_background_holo_light));

			String title;
			// isSilent is set by the first confirmed choice below. Once set, the picker and title
			// start from the stored day count; before that they start from 1 with a generic title.
			if (config.isSilent()) {
				dayPicker.setValue(config.getStartHour());
				title = getString(R.string.every_days_action, config.getStartHour());
			} else {
				dayPicker.setValue(INT_ONE);
				title = getString(R.string.select_backup_days);
			}
			dialog = ThemedAlertDialog.Builder.createAdaptive(context).withView(layout).withTitle(title).withPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On confirm the interval is stored, saved and, when the daily mode is on,
					// rescheduled in that order, so setAlarm reads the new value.
					config.setSilent(true);
					setBackupDays(dayPicker.getValue());
					updateScheduleEnabled();
					TimerSettings.save(context, config);
					if (BackupPrefs.isTimerBackupEnabled(context)) {
						setAlarm();
					}


				}
			}).showDialog();
			// Each move of the picker retitles the open dialog with the new count; moving to 7,
			// for example, shows every_days_action for 7.
			dayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
					dialog.setTitle(getString(R.string.every_days_action, newVal));

				}
			});

		} else if (saveButton == view) {
			// The day check runs first and, if it fails, shows a toast and keeps the screen open.
			// Otherwise config is saved and RESULT_OK is returned to the caller.
			if (!isDaysValid()) {
				Toast.makeText(context, getString(R.string.backup_day_limit_toast), Toast.LENGTH_SHORT).show();
				return;
			}
			TimerSettings.save(context, config);
			Toast.makeText(context, getString(R.string.save_task_title),
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else if (notifyCheckView == view) {
			// Unlike toggleNotify, this saves config right after flipping the flag, and the
			// running schedule is left unchanged.
			if (config.isSound()) {
				config.setSound(false);
				((ImageView) findViewById(R.id.iv_notify))
						.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_normal));
			} else {
				config.setSound(true);
				((ImageView) findViewById(R.id.iv_notify))
						.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_selected));
			}
			TimerSettings.save(context, config);
		} else if (wifiCheckView == view) {

			// Does the same for the vibrate flag behind the Wi-Fi row.
			if (config.isVibrate()) {
				config.setVibrate(false);
				((ImageView) findViewById(R.id.iv_wifi))
						.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_normal));
			} else {
				config.setVibrate(true);
				((ImageView) findViewById(R.id.iv_wifi))
						.setImageDrawable(getCustomDrawable(R.string.dr_reduction_unchecked_selected));
			}
			TimerSettings.save(context, config);
		}


	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity caches dialogs created here, so this runs only on the first showDialog(0) of
		// this activity instance and later openings reuse the same dialog.
		switch (id) {
			case 0:
				TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// The config is saved before rescheduling (only while the daily mode is on)
						// so the stored time matches the scheduled one.
						config.setActive(true);
						setBackupTime(hourOfDay, minute);

						TimerSettings.save(context, config);

						if (BackupPrefs.isTimerBackupEnabled(context)) {
							setAlarm();
						}


					}
				};
				// Opens a 12-hour picker, starting from the hour stored with setStartMinute and
				// the minute stored with setEndHour.
				boolean is24HourMode = false;
				int hour = config.getStartMinute();
				int minute = config.getEndHour();
				return new TimePickerDialog(context,
						TimePickerDialog.THEME_HOLO_LIGHT, mTimeListener, hour, minute,
						is24HourMode);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * This screen adds no menu items and ignores mode changes.
	 */
	@Override
	public boolean onOptionsItemSelected(int id) {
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
}
