/*
 * Base multi-SIM provider and factory. detectSimType probes a fixed chain of device-specific
 * classes and stores the first match in the static simType. getInstance maps that code to a
 * subclass, or to this base class, whose methods mostly return defaults such as null, -1 or false.
 * The first getInstance call also stores the application context that subclasses use for
 * content-resolver writes and operator lookups. A match is kept; when nothing matches, simType
 * stays -1 and the chain runs again on the next detectSimType call.
 */
package com.velrodex.sms.sim;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;

public class MultiSimProvider {
    /**
     * Slot codes; SmsManagerSimProvider stores SIM_SLOT_ONE and SIM_SLOT_TWO in message rows for
     * slot indexes 0 and 1.
     */
    public static final int SIM_SLOT_NONE = 0;
    public static final int SIM_SLOT_ONE = 1;
    public static final int SIM_SLOT_TWO = 2;
    public static final int SIM_UNKNOWN = -1;

    /**
     * Stays -1 until detectSimType finds a match; getInstance and isDualSim read it.
     */
    public static int simType = SIM_UNKNOWN;
    /**
     * Type codes stored by detectSimType, one per probe. Their numbers do not follow the probe
     * order; for example 14, 17 and 9 are tried last.
     */
    public static final int SIM_TYPE_0 = 0;
    public static final int SIM_TYPE_1 = 1;
    public static final int SIM_TYPE_2 = 2;
    public static final int SIM_TYPE_3 = 3;
    public static final int SIM_TYPE_4 = 4;
    public static final int SIM_TYPE_5 = 5;
    public static final int SIM_TYPE_6 = 6;
    public static final int SIM_TYPE_7 = 7;
    public static final int SIM_TYPE_8 = 8;
    public static final int SIM_TYPE_9 = 9;
    public static final int SIM_TYPE_10 = 10;
    public static final int SIM_TYPE_11 = 11;
    public static final int SIM_TYPE_12 = 12;
    public static final int SIM_TYPE_13 = 13;
    public static final int SIM_TYPE_14 = 14;
    public static final int SIM_TYPE_15 = 15;
    public static final int SIM_TYPE_16 = 16;
    public static final int SIM_TYPE_17 = 17;
    public static final int SIM_TYPE_18 = 18;

    public static final int SIM_CODE_NONE = -1;
    public static final int SIM_CODE_ZERO = 0;
    public static final int SIM_CODE_ONE = 1;

    public static final int SIM_STATE_ABSENT = 0;
    public static final int SIM_STATE_PRESENT = 1;

    static HashMap<Integer, Boolean> enabledCache = new HashMap<Integer, Boolean>();

    public static int getSimType() {
        return simType;
    }

    public int getDefaultSlot() {
        return -1;
    }

    /**
     * Maps slot index 0 and 1 to AppPrefs config constants; any other index maps to
     * INT_CONFIG_NONE.
     */
    public int getSlotLabelRes(int slot) {
        if (slot == 0)
            return AppPrefs.INT_CONFIG_A;
        if (slot == 1)
            return AppPrefs.INT_CONFIG_B;
        return AppPrefs.INT_CONFIG_NONE;
    }

    /**
     * A null or non-numeric value falls back to slot 0, so "x" gives INT_CONFIG_A rather than
     * INT_CONFIG_NONE, while "1" gives INT_CONFIG_B.
     */
    public int parseSlotRes(String value) {
        int slot = 0;
        try {
            slot = Integer.valueOf(value);
        }
        catch (Exception e) {

        }
        return getSlotLabelRes(slot);
    }

    /**
     * Inverse of getSlotLabelRes: takes a config constant, not a slot, and returns index 0, 1 or
     * -1.
     */
    public int slotToIndex(int slot) {
        if (slot == com.velrodex.sms.util.AppPrefs.INT_CONFIG_A) {
            return 0;
        } else if (slot == com.velrodex.sms.util.AppPrefs.INT_CONFIG_B) {
            return 1;
        } else {
            return -1;
        }
    }

    public boolean isDualSim() {
        // The base provider is created only when simType is 0 or below, so base instances answer
        // false here.
        return simType > 0;
    }

    public String getSlotFromCursor(Cursor cursor) {
        return null;
    }

    public int getCurrentSlot() {
        return -1;
    }

    public String getNameFromCursor(Cursor cursor) {
        return null;
    }

    public void onSlotChanged(int slot) {

    }

    public void setSlot(Uri uri, int slot) {

    }

    public String getSimSerial() {
        // Reads appContext, so getInstance must have run first.
        return AppUtils.getNetworkOperator(appContext);
    }

    public String getPhoneNumber() {
        return AppUtils.getOperatorName(appContext);
    }

    public int getSimCount() {
        return 0;
    }

    public boolean supportsSlotSwitch() {
        return false;
    }

    public boolean supportsSmsSlot() {
        return false;
    }

    public String[] getProjection(int slot) {
        // Subclasses append their slot column to this; the base adds no columns and returns null.
        return null;
    }

    public boolean supportsMmsSlot() {
        return false;
    }

    public String getSim1Label() {
        return "SIM #1";
    }

    public String getSim2Label() {
        return "SIM #2";
    }

    /**
     * The config constant of the first SIM (see getSlotLabelRes).
     */
    public int getSim1Config() {
        return getSlotLabelRes(0);
    }

    public int getSim2Config() {
        return getSlotLabelRes(1);
    }

    /**
     * Application context, set when the first instance is created.
     */
    protected static Context appContext;

    public void onInit(Context context) {
    }

