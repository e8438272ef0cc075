/*
 * Renders the event's message object through toString, or an empty string when the message is
 * null; options are ignored.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

public class ObjectConverter implements PatternConverter {

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        return message != null ? message.toString(): "";
    }

    @Override
    public void setOption(final String option) {

    }
}
