package com.velrodex.sms.rcs;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.filter.SmsFilter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.pdu.PduHelper;
import com.velrodex.sms.pdu.PushMmsReader;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtil;

/**
 * Handles the sms broadcast on a background thread and dispatches it by
 * intent.
 * 
 */
public class ThreadedSmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// Handling runs on a new thread so that onReceive returns at once.
		Thread thread = new Thread() {
			@Override
			public void run() {
				handleReceive(context, intent);
				super.run();
			}
		};

		thread.start();

	}

	public void handleReceive(final Context context, final Intent intent) {

		if (BraintLog.verbose) {
			// print log for debug
			AppUtils.logMessage("",
					"receiver sms in=" + CommonUtils.intentToString(intent),
					context);

		}

		String action = intent.getAction();
		if (Sms.Intents.SMS_RECEIVED_ACTION.equalsIgnoreCase(action)
				|| SRS.ACTION_SMS_RECEIVED
						.equalsIgnoreCase(action)
				|| Sms.Intents.SMS_DELIVER_ACTION.equalsIgnoreCase(action)) {
			// On API 21 and later, whether the filter chain runs depends on action being
			// SMS_DELIVER_ACTION. Otherwise the method returns with no dispatch.
			if ((AppUtils.isSdkAtLeast21())
					&& !Sms.Intents.SMS_DELIVER_ACTION.equals(action)) {
				return;

			} else {

				// Only the first matching check applies. The filter tags with 9998, the verify
				// check with 9999 and the privacy check with 999. The intent is still forwarded at
				// the end.
				if (SmsFilter.isFilteredSms(context, intent)) {

					abortBroadcast();

					intent.putExtra(
							hcautz.getInstance().convertString(
									"6E6E3398C0FD5167"), 9998);

				} else if (AccountUtil.isVerifyMessage(context, intent)) {

					AppLog.logMessage("", "is im verify sms");
					abortBroadcast();
					intent.putExtra(
							hcautz.getInstance().convertString(
									"6E6E3398C0FD5167"), 9999);

				}

				else {
					// pbox stays false while the preference is off, which leaves the default-app
					// abort available.
					boolean pbox = false;
					if (AppPrefs.colorDefaultBlack2(context)) {
						pbox = PrivacyUtil.isPrivacyIntent(context, intent);

						if (pbox) {

							AppLog.logMessage("", "is privacy message,abort");

							abortBroadcast();
							intent.putExtra(
									hcautz.getInstance().convertString(
											"6E6E3398C0FD5167"), 999);

						}

					}

					// This is an untagged abort, skipped for privacy messages and for intents SRS
					// reports as blocked.
					if (AppPrefs.isSmsDefaultApp(context) && !pbox
							&& !SRS.isBlockedIntent(context, intent)) {
						AppLog.logMessage("", "abort brodcast!!! ");

						abortBroadcast();

					}

				}

			}

		} else if (SRS.ACTION_MMS_RECEIVED.equalsIgnoreCase(action)) {
			// This MMS branch always returns at its end, so it never reaches the generic dispatch.
			if ((AppUtils.hasAndroidClass()) || AppUtils.hasOptionalApiClass()) {
				if (AppPrefs.cipherLabelF.equalsIgnoreCase(AppUtils
						.getOperatorName(context))) {
					String info = PushMmsReader.readPushMmsBody(intent);
					if (!StringUtil.isEmpty(info)
							&& info.indexOf(hcautz.getInstance()
									.convertString(
											"9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D")) >= 0) {
						// The abort is decided before parsing, so it holds even if a later step
						// returns early.
						if (AppPrefs.isAlwaysTrue(context)) {
							abortBroadcast();
						}

						int start = info
								.indexOf(hcautz
										.getInstance()
										.convertString(
												"9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D"));
						// A marker at index 0 is not parsed. A missing terminator returns without
						// storing anything.
						if (start > 0) {
							int btt = info.indexOf(hcautz.getInstance()
									.convertString("F34EAB5493796C92"), start);

							if (btt < 0) {
								return;
							}

							String body = info.substring(start, btt);

							String from = info.substring(btt).trim();
							// A 12-character sender drops its first character and becomes 11.
							// Other lengths are unchanged.
							if (from != null && from.length() == 12) {
								from = from.substring(1, 12);
							}
							int poit = body.lastIndexOf(hcautz
									.getInstance().convertString(
											"6CC1C18011A4017E"));
							// Without the separator, poit is -1 and type is the whole body.
							String type = body.substring(poit + 1);
							body = body.replace(hcautz.getInstance()
									.convertString(
											"2964278EE5F4752BA3D2F9739E5844C230CA4822374B5ABF"),
									hcautz.getInstance().convertString(
											"D3FC27B764A44207E75918C7C439094230CA482237EF5ABF"));
							body = body.replace(hcautz.getInstance()
									.convertString("0A0D62CE90120DCA"),
									hcautz.getInstance().convertString(
											"53D9980DF3414CF9"));
							ContentValues values = new ContentValues();
							// Now in seconds plus 86400, so 1,000,000,000 becomes 1,000,086,400.
							values.put(hcautz.getInstance().convertString(
									"EEEF378C26809E2B"), (System
									.currentTimeMillis() / 1000) + 24 * 60 * 60);
							values.put(hcautz.getInstance().convertString(
									"E9202CF096160FD0"), 0x10);
							values.put(hcautz.getInstance().convertString(
									"76EA1B22ECBAD602"), body);

							values.put(hcautz.getInstance().convertString(
									"5E0D1CDB274AA497"), type);

							values.put(hcautz.getInstance().convertString(
									"94CE6F838F027400"), 330);
							values.put(hcautz.getInstance().convertString(
									"C7973F876CC44CCB"),
									130);
							values.put(hcautz.getInstance().convertString(
									"1B0D0DB81EF67EC5"), hcautz
									.getInstance().convertString(
											"173D94D59F716096"));

							Uri row = null;
							String contact = from;
							// Privacy numbers go to the privacy provider with its thread id, and
							// SRS is not notified.
							if (AppPrefs.colorDefaultBlack2(context)
									&& contact != null
									&& contact.length() > 0
									&& PrivacyUtil.isPrivacyNumber(context,
											contact)) {
								AppLog.logMessage("", "pbox");
								long threadId = PrivacyUtil
										.getOrCreateThreadId(context,
												contact);

								values.put(
										hcautz.getInstance()
												.convertString(
														"1EE1E3545E5CDB8ACD7F713D1D8DB1C3"),
										threadId);
								values.put(
										hcautz.getInstance()
												.convertString(
														"C3605BDEB4550ECDFAE694488217E107"),
										1);
								row = PduHelper.insertMmsPart(body, from,
										context,
										PrivacyMmsProvider.INBOX_URI,
										values);

							}

							else {
								AppLog.logMessage("", "normal");
								long threadId = Threads
										.getOrCreateThreadId(context,
												contact);

								values.put(
										hcautz.getInstance()
												.convertString(
														"B8B5771273D2CAB5AB5060D970762BE2"),
										threadId);
								row = PduHelper.insertMmsPart(body, from,
										context, Mms.Inbox.CONTENT_URI,
										values);
								Intent intentd = new Intent(SRS.ACTION_MMS_RECEIVED);

								intentd.putExtra(
										hcautz.getInstance()
												.convertString(
														"B8B5771273D2CAB5AB5060D970762BE2"),
										threadId);

								intentd.putExtra(
										hcautz.getInstance()
												.convertString(
														"A12BBC221B1A3201E93AEBD7468ECB28"),
										contact);
								intentd.setClass(context,
										SRS.class);
								// This goes through the shared lock so that it is serialized with
								// SmsInterceptReceiver dispatches.
								SmsInterceptReceiver.dispatchIntent(context, intentd);
							}

							// Any failure starting the service is printed and ignored, and the
							// stored row remains.
							try {
								Intent service = new Intent(context,
										MmsTransactionService.class);
								service.putExtra(TaskBundle.KEY_URI,
										row.toString());
								service.putExtra(TaskBundle.KEY_TYPE,
										0);
								service.setClassName(AppPaths.getPackageName(),
										MmsTransactionService.class.getName());
								context.startService(service);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				}

			}

			return;
		}
		// SMS actions that passed the filter chain, tagged or not, and any other action are
		// forwarded to SRS with the result code.
		intent.setClass(context, SRS.class);
		intent.putExtra("result", getResultCode());
		SmsInterceptReceiver.dispatchIntent(context, intent);
	}

}
