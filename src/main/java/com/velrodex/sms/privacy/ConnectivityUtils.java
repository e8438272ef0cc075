package com.velrodex.sms.privacy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

/**
 * The mobile network features MMS needs (ConnectivityManager.startUsingNetworkFeature /
 * stopUsingNetworkFeature, gone from the public API since Android 6, so called by reflection;
 * vendor builds add a sim id argument).
 */
public class ConnectivityUtils {
	/**
	 * What the platform answers when it could not start the feature
	 * (PhoneConstants.APN_REQUEST_FAILED).
	 */
	public static final int APN_REQUEST_FAILED = 3;

	private static int invoke(ConnectivityManager cm, String name, Class<?>[] types, Object... args) {
		try {
			Method method = ConnectivityManager.class.getMethod(name, types);
			Object result = method.invoke(cm, args);
			return result instanceof Integer ? (Integer) result : 0;
		} catch (Exception e) {
			return APN_REQUEST_FAILED;
		}
	}

	public static int enableFeature(ConnectivityManager cm, int networkType, String feature) {
		return invoke(cm, "startUsingNetworkFeature", new Class<?>[]{int.class, String.class}, networkType, feature);
	}

	public static int startMmsConnection(ConnectivityManager cm, int networkType, String feature) {
		return enableFeature(cm, networkType, feature);
	}

	public static int stopMmsConnection(ConnectivityManager cm, int networkType, String feature) {
		return invoke(cm, "stopUsingNetworkFeature", new Class<?>[]{int.class, String.class}, networkType, feature);
	}

	public static int startUsingNetworkFeature(ConnectivityManager cm, int simId, String feature) {
		return invoke(cm, "startUsingNetworkFeatureGemini", new Class<?>[]{int.class, String.class, int.class},
				ConnectivityManager.TYPE_MOBILE, feature, simId);
	}

	public static int stopUsingNetworkFeature(ConnectivityManager cm, int simId, String feature) {
		return invoke(cm, "stopUsingNetworkFeatureGemini", new Class<?>[]{int.class, String.class, int.class},
				ConnectivityManager.TYPE_MOBILE, feature, simId);
	}

	/**
	 * The type name of the active network ("WIFI", "MOBILE" ...), or "NONE".
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null ? info.getTypeName() : "NONE";
	}
}
