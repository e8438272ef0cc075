package com.velrodex.sms.privacy;

/**
 * Clock of delivery reports: now() is the time a report is asked for, and stateAt(time) the
 * delivery state of a message whose report was asked for at that time. PrivacyUtil.addMessageToUri
 * stores both with the message (the state as its DeliveryStatus ordinal, as the app stores it).
 */
public final class ReportClock {

	private static final ReportClock INSTANCE = new ReportClock();

	private ReportClock() {
	}

	public static ReportClock getInstance() {
		return INSTANCE;
	}

	/** Wall-clock time in milliseconds, the unit of the message dates. */
	public long now() {
		return System.currentTimeMillis();
	}

	/**
	 * A report asked for at a time waits for its status report (PENDING); with no request time
	 * there is no report (NONE).
	 */
	public static DeliveryStatus stateAt(long requestTime) {
		return requestTime > 0 ? DeliveryStatus.PENDING : DeliveryStatus.NONE;
	}
}
