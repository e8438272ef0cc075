package com.velrodex.sms.privacy;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.MmsApp;

/**
 * Device state the MMS retrieval settings depend on: whether the phone is roaming now.
 */
public class SettingsStore {
	private static SettingsStore instance;

	public static synchronized SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	/** True when the phone is on a roaming network. */
	public boolean isRoamingEnabled() {
		Context context = MmsApp.getAppContext();
		if (context == null) {
			return false;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.isNetworkRoaming();
	}

	public boolean isRoamingAllowed() {
		return isRoamingEnabled();
	}
}
