/*
 * Answers dual-SIM questions through the platform TelephonyManager and SubscriptionManager, using
 * reflection for calls whose names are resolved through hcautz. checkDualSimSupport, usually
 * reached through isDualSimReady, stores both managers in static fields. getSimState,
 * getSubIdForSlot and getSlotIndexForSub use those fields, so support has to be checked first. For
 * box 1, the projection gains a column that getSlotFromCursor reads back as an int string, and
 * setSlot writes it together with a derived slot index.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class DualSimHelper extends MultiSimProvider {
    private static TelephonyManager telephonyManager;
    private static SubscriptionManager subscriptionManager;
    private static String subscriptionClassName = hcautz.getInstance().decrypt("C112AB87ABE99E9B40F49667ABDF61E8DCF986CF64FD643C7932E6CDFC698F1D4892AEFEEAFC2FDA");
    private static int SLOT_0 = 0;
    private static int SLOT_1 = 1;

    public static boolean isDualSimReady() {
        boolean supported = checkDualSimSupport();
        boolean readyFlag = supported ? isQueryable(new String[]{hcautz.getInstance().decrypt("A5E5346540BEBC9F")}) : false;
        return supported && readyFlag;
    }

    public static boolean checkDualSimSupport() {
        //以下是多卡代码
        boolean result = false;
        try {
            boolean phoneFlag = false;
            boolean subFlag = false;
            // The telephony manager is stored even when later checks fail, so getSimState can
            // still use it.
            telephonyManager = (TelephonyManager) AppUtils.getAppContext2().getSystemService(Context.TELEPHONY_SERVICE);
            // The subscription manager is kept only when this lookup returns non-null and the
            // device has more than one phone slot; otherwise phoneFlag stays false.
            Object manager = AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(Class.forName(subscriptionClassName), hcautz.getInstance().decrypt("7E97036AB9B1F253"), Context.class), AppUtils.getAppContext2());
            if (manager != null) {
                if (telephonyManager.getPhoneCount() > 1) {
                    subscriptionManager = (SubscriptionManager) manager;
                    phoneFlag = isQueryable(new String[]{hcautz.getInstance().decrypt("A5E5346540BEBC9F")});
                }
            }

            // subFlag starts true so that below API 22, where the subscription list is not read,
            // the result rests on phoneFlag alone.
            subFlag = true;
            if (phoneFlag && AppUtils.isSdkAtLeast22()) {
                try {
                    List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();
                    // At least two active subscriptions are required; a null or one-entry list
                    // fails, while an exception keeps subFlag true.
                    if (list == null || list.size() <= 1) {
                        subFlag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subFlag = true;
                }

            }
            // For example, a two-slot phone with one SIM inserted has phoneFlag true but a list of
            // size 1, so the result is false.
            result = phoneFlag && subFlag;
        } catch (Exception e) {
            result = false;
        }
        return result;

    }

    public int getSimState(int slot) {
        Object state = AppUtils.invokeMethodSafely(telephonyManager, AppUtils.getDeclaredMethodSafe(TelephonyManager.class, hcautz.getInstance().decrypt("67484DFE30A9BA5209A085CB2D54E687"), Integer.TYPE), Integer.valueOf(slot));
        // A null result becomes 0 (SIM_STATE_UNKNOWN), which fails the ready checks below.
        return state != null ? Integer.valueOf(state.toString()).intValue() : 0;
    }

    public int getSubIdForSlot(int slot) {
        // A null receiver calls the method as a static one taking the slot as an int; a missing
        // subscription manager throws NullPointerException here.
        Object subId = AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(subscriptionManager.getClass(), hcautz.getInstance().decrypt("B0A3977CCC80831669B11EE79AA1D68D"), Integer.TYPE), Integer.valueOf(slot));
        return subId != null ? Integer.valueOf(subId.toString()).intValue() : 0;
    }

    public int getSlotIndexForSub(int subId) {
        // The result is cast to int[] and its first entry is returned; null gives -1, and an empty
        // array throws ArrayIndexOutOfBoundsException.
        Object slotId = AppUtils.invokeMethodSafely(subscriptionManager.getClass(), AppUtils.getDeclaredMethodSafe(SubscriptionManager.class, hcautz.getInstance().decrypt("9145C0F8685C090F"), Integer.TYPE), Integer.valueOf(subId));
        return slotId != null ? ((int[]) slotId)[0] : -1;
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        int slotIndex = cursor.getColumnIndex(hcautz.getInstance().decrypt("A5E5346540BEBC9F"));
        if (slotIndex >= 0) {
            // Read as an int and then turned into a string, so a stored value of 1 comes back as
            // "1".
            return String.valueOf(cursor.getInt(slotIndex));
        }
        return null;
    }

    @Override
    public String[] getProjection(int boxId) {

        String[] result;
        if (boxId == 1) {
            result = AppUtils.concatArrays(super.getProjection(boxId), new String[]{hcautz.getInstance().decrypt("A5E5346540BEBC9F")});
        } else {
            result = super.getProjection(boxId);
        }

        return result;
    }

    @Override
    public boolean supportsSlotSwitch() {
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        return getSimState(SLOT_0) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean supportsMmsSlot() {
        return getSimState(SLOT_1) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void setSlot(Uri uri, int slot) {

        ContentValues cv = new ContentValues();
        // The argument is treated as a subscription id. The column that DefaultSimHelper uses for
        // the slot gets the index derived from it, and the column read by getSlotFromCursor gets
        // the raw value.
        cv.put(hcautz.getInstance().decrypt("118D63594D8A6D8F"), getSlotIndexForSub(slot));
        cv.put(hcautz.getInstance().decrypt("A5E5346540BEBC9F"), slot);
        (appContext.getContentResolver()).update(uri, cv, null, null);

    }


    public int getMessageSubId(SmsMessage message) {
        // A null result is treated as 0.
        Object subId = AppUtils.invokeMethodSafely(message, AppUtils.getDeclaredMethodSafe(message.getClass(), hcautz.getInstance().decrypt("9145C0F8685C090F")));
        return subId != null ? Integer.valueOf(subId.toString()).intValue() : 0;
    }


}
