/*
 * Handles dual-SIM checks and switching through a device SIM class and a subscription manager
 * class, both reached only by reflection, with class and method names produced by
 * hcautz.convertString. isMtkDualSim has to run first: it fills the static mtkSimClass,
 * subManagerClass and subManagerInstance that the other methods pass to AppUtils' reflection
 * helpers. Slot state, IMSI and subscription ids come from static methods on mtkSimClass, and slot
 * and data switching go through subManagerClass or mtkSimClass. Failures are mostly swallowed and
 * become -1, null, false or slot 0.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MtkSimManager extends MultiSimProvider {
    private static final int MOBILE_SIM2_TYPE = 26;
    private static final String MTK_SIM_CLASS_NAME = hcautz.getInstance().convertString("BF6CAB2AE04051232EC72E0EF11589A0CBCC2C35404654ACB4E29D0EE8C36139163D7841DBE929634892AEFEEAE92FDA");
    private static final String MTK_SUB_MANAGER_CLASS_NAME = hcautz.getInstance().convertString("C112AB87ABE99E9B40F49667ABDF61E8DCF986CF64FD643C7932E6CDFC698F1D4892AEFEEAFC2FDA");
    /**
     * Slot indexes 0 and 1; getActiveSimCount also returns SIM1_SLOT as its failure value.
     */
    private static int SIM1_SLOT = 0;
    private static int SIM2_SLOT = 1;
    private static Class mtkSimClass = null;
    private static Class subManagerClass = null;
    private static Object subManagerInstance = null;
    /**
     * Simple holder for setCurrentSimId and getCurrentSimId, -1 until set and shared across
     * instances because it is static.
     */
    private static int currentSimId = -1;

    /**
     * Calls a static int-taking method of mtkSimClass with a null receiver and parses the result.
     * Returns -1 when the result is null or parsing fails; the slot support checks compare the
     * result with 5.
     */
    private int getSimState(int simId) {
        try {
            Method methodGetSimState = AppUtils.getDeclaredMethodSafe(mtkSimClass, hcautz.getInstance().convertString("67484DFE30A9BA5209A085CB2D54E687"), Integer.TYPE);
            Object simState = AppUtils.invokeMethodSafely(null, methodGetSimState, Integer.valueOf(simId));
            if (simState != null) {
                return Integer.valueOf(simState.toString()).intValue();
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Tries the per-slot lookup first and takes element 0 of the long array it returns. If that
     * gives null, it falls back to a no-argument default id parsed from its string form. Returns
     * -1 when both give null or anything throws, for example on an empty array.
     */
    private long getSubId(int slotId) {
        try {
            Method methodGetPhoneId = AppUtils.getDeclaredMethodSafe(mtkSimClass, hcautz.getInstance().convertString("9145C0F8685C090F"), Integer.TYPE);
            Object phoneId = AppUtils.invokeMethodSafely(null, methodGetPhoneId, Integer.valueOf(slotId));
            if (phoneId != null) {
                return ((long[]) phoneId)[0];
            }
            Method methodGetDefaultSubId = AppUtils.getDeclaredMethodSafe(mtkSimClass, hcautz.getInstance().convertString("8B89DC9BD8D0C065C158B94CFB2C69A2"));
            Object phoneId2 = AppUtils.invokeMethodSafely(null, methodGetDefaultSubId, new Object[0]);
            if (phoneId2 != null) {
                return Long.valueOf(phoneId2.toString()).longValue();
            }
            return -1L;
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Returns false at once on SDK 23 or newer, without loading anything. Otherwise it loads both
     * classes, builds subManagerInstance, and reports dual SIM only when the first reflective
     * result parses as an integer above 1 and MultiSimProvider.isQueryable accepts the two column
     * names. A result of "2" with queryable columns gives true. Static fields set before an
     * exception stay set.
     */
    public static boolean isMtkDualSim() {
        boolean success = false;
        try {
            if (AppUtils.isSdkAtLeast23()) {
                return false;
            }
            Class<?> cls = Class.forName(MTK_SIM_CLASS_NAME);
            mtkSimClass = cls;
            Method methodIsSimInsert = AppUtils.getDeclaredMethodSafe(cls, hcautz.getInstance().convertString("03B0ED65442CB6DA469A6611998F3028"));
            Object isSimInsert = AppUtils.invokeMethodSafely(null, methodIsSimInsert, new Object[0]);
            subManagerClass = Class.forName(MTK_SUB_MANAGER_CLASS_NAME);
            // Uses a no-argument constructor when one is found; otherwise it passes the app
            // context to a constructor that takes a Context.
            Constructor constructor = AppUtils.findDeclaredConstructor(subManagerClass);
            if (constructor != null) {
                subManagerInstance = AppUtils.newInstanceSafely(constructor, new Object[0]);
            } else {
                Constructor constructor2 = AppUtils.findDeclaredConstructor(subManagerClass, Context.class);
                subManagerInstance = AppUtils.newInstanceSafely(constructor2, AppUtils.getAppContext2());
            }
            AppLog.log("", "is subManger=" + subManagerInstance);
            boolean isDualSim = isSimInsert != null && Integer.valueOf(isSimInsert.toString()).intValue() > 1;
            boolean success2 = isDualSim && MultiSimProvider.isQueryable(new String[]{hcautz.getInstance().convertString("B0A49A4D217C1A2D"), hcautz.getInstance().convertString("EED1BAA2E66C8E77")});
            if (isDualSim && success2) {
                success = true;
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls a count method with the argument 3 and parses the result. When the result is null or
     * anything throws, it returns SIM1_SLOT, which is 0.
     */
    public int getActiveSimCount() {
        try {
            Method methodGetActiveSimCount = AppUtils.getDeclaredMethodSafe(mtkSimClass, hcautz.getInstance().convertString("8B89779BD8D0C0652524C5531EB22260AB5060D9702C2BE2"), Integer.TYPE);
            Object res = AppUtils.invokeMethodSafely(null, methodGetActiveSimCount, 3);
            AppLog.log("", "res=" + res);
            if (res != null) {
                return Integer.valueOf(res.toString()).intValue();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return SIM1_SLOT;
    }

    /**
     * Returns the slot's IMSI text from a static mtkSimClass method, or null on a null result or
     * an exception; setSlot stores this value.
     */
    public String getImsiBySlot(int slotId) {
        try {
            Method methodGetImsi = AppUtils.getDeclaredMethodSafe(mtkSimClass, hcautz.getInstance().convertString("E76265C23BF77BB61053B535CCA5E32B"), Integer.TYPE);
            Object res = AppUtils.invokeMethodSafely(null, methodGetImsi, Integer.valueOf(slotId));
            if (res != null) {
                return res.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uses network type 26 for SIM2_SLOT and type 0 for every other slot, then reports
     * isAvailable; a null NetworkInfo counts as unavailable.
     */
    public boolean isSimNetworkAvailable(int slot, ConnectivityManager m) {
        NetworkInfo netinfo;
        if (slot == SIM2_SLOT) {
            netinfo = m.getNetworkInfo(26);
        } else {
            netinfo = m.getNetworkInfo(0);
        }
        if (netinfo != null) {
            return netinfo.isAvailable();
        }
        return false;
    }

    public void setCurrentSimId(int id) {
        currentSimId = id;
    }

    /**
     * getSubId runs first either way. If the int-taking manager method exists, it is called
     * statically with the slot; otherwise the long-taking overload gets the subscription id.
     * Returns true whenever no exception escapes and does not check that the switch took effect.
     */
    public boolean switchSimSlot(int newSim) {
        try {
            AppLog.log("", "subManager=" + subManagerInstance);
            long subId = getSubId(newSim);
            Method mt1 = AppUtils.getDeclaredMethodSafe(subManagerClass, hcautz.getInstance().convertString("BAFB651CA61032B04617AA6F6AAAF09A232740D4EF9768468BE6E36C8425E8DA"), Integer.TYPE);
            if (mt1 != null) {
                AppLog.log("", "mt=" + mt1.toGenericString() + "newSIMID=" + newSim + ",sub_manager=" + subManagerInstance);
                AppUtils.invokeMethodSafely(null, mt1, Integer.valueOf(newSim));
                AppLog.log("", "mt3=" + mt1.toGenericString());
            } else {
                // Fall back to the variant that takes a subscription id
                Method mt2 = AppUtils.getDeclaredMethodSafe(subManagerClass, hcautz.getInstance().convertString("BAFB651CA61032B04617AA6F6AAAF09A232740D4EF9768468BE6E36C8425E8DA"), Long.TYPE);
                AppUtils.invokeMethodSafely(null, mt2, Long.valueOf(subId));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls a static two-argument method with the first argument fixed at 2 and the slot's
     * subscription id. Returns true whenever nothing throws, including when getSubId fell back to
     * -1.
     */
    public boolean setDefaultDataSub(int newSim) {
        try {
            long subId = getSubId(newSim);
            Method setDefaultDataSubMethod = AppUtils.getDeclaredMethodSafe(mtkSimClass, hcautz.getInstance().convertString("BAFBDC1CA61032B0C158B94CFB2569A2"), Integer.TYPE, Long.TYPE);
            AppUtils.invokeMethodSafely(null, setDefaultDataSubMethod, 2, Long.valueOf(subId));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public String getSlotFromCursor(Cursor c) {
        // Returns the column's raw text as the slot, or null when getColumnIndex gives 0 or less.
        int subIdColumn = c.getColumnIndex(hcautz.getInstance().convertString("B0A49A4D217C1A2D"));
        if (subIdColumn > 0) {
            String value = c.getString(subIdColumn);
            return value;
        }
        return null;
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public String[] getProjection(int simId) {
        // Sim id 1 appends two columns; getSlotFromCursor reads the first, and setSlot writes
        // both.
        if (1 == simId) {
            return AppUtils.concatArrays(super.getProjection(simId), new String[]{hcautz.getInstance().convertString("B0A49A4D217C1A2D"), hcautz.getInstance().convertString("EED1BAA2E66C8E77")});
        }
        return super.getProjection(simId);
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public boolean isDualSim() {
        return super.isDualSim();
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public boolean supportsSlotSwitch() {
        // Slot switching needs both slot 0 and slot 1 to report state 5 through getSimState.
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public boolean supportsSmsSlot() {
        int simState = getSimState(SIM1_SLOT);
        return simState == 5;
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public boolean supportsMmsSlot() {
        int simState = getSimState(SIM2_SLOT);
        return simState == 5;
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public void setSlot(Uri uri, int slot) {
        // Writes the slot number and that slot's IMSI, which may be null, to the row at uri
        // through MultiSimProvider.appContext. Exceptions from update propagate to the caller.
        ContentValues values = new ContentValues(2);
        values.put(hcautz.getInstance().convertString("B0A49A4D217C1A2D"), Integer.valueOf(slot));
        values.put(hcautz.getInstance().convertString("EED1BAA2E66C8E77"), getImsiBySlot(slot));
        MultiSimProvider.appContext.getContentResolver().update(uri, values, null, null);
    }

    public int getCurrentSimId() {
        return currentSimId;
    }
}
