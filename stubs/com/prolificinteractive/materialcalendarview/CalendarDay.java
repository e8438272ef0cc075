/*
 * Stand-in for material-calendarview 2.x's CalendarDay (com.prolificinteractive:material-calendarview),
 * which no registry this build reaches serves at 2.x (1.4.3 needs the old android.support library).
 * A single day; months count 1..12. Backed by java.time.LocalDate (the library used the threetenbp copy).
 */
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

import java.time.LocalDate;

public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(@NonNull LocalDate date) {
        this.date = date;
    }

    /** The day for the given year, month (1..12) and day of month. */
    @NonNull
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    @NonNull
    public static CalendarDay from(@NonNull LocalDate date) {
        return new CalendarDay(date);
    }

    @NonNull
    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    @NonNull
    public LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    /** The month, 1..12. */
    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + date + "}";
    }
}
