package com.velrodex.sms.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;

/**
 * A simple dialog containing an {@link TimePicker}.
 */
public class TimePickerDialog2 extends ThemedAlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the 'Set' button).
     */
    public interface TimeSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private static final String HOUR_KEY = "hour";
    private static final String MINUTE_KEY = "minute";
    private static final String IS_24_HOUR_KEY = "is24hour";

    /**
     * Once the picker is built it holds the live time. The hour, minute and is24Hour fields keep
     * only the constructor values.
     */
    private final TimePicker timePicker;
    private final TimeSetListener timeSetListener;

    int hour;
    int minute;
    boolean is24Hour;

    /**
     * @param context       Parent.
     * @param theme         not used
     * @param listener      How parent is notified.
     * @param hour          The initial hour.
     * @param minute        The initial minute.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public TimePickerDialog2(Context context, int theme, TimeSetListener listener,
                             int hour, int minute, boolean is24HourView) {
        // The theme argument is not passed on; the base dialog uses its own style.
        super(context);

        timeSetListener = listener;
        this.hour = hour;
        this.minute = minute;
        this.is24Hour = is24HourView;

        setTitle(ResourceIds.StringRes.time_picker_dialog_title);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(ResourceIds.StringRes.date_time_set), this);
        // The negative button has no listener, so it only dismisses the dialog.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(ResourceIds.StringRes.cancel), (DialogInterface.OnClickListener) null);

        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.time_picker_dialog, null);
        setView(view);
        timePicker = (TimePicker) view.findViewById(ResourceIds.IdRes.timePicker);

        // initialize state
        timePicker.setIs24HourView(this.is24Hour);
        timePicker.setCurrentHour(this.hour);
        timePicker.setCurrentMinute(this.minute);

        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * @param context       Parent.
     * @param listener      How parent is notified.
     * @param hour          The initial hour.
     * @param minute        The initial minute.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public TimePickerDialog2(Context context, TimeSetListener listener,
                             int hour, int minute, boolean is24HourView) {
        // The chosen style id lands in the other constructor's theme parameter, which ignores it.
        this(context, NightModeManager.isNightModeActive() ? ResourceIds.AnimResources.defaultAlertDialogStyle
                : ResourceIds.AnimResources.defaultAlertDialogLightStyle, listener, hour, minute, is24HourView);
    }

    /**
     * The first argument is the hour and the second the minute.
     */
    public void setTime(int time, int time2) {
        timePicker.setCurrentHour(time);
        timePicker.setCurrentMinute(time2);
    }

    /**
     * Only the positive button uses this listener, so which is not checked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (timeSetListener != null) {
            // Clearing focus commits a value still being edited before the hour and minute are
            // read.
            timePicker.clearFocus();
            timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
        }
    }

    /**
     * Edits are read only when Set is pressed, so changes need no handling here.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read as 0 and false, which restores the picker to 00:00 in 12-hour view.
        final int hour = savedInstanceState.getInt(HOUR_KEY);
        final int minute = savedInstanceState.getInt(MINUTE_KEY);
        timePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR_KEY));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // The picker's current values are saved, not the constructor values, so edits survive
        // recreation.
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR_KEY, timePicker.getCurrentHour());
        state.putInt(MINUTE_KEY, timePicker.getCurrentMinute());
        state.putBoolean(IS_24_HOUR_KEY, timePicker.is24HourView());
        return state;
    }


}
