package com.velrodex.sms.privacy;

import android.provider.Telephony;

/**
 * Delivery state of an SMS, from the status the telephony provider keeps (Telephony.Sms
 * STATUS_NONE, STATUS_COMPLETE, STATUS_PENDING, STATUS_FAILED) or the TP-Status of a status
 * report. The app stores the ordinal, so the order of the constants must not change.
 */
public enum DeliveryStatus {
	NONE(Telephony.Sms.STATUS_NONE),
	INFO(Telephony.Sms.STATUS_NONE),
	FAILED(Telephony.Sms.STATUS_FAILED),
	PENDING(Telephony.Sms.STATUS_PENDING),
	RECEIVED(Telephony.Sms.STATUS_COMPLETE);

	private final int status;

	DeliveryStatus(int status) {
		this.status = status;
	}

	/**
	 * -1 means no report was asked for; 64 and above failed; 32 and above is still pending; below
	 * that the message was received.
	 */
	public static DeliveryStatus fromStatus(long status) {
		if (status == Telephony.Sms.STATUS_NONE) {
			return NONE;
		} else if (status >= Telephony.Sms.STATUS_FAILED) {
			return FAILED;
		} else if (status >= Telephony.Sms.STATUS_PENDING) {
			return PENDING;
		}
		return RECEIVED;
	}

	public static DeliveryStatus fromCode(int code) {
		return fromStatus(code);
	}

	/**
	 * The provider status that stands for the same delivery state as the given status.
	 */
	public static int convertSubId(int status) {
		return fromStatus(status).getStatus();
	}

	/**
	 * The state an SMS is queued with when a delivery report is asked for.
	 */
	public static DeliveryStatus getInstance() {
		return PENDING;
	}

	public int getStatus() {
		return status;
	}

	public int getPendingStatus() {
		return PENDING.status;
	}

	public int getFailedStatus() {
		return FAILED.status;
	}
}
