/*
 * Holds one MMS endpoint (MMSC address, proxy host, proxy port) and works out which endpoint to
 * use from several sources. Those sources are the user's manual carrier config, the carrier-list
 * config, the bundled apns XML resource or the system carriers provider, and an
 * ApnSettings.findApn lookup cached in preferences. loadTransactionSettings picks one setting,
 * while buildCandidates builds an ordered, deduplicated list of settings to try. save stores a
 * working setting so that loadLastSuccess can later use it to reorder candidates. Both of those
 * methods take the static LOCK instance, so the last-success entry is read and written under one
 * monitor.
 */
package com.velrodex.sms.rcs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.MccMnc;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.privacy.TelephonyHelper;
import com.velrodex.sms.cloud.ApnSettings;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MmsSettings {
	private static final boolean DEBUG_ENABLED = false;
	private static final boolean VERBOSE_ENABLED = false;
	private static final int STATE_NONE = 0;
	private static final int STATE_FOUND = 1;
	private static final int STATE_SET = 2;
	private static final int STATE_FAILED = 3;
	private static final String TAG = hcautz.getInstance()
			.a1("8049042A6F058919");
	private static final String[] APN_PROJECTION = new String[] {
			Telephony.Carriers.TYPE, Telephony.Carriers.MMSC,
			Telephony.Carriers.MMSPROXY, Telephony.Carriers.MMSPORT };

	/**
	 * Used only as the monitor in loadLastSuccess and save; the instance's own fields are never
	 * read.
	 */
	private static MmsSettings LOCK = new MmsSettings();
	protected String proxy;
	/**
	 * -1 means no port; it stays -1 when there is no usable proxy or the port string does not
	 * parse.
	 */
	protected int port = -1;
	protected String mmsc;
	protected int mmsType = -1;

	public MmsSettings() {

	}

	/**
	 * Skips null settings, settings without an MMSC and any setting isSameSettings finds already
	 * in the list, so each entry added here has an MMSC and a distinct mmsc/proxy/port triple.
	 */
	private static void addIfDistinct(ArrayList<MmsSettings> list,
			MmsSettings newOne) {
		for (int i = 0; i < list.size(); i++) {
			if (newOne != null && isSameSettings(newOne, list.get(i))) {
				return;
			}
		}

		if (newOne != null && !StringUtil.isEmpty(newOne.mmsc)) {

			list.add(newOne);
		}

	}

	/**
	 * In manual-carrier or carrier-list mode the list holds standardTs alone, as given, even if it
	 * is null. Otherwise the last successful setting only decides the order and is never added
	 * itself. Example: standard has MMSC A, last success has B and the recommendation has B, so
	 * the result is [B, A].
	 */
	public static ArrayList<MmsSettings> buildCandidates(Context context,
			MmsSettings standardTs) {
		ArrayList<MmsSettings> settingsList = new ArrayList<MmsSettings>();
		if (AppPrefs.isManualCarrier(context)
				|| AppPrefs.isMmsCarrierList(context)) {
			AppLog.logMessage("", "add standard only");
			settingsList.add(standardTs);
			return settingsList;
		}

		MmsSettings recommendTs;
		MmsSettings lastSucess;
		logSettings(standardTs, "standard ts");
		recommendTs = MmsSettings.fetchRecommended(context,
				getActiveExtraInfo(context), true, 0);
		logSettings(recommendTs, "recommend ts");
		lastSucess = loadLastSuccess(context);
		logSettings(lastSucess, "last successed");

		// The last success matches neither standard nor the cached recommendation, so the cache is
		// bypassed and fetched again; the new answer replaces recommendTs only if it has an MMSC.
		if (!isSameSettings(standardTs, lastSucess)
				&& !isSameSettings(recommendTs, lastSucess)) {
			MmsSettings tempTs = MmsSettings.fetchRecommended(context,
					getActiveExtraInfo(context), false, 0);
			if (tempTs != null && !StringUtil.isEmpty(tempTs.getMmsc())) {
				recommendTs = tempTs;
			} else {
				AppLog.logMessage("", "temp recommand is bad");
			}
			logSettings(recommendTs, "another recommend ts");
		}

		// A null last success, or one equal to standard, puts standard first; any other last
		// success puts the recommendation first.
		if (isSameSettings(lastSucess, standardTs) || lastSucess == null) {
			AppLog.logMessage("", "add last sucess first");
			addIfDistinct(settingsList, standardTs);
			addIfDistinct(settingsList, recommendTs);

		} else {
			AppLog.logMessage("", "add recommend first");
			addIfDistinct(settingsList, recommendTs);
			addIfDistinct(settingsList, standardTs);

		}
		return settingsList;
	}

	/**
	 * Returns the active network's extra info, which fetchRecommended uses as the APN part of its
	 * cache key; with no active network the call on null throws and null is returned.
	 */
	private static String getActiveExtraInfo(Context context) {
		String name;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			name = info.getExtraInfo();

		} catch (Exception err) {
			name = null;
		}

		return name;
	}

	/**
	 * Returns null when nothing is stored, when the stored data has no MMSC or when parsing it
	 * throws.
	 */
	public static MmsSettings loadLastSuccess(Context context) {
		synchronized (LOCK) {
			SharedPreferences pref = CommonUtils
					.getDefaultPreferences(context);
			String last;
			last = pref.getString(hcautz.getInstance().a1(
					"CE55497AEEEB1DD0"), null);

			if (StringUtil.isEmpty(last)) {
				return null;
			} else {
				try {
					ApnSettings as = new ApnSettings(last);
					if (StringUtil.isEmpty(as.getMmsc())) {
						return null;
					}
					return new MmsSettings(as.getMmsc(), as.getProxy(),
							as.getProxyPort());
				} catch (Exception err) {
					return null;
				}

			}
		}
	}

	/**
	 * The first three characters are the MCC and the rest the MNC, e.g. "23401" gives mcc 234 and
	 * mnc 1. Strings of three characters or fewer, or non-numeric parts, give null. With slot
	 * switching supported, the provider's getSimSerial value is used first.
	 */
	public static MccMnc getOperatorCode(Context context) {
		try {
			String operator;
			if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
				operator = MultiSimProvider.getInstance(context).getSimSerial();
			} else {
				operator = null;

			}
			if (operator == null) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				operator = tm.getNetworkOperator();
			}
			if (StringUtil.isEmpty(operator) || operator.length() <= 3) {
				return null;
			}
			MccMnc mccMnc = new MccMnc();

			mccMnc.mcc = Integer.parseInt(operator.substring(0, 3));
			mccMnc.mnc = Integer.parseInt(operator.substring(3));

			return mccMnc;
		} catch (Exception err) {
			return null;
		}
	}

	/**
	 * Tries the SIM operator, then the network operator, then the resource configuration's
	 * mcc/mnc, the last only when its mcc is above zero; any exception gives null.
	 */
	public static MccMnc getOperatorForSim(Context context, int simId) {

		TelephonyManager tm;
		try {
			tm = AppUtils.getTelephonyManagerForSub(simId);
			if (tm == null) {
				return null;
			}
			String operator = tm.getSimOperator();
			if (StringUtil.isEmpty(operator) || operator.length() <= 3) {
				operator = tm.getNetworkOperator();
				if (StringUtil.isEmpty(operator) || operator.length() <= 3) {
					int mcc = context.getResources().getConfiguration().mcc;

					int mnc = context.getResources().getConfiguration().mnc;
					AppLog.logMessage(TAG, "cf mcc=" + mcc + ",mnc=" + mnc);
					if (mcc > 0) {
						MccMnc config = new MccMnc();
						config.mcc = mcc;
						config.mnc = mnc;
						return config;
					}
					return null;
				} else {
					MccMnc config = new MccMnc();

					config.mcc = Integer.parseInt(operator.substring(0, 3));
					config.mnc = Integer.parseInt(operator.substring(3));

					return config;
				}
			} else {

				MccMnc config = new MccMnc();
				config.mcc = Integer.parseInt(operator.substring(0, 3));
				config.mnc = Integer.parseInt(operator.substring(3));

				return config;
			}
		} catch (Exception err) {

		}
		return null;

	}

	/**
	 * The cache key is the MD5 hex of "mcc_mnc_ap", used as a suffix on two preference keys: one
	 * for the raw APN data, one for the time it was stored. Any exception, including one from the
	 * lookup, gives null.
	 */
	@SuppressWarnings("resource")
	public static MmsSettings fetchRecommended(Context context,
			String ap, boolean getcache, int simId) {
		MccMnc operatorCode = getOperatorCode(context);
		if (operatorCode == null || operatorCode.mcc < 0 || operatorCode.mnc < 0) {
			return null;
		}
		AppLog.logMessage("", "get APN=" + ap + ",mcc=" + operatorCode.mcc + ",mnc="
				+ operatorCode.mnc + "," + AppUtils.getOperatorName(context));
		SharedPreferences pref = CommonUtils.getDefaultPreferences(context);
		String carrierkey = AppUtils.md5Hex(String.valueOf(""
				+ String.valueOf(operatorCode.mcc) + "_" + String.valueOf(operatorCode.mnc) + "_"
				+ ap));
		String oldApn = pref.getString(hcautz.getInstance()
				.a1("67B5A62630FD477C") + carrierkey, null);
		long dueDate = pref.getLong(hcautz.getInstance().a1(
				"5077BAB5C9EDF131") + carrierkey, -1);

		// 60*60*24*5*1000 is 432,000,000 ms, which still fits in an int. A missing timestamp reads
		// as -1 and so is always stale, and Math.abs also treats a stored time in the future as
		// stale once it is far enough ahead.
		try {
			// cached APN data is reused for five days
			if (!getcache || StringUtil.isEmpty(oldApn)
					|| Math.abs(System.currentTimeMillis() - dueDate) > 60 * 60 * 24 * 5 * 1000) {
				AppLog.logMessage("", "get apn from server");

				ApnSettings as = ApnSettings.findApn(ap, operatorCode.mcc, operatorCode.mnc,
						AppUtils.getOperatorName(context));
				AppLog.logMessage("", "get new apnName=" + as.getApnName()
						+ ",carrierName=" + as.getCarrierName() + ",mcc="
						+ as.getMcc() + ",mnc=" + as.getMnc() + ",proxy="
						+ as.getProxy() + ",prot=" + as.getProxyPort());
				// A response with raw data is used for this call even without an MMSC, but it is
				// written to the cache only when it has an MMSC.
				if (!StringUtil.isEmpty(as.getRawData())) {
					oldApn = as.getRawData();
					if (!StringUtil.isEmpty(as.getMmsc())) {
						SharedPreferences.Editor ed = pref.edit();
						ed.putString(hcautz.getInstance()
								.a1("67B5A62630FD477C") + carrierkey,
								oldApn);

						ed.putLong(hcautz.getInstance().a1(
								"5077BAB5C9EDF131")
								+ carrierkey, System.currentTimeMillis());
						// commit writes synchronously, so the cache is on disk before the settings
						// are built from it.
						ed.commit();
					}
				}

			} else {
				AppLog.logMessage("", "get cache");
			}
			AppLog.logMessage("", "old value=" + oldApn);
			if (!StringUtil.isEmpty(oldApn)) {
				ApnSettings as = new ApnSettings(oldApn);
				AppLog.logMessage("", "ap=" + ap + "," + "=" + as.getApnName()
						+ ",mmsc=" + as.getMmsc() + ",proxy=" + as.getProxy()
						+ ",port=" + as.getProxyPort());
				return new MmsSettings(as.getMmsc(), as.getProxy(),
						as.getProxyPort());
			} else {
				AppLog.logMessage("", "apn null");
			}
		} catch (Exception err) {

		}
		return null;
	}

	protected static MmsSettings getTransactionSettings(Context context,
			String apnName, int simId) {
		return loadTransactionSettings(context, apnName, true, simId);
	}

	/**
	 * A null apnName with autofetch true returns empty settings, so getMmsc() is null.
	 * Manual-carrier mode returns the user config or empty settings. Carrier-list mode falls
	 * through when no config is stored. After the provider or XML lookup, a missing MMSC tries the
	 * cached recommendation and then a forced refresh; when both yield null, null is returned.
	 */
	protected static MmsSettings loadTransactionSettings(Context context,
			String apnName, boolean autofetch, int simId) {
		MmsSettings ts;
		AppLog.logMessage(TAG, "get transaction settings" + apnName);
		ts = new MmsSettings();
		if (apnName == null && autofetch) {
			return ts;
		}
		if (AppPrefs.isManualCarrier(context)) {
			ApnSettings as = AppPrefs.getMmsConfig(context);
			if (as != null) {
				return new MmsSettings(as.getMmsc(), as.getProxy(),
						as.getProxyPort());
			} else {
				return ts;
			}

		}

		if (AppPrefs.isMmsCarrierList(context)) {
			ApnSettings as = AppPrefs.getMmsCarrierConfig(context);
			if (as != null) {
				return new MmsSettings(as.getMmsc(), as.getProxy(),
						as.getProxyPort());
			}
		}
		try {
			// A failing lookup keeps the empty settings built above, which leads into the
			// recommendation path.
			ts = new MmsSettings(context, apnName);
		} catch (Exception err) {

		}

		if (StringUtil.isEmpty(ts.getMmsc())) {
			AppLog.logMessage(TAG, "ts111 is null" + apnName);
			ts = MmsSettings.fetchRecommended(context, apnName, true, simId);
			if (ts != null && ts.getMmsc() != null) {
				AppLog.logMessage(TAG, "ts recommend=" + ts + ",mmsc="
						+ ts.getMmsc());
				return ts;
			}
			ts = MmsSettings.fetchRecommended(context, apnName, false, simId);
			if (ts != null && ts.getMmsc() != null) {
				AppLog.logMessage(TAG, "ge new ts recommend=" + ts + ",mmsc="
						+ ts.getMmsc());
			}
			AppLog.logMessage(TAG, "ts is null");
			if (ts != null) {
				return ts;
			}
		} else {
			AppLog.logMessage(TAG, "mms settings is not null" + "ts="
					+ ts.mmsc + "proxy=" + ts.proxy + ",proxy=" + ts.port
					+ ",proxy prot=" + ts.port);
			AppLog.logMessage(TAG, "ts111 is not null");

		}
		return ts;
	}

	/**
	 * A null argument or a null mmsc or proxy throws inside the try and gives false, so settings
	 * without a proxy never compare equal. The host fields compare case-insensitively and the
	 * ports exactly.
	 */
	private static boolean isSameSettings(MmsSettings setting1,
			MmsSettings setting2) {

		try {
			if (setting1.getMmsc().equalsIgnoreCase(setting2.getMmsc())
					&& setting1.getProxy().equalsIgnoreCase(setting2.getProxy())
					&& setting1.getPort() == setting2.getPort()) {
				return true;
			}
		} catch (Exception err) {

		}

		return false;
	}

	/**
	 * When AppUtils.isApi17() is true, the bundled apns XML is scanned to the end and the last
	 * matching entry's values win. Otherwise the first MMS-capable row from the provider's current
	 * APNs with a usable MMSC wins. If nothing matches, mmsc and proxy stay null and port stays
	 * -1.
	 */
	public MmsSettings(Context context, String apn) {
		Cursor c;

		if (AppUtils.isApi17()) {

			if (StringUtil.isEmpty(apn)) {
				AppLog.logMessage(TAG, "APN name is empty" + apn);
				return;
			}
			AppLog.logMessage(TAG, "get APN from file,apnName=" + apn);
			try {
				InputStream inputstream = context.getResources()
						.openRawResource(ResourceIds.raw.apns);

				XmlPullParserFactory parserFactory = XmlPullParserFactory
						.newInstance();
				parserFactory.setNamespaceAware(true);
				XmlPullParser parser = parserFactory.newPullParser();

				parser.setInput(inputstream, "UTF-8");

				int eventType = parser.getEventType();

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				String oper = tm.getSimOperator();
				AppLog.logMessage(TAG, "Sim oper=" + oper);

				// With no SIM operator no entry's mcc+mnc can match, so the scan is skipped.
				if (TextUtils.isEmpty(oper)) {
					AppLog.logMessage(
							TAG,
							hcautz
									.getInstance()
									.a1(
											"A963258B555529F07B49601D52FD9CB5C0BD8B4FF7394405BD3F4B697C23BB76A963538B555529F07B1A3E86550B9C132921F69324531258"));
					return;
				}

				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG
							&& parser.getName().equals("apn")) {
						HashMap<String, String> map = new HashMap<String, String>();

						for (int i = 0; i < parser.getAttributeCount(); i++) {
							map.put(parser.getAttributeName(i),
									parser.getAttributeValue(i));
						}
						// The entry's mcc and mnc are joined as strings, e.g. "310" and "260"
						// become "310260", and compared with the SIM operator.
						if (map.containsKey("mcc")
								&& map.containsKey("mnc")
								&& oper.equals((map.get("mcc")
										+ map.get("mnc")))) {
							if (!TextUtils.isEmpty(apn)
									&& !apn.trim().equals(
											map.get("apn"))) {
								eventType = parser.next();
								continue;
							}

							if (isTypeMatch(map.get("type"),
									TelephonyHelper.getApnTypeMms())) {

								String newMmsc = map.get("mmsc");
								if (newMmsc == null) {
									eventType = parser.next();
									continue;
								}

								mmsc = normalizeIp(newMmsc.trim());

								AppLog.logMessage(TAG, "mservice c=" + mmsc);

								proxy = normalizeIp(map
										.get("mmsproxy"));
								// The port is read only with a usable proxy; a missing or bad
								// value leaves port at -1.
								if (hasProxy()) {
									String portStr = map
											.get("mmsport");
									AppLog.logMessage(TAG, "mms port=" + portStr);
									try {
										port = Integer.parseInt(portStr);
									} catch (NumberFormatException ex) {
										if (TextUtils.isEmpty(portStr)) {
											AppLog.logMessage(TAG,
													"mms port not set!");
										} else {
											AppLog.logMessage(TAG,
													"Bad port number format: "
															+ portStr);
										}
									}
								}

							}
						}

					}
					eventType = parser.next();

				}
			} catch (Exception e) {
				AppLog.logMessage(
						TAG,
						hcautz
								.getInstance()
								.a1(
										"A9630F8B555529F07B1A3E86550B9C139104A646968900FEBBEDA1073183C701FC47B0DD8C9433F597628B48CF530B20"));
			}

		} else {

			ContentResolver resolver = context.getContentResolver();
			boolean found = false;
			String where = null;
			String[] whereArgs = null;
			if (!TextUtils.isEmpty(apn)) {
				where = "apn=?";
				whereArgs = new String[] { apn.trim() };
			}
			// The column indexes read below (0 to 3) follow APN_PROJECTION's order: type, mmsc,
			// mmsproxy, mmsport.
			Uri current = Uri.withAppendedPath(Telephony.Carriers.CONTENT_URI,
					"current");

			c = QueryHelper.query(context, resolver, current, APN_PROJECTION,
					where, whereArgs, null);
			if (c == null) {
				return;
			}

			try {

				// The loop stops once mmsc is set, so later rows cannot overwrite the first usable
				// one.
				while (c.moveToNext() && TextUtils.isEmpty(mmsc)) {
					if (!isTypeMatch(c.getString(0), TelephonyHelper.getApnTypeMms())) {
						continue;
					}
					AppLog.logMessage(TAG, "saw valid apn");
					found = true;
					String mmscValue = c.getString(1);
					// A blank value or the literal text "null" counts as no MMSC, and the row is
					// skipped.
					if (mmscValue != null && !StringUtil.isEmpty(mmscValue.trim())
							&& !"null".equalsIgnoreCase(mmscValue.trim())) {
						AppLog.logMessage(
								TAG,
								"mmsc length=" + mmscValue.length() + ",mmsc=" + mmscValue);
						mmsc = normalizeIp(c.getString(1).trim());

						proxy = normalizeIp(c.getString(2));
						if (hasProxy()) {
							String portStr = c.getString(3);
							try {
								port = Integer.parseInt(portStr);
							} catch (NumberFormatException ex) {
								if (TextUtils.isEmpty(portStr)) {
									AppLog.logMessage(TAG, "mms port not set!");
								} else {
									AppLog.logMessage(TAG,
											"Bad port number format: " + portStr);
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				c.close();
			}
			if (found) {
				if (TextUtils.isEmpty(mmsc)) {
					AppLog.logMessage(TAG, "Invalid APN setting: MMSC is empty");
				}
			}

		}

	}

	/**
	 * Only mmsc is trimmed; proxy and port are stored as given.
	 */
	public MmsSettings(String mmsc, String proxy, int port) {
		if (mmsc != null) {
			mmsc = mmsc.trim();
		}

		this.mmsc = mmsc;
		this.proxy = proxy;
		this.port = port;
	}

	/**
	 * An empty mask matches any type. Otherwise each comma-separated part is compared exactly,
	 * with case and spaces kept, against the requested type or the all-types value. "default,mms"
	 * matches mms, but "default, mms" does not.
	 */
	protected static boolean isTypeMatch(String typeMask, String myType) {

		AppLog.logMessage(TAG, "11 types=" + typeMask + ",request type="
				+ myType);
		if (TextUtils.isEmpty(typeMask)) {
			return true;
		}

		for (String nextType : typeMask.split(",")) {

			if (nextType.equals(myType) || nextType.equals(TelephonyHelper.getApnTypeAll())) {

				return true;
			}
		}

		return false;
	}

	public static void logSettings(MmsSettings ts, String setdess) {
		if (ts == null || StringUtil.isEmpty(ts.mmsc)) {
			AppLog.logMessage(TAG, "setting name=" + setdess + " is null");
		} else {
			AppLog.logMessage(TAG, "settings=" + setdess + " proxy address="
					+ ts.proxy + ",proxy port=" + ts.port + ",mmsc=" + ts.mmsc);
		}

	}

	// Removes leading zeros from the octets of a dotted IPv4 address.
	protected static String normalizeIp(String ip) {
		if (ip == null) {
			return null;
		}

		String[] split = ip.split("\\.");

		if (split.length != 4) {
			return ip;
		}

		StringBuilder addr = new StringBuilder(16);

		int octet;

		for (int i = 0; i < 4; i++) {
			try {
				if (split[i].length() > 3) {
					return ip;
				}

				octet = Integer.parseInt(split[i]);
				addr.append(octet);
			} catch (NumberFormatException ex) {
				return ip;
			}

			if (i < 3)
				addr.append('.');
		}

		return addr.toString();

	}

	protected String getMmsc() {
		return mmsc;
	}

	protected String getProxy() {
		return proxy;
	}

	protected int getPort() {
		return port;
	}

	protected boolean hasProxy() {
		return proxy != null && proxy.trim().length() != 0
				&& !"0.0.0.0".equalsIgnoreCase(proxy.trim());
	}

	/**
	 * Settings without an MMSC are not stored, so an earlier last-success entry stays. The data is
	 * written as ApnSettings raw data under the key loadLastSuccess reads.
	 */
	public void save(Context context) {
		synchronized (LOCK) {
			SharedPreferences pref = CommonUtils
					.getDefaultPreferences(context);
			if (!StringUtil.isEmpty(mmsc)) {
				ApnSettings as = new ApnSettings(mmsc, proxy, port);
				String last = as.getRawData();
				SharedPreferences.Editor ed = pref.edit();
				ed.putString(hcautz.getInstance().a1(
						"CE55497AEEEB1DD0"), last);
				ed.commit();
			}

		}
	}

}
