package com.velrodex.sms.rcs;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.telephony.ServiceState;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.filter.SmsFilter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.pdu.PduHelper;
import com.velrodex.sms.pdu.PushMmsReader;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.privacy.TelephonyHelper;

/**
 * Checks if the sms broadcast needs to be aborted, then dispatches it.
 */
public class SmsInterceptReceiver extends BroadcastReceiver {
	/**
	 * A single shared instance is created on the first call and returned by every later call.
	 */
	private static SmsInterceptReceiver instance = null;

	static final Object sLock = new Object();

	/**
	 * Both receivers dispatch through here, so sLock makes their service starts run one at a time.
	 */
	public static void dispatchIntent(Context context, Intent intent) {

		synchronized (sLock) {

			BackgroundKeepServiceManager.startService(context, intent);

		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		handleReceive(context, intent, false);

	}

	public static SmsInterceptReceiver getInstance() {
		if (instance == null) {
			instance = new SmsInterceptReceiver();
		}
		return instance;
	}

	/**
	 * When bforce is true, the early return for received SMS and MMS actions is skipped, so those
	 * intents go through filtering and MMS parsing.
	 */
	public void handleReceive(final Context context, final Intent intent,
			boolean bforce) {
		AppUtils.logMessage(
				"",
				"sr get intent=" + CommonUtils.intentToString(intent)
						+ "result code=" + getResultCode(), AppUtils
						.getAppContext2());

		String action = intent.getAction();
		// Unless forced, received SMS and MMS broadcasts return here without any abort or
		// dispatch.
		if (!bforce
				&& (Sms.Intents.SMS_RECEIVED_ACTION.equalsIgnoreCase(action)
						|| SRS.ACTION_SMS_RECEIVED
								.equalsIgnoreCase(action) || SRS.ACTION_MMS_RECEIVED
							.equalsIgnoreCase(action))) {

			return;

		} else if (TelephonyHelper.getServiceStateAction().equalsIgnoreCase(
				action)) {

			// A missing extra yields -1, which is not STATE_IN_SERVICE, so that broadcast is
			// dropped like any other out-of-service state.
			int state = intent.getIntExtra(hcautz.getInstance()
					.convertString("AAB569D47B301ECA5F84FA8B4A299868"), -1);
			if (state != ServiceState.STATE_IN_SERVICE) {

				return;
			}

		} else {

			if (Sms.Intents.SMS_RECEIVED_ACTION.equalsIgnoreCase(intent
					.getAction())
					|| SRS.ACTION_SMS_RECEIVED
							.equalsIgnoreCase(intent.getAction())) {
				// Only the first matching check applies. The filter tags with 9998, the verify
				// check with 9999 and the privacy check with 999. The tagged intent is still
				// forwarded at the end.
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
					// pbox stays false while the preference is off, so the default-app abort below
					// can still apply.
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

					// This is an untagged abort. It is skipped for privacy messages, which were
					// already aborted, and for intents SRS reports as blocked.
					if (AppPrefs.isSmsDefaultApp(context) && !pbox
							&& !SRS.isBlockedIntent(context, intent)) {
						
						AppLog.logMessage("", "abort brodcast!!! ");

						abortBroadcast();

					}

				}

			} else if (SRS.ACTION_MMS_RECEIVED.equalsIgnoreCase(action)) {
				// This branch always ends at the return below, so an MMS never reaches the generic
				// dispatch at the end.
				if ((AppUtils.hasAndroidClass())
						|| AppUtils.hasOptionalApiClass()) {
					if (AppPrefs.cipherLabelF.equalsIgnoreCase(AppUtils
							.getOperatorName(context))) {
						String info = PushMmsReader.readPushMmsBody(intent);
						if (!StringUtil.isEmpty(info)
								&& info.indexOf(hcautz.getInstance()
										.convertString(
												"9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D")) >= 0) {
							// The abort is decided before parsing, so it holds even when parsing
							// later stops early.
							if (AppPrefs.isAlwaysTrue(context)) {

								abortBroadcast();
							}

							int start = info
									.indexOf(hcautz
											.getInstance()
											.convertString(
													"9AF7AA812B7A9016DDA62BCC9DEE8CB9346D7EE9EA95AE2D"));
							// A marker found at index 0 is not parsed or stored.
							if (start > 0) {

								int btt = info.indexOf(hcautz
										.getInstance().convertString(
												"F34EAB5493796C92"), start);

								// With no terminator after the marker, nothing is stored and no
								// service is started.
								if (btt < 0) {
									return;
								}

								// body keeps the start marker and stops before the terminator.
								// from is the trimmed rest, terminator included.
								String body = info.substring(start, btt);

								String from = info.substring(btt).trim();
								// A 12-character value loses its first character and becomes 11
								// long. Other lengths are kept unchanged.
								if (from != null && from.length() == 12) {
									from = from.substring(1, 12);
								}
								int poit = body.lastIndexOf(hcautz
										.getInstance().convertString(
												"6CC1C18011A4017E"));
								// If the separator is absent, poit is -1 and type becomes the
								// whole body.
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
								// Seconds since the epoch plus 86400, one day ahead. For example,
								// 1,000,000,000 becomes 1,000,086,400.
								values.put(hcautz.getInstance().convertString(
										"EEEF378C26809E2B"), (System
										.currentTimeMillis() / 1000) + 24 * 60
										* 60);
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
								// A privacy number is stored in the privacy provider under its own
								// thread id, and no SRS notification is sent.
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
											hcautz
													.getInstance()
													.convertString(
															"1EE1E3545E5CDB8ACD7F713D1D8DB1C3"),
											threadId);
									values.put(
											hcautz
													.getInstance()
													.convertString(
															"C3605BDEB4550ECDFAE694488217E107"),
											1);
									row = PduHelper.insertMmsPart(body,
											from, context,
											PrivacyMmsProvider.INBOX_URI,
											values);

								}

								else {
									AppLog.logMessage("", "normal");
									// The normal path uses the system thread id and notifies SRS
									// with that id and the contact.
									long threadId = Threads
											.getOrCreateThreadId(context,
													contact);

									values.put(
											hcautz
													.getInstance()
													.convertString(
															"B8B5771273D2CAB5AB5060D970762BE2"),
											threadId);
									row = PduHelper.insertMmsPart(body,
											from, context,
											Mms.Inbox.CONTENT_URI, values);
									Intent intentd = new Intent(SRS.ACTION_MMS_RECEIVED);

									intentd.putExtra(
											hcautz
													.getInstance()
													.convertString(
															"B8B5771273D2CAB5AB5060D970762BE2"),
											threadId);

									intentd.putExtra(
											hcautz
													.getInstance()
													.convertString(
															"A12BBC221B1A3201E93AEBD7468ECB28"),
											contact);
									intentd.setClass(context,
											SRS.class);
									dispatchIntent(context, intentd);
								}

								// Any failure while starting the transaction service is printed
								// and swallowed, so the stored row is kept.
								try {
									Intent service = new Intent(context,
											MmsTransactionService.class);
									service.putExtra(TaskBundle.KEY_URI,
											row.toString());
									service.putExtra(TaskBundle.KEY_TYPE,
											0);
									service.setClassName(
											AppPaths.getPackageName(),
											MmsTransactionService.class
													.getName());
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

		}

		// Everything not returned above is redirected to SRS, carrying the original result code
		// under "result".
		intent.setClass(context, SRS.class);
		intent.putExtra("result", getResultCode());
		dispatchIntent(context, intent);

	}

}
