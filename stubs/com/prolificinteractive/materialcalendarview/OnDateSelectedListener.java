/*
 * Stand-in for material-calendarview 2.x's OnDateSelectedListener (com.prolificinteractive:material-calendarview),
 * not served at 2.x by any registry this build reaches.
 */
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

public interface OnDateSelectedListener {

    /** Called when the user taps a day; selected tells whether the day is now selected. */
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
