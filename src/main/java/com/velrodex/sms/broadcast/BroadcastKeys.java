package com.velrodex.sms.broadcast;

import com.velrodex.sms.mmsnet.SmsIntentHelper;

/**
 * The message events that SmsIntentHelper.createIntent builds (action ACTION_PROCESS_SMS, the
 * event in EXTRA_TYPE) as MessageActionHandler reads them: names for the same extras and types.
 */
public class BroadcastKeys {
	public static final String ACTION_EVENT = SmsIntentHelper.ACTION_PROCESS_SMS;
	public static final String EXTRA_EVENT = SmsIntentHelper.EXTRA_TYPE;
	/** The message uri, or the message id for a delivery report. */
	public static final String EXTRA_URI = SmsIntentHelper.EXTRA_URI;
	/** The push record of a received MMS. */
	public static final String EXTRA_PUSH_URI = SmsIntentHelper.EXTRA_MESSAGE_URI;
	/** createIntent's text: a message id or a state as text. */
	public static final String EXTRA_VALUE = SmsIntentHelper.EXTRA_TEXT;
	/** createIntent's result: 0 sent, 1 failed, 2 queued. */
	public static final String EXTRA_STATE = SmsIntentHelper.EXTRA_RESULT;
	/** createIntent's id: 0 for an SMS, 1 for an MMS. */
	public static final String EXTRA_MSG_TYPE = SmsIntentHelper.EXTRA_ID;

	/** SRS stored a received SMS (mark intent). */
	public static final String EVENT_SMS_RECEIVED = SmsIntentHelper.TYPE_MARK_SMS;
	/** An MMS notification was stored. */
	public static final String EVENT_MMS_PUSH = SmsIntentHelper.TYPE_DOWNLOAD;
	/** An MMS was downloaded (RetrieveTransaction). */
	public static final String EVENT_MMS_RECEIVED = SmsIntentHelper.TYPE_RESEND;
	/** The sent status of an SMS (SRS.handleSmsSent). */
	public static final String EVENT_SMS_SENT = SmsIntentHelper.EXTRA_PART;
	/** A delivery report (DeliveryReportReceiver). */
	public static final String EVENT_DELIVERY_REPORT = SmsIntentHelper.EXTRA_ERROR;
	/** The download state of an MMS (MmsRetrievalManager). */
	public static final String EVENT_MMS_DOWNLOADING = SmsIntentHelper.EXTRA_ADDRESSES;
	/** An SMS was handed to the radio (SmsSendTask). */
	public static final String EVENT_SMS_SENDING = SmsIntentHelper.EXTRA_SEND_ID;
	/** An MMS was handed over for sending (MmsSender). */
	public static final String EVENT_MMS_SENDING = SmsIntentHelper.EXTRA_SEND_MODE;
	/** A message changed (id 0: SMS, 1: MMS). */
	public static final String EVENT_SMS_CHANGE = SmsIntentHelper.EXTRA_DATA;
	public static final String EVENT_MMS_CHANGE = SmsIntentHelper.EXTRA_DATA;
	public static final String EVENT_MMS_SENT = SmsIntentHelper.EXTRA_FLAGS;
	public static final String EVENT_SMS_FAILED = SmsIntentHelper.EXTRA_RECIPIENT;
	public static final String EVENT_MMS_FAILED = SmsIntentHelper.EXTRA_MIME_TYPE;
}
