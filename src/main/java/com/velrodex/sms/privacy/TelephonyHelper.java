/*
 * Reads Android platform constants by reflection, falls back to hard-coded defaults, and collects
 * related intent actions, status codes and brightness defaults as constants. Each typed getter
 * passes a fully qualified "package.Class.FIELD" name to getIntProperty or getStringProperty,
 * which both call getReflectiveValue. That method splits the name, loads the class and reads the
 * static field through AppUtils. Any failure on that path, such as a missing class or field,
 * yields null and so the caller's default.
 */
package com.velrodex.sms.privacy;

import android.content.Context;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;

public class TelephonyHelper {

	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_COMPLETED = 3;

	public static Context getContext() {
		return AppUtils.getAppContext2();
	}

	/**
	 * The fallbacks of this getter and the next two repeat the FEATURE_ENABLE_MMS_DEFAULT,
	 * REASON_VOICE_CALL_ENDED_DEFAULT and STATE_KEY_DEFAULT constants declared below.
	 */
	public static String getFeatureEnableMms() {
		return TelephonyHelper.getStringProperty(
				"com.android.internal.telephony.Phone.FEATURE_ENABLE_MMS",
				"enableMMS");
	}

	public static String getReasonVoiceCallEnded() {
		return TelephonyHelper.getStringProperty(
				"com.android.internal.telephony.Phone.REASON_VOICE_CALL_ENDED",
				"2GVoiceCallEnded");
	}

	public static String getStateKey() {
		return TelephonyHelper.getStringProperty(
				"com.android.internal.telephony.Phone.STATE_KEY", "state");
	}

	public static String getAnyDataConnectionAction() {
		return getStringProperty(
				"com.android.internal.telephony.TelephonyIntents.ACTION_ANY_DATA_CONNECTION_STATE_CHANGED",
				"android.intent.action.ANY_DATA_STATE");
	}

	public static String getServiceStateAction() {
		return getStringProperty(
				"com.android.internal.telephony.TelephonyIntents.ACTION_SERVICE_STATE_CHANGED",
				"android.intent.action.SERVICE_STATE");
	}

	/**
	 * Parses the field's toString with Integer.valueOf, so a value of "3" gives 3; a non-numeric
	 * value throws NumberFormatException, which is swallowed and leaves defaultValue.
	 */
	public static int getIntProperty(String name, int defaultValue) {
		int returnValue = defaultValue;

		try {
			Object value = getReflectiveValue(name);

			if (value != null) {
				returnValue = Integer.valueOf(value.toString()).intValue();
			}
		} catch (Exception ignored) {
		}

		return returnValue;
	}

	/**
	 * Any non-null field value is turned into text with toString, so a field that is not a String
	 * still yields text; a null value or a failed read leaves defaultValue.
	 */
	public static String getStringProperty(String name, String defaultValue) {
		String returnValue = defaultValue;

		try {
			Object value = getReflectiveValue(name);

			if (value != null)
				returnValue = value.toString();
		} catch (Exception ignored) {
		}

		return returnValue;
	}

	// Splits "pkg.Class.FIELD" into the class name and the field name.
	private static String[] splitClassName(String name) {
		String[] result = null;
		String[] classNameParts = name.split("\\.");

		// Splits on every dot: "a.b.Phone.STATE_KEY" gives class "a.b.Phone" and field
		// "STATE_KEY", while a name with no dot returns null, which getReflectiveValue treats as
		// no value.
		if (classNameParts.length < 2) {
			return result;
		} else {
			String className = "";

			for (int i = 0; i < classNameParts.length - 1; i++) {
				// Rejoins every part but the last with a trailing dot, and the substring below
				// strips that final dot.
				className += classNameParts[i] + ".";
			}

			return new String[] {
					className.substring(0, className.length() - 1),
					classNameParts[(classNameParts.length - 1)] };
		}
	}

	// Reads a static field named by its fully qualified class and field name.
	public static Object getReflectiveValue(String fullName) {
		Object returnValue = null;

		try {
			String[] classParts = splitClassName(fullName);

			if (classParts != null) {
				Class cls = Class.forName(classParts[0]);
				Field f = AppUtils.getDeclaredFieldSafe(cls,
						classParts[1]);
				// readFieldValue is given a null receiver, the form used to read a static field.
				returnValue = AppUtils.readFieldValue(null, f);
			}
		}

		catch (Exception ignored) {
		}

		return returnValue;
	}

	public static int getApnAlreadyActiveStatus() {
		return getIntProperty(
				"com.android.internal.telephony.Phone.APN_ALREADY_ACTIVE", 0);
	}

	public static int getApnRequestStartedStatus() {
		return getIntProperty(
				"com.android.internal.telephony.Phone.APN_REQUEST_STARTED", 1);
	}

	public static final String APN_TYPE_ALL_VALUE = "*";

	/**
	 * The fallback "*" is the same string as APN_TYPE_ALL_VALUE.
	 */
	public static String getApnTypeAll() {
		return getStringProperty(
				"com.android.internal.telephony.Phone.APN_TYPE_ALL",
				"*");
	}

	public static final String MMS_APN_TYPE = "mms";

	public static String getApnTypeMms() {
		return getStringProperty(
				"com.android.internal.telephony.Phone.APN_TYPE_MMS", MMS_APN_TYPE);
	}

	public static final String DEFAULT_APN_TYPE = "default";

	public static final int MIN_VALUE = 0;

	/**
	 * The brightness defaults are offsets from MIN_VALUE: 0 + 20 = 20 for dim and 0 + 255 = 255
	 * for on, used when the platform field can't be read.
	 */
	public static final int BRIGHTNESS_DIM_DEFAULT = MIN_VALUE + 20;

	public static int getBrightnessDim() {
		return getIntProperty("android.os.Power.BRIGHTNESS_DIM",
				BRIGHTNESS_DIM_DEFAULT);
	}

	public static final int BRIGHTNESS_ON_DEFAULT = MIN_VALUE + 255;

	public static int getBrightnessOn() {
		return getIntProperty("android.os.Power.BRIGHTNESS_ON",
				BRIGHTNESS_ON_DEFAULT);
	}

	/**
	 * These action strings are plain constants read without reflection; getServiceStateAction and
	 * getAnyDataConnectionAction use the same strings as their fallbacks.
	 */
	public static final String SERVICE_STATE_ACTION = "android.intent.action.SERVICE_STATE";

	public static final String SIG_STR_ACTION = "android.intent.action.SIG_STR";

	public static final String ANY_DATA_STATE_ACTION = "android.intent.action.ANY_DATA_STATE";

	public static final String DATA_CONNECTION_FAILED_ACTION = "android.intent.action.DATA_CONNECTION_FAILED";

	public static final String SIM_STATE_CHANGED_ACTION = "android.intent.action.SIM_STATE_CHANGED";

	public static final String NETWORK_SET_TIME_ACTION = "android.intent.action.NETWORK_SET_TIME";

	public static final String NETWORK_SET_TIMEZONE_ACTION = "android.intent.action.NETWORK_SET_TIMEZONE";

	public static final String REASON_VOICE_CALL_ENDED_DEFAULT = "2GVoiceCallEnded";

	public static final String STATE_KEY_DEFAULT = "state";

	public static String getSenderSelfLabel() {

		// Resolves a string resource through the Context that AppUtils.getAppContext2 returns, so
		// this call depends on that Context being available.
		return getContext().getString(ResourceIds.StringRes.messagelist_sender_self);
	}

	public static final String FEATURE_ENABLE_MMS_DEFAULT = "enableMMS";
}
