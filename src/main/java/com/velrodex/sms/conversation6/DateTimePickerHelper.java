/*
 * Builds the text and the dialogs for choosing when a scheduled message is sent, from one-time
 * date-and-time picks to daily, weekly, monthly, yearly and every-N-days repeats, and start or end
 * bounds of a date range. The formatting helpers turn a millisecond time or a ScheduledSendInfo
 * into display strings, using the repeat label arrays that getRepeatEntries also turns into
 * RepeatEntry lists. Each show method inflates a layout, seeds its pickers from a time or day,
 * tints the wheels through the reflection helpers, and on confirm reads the pickers back and
 * reports through ScheduleCallback or PeriodCallback. The only state kept between calls is the
 * cached picker text colour.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Stateless apart from the static textColor cache, so every helper is static and can be called
 * from any screen that holds a Context.
 */
public class DateTimePickerHelper {

    private static final String TAG = "DateTimePickerDialogHelper";

    /**
     * Format flags for formatScheduledTime; they only change the output for times outside the
     * current week, where DATE_ONLY drops the clock time.
     */
    public final static int FORMAT_DATE_TIME = 0;

    public final static int FORMAT_DATE_ONLY = 1;

    /**
     * Repeat type codes stored in ScheduledSendInfo.getPickerType; DAILY to YEARLY also index the
     * label array read by getRepeatTypeName, and TYPE_ONCE makes getRepeatDescription fall back to
     * a plain date and time.
     */
    public final static int TYPE_DAILY = 0;

    public final static int TYPE_WEEKLY = 1;

    public final static int TYPE_MONTHLY = 2;

    public final static int TYPE_YEARLY = 3;

    public final static int TYPE_EVERY_N_DAYS = 4;

    public final static int TYPE_ONCE = 5;

    public final static String AM_LABEL = "AM";

    public final static String PM_LABEL = "PM";

    /**
     * Shared colour cache for all pickers; -1 marks it unset, and getPickerTextColor reuses the
     * stored value only while it is greater than zero.
     */
    private static int textColor = -1;