    public static int detectSimType() {
        // Once simType is 0 or more it is returned without probing; otherwise the probes below run
        // in order and stop at the first that returns true.
        if (simType >= 0) {
            return simType;
        }
        // Order matters because probes can fill static state; for example,
        // GeminiSimProvider.isGeminiSupported sets its service fields. A device passing both the
        // Gemini and the SmsManagerSimProvider probe is typed 7.
        if (DsdsSimManager.isDualSimEnabled()) {
            simType = SIM_TYPE_1;
        } else if (DualSimManager2.isMultiSimDevice()) {
            simType = SIM_TYPE_2;
        } else if (SimSlotInfo.initSimReflection()) {
            simType = SIM_TYPE_3;
        } else if (SimSlotManager.isDualSimSupported()) {
            simType = SIM_TYPE_4;
        } else if (DefaultSimHelper.isDualSimReady()) {
            simType = SIM_TYPE_5;
        } else if (SimSlotManager2.isDualSimSupported()) {
            simType = SIM_TYPE_6;
        } else if (GeminiSimProvider.isGeminiSupported()) {
            simType = SIM_TYPE_7;
        } else if (SimStateChecker.isDualSimReady()) {
            simType = SIM_TYPE_8;
        } else if (SlotProviderInfo.isSimSlotSupported()) {
            simType = SIM_TYPE_10;
        } else if (SimSlotProvider.isMultiSimActive()) {
            simType = SIM_TYPE_11;
        } else if (MtkSimManager.isMtkDualSim()) {
            simType = SIM_TYPE_12;
        } else if (DualSimManager.initDualSim()) {
            simType = SIM_TYPE_13;
        } else if (SmsManagerSimProvider.isWarpSupported()) {
            simType = SIM_TYPE_15;
        } else if (SingleSimManager.isTelephonyReady()) {
            simType = SIM_TYPE_16;
        } else if (SubscriptionInfoHelper.detectSubInfo()) {
            simType = SIM_TYPE_18;
        } else if (SubscriptionInfo2.checkMultiSimSupport()) {
            simType = SIM_TYPE_14;
        } else if (SimInfoManager.isDualSimDevice()) {
            simType = SIM_TYPE_17;
        } else if (DualSimHelper.isDualSimReady()) {
            simType = SIM_TYPE_9;
        }
        // When no probe matches, -1 is returned and the next call probes again.
        return simType;
    }

    public static MultiSimProvider instance = null;

    public static MultiSimProvider getInstance(Context context) {
        // Only the first call uses the context argument; later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            appContext = context.getApplicationContext();
            int simType = MultiSimProvider.detectSimType();
            // 0 or -1 means no dual-SIM support was detected, which gives the base provider.
            if (simType <= 0) {
                instance = new MultiSimProvider();
            } else {
                // Every type from 1 to 18 has a case, so any positive result sets instance.
                switch (simType) {
                    case SIM_TYPE_7:
                        instance = new GeminiSimProvider();
                        break;
                    case SIM_TYPE_16:
                        instance = new SingleSimManager();
                        break;
                    case SIM_TYPE_11:
                        instance = new SimSlotProvider();
                        break;
                    case SIM_TYPE_2:
                        instance = new DualSimManager2();
                        break;
                    case SIM_TYPE_8:
                        instance = new SimStateChecker();
                        break;
                    case SIM_TYPE_4:
                        instance = new SimSlotManager();
                        break;
                    case SIM_TYPE_5:
                        instance = new DefaultSimHelper();
                        break;
                    case SIM_TYPE_15:
                        instance = new SmsManagerSimProvider();
                        break;
                    case SIM_TYPE_1:
                        instance = new DsdsSimManager();
                        break;
                    case SIM_TYPE_10:
                        instance = new SlotProviderInfo();
                        break;
                    case SIM_TYPE_3:
                        instance = new SimSlotInfo();
                        break;
                    case SIM_TYPE_13:
                        instance = new DualSimManager();
                        break;
                    case SIM_TYPE_9:
                        instance = new DualSimHelper();
                        break;
                    case SIM_TYPE_17:
                        instance = new SimInfoManager();
                        break;
                    case SIM_TYPE_18:
                        instance = new SubscriptionInfoHelper();
                        break;
                    case SIM_TYPE_12:
                        instance = new MtkSimManager();
                        break;
                    case SIM_TYPE_6:
                        instance = new SimSlotManager2();
                        break;
                    case SIM_TYPE_14:
                        instance = new SubscriptionInfo2();
                        break;
                }
            }
        }
        return instance;
    }

    /**
     * Asks the SMS provider for the given columns with sort order "_id limit 0", so no rows come
     * back. An unknown column makes the query throw, which gives false, so true means only that
     * the query did not throw.
     */
    protected static boolean isQueryable(String[] projection) {
        Cursor cursor = null;
        try {
            cursor = AppUtils.getAppContext2().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                                projection, null, null, "_id limit 0");
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    public static void reset(Context context) {
        // Drops only the instance: simType is kept, so the same subclass is built again unless
        // simType is still -1.
        instance = null;
        MultiSimProvider.getInstance(context);
    }

    /**
     * The subscription id of the SIM in the slot a message row names (as getSlotFromCursor gives
     * it); AppPrefs.DEFAULT_SUB_ID when the slot is unknown or empty.
     */
    public int getSubIdForSlot(String slot) {
        try {
            android.telephony.SubscriptionInfo info = android.telephony.SubscriptionManager.from(appContext)
                    .getActiveSubscriptionInfoForSimSlotIndex(Integer.parseInt(slot));
            return info != null ? info.getSubscriptionId() : AppPrefs.DEFAULT_SUB_ID;
        } catch (RuntimeException e) {
            return AppPrefs.DEFAULT_SUB_ID;
        }
    }
}
