/*
 * Maps SIM slots to subscription ids and SIM state by reflection on platform telephony classes, so
 * rows can be tagged with a slot and sub id and an SmsManager can be fetched per slot.
 * initSimReflection must run first, because it loads the classes held in the static fields and, on
 * SDK 22 and later, the manager instance that the list lookups call. List, slot-id, sub-id and
 * slot-index lookups branch on SDK level. From 22 they use the manager instance and getters on
 * subscriptionClass; before 22 they use a call on subInfoClass and fields of subInfoRecordClass.
 * Reflective results are read back as text and parsed, and a null result becomes 0 or -1 depending
 * on the method.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SimSlotInfo extends MultiSimProvider {

	/**
	 * Created in initSimReflection on SDK 22 and later, and used as the receiver for the
	 * active-list call in findSubInfoBySlot and getActiveSubIds.
	 */
	private static Object subscriptionManagerInstance;

	/**
	 * Loaded in initSimReflection; declares the list, slot, sub-id, state and default-sub methods
	 * looked up below.
	 */
	private static Class subInfoClass;

	/**
	 * Set only on SDK 22 and later; declares the per-record getters used by readSubIdModern and
	 * resolveSlotIdModern.
	 */
	private static Class subscriptionClass;

	/**
	 * Set only below SDK 22; its fields are read by readSubIdLegacy and resolveSlotIdLegacy.
	 */
	private static Class subInfoRecordClass;

	/**
	 * Method names are resolved once, at class load, through hcautz; each call site looks them up
	 * again on subInfoClass or SmsManager.
	 */
	private static String getSlotIdMethod = hcautz.getInstance().convertString("68AD35F0A8399F1C3D41A25C8505B266");

	private static String getSubInfoListMethod = hcautz.getInstance().convertString("B1BCB43FF1C53A4D27C43ED5F3AC667685572FEBE2AC0300");

	private static String getSubInfoListInstanceMethod = hcautz.getInstance().convertString("B1BCBA3FF1C53A4D32E172CB5FE46A56177A1D73336F4E5444C31C6C41ACC473");

	private static String getSubIdIntMethod = hcautz.getInstance().convertString("5CA14D4DC3562F5D09A085CB2D4DE687");

	private static String getSubIdLongMethod = hcautz.getInstance().convertString("67485EFE30A9BA52B082E5632DD03F4BDB947EF0F9541D94");

	private static String getSmsSubIdMethod = hcautz.getInstance().convertString("21A1B9E1DC08BF5AD7FFCB0EEA78C87D9632485925ABB7DC89FB56E067E5055A");

	private static String getSmsSubIdIntMethod = hcautz.getInstance().convertString("21A1EFE1DC08BF5AD7FFCB0EEA78C87D92F7243CC704B38617F8ED341BE55DBF");

	private static String getSlotIdFromSubIdMethod = hcautz.getInstance().convertString("B0A3977CCC80831669B11EE79AA1D68D");

	private static String getDefaultSubIdMethod = hcautz.getInstance().convertString("B8C78383B9D7908646CEB0368E561493944CB17A28070BA9");

	private static int slotZero = 0;

	private static int slotOne = 1;

	/**
	 * Cached answer for supportsSlotSwitch: -1 until first computed, then 1 or 0. It is static, so
	 * it is shared by all instances and not recomputed after the first answer.
	 */
	private static int multiSimState = -1;

	private static String[] cachedSubIds = null;

	/**
	 * Per-instance value kept only through setLastSlot and getLastSlot; -1 means none has been
	 * set.
	 */
	private int lastSlot = -1;

	/**
	 * Reads a static field (null receiver) of a class loaded by name and returns its text. It
	 * falls back to a fixed string when the class or field is missing or the value is null.
	 * readSlotExtra uses the result as an intent extra key.
	 */
	private static String getSimSlotKey() {
		try {
			String slotKeyClassName = hcautz.getInstance().convertString("B27C3E9BB24870ACB322149F3BBBBB9D7690FDD5CC4F6873A96E8339FDC39B86D145F83B60CE14EE8B7973D72B9E10CD");
			Class subscriberKey = Class.forName(slotKeyClassName);
			Field SubscriberIdValue = AppUtils.getDeclaredFieldSafe(subscriberKey, hcautz.getInstance().convertString("8A9C76472F6FA108600BF7E06FAC4F77"));
			Object fieldValue = AppUtils.readFieldValue(null, SubscriberIdValue);
			if (fieldValue != null) {
				String val = fieldValue.toString();
				AppLog.logInfo("", "val=" + val);
				return val;
			}
		} catch (Exception e) {
			AppLog.logInfo("", "SYDST=" + AppUtils.exceptionToString(e));
		}
		return hcautz.getInstance().convertString("A9DB7F774AB42895");
	}

	/**
	 * Same lookup on the same class as getSimSlotKey but for a different field, with its own
	 * fallback string; failures here are not logged.
	 */
	private static String getSubscriberKey() {
		try {
			String slotKeyClassName = hcautz.getInstance().convertString("B27C3E9BB24870ACB322149F3BBBBB9D7690FDD5CC4F6873A96E8339FDC39B86D145F83B60CE14EE8B7973D72B9E10CD");
			Class subscriberKey = Class.forName(slotKeyClassName);
			Field SubscriberIdValue = AppUtils.getDeclaredFieldSafe(subscriberKey, hcautz.getInstance().convertString("FDE41D4B25B6AB98"));
			Object fieldValue = AppUtils.readFieldValue(null, SubscriberIdValue);
			if (fieldValue != null) {
				String val = fieldValue.toString();
				AppLog.logInfo("", "val=" + val);
				return val;
			}
		} catch (Exception e) {
		}
		return hcautz.getInstance().convertString("474495481C3C205A");
	}

	/**
	 * Stores the reflective classes and manager, then reports true only when three things hold:
	 * the static call on slot 1 returns text that parses as true, a given package is installed,
	 * and isQueryable accepts the slot column. Any exception gives false, but fields assigned
	 * before the failure keep their values.
	 */
	public static boolean initSimReflection() {
		boolean initSuccessfully = false;
		try {
			boolean multiSupport = AppUtils.isPackageInstalled(hcautz.getInstance().convertString("13620E44ED3007C220A5192AE5135C57326FE856AE947E22"));
			Method m = AppUtils.getDeclaredMethodSafe(subInfoClass = Class.forName(hcautz.getInstance().convertString("C112AB87ABE99E9B40F49667ABDF61E8DCF986CF64FD643C7932E6CDFC698F1D4892AEFEEAFC2FDA")), getSlotIdMethod,
					int.class);
			// Boolean.valueOf accepts only the text "true", ignoring case, so a result of Integer
			// 1 gives "1" and counts as false at the check below.
			Object slotIdResult = AppUtils.invokeMethodSafely(null, m, 1);
			if (AppUtils.isSdkAtLeast22()) {
				subscriptionClass = Class.forName(hcautz.getInstance().convertString("C112AF87ABE99E9B40F49667ABDF61E8DCF986CF64FD643C32A09A794CB3C6482E590D7297FC78DF"));
				Method mg = AppUtils.getDeclaredMethodSafe(subInfoClass, "from", Context.class);
				subscriptionManagerInstance = AppUtils.invokeMethodSafely(subscriptionClass, mg, AppUtils.getAppContext2());
			} else {
				subInfoRecordClass = Class.forName("android.telephony.SubInfoRecord");
			}
			boolean slotIdStatus = false;
			if (slotIdResult != null && Boolean.valueOf(slotIdResult.toString()) && multiSupport) {
				slotIdStatus = true;
			}
			boolean availably = false;
			if (slotIdStatus) {
				availably = isQueryable(new String[] { hcautz.getInstance().convertString("A5E5346540BEBC9F") });
			}
			if (slotIdStatus && availably) {
				initSuccessfully = true;
			}
		} catch (Exception e) {
		}
		return initSuccessfully;
	}
	
	@Override
	public int getCurrentSlot() {
		return super.getCurrentSlot();
	}
	
	@Override
	public int getDefaultSlot() {
		return super.getDefaultSlot();
	}

	/**
	 * Returns the sub id of the active record whose slot id equals slot, or -1 when no record
	 * matches. A matching record whose id reads as null gives 0 instead, so 0 and -1 are different
	 * misses.
	 */
	public long getSubIdForSlot(int slot) {
		Object subInfo = findSubInfoBySlot(slot);
		if (subInfo != null) {
			return readSubId(subInfo);
		}
		return -1;
	}

	/**
	 * Returns the first record in the active list whose slot id equals slot, or null when there is
	 * no list or no match. A record whose slot cannot be read resolves to 0, so it matches a
	 * request for slot 0.
	 */
	private Object findSubInfoBySlot(int slot) {
		final Method getActiveSubInfoList;
		if (AppUtils.isSdkAtLeast22()) {
			getActiveSubInfoList = AppUtils.getDeclaredMethodSafe(subInfoClass, getSubInfoListInstanceMethod);
			Object subInfoList = AppUtils.invokeMethodSafely(subscriptionManagerInstance, getActiveSubInfoList);
			if (subInfoList != null) {
				List list = (List) subInfoList;
				for (Object subInfo : list) {
					if (resolveSlotId(subInfo) == slot) {
						return subInfo;
					}
				}
			}
		} else {
			getActiveSubInfoList = AppUtils.getDeclaredMethodSafe(subInfoClass, getSubInfoListMethod);
			Object subInfoList = AppUtils.invokeMethodSafely(subInfoClass, getActiveSubInfoList);
			if (subInfoList != null) {
				List list = (List) subInfoList;
				for (Object subInfo : list) {
					if (resolveSlotId(subInfo) == slot) {
						return subInfo;
					}
				}
			}

		}

		return null;
	}

	/**
	 * Both branches return 0 when the value reads as null. Integer.valueOf throws
	 * NumberFormatException if the text is not an integer.
	 */
	private int readSubId(Object subInfo) {
		if (AppUtils.isSdkAtLeast22()) {
			return readSubIdModern(subInfo);
		} else {
			return readSubIdLegacy(subInfo);
		}
	}

	private int readSubIdLegacy(Object subInfo) {
		final Field subIdField = AppUtils.getDeclaredFieldSafe(subInfoRecordClass, hcautz.getInstance().convertString("0D0B49FD327F4090"));
		Object field = AppUtils.readFieldValue(subInfo, subIdField);
		if (field != null) {
			return Integer.valueOf(field.toString());
		}
		return 0;
	}

	private int readSubIdModern(Object subInfo) {
		final Method getSubId = AppUtils.getDeclaredMethodSafe(subscriptionClass, hcautz.getInstance().convertString("E76277C23BF77BB669D556EB3C11483AAB5060D970A52BE2"));
		Object returnVal = AppUtils.invokeMethodSafely(subInfo, getSubId);
		if (returnVal != null) {
			return Integer.valueOf(returnVal.toString());
		}
		return 0;
	}

	/**
	 * Reads the slot id through a getter on SDK 22 and later and through the slotId field before
	 * that; either way an unreadable value gives 0.
	 */
	private int resolveSlotId(Object subInfo) {
		if (AppUtils.isSdkAtLeast22()) {
			return resolveSlotIdModern(subInfo);
		} else {
			return resolveSlotIdLegacy(subInfo);
		}
	}

	private int resolveSlotIdLegacy(Object subInfo) {
		final Field subIdField = AppUtils.getDeclaredFieldSafe(subInfoRecordClass, "slotId");
		Object field = AppUtils.readFieldValue(subInfo, subIdField);
		if (field != null) {
			return Integer.valueOf(field.toString());
		}
		return 0;
	}

	private int resolveSlotIdModern(Object subInfo) {
		final Method getSlotId = AppUtils.getDeclaredMethodSafe(subscriptionClass, hcautz.getInstance().convertString("03B00E65442CB6DAC47C4C63AA8FC97B"));
		Object returnVal = AppUtils.invokeMethodSafely(subInfo, getSlotId);
		if (returnVal != null) {
			return Integer.valueOf(returnVal.toString());
		}
		return 0;
	}

	/**
	 * Returns the raw text of the same column that getProjection appends for account type 1, or
	 * null when the cursor lacks that column.
	 */
	@Override
	public String getSlotFromCursor(Cursor cursor) {
		int simIdx = cursor.getColumnIndex(hcautz.getInstance().convertString("A5E5346540BEBC9F"));
		if (simIdx >= 0) {
			return cursor.getString(simIdx);
		} else {
			return null;
		}
	}

	/**
	 * Text form of getSubIdForSlot, so a slot with no record becomes "-1".
	 */
	public String getSubIdString(int slot) {
		long subid = getSubIdForSlot(slot);
		return String.valueOf(subid);
	}

	interface SlotProbe {
		boolean isAvailable(Context context);

		boolean checkSlot(Context context, int slot, InetAddress netAddr);
	}

	/**
	 * For account type 1 the slot column is appended to the base projection; any other type gets
	 * the base projection unchanged.
	 */
	@Override
	public String[] getProjection(int accountType) {
		if (1 == accountType) {
			String[] slots = new String[] { hcautz.getInstance().convertString("A5E5346540BEBC9F") };
			return AppUtils.concatArrays(super.getProjection(accountType), slots);
		} else {
			return super.getProjection(accountType);
		}
	}

	@Override
	public boolean supportsSlotSwitch() {
		// Counts only the ids that getActiveSubIds keeps after its state filter. Two records with
		// one in a filtered-out state therefore cache 0 and report false from then on.
		if (multiSimState < 0) {
			if (getActiveSubIds().size() > 1) {
				multiSimState = 1;
			} else {
				multiSimState = 0;
			}
		}
		return multiSimState > 0;
	}

	@Override
	public boolean supportsSmsSlot() {
		// True only when getSimStateOf reports 1 for slot 0's sub id; supportsMmsSlot checks slot
		// 1 the same way. A slot with no record passes -1 as the sub id.
		if (getSimStateOf(getSubIdForSlot(slotZero)) == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean supportsMmsSlot() {
		if (getSimStateOf(getSubIdForSlot(slotOne)) == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes the slot number and the slot's sub id text into every row the URI matches, since no
	 * selection is given. The slot key is the same column that getSlotFromCursor reads.
	 */
	@Override
	public void setSlot(Uri opUri, int slot) {
		final ContentValues values = new ContentValues();
		values.put(hcautz.getInstance().convertString("A5E5346540BEBC9F"), Integer.valueOf(slot));
		values.put(hcautz.getInstance().convertString("118D63594D8A6D8F"), getSubIdString(slot));
		appContext.getContentResolver().update(opUri, values, null, null);
	}

	/**
	 * Static call (null receiver) on subInfoClass; the result text is parsed as long, and -1 is
	 * returned when the call yields null.
	 */
	public long getDefaultSubId() {
		Method defaultSubId = AppUtils.getDeclaredMethodSafe(subInfoClass, getDefaultSubIdMethod);
		Object defaultSubIdResult = AppUtils.invokeMethodSafely(null, defaultSubId);
		if (defaultSubIdResult != null) {
			return Long.valueOf(defaultSubIdResult.toString());
		}
		return -1;
	}

	/**
	 * The parameter type differs by SDK. From 22 the sub id is narrowed to int through its decimal
	 * text, which throws NumberFormatException outside int range; before 22 it is passed as long.
	 * A null result reads as slot 0.
	 */
	public int getSlotIndexOf(long subId) {
		Method slotIndexId = null;
		Object slotIndexResult = null;
		if (AppUtils.isSdkAtLeast22()) {
			slotIndexId = AppUtils.getDeclaredMethodSafe(subInfoClass, getSlotIdFromSubIdMethod, int.class);
			slotIndexResult = AppUtils.invokeMethodSafely(null, slotIndexId, Integer.valueOf(String.valueOf(subId)));
		} else {
			slotIndexId = AppUtils.getDeclaredMethodSafe(subInfoClass, getSlotIdFromSubIdMethod, long.class);
			slotIndexResult = AppUtils.invokeMethodSafely(null, slotIndexId, subId);
		}
		if (slotIndexResult != null) {
			return Integer.valueOf(slotIndexResult.toString());
		} else {
			return 0;
		}
	}

	/**
	 * Looks up a static SmsManager factory that takes a sub id: an int parameter from SDK 22,
	 * where the id is narrowed through its text, and long before. A slot with no record passes -1.
	 * The result is returned as Object, or null when the call yields none.
	 */
	public Object getSmsManagerFor(int slot) {
		Method getSmsSub;
		Object smsManager = null;
		if (AppUtils.isSdkAtLeast22()) {
			long subId = getSubIdForSlot(slot);
			getSmsSub = AppUtils.getDeclaredMethodSafe(SmsManager.class, getSmsSubIdIntMethod, int.class);
			smsManager = AppUtils.invokeMethodSafely(null, getSmsSub, Integer.valueOf(String.valueOf(subId)));
		} else {
			long subId = getSubIdForSlot(slot);
			getSmsSub = AppUtils.getDeclaredMethodSafe(SmsManager.class, getSmsSubIdMethod, long.class);
			smsManager = AppUtils.invokeMethodSafely(null, getSmsSub, subId);
		}
		if (smsManager != null) {
			return smsManager;
		} else {
			return null;
		}
	}

	/**
	 * There are three SDK bands. From 23 a different method name takes a slot index, so the sub id
	 * is first mapped through getSlotIndexOf. On 22 the sub id is cast to int, keeping its low 32
	 * bits, and below 22 it is passed as long. A null result gives 0.
	 */
	public int getSimStateOf(long subId) {
		Method simStateFromId = null;
		Object simStateResult = null;
		if (AppUtils.isSdkAtLeast23()) {
			simStateFromId = AppUtils.getDeclaredMethodSafe(subInfoClass, getSubIdLongMethod, int.class);
			simStateResult = AppUtils.invokeMethodSafely(null, simStateFromId, getSlotIndexOf(subId));

		} else if (AppUtils.isSdkAtLeast22()) {
			simStateFromId = AppUtils.getDeclaredMethodSafe(subInfoClass, getSubIdIntMethod, int.class);
			simStateResult = AppUtils.invokeMethodSafely(null, simStateFromId, (int) subId);
		} else {
			simStateFromId = AppUtils.getDeclaredMethodSafe(subInfoClass, getSubIdIntMethod, long.class);
			simStateResult = AppUtils.invokeMethodSafely(null, simStateFromId, subId);
		}
		if (simStateResult != null) {
			return Integer.valueOf(simStateResult.toString());
		} else {
			return 0;
		}
	}

	public int getLastSlot() {
		return lastSlot;
	}

	public void setLastSlot(int slot) {
		this.lastSlot = slot;
	}

	/**
	 * A value of 0 under the first key triggers a second read under the subscriber key, defaulting
	 * to 0. Example: extras {first: 0, second: 1} give 1, and a missing first key gives -1.
	 */
	public int readSlotExtra(Intent intent) {
		int slot = intent.getIntExtra(getSimSlotKey(), -1);
		if (slot == 0) {
			return intent.getIntExtra(getSubscriberKey(), slot);
		} else {
			return slot;
		}
	}

	/**
	 * Fetches the active list and sorts it in place by slot id, then keeps the sub ids whose state
	 * is 1 or 5, in slot order. Example: records for slots 1 and 0 with states 1 and 0 sort to
	 * slot 0 then slot 1, giving only slot 1's id. With no list the result is an empty list, not
	 * null.
	 */
	public List<Long> getActiveSubIds() {
		Object list = null;
		if (AppUtils.isSdkAtLeast22()) {
			Method getSubInfoMethod = AppUtils.getDeclaredMethodSafe(subInfoClass, getSubInfoListInstanceMethod);
			list = AppUtils.invokeMethodSafely(subscriptionManagerInstance, getSubInfoMethod);
		} else {
			Method getSubInfoMethod = AppUtils.getDeclaredMethodSafe(subInfoClass, getSubInfoListMethod);
			list = AppUtils.invokeMethodSafely(subInfoClass, getSubInfoMethod);
		}
		if (list != null) {
			List infoList = (List) list;
			if (infoList.size() > 1) {
				Collections.sort(infoList, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						// Subtracting slot ids orders them ascending; records whose slot cannot be
						// read sort as 0.
						return resolveSlotId(lhs) - resolveSlotId(rhs);
					}
				});
			}
		}
		List<Long> subids = new ArrayList<>();
		if (list != null) {
			List infoList = (List) list;
			for (Object subInfo : infoList) {
				// readSubId is evaluated once for the state check and again for the stored value,
				// so each kept record costs two reflective reads.
				int simState = getSimStateOf(readSubId(subInfo));
				if (simState == 1 || simState == 5) {
					subids.add(Long.valueOf(readSubId(subInfo)));
				}
			}
		}
		return subids;
	}
}
