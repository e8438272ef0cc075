/*
 * Returns the name argument unchanged for every event, null included; options are ignored.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

public class PassThroughConverter implements PatternConverter {

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        return name;
    }

    @Override
    public void setOption(final String option) {

    }
}
