package com.velrodex.sms.pdu;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches a dual-SIM system service and a telephony outbox class through reflection. Every lookup
 * failure is swallowed, leaving the affected handle null.
 */
public class DualSimMmsHelper {
	private static final int NO_SLOT = 0;
	private static final int SIM_SLOT_1 = 1;
	private static final int SIM_STATE_READY = 5;

	private static String dualSimServiceName = hcautz.getInstance().a1(
			"98F1F1E6A22C9823EA4047B0BC86BDC9");

	private static Object dualSimService = null;
	private static Object telephonyManager = null;
	private static Method dualPhoneEnableMethod = null;
	private static Method dualGsmPhoneEnableMethod = null;
	private static Method addMessageMethod = null;
	private static Method getIccStateMethod = null;
	private static Method getSimStateMethod = null;
	private static Context appContext = null;
	private static int mmsSupportState = -1;
	private static DualSimMmsHelper instance = null;

	/**
	 * The first caller's context builds the instance, and later contexts are ignored. Only the
	 * application context is kept, so the helper does not hold on to an activity.
	 */
	public static DualSimMmsHelper getInstance(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		if (instance == null) {
			instance = new DualSimMmsHelper(context);
		}
		return instance;
	}

	/**
	 * The first exception skips every later lookup, so all handles after it stay null. isSupported
	 * checks each of them.
	 */
	private DualSimMmsHelper(Context context) {
		try {
			dualSimService = context.getSystemService(dualSimServiceName);
			telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);

			dualPhoneEnableMethod = dualSimService.getClass().getDeclaredMethod(
					"dualPhoneEnable");
			getIccStateMethod = dualSimService.getClass().getDeclaredMethod("getIccState",
					int.class);
			dualGsmPhoneEnableMethod = dualSimService.getClass().getDeclaredMethod(
					"dualGSMPhoneEnable");
			getSimStateMethod = telephonyManager.getClass().getDeclaredMethod("getSimState");

			Class dualSimOutBoxClass = Class
					.forName("com.htc.wrap.android.provider.HtcWrapTelephony$Sms$Outbox");
			addMessageMethod = dualSimOutBoxClass.getDeclaredMethod("addMessageV2",
					new Class[] { ContentResolver.class, String.class, String.class,
							String.class, Long.class, boolean.class, long.class, int.class });
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the hidden field mTypeNameExt. INT_CONFIG_B matches the CDMA MMS name and INT_CONFIG_A
	 * the GSM one. Any other slot, a null info or a reflection failure gives false.
	 */
	public boolean matchesMmsNetwork(NetworkInfo info, int sim_slot) {
		try {
			Field tmpField = info.getClass().getDeclaredField("mTypeNameExt");

			tmpField.setAccessible(true);
			String networkName = tmpField.get(info).toString();
			if ((sim_slot == AppPrefs.INT_CONFIG_B && networkName
					.equalsIgnoreCase("mobile_cdma_mms"))
					|| (sim_slot == AppPrefs.INT_CONFIG_A && networkName
							.equalsIgnoreCase("mobile_gsm_mms"))) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns -1 when the method is missing or the call fails. This does not consult isSupported.
	 */
	public int getIccState(int slot) {
		try {

			Integer state = (Integer) getIccStateMethod.invoke(dualSimService, slot);
			return state.intValue();

		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Returns the type of the first network whose hidden name matches the slot. A reflection
	 * failure on any entry ends the scan. With no match the result falls back to TYPE_MOBILE_MMS.
	 * getInstance must have set appContext first.
	 */
	public int getMmsNetworkType(int sim_slot) {
		ConnectivityManager mgrc = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {

			NetworkInfo[] infos = mgrc.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					Field tmpField = infos[i].getClass().getDeclaredField(
							"mTypeNameExt");
					tmpField.setAccessible(true);
					String networkName = tmpField.get(infos[i]).toString();
					if ((sim_slot == AppPrefs.INT_CONFIG_B && networkName
							.equalsIgnoreCase("mobile_cdma_mms"))
							|| (sim_slot == AppPrefs.INT_CONFIG_A && networkName
									.equalsIgnoreCase("mobile_gsm_mms"))) {
						return infos[i].getType();
					}
				}
			}
		} catch (Exception e) {
		}

		return ConnectivityManager.TYPE_MOBILE_MMS;
	}

	public int getSimState() {
		if (!isSupported())
			return -1;
		try {
			Integer state = (Integer) getSimStateMethod.invoke(telephonyManager);
			return state.intValue();
		} catch (Exception e) {

		}
		return -1;
	}

	/**
	 * INT_CONFIG_A checks ICC index 1 and every other slot checks index 2. Only state 5 counts as
	 * ready.
	 */
	public boolean isSimReady(int slot) {
		if (slot == AppPrefs.INT_CONFIG_A) {

			return getIccState(SIM_SLOT_1) == SIM_STATE_READY;

		} else {

			return getIccState(SIM_SLOT_1 + 1) == SIM_STATE_READY;
		}
	}

	/**
	 * The result is cached on the first call, so handles or subscriptions that change later do not
	 * alter it. Both slots must be subscribed.
	 */
	public boolean isSupported() {
		if (mmsSupportState < 0) {
			if (dualSimService == null || telephonyManager == null
					|| dualPhoneEnableMethod == null || getIccStateMethod == null
					|| dualGsmPhoneEnableMethod == null || getSimStateMethod == null
					|| addMessageMethod == null
					|| !AppUtils.isSubscribedAt(AppPrefs.INT_CONFIG_B)
					|| !AppUtils.isSubscribedAt(AppPrefs.INT_CONFIG_A)) {
				mmsSupportState = 0;
			} else {
				mmsSupportState = 1;
			}
		}
		return mmsSupportState != 0;
	}

	public boolean isDualGsmPhoneEnabled() {
		if (dualSimService == null || dualGsmPhoneEnableMethod == null)
			return false;
		try {
			// A failed call or a null result gives false.
			Object enabled = dualGsmPhoneEnableMethod.invoke(null);
			if (enabled != null)
				return (Boolean) enabled;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isDualPhoneEnabled() {
		if (dualSimService == null || dualPhoneEnableMethod == null)
			return false;
		try {
			Object enabled = dualPhoneEnableMethod.invoke(null);
			if (enabled != null)
				return (Boolean) enabled;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Arguments follow the addMessageV2 signature looked up in the constructor. Returns null when
	 * unsupported or on any failure.
	 */
	public Uri addOutboxMessage(ContentResolver contentresolver, String s, String s1, String s2,
			Long long1, boolean flag, long l, int i) {
		if (!isSupported())
			return null;
		try {
			if (addMessageMethod == null) {
				return null;
			} else {
				return (Uri) addMessageMethod.invoke(null, new Object[] { contentresolver, s, s1,
						s2, long1, Boolean.valueOf(flag), Long.valueOf(l),
						Integer.valueOf(i) });
			}
		} catch (Exception exception) {

		}
		return null;
	}

}
