/*
 * Stores an on/off switch and a start and end time as one persisted string,
 * checked;startHour;startMinute;endHour;endMinute, for example true;22;0;7;30. onBindViewHolder
 * loads that string into the fields, binds the switch row and the two time labels, and wires the
 * clicks. Tapping the switch row flips the checked state, persists it, and shows or hides the time
 * row. Tapping the time row opens the preference dialog. The setters change only the fields in
 * memory; setText persists a string and refreshes the labels.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.res.ResourceIds.AttrRes;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.skinwidget.SkinDefaultWidget;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget.CheckableLinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.view.preference.DialogPreference;

public class TimePickerDialogPreferenceFix extends DialogPreference {

    TextView startText;
    TextView endText;
    CheckableLinearLayout timeLayout;
    boolean enabled = true;
    CheckableLinearLayout switchView;
    int startHour, startMinute, endHour, endMinute;
    boolean checked;
    public TimePickerDialogPreferenceFix(Context context) {
        this(context, null);
    }

    public TimePickerDialogPreferenceFix(Context context, AttributeSet set) {
        super(context, set, AttrRes.timePreferenceCompatStyle);
    }

    /**
     * Parses the hour and minute through an HH:mm pattern only to get a Date, then formats its
     * time with DateUtils and a fixed flag set. Hour 7 and minute 5, for example, give the text
     * 7:5, which the parser accepts as 07:05. On a parse failure the stack trace is printed and an
     * empty string is returned.
     */
    public static String formatTime(Context context, int hour, int min){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = sdf.parse(hour+":"+min);
            return DateUtils.formatDateTime(context, date.getTime(), 527241);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public CharSequence getNegativeButtonText() {
        return context.getString(StringRes.no);
    }

    @Override
    public CharSequence getPositiveButtonText() {
        return context.getString(StringRes.dilaog_level_change_btn4);
    }

    public String toStorageString(){
        // Produces exactly the layout that loadValues splits on ';', so the two must change
        // together.
        return checked+";"+startHour+";"+startMinute+";"+endHour+";"+endMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public boolean isTimeEnabled() {
        return enabled;
    }

    public int getStartHour() {
        return startHour;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        // The row itself takes no clicks; the switch row and the time row below handle them.
        view.setClickable(false);
        view.setFocusable(false);
        // Reloads the persisted string on every bind, so field changes made through the setters
        // without setText are lost here.
        loadValues();
        SkinDefaultWidget enableSwitch = (SkinDefaultWidget) view
                .findViewById(IdRes.switchWidget);
        // The switch widget takes no clicks itself, so touches reach switchView, whose click
        // handler owns the checked state.
        enableSwitch.setClickable(false);
        enableSwitch.setFocusable(false);
        switchView = (CheckableLinearLayout) view.findViewById(IdRes.context_title);
        timeLayout = (CheckableLinearLayout) view.findViewById(IdRes.content_time_ly);
        startText = (TextView) view.findViewById(IdRes.start_tv);
        endText = (TextView) view.findViewById(IdRes.end_tv);
        startText.setText(formatTime(context, startHour, startMinute));
        endText.setText(formatTime(context, endHour, endMinute));
        ImageView enter_iv = (ImageView) view.findViewById(IdRes.ic_enter_iv);
        enter_iv.setImageDrawable(ColorStyles.tintDrawable(ContextCompat.getDrawable(context, DrawableRes2.ic_enter), ContextCompat.getColor(context, ColorRes.c4)));
        switchView.setChecked(checked);
        timeLayout.setVisibility(checked?View.VISIBLE:View.GONE);
        switchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, a registered preference click listener runs first. If it returns
                // true, the touch is consumed and the switch row's click never fires; without a
                // listener, the touch goes on to normal click handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getOnPreferenceClickListener() != null)
                        return getOnPreferenceClickListener().onPreferenceClick(TimePickerDialogPreferenceFix.this);
                }
                return false;
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state back from the view after its click, persists the whole string,
                // and shows or hides the times to match.
                checked = switchView.isChecked();
                setText(toStorageString());
                timeLayout.setVisibility(checked?View.VISIBLE:View.GONE);
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this preference's dialog through the preference manager so the times can
                // be edited.
                getPreferenceManager().showDialog(TimePickerDialogPreferenceFix.this);
            }
        });
    }

    public int getStartMinute() {
        return startMinute;
    }

    @Override
    public void performClick() {
        // Forwards a preference click to the switch row so it toggles as a tap would; before the
        // first bind switchView is null and nothing happens.
        if(switchView!=null){
            switchView.performClick();
        }
    }

    public void loadValues(){
        // defaultValue must be set, because its toString runs even when a value is already
        // persisted. The string must have five ';'-separated parts: fewer make the indexing below
        // throw, and a non-number in the last four throws NumberFormatException. Boolean.valueOf
        // reads anything but true, ignoring case, as false.
        String[] values = getPersistedString(defaultValue.toString()).split(";");
        checked=Boolean.valueOf(values[0]);
        startHour=Integer.valueOf(values[1]);
        startMinute=Integer.valueOf(values[2]);
        endHour=Integer.valueOf(values[3]);
        endMinute=Integer.valueOf(values[4]);
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setText(String text) {
        // Persists only when the change listener accepts the string, then refreshes both labels
        // from the fields. Needs a prior bind, because it writes to startText and endText.
        if (callChangeListener(text)) {
            persistString(text);
            startText.setText(formatTime(context, startHour, startMinute));
            endText.setText(formatTime(context, endHour, endMinute));
        }
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }
}
