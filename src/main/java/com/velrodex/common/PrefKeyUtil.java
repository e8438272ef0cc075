package com.velrodex.common;

/** Builds keys (preferences, intent extras) in the app's own name space, so they can't clash with others'. */
public class PrefKeyUtil
{
	private static final String PREFIX = "com.velrodex.";

	public static String buildKey(String name)
	{
		return PREFIX + name;
	}
}
