/*
 * Renders the name of whichever thread calls format, not anything carried in the event itself;
 * options are ignored.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

public class ThreadNameConverter implements PatternConverter {

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        return Thread.currentThread().getName();
    }

    @Override
    public void setOption(final String option) {

    }
}
