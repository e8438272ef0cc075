/*
 * Names log severities, each with an int value: FATAL is 16 and each level below halves it down to
 * DEBUG at 1, then TRACE is 0 and OFF is -1. toString returns the constant's name, so WARN prints
 * as "WARN" while getValue gives 4.
 */
package com.velrodex.sms.logging;

public enum LogLevel {

    FATAL(LogLevel.FATAL_LEVEL),

    ERROR(LogLevel.ERROR_LEVEL),

    WARN(LogLevel.WARN_LEVEL),

    INFO(LogLevel.INFO_LEVEL),

    DEBUG(LogLevel.DEBUG_LEVEL),

    TRACE(LogLevel.TRACE_LEVEL),

    OFF(LogLevel.OFF_LEVEL);


    public static final int FATAL_LEVEL = 16;

    public static final int ERROR_LEVEL = 8;

    public static final int WARN_LEVEL = 4;

    public static final int INFO_LEVEL = 2;

    public static final int DEBUG_LEVEL = 1;

    public static final int TRACE_LEVEL = 0;

    public static final int OFF_LEVEL = -1;

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return name();
    }

}
