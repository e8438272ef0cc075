/*
 * Answers dual-SIM questions through vendor telephony classes reached by reflection, with class
 * and method names resolved at runtime through hcautz. The static getPhoneInstance and
 * getSubscriptionInstance each call a no-argument static factory and cache the object for every
 * later call. Most instance methods then invoke further reflected methods on the cached phone
 * object, turning null results into 0, false or null. isDualSimReady needs both the reflected
 * support flag and isQueryable on the column read by getSlotFromCursor. The overrides add that
 * column to box 1's projection, read it back from cursors, and write it together with a subscriber
 * id in setSlot.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

public class DefaultSimHelper extends MultiSimProvider {
    /**
     * Class.forName throws if a named class is absent, and each lookup below catches that and
     * returns a failure value.
     */
    private static String phoneClassName = hcautz.getInstance().decrypt("0705F0EA2F904568D089CA6ACBDF2A250F30CCC90E57E0EF7AD108AB06D8430BA35FD7F0441B62D4");
    private static String subscriptionClassName = hcautz.getInstance().decrypt("0705ABEA2F904568D089CA6ACBDF2A25BCB07C27D5AC2F1BBEFB3EB82F677C1B4892AEFEEA1B2FDA");
    private static String telephonyClassName = hcautz.getInstance().decrypt("0705C2EA2F904568D089CA6ACBDF2A25F00980B70A153567EA0E07A9BB1B10BD");

    /**
     * These caches are shared by all instances; a lookup that yields null is simply tried again on
     * the next call.
     */
    private static Object phoneInstance;
    private static Object subscriptionInstance = null;
    /**
     * Because slotId is static, setSlotId on any instance changes it for every instance; it stays
     * -1 until set.
     */
    private static int slotId = -1;
    private static int SLOT_0 = 0;
    private static int SLOT_1 = 1;

    public static Object getSubscriptionInstance() {
        try {
            if (subscriptionInstance == null) {
                // A null receiver makes this a static factory call; the phone lookup below uses
                // the same method name on a different class.
                subscriptionInstance = AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(Class.forName(subscriptionClassName), hcautz.getInstance().decrypt("ADF86F6642D18652F7E621F18F5FAAF4")));
            }
            return subscriptionInstance;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getPhoneInstance() {
        try {
            if (phoneInstance == null) {
                phoneInstance = AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(Class.forName(phoneClassName), hcautz.getInstance().decrypt("ADF86F6642D18652F7E621F18F5FAAF4")));
            }
            return phoneInstance;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isDualSimReady() {
        boolean supported = isDualSimSupported();
        // isQueryable is only probed when the device reports dual-SIM support.
        boolean readyFlag = supported ? isQueryable(new String[]{hcautz.getInstance().decrypt("118D63594D8A6D8F")}) : false;
        return supported && readyFlag;
    }

    public static boolean isDualSimSupported() {
        try {
            // If no phone object is available, getClass throws NullPointerException, which is
            // caught and gives false. The result is parsed through toString, so anything other
            // than "true" also gives false.
            Object superActive = AppUtils.invokeMethodSafely(getPhoneInstance(), AppUtils.getDeclaredMethodSafe(getPhoneInstance().getClass(), hcautz.getInstance().decrypt("7C3C7723335DE7B1D1FE11BBB3D1A69CAB5060D9700A2BE2")));
            return superActive != null ? Boolean.valueOf(superActive.toString()).booleanValue() : false;
        } catch (Exception e) {
            return false;
        }
    }

    public int getSlotId() {
        return slotId;
    }

    public String getSubscriberIdForSlot(int slot) {
        // This method does not catch: a missing phone object makes getClass throw
        // NullPointerException straight to the caller.
        Object id = AppUtils.invokeMethodSafely(getPhoneInstance(), AppUtils.getDeclaredMethodSafe(getPhoneInstance().getClass(), hcautz.getInstance().decrypt("E76265C23BF77BB61053B535CCA5E32B"), Integer.TYPE), Integer.valueOf(slot));
        return id != null ? String.valueOf(id) : null;
    }

    public int getMessageSlotId(SmsMessage message) {
        // A null result is treated as slot 0.
        Object id = AppUtils.invokeMethodSafely(message, AppUtils.getDeclaredMethodSafe(message.getClass(), hcautz.getInstance().decrypt("9145C0F8685C090F")));
        return id != null ? Integer.valueOf(id.toString()).intValue() : 0;
    }

    public int getSimStateForSlot(int slot) {
        // A null result becomes 0, which is TelephonyManager.SIM_STATE_UNKNOWN, so the supports
        // checks below fail.
        Object state = AppUtils.invokeMethodSafely(getPhoneInstance(), AppUtils.getDeclaredMethodSafe(getPhoneInstance().getClass(), hcautz.getInstance().decrypt("67484DFE30A9BA5209A085CB2D54E687"), Integer.TYPE), Integer.valueOf(slot));
        return state != null ? Integer.valueOf(state.toString()).intValue() : 0;
    }

    public boolean isSimSupported(Context context) {
        try {
            // A static method that takes a Context is called here; failures and null results both
            // give false.
            Object state = AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(Class.forName(telephonyClassName), hcautz.getInstance().decrypt("1D89B26CDE7093B28BD1A32B1DB2D787BA33DC5807BC03B8"), Context.class), context);
            return state != null ? Boolean.valueOf(state.toString()).booleanValue() : false;
        } catch (Exception e) {
            return false;
        }
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public boolean setSmsSlot(Context context, int slot) {
        try {
            // true only means no exception reached this catch.
            AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(Class.forName(telephonyClassName), hcautz.getInstance().decrypt("664B17A9FF2A3F9806DF25E69B5970E0B271E74AAEFCFF9A"), Context.class, Integer.TYPE), context, Integer.valueOf(slot));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        // Returns null when the cursor was built without this column, as happens for boxes other
        // than 1.
        int slotIndex = cursor.getColumnIndex(hcautz.getInstance().decrypt("118D63594D8A6D8F"));
        if (slotIndex >= 0) {
            return cursor.getString(slotIndex);
        }
        return null;
    }

    @Override
    public String[] getProjection(int boxId) {
        String[] result;
        // Only box 1 gets the extra column, appended after the base projection.
        if (boxId == 1) {
            result = AppUtils.concatArrays(super.getProjection(boxId), new String[]{hcautz.getInstance().decrypt("118D63594D8A6D8F")});
        } else {
            result = super.getProjection(boxId);
        }
        return result;
    }


    @Override
    public boolean supportsSlotSwitch() {
        // Both physical slots, 0 and 1, must report SIM_STATE_READY.
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        return getSimStateForSlot(SLOT_0) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean supportsMmsSlot() {
        return getSimStateForSlot(SLOT_1) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void setSlot(Uri uri, int slot) {
        ContentValues cv = new ContentValues();
        cv.put(hcautz.getInstance().decrypt("118D63594D8A6D8F"), slot);
        // The subscriber id comes from a reflected call that throws if the phone object is
        // missing, in which case the row is never updated.
        cv.put(hcautz.getInstance().decrypt("9A3FCC77D10FD1F5"), getSubscriberIdForSlot(slot));
        (appContext.getContentResolver()).update(uri, cv, null, null);
    }


    public int getPreferredDataSubId(Context context) {
        try {
            // The method name here is a plain literal, called with a Context; a null result or any
            // exception gives 0.
            Object state = AppUtils.invokeMethodSafely(phoneInstance, AppUtils.getDeclaredMethodSafe(Class.forName(phoneClassName), "getPreferredDataSubscription", Context.class), context);
            return state != null ? Integer.valueOf(state.toString()).intValue() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

}
