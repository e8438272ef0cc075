/*
 * Stand-in for material-calendarview 2.x's DayViewDecorator (com.prolificinteractive:material-calendarview),
 * not served at 2.x by any registry this build reaches.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    /** Whether this decorator applies to the given day; asked for every day shown. */
    boolean shouldDecorate(CalendarDay day);

    /** Called once when the decorator is added, to collect its decorations. */
    void decorate(DayViewFacade view);
}
