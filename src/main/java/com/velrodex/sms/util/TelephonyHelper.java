/*
 * Static helper that returns getNai() from the given TelephonyManager.
 */
package com.velrodex.sms.util;

import android.telephony.TelephonyManager;

public final class TelephonyHelper {
	public static String getNaiValue(TelephonyManager telephonyManager) {
		return telephonyManager.getNai();
	}
}
