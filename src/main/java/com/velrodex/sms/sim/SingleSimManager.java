/*
 * Answers SIM and subscription questions by reflecting on TelephonyManager, SubscriptionManager
 * and two classes whose names come from hcautz's convertString. The TelephonyManager is fetched
 * lazily into a static field, and isTelephonyReady also loads subscriptionClass, which
 * getSubIdFromMessage needs. getSubIdForSlot maps a slot to its first subscription id and feeds
 * getSmsManagerForSlot and setSlot. Failures are swallowed and become sentinels such as -1, 0,
 * null or SmsManager.getDefault().
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SingleSimManager extends MultiSimProvider {
    /**
     * Filled by getTelephonyManager; getSimStateForSlot reads this field directly, so it relies on
     * an earlier call having set it.
     */
    private static Object telephonyManager;
    private static String subscriptionClassName;
    private static Class subscriptionClass;
    /**
     * Instance state, -1 until setSlotIndex stores a value.
     */
    private int slotIndex = -1;

    /**
     * Returns the parsed state for the slot, or -1 when the call yields null or throws.
     */
    private int getSimStateForSlot(int simslot) {
        int simState = -1;

        try {
            Object res = AppUtils.invokeMethodSafely(telephonyManager, AppUtils.getDeclaredMethodSafe(TelephonyManager.class, hcautz.getInstance().convertString("67484DFE30A9BA5209A085CB2D54E687"), Integer.TYPE), simslot);
            if (res != null) {
                simState = Integer.valueOf(res.toString());
            }
        } catch (Exception ignored) {
        }
        return simState;
    }

    /**
     * API 21+ uses an int-taking method with the id narrowed to int; older levels use a
     * long-taking one. The receiver passed to invoke is ignored for a static method. Only the four
     * reflective exceptions are caught and turned into null.
     */
    public static SmsManager getSmsManagerForSubId(long subId) {
        try {
            Class smsManagerClass = Class.forName(hcautz.getInstance().convertString("C112E387ABE99E9B40F49667ABDF61E8E6F3FF1A6BA1EBBF1696752F71FCF34D"));
            if (AppUtils.isSdkAtLeast21()) {
                Method util = smsManagerClass.getDeclaredMethod(hcautz.getInstance().convertString("21A1EFE1DC08BF5AD7FFCB0EEA78C87D92F7243CC704B38617F8ED341BE55DBF"), Integer.TYPE);
                return (SmsManager) util.invoke(smsManagerClass, (int) subId);
            } else {
                Method util = smsManagerClass.getDeclaredMethod(hcautz.getInstance().convertString("21A1B9E1DC08BF5AD7FFCB0EEA78C87D9632485925ABB7DC89FB56E067E5055A"), Long.TYPE);
                return (SmsManager) util.invoke(smsManagerClass, subId);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getTelephonyManager() {
        if (telephonyManager == null) {
            try {
                telephonyManager = (TelephonyManager) AppUtils.getAppContext2().getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                AppLog.logMessage("", "get Tephone=" + AppUtils.getStackTraceString(e));
            }
        }
        return telephonyManager;
    }

    /**
     * Ready only when the status method returns "true", the subscription class loads, and both
     * columns are queryable; any exception leaves it false.
     */
    public static boolean isTelephonyReady() {
        boolean ready = false;

        try {
            Object tele = getTelephonyManager();
            Method statusMethod = AppUtils.getDeclaredMethodSafe(TelephonyManager.class, hcautz.getInstance().convertString("7C3C7723335DE7B1D1FE11BBB3D1A69CAB5060D9700A2BE2"));
            Object invokeMethodSafely = AppUtils.invokeMethodSafely(tele, statusMethod);
            boolean available = invokeMethodSafely != null
                    ? Boolean.valueOf(invokeMethodSafely.toString()).booleanValue()
                    : false;

            try {
                subscriptionClass = Class.forName(subscriptionClassName);
            } catch (Exception ignored) {
            }

            if (available && subscriptionClass != null &&
                    MultiSimProvider.isQueryable(new String[]{
                            hcautz.getInstance().convertString("749DE2E85E1113B0"),
                            hcautz.getInstance().convertString("118D63594D8A6D8F")}
                    )) {
                ready = true;
            }
        } catch (Exception e) {
        }
        return ready;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    /**
     * A failed id lookup passes -1 on; a null manager falls back to SmsManager.getDefault().
     */
    public Object getSmsManagerForSlot(int slot) {
        Object smsManager = null;
        try {
            smsManager = getSmsManagerForSubId(getSubIdForSlot(slot));
        } catch (Exception e) {
        }
        return smsManager != null ? smsManager : SmsManager.getDefault();
    }


    public void setSlotIndex(int slotIndex2) {
        slotIndex = slotIndex2;
    }


    /**
     * On API 21+ the method is first read as returning int[]; if that gives no ids, or on older
     * levels, the same name is retried expecting long[]. Only the first id is used, so {4, 9}
     * gives 4. A ClassCastException on the retry is swallowed and -1 returned.
     */
    public long getSubIdForSlot(int slot) {
        Class cls;
        try {
            cls = Class.forName(hcautz.getInstance().convertString("C112AB87ABE99E9B40F49667ABDF61E8DCF986CF64FD643C7932E6CDFC698F1D4892AEFEEAFC2FDA"));
            if (AppUtils.isSdkAtLeast21()) {
                Method idsMethod = cls.getDeclaredMethod(hcautz.getInstance().convertString("9145C0F8685C090F"), Integer.TYPE);
                int[] ids = (int[]) idsMethod.invoke(null, slot);
                if (ids != null && ids.length > 0) {
                    return Integer.valueOf(ids[0]).longValue();
                }
            }
            Method idsMethod2 = cls.getDeclaredMethod(hcautz.getInstance().convertString("9145C0F8685C090F"), Integer.TYPE);
            long[] ids = (long[]) idsMethod2.invoke(null, slot);
            if (ids != null && ids.length > 0) {
                return ids[0];
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Only attempted when slots 0 and 1 are both ready; otherwise, or if the call fails or returns
     * null, the answer is 0.
     */
    public int getSlotForSubId(long subId) {
        if (supportsSlotSwitch()) {
            try {
                Method slotMethod = SubscriptionManager.class.getMethod(hcautz.getInstance().convertString("77F4771BB5BBDED3AB5060D970E62BE2"), Integer.TYPE);
                if (slotMethod != null) {
                    return (Integer) slotMethod.invoke(null, (int) subId);
                }
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        String slot = null;
        int ci = cursor.getColumnIndex(hcautz.getInstance().convertString("749DE2E85E1113B0"));
        if (ci >= 0) {
            slot = String.valueOf(cursor.getInt(ci));
        }
        return slot;
    }

    @Override
    public String[] getProjection(int kind) {
        return (1 == kind) ?
                AppUtils.concatArrays(super.getProjection(kind),
                        new String[]{hcautz.getInstance().convertString("749DE2E85E1113B0")}) :
                super.getProjection(kind);
    }

    @Override
    public boolean supportsSlotSwitch() {
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        // 5 is TelephonyManager.SIM_STATE_READY; this checks slot 0 and supportsMmsSlot checks
        // slot 1.
        return getSimStateForSlot(0) == 5;
    }

    @Override
    public boolean supportsMmsSlot() {
        return getSimStateForSlot(1) == 5;
    }

    @Override
    public void setSlot(Uri model, int slot) {
        long subId = getSubIdForSlot(slot);
        ContentValues values = new ContentValues();
        values.put(hcautz.getInstance().convertString("118D63594D8A6D8F"), subId);
        values.put(hcautz.getInstance().convertString("749DE2E85E1113B0"), slot);
        MultiSimProvider.appContext.getContentResolver().update(model, values, null, null);
    }

    /**
     * Gets an instance from a static no-argument method of subscriptionClass, then asks it for the
     * id of message m. If isTelephonyReady has not loaded the class, the lookup fails and -1 is
     * returned.
     */
    public long getSubIdFromMessage(SmsMessage m) {
        try {
            Method instanceMethod = AppUtils.getDeclaredMethodSafe(subscriptionClass, hcautz.getInstance().convertString("ADF86F6642D18652F7E621F18F5FAAF4"));
            Object object = instanceMethod.invoke(null);

            Method subIdMethod = AppUtils.getDeclaredMethodSafe(subscriptionClass, hcautz.getInstance().convertString("9145C0F8685C090F"), SmsMessage.class);

            Object subId = subIdMethod.invoke(object, m);

            if (subId != null) {
                return Long.parseLong(subId.toString());
            }
        } catch (Exception ex) {
        }
        return -1;
    }

    static {
        // Only the name is set here; the class itself is loaded later by isTelephonyReady.
        SingleSimManager.subscriptionClassName = hcautz.getInstance().convertString("C112B187ABE99E9B40F49667ABDF61E88A1D7E5DD18BEED2BD2B4DF9FF8C988791FBD70F66FC4AE7");
        SingleSimManager.subscriptionClass = null;
    }
}
