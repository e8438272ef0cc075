/*
 * Reaches multi-SIM telephony, SMS and connectivity classes by name through reflection and turns
 * each lookup failure into a fallback value (null, -1, false or the caller's own argument) rather
 * than an exception. A slot counts as present when a subscriber ID can be read for it through
 * getSubscriberIdForSlot. setSlot stores the slot number and that ID in two hcautz columns on a
 * message row, and getSlotFromCursor reads them back through getSimIdForIdentifier to recover slot
 * 0 or 1. Channel rows in a content provider can also have their is_checked flag updated per
 * channel and per SIM.
 */
package com.velrodex.sms.sim;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;

import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.SystemProperties;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DualSimManager2 extends MultiSimProvider {
    private static final String MULTI_SIM_TELEPHONY_CLASS = "android.telephony.MultiSimTelephonyManager";
    private static final String MULTI_SIM_SMS_CLASS = "android.telephony.MultiSimSmsManager";
    private static final String MULTI_SIM_CONNECTIVITY_CLASS = "android.telephony.MultiSimConnectivityManager";
    private static final String MULTI_SIM_MANAGER_CLASS = "com.android.internal.telephony.MultiSimManager";
    private static final String ICC_TYPE_PROPERTY = "ril.ICC_TYPE";
    private static final String ICC_TYPE_1_PROPERTY = "ril.ICC_TYPE_1";
    private static final String MMS_BUSY_PROPERTY = "persist.data.mms.busy";
    private static final String MYCHANNELS_URI = "content://channels/mychannels";

    /**
     * Compared case-insensitively in getSimIdForIdentifier; while it is empty it never matches, so
     * the lookup moves on to slot 1 or the default.
     */
    private static String simIdentifier0 = "";
    private static String simIdentifier1 = "";
    /**
     * Receiver for the reflected getDataSimSlot call; while it is null that call throws and
     * getDataSimSlot returns -1.
     */
    private Object telephonyObject = null;
    /**
     * Plain holder read by getStoredSlot and written by setStoredSlot; no other method here reads
     * it.
     */
    private int storedDataSimSlot = 0;

    /**
     * Null when the class or method is missing, the info object is null, or its ID is null.
     * supportsSmsSlot and supportsMmsSlot read null or empty as no SIM in that slot.
     */
    public static String getSubscriberIdForSlot(int slot) {
        Class telephonyClass = null;

        try {
            telephonyClass = Class.forName("android.telephony.MultiSimTelephonyManager");
            // getDefault is static, so the invoke on the next line passes null as receiver and the
            // slot as its int argument.
            Method getDefaultMethod = telephonyClass.getDeclaredMethod("getDefault", Integer.TYPE);
            Object telephonyObject = getDefaultMethod.invoke((Object) null, slot);
            Method getSubscriberInfoMethod = telephonyClass.getDeclaredMethod("getSubscriberInfo");
            // Allows the call to go through even when getSubscriberInfo is not public.
            getSubscriberInfoMethod.setAccessible(true);
            Object simDetailsObject = getSubscriberInfoMethod.invoke(telephonyObject);
            if (simDetailsObject != null) {
                Method getSubscriberIdMethod = AppUtils.getDeclaredMethodSafe(simDetailsObject.getClass(), "getSubscriberId");
                if (getSubscriberIdMethod != null) {
                    Object imsiNumber = AppUtils.invokeMethodSafely(simDetailsObject, getSubscriberIdMethod);
                    if (imsiNumber != null) {
                        return imsiNumber.toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * True only when getSimSlotCount reports more than one slot and both hcautz columns pass
     * isQueryable. Any missing class or method, or a count that does not parse, gives false.
     * Example: a count of "2" parses to 2, which is above 1, so the column check runs.
     */
    public static boolean isMultiSimDevice() {
        boolean isDetected = false;

        try {
            Class managerClass = Class.forName(MULTI_SIM_MANAGER_CLASS);
            Method getSimNumberMethod = managerClass.getDeclaredMethod("getSimSlotCount");
            // getSimSlotCount is called as a static method with no receiver and no arguments.
            Object countObj = getSimNumberMethod.invoke(null, null);
            boolean isDual = false;
            if (countObj != null) {
                int simSlots = Integer.valueOf(countObj.toString()).intValue();
                if (simSlots > 1) {
                    isDual = true;
                }
            }

            boolean isFieldexist = false;
            if (isDual) {
                // The column check runs only on devices that report several slots.
                isFieldexist = MultiSimProvider.isQueryable(new String[]{
                        hcautz.getInstance().a1("B0A49A4D217C1A2D"),
                        hcautz.getInstance().a1("EED1BAA2E66C8E77"),
                });
            }

            if (isDual && isFieldexist) {
                isDetected = true;
            }
        } catch (Exception ex) {
            isDetected = false;
        }

        return isDetected;
    }

    public int getDataPreferredSimId() {
        // 0 is passed as the default for the persist.sys.dataprefer.simid property.
        return SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
    }

    /**
     * Looks the method up on telephonyObject's runtime class and parses the result's text as an
     * int. A null object, a missing method, a null result or non-numeric text all end in -1.
     */
    public int getDataSimSlot() {
        try {
            Class telephonyClass = this.telephonyObject.getClass();
            Method getDataSimSlot = telephonyClass.getDeclaredMethod("getDataSimSlot");
            Object ret = getDataSimSlot.invoke(this.telephonyObject);
            return Integer.valueOf(ret.toString()).intValue();
        } catch (Exception ex) {
            return -1;
        }
    }

    public int getStoredSlot() {
        return this.storedDataSimSlot;
    }

    public int getSubscriptionFromIntent(Intent intent) {
        // Reads the "subscription" extra, with 0 when the intent lacks it.
        return intent.getIntExtra("subscription", 0);
    }

    /**
     * Gives 0 when imsi matches simIdentifier0 ignoring case, else 1 when it matches
     * simIdentifier1, else defaultValue. A null imsi matches neither. Example: simIdentifier0 "",
     * simIdentifier1 "ABC", imsi "abc" gives 1.
     */
    public int getSimIdForIdentifier(String imsi, int defaultValue) {
        return !StringUtils.isEmpty(simIdentifier0) && simIdentifier0.equalsIgnoreCase(imsi) ? 0 : (!StringUtils.isEmpty(simIdentifier1) && simIdentifier1.equalsIgnoreCase(imsi) ? 1 : defaultValue);
    }

    /**
     * The parameter hides the field of the same name, so the call runs on the argument. A missing
     * method, null result or non-numeric text gives -1.
     */
    public int readSimIdentifier(Object telephonyObject) {
        Object identifierObj = null;

        try {
            Class objectClass = telephonyObject.getClass();
            Method getSimIdentifierMethod = objectClass.getDeclaredMethod("getSimIdentifier");
            identifierObj = getSimIdentifierMethod.invoke(telephonyObject);
            if (identifierObj != null) {
                return Integer.valueOf(identifierObj.toString()).intValue();
            }
        } catch (Exception ex) {
            ;
        }

        return -1;
    }

    /**
     * Null when the class or getDefault is missing or the factory returns null. A result that is
     * not an SmsManager makes the cast throw, and the catch returns null as well.
     */
    public SmsManager getMultiSimSmsManager(int subIndex) {
        SmsManager smsManager = null;

        try {
            Class smsClass = Class.forName(MULTI_SIM_SMS_CLASS);
            Method getDefaultMethod = smsClass.getDeclaredMethod("getDefault", Integer.TYPE);
            Object smsObj = getDefaultMethod.invoke(null, subIndex);
            if (smsObj != null) {
                smsManager = (SmsManager) smsObj;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return smsManager;
    }

    public int getMobileTypeForSimSlot(int subId, int slot, ConnectivityManager cm) {
        try {
            Class managerClass = cm.getClass();
            // getDeclaredMethod finds only methods declared on cm's exact runtime class, not
            // inherited ones; a miss lands in the fallback below.
            Method getTypeMobileFromSimSlot = managerClass.getDeclaredMethod("getTypeMobileFromSimSlot", new Class[]{Integer.TYPE, Integer.TYPE});
            Object connectivityReturnObj = getTypeMobileFromSimSlot.invoke(cm, new Object[]{Integer.valueOf(subId), Integer.valueOf(slot)});
            return Integer.valueOf(connectivityReturnObj.toString()).intValue();
        } catch (Exception ex) {
            // Falls back to the given value when the lookup is not available.
            return subId;
        }
    }

    public Boolean getMmsBusy() {
        return SystemProperties.getBoolean("persist.data.mms.busy", false);
    }

    /**
     * Resolves the network type for the slot as getMobileTypeForSimSlot does, then calls
     * getNetworkInfo and isAvailable reflectively and returns the negation. Any failure, including
     * a null NetworkInfo, reports the network as unavailable.
     */
    public boolean isNetworkUnavailable(int subId, int slot, ConnectivityManager cm) {
        boolean dataUnavailable = false;

        try {
            boolean isNetwrokavailiable = false;
            Class managerClass = cm.getClass();
            Method getTypeMobileFromSimSlot = managerClass.getDeclaredMethod("getTypeMobileFromSimSlot", new Class[]{Integer.TYPE, Integer.TYPE});
            Object connectivityReturnObj = getTypeMobileFromSimSlot.invoke(cm, new Object[]{Integer.valueOf(subId), Integer.valueOf(slot)});
            Class klass = Class.forName("android.net.ConnectivityManager");
            Method getNetworkInfoMethod = klass.getDeclaredMethod("getNetworkInfo", new Class[]{Integer.TYPE});
            // The boxed type value is unboxed to int by invoke; a result that is not an Integer
            // throws and is treated as unavailable.
            Object networkInfo = getNetworkInfoMethod.invoke(cm, new Object[]{connectivityReturnObj});
            Method isAvaliableMethod = networkInfo.getClass().getDeclaredMethod("isAvailable");
            Object getAvailableObj = isAvaliableMethod.invoke(networkInfo);
            isNetwrokavailiable = Boolean.valueOf(getAvailableObj.toString()).booleanValue();
            dataUnavailable = !isNetwrokavailiable;
        } catch (Exception ex) {
            ex.printStackTrace();
            dataUnavailable = true;
        }

        return dataUnavailable;
    }

    /**
     * True only when the preferred data SIM id and the data slot both read 1 and both slots have a
     * subscriber ID. Example: preferred id 1 but getDataSimSlot giving -1 yields false.
     */
    public boolean isDualSimReady() {
        int defaultDataSlot = this.getDataPreferredSimId();
        int simSlot = this.getDataSimSlot();
        boolean isDualSim = this.supportsSlotSwitch();
        return defaultDataSlot == 1 && simSlot == 1 && isDualSim;
    }

    public boolean sendMultiSimSms(String outboundDestination, String outboundString, ArrayList<String> messages, ArrayList<PendingIntent> outboundPIs, ArrayList<PendingIntent> outboundDelPIs, int subId) {
        return false;
    }

    /**
     * A null state throws NullPointerException when it is unboxed.
     */
    public void setMmsBusy(Boolean state) {
        // The property is set to "1" when busy and "0" otherwise.
        SystemProperties.set("persist.data.mms.busy", state.booleanValue() ? "1" : "0");
    }

    public void setStoredSlot(int newStoredSlot) {
        this.storedDataSimSlot = newStoredSlot;
    }

    /**
     * Calls the no-argument switchToSim1DataNetwork on cm's runtime class; true means only that
     * the call returned without throwing.
     */
    public boolean enableSim1Data(ConnectivityManager cm) {
        try {
            Class managerClass = cm.getClass();
            Method expMethod = managerClass.getDeclaredMethod("switchToSim1DataNetwork", new Class[0]);
            expMethod.invoke(cm, (Object[]) null);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern as enableSim1Data for the second SIM, but failures are not printed.
     */
    public boolean switchToSim2Network(ConnectivityManager cm) {
        try {
            Class managerClass = cm.getClass();
            Method expMethod = managerClass.getDeclaredMethod("switchToSim2DataNetwork", new Class[0]);
            expMethod.invoke(cm, (Object[]) null);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Calls updateHeaders(Uri, PduHeaders2, int) on the persister's runtime class. Failures are
     * swallowed, so callers cannot tell whether the headers were written.
     */
    public void updateMmsHeaders(PduPersister persister, Uri msgInfo, PduHeaders2 headers, int subId) {
        try {
            Class persisterClass = persister.getClass();
            Method updateHeadersMethod = persisterClass.getDeclaredMethod("updateHeaders", new Class[]{Uri.class, PduHeaders2.class, Integer.TYPE});
            updateHeadersMethod.invoke(persister, new Object[]{msgInfo, headers, Integer.valueOf(subId)});
        } catch (Exception ex) {
            ;
        }

    }

    /**
     * Sets is_checked on channel rows whose channel_id equals slot. Example: slot 2 builds the
     * filter "channel_id=2". Returns 0 whenever update returns, whatever the row count, and -1 on
     * an exception.
     */
    public int updateChannelChecked(Context context, int slot, int checked) {
        String simWhere = null;

        try {
            ContentValues values = new ContentValues();
            values.put("is_checked", Integer.valueOf(checked));
            simWhere = "channel_id=" + slot;
            context.getContentResolver().update(Uri.parse("content://channels/mychannels"), values, simWhere, (String[]) null);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Like updateChannelChecked but also filters on sim_id. Example: slot 2, simSlot 1 gives
     * "channel_id=2 and sim_id=1".
     */
    public int updateChannelCheckedForSim(Context context, int slot, int checked, int simSlot) {
        String simWhere = null;

        try {
            ContentValues values = new ContentValues();
            values.put("is_checked", Integer.valueOf(checked));
            simWhere = "channel_id=" + slot + " and " + "sim_id" + "=" + simSlot;
            context.getContentResolver().update(Uri.parse("content://channels/mychannels"), values, simWhere, (String[]) null);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    public ArrayList<String> divideMessage(String nick, int slot) {
        return null;
    }

    @Override
    public String[] getProjection(int position) {
        // Only position 1 gets the two hcautz columns appended. getSlotFromCursor returns null
        // when a cursor lacks them.
        return 1 == position ?
                AppUtils.concatArrays(super.getProjection(position),
                        new String[]{
                                hcautz.getInstance().a1("B0A49A4D217C1A2D"),
                                hcautz.getInstance().a1("EED1BAA2E66C8E77")
                        }) :
                super.getProjection(position);
    }

    @Override
    public int getSim1Config() {
        return AppPrefs.INT_CONFIG_A;
    }

    @Override
    public int getSim2Config() {
        return AppPrefs.INT_CONFIG_B;
    }

    @Override
    public boolean supportsSlotSwitch() {
        // Both slots must yield a subscriber ID; each call repeats the reflective lookups, since
        // nothing is cached.
        return this.supportsSmsSlot() && this.supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        // Checks slot 0 only, by whether a subscriber ID can be read there.
        String number = getSubscriberIdForSlot(0);
        return !StringUtils.isEmpty(number);
    }

    @Override
    public boolean supportsMmsSlot() {
        // Checks slot 1 only, in the same way as supportsSmsSlot.
        String number = getSubscriberIdForSlot(1);
        return !StringUtils.isEmpty(number);
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        // Returns the stored ID's slot as text, using the stored slot column as the default when
        // the ID matches neither identifier. Example: an unmatched ID with slot column 1 gives
        // "1".
        int colIdxSub = cursor.getColumnIndex(hcautz.getInstance().a1("EED1BAA2E66C8E77"));
        int colIdxSlot = cursor.getColumnIndex(hcautz.getInstance().a1("B0A49A4D217C1A2D"));
        return colIdxSub >= 0 && colIdxSlot >= 0 ?
                String.valueOf(this.getSimIdForIdentifier(cursor.getString(colIdxSub),
                        cursor.getInt(colIdxSlot))) : null;
    }

    /**
     * Writes the slot and the subscriber ID read for it now, which may be null, through the
     * inherited appContext. A null selection updates every row the uri addresses.
     */
    @Override
    public void setSlot(Uri uri, int slot) {
        ContentValues values = new ContentValues(2);
        values.put(hcautz.getInstance().a1("B0A49A4D217C1A2D"), Integer.valueOf(slot));
        values.put(hcautz.getInstance().a1("EED1BAA2E66C8E77"), getSubscriberIdForSlot(slot));
        appContext.getContentResolver().update(uri, values, null, null);
    }
}
