/*
 * Rewrites a fixed set of accented letters to other letters, one character at a time, through a
 * single shared instance whose table is filled once in the private constructor. removeAccents
 * returns the rewritten text under "STR" and a flag under "RES": "0" if any character was
 * replaced, "-1" if none was.
 */
package com.velrodex.sms.privacy;

import java.util.Hashtable;

public class AccentRemover {

	private Hashtable<String, String> accentMap;
	private static AccentRemover instance;

	private AccentRemover() {

		accentMap = new Hashtable<String, String>();

		accentMap.put("Á", "A");
		accentMap.put("É", "E");
		accentMap.put("á", "à");
		accentMap.put("Í", "I");
		accentMap.put("í", "ì");
		accentMap.put("Ú", "U");
		accentMap.put("ú", "ù");
		accentMap.put("Ű", "Ü");
		accentMap.put("ű", "ü");
		accentMap.put("Ó", "O");
		accentMap.put("ó", "ò");
		accentMap.put("Ő", "Ö");
		accentMap.put("ő", "ö");
	}

	public static AccentRemover getInstance() {
		if (instance == null) {
			instance = new AccentRemover();
		}

		return instance;
	}

	/**
	 * For example, "ábc" gives STR "àbc" and RES "0", while "abc" gives "abc" and RES "-1"; a null
	 * input throws on input.length().
	 */
	public Hashtable<String, String> removeAccents(String input) {

		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("RES", "-1");
		int len = input.length();
		StringBuilder strBuilder = new StringBuilder(len);
		for (int index = 0; index < len; index++) {
			// Each char is looked up on its own, so a letter written as a base letter plus a
			// separate combining mark finds no entry and passes through unchanged.
			String c = String.valueOf(input.charAt(index));

			String value = accentMap.get(c);
			if (!StringUtil.isEmpty(value)) {
				result.put("RES", "0");
				strBuilder.append(value);
			} else {
				strBuilder.append(c);
			}
		}

		result.put("STR", strBuilder.toString());
		return result;
	}
}
