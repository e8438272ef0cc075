package com.velrodex.sms.privacy;

import java.util.Hashtable;

/**
 * Replaces Czech and Slovak accented characters in a string with their
 * non-accented forms.
 */
public class AccentFolder {

	private Hashtable<String, String> accentMap; // A Hashtable that contains
													// all the accented
													// characters as keys, and
													// their non-accented
													// version as values.
	private static AccentFolder instance;

	
	/**
	 * The keys are single-character strings because foldAccents looks up one character at a time;
	 * a key longer than one character would never match.
	 */
	private AccentFolder() {
		accentMap = new Hashtable<String, String>();
		
		accentMap.put("ě", "e");
		accentMap.put("š", "s");
		accentMap.put("č", "c");
		accentMap.put("ř", "r");
		accentMap.put("ž", "z");
		accentMap.put("ď", "d");
		accentMap.put("ť", "t");
		accentMap.put("ň", "n");
		accentMap.put("á", "a");
		accentMap.put("é", "e");
		accentMap.put("í", "i");
		accentMap.put("é", "e");
		accentMap.put("ó", "o");
		accentMap.put("ý", "y");
		accentMap.put("ú", "u");
		accentMap.put("ů", "u");
		
		accentMap.put("Ě", "E");
		accentMap.put("Š", "S");
		accentMap.put("Č", "C");
		accentMap.put("Ř", "R");
		accentMap.put("Ž", "Z");
		accentMap.put("Ď", "D");
		accentMap.put("Ť", "T");
		accentMap.put("Ň", "N");
		accentMap.put("Á", "A");
		accentMap.put("É", "E");
		accentMap.put("Í", "I");
		accentMap.put("Ó", "O");
		accentMap.put("Ý", "Y");
		accentMap.put("Ú", "U");
		accentMap.put("Ů", "U");
		
		accentMap.put("ŕ", "r");
		accentMap.put("ĺ", "l");
		accentMap.put("ľ", "l");
		accentMap.put("ô", "o");
		
		accentMap.put("Ŕ", "R");
		accentMap.put("Ĺ", "L");
		accentMap.put("Ľ", "L");
		accentMap.put("Ô", "O");
		
	}

	
	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static AccentFolder getInstance() {
		if (instance == null) {
			instance = new AccentFolder();
		}
		return instance;
	}

	/**
	 * Returns a table whose "STR" entry holds the folded string and whose
	 * "RES" entry is "0" when at least one character was replaced, "-1"
	 * otherwise.
	 */
	public Hashtable<String, String> foldAccents(String accentedString) {

		Hashtable<String, String> returnTable = new Hashtable<String, String>();
		// RES starts at "-1" and becomes "0" at the first replacement. For example, "čas" gives
		// STR "cas" and RES "0", while "cas" gives "cas" and "-1".
		returnTable.put("RES", "-1");
		// A null input throws NullPointerException; an empty string gives STR "" and RES "-1".
		int strLen = accentedString.length();
		StringBuilder buffer = new StringBuilder(strLen);

		for (int i = 0; i < strLen; i++) {
			// Works per UTF-16 char, so only single-char keys can ever match.
			String accentedChar = String.valueOf(accentedString.charAt(i));
			String removedAccent = accentMap.get(accentedChar);
			if (!StringUtil.isEmpty(removedAccent)) {
				returnTable.put("RES", "0");
				buffer.append(removedAccent);
			} else {
				buffer.append(accentedChar);
			}
		}

		returnTable.put("STR", buffer.toString());
		return returnTable;
	}

}
