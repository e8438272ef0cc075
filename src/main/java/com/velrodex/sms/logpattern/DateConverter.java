/*
 * Formats the event time as year-month-day hour:minute:second,millisecond and ignores the other
 * event fields and any option.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

import java.util.Calendar;
import java.util.Date;

public class DateConverter implements PatternConverter {

    static final String[] MONTHS = {"JAN", "FEB", "MAR",
            "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * Reused by every call, and each format call first resets it to the requested instant.
     */
    private final Calendar calendar;

    public DateConverter() {
        calendar = Calendar.getInstance();
    }

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        return formatDate(time);
    }

    @Override
    public void setOption(final String option) {

    }

    String formatTime(final long time) {
        calendar.setTime(new Date(time));

        // Calendar fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, each
        // zero-padded to at least two digits.
        final long hour = calendar.get(11);
        final StringBuffer result = new StringBuffer();
        if (hour < 10) {
            result.append('0');
        }
        result.append(hour);
        result.append(':');
        final long minute = calendar.get(12);
        if (minute < 10) {
            result.append('0');
        }
        result.append(minute);
        result.append(':');
        final long second = calendar.get(13);
        if (second < 10) {
            result.append('0');
        }
        result.append(second);
        result.append(',');
        final long millisecond = calendar.get(14);
        // Milliseconds get a single leading zero, so 7 prints as "07", 42 as "42" and 123 as
        // "123".
        if (millisecond < 10) {
            result.append('0');
        }
        result.append(millisecond);
        return result.toString();
    }

    String formatDate(final long time) {
        calendar.setTime(new Date(time));

        final StringBuffer result = new StringBuffer();
        result.append(calendar.get(1));
        result.append('-');
        // Field 1 is YEAR, 2 is the zero-based MONTH and 5 is DAY_OF_MONTH, so month index 0
        // prints as "01".
        final int month = calendar.get(2) + 1;
        if (month < 10) {
            result.append('0');
        }
        result.append(month);
        result.append('-');
        final int day = calendar.get(5);
        if (day < 10) {
            result.append('0');
        }
        // formatTime resets the shared calendar to the same instant, so the date fields already
        // read still match the time.
        result.append(day).append(' ').append(formatTime(time));
        return result.toString();
    }
}
