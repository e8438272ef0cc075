package com.velrodex.sms.privacy;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public class DialNumberFormatter implements Linkify.TransformFilter {

	private static DialNumberFormatter instance;

	/**
	 * Keeps only digits and '#', '*', '+' from the match, e.g. "+1 (555) 010-9999" gives
	 * "+15550109999". The url argument is not used.
	 */
	public String transformUrl(Matcher match, String url) {
		StringBuilder buf = new StringBuilder();

		String phNum = match.group();
		int numLen = phNum.length();

		for (int i = 0; i < numLen; i++) {
			char ch = phNum.charAt(i);
			if (ch == '#' || ch == '*' || ch == '+' || Character.isDigit(ch))
				buf.append(ch);
		}
		return buf.toString();

	}

	public static DialNumberFormatter getInstance() {
		if (null == instance) {
			instance = new DialNumberFormatter();
		}
		return instance;
	}
  
	
}
