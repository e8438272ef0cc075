/*
 * Renders the event's log level through its toString, or an empty string when the level is null;
 * options are ignored.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

public class MarkerConverter implements PatternConverter {

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        return level != null ? level.toString(): "";
    }

    @Override
    public void setOption(final String option) {

    }
}
