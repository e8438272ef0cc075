/*
 * Lets the user build a repeating send schedule and returns it to the caller as a
 * ScheduledSendInfo in the result intent. onCreate reads any existing schedule from the intent
 * extra and binds the views. initData then restores the repeat type, time, selected grid items and
 * optional custom start time. Dialog callbacks, picker scrolls, grid taps and type switches update
 * the shared fields pickerType, scheduledTime, interval, dayOfMonth and customStartTime, then call
 * updateSendTimeText to preview the next three send times. Type 4 uses the day and time pickers
 * with ScheduledUtil; the other types use the selectable grid and a cron expression evaluated by
 * cron4j's Predictor.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.DateTimePickerHelper.RepeatEntry;
import com.velrodex.sms.conversation6.DateTimePickerHelper.ScheduleCallback;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.resources.ResourceIds.ColorRes;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.resources.ResourceIds.MenuRes;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.ui.base.AppLog;
import it.sauronsoftware.cron4j.Predictor;
import com.velrodex.sms.util.AppUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CycleScheduleActivity extends SkinActivity
        implements View.OnClickListener, ScheduleCallback {

    /**
     * Key used both to read an existing schedule from the launching intent and to return the
     * edited schedule in the result intent.
     */
    public static final String EXTRA_SCHEDULED_DATA = "scheduleddata";

    private TextView typeText;
    private TextView timeText;
    private RecyclerView recycler;
    private CycleItemAdapter adapter;
    private GridLayoutManager layoutManager;
    private LinearLayout typeLayout;
    private LinearLayout timeSettingLayout;
    private LinearLayout dayLayout;
    private LinearLayout seniorTitleLayout;
    private RelativeLayout seniorLayout;
    private LinearLayout nDayLayout;
    private LinearLayout bottomLayout;
    private NumberPicker dayPicker;
    private TimePicker timePicker;
    private TextView startTimeText;
    private SwitchCompat seniorSwitch;
    private TextView sendTimeText;
    private TextView dayText;
    private CharSequence[] typeEntries;
    private ScheduledSendInfo scheduledData;
    private ImageView expandIcon;
    /**
     * Index of the chosen repeat type into typeEntries; the code treats 0 (minute dialog), 3
     * (day-of-month row and day checks) and 4 (N-day pickers) specially.
     */
    private int pickerType;
    /**
     * Anchor time in millis for the schedule; how it is built depends on pickerType, and for type
     * 3 its day of month follows dayOfMonth.
     */
    private long scheduledTime;
    /**
     * Chosen day of month for type 3, shown in dayText and checked against the selected grid
     * values.
     */
    private int dayOfMonth = 1;
    /**
     * Optional custom start time in millis; 0 means none is set, which the switch listener and the
     * preview both test.
     */
    private long customStartTime;
    /**
     * Repeat interval for type 4, kept in step with dayPicker; starts at DEFAULT_INTERVAL.
     */
    private int interval = 5;
    /**
     * Text colour for unselected grid items and for both pickers, read once in initData.
     */
    private int normalColor;

    private void loadScheduledData() {
        // Null when the caller passes no schedule, which initData treats as a new schedule.
        scheduledData = (ScheduledSendInfo) getIntent().getSerializableExtra(EXTRA_SCHEDULED_DATA);
    }

    // ==================== 布局显示控制 ====================

    private void showNDayLayout() {
        // Switches to the type-4 view: hides the grid and its bottom row and shows the day and
        // time pickers; showRecyclerLayout does the reverse.
        if (recycler.getVisibility() == View.VISIBLE) {
            recycler.setVisibility(View.GONE);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (nDayLayout.getVisibility() == View.GONE) {
            nDayLayout.setVisibility(View.VISIBLE);
        }
    }

    // ==================== 菜单 ====================

    private void setOkMenuEnabled(boolean enabled) {
        // Enables or disables the custom text OK item added in addNormalBarItem, so that item must
        // already be in the normal menu.
        findCustomTxtMenu(getNormalMenus(), IdRes.menu1).setEnabled(enabled);
    }

    /**
     * Default N for type 4, restored whenever the type changes.
     */
    private static final int DEFAULT_INTERVAL = 5;
    /**
     * Lowest day and picker value, and also the offset between grid positions and the values
     * passed to isPickableValue.
     */
    private static final int DEFAULT_START_VALUE = 1;

    /**
     * 根据当前选择的 type 和参数计算发送时间
     */
    private void updateSendTimeText(boolean isNew) {
        String t1, t2, t3;
        if (pickerType == 4) {
            // isNew keeps the stored scheduledTime and interval instead of reading the pickers,
            // which initData has not filled yet when it passes true.
            if (!isNew) {
                interval = dayPicker.getValue();
                int h = timePicker.getCurrentHour();
                int m = timePicker.getCurrentMinute();

                // Builds today at the picker's hour and minute with seconds zeroed, e.g. picker
                // 08:15 gives today 08:15.
                Calendar target = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                today.setTimeInMillis(System.currentTimeMillis());
                target.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                        today.get(Calendar.DAY_OF_MONTH), h, m, 0);
                scheduledTime = target.getTimeInMillis();
            }

            long next1 = ScheduledUtil.calcNextRepeatTime(scheduledTime, customStartTime,
                    System.currentTimeMillis(), interval);
            // Each later call starts one millisecond after the previous result, so it yields the
            // following occurrence rather than the same one again.
            long next2 = ScheduledUtil.calcNextRepeatTime(scheduledTime, customStartTime,
                    next1 + 1, interval);
            long next3 = ScheduledUtil.calcNextRepeatTime(scheduledTime, customStartTime,
                    next2 + 1, interval);
            t1 = formatDateTime(next1);
            t2 = formatDateTime(next2);
            t3 = formatDateTime(next3);
        } else {
            // Before initData creates the adapter, the values come from the schedule being
            // restored; afterwards they come from the grid's current selection.
            List<Integer> pickerValues = adapter == null ?
                    (scheduledData == null ? null : scheduledData.getPickerDatas()) : adapter.getSelectedValues();
            // With nothing selected there is nothing to predict, so the preview is cleared.
            if (pickerValues == null || pickerValues.size() == 0) {
                sendTimeText.setText("");
                return;
            }

            String cronExpr = ScheduledHelper.buildCronExpression(scheduledTime, pickerType, pickerValues);
            long now = System.currentTimeMillis();
            // Predictions start from the custom start time only if it is set and still in the
            // future; otherwise they start from now.
            long from = (customStartTime > 0 && customStartTime > now) ? customStartTime : now;
            long next1 = new Predictor(cronExpr, from).nextMatchingTime();
            // Each Predictor starts at the previous match, so the three calls give three
            // successive matching times.
            long next2 = new Predictor(cronExpr, next1).nextMatchingTime();
            long next3 = new Predictor(cronExpr, next2).nextMatchingTime();
            t1 = formatDateTime(next1);
            t2 = formatDateTime(next2);
            t3 = formatDateTime(next3);
        }

        // Each of the first three resources is a format string taking one formatted time; the tip
        // line is appended as is.
        String sendTimeFirst = getString(StringRes.start_scheduled_first);
        String sendTimeSecond = getString(StringRes.start_scheduled_second);
        String sendTimeThree = getString(StringRes.start_scheduled_three);
        String tipString = getString(StringRes.start_scheduled_lasttip);

        t1 = String.format(sendTimeFirst, t1);
        t2 = String.format(sendTimeSecond, t2);
        t3 = String.format(sendTimeThree, t3);

        sendTimeText.setText(t1 + "\n" + t2 + "\n" + t3 + "\n" + tipString);
    }

    // ==================== 数据管理 ====================

    private void selectType(int which) {
        // Every type change resets the time, interval and day to defaults and clears the grid
        // selection, so nothing from the previous type carries over.
        scheduledTime = 0;
        interval = DEFAULT_INTERVAL;
        typeText.setText(typeEntries[which]);
        dayOfMonth = 1;
        dayText.setText(String.valueOf(dayOfMonth));
        dayLayout.setVisibility(View.GONE);
        adapter.clearSelected();
        if (which == 4) {
            // Type 4 needs no grid selection, so OK is enabled at once and the pickers are seeded
            // with interval 5 at 30 minutes from now.
            setOkMenuEnabled(true);
            showNDayLayout();
            updateTimePickers(DEFAULT_INTERVAL, getDefaultStartTime());
        } else {
            // Other types keep OK disabled until a grid item is picked.
            setOkMenuEnabled(false);
            showRecyclerLayout();
            // Column count and entries both come from DateTimePickerHelper for this type; setItems
            // also clears the selection.
            layoutManager.setSpanCount(DateTimePickerHelper.getDaysInWeek(which));
            adapter.setItems(DateTimePickerHelper.getRepeatEntries(which));
            adapter.notifyDataSetChanged();
            scheduledTime = getDefaultStartTime();
            // Type 3 shows the day row and moves the default time to day 1 of its month, matching
            // the dayOfMonth reset above; e.g. the 17th at 14:40 becomes the 1st at 14:40.
            if (which == 3) {
                dayLayout.setVisibility(View.VISIBLE);
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(scheduledTime);
                temp.set(Calendar.DAY_OF_MONTH, DEFAULT_START_VALUE);
                scheduledTime = temp.getTimeInMillis();
            }
            timeText.setText(formatScheduledTime(scheduledTime, false));
        }
        // For non-4 types nothing is selected yet, so this clears the preview; for type 4 it reads
        // the freshly seeded pickers and replaces the zeroed scheduledTime.
        updateSendTimeText(false);
    }

    // ==================== 格式化 ====================

    private long getDefaultStartTime() {
        // The default anchor is 30 minutes (1,800,000 ms) after now.
        return System.currentTimeMillis() + 1800000L;
    }

    private String formatDateTime(long millis) {
        // Date with year and time, formatted by Android's DateUtils for this context.
        return DateUtils.formatDateTime(this, millis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Packs the type-4 schedule: the dayPicker value is the single picker datum, and the stored
     * time is the next occurrence after now of the picker's hour and minute.
     */
    private ScheduledSendInfo buildIntervalData() {
        ScheduledSendInfo data = new ScheduledSendInfo();

        int h = timePicker.getCurrentHour();
        int m = timePicker.getCurrentMinute();
        // n is what gets stored, while the calculation below uses the interval field; the two
        // agree because updateTimePickers seeds the picker from interval and the change listener
        // copies the value back through updateSendTimeText.
        int n = dayPicker.getValue();
        List<Integer> dayList = new ArrayList<>();
        dayList.add(n);

        Calendar temp = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());

        temp.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), h, m, 0);
        scheduledTime = temp.getTimeInMillis();

        // Replaces today's picker time with the next occurrence ScheduledUtil finds after now;
        // this value is also used for the saved display string.
        long nextTime = ScheduledUtil.calcNextRepeatTime(scheduledTime, customStartTime, System.currentTimeMillis(), interval);
        scheduledTime = nextTime;

        data.setPickerType(pickerType);
        data.setScheduledTime(scheduledTime);
        data.setCustomStartScheduledTime(customStartTime);
        data.setScheduledTimeStr(formatScheduledTime(scheduledTime, false));
        data.setPickerDatas(dayList);

        return data;
    }

    /**
     * Reverse of showNDayLayout: shows the grid and its bottom row and hides the type-4 pickers.
     */
    private void showRecyclerLayout() {
        if (nDayLayout.getVisibility() == View.VISIBLE) {
            nDayLayout.setVisibility(View.GONE);
        }
        if (recycler.getVisibility() == View.GONE) {
            recycler.setVisibility(View.VISIBLE);
        }
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Must run after initViews, since every step below writes to bound views.
        updateTitle(getString(StringRes.scheduled_title_str));
        // Entry labels are indexed by pickerType, so the array order defines the type numbers used
        // throughout.
        typeEntries = MmsApp.getAppContext().getResources().getStringArray(ResourceIds.ArrayRes2.str_repeat_type_entries);
        normalColor = DateTimePickerHelper.getPickerTextColor(this);

        List<Integer> pickedps = new ArrayList<>();
        if (scheduledData == null) {
            // A new schedule starts as type 1, 30 minutes from now, on day 1.
            pickerType = 1;
            scheduledTime = getDefaultStartTime();
            dayOfMonth = DEFAULT_START_VALUE;
        } else {
            pickerType = scheduledData.getPickerType();
            scheduledTime = scheduledData.getScheduledTime();
            customStartTime = scheduledData.getCustomStartScheduledTime();
            // For type 3 the saved time's day becomes dayOfMonth, e.g. a saved time on the 15th
            // shows 15.
            if (pickerType == 3) {
                dayLayout.setVisibility(View.VISIBLE);
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(scheduledTime);
                int day = temp.get(Calendar.DAY_OF_MONTH);
                dayOfMonth = day;
            }
            if (customStartTime > 0) {
                // A saved custom start opens the advanced section and checks the switch; the
                // switch listener does nothing more here because customStartTime is already
                // non-zero.
                setSeniorExpanded(true);
                seniorSwitch.setChecked(true);
                String startTimeTemp = DateUtils.formatDateTime(getApplicationContext(), customStartTime, DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
                startTimeText.setText(startTimeTemp);
                // Runs before the adapter exists, so updateSendTimeText falls back to
                // scheduledData's picker values.
                updateSendTimeText(true);
            }
            if (pickerType == 4) {
                if (scheduledData.getPickerDatas() != null) {
                    // Type 4 keeps its interval as the first and only picker datum, as
                    // buildIntervalData writes it.
                    interval = scheduledData.getPickerDatas().get(0);
                }
                showNDayLayout();
            } else {
                List<Integer> tempps = scheduledData.getPickerDatas();
                if (pickerType == 0) {
                    pickedps.addAll(tempps);
                } else {
                    // convert stored values back to adapter positions
                    for (Integer integer : tempps) {
                        // Type 1 values are used as they are; the other types here subtract one,
                        // so a stored 3 becomes position 2.
                        if (pickerType != 1) {
                            integer -= 1;
                        }
                        pickedps.add(integer);
                    }
                }
            }
        }

        typeText.setText(typeEntries[pickerType]);
        timeText.setText(formatScheduledTime(scheduledTime, false));
        dayText.setText("" + dayOfMonth);
        // The grid layout and adapter are created only now, after pickedps is filled, so the saved
        // selection shows on first bind.
        layoutManager = new GridLayoutManager(this, DateTimePickerHelper.getDaysInWeek(pickerType));
        recycler.setLayoutManager(layoutManager);
        adapter = new CycleItemAdapter(this, DateTimePickerHelper.getRepeatEntries(pickerType));
        // The adapter keeps this list itself as its live selection.
        adapter.setSelectedPositions(pickedps);
        recycler.setAdapter(adapter);

        // The range must be set before updateTimePickers calls setValue, because NumberPicker
        // clamps a value into its current range.
        dayPicker.setMinValue(DEFAULT_START_VALUE);
        dayPicker.setMaxValue(60);

        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                AppLog.logDefault(TAG, "mNDayPicker onScrollStateChange scrollState: ");
                updateSendTimeText(false);
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                updateSendTimeText(false);
            }
        });

        // Seeds both pickers from interval and scheduledTime; for non-4 types they stay hidden.
        updateTimePickers(interval, scheduledTime);
        timeSettingLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        seniorTitleLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        dayLayout.setOnClickListener(this);

        applyPickerColors();
    }

    /**
     * Puts n into the day picker and the hour and minute of timeMillis into the time picker, using
     * 24-hour display when AppUtils.is24HourFormat returns true.
     */
    private void updateTimePickers(int n, long timeMillis) {
        dayPicker.setValue(n);
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(timeMillis);
        int hour = temp.get(Calendar.HOUR_OF_DAY);
        int minute = temp.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setIs24HourView(AppUtils.is24HourFormat(this));
    }

    private void applyPickerColors() {
        DateTimePickerHelper.setNumberPickerTextColor(dayPicker, normalColor);
        DateTimePickerHelper.setTimePickerTextColor(timePicker, normalColor);
    }

    /**
     * Binds views and static labels; apart from picker focus and the advanced switch, listeners
     * are attached later in initData.
     */
    private void initViews() {
        typeText = findViewById(IdRes.cycle_scheduled_type_tv);
        timeText = findViewById(IdRes.cycle_scheduled_minuted_tv);
        recycler = findViewById(IdRes.cycle_scheduled_recyler);
        typeLayout = findViewById(IdRes.cycle_scheduled_type_ly);
        timeSettingLayout = findViewById(IdRes.cycle_scheduled_setting_time_ly);
        nDayLayout = findViewById(IdRes.cycle_scheduled_nday_layout);
        bottomLayout = findViewById(IdRes.cycle_scheduled_buttom_layout);
        dayPicker = findViewById(IdRes.cycle_scheduled_nday_day_picker);
        timePicker = findViewById(IdRes.cycle_scheduled_nday_timepicker);

        seniorTitleLayout = findViewById(IdRes.cycle_scheduled_senior_title_layout);
        expandIcon = findViewById(IdRes.cycle_scheduled_expand_iv);
        seniorLayout = findViewById(IdRes.cycle_scheduled_senior_layout);
        startTimeText = findViewById(IdRes.cycle_schedule_statrt_time);
        seniorSwitch = findViewById(IdRes.cycle_scheduled_senior_switch);
        sendTimeText = findViewById(IdRes.cycle_scheduled_senior_sendtime);
        dayLayout = findViewById(IdRes.cycle_scheduled_setting_day_ly);
        dayText = findViewById(IdRes.cycle_scheduled_day_tv);

        TextView settingTitle = findViewById(IdRes.cycle_scheduled_setting_title_tv);
        TextView sendTimeTitle = findViewById(IdRes.cycle_scheduled_time_title_tv);
        TextView titleSeniorTv = findViewById(IdRes.cycle_scheduled_senior_title);
        TextView setTingTipTv = findViewById(IdRes.cycle_scheduled_senior_tip);
        TextView setSeniorTitle = findViewById(IdRes.cycle_scheduled_senior_settingtitle);
        // Same view as startTimeText; it shows the select-time prompt until a start time is
        // chosen.
        TextView setStartTime = findViewById(IdRes.cycle_schedule_statrt_time);
        TextView setEndTitle = findViewById(IdRes.cycle_scheduled_sendtime_title_tv);

        settingTitle.setText(StringRes.scheduled_setting_str);
        sendTimeTitle.setText(StringRes.scheduled_sendtime_str);
        titleSeniorTv.setText(StringRes.hue_advanced_title);
        setTingTipTv.setText(StringRes.str_scheduled_setting_tip);
        setSeniorTitle.setText(StringRes.str_schedule_start_time_title);
        setStartTime.setText(StringRes.select_time);
        setEndTitle.setText(StringRes.str_scheduled_sendtime);

        // Stops the pickers' child views from taking focus, so their inner text fields cannot be
        // focused.
        dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        seniorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking with no start time set does not stay checked: the switch is turned back
                // off and the date-time dialog opens, and onDateTimeSet checks it again once a
                // time is picked.
                if (isChecked) {
                    if (customStartTime == 0) {
                        // Unchecking from inside the listener re-enters it on the unchecked branch
                        // below, which resets the start text and preview.
                        buttonView.setChecked(false);
                        // customStartTime is 0 here, so the dialog always opens at 30 minutes from
                        // now.
                        final long startTime = (customStartTime > 0) ? customStartTime
                                : (System.currentTimeMillis() + 1800000L);
                        DateTimePickerHelper.showDateTimePickerDialog(
                                CycleScheduleActivity.this,
                                startTime, CycleScheduleActivity.this);
                        seniorSwitch.setChecked(false);
                    }
                } else {
                    // Turning the switch off drops the custom start, so the preview goes back to
                    // predicting from now.
                    customStartTime = 0;
                    startTimeText.setText(getString(StringRes.select_time));
                    updateSendTimeText(false);
                }
            }
        });
    }

    public void showTypeDialog(final int checkedItem) {
        // Single-choice dialog over typeEntries with the current type pre-checked.
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitle(getString(StringRes.scheduled_setting_str));
        builder.singleChoiceSelected(typeEntries, checkedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing the type already in use does nothing and leaves the dialog
                        // open.
                        if (pickerType == which) {
                            return;
                        }
                        // pickerType must be set before selectType, since selectType formats and
                        // predicts times by it.
                        pickerType = which;
                        selectType(which);
                        dialog.dismiss();
                    }
                });

        builder.show2();
    }

    // ==================== ScheduleCallback 实现 ====================

    @Override
    public void onDaySet(int day) {
        AppLog.logDefault("CyleSchdeduled", "dayPickerCallback day: " + day);
        // Only type 3 has a day-of-month setting; other types ignore this callback.
        if (pickerType == 3) {
            // A day that some selected value cannot hold, as judged by getDaysInMonth, is refused
            // with a toast and the old day stays.
            if (!areAllPickedDaysValid(day)) {
                Toast.makeText(this, getString(StringRes.str_cycle_secheduled_year_bad_day), Toast.LENGTH_LONG).show();
                return;
            }
            dayOfMonth = day;
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(scheduledTime);
            // e.g. scheduledTime in April with day 31 moves to 31 May, because April has only 30
            // days.
            setDayInMonthWithIt(temp, day);
            scheduledTime = temp.getTimeInMillis();
            dayText.setText(String.valueOf(day));
            updateSendTimeText(false);
        }
    }

    /**
     * Sets day in calendar's month, or in the first later month that has it, so that day 31 in a
     * 30-day month does not roll over into the next month's first days.
     */
    private static void setDayInMonthWithIt(Calendar calendar, int day) {
        // Day 1 exists in every month, so stepping months from here never overflows; e.g. February
        // of a common year with day 30: max 28 < 30, March has 31, result 30 March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        while (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) < day) {
            calendar.add(Calendar.MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    @Override
    public void onMinuteSet(int minute) {
        AppLog.logDefault("CyleSchdeduled", "minutePickerCallback minute: " + minute);
        // Type 0 path: keeps today's date and current hour and replaces only the minute; the label
        // comes from a minute string rather than formatScheduledTime.
        String text = getString(StringRes.scheduled_minute_str, minute);
        Calendar temp = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        int h = today.get(Calendar.HOUR_OF_DAY);
        temp.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), h, minute, 0);
        scheduledTime = temp.getTimeInMillis();
        timeText.setText(text);
        updateSendTimeText(false);
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        AppLog.logDefault("CyleSchdeduled", "hourAndMinueCalback hour: " + hour + "minue : " + minute);
        Calendar temp = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        // Other types keep today's day; type 3 uses the chosen dayOfMonth.
        int day = today.get(Calendar.DAY_OF_MONTH);
        if (pickerType == 3) {
            day = dayOfMonth;
        }
        // The month is filled with day 1 and setDayInMonthWithIt then places the day, so for type
        // 3 a dayOfMonth of 31 chosen in June lands on 31 July rather than rolling into early
        // July.
        temp.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1, hour, minute, 0);
        setDayInMonthWithIt(temp, day);
        scheduledTime = temp.getTimeInMillis();
        String text = formatScheduledTime(scheduledTime, false);
        timeText.setText(text);
        updateSendTimeText(false);
    }

    @Override
    public void onYearDayTimeSet(int month, int day, int hour) {
    }

    @Override
    public void onDateTimeSet(long milliseconds) {
        // Stores the picked start first, so when checking the switch triggers its listener,
        // customStartTime is non-zero and no new dialog opens.
        customStartTime = milliseconds;
        seniorSwitch.setChecked(true);
        String text = DateUtils.formatDateTime(getApplicationContext(), milliseconds, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
        startTimeText.setText(text);
        updateSendTimeText(false);
    }


    // ==================== View.OnClickListener ====================

    private static final float ANGLE_COLLAPSED = 0f;
    /**
     * Rotation angles for the expand icon: it turns from 0 to -180 degrees on expand and from 180
     * back to 0 on collapse.
     */
    private static final float ANGLE_EXPANDED = 180f;

    /**
     * Shows or hides the advanced section and animates the icon; called from the title click and
     * from initData when a custom start exists.
     */
    public void setSeniorExpanded(boolean expanded) {
        android.view.animation.Animation anim;
        if (expanded) {
            seniorLayout.setVisibility(View.VISIBLE);
            anim = AppUtils.createRotateAnimation(true, ANGLE_COLLAPSED, -ANGLE_EXPANDED);
        } else {
            seniorLayout.setVisibility(View.GONE);
            anim = AppUtils.createRotateAnimation(false, ANGLE_EXPANDED, ANGLE_COLLAPSED);
        }
        expandIcon.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes clicks by view id to the type dialog, the time dialog, the advanced toggle, the
        // start-time dialog or the day dialog.
        if (id == IdRes.cycle_scheduled_type_ly) {
            showTypeDialog(pickerType);
        } else if (id == IdRes.cycle_scheduled_setting_time_ly) {
            // Type 0 picks only a minute; other types pick hour and minute starting from
            // scheduledTime.
            if (pickerType == 0) {
                DateTimePickerHelper.showMinutePickerDialog(this, this);
            } else {
                DateTimePickerHelper.showTimePickerDialog(this, scheduledTime, this);
            }
        } else if (id == IdRes.cycle_scheduled_senior_title_layout) {
            setSeniorExpanded(seniorLayout.getVisibility() != View.VISIBLE);
        } else if (id == IdRes.cycle_schedule_statrt_time) {
            // The dialog opens on the current custom start, or at 30 minutes from now when none is
            // set.
            final long startTime = (customStartTime > 0) ? customStartTime
                    : (System.currentTimeMillis() + 1800000L);
            DateTimePickerHelper.showDateTimePickerDialog(this, startTime, this);
        } else if (id == IdRes.cycle_scheduled_setting_day_ly) {
            // Seeded with the current dayOfMonth; the chosen day arrives in onDaySet.
            DateTimePickerHelper.showMonthDayDialog(this, dayOfMonth, this);
        }
    }

    // ==================== 生命周期 ====================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.cycle_schedule_activity);
        initSuper();
        // The extra must be read before initData, which branches on scheduledData, and initViews
        // must bind views before initData writes to them.
        loadScheduledData();
        initViews();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        // menu1 is the custom OK item; other ids fall through, and the method returns false in
        // every case.
        if (id == IdRes.menu1) {
            ScheduledSendInfo info = null;
            boolean isValidTime = true;
            // Type 4 is built from the pickers; other types are built from the grid selection, and
            // type 3 also needs containsValidDay to accept scheduledTime with the picked values.
            if (pickerType == 4) {
                info = buildIntervalData();
            } else {
                List<Integer> pickValues = adapter.getSelectedValues();
                info = buildPickerData(pickValues);
                if (pickerType == 3) {
                    isValidTime = DateTimePickerHelper.containsValidDay(scheduledTime, pickValues);
                }
            }
            // info is null only when buildPickerData receives a null list.
            if (info != null) {
                // An invalid type-3 combination shows a dialog and keeps the screen open.
                if (!isValidTime) {
                    DateTimePickerHelper.showInvalidTimeDialog(this);
                } else {
                    // The caller receives the schedule under EXTRA_SCHEDULED_DATA with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SCHEDULED_DATA, info);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * Packs a grid-based schedule; the display string is copied from timeText as shown, so after
     * onMinuteSet type 0 saves its minute label.
     */
    private ScheduledSendInfo buildPickerData(List<Integer> datas) {
        ScheduledSendInfo data = null;
        if (datas != null) {
            data = new ScheduledSendInfo();
            data.setPickerType(pickerType);
            data.setPickerDatas(datas);
            data.setScheduledTime(scheduledTime);
            data.setCustomStartScheduledTime(customStartTime);
            data.setScheduledTimeStr(timeText.getText().toString());
        }
        return data;
    }

    // ==================== 工具方法 ====================

    public String formatScheduledTime(long milliseconds, boolean isSetCurrent) {
        // Delegates to DateTimePickerHelper with the current pickerType.
        return DateTimePickerHelper.formatTimeText(pickerType, milliseconds, isSetCurrent);
    }

    /**
     * For type 3, true only if getDaysInMonth returns at least day for every selected value; other
     * types, and an empty selection, always pass.
     */
    public boolean areAllPickedDaysValid(int day) {
        if (pickerType != 3) {
            return true;
        }
        List<Integer> days = adapter.getSelectedValues();
        for (Integer d : days) {
            int maxDays = DateTimePickerHelper.getDaysInMonth(d);
            if (maxDays < day) {
                return false;
            }
        }
        return true;
    }

    /**
     * Grid-tap check for type 3: the tapped value's getDaysInMonth must reach the chosen
     * dayOfMonth; other types accept every value.
     */
    public boolean isPickableValue(int day) {
        if (pickerType != 3) {
            return true;
        }
        int maxDays = DateTimePickerHelper.getDaysInMonth(day);
        return maxDays >= dayOfMonth;
    }

    // ==================== Adapters ====================

    public class CycleItemAdapter extends RecyclerView.Adapter<CycleItemAdapter.ItemHolder> {

        private Context context;
        private List<RepeatEntry> items;
        private LayoutInflater inflater;
        /**
         * Selected grid positions, not values; getSelectedValues maps them to entry values.
         */
        private List<Integer> selectedPositions;
        /**
         * One square size shared by every cell.
         */
        private RelativeLayout.LayoutParams itemParams;

        public CycleItemAdapter(Context context, List<RepeatEntry> items) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
            selectedPositions = new ArrayList<>();
            int screenWidth = AppUtils.getScreenWidth(context);

            // Cells are sized for seven columns across the screen minus 68 dp, whatever span the
            // type uses; e.g. a 1080 px width with 68 dp at 204 px gives 876 / 7 = 125 px.
            screenWidth -= DensityUtil.dpToPx(context, 68.0F);

            int width = screenWidth / 7;
            itemParams = new RelativeLayout.LayoutParams(width, width);
        }

        public void clearSelected() {
            if (selectedPositions != null) {
                selectedPositions.clear();
            }
        }

        public List<Integer> getSelectedValues() {
            // With no selection, or with no items, the position list itself is returned; otherwise
            // each position maps to its entry's value, e.g. positions [0, 2] over entries valued
            // 1, 2, 3 give [1, 3].
            if (selectedPositions.size() == 0 || items == null) {
                return selectedPositions;
            }
            List<Integer> types = new ArrayList<>();
            for (Integer index : selectedPositions) {
                types.add(items.get(index).getValue());
            }
            return types;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutRes2.scheduled_cycle_item_layout, parent, false);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {

            RepeatEntry entry = items.get(position);
            entry.getValue();
            // Selection is looked up by position; selected items use colour c5, others
            // normalColor.
            boolean isSelected = selectedPositions.contains(position);
            holder.label.setText(entry.getText());
            // The position travels in the view tag, so the click handler reads the bound position
            // at click time.
            holder.label.setTag(IdRes.tag_first, position);
            holder.label.setSelected(isSelected);
            holder.label.setTextColor(isSelected ? ContextCompat.getColor(context, ColorRes.c5) : normalColor);
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag(IdRes.tag_first);
                    AppLog.logMessage(TAG, "month select ： " + position);
                    // Grid values here are position plus one, the same offset initData reverses
                    // when restoring.
                    if (isPickableValue(position + DEFAULT_START_VALUE)) {
                        if (selectedPositions.contains(position)) {
                            // position is an Integer, so this removes that element by value, not
                            // the item at that index.
                            selectedPositions.remove(position);
                        } else {
                            selectedPositions.add(position);
                        }
                        // OK stays enabled only while something is selected; the whole grid is
                        // rebound so colours and selection states refresh.
                        setOkMenuEnabled(selectedPositions.size() > 0);
                        notifyDataSetChanged();
                        updateSendTimeText(false);
                    } else {
                        Toast.makeText(context, getString(StringRes.str_cycle_secheduled_year_bad_month), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        public void setItems(List<RepeatEntry> items) {
            this.items = items;
            // New items make the old positions meaningless, so the selection is cleared.
            this.selectedPositions.clear();
            notifyDataSetChanged();
        }

        public void setSelectedPositions(List<Integer> selectedPositions) {
            // Replaces the list reference without copying, so the caller's list becomes the live
            // selection.
            this.selectedPositions = selectedPositions;
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            private TextView label;

            public ItemHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(IdRes.scheduled_cycle_item_tv);
                // Every cell gets the shared square size computed in the constructor.
                label.setLayoutParams(itemParams);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Builds the toolbar: the inflated menu2 item is hidden and a text OK item is added,
        // enabled for type 4 or when the grid has a selection; the null check covers a menu built
        // before initData creates the adapter.
        getMenuInflater().inflate(MenuRes.common_menu, menu);
        menu.findItem(IdRes.menu2).setVisible(false);
        addCustomTxtMenu(menu, IdRes.menu1, getString(StringRes.yes));
        boolean hasSelection = false;
        if (adapter != null) {
            hasSelection = adapter.getSelectedValues().size() > 0;
        }
        setOkMenuEnabled(pickerType == 4 || hasSelection);
        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onScheduleCancelled() {

    }
}
