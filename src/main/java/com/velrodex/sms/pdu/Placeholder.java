package com.velrodex.sms.pdu;

public class Placeholder {
	/**
	 * Ignores its argument and always returns 0.
	 */
	public static int getDefaultValue(int defaultVal) {
		return 0;
	}

}
