/*
 * Returns the text last given to setOption for every event, or an empty string if setOption has
 * never been called.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

public class LiteralConverter implements PatternConverter {
    private String value = "";

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        return value;
    }

    @Override
    public void setOption(final String option) {
        this.value = option;
    }
}
