package com.velrodex.sms.filter;

import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.compat2.SmsMessageCompat;
import com.velrodex.sms.rcsp.SRS;

/**
 * Tells which incoming SMS broadcasts the app keeps to itself: the SMS carrying the code of a
 * phone number check (AuthCodeStore).
 */
public class SmsFilter {

	public static boolean isFilteredSms(Context context, Intent intent) {
		if (intent.getExtras() == null) {
			return false;
		}
		SmsMessageCompat[] msgs = SRS.parseMessages(intent, context);
		if (msgs == null || msgs.length == 0) {
			return false;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessageCompat msg : msgs) {
			body.append(msg.getDisplayMessageBody());
		}
		return AuthCodeStore.isAuthCode(msgs[0].getOriginatingAddress(), body.toString());
	}
}
