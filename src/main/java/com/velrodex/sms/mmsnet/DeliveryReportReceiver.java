/*
 * Processes SMS delivery reports. onReceive takes broadcasts whose action is SRS.ACTION_OTHER,
 * adds the broadcast result code, retargets the intent at SRS and passes it to
 * SmsInterceptReceiver.dispatchIntent. handleSmsStatus takes an intent whose data is the message
 * URI and whose extras hold a status PDU, and routes it to PrivacyUtil or to updateDeliveryStatus.
 * updateDeliveryStatus finds the message row, writes the PDU status under STATUS_URI, dispatches
 * the status through SmsIntentHelper and records report times in DELIVERY_REPORT.
 */
package com.velrodex.sms.mmsnet;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.privacy.DeliveryStatus;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class DeliveryReportReceiver extends BroadcastReceiver {
	private static final String EMPTY_STRING = "";
	private static final String[] PROJECTION = new String[] { "_id", };

	/**
	 * Base URI. The message row id found through PROJECTION is appended to it to address the row
	 * whose status is read and written.
	 */
	private static final Uri STATUS_URI = Uri
			.parse(hcautz
					.getInstance()
					.a1(
							"BCD3B54F2E015E1C84C70C8261FBEF6572AD01DE94B3E6DD"));

	/**
	 * Does nothing when the intent has no extras or no "pdu" byte array. Both integer extras
	 * default to 0 when absent.
	 */
	public static void handleSmsStatus(Intent intent, Context context) {
		Uri message = intent.getData();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			int sendtype = extras
					.getInt(hcautz
							.getInstance()
							.a1("3D850C7C7C3E7BE3"), 0);

			int privte_print = extras.getInt(hcautz.getInstance()
					.a1("36DFA83D60DCCC93"), 0);

			 AppLog.logMessage(EMPTY_STRING, "sendtype:" + sendtype);

			byte[] pdu = extras.getByteArray("pdu");

			String format = intent.getStringExtra("format");

			 
			if (pdu != null) {
				AppLog.logMessage("m status", "messagestatus ok");
				// Only the exact send type 99999 goes to PrivacyUtil.updateSmsStatus. Every other
				// value, including the default 0, goes to updateDeliveryStatus.
				if (sendtype == 99999) {
					 PrivacyUtil.updateSmsStatus(context, message, pdu,
							privte_print);
				} else {
					updateDeliveryStatus(context, message, pdu, privte_print,
							format);
 					AppLog.logMessage(EMPTY_STRING, "start message rec3");

				}
			}

		}

	}

	private static void updateDeliveryStatus(Context context, Uri messageUri,
			byte[] pdu, int privte_print, String format) {

		Cursor cursor = com.velrodex.sms.compat2.QueryHelper.query(context,
				context.getContentResolver(), messageUri, PROJECTION, null,
				null, null);
		try {
			// When no row matches messageUri, only a log line is written, with no status update,
			// intent or DELIVERY_REPORT row.
			if (cursor != null && cursor.moveToFirst()) {
				// Update the message status of that entry in the db.

				int id = cursor.getInt(0);

				Uri updateUri = ContentUris.withAppendedId(STATUS_URI, id);
				// The previous status is read only for logging; the new value does not depend on
				// it.
				Cursor statusCursor = context.getContentResolver().query(
						updateUri, new String[] { "status" }, null, null, null);

				if (statusCursor != null) {
					if (statusCursor.moveToNext()) {
						int getstatus = statusCursor.getInt(0);

						AppLog.logMessage(EMPTY_STRING, "status=" + getstatus);
					}
					statusCursor.close();
				}

				System.currentTimeMillis();

				SmsMessage msg = SmsMessage.createFromPdu(pdu);
				long status = msg.getStatus();
				long sendDate = msg.getTimestampMillis();
				long rMessageId = com.velrodex.sms.compat2.MessageSender
						.getMessageId(messageUri);
				// A PDU status of 0 triggers NotificationHelper.playSentAlert before the row is
				// updated.
				if (status == 0) {
					NotificationHelper.playSentAlert(context, messageUri, 2);
				}

				ContentValues statusValues = new ContentValues(1);
				AppLog.logMessage(EMPTY_STRING, "delivery status=" + status);

				statusValues.put("status", status);
				// update and save status to sql
				com.velrodex.sms.compat2.QueryHelper.update(context, context.getContentResolver(),
						updateUri, statusValues, null, null);

				// The dispatched intent carries the DeliveryStatus ordinal as a string, not the
				// raw PDU status, next to the id from MessageSender.getMessageId.
				int ordId = DeliveryStatus.fromStatus(status).ordinal();
				AppUtils.logMessage(EMPTY_STRING, "status=" + status
						+ ",rMessageId=" + rMessageId + "ordId=" + ordId,
						AppUtils.getAppContext2());
				Intent intent = SmsIntentHelper.createIntent(
						0, String.valueOf(rMessageId),
						SmsIntentHelper.EXTRA_ERROR,
						0, String.valueOf(ordId));
				SmsIntentHelper.dispatchIntent(intent);

				// TIMESTAMP gets the PDU timestamp and UPDATE_TIMESTAMP the current time, both in
				// milliseconds, keyed by the row id found above.
				String insertSql = String
						.format("insert into DELIVERY_REPORT(MESSAGE_ID,TIMESTAMP,UPDATE_TIMESTAMP) values ('%s','%s','%s')",
								String.valueOf(id), sendDate,
								System.currentTimeMillis());
				String updateSql = String
						.format("Update DELIVERY_REPORT set TIMESTAMP='%s',UPDATE_TIMESTAMP='%s' where MESSAGE_ID='%s'",
								sendDate, System.currentTimeMillis(),
								String.valueOf(id));
				SQLiteDatabase db = SendLogDb.getDatabase(SendLogDb.DB_VERSION,
						context);
				// The insert runs first, and a SQLiteConstraintException runs the update for this
				// MESSAGE_ID instead. Other insert errors, a failing update or a null database
				// leave DELIVERY_REPORT unchanged, and no error is raised.
				if (db != null) {
					try {
						db.execSQL(insertSql);
					} catch (Exception e) {
						if (e instanceof SQLiteConstraintException) {
							try {
								db.execSQL(updateSql);
							} catch (Exception e1) {

							}
						}
					}
				}

			} else {
				AppUtils.logMessage(EMPTY_STRING,
						"Can't find message for status update: " + messageUri,
						context);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The result code belongs to the broadcast, so it is copied into the "result" extra before the
	 * intent moves on to SRS. Other actions are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
 		 AppLog.logMessage(EMPTY_STRING, "start message rec1");

		if (SRS.ACTION_OTHER.equals(intent.getAction())) {
 			 AppLog.logMessage(EMPTY_STRING, "start message rec2");

			int result = getResultCode();

			intent.setClass(context, SRS.class);
			intent.putExtra("result", result);

			com.velrodex.sms.rcs.SmsInterceptReceiver.dispatchIntent(context,
					intent);
		}
	}
}