    /**
     * Chooses the shortest readable form: clock time only for today, weekday plus time for other
     * days in the same WEEK_OF_YEAR as now, and a full weekday, date and year (with time unless
     * format is FORMAT_DATE_ONLY) for anything else.
     */
    public static String formatScheduledTime(int format, long time) {
        Context context = MmsApp.getAppContext();

        boolean isToday = DateUtils.isToday(time);

        boolean isThisWeek = false;

        if (!isToday) {
            // The calendar first reads the current week, then is moved to the target time, so one
            // instance gives both week numbers; a time tomorrow in the same week gives equal
            // numbers and the weekday form.
            Calendar c = Calendar.getInstance();
            int week = c.get(Calendar.WEEK_OF_YEAR);

            c.setTimeInMillis(time);
            int timeWeek = c.get(Calendar.WEEK_OF_YEAR);

            isThisWeek = (week == timeWeek);

            AppLog.logDefault(TAG, "formatSecheduledTime currentWeek: " + week + " nextTimeWeek: " + timeWeek);
        }


        AppLog.logDefault(TAG, "formatSecheduledTime time: " + time + " isToday: " + isToday +
                " isThisWeek: " + isThisWeek);

        String tower = "";

        if (isToday) {

            tower = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
            AppLog.logDefault(TAG, "formatSecheduledTime today: " + tower);

        } else if (isThisWeek) {
            tower = DateUtils.formatDateTime(context, time,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
            AppLog.logDefault(TAG, "formatSecheduledTime this week: " + tower);

        } else {
            if (format == FORMAT_DATE_TIME) {
                tower = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            } else {
                tower = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
            }
            AppLog.logDefault(TAG, "formatSecheduledTime all time: " + tower);
        }

        return tower;
    }

    /**
     * Turns a label array into entries whose value is what is stored for the repeat: daily and
     * weekly use the 0-based array index, while monthly and yearly add one so values are
     * day-of-month 1..n and month 1..12; any other type, such as TYPE_ONCE or TYPE_EVERY_N_DAYS,
     * returns an empty list.
     */
    public static List<RepeatEntry> getRepeatEntries(int type) {
        List<RepeatEntry> result = new ArrayList<RepeatEntry>();
        RepeatEntry entry;

        switch (type) {

            case TYPE_DAILY:
                String[] hours = MmsApp.getAppContext().getResources().getStringArray(R.array.str_repeat_daily_hour_entries);
                for (int i = 0; i < hours.length; i++) {
                    entry = new RepeatEntry();
                    entry.setText(hours[i]);
                    entry.setValue(i);
                    entry.setType(TYPE_DAILY);
                    result.add(entry);
                }
                break;
            case TYPE_WEEKLY:

                String[] weekDays = MmsApp.getAppContext().getResources().getStringArray(R.array.str_repeat_weekly_day_entries);
                for (int i = 0; i < weekDays.length; i++) {
                    entry = new RepeatEntry();
                    entry.setText(weekDays[i]);
                    entry.setValue(i);
                    entry.setType(TYPE_WEEKLY);
                    result.add(entry);
                }
                break;
            case TYPE_MONTHLY:
                String[] monthDays = MmsApp.getAppContext().getResources().getStringArray(R.array.str_repeat_monthly_day_entries);
                for (int i = 0; i < monthDays.length; i++) {
                    entry = new RepeatEntry();
                    entry.setText(monthDays[i]);
                    // The third label in the monthly array becomes value 3, matching the day
                    // number rather than the index.
                    entry.setValue(i + 1);
                    entry.setType(TYPE_MONTHLY);
                    result.add(entry);
                }
                break;
            case TYPE_YEARLY:
                String[] yearDays = MmsApp.getAppContext().getResources().getStringArray(R.array.str_repeat_yearly_month_entries);
                for (int i = 0; i < yearDays.length; i++) {
                    entry = new RepeatEntry();
                    entry.setText(yearDays[i]);
                    entry.setValue(i + 1);
                    entry.setType(TYPE_YEARLY);
                    result.add(entry);
                }
                break;
        }


        return result;
    }

    /**
     * Returns 7 whatever year is given.
     */
    public static int getDaysInWeek(int year) {
        return 7;
    }

    /**
     * Takes a 1-based month number (1 = January) and gives the largest day a monthly or yearly
     * repeat may use in it, not the count for any particular year.
     */
    public static int getDaysInMonth(int month) {
        switch (month) {
            // February always allows the 29th
            case 2:
                return 29;
            case 4:
            case 6:
            case 11:
            case 9:
                return 30;
            default:
                return 31;
        }

    }

    /**
     * Reads the theme's TextColor attribute once and falls back to the black colour resource when
     * the theme does not define it; the TypedArray is recycled right after the read, as the
     * framework requires.
     */
    public static int getPickerTextColor(Context context) {
        if (textColor <= 0) {
            int defalutColor = ContextCompat.getColor(context, R.color.black);
            TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.TextColor});
            textColor = a.getColor(0, defalutColor);

            a.recycle();
        }

