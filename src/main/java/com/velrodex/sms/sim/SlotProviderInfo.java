/*
 * Multi-SIM provider that maps slots to sub ids through a content provider at slotUri, and reads
 * per-slot SIM state through a reflective TelephonyManager method. isSimSlotSupported must run
 * first, because it sets the static telephonyManager that getSlotSimState dereferences. It accepts
 * the device only when the provider has at least two rows, the state method exists and isQueryable
 * accepts the sub-id column. Slot and sub id convert both ways by querying slotUri on one column
 * and reading the other, with -2 when no row matches.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;

public class SlotProviderInfo extends MultiSimProvider {

	private static Class slotProviderClass = null;

	/**
	 * Assigned in isSimSlotSupported; getSlotSimState throws NullPointerException if it is called
	 * before that assignment.
	 */
	private static TelephonyManager telephonyManager = null;

	private static final String slotProviderClassName = hcautz.getInstance().convertString("C112F087ABE99E9B40F49667ABDF61E8E319FCFDF571E8BBD2999BB28603648DAE0B0610A56F2B9FA71166376DFCE2BF");

	private static int primarySlot = 0;

	private static int secondarySlot = 1;

	public static Uri slotUri = Uri.parse(hcautz.getInstance().convertString("BCD3734F2E015E1C1DAA0B844AE6B28869A9055E5982CC9CC7103DC6E5B3E7E2"));

	/**
	 * Invokes the state method on the shared manager with the slot index and returns 0 when the
	 * call yields null. The supports methods treat 5, TelephonyManager's ready constant, as
	 * usable.
	 */
	public int getSlotSimState(int slot) {
		Method simState;
		simState = AppUtils.getDeclaredMethodSafe(telephonyManager.getClass(), hcautz.getInstance().convertString("67482FFE30A9BA52851C81E1A4D16E01EE3377BF7D54127B"), int.class);
		Object returnVal = null;
		returnVal = AppUtils.invokeMethodSafely(telephonyManager, simState, slot);
		if (returnVal != null) {
			return Integer.valueOf(returnVal.toString());
		} else {
			return 0;
		}
	}

	/**
	 * Reads the slot of the row whose _id equals subid. The cursor is closed in finally, and -2 is
	 * returned when the cursor is null or empty.
	 */
	public long getSlotForSubId(Context context, int subid) {
		Cursor cursor = context.getContentResolver().query(slotUri, new String[] { "slot" }, "_id=?", new String[] { String.valueOf(subid) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}
		return -2;

	}

	/**
	 * Returns false on any exception, including a null cursor from the query, because getCount is
	 * then called on null. The cursor is closed in finally on every path.
	 */
	public static boolean isSimSlotSupported() {
		boolean isSimSlotSupported = false;
		boolean multiSimAvailable = false;
		boolean permissionStatus = false;
		Cursor cursor = null;
		Method getSubInfoMethod;
		try {
			slotProviderClass = Class.forName(slotProviderClassName);
			cursor = AppUtils.getAppContext2().getContentResolver().query(slotUri, null, null, null, null);
			// Two or more provider rows count as multi-SIM.
			multiSimAvailable = cursor.getCount() >= 2;
			telephonyManager = (TelephonyManager) AppUtils.getAppContext2().getSystemService(Context.TELEPHONY_SERVICE);
			getSubInfoMethod = AppUtils.getDeclaredMethodSafe(telephonyManager.getClass(), hcautz.getInstance().convertString("67482FFE30A9BA52851C81E1A4D16E01EE3377BF7D54127B"),
					int.class);
			if (getSubInfoMethod != null && multiSimAvailable) {
				isSimSlotSupported = true;
			}
			if (isSimSlotSupported) {
				permissionStatus = isQueryable(new String[] { hcautz.getInstance().convertString("749DE2E85E1113B0") });
			}
			if (isSimSlotSupported && permissionStatus) {
				return true;
			}
		} catch (Exception ex) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	@Override
	public String getSlotFromCursor(Cursor cursor) {
		// The sub-id column is read as int and mapped to a slot through the provider, so an
		// unmatched id yields the text "-2".
		int subid_idx = cursor.getColumnIndex(hcautz.getInstance().convertString("749DE2E85E1113B0"));
		if (subid_idx >= 0) {
			long slot = getSlotForSubId(appContext, cursor.getInt(subid_idx));
			return String.valueOf(slot);
		} else {
			return null;
		}
	}

	@Override
	public String[] getProjection(int accountType) {
		// Account type 1 gets the sub-id column appended to the base projection.
		if (1 == accountType) {
			String[] slots = new String[] { hcautz.getInstance().convertString("749DE2E85E1113B0") };
			return AppUtils.concatArrays(super.getProjection(accountType), slots);
		} else {
			return super.getProjection(accountType);
		}
	}

	@Override
	public boolean supportsSlotSwitch() {
		// Both slots must report state 5 from getSlotSimState.
		return supportsSmsSlot() && supportsMmsSlot();
	}

	@Override
	public boolean supportsSmsSlot() {
		if (getSlotSimState(primarySlot) == 5) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean supportsMmsSlot() {
		if (getSlotSimState(secondarySlot) == 5) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setSlot(Uri opUri, int slot) {
		final ContentValues values = new ContentValues();
		// Stores the slot's sub id, or -2 when the provider has no row for that slot, in every row
		// the URI matches.
		values.put(hcautz.getInstance().convertString("749DE2E85E1113B0"), getSubIdForSlot(appContext, slot));
		appContext.getContentResolver().update(opUri, values, null, null);
	}

	public long getSubIdForSlot(Context context, int slot) {
		Cursor cursor = context.getContentResolver().query(slotUri, new String[] { "_id" }, "slot=?", new String[] { String.valueOf(slot) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}
		return -2;
	}

	/**
	 * Calls a three-argument method found on the connectivity manager's runtime class and parses
	 * its result as int; the result is -1 on a null return or any exception.
	 */
	public int invokeNetworkMethod(ConnectivityManager connectivityManager, int sub, String who, int what) {
		try {
			Method networkMethod = AppUtils.getDeclaredMethodSafe(connectivityManager.getClass(), hcautz.getInstance().convertString("D587A46ACCE2A0D8ACF13667111DFF9373D9C0EDD9D0DF1EAB998715CF8B97CB"),
					int.class, String.class, int.class);
			Object result = AppUtils.invokeMethodSafely(connectivityManager, networkMethod, sub, who, what);
			if (result != null) {
				return Integer.valueOf(result.toString());
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Same lookup pattern under a different method name; the result is discarded and exceptions
	 * are swallowed.
	 */
	public void invokeNetworkMethodVoid(ConnectivityManager connectivityManager, int sub, String who, int what) {
		try {
			Method networkMethod = AppUtils.getDeclaredMethodSafe(connectivityManager.getClass(), hcautz.getInstance().convertString("4AEAFCB98C3E23EAC74B9F4B8E7D7ADFCFD132A7494C8A5690DC32BB38E2FC33"),
					int.class, String.class, int.class);
			AppUtils.invokeMethodSafely(connectivityManager, networkMethod, sub, who, what);
		} catch (Exception e) {
		}
	}

}
