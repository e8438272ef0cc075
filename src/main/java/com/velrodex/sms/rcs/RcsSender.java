package com.velrodex.sms.rcs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Telephony;
import android.provider.Telephony.Sms;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.privacy.DeliveryStatus;
import com.velrodex.sms.rcsp.SRS;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Queues one outgoing SMS per recipient in the telephony provider (type queued), then asks SRS,
 * through its alarm action, to send the queue. The counterpart of mmsnet.SmsSender for the phone's
 * own store; SmsSendTask sends one queued row.
 */
public class RcsSender {
	protected final Context context;
	protected final String[] addresses;
	protected final String messageBody;
	protected long messageId;
	protected final String serviceCenter;
	protected final int addressCount;
	public long startTime;
	public boolean useSecondSim = false;
	public int retryCount = 0;
	/**
	 * A negative value is stored as the fifth field of the queued row's subject.
	 */
	public long expiryTime = 0;
	private String subject;
	private Uri sourceUri;

	private static final String[] REPLY_PATH_COLUMNS = new String[]{Sms.REPLY_PATH_PRESENT, Sms.SERVICE_CENTER};

	/**
	 * messageId is the thread of the recipients; when 0 or less it is found from the set of
	 * addresses, so addresses must then be given.
	 */
	public RcsSender(Context context, String[] addresses, String messageBody, long messageId) {
		this.context = context.getApplicationContext();
		this.messageBody = messageBody;
		if (addresses != null) {
			this.addressCount = addresses.length;
			this.addresses = Arrays.copyOf(addresses, addresses.length);
		} else {
			this.addressCount = 0;
			this.addresses = null;
		}
		this.startTime = System.currentTimeMillis();
		if (messageId <= 0 && addresses != null) {
			messageId = Telephony.Threads.getOrCreateThreadId(context, new HashSet<String>(Arrays.asList(addresses)));
		}
		this.messageId = messageId;
		this.serviceCenter = queryServiceCenter(messageId);
	}

	/**
	 * The service center of the newest SMS of the thread when it asked for the reply path, else
	 * null.
	 */
	private String queryServiceCenter(long threadId) {
		Cursor cursor = null;
		try {
			cursor = QueryHelper.query(context, context.getContentResolver(), Sms.CONTENT_URI,
					REPLY_PATH_COLUMNS, Sms.THREAD_ID + " = ?", new String[]{String.valueOf(threadId)},
					Sms.DATE + " DESC");
			if (cursor != null && cursor.moveToFirst() && 1 == cursor.getInt(0)) {
				return cursor.getString(1);
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * A message already stored (e.g. an undelivered one) that is queued again instead of a new row.
	 */
	public void setSourceUri(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	public void setThreadId(long threadId) {
		this.messageId = threadId;
	}

	/**
	 * Queues the message for each recipient with "priority,second SIM,retry count,start time"
	 * (and the expiry when set) as subject, which SRS reads back when it sends the row, then
	 * starts SRS. Returns the uri of the last queued row.
	 */
	public synchronized Uri sendMessage(long token, long requestId) throws MmsException {
		if (messageBody == null || addressCount == 0) {
			throw new MmsException("Null message body or dest.");
		}
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		boolean requestDeliveryReport = prefs.getBoolean("pref_key_sms_delivery_reports", false);
		StringBuilder tag = new StringBuilder().append(requestId).append(',').append(useSecondSim ? 1 : 0)
				.append(',').append(retryCount).append(',').append(startTime);
		if (expiryTime < 0) {
			tag.append(',').append(expiryTime);
		}
		Uri uri = null;
		for (int i = 0; i < addressCount; i++) {
			ContentValues values = new ContentValues();
			values.put(Sms.ADDRESS, addresses[i]);
			values.put(Sms.BODY, messageBody);
			values.put(Sms.DATE, startTime);
			values.put(Sms.READ, 1);
			values.put(Sms.TYPE, Sms.MESSAGE_TYPE_QUEUED);
			values.put(Sms.THREAD_ID, messageId);
			values.put(Sms.SUBJECT, subject != null ? subject : tag.toString());
			if (requestDeliveryReport) {
				values.put(Sms.STATUS, DeliveryStatus.getInstance().getStatus());
			}
			try {
				if (sourceUri != null && i == 0) {
					QueryHelper.update(context, context.getContentResolver(), sourceUri, values, null, null);
					uri = sourceUri;
				} else {
					uri = context.getContentResolver().insert(Sms.CONTENT_URI, values);
				}
			} catch (SQLiteException e) {
				QueryHelper.logError(context, e);
			}
		}
		Intent intent = new Intent(SRS.ACTION_ALARM);
		intent.setClass(context, SRS.class);
		SmsInterceptReceiver.dispatchIntent(context, intent);
		return uri;
	}

	public Uri sendMessageDefault(long threadId) throws MmsException {
		return sendMessage(threadId, 0);
	}

	public Uri send(long threadId) throws MmsException {
		return sendMessageDefault(threadId);
	}
}
