package com.velrodex.sms.privacy;

import java.lang.reflect.Method;

/**
 * Reads and writes the platform system properties (android.os.SystemProperties) by reflection.
 * A property that is unset, or a platform that refuses the call, gives the default value.
 */
public class SystemProperties {

	private static Method method(String name, Class<?>... types) throws Exception {
		return Class.forName("android.os.SystemProperties").getMethod(name, types);
	}

	/** The value of the property, or "" when it is unset or cannot be read. */
	public static String get(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		try {
			String value = (String) method("get", String.class, String.class).invoke(null, key, defaultValue);
			return value != null ? value : defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Integer getInt(String key, int defaultValue) {
		try {
			return (Integer) method("getInt", String.class, int.class).invoke(null, key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Integer getIntProperty(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		try {
			return (Boolean) method("getBoolean", String.class, boolean.class).invoke(null, key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static void set(String key, String value) {
		try {
			method("set", String.class, String.class).invoke(null, key, value);
		} catch (Exception ignored) {
		}
	}
}
