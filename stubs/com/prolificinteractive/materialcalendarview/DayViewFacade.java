/*
 * Stand-in for material-calendarview 2.x's DayViewFacade (com.prolificinteractive:material-calendarview),
 * not served at 2.x by any registry this build reaches. Collects what a DayViewDecorator asks for;
 * MaterialCalendarView applies it to each day the decorator picks.
 */
package com.prolificinteractive.materialcalendarview;

public class DayViewFacade {

    private boolean daysDisabled;

    /** Makes the decorated days unselectable (drawn dimmed, taps ignored). */
    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }

    boolean areDaysDisabled() {
        return daysDisabled;
    }
}
