package com.velrodex.sms.base;

/**
 * Values shared by the settings code.
 */
public class SharedConstants {
	/** The value a setting has before the user picks one. */
	public static final String DEFAULT_VALUE = "default";
}
