/*
 * Answers runtime permission questions for the app. The device SDK level is read once in the
 * static initializer into fixed flags. hasPermission is the one check that every permission query
 * goes through: below API 23 it reports every permission as granted, and from API 23 it asks the
 * app context and caches the answer per permission name. The list helpers build on it, for example
 * to find which of the three required permissions are still missing.
 */
package com.velrodex.sms.privacy;

import android.annotation.SuppressLint;
import android.os.Build;

import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("NewApi")
public class PermissionChecker3 {
	private static boolean apiLevel15;
	private static boolean apiLevel16;
	private static boolean apiLevel17;
	private static boolean apiLevel18;
	private static boolean apiLevel19;
	private static boolean apiLevel21;
	private static boolean apiLevel22;
	private static boolean apiLevel23;
	private static boolean flag;
	private static Boolean cachedFlag = null;
	/**
	 * Maps a permission name to its last checkSelfPermission result; only hasPermission fills it,
	 * and only on API 23 and above.
	 */
	private static Hashtable<String, Integer> permissionCache;
	private static String[] requiredPermissions = { "android.permission.READ_SMS",
			"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS" };

	static {
		// Computed once at class load, so the getApiLevel flags stay fixed for the life of the
		// process.
		int intSdk =  getSdkVersion();
		apiLevel15 = (intSdk >= 15);
		apiLevel16 = (intSdk >= 16);
		apiLevel17 = (intSdk >= 17);
		apiLevel18 = (intSdk >= 18);
		apiLevel19 = (intSdk >= 19);
		apiLevel21 = (intSdk >= 21);
		apiLevel22 = (intSdk >= 22);
		apiLevel23 = (intSdk >= 23);
		permissionCache = new Hashtable<String, Integer>();
	}

	public static int getSdkVersion(){
		return  Build.VERSION.SDK_INT;
	}

	/**
	 * Returns the denied names in input order: an empty array when all are granted, and a name
	 * given twice is listed twice.
	 */
	public static String[] filterDenied(String[] matchPermissions) {
		ArrayList<String> denied = new ArrayList();
		String[] matchPermissions2 = matchPermissions;
		int i = 0;
		int length = matchPermissions2.length;

		while (i < length) {
			String perm = matchPermissions2[i];
			if (!hasPermission(perm)) {
				denied.add(perm);
			}

			i++;
		}

		String[] strRet = new String[denied.size()];
		denied.toArray(strRet);
		return strRet;
	}

	public static String[] getMissingRequired() {
		return filterDenied(requiredPermissions);
	}

	public static boolean getApiLevel15() {
		return apiLevel15;
	}

	public static boolean getApiLevel16() {
		return apiLevel16;
	}

	public static boolean getApiLevel17() {
		return apiLevel17;
	}

	public static boolean getApiLevel18() {
		return apiLevel18;
	}

	public static boolean getApiLevel19() {
		return apiLevel19;
	}

	public static boolean getApiLevel21() {
		return apiLevel21;
	}

	public static boolean getApiLevel22() {
		return apiLevel22;
	}

	public static boolean getApiLevel23() {
		return apiLevel23;
	}

	public static boolean getFlag() {
		return flag;
	}

	/**
	 * Stops at the first denied permission; an empty array yields true.
	 */
	public static boolean hasAllPermissions(String[] matchPermissions) {
		String[] matchPermissions2 = matchPermissions;
		int length = matchPermissions2.length;

		for (int i = 0; i < length; ++i) {
			String perm = matchPermissions2[i];
			if (!hasPermission(perm)) {
				return false;
			}
		}

		return true;
	}

	public static boolean hasFineLocation() {
		return hasPermission("android.permission.ACCESS_FINE_LOCATION");
	}

	/**
	 * Check if the app has the specified permission. On API 23 and above the
	 * self-check result is cached; older devices always report true.
	 * 
	 * @param permission
	 *            is the permission to check for
	 * @return true if permission is allowed
	 */
	public static boolean hasPermission(String permission) {
		boolean checkOK = true;
		if (getApiLevel23()) {
			// checkSelfPermission returns 0 for granted and -1 for denied, so a cached denial is
			// asked again on each call, while a cached grant is answered from the table.
			if ((!permissionCache.containsKey(permission)) || (permissionCache.get(permission).intValue() == -1)) {

				int permState = AppUtils.getAppContext2().checkSelfPermission(permission);
				permissionCache.put(permission, permState);
				checkOK = (permState == 0);
			} else {
				checkOK = (permissionCache.get(permission).intValue() == 0);
			}
		}
		return checkOK;
	}

	public static boolean hasReadExternalStorage() {
		return hasPermission("android.permission.READ_EXTERNAL_STORAGE");
	}

	public static boolean hasReadPhoneState() {
		return hasPermission("android.permission.READ_PHONE_STATE");
	}

	public static boolean hasReadSms() {
		return hasPermission("android.permission.READ_SMS");
	}

	public static boolean hasRecordAudio() {
		return hasPermission("android.permission.RECORD_AUDIO");
	}

	public static boolean hasRequiredPermissions() {
		return hasAllPermissions(requiredPermissions);
	}

	/**
	 * With {a, b} and "," this builds "a,b": the separator goes only between elements, in the
	 * set's iteration order; a null set gives null and an empty set gives "".
	 */
	public static String join(Set<String> delimeters, String separator) {
		String strRet = null;
		if (delimeters != null) {
			Iterator<String> iterator = delimeters.iterator();
			StringBuilder builder = new StringBuilder();

			while (iterator.hasNext()) {
				String next = iterator.next();
				builder.append(next);

				if (iterator.hasNext()) {
					builder.append(separator);
				}
			}

			strRet = builder.toString();
		}

		return strRet;
	}
}
