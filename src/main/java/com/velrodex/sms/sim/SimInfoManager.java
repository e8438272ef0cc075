/*
 * Provides dual-SIM support on top of SubscriptionManager and TelephonyManager, adding reflective
 * calls to methods reached by names obtained from hcautz, and using some of them when a public
 * call throws. A per-instance isReversed flag, read from AppPrefs at construction, swaps slots 0
 * and 1 in getMappedSlot, and slot-taking methods such as getSubIdForSlot and isSimSlotReady pass
 * through it. isDualSimDevice needs to run first: it fills the static telephonyManager used by
 * getSimSlotIdentifier and getSimSerial, and it sets the static dualSimMode that picks the column
 * used by getProjection, getSlotFromCursor and setSlot. A slot is supported when its reflected
 * state is 5, optionally also checked against active subscriptions, and supportsSlotSwitch can
 * keep the answer in cachedSimCount.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.RandomUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.List;

public class SimInfoManager extends MultiSimProvider {
    /**
     * Set only by isDualSimDevice. Until that runs, getSimSlotIdentifier and getSimSerial
     * invoke on null, which throws and yields -1 or null.
     */
    private static TelephonyManager telephonyManager = null;
    /**
     * Static, so it is shared by all instances; setDefaultSubId writes it and getDefaultSubId
     * reads it, and nothing here passes it on to the platform.
     */
    private static int defaultSubId = -1;
    /**
     * 1 selects the second hcautz column set in getProjection, getSlotFromCursor and
     * setSlot. Only isDualSimDevice sets it, and nothing resets it to 0.
     */
    private static int dualSimMode = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * -1 means not yet computed, 0 no second SIM, 1 a second SIM present; refreshSimState fills
     * it.
     */
    private int cachedSimCount = -1;
    // When set, slot 0 and slot 1 are swapped (see getMappedSlot).
    private boolean isReversed = AppPrefs.getPromoFlag(AppUtils.getAppContext2());

    public SimInfoManager() {
    }

    /**
     * Builds a debug string from the toString of each active subscription, then "\nall " and the
     * toString of every known subscription, and also logs the subscription IDs of slots 0 and 1. A
     * null list adds nothing, and any exception leaves the result "" because it is assigned only
     * at the end.
     */
    public static String getSubscriptionSummary() {
        String simOutput = "";

        try {
            SubscriptionManager manager = SubscriptionManager.from(AppUtils.getAppContext2());
            List listActiveSubscriptions = manager.getActiveSubscriptionInfoList();
            StringBuilder sb = new StringBuilder();
            int i;
            if (listActiveSubscriptions != null) {
                for (i = 0; i < listActiveSubscriptions.size(); ++i) {
                    sb.append(((SubscriptionInfo) listActiveSubscriptions.get(i)).toString());
                }
            }

            List allSubscriptions = SubscriptionListHelper.getAllSubscriptions(SubscriptionManager.from(AppUtils.getAppContext2()));
            StringBuilder allSubscriptionsText = new StringBuilder();
            if (allSubscriptions != null) {
                for (i = 0; i < allSubscriptions.size(); ++i) {
                    allSubscriptionsText.append(((SubscriptionInfo) allSubscriptions.get(i)).toString());
                }
            }

            SubscriptionManager subscriptionManager = SubscriptionManager.from(AppUtils.getAppContext2());
            // The loop counter i is reused here to hold slot 0's subscription ID.
            i = SubscriptionIdHelper.getSubscriptionId(0);
            SubscriptionManager subscriptionManager1 = SubscriptionManager.from(AppUtils.getAppContext2());
            int slot1SubId = SubscriptionIdHelper.getSubscriptionId(1);
            AppLog.logMessage("", "slot 0,sub id=" + i + ",slot1 subid=" + slot1SubId);
            simOutput = sb.toString() + "\nall " + allSubscriptionsText.toString();
        } catch (Exception ex) {
            ;
        }

        return simOutput;
    }

    /**
     * Null on any failure, so getSim1Label and getSim2Label fall back to the
     * superclass name.
     */
    private String getSimOperatorName3(int index) {
        try {
            int subId = this.getSubIdForSlot(index);
            TelephonyManager tmForSub = AppUtils.getTelephonyManagerForSub(subId);
            return tmForSub.getSimOperatorName();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads an int for the mapped slot through a reflected TelephonyManager method. supportsSmsSlot
     * and supportsMmsSlot treat 5 as present. Gives -1 for a null result or any exception.
     */
    private int getSimSlotIdentifier(int index) {
        int slotId = this.getMappedSlot(index);

        try {
            Method method = AppUtils.getDeclaredMethodSafe(TelephonyManager.class,
                    hcautz.getInstance().a1("67484DFE30A9BA5209A085CB2D54E687"),
                    int.class);
            Object testRet = method.invoke(telephonyManager, slotId);
            if (testRet != null) {
                return Integer.valueOf(testRet.toString());
            }
        } catch (Exception ex) {
            ;
        }

        return -1;
    }

    /**
     * Detection needs the reflected TelephonyManager method to return true and the first hcautz
     * column to be queryable. When AppUtils.isSubscriptionApiSupported, more than one active
     * subscription is also needed, though a failing query still counts as valid. Any other
     * exception, including a missing method found as null, gives false.
     */
    public static boolean isDualSimDevice() {
        boolean isDetected = true;

        try {
            telephonyManager = (TelephonyManager) AppUtils.getAppContext2().getSystemService(Context.TELEPHONY_SERVICE);
            Boolean telephonyInstance = Boolean.valueOf(false);
            boolean isFieldexist = false;
            Method isDualMethod = AppUtils.getDeclaredMethodSafe(TelephonyManager.class,
                    hcautz.getInstance().a1("7C3C7723335DE7B1D1FE11BBB3D1A69CAB5060D9700A2BE2"));
            Object ret = isDualMethod.invoke(telephonyManager);
            if (ret != null) {
                telephonyInstance = Boolean.valueOf(ret.toString());
            }

            Method getSubIdMethod = null;
            if (telephonyInstance.booleanValue()) {
                isFieldexist = MultiSimProvider.isQueryable(new String[]{hcautz.getInstance().a1("118D63594D8A6D8F")});
                Class klass = Class.forName("android.telephony.SubscriptionManager");
                // Looked up only so that it can be logged below.
                getSubIdMethod = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                        hcautz.getInstance().a1("9145C0F8685C090F"),
                        int.class);
            }

            if (!telephonyInstance.booleanValue() || !isFieldexist) {
                isDetected = false;
            }

            AppLog.logMessage("", "isDetected=" + isDetected + ",isDual=" + telephonyInstance + ",isFieldexist=" + isFieldexist + ",isMtgetSub=" + getSubIdMethod);
            if (isDetected
                    && MultiSimProvider.isQueryable(new String[]{hcautz.getInstance().a1("118D63594D8A6D8F"),
                    hcautz.getInstance().a1("EE466D432F2DEC686BB476982AF4B06B")})) {
                // Set before the active-subscription check, so it stays 1 even when that check
                // makes the method return false; nothing here resets it.
                dualSimMode = 1;
            }

            boolean validDevice = true;
            if (AppUtils.isSubscriptionApiSupported()) {
                try {
                    List activeList = SubscriptionManager.from(AppUtils.getAppContext2()).getActiveSubscriptionInfoList();
                    if (activeList == null || activeList.size() <= 1) {
                        validDevice = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    validDevice = true;
                }
            }

            if (!isDetected) {
                return false;
            } else {
                return validDevice;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Invokes a no-argument SubscriptionManager method found by an hcautz name, with the class as
     * receiver; -1 when the result is null.
     */
    public int getDefaultDataSubId() {
        int defaultDataSub = -1;
        Object ret = AppUtils.invokeMethodSafely(SubscriptionManager.class,
                AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                        hcautz.getInstance().a1("8B89879BD8D0C0654617AA6F6AAAF09ABC6937E91F2CCF79")));
        if (ret != null) {
            defaultDataSub = Integer.valueOf(ret.toString());
        }

        return defaultDataSub;
    }

    /**
     * Same pattern as getDefaultDataSubId with another hcautz method name.
     */
    public int getDefaultSmsSubId() {
        int defaultSmsSub = -1;
        Object ret = AppUtils.invokeMethodSafely(SubscriptionManager.class,
                AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                        hcautz.getInstance().a1("8B89979BD8D0C065CB25B98A4D7D4FBE69B11EE79A2CD68D")));
        if (ret != null) {
            defaultSmsSub = Integer.valueOf(ret.toString());
        }

        return defaultSmsSub;
    }

    /**
     * Null when the mapped slot has no active subscription.
     */
    public String getPhoneNumber(int slot) {
        int subscriptionId = this.getSubIdForSlot(slot);
        SubscriptionManager subscriptionManager = SubscriptionManager.from(appContext);
        SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subscriptionId);
        return subscriptionInfo != null ? subscriptionInfo.getNumber() : null;
    }

    /**
     * With isReversed, 0 becomes 1 and 1 becomes 0; any other value, and every value without the
     * flag, comes back unchanged. Each call is logged.
     */
    public int getMappedSlot(int slotId) {
        AppLog.logMessage("", "isReverse=" + this.isReversed);
        if (this.isReversed) {
            if (slotId == 1) {
                return 0;
            }

            if (slotId == 0) {
                return 1;
            }
        }

        return slotId;
    }

    /**
     * False only when an active subscription sits in the mapped slot and its
     * status is 0. A null list or any error gives true.
     */
    public boolean isSimSlotFree(Context context, int slotNo) {
        int simslotIdentifier = this.getMappedSlot(slotNo);
        List subscriptionInfoList = null;

        try {
            SubscriptionManager manager = SubscriptionManager.from(context);
            subscriptionInfoList = manager.getActiveSubscriptionInfoList();
            if (subscriptionInfoList != null) {
                for (int i = 0; i < subscriptionInfoList.size(); ++i) {
                    int simId = ((SubscriptionInfo) subscriptionInfoList.get(i)).getSimSlotIndex();
                    if (simId == simslotIdentifier
                            && this.getSubscriptionStatus((SubscriptionInfo) subscriptionInfoList.get(i)) == 0) {
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }

        return true;
    }

    public int getSlotIndex(int subId) {
        // Like getSlotIndexForSub with fromSub true, so the slot comes back mapped.
        return this.getSlotIndexForSub(subId, true);
    }

    /**
     * With fromSub true the platform slot goes through getMappedSlot; with false it comes back
     * raw. A null subscription gives -1 with no fallback. Only when the public call throws are two
     * hcautz-named static methods tried, the second only if the first is not found, and their
     * result is never mapped.
     */
    public int getSlotIndexForSub(int subId, boolean fromSub) {
        try {
            SubscriptionManager manager = SubscriptionManager.from(appContext);
            SubscriptionInfo subscriptionInfo = manager.getActiveSubscriptionInfo(subId);
            if (subscriptionInfo != null) {
                return fromSub ? this.getMappedSlot(subscriptionInfo.getSimSlotIndex()) : subscriptionInfo.getSimSlotIndex();
            }
        } catch (Exception ex) {
            Method ret = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                    hcautz.getInstance().a1("77F4771BB5BBDED3AB5060D970E62BE2"),
                    int.class);
            if (ret == null) {
                ret = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                        hcautz.getInstance().a1("77F47D1BB5BBDED3A8CF4F5A5DE6C70E"),
                        int.class);
            }

            Object slotObj = AppUtils.invokeMethodSafely(SubscriptionManager.class, ret, new Object[]{subId});
            if (slotObj != null) {
                return Integer.valueOf(slotObj.toString());
            }
        }

        return -1;
    }

    /**
     * Maps the slot first; example with isReversed set: slot 0 asks for platform slot 1. When no
     * subscription sits there, calling getSubscriptionId on null throws, so the fallback runs; it
     * expects an int array and returns its first element, or -1 on null.
     */
    public int getSubIdForSlot(int slotNo) {
        AppLog.logMessage("", "original sim_id=" + slotNo);
        int slot = this.getMappedSlot(slotNo);
        AppLog.logMessage("", "get Real SIM id=" + slot);

        try {
            SubscriptionManager manager = SubscriptionManager.from(appContext);
            SubscriptionInfo subscriptionInfo = manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            int subId = subscriptionInfo.getSubscriptionId();
            AppLog.logMessage("", "updated slot=" + slot + ",sub_id=" + subId);
            return subId;
        } catch (Exception ex) {
            Method getSubId = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                    hcautz.getInstance().a1("9145C0F8685C090F"),
                    int.class);
            Object androidSubscriberIds = AppUtils.invokeMethodSafely(SubscriptionManager.class, getSubId, new Object[]{Integer.valueOf(slot)});
            if (androidSubscriberIds != null) {
                int[] readableArray = (int[]) androidSubscriberIds;
                return readableArray[0];
            } else {
                return -1;
            }
        }
    }

    /**
     * 0 when the slot is not ready, else the value of a reflected SubscriptionInfo method; 1 when
     * that method is missing, returns null, or anything throws. isSimSlotReady applies
     * getMappedSlot to the index passed here.
     */
    public int getSubscriptionStatus(SubscriptionInfo subscitionInfo) {
        try {
            if (!this.isSimSlotReady(AppUtils.getAppContext2(), subscitionInfo.getSimSlotIndex())) {
                return 0;
            }

            Method method = AppUtils.getDeclaredMethodSafe(SubscriptionInfo.class,
                    hcautz.getInstance().a1("70709BAB39CB43FE8CB01FD815B824B7"));
            if (method != null) {
                Object value = AppUtils.invokeMethodSafely(subscitionInfo, method);
                if (value != null) {
                    return Integer.valueOf(value.toString());
                }
            }
        } catch (Exception ex) {
            ;
        }

        return 1;
    }

    /**
     * Only state 5 counts as ready. The app context's TelephonyManager is used, not the context
     * argument.
     */
    public boolean isSimSlotReady(Context context, int slot) {
        int index = this.getMappedSlot(slot);
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getAppContext2().getSystemService(Context.TELEPHONY_SERVICE);
        int simStatus = SimStateReader.getSimState(telephonyManager, index);
        return simStatus == 5;
    }

    public void setDefaultDataSlot(int slot) {
        // getSubIdForSlot may give -1, which is passed on unchanged.
        this.setDefaultDataSubId(this.getSubIdForSlot(slot));
    }

    /**
     * Stored statically, so every instance sees the new value.
     */
    public void setDefaultSubId(int subId) {
        defaultSubId = subId;
    }

    /**
     * Invoked on a SubscriptionManager instance; errors are printed and not rethrown.
     */
    public void setDefaultDataSubId(int subId) {
        try {
            Method setDefaultDataSubIdMethod = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                    hcautz.getInstance().a1("BAFB871CA61032B04617AA6F6AAAF09ABC6937E91F25CF79"),
                    int.class);
            SubscriptionManager subscriptionManager = SubscriptionManager.from(appContext);
            AppUtils.invokeMethodSafely(subscriptionManager, setDefaultDataSubIdMethod, new Object[]{subId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unlike setDefaultDataSubId, the method is invoked as static with a null receiver, and only
     * when it is found.
     */
    public void setDefaultSmsSubId(int subId) {
        try {
            Method setDefaultSmsSubIdMethod = AppUtils.getDeclaredMethodSafe(SubscriptionManager.class,
                    hcautz.getInstance().a1("BAFB971CA61032B0CB25B98A4D7D4FBE69B11EE79A25D68D"),
                    int.class);
            if (setDefaultSmsSubIdMethod != null) {
                AppUtils.invokeMethodSafely(null, setDefaultSmsSubIdMethod, new Object[]{subId});
            }
        } catch (Exception ex) {
            ;
        }
    }

    /**
     * Gives 1 when more than one subscription is active, else 1 when both slots pass
     * supportsSmsSlot and supportsMmsSlot, else 0. Resetting to -1 first lets a failing count
     * query fall through to the slot checks. Example: one active subscription with both slot
     * states 5 gives 1.
     */
    public void refreshSimState() {
        this.cachedSimCount = -1;

        try {
            SubscriptionManager manager = SubscriptionManager.from(AppUtils.getAppContext2());
            if (manager.getActiveSubscriptionInfoCount() > 1) {
                this.cachedSimCount = 1;
            }
        } catch (Exception ex) {
            ;
        }

        if (this.cachedSimCount < 0 && this.supportsSmsSlot() && this.supportsMmsSlot()) {
            this.cachedSimCount = 1;
        }

        if (this.cachedSimCount < 0) {
            this.cachedSimCount = 0;
        }

    }

    /**
     * In mode 1 a positive value from the second column is passed to MessageStatusCache and its
     * count returned; zero or negative gives null. Otherwise the first column is read as a
     * subscription ID and its raw, unmapped slot returned, -1 when unknown. A missing column gives
     * null.
     */
    @Override
    public String getSlotFromCursor(Cursor cursor) {
        int colIdxSub;
        if (dualSimMode == 1) {
            colIdxSub = cursor.getColumnIndex(hcautz.getInstance().a1("EE466D432F2DEC686BB476982AF4B06B"));
            if (colIdxSub >= 0) {
                int subId = cursor.getInt(colIdxSub);
                if (subId > 0) {
                    return String.valueOf(MessageStatusCache.getInstance().getCount(subId));
                }
            }
        } else {
            colIdxSub = cursor.getColumnIndex(hcautz.getInstance().a1("118D63594D8A6D8F"));
            if (colIdxSub >= 0) {
                int subId = cursor.getInt(colIdxSub);
                return String.valueOf(this.getSlotIndexForSub(subId, false));
            }
        }

        return null;
    }

    @Override
    public String getSimSerial() {
        // The default data subscription ID is widened to long to match the reflected method's
        // parameter.
        long subId = (long) this.getDefaultDataSubId();

        try {
            Method method = AppUtils.getDeclaredMethodSafe(TelephonyManager.class,
                    hcautz.getInstance().a1("3B72FB29CD35DAE812D681D88AB9F14F926B320F12AE2DBA"),
                    long.class);
            Object deviceIdentity = method.invoke(telephonyManager, subId);
            if (deviceIdentity != null) {
                return deviceIdentity.toString();
            }
        } catch (Exception ex) {
            ;
        }

        return null;
    }

    @Override
    public String[] getProjection(int position) {
        // Position 1 gets one extra column chosen by dualSimMode; every other position gets the
        // superclass projection unchanged.
        return 1 == position ?
                (dualSimMode == 1 ?
                        AppUtils.concatArrays(super.getProjection(position),
                                new String[]{hcautz.getInstance().a1("EE466D432F2DEC686BB476982AF4B06B")}) :
                        AppUtils.concatArrays(super.getProjection(position),
                                new String[]{hcautz.getInstance().a1("118D63594D8A6D8F")})) :
                super.getProjection(position);
    }

    @Override
    public String getSim1Label() {
        // Slot 0 is mapped inside getSubIdForSlot; a null or empty operator name falls back to the
        // superclass label.
        String opName = this.getSimOperatorName3(0);
        return RandomUtil.isEmpty(opName) ? super.getSim1Label() : opName;
    }

    @Override
    public String getSim2Label() {
        String opName = this.getSimOperatorName3(1);
        return RandomUtil.isEmpty(opName) ? super.getSim2Label() : opName;
    }

    @Override
    public boolean supportsSlotSwitch() {
        // When shouldShowDisableDual holds, the answer is computed once by refreshSimState and
        // then reused until refreshSimState runs again; otherwise both slot checks repeat on every
        // call.
        if (AppUtils.shouldShowDisableDual(appContext)) {
            if (this.cachedSimCount < 0) {
                this.refreshSimState();
            }
            return this.cachedSimCount > 0;
        }
        return this.supportsSmsSlot() && this.supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        int countStatus = this.getSimSlotIdentifier(0);
        // Slot 0 needs state 5, and when an external app is available it must also pass
        // isSimSlotFree. Example: state 5, external app present, and an active slot-0 subscription
        // with status 0 gives false.
        return countStatus != 5 ?
                false :
                AppUtils.isExternalAppAvailable() ?
                        this.isSimSlotFree(appContext, 0) :
                        true;
    }

    @Override
    public boolean supportsMmsSlot() {
        // Same rule as supportsSmsSlot for slot 1, and the state read is logged.
        int countStatus = this.getSimSlotIdentifier(1);
        AppLog.logEverywhere("", "sim1=" + countStatus);
        return countStatus != 5 ?
                false :
                AppUtils.isExternalAppAvailable() ?
                        this.isSimSlotFree(appContext, 1) :
                        true;
    }

    @Override
    public void setSlot(Uri uri, int subId) {
        // The argument is treated as a slot and mapped. Mode 1 hands the mapped slot to
        // MessageStatusCache.updateCount; otherwise the row gets the subscription ID that
        // getSubIdForSlot returns for it.
        int currSubId = this.getMappedSlot(subId);
        if (dualSimMode == 1) {
            MessageStatusCache.getInstance().updateCount(appContext, uri, currSubId);
        } else {
            ContentValues values = new ContentValues();
            values.put(hcautz.getInstance().a1("118D63594D8A6D8F"),
                    Integer.valueOf(this.getSubIdForSlot(currSubId)));
            appContext.getContentResolver().update(uri, values, (String) null, (String[]) null);
        }

    }

    public int getDefaultSubId() {
        // -1 until setDefaultSubId is called.
        return defaultSubId;
    }
}