        return textColor;
    }

    /**
     * Looks up the label for a repeat type code, giving an empty string when the code is past the
     * end of the label array.
     */
    public static String getRepeatTypeName(int type) {


        String[] types = MmsApp.getAppContext().getResources().getStringArray(R.array.str_repeat_type_entries);

        if (type >= types.length) {
            return "";
        }
        return types[type];
    }


    /**
     * Builds the sentence shown for a schedule: one-time sends get a full date and time, repeats
     * fill the chosen repeat template with the comma-joined days and the stored time string, and
     * an empty or null day list gives an empty string.
     */
    public static String getRepeatDescription(Context context, ScheduledSendInfo info) {

        int type = info.getPickerType();
        String text = "";

        if (type == TYPE_ONCE) {
            text = formatScheduledTime(0, info.getScheduledTime());
            return text;
        }


        String time = info.getScheduledTimeStr();
        List<Integer> datas = info.getPickerDatas();


        // The weekday labels are loaded up front because weekly values are indexes into this array
        // and must be turned back into names.
        String[] weekDays = MmsApp.getAppContext().getResources().getStringArray(R.array.str_repeat_weekly_day_entries);
        if (datas == null || datas.size() == 0) {
            return text;
        }

        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < datas.size(); j++) {

            if (type == TYPE_WEEKLY) {
                // Weekly values past the end of the label array are shown as the last label
                // instead of throwing; other types print the raw number, so monthly values 1 and
                // 15 become "1,15".
                int data = (datas.get(j) >= weekDays.length) ? weekDays.length - 1 : datas.get(j);
                sb.append(weekDays[data]);
            } else {
                sb.append(datas.get(j));
            }
            sb.append(",");

        }


        // Every element appended a trailing comma, so the last character is dropped; the earlier
        // empty-list return guarantees there is at least one character to remove.
        String days = sb.substring(0, sb.length() - 1).toString();
        switch (type) {
            case TYPE_DAILY:
                text = context.getString(R.string.scheduled_repeats_daily);
                break;
            case TYPE_WEEKLY:
                text = context.getString(R.string.scheduled_repeats_weekly);
                break;
            case TYPE_MONTHLY:
                text = context.getString(R.string.scheduled_repeats_monthly);
                break;
            case TYPE_YEARLY:
                text = context.getString(R.string.scheduled_repeats_every_year);
                break;
            case TYPE_EVERY_N_DAYS:
                text = context.getString(R.string.scheduled_repeats_every_n_day);
                break;

        }

        // The template receives days first and time second, so each repeat string resource must
        // take its arguments in that order; a type matching no case leaves the template empty and
        // the result empty.
        text = String.format(text, days, time);
        return text;
    }

    /**
     * Tells whether the day of month of time exists in at least one of the picked months, using
     * the 29-day February rule of getDaysInMonth; for day 31 with months 2 and 4 (29 and 30 days)
     * it is false, and adding month 1 makes it true.
     */
    public static boolean containsValidDay(long time, List<Integer> pickerDatas) {

        // Zero or negative times count as unset and never match; pickerDatas must not be null,
        // since it is iterated directly.
        if (time <= 0) {
            return false;
        }

        boolean result = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Stops at the first month that is long enough, so only one match is needed and an empty
        // list gives false.
        for (Integer d : pickerDatas) {
            if (getDaysInMonth(d) >= day) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * format is compared with the repeat type codes: TYPE_DAILY shows only the minute through the
     * minute string resource, and every other type shows the clock time, with the day of month in
     * front when isYear is set, giving for example "15 " followed by the time.
     */
    public static String formatTimeText(int format, long time, boolean isYear) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        Context context = MmsApp.getAppContext();

        String towers = "";

        if (format == TYPE_DAILY) {
            towers = MmsApp.getAppContext().getString(R.string.scheduled_minute_str, c.get(Calendar.MINUTE));
        } else {
            towers = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
            if (isYear) {
                towers = "" + c.get(Calendar.DAY_OF_MONTH) + " " + towers;

            }


        }

        return towers;


    }

    /**
     * Reaches the hour, minute and AM/PM wheels inside a TimePicker by their framework id names,
     * looked up in the system resources, and tints each one; the variables named yearPicker,
     * monthPicker and dayPicker hold those three wheels in that order.
     */
    public static void setTimePickerTextColor(TimePicker picker, int textColor) {


        Resources r = Resources.getSystem();
        int yearpickerID = r.getIdentifier("hour", "id", "android");
        int monthpickerID = r.getIdentifier("minute", "id", "android");
        int daypickerID = r.getIdentifier("amPm", "id", "android");

        NumberPicker yearPicker = picker.findViewById(yearpickerID);
        NumberPicker monthPicker = picker.findViewById(monthpickerID);
        NumberPicker dayPicker = picker.findViewById(daypickerID);


        // Blocking descendant focus keeps the wheels' inner text fields from taking focus, so the
        // soft keyboard does not open when a wheel is tapped.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setNumberPickerTextColor(yearPicker, textColor);
        setNumberPickerTextColor(monthPicker, textColor);
        setNumberPickerTextColor(dayPicker, textColor);

    }

    /**
     * Tints both the drawn wheel and the text field inside a NumberPicker; it returns true after
     * the first EditText child is changed, and false when there is no such child or every
     * reflection attempt throws.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // The wheel paint is private, so it is reached by reflection
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // The wheel paint is only used when the picker draws, so it is invalidated to
                    // repaint with the new colour right away.
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    // A failed reflection attempt is only printed and the loop goes on to the next
                    // child, so the method can still end with false rather than throwing.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Shows a day-of-month wheel (1..31) beside a time picker seeded with the hour and minute of
     * time, and on confirm reports the three picked values through onYearDayTimeSet.
     */
    public static void showYearlyPickerDialog(Context context, long time, final ScheduleCallback callback) {

        Calendar c = Calendar.getInstance();
        Date date = new Date(time);
        c.setTime(date);

        final ThemedAlertDialog.Builder dialogBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        dialogBuilder.setTitle(context.getString(R.string.set_time_title));

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.scheduled_year_picker_layout, null, false);

        //content
        final NumberPicker dayPicker = contentView.findViewById(R.id.scheduled_year_day_picker);
        final TimePicker timePicker = contentView.findViewById(R.id.scheduled_year_timepicker);
        // The shared year layout holds the time picker; it is made visible here because
        // showMonthDayDialog inflates the same layout and uses only the day wheel.
        timePicker.setVisibility(TimePicker.VISIBLE);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setOnLongPressUpdateInterval(100);

        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        boolean is24 = AppUtils.is24HourFormat(context);
        timePicker.setIs24HourView(is24);

        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        // The colour is applied after both pickers are set up, and the same cached value is used
        // for the day wheel and the three time wheels.
        int textColor = DateTimePickerHelper.getPickerTextColor(context);
        setNumberPickerTextColor(dayPicker, textColor);
        setTimePickerTextColor(timePicker, textColor);


        dialogBuilder.positiveButtonText(context.getString(R.string.key_comfirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Values are read when the button is pressed, not when the pickers change,
                        // so only the final position of each wheel is reported.
                        int day = dayPicker.getValue();
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();

                        if (callback != null) {
                            callback.onYearDayTimeSet(day, hour, minute);
                        }

                    }
                });
        dialogBuilder.setView(contentView);
        dialogBuilder.show2();
    }


    /**
     * Reuses the yearly layout for a lone day-of-month wheel seeded with day, and reports the
     * chosen day through onDaySet.
     */
    public static void showMonthDayDialog(Context context, int day, final ScheduleCallback callback) {

        final ThemedAlertDialog.Builder dialogBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        dialogBuilder.setTitle(context.getString(R.string.scheduled_sendday_str));

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.scheduled_year_picker_layout, null, false);

        //content
        final NumberPicker dayPicker = contentView.findViewById(R.id.scheduled_year_day_picker);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setOnLongPressUpdateInterval(100);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The starting day is set only after the 1..31 range, so it is taken against that range
        // rather than the picker's default one.
        dayPicker.setValue(day);

        setNumberPickerTextColor(dayPicker, getPickerTextColor(context));

        dialogBuilder.positiveButtonText(context.getString(R.string.key_comfirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        int day = dayPicker.getValue();
                        if (callback != null) {
                            callback.onDaySet(day);
                        }

                    }
                });
        dialogBuilder.setView(contentView);
        dialogBuilder.show2();
    }


    /**
     * Shows a fixed message that the scheduled time cannot be used, with a single positive button
     * and no listener.
     */
    public static void showInvalidTimeDialog(Context context) {
        ThemedAlertDialog.Builder dialogBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        dialogBuilder.setTitleRes(R.string.cannot_send_message);
        dialogBuilder.setMessageRes(R.string.schedule_time_invalid_message);
        dialogBuilder.positiveButtonRes(R.string.yes, null).show2();

    }


    /**
     * Seeds a time picker from the hour and minute of time in the device's 12 or 24 hour mode, and
     * reports the picked hour (0..23) and minute through onTimeSet.
     */
    public static void showTimePickerDialog(Context context, long time, final ScheduleCallback callback) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        final ThemedAlertDialog.Builder dialogBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        dialogBuilder.setTitle(context.getString(R.string.set_time_title));

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.scheduled_timepicker_layout, null, false);

        //content
        final TimePicker timePicker = contentView.findViewById(R.id.scheduled_timepicker);

        boolean is24 = AppUtils.is24HourFormat(context);
        timePicker.setIs24HourView(is24);
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        setTimePickerTextColor(timePicker, getPickerTextColor(context));

        dialogBuilder.positiveButtonText(context.getString(R.string.key_comfirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();

                        if (callback != null) {
                            callback.onTimeSet(hour, minute);
                        }

                    }
                });
        dialogBuilder.setView(contentView);
        dialogBuilder.show2();
    }

    /**
     * Offers a plain 0..59 wheel for the minute of a daily repeat and reports it through
     * onMinuteSet; unlike the other dialogs it does not apply the picker text colour.
     */
    public static void showMinutePickerDialog(Context context, ScheduleCallback callback) {

        final ThemedAlertDialog.Builder dialogBuilder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        dialogBuilder.setTitle(context.getString(R.string.set_time_title));

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.minute_picker_dialog_layout, null, false);

        final NumberPicker minutePicker = contentView.findViewById(R.id.minute_numberpicker);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setOnLongPressUpdateInterval(100);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dialogBuilder.positiveButtonText(context.getString(R.string.main_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onMinuteSet(minutePicker.getValue());
                        }
                    }
                });
        dialogBuilder.setView(contentView);
        dialogBuilder.show2();
    }

    /**
     * Lets the user pick a full date and time for a one-time send, seeded from time; only a time
     * that ConversationUtil.isFutureTime accepts is reported through onDateTimeSet, while
     * cancelling reports onScheduleCancelled.
     */
    public static void showDateTimePickerDialog(final Context context, long time, final ScheduleCallback callback) {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(R.string.privacy_guide_backup_set_time_title);

        View view = LayoutInflater.from(context).inflate(R.layout.datatime_picker_ly, null, false);
        final DatePicker datePicker = view
                .findViewById(R.id.picker_datapicker);
        final TimePicker timePicker = view
                .findViewById(R.id.picker_timepicker);

        boolean is24 = AppUtils.is24HourFormat(context);
        timePicker.setIs24HourView(is24);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        Calendar c = Calendar.getInstance();


        Date date = new Date(time);
        c.setTime(date);


        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, as DatePicker.init expects, so the month passes through with
        // no conversion.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        datePicker.init(year, month, day, null);

        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);


        builder.setView(view);

        builder.dismiss2();

        builder.positiveButtonText(context.getString(R.string.key_comfirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();

                // The calendar starts at the current moment, and every field from year down to
                // millisecond is then overwritten, so the result depends only on the picked
                // values; seconds and milliseconds are zeroed, giving for example 09:30:00.000 for
                // a 9:30 pick.
                Calendar c = new GregorianCalendar();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                long scheduledTime = c.getTimeInMillis();


                // A past or present time shows a toast and reports nothing; the explicit dismiss
                // is reached only after a future time has been passed to the callback.
                if (!ConversationUtil.isFutureTime(scheduledTime)) {


                    Toast.makeText(context, context.getString(R.string.str_schedule_time_invalid), Toast.LENGTH_SHORT).show();

                } else {

                    if (callback != null) {
                        callback.onDateTimeSet(scheduledTime);
                    }

                    dialog.dismiss();


                }


                // The logged month is DatePicker's 0-based value, so January appears as 0.
                AppLog.logDefault("showSingleSchduledDialog", "year : " + year + " month: " + month + " day : " + day + " hour: " + hour + "minute: " + minute);
            }
        });

        // Both the cancel button and backing out of the dialog report onScheduleCancelled.
        builder.negativeButtonText(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (callback != null) {
                    callback.onScheduleCancelled();
                }

            }
        });

        // Cancelling the dialog without a button, such as by pressing back, reports the same
        // onScheduleCancelled as the cancel button.
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onScheduleCancelled();
                }
            }
        });

        builder.show2();
    }


    /**
     * Picks one bound of a date range: the first wheel chooses between an open bound (index 0,
     * labelled start or end) and a chosen date (index 1); confirming reports 0 for an open bound
     * or the chosen day's first or last second through onPeriodSet.
     */
    public static void showTimePeriodDialog(Context context, long time, boolean isStart, final PeriodCallback callback) {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(R.string.privacy_guide_backup_set_time_title);
        View view = LayoutInflater.from(context).inflate(R.layout.time_period_layout, null, false);

        builder.setView(view);

        final DatePicker datePicker = view
                .findViewById(R.id.picker_dpicker);


        final NumberPicker stringPicker = view
                .findViewById(R.id.picker_str_np);


        final NumberPicker filerTimePicker1 = view
                .findViewById(R.id.picker_nul_np1);
        final NumberPicker filerTimePicker2 = view
                .findViewById(R.id.picker_nul_np2);

        final NumberPicker filerTimePicker3 = view
                .findViewById(R.id.picker_nul_np3);

        // Each filler wheel shows a single "-" so the row keeps a picker look while no date
        // applies.
        String[] fc = {"-"};
        filerTimePicker1.setDisplayedValues(fc);
        filerTimePicker2.setDisplayedValues(fc);
        filerTimePicker3.setDisplayedValues(fc);


        String startStr = "";
        String endStr = "";

        if (isStart) {
            startStr = context.getString(R.string.time_period_start_str);
            endStr = context.getString(R.string.time_period_select_time_str);
        } else {
            startStr = context.getString(R.string.time_period_end_str);
            endStr = context.getString(R.string.time_period_select_time_str);
        }

        String[] stringTitle = {startStr, endStr};

        // The max value is set before the displayed labels, so the two labels match the 0..1 range
        // the picker expects.
        stringPicker.setMaxValue(stringTitle.length - 1);
        stringPicker.setMinValue(0);

        stringPicker.setDisplayedValues(stringTitle);

        stringPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // For an open bound the date picker is made INVISIBLE and keeps its space while
                // the "-" fillers show; for a chosen date the fillers become GONE and the date
                // picker shows.
                if (newVal == 0) {
                    datePicker.setVisibility(TimePicker.INVISIBLE);
                    filerTimePicker1.setVisibility(TimePicker.VISIBLE);
                    filerTimePicker2.setVisibility(TimePicker.VISIBLE);
                    filerTimePicker3.setVisibility(TimePicker.VISIBLE);
                } else if (newVal == 1) {
                    filerTimePicker1.setVisibility(TimePicker.GONE);
                    filerTimePicker2.setVisibility(TimePicker.GONE);
                    filerTimePicker3.setVisibility(TimePicker.GONE);
                    datePicker.setVisibility(TimePicker.VISIBLE);

                }


            }
        });


        Calendar c = Calendar.getInstance();

        // A time of 0 stands for an open bound: the wheel starts on index 0 and the hidden date
        // picker is seeded with today, so switching to a date starts from now rather than the
        // epoch.
        if (time == 0) {
            stringPicker.setValue(0);
            time = System.currentTimeMillis();
            datePicker.setVisibility(TimePicker.INVISIBLE);
            filerTimePicker1.setVisibility(TimePicker.VISIBLE);
            filerTimePicker2.setVisibility(TimePicker.VISIBLE);
            filerTimePicker3.setVisibility(TimePicker.VISIBLE);

        } else {
            stringPicker.setValue(1);
            datePicker.setVisibility(TimePicker.VISIBLE);

            filerTimePicker1.setVisibility(TimePicker.GONE);
            filerTimePicker2.setVisibility(TimePicker.GONE);
            filerTimePicker3.setVisibility(TimePicker.GONE);


        }

        Date date = new Date(time);
        c.setTime(date);


        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        datePicker.init(year, month, day, null);

        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        builder.positiveButtonText(context.getString(R.string.key_comfirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Index 0 reports 0 regardless of the date picker, matching how a time of 0 opens
                // the dialog on the open-bound choice.
                if (stringPicker.getValue() == 0) {

                    if (callback != null) {
                        callback.onPeriodSet(0, isStart);
                    }
                } else {


                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();


                    Calendar c = new GregorianCalendar();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, day);
                    // A start bound uses 00:00:00 and an end bound 23:59:59 of the picked day, so
                    // a range from one day to the same day covers that whole day.
                    int hour = (isStart) ? 0 : 23;
                    int minute = (isStart) ? 0 : 59;
                    int second = (isStart) ? 0 : 59;

                    c.set(Calendar.HOUR_OF_DAY, hour);
                    c.set(Calendar.MINUTE, minute);
                    c.set(Calendar.SECOND, second);


                    long timeInMillis = c.getTimeInMillis();


                    if (callback != null) {
                        callback.onPeriodSet(timeInMillis, isStart);
                    }


                }
            }
        });

        builder.show2();
    }


    /**
     * One selectable repeat option: text is the shown label, value is what the repeat stores
     * (0-based for daily and weekly, 1-based for monthly and yearly, as set by getRepeatEntries),
     * and type is the repeat type code.
     */
    public static class RepeatEntry implements Serializable {
        public int getType() {
            return type;
        }

        private int type;
        private String text;
        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Receives the result of the schedule dialogs: the time, minute, date-time, day and yearly
     * dialogs each report through their own method, and onScheduleCancelled comes only from the
     * date-time dialog.
     */
    public interface ScheduleCallback {

        /**
         * hour is 0..23 from the time picker whatever its display mode.
         */
        void onTimeSet(int hour, int minute);

        void onMinuteSet(int minute);

        void onDateTimeSet(long scheduledTime);

        void onScheduleCancelled();

        void onDaySet(int day);

        /**
         * day is 1..31 from the day wheel, and the time is given as hour 0..23 and minute 0..59.
         */
        void onYearDayTimeSet(int day, int hour, int Minute);
    }


    /**
     * Receives the bound picked in showTimePeriodDialog, with time 0 meaning an open bound and
     * isStart echoing which side was edited.
     */
    public interface PeriodCallback {

        void onPeriodSet(long time, boolean isStart);

        void onPeriodCancelled();

    }


}
