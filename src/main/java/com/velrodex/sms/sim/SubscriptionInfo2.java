/*
 * Multi-SIM provider built on SubscriptionManager and TelephonyManager, calling their methods by
 * reflection with long or int parameters. checkMultiSimSupport must run first: it sets the shared
 * telephonyManager used by getSimSerial and getSimState. It also sets multiSimFlag when the sub-id
 * column is queryable but the slot column with it is not. That flag decides later whether setSlot
 * writes the slot column as well as the sub id. switchSlot either broadcasts an intent, when a
 * given package is installed, or sets the default SMS subscription to the slot's first sub id.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;

public class SubscriptionInfo2 extends MultiSimProvider {

	/**
	 * Static, so setSlotId on any instance changes what every instance returns.
	 */
	private static int slotId = -1;
	private static TelephonyManager telephonyManager;
	/**
	 * Argument to AppUtils.isPackageInstalled in isDualSimProperty.
	 */
	private static String dualSimKey = hcautz.getInstance().convertString("0705E9EA2F904568C6A017C8580C978E466F3294C91B72E5");
	/**
	 * -1 until isDualSimProperty first runs, then fixed at 1 or 0.
	 */
	private static int dualSimState = -1;
	/**
	 * Set to true only in checkMultiSimSupport and never set back to false.
	 */
	private static boolean multiSimFlag = false;

	@Override
	public String getSlotFromCursor(Cursor cursor) {
		// Reads the sub-id column as long and maps it to a slot with getSlotIndex, so a null
		// lookup result yields "-1". Returns null when the column is absent.
		int slotIndex = cursor.getColumnIndex(hcautz.getInstance().convertString("118D63594D8A6D8F"));
		if (slotIndex >= 0) {
			long sid = cursor.getLong(slotIndex);
			slotIndex = getSlotIndex(sid);
			return String.valueOf(slotIndex);
		} else {
			return null;
		}
	}

	public long getDefaultSubId() {
		// Static SubscriptionManager call whose result text is parsed as long; -1 when it yields
		// null. getDefaultDataSubId follows the same pattern.
		Method defaultSubId = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().convertString("8B89879BD8D0C0654617AA6F6AAAF09ABC6937E91F2CCF79"));
		Object defaultSubIdResult = AppUtils.invokeMethodSafely(SubscriptionManager.class, defaultSubId);
		if (defaultSubIdResult != null) {
			return Long.valueOf(defaultSubIdResult.toString());
		}
		return -1;
	}

	public long getDefaultDataSubId() {
		Method defaultSubId = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().convertString("8B89979BD8D0C065CB25B98A4D7D4FBE69B11EE79A2CD68D"));
		Object defaultDataSubIdResult = AppUtils.invokeMethodSafely(SubscriptionManager.class, defaultSubId);
		if (defaultDataSubIdResult != null) {
			return Long.valueOf(defaultDataSubIdResult.toString());
		}
		return -1;
	}

	@Override
	public String getSimSerial() {
		// Calls a TelephonyManager method with the default sub id on the shared manager. Any
		// exception, including a missing method or an unset manager, gives null.
		long id = getDefaultSubId();
		try {
			Method defaultSubId = AppUtils.getDeclaredMethodSafe(TelephonyManager.class, hcautz.getInstance().convertString("3B72FB29CD35DAE812D681D88AB9F14F926B320F12AE2DBA"), long.class);
			Object serial = defaultSubId.invoke(telephonyManager, id);
			if (serial != null) {
				return serial.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public int getSlotIndex(long id) {
		Method slotIndexId = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().convertString("77F4771BB5BBDED3AB5060D970E62BE2"), long.class);
		Object slotIndexResult = AppUtils.invokeMethodSafely(SubscriptionManager.class, slotIndexId, id);
		if (slotIndexResult != null) {
			return Integer.valueOf(slotIndexResult.toString());
		}
		return -1;
	}

	/**
	 * The static call returns an array of sub ids for the slot; only the first is used, and -1 is
	 * returned for a null or empty array.
	 */
	public long getSubIdForSlot(int slot) {
		Method defaultSubId = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().convertString("9145C0F8685C090F"), int.class);
		Object subIdsResult = AppUtils.invokeMethodSafely(SubscriptionManager.class, defaultSubId, slot);
		if (subIdsResult != null) {
			long[] ids = (long[]) subIdsResult;
			if (ids.length > 0) {
				return ids[0];
			}
		}
		return -1;
	}

	public boolean isMultiSimEnabled() {
		return multiSimFlag;
	}

	/**
	 * The first result's text must parse as true; then two isQueryable probes decide the column
	 * mode. Example: sub-id alone queryable, but slot plus sub-id not, gives true and sets
	 * multiSimFlag; both queryable gives true without the flag; neither gives false.
	 */
	public static boolean checkMultiSimSupport() {
		try {
			telephonyManager = (TelephonyManager) AppUtils.getAppContext2().getSystemService(Context.TELEPHONY_SERVICE);

			Method getPhoneCount = AppUtils.getDeclaredMethodSafe(TelephonyManager.class, hcautz.getInstance().convertString("7C3C7723335DE7B1D1FE11BBB3D1A69CAB5060D9700A2BE2"));
			Object phoneCountResult = getPhoneCount.invoke(telephonyManager, new Object[] {});
			boolean isdualSim = false;
			if (phoneCountResult != null) {
				isdualSim = Boolean.valueOf(phoneCountResult.toString());
			}

			boolean permissionSMS = false;
			boolean permissionPHONE_STATE = false;
			Method getSubIdForPhoneAccountHandle = null;
			if (isdualSim) {
				permissionPHONE_STATE = isQueryable(new String[] { hcautz.getInstance().convertString("A5E5346540BEBC9F"),
						hcautz.getInstance().convertString("118D63594D8A6D8F") });
				permissionSMS = isQueryable(new String[] { hcautz.getInstance().convertString("118D63594D8A6D8F") });

				// Throws ClassNotFoundException where the class is absent, which the catch turns
				// into false.
				Class.forName("android.telephony.SubscriptionManager");

				getSubIdForPhoneAccountHandle = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().convertString("77F4771BB5BBDED3AB5060D970E62BE2"),
						long.class);

				// only the sub id column can be queried, the slot column cannot
				if (getSubIdForPhoneAccountHandle != null && permissionSMS && !permissionPHONE_STATE) {
					multiSimFlag = true;
				}
			}
			return isdualSim && (permissionPHONE_STATE || permissionSMS) && getSubIdForPhoneAccountHandle != null;

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * When isDualSimProperty holds, broadcasts an intent with the slot as an extra. Otherwise sets
	 * the default SMS subscription to getSubIdForSlot(slot), which is -1 for a slot with no ids.
	 */
	public void switchSlot(int slot) {

		if (isDualSimProperty()) {
			Intent switchSlot = new Intent(hcautz.getInstance().convertString("28AF6FF3601EBAFB1C1CE67E25D7DFB8B3805819B783352C4266EA1ED2167EA4"));
			switchSlot.putExtra(hcautz.getInstance().convertString("6EF5AEF52BB66AB5"), slot);
			appContext.sendBroadcast(switchSlot);
		} else {
			setDefaultSmsSub(getSubIdForSlot(slot));
		}

	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public int getSlotId() {
		return slotId;
	}

	/**
	 * Static call with a null receiver; exceptions print their stack trace and are otherwise
	 * ignored. setDefaultDataSub follows the same pattern.
	 */
	public void setDefaultSmsSub(long id) {
		try {
			Method setDefaultSmsSub = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().convertString("BAFB871CA61032B04617AA6F6AAAF09ABC6937E91F25CF79"),
					long.class);
			AppUtils.invokeMethodSafely(null, setDefaultSmsSub, id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setDefaultDataSub(long id) {
		try {
			Method setDefaultSmsSub = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().convertString("BAFB971CA61032B0CB25B98A4D7D4FBE69B11EE79A25D68D"),
					long.class);
			AppUtils.invokeMethodSafely(null, setDefaultSmsSub, id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String[] getProjection(int accountType) {
		// Account type 1 gets the sub-id column appended to the base projection.
		if (1 == accountType) {
			String[] slots = new String[] { hcautz.getInstance().convertString("118D63594D8A6D8F") };
			return AppUtils.concatArrays(super.getProjection(accountType), slots);
		} else {
			return super.getProjection(accountType);
		}
	}

	/**
	 * @return 判断双手机中的卡是否支持
	 */
	@Override
	public boolean supportsSlotSwitch() {
		// getSimState returns -1 on any failure, which never equals the ready state, so a failed
		// read counts as unsupported.
		return supportsSmsSlot() && supportsMmsSlot();
	}

	private boolean isDualSimProperty() {
		if (dualSimState < 0) {
			if (AppUtils.isPackageInstalled(dualSimKey)) {
				dualSimState = 1;
			} else {
				dualSimState = 0;
			}
		}
		return dualSimState > 0;
	}

	/**
	 * @return 判断SIM1卡是否支持
	 */
	@Override
	public boolean supportsSmsSlot() {
		return getSimState(0) == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * @return 判断SIM2卡是否支持
	 */
	@Override
	public boolean supportsMmsSlot() {
		return getSimState(1) == TelephonyManager.SIM_STATE_READY;
	}

	@Override
	public void setSlot(Uri opUri, int slot) {
		final ContentValues values = new ContentValues();
		// The sub id is always written. The slot column is added only when multiSimFlag is false,
		// because in flag mode only the sub-id column is queryable.
		values.put(hcautz.getInstance().convertString("118D63594D8A6D8F"), Long.valueOf(getSubIdForSlot(slot)));
		if (!multiSimFlag) {
			values.put(hcautz.getInstance().convertString("A5E5346540BEBC9F"), slot);
		}
		appContext.getContentResolver().update(opUri, values, null, null);
	}

	/**
	 * Invokes a per-slot TelephonyManager method on the shared manager; -1 on a null result or any
	 * exception.
	 */
	private int getSimState(int slotId){
		try {
			Method m = AppUtils.getDeclaredMethodSafe(TelephonyManager.class, hcautz.getInstance().convertString("67484DFE30A9BA5209A085CB2D54E687"),
					int.class);
			Object simStateResult = m.invoke(telephonyManager, slotId);
			if (simStateResult != null) {
				return Integer.valueOf(simStateResult.toString());
			}
		} catch (Exception e) {
		}
		return -1;
	}

}
