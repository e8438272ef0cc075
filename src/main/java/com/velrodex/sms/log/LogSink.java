package com.velrodex.sms.log;

import com.velrodex.sms.logging.LogLevel;

/**
 * Destination for tagged log output; format turns one record's parts into a single text line.
 */
public interface LogSink {
	void log(String tag, String message);
	String[] getTags();
	String format(String tag, String message, long when, LogLevel level,Object obj, Throwable e);
}
