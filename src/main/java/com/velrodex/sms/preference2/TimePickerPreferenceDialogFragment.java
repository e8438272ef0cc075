package com.velrodex.sms.preference2;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.velrodex.sms.preference.CustomPreferenceDialog;
import com.velrodex.v7.preference.TimePickerDialogPreferenceFix;

/**
 * Picks the start and the end time of a TimePickerDialogPreferenceFix; a positive close stores
 * both through the preference's setText.
 */
public class TimePickerPreferenceDialogFragment extends CustomPreferenceDialog {
    private TimePicker startPicker;
    private TimePicker endPicker;

    public static TimePickerPreferenceDialogFragment newInstance(String key) {
        TimePickerPreferenceDialogFragment fragment = new TimePickerPreferenceDialogFragment();
        Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    private TimePickerDialogPreferenceFix getTimePreference() {
        return (TimePickerDialogPreferenceFix) getPreference();
    }

    @Override
    protected View onCreateDialogView(Context context) {
        TimePickerDialogPreferenceFix preference = getTimePreference();
        preference.loadValues();
        boolean is24Hour = DateFormat.is24HourFormat(context);
        startPicker = new TimePicker(context);
        startPicker.setIs24HourView(is24Hour);
        startPicker.setHour(preference.getStartHour());
        startPicker.setMinute(preference.getStartMinute());
        endPicker = new TimePicker(context);
        endPicker.setIs24HourView(is24Hour);
        endPicker.setHour(preference.getEndHour());
        endPicker.setMinute(preference.getEndMinute());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(startPicker);
        layout.addView(endPicker);
        return layout;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult || startPicker == null) {
            return;
        }
        TimePickerDialogPreferenceFix preference = getTimePreference();
        preference.setStartHour(startPicker.getHour());
        preference.setStartMinute(startPicker.getMinute());
        preference.setEndHour(endPicker.getHour());
        preference.setEndMinute(endPicker.getMinute());
        preference.setText(preference.toStorageString());
    }
}
