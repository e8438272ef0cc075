package com.velrodex.sms.ui.base;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.SmsManager;

import com.velrodex.sms.common2.CommonUtils;

import java.util.ArrayList;

/**
 * Chooses who sends an SMS: the phone's SmsManager (SYSTEM_SENDER), or the sender platform named
 * in the preferences ("send_pn") for messages of at most "send_mx" parts on their first try.
 */
public class SendDispatcher {
	public static final String SYSTEM_SENDER = "system";
	public static final String SEND_MODE_DEFAULT = SYSTEM_SENDER;
	/**
	 * Messages handed to a sender platform and not yet confirmed.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://sms/outbox");

	private static final String PREF_PN = "send_pn";
	private static final String PREF_MX = "send_mx";
	private static SendDispatcher instance;

	private final SharedPreferences prefs;

	private SendDispatcher(Context context) {
		prefs = CommonUtils.getDefaultPreferences(context.getApplicationContext());
	}

	public static synchronized SendDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new SendDispatcher(context);
		}
		return instance;
	}

	public static SendDispatcher getDispatcher(Context context) {
		return getInstance(context);
	}

	public String getPnValue() {
		return prefs.getString(PREF_PN, SYSTEM_SENDER);
	}

	public int getMxValue() {
		return prefs.getInt(PREF_MX, 0);
	}

	public String selectSender(Context context, int partCount, int retryCount) {
		String pn = getPnValue();
		if (!SYSTEM_SENDER.equalsIgnoreCase(pn) && retryCount == 0 && partCount <= getMxValue()) {
			return pn;
		}
		return SYSTEM_SENDER;
	}

	public String resolveSendType(Context context, int partCount, int retryCount) {
		return selectSender(context, partCount, retryCount);
	}

	/**
	 * Sends the parts to dest with a sent broadcast per part to sentReceiver and, when asked, a
	 * delivery broadcast to deliveryReceiver; the last sent broadcast carries the request code 1.
	 * tag goes into the sent broadcasts as "r1" (999 marks a privacy-box message).
	 */
	public void sendWithParams(String sender, String dest, String serviceCenter, ArrayList<String> parts,
			boolean deliveryReport, Uri uri, long requestId, long messageId, String personName, int retryCount,
			int partCount, String sentReceiver, String deliveryReceiver, int sendKind, int tag) {
		Context context = CommonUtils.getAppContext2();
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(parts.size());
		ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(parts.size());
		for (int i = 0; i < parts.size(); i++) {
			Intent sent = new Intent("com.velrodex.sms.message_sent", uri).setComponent(new ComponentName(context, sentReceiver));
			sent.putExtra("r1", tag);
			sent.putExtra("s2", dest);
			sent.putExtra("n1", personName);
			sentIntents.add(PendingIntent.getBroadcast(context, i == parts.size() - 1 ? 1 : 0, sent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
			if (deliveryReport) {
				Intent delivered = new Intent().setData(uri).setComponent(new ComponentName(context, deliveryReceiver));
				deliveryIntents.add(PendingIntent.getBroadcast(context, 0, delivered,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
			}
		}
		AppLog.logMessage("SendDispatcher", "send via " + sender + " to " + dest + ", parts=" + parts.size());
		SmsManager.getDefault().sendMultipartTextMessage(dest, serviceCenter, parts, sentIntents,
				deliveryReport ? deliveryIntents : null);
	}

	public void sendVia(String sender, String dest, String serviceCenter, ArrayList<String> parts,
			boolean deliveryReport, Uri uri, long requestId, long messageId, String personName, int retryCount,
			int partCount, String sentReceiver, String deliveryReceiver, int sendKind, int tag) {
		sendWithParams(sender, dest, serviceCenter, parts, deliveryReport, uri, requestId, messageId, personName,
				retryCount, partCount, sentReceiver, deliveryReceiver, sendKind, tag);
	}

	public void dumpState(Context context) {
		AppLog.logMessage("SendDispatcher", "pn=" + getPnValue() + ",mx=" + getMxValue());
	}
}
