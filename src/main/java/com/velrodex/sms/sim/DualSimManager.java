/*
 * Resolves dual-SIM details by reflecting on three classes whose names come from hcautz's
 * convertString when the class loads, and answers the MultiSimProvider hooks from them.
 * initDualSim must run first: it loads the first class and its instance, the second class with
 * three of its static fields and its instance, and the third class, all into static fields that
 * later lookups read. A null reflective result falls back to a default such as 1, 0, false or
 * SmsManager.getDefault(). Slot activity and subscription-to-slot answers are memoised in
 * enabledCache and slotIndexCache.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DualSimManager extends MultiSimProvider {
    private static String primaryClassName;
    private static Class primaryClass;
    private static Object primaryInstance;
    private static String secondaryClassName;
    private static Class secondaryClass;
    private static Object secondaryInstance;
    private static String subInfoClassName;
    private static Class subInfoClass;
    /**
     * Fixed at 0 and 1 by the static block; supportsSmsSlot and supportsMmsSlot test these two
     * slots.
     */
    private static int firstSlot;
    private static int secondSlot;
    /**
     * Set to 1 by initDualSim when SmsManager declares getSmsManagerForSubscriptionId(int);
     * otherwise stays 0.
     */
    private static int subIdApiAvailable;
    /**
     * These three hold values read from static fields of secondaryClass in initDualSim, and are
     * null until it succeeds that far.
     */
    public static Object simIdDefault;
    public static Object simIdFirst;
    public static Object simIdSecond;
    // Slot index looked up per subscription id
    private static HashMap<Long, Integer> slotIndexCache;

    /**
     * Calls a no-argument method of primaryClass on the given object and parses its text as an
     * int. A null result gives 1, so a failed lookup counts as one SIM; non-numeric text throws
     * NumberFormatException.
     */
    private static int readIntProperty(Object paramObject) {
        Object object = AppUtils.invokeMethodSafely(paramObject, AppUtils.getDeclaredMethodSafe(primaryClass, hcautz.getInstance().convertString("B0A3207CCC808316C6F8DE0619A11A50")));
        int i = 1;
        if (object != null) {
            i = Integer.valueOf(object.toString());
        }
        return i;
    }

    /**
     * Same pattern on secondaryInstance, but a null result gives slot 0.
     */
    public static int getDefaultSlot2() {
        Method methodSafe = AppUtils.getDeclaredMethodSafe(secondaryClass, hcautz.getInstance().convertString("8B89FF9BD8D0C0659CD993F86C27F41E0E7C96E4522CF165"));
        Object object = AppUtils.invokeMethodSafely(secondaryInstance, methodSafe);
        int i = 0;
        if (object != null) {
            i = Integer.valueOf(object.toString());
        }
        return i;
    }

    /**
     * Two steps: an int-taking method of secondaryClass returns a per-slot object, then a
     * no-argument method of subInfoClass on it yields the id, parsed as a long. Returns 0 if
     * either step gives null.
     */
    public static long getSubIdForSlot(int i) {
        Method methodSafe = AppUtils.getDeclaredMethodSafe(secondaryClass, hcautz.getInstance().convertString("E762B1C23BF77BB669D556EB3C11483A9EBCB9938D4AF5BADA19374643A55B6F"), Integer.TYPE);
        Object object = AppUtils.invokeMethodSafely(secondaryInstance, methodSafe, i);
        if (object != null) {
            Object invokeMethodSafely = AppUtils.invokeMethodSafely(object, AppUtils.getDeclaredMethodSafe(subInfoClass, hcautz.getInstance().convertString("E76277C23BF77BB669D556EB3C11483AAB5060D970A52BE2")));
            if (invokeMethodSafely != null) {
                return Long.valueOf(invokeMethodSafely.toString()).longValue();
            }
        }
        return 0;
    }

    /**
     * Delegates to SimStateReader; any exception is logged and reported as -1, which never equals
     * the ready state that isSlotActive tests.
     */
    private static int getSimStateForSlot(int simslot) {
        int simState = -1;
        try {
            TelephonyManager telephonyManager = AppUtils.getAppContext2().getSystemService(TelephonyManager.class);
            simState = SimStateReader.getSimState(telephonyManager, simslot);
        } catch (Exception e) {
            AppLog.logMessage("", "exp=" + AppUtils.getStackTraceString(e));
        }
        return simState;
    }

    /**
     * Results are stored even when querySlotIndex fell back to 0, so a failed lookup is not
     * retried for that id. Example: the first call with id 3 queries and stores; later calls with
     * 3 read the map.
     */
    public static int getSlotIndexCached(long subId) {
        Integer slotIndex;
        slotIndex = slotIndexCache.get(Long.valueOf(subId));
        if (slotIndex == null) {
            slotIndex = querySlotIndex(subId);
            slotIndexCache.put(Long.valueOf(subId), slotIndex);
        }
        return slotIndex;
    }

    /**
     * Only queried when more than one SIM is reported; the info object must also pass
     * readBooleanProperty, otherwise the answer is 0.
     */
    public static int querySlotIndex(long subId) {
        int result;
        result = 0;
        if (getSimCount2() > 1) {
            Method getDeclaredMethodSafe = AppUtils.getDeclaredMethodSafe(secondaryClass, hcautz.getInstance().convertString("E76227C23BF77BB669D556EB3C11483A45901FAA4BD975FA0D83D9A856878C8E5DEEEB606FA5BC60"), Integer.TYPE);
            // The long id is narrowed with an int cast because the looked-up method takes an int.
            Object subInfo = AppUtils.invokeMethodSafely(secondaryInstance, getDeclaredMethodSafe, (int) subId);
            if (subInfo != null && readBooleanProperty(subInfo)) {
                Method getDeclaredMethodSafe2 = AppUtils.getDeclaredMethodSafe(subInfoClass, hcautz.getInstance().convertString("77F4771BB5BBDED3AB5060D970E62BE2"));
                Object slotIndexResult = AppUtils.invokeMethodSafely(subInfo, getDeclaredMethodSafe2);
                if (slotIndexResult != null) {
                    result = Integer.valueOf(slotIndexResult.toString()).intValue();
                }
            }
        }
        return result;
    }

    /**
     * Tries three lookups in order, stopping at the first non-null: an int-taking SmsManager
     * method called with the slot itself, then getSmsManagerForSubscriber(long) and
     * getSmsManagerForSubscriptionId(int) with the slot's subscription id. With one SIM, a slot
     * out of range, or all three null, SmsManager.getDefault() is returned.
     */
    public static Object getSmsManagerForSlot(int slot) {
        Object smsManager = null;
        if (getSimCount2() > 1 && isValidSlot(slot)) {
            try {
                Method methodSafe = AppUtils.getDeclaredMethodSafe(SmsManager.class, hcautz.getInstance().convertString("8B89F89BD8D0C0653B0311506C2C2605"), Integer.TYPE);
                // A result that is not an SmsManager throws ClassCastException here, which the
                // empty catch turns into the next attempt.
                smsManager = (SmsManager) AppUtils.invokeMethodSafely(null, methodSafe, slot);
                if (smsManager != null) {
                    return smsManager;
                }
            } catch (Exception e) {
            }
            if (smsManager == null) {
                try {
                    long subIdForSlot = getSubIdForSlot(slot);
                    Method methodSafe2 = AppUtils.getDeclaredMethodSafe(SmsManager.class, "getSmsManagerForSubscriber", Long.TYPE);
                    smsManager = AppUtils.invokeMethodSafely(null, methodSafe2, subIdForSlot);
                } catch (Exception e3) {
                }
            }
            if (smsManager == null) {
                try {
                    long subIdForSlot = getSubIdForSlot(slot);
                    int sub_id2 = (int) subIdForSlot;
                    AppUtils.logMessage("", "sub_id2=" + sub_id2, AppUtils.getAppContext2());
                    Method methodSafe2 = AppUtils.getDeclaredMethodSafe(SmsManager.class, "getSmsManagerForSubscriptionId", Integer.TYPE);
                    smsManager = AppUtils.invokeMethodSafely(null, methodSafe2, sub_id2);
                } catch (Exception e5) {
                }
            }
        }
        return smsManager != null ? smsManager : SmsManager.getDefault();
    }

    /**
     * Boolean.valueOf(String) gives true only for the text "true", ignoring case; any other text
     * or a null result gives false.
     */
    public static boolean readBooleanProperty(Object instance) {
        Method methodSafe = AppUtils.getDeclaredMethodSafe(subInfoClass, hcautz.getInstance().convertString("9D29630DF442B851BCDF78F5441E5156"));
        Object propertyValue = AppUtils.invokeMethodSafely(instance, methodSafe);
        boolean result = false;
        if (propertyValue != null) {
            result = Boolean.valueOf(propertyValue.toString()).booleanValue();
        }
        return result;
    }

    /**
     * The steps must run in this order: primaryClass and primaryInstance are needed by
     * readIntProperty, and secondaryClass by the field reads. Any exception, such as a missing
     * class or field, returns false and leaves earlier static fields set. True needs more than one
     * SIM, at least one of the two SmsManager methods, a queryable column, and slots 0 and 1 both
     * active.
     */
    public static boolean initDualSim() {
        try {
            // primaryClass is assigned inside the argument list, so it is set before
            // readIntProperty below looks up its method on it.
            Method methodSafe = AppUtils.getDeclaredMethodSafe(primaryClass = Class.forName(primaryClassName), hcautz.getInstance().convertString("8B89F89BD8D0C0653B0311506C2C2605"));
            primaryInstance = AppUtils.invokeMethodSafely(null, methodSafe);
            int readIntProperty = readIntProperty(primaryInstance);
            secondaryClass = Class.forName(secondaryClassName);
            // getField(...).get(null) reads static fields; a missing field throws
            // NoSuchFieldException and ends in false.
            simIdFirst = secondaryClass.getField(hcautz.getInstance().convertString("FDE41D4B25B6AB98")).get(null);
            simIdSecond = secondaryClass.getField(hcautz.getInstance().convertString("DE031D3220B9FB509E4945EF2950888A")).get(null);
            simIdDefault = secondaryClass.getField(hcautz.getInstance().convertString("B8211D150A2C79A29E4945EF29E9888A")).get(null);
            subInfoClass = Class.forName(subInfoClassName);
            Method methodSafe2 = AppUtils.getDeclaredMethodSafe(secondaryClass, hcautz.getInstance().convertString("8B89F89BD8D0C0653B0311506C2C2605"));
            secondaryInstance = AppUtils.invokeMethodSafely(null, methodSafe2);
            boolean isDual = readIntProperty > 1;
            Method methodSafe3 = AppUtils.getDeclaredMethodSafe(SmsManager.class, "getSmsManagerForSubscriber", Long.TYPE);
            Method methodSafe4 = AppUtils.getDeclaredMethodSafe(SmsManager.class, "getSmsManagerForSubscriptionId", Integer.TYPE);
            if (methodSafe4 != null) {
                subIdApiAvailable = 1;
            }
            boolean isQueryable = isDual && MultiSimProvider.isQueryable(new String[]{hcautz.getInstance().convertString("749DE2E85E1113B0")});
            boolean apiAvailable = isDual && (methodSafe3 != null || methodSafe4 != null);
            return isDual && apiAvailable && isQueryable && isSlotActive(firstSlot) && isSlotActive(secondSlot);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Valid slots run from 0 up to the SIM count minus one; with a count of 2, slots 0 and 1 pass
     * and 2 fails.
     */
    public static boolean isValidSlot(int i) {
        return i >= 0 && i < getSimCount2();
    }

    public boolean logConnectivityMethods(int i, ConnectivityManager m) {
        Method[] declaredMethods = m.getClass().getDeclaredMethods();
        AppLog.logMessage("", "mes=" + declaredMethods);
        return true;
    }

    /**
     * On API 26+ a SIM state of 5, TelephonyManager.SIM_STATE_READY, returns true at once without
     * touching the cache. Otherwise the cached answer wins, and only a miss does the reflective
     * lookup.
     */
    public static boolean isSlotActive(int simslot) {
        if (AppUtils.isSdkAtLeast26() && getSimStateForSlot(simslot) == 5) {
            return true;
        }
        Boolean cached = MultiSimProvider.enabledCache.get(simslot);
        if (cached != null) {
            return cached;
        }
        boolean enabled = false;

        if (isValidSlot(simslot)) {
            Method subInfoMethod = AppUtils.getDeclaredMethodSafe(secondaryClass, hcautz.getInstance().convertString("E762B1C23BF77BB669D556EB3C11483A9EBCB9938D4AF5BADA19374643A55B6F"), Integer.TYPE);
            Object subInfo = AppUtils.invokeMethodSafely(secondaryInstance, subInfoMethod, simslot);
            if (subInfo != null || getSimCount2() > 1) {
                enabled = readBooleanProperty(subInfo);
            }
        }
        // False is cached as well, so a slot once found inactive stays so until enabledCache is
        // cleared, unless the API 26 ready check above passes.
        MultiSimProvider.enabledCache.put(simslot, enabled);
        return enabled;
    }

    /**
     * Not cached: each call re-runs the reflective count lookup on primaryInstance.
     */
    public static int getSimCount2() {
        return readIntProperty(primaryInstance);
    }

    public String getSimIdText() {
        String text;
        if (simIdFirst != null) {
            text = simIdFirst.toString();
        } else {
            text = hcautz.getInstance().convertString("01BCCD2A54E13837");
        }
        return text;
    }

    /**
     * Looks the (int, String, int) method up on the runtime class of cm; returns the result parsed
     * as an int, or -1 when it is null or anything throws.
     */
    public int invokeIntMethod(ConnectivityManager cm, int a, String b, int c) {
        try {
            Method method = AppUtils.getDeclaredMethodSafe(cm.getClass(), hcautz.getInstance().convertString("D587D06ACCE2A0D8ACF13667111DFF9373D9C0EDD98BDF1E"), Integer.TYPE, String.class, Integer.TYPE);

            Object result = AppUtils.invokeMethodSafely(cm, method, a, b, c);
            if (result != null) {
                return Integer.valueOf(result.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Same signature lookup as invokeIntMethod, but the result is dropped and exceptions are
     * swallowed.
     */
    public void invokeVoidMethod(ConnectivityManager cm, int a, String b, int c) {
        try {
            Method method = AppUtils.getDeclaredMethodSafe(cm.getClass(), hcautz.getInstance().convertString("4AEAC6B98C3E23EAC74B9F4B8E7D7ADFA82CA85998E226AE"), Integer.TYPE, String.class, Integer.TYPE);

            AppUtils.invokeMethodSafely(cm, method, a, b, c);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        String slot = null;
        int columnIndex = cursor.getColumnIndex(hcautz.getInstance().convertString("749DE2E85E1113B0"));
        if (columnIndex >= 0) {
            long subId = cursor.getLong(columnIndex);
            if (subId > 0) {
                slot = String.valueOf(getSlotIndexCached(subId));
            }
        }
        return slot;
    }

    @Override
    public String getSimSerial() {
        // Asks the object's class for an int-taking method with the default slot. If that is
        // missing or returns null, it falls back to the slot's subscription info and joins MNC
        // then MCC as text, so MNC 10 and MCC 310 give "10310". Any exception returns null.
        String serial = null;
        int slot = getDefaultSlot2();
        try {
            Method method = AppUtils.getDeclaredMethodSafe(primaryInstance.getClass(), hcautz.getInstance().convertString("DAE7639B70FFBB6343AC73FFDB94C6D9FB1018F4F96D7477"), Integer.TYPE);
            Object result = (method != null) ? method.invoke(primaryInstance, slot) : null;
            if (result != null) {
                serial = result.toString();
            } else {
                Method subMethod = AppUtils.getDeclaredMethodSafe(secondaryClass, hcautz.getInstance().convertString("E762B1C23BF77BB669D556EB3C11483A9EBCB9938D4AF5BADA19374643A55B6F"), Integer.TYPE);
                Object subInfo = AppUtils.invokeMethodSafely(secondaryInstance, subMethod, slot);
                if (subInfo != null) {
                    int mcc = ((SubscriptionInfo) subInfo).getMcc();
                    serial = String.valueOf(((SubscriptionInfo) subInfo).getMnc()) + String.valueOf(mcc);
                }
            }
        } catch (Exception ignored) {
        }
        return serial;
    }

    @Override
    public String getPhoneNumber() {
        // Unlike getSimSerial, failure yields an empty string rather than null.
        String number = "";
        int slot = getDefaultSlot2();
        try {
            Method method = AppUtils.getDeclaredMethodSafe(primaryInstance.getClass(), hcautz.getInstance().convertString("3B726329CD35DAE812D681D88AB9F14FFEBBB5BE11E28C6FFB1018F4F9AE7477"), Integer.TYPE);
            Object result = null;
            if (method != null) {
                result = method.invoke(primaryInstance, slot);
            }
            if (result != null) {
                number = result.toString();
            }
        } catch (Exception ignored) {
        }
        return number;
    }

    @Override
    public String[] getProjection(int i) {
        return (1 == i) ? AppUtils.concatArrays(super.getProjection(i),
                new String[]{hcautz.getInstance().convertString("749DE2E85E1113B0")}) : super.getProjection(i);
    }

    @Override
    public boolean isDualSim() {
        return getSimCount2() > 1;
    }

    @Override
    public boolean supportsSlotSwitch() {
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        return isSlotActive(firstSlot);
    }

    @Override
    public boolean supportsMmsSlot() {
        return isSlotActive(secondSlot);
    }

    @Override
    public void setSlot(Uri uri, int slot) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(hcautz.getInstance().convertString("749DE2E85E1113B0"), getSubIdForSlot(slot));
        MultiSimProvider.appContext.getContentResolver().update(uri, contentValues, null, null);
    }

    static {
        // Runs once at class load, so the names are ready before initDualSim calls Class.forName
        // on them.
        primaryClassName = hcautz.getInstance().convertString("DDCCF0815AC9BD312426204BD55BA8917AD108AB06D8430BA35FD7F0449762D4");
        primaryClass = null;
        primaryInstance = null;
        secondaryClassName = hcautz.getInstance().convertString("DDCCB9815AC9BD3114A54F1DB4AF74247C92B3B36ECB26D40F7CDAD4C10FA31E89FB56E06797055A");
        secondaryClass = null;
        secondaryInstance = null;
        subInfoClassName = hcautz.getInstance().convertString("DDCCE6815AC9BD3114A54F1DB4AF74247C92B3B36ECB26D473A358FBA9979A9F");
        subInfoClass = null;
        firstSlot = 0;
        secondSlot = 1;
        simIdFirst = null;
        simIdSecond = null;
        simIdDefault = null;
        slotIndexCache = new HashMap<Long, Integer>();
        subIdApiAvailable = 0;
    }
}
