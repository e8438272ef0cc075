package com.velrodex.sms.base;

import android.content.Context;

/**
 * The one process-wide holder, bound to the application context on first use.
 */
public class InstanceHolder {
	private static InstanceHolder instance;

	private final Context context;

	private InstanceHolder(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized InstanceHolder getInstance(Context context) {
		if (instance == null) {
			instance = new InstanceHolder(context);
		}
		return instance;
	}
}
