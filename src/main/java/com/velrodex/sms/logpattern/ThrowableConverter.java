/*
 * Renders a throwable as its toString followed by one tab-indented "at" line per stack frame; a
 * null throwable gives an empty string, and only the top throwable's own frames are printed.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

public class ThrowableConverter implements PatternConverter {

    @Override
    public String format(final String name, final String category, final long time, final LogLevel level, final Object message,
                         final Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        if (throwable != null) {
            final String separator = System.getProperty("line.separator");
            sb.append(throwable.toString());
            final StackTraceElement[] elements = throwable.getStackTrace();

            // The separator comes before each frame, so there is no trailing newline, and a
            // throwable with no frames yields just its toString.
            for (int i = 0; i < elements.length; i++) {
                final StackTraceElement element = elements[i];
                sb.append(separator);
                sb.append("\tat ");
                sb.append(element.toString());
            }
        }
        return sb.toString();
    }

    @Override
    public void setOption(final String option) {

    }

}
