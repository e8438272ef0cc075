package com.velrodex.sms.log;

import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.logging.LogLevel;

import java.util.Date;

/**
 * One buffer is reused across calls, so format must not run on two threads at once; StringBuffer
 * locks each append, not the whole record.
 */
public final class RecordFormatter implements LogSink {
	public static final String SEPARATOR = "-";

	private static final int DEFAULT_CAPACITY = 256;


	StringBuffer buffer = new StringBuffer(DEFAULT_CAPACITY);
	private String separator = SEPARATOR;

	@Override
	public void log(String tag, String message) {

	}

	@Override
	public String[] getTags() {
		return null;
	}

	@Override
	public String format(String tag, String message, long when, LogLevel level,
			Object o, Throwable t) {
		// Clear the previous output so each call returns only the current record.
		if (buffer.length() > 0) {
			buffer.delete(0, buffer.length());
		}
		if(tag!=null){
			buffer.append(tag);
			buffer.append(' ');
		}
		
		// With every part present the line reads: tag, space, formatted date, ':', '[level]',
		// separator, object, separator, throwable.
		buffer.append(AppConfig.getInstance()
				.getDateFormat(AppConfig.getInstance().getContext())
				.format(new Date(when)));
		buffer.append(':');
		if (level != null) {
			buffer.append('[');
			buffer.append(level);
			buffer.append(']');
		}
		if (o != null) {
			buffer.append(separator);
			buffer.append(o);
		}
		if (t != null) {
			buffer.append(separator);
			buffer.append(t);
		}
		return buffer.toString();
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

}
