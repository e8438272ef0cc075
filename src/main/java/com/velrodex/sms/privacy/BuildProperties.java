/*
 * Loads the key/value pairs of build.prop, found in the system root directory, into one Properties
 * object held by a lazily created singleton. getInstance must succeed before any lookup can be
 * made, and each other method hands its work straight to that loaded Properties.
 */
package com.velrodex.sms.privacy;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {

	private final Properties properties = new Properties();
	private static BuildProperties instance;

	/**
	 * The file is read here, so an IOException from opening or parsing escapes through getInstance
	 * and leaves instance null; the next getInstance call then tries the file again.
	 */
	private BuildProperties() throws IOException {
		FileInputStream fis = new FileInputStream(new File(
				Environment.getRootDirectory(), "build.prop"));
		properties.load(fis);
	}

	public static BuildProperties getInstance() throws IOException {
		if (instance == null) {
			instance = new BuildProperties();
		}

		return instance;
	}

	public boolean hasKey(Object o) {
		return properties.containsKey(o);
	}

	public boolean hasValue(Object o) {
		return properties.containsValue(o);
	}

	/**
	 * Returns the live entry view of the Properties, so a change made through it changes the
	 * loaded set seen by every later lookup.
	 */
	public Set<Map.Entry<Object, Object>> getEntries() {
		return properties.entrySet();
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public String getPropertyOrDefault(String name, String defaultValue) {
		// The default is returned only when the key is absent; a key that is present with an empty
		// value yields the empty string.
		return properties.getProperty(name, defaultValue);
	}

	public boolean isEmpty() {
		return properties.isEmpty();
	}

	public Set getKeys() {
		return properties.keySet();
	}

	@SuppressWarnings("unchecked")
	public Enumeration getKeyEnumeration() {
		return properties.keys();
	}

	public int size() {
		return properties.size();
	}

	public Collection getValues() {
		return properties.values();
	}
}
