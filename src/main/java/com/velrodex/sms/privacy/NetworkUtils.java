package com.velrodex.sms.privacy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on, for diagnostic reports.
 */
public class NetworkUtils {

	/** "WIFI", "MOBILE" (with its subtype, e.g. "MOBILE/LTE") and so on; "NONE" when offline or unknown. */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			String subtype = info.getSubtypeName();
			return info.getTypeName() + (subtype != null && !subtype.isEmpty() ? "/" + subtype : "");
		} catch (Exception e) {
			return "NONE";
		}
	}
}
