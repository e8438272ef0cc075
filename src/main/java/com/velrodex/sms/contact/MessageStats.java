package com.velrodex.sms.contact;

/**
 * Figures for the backup size estimate.
 */
public class MessageStats {
	/** Messages covered by the 10 MB base of the estimate. */
	public static final int BASE_COUNT = 1000;

	public static int getBaseCount() {
		return BASE_COUNT;
	}
}
