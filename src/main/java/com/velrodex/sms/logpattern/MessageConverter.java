/*
 * Renders the category argument, not the message, either whole or passed through
 * ClassNames.lastSegments with the configured limit.
 */
package com.velrodex.sms.logpattern;

import android.util.Log;

import com.velrodex.sms.util2.ClassNames;
import com.velrodex.sms.logging.LogLevel;

public class MessageConverter implements PatternConverter {
    private static final String EMPTY = "";
    public static final int NO_LIMIT = -1;
    public static final int DEFAULT_LIMIT = 1;

    private int limit = DEFAULT_LIMIT;

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        // A null category gives "", NO_LIMIT (-1) returns the category whole, and any other limit,
        // including the default of 1, goes to lastSegments.
        final String ret = category != null ? (limit != NO_LIMIT) ? ClassNames
                .lastSegments(category, limit) : category
                : EMPTY;
        return ret;
    }

    @Override
    public void setOption(final String limitOption) {
        try {
            limit = Integer.parseInt(limitOption);
        } catch (NumberFormatException e) {
            Log.e("", "Failed to parse the specifier for the %c pattern " + e);
        }
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(final int limit) {
        this.limit = limit;
    }
}
