/*
 * Each implementation renders one piece of a log event as text, configured through setOption.
 */
package com.velrodex.sms.logpattern;

import com.velrodex.sms.logging.LogLevel;

public interface PatternConverter {
    String format(String name, String category, long time, LogLevel level, Object message, Throwable throwable);

    void setOption(String option);
}
