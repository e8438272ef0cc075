package com.velrodex.sms.common2;

import java.security.SecureRandom;

/**
 * Random codes (e.g. the code of a phone number check) and an empty-text test.
 */
public class RandomUtil {
	/**
	 * Code kind: digits only.
	 */
	public static final int TYPE_DIGITS = 1;
	private static final String DIGITS = "0123456789";
	private static final String LETTERS_DIGITS = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * A code of length characters: digits for TYPE_DIGITS, else upper-case letters and digits.
	 */
	public static String generateCode(int type, int length) {
		String chars = type == TYPE_DIGITS ? DIGITS : LETTERS_DIGITS;
		StringBuilder code = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		return code.toString();
	}

	public static String generate(int type, int length) {
		return generateCode(type, length);
	}

	public static String randomNumber(int type, int length) {
		return generateCode(type, length);
	}
}
