/*
 * Drives dual-SIM features through a platform plug-in service that is reached only by reflection,
 * and reads SIM capability from system properties. isDualSimEnabled has to run first: it stores
 * the service object in the static dsdsService and caches the subscriber ids of slots 0 and 1 in
 * imsi1 and imsi2, and the instance methods depend on both. Most reflective calls sit in a try
 * block that turns any failure into a fixed value such as -1, null, false or true. setSlot tags a
 * message row with a slot and a subscriber id, and getSlotFromCursor maps such a row back to a
 * slot by matching the cached ids.
 */
package com.velrodex.sms.sim;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.privacy.SystemProperties;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DsdsSimManager extends MultiSimProvider {
    private static final String CHANNELS_URI = "content://channels/mychannels";
    private static final String ICC_TYPE_1_PROP = "ril.ICC_TYPE_1";
    private static final String ICC_TYPE_PROP = "ril.ICC_TYPE";
    private static final String MMS_BUSY_PROP = "persist.data.mms.busy";
    private static final String SERVICE_CLASS_NAME = "com.android.plugin.dsds.PlugInDsdsService";
    private static final String SERVICE_MANAGER_CLASS_NAME = "com.android.plugin.PlugInServiceManager";
    private static final String SERVICE_NAME = "DSDS";
    /**
     * Set only by isDualSimEnabled, and shared by all instances because it is static; while it is
     * null, the methods that invoke on it hit their catch block and return their failure value.
     */
    private static Object dsdsService;
    /**
     * isDualSimEnabled overwrites both ids with getSubscriberId results, so after that call they
     * can hold null as well as text.
     */
    private static String imsi1 = "";
    private static String imsi2 = "";

    protected DsdsSimManager() {
    }

    /**
     * Invokes the plug-in's getSubscriberId(int) on dsdsService and returns the string form of the
     * result. It returns null when the result is null or when anything throws, for example because
     * the class is absent or dsdsService is still null.
     */
    public static String getSubscriberId(int slot) {
        int dsdsSlot = slot;
        SystemProperties.get("ril.MSIMM");
        try {
            Class<?> cls = Class.forName(SERVICE_CLASS_NAME);
            Method method = cls.getDeclaredMethod("getSubscriberId", Integer.TYPE);
            Object res = method.invoke(dsdsService, Integer.valueOf(dsdsSlot));
            if (res != null) {
                return res.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only when the service reports dual SIM and MultiSimProvider.isQueryable accepts
     * the two column names. Any exception, such as a missing class, gives false. The service
     * object and cached ids stay stored even when the result is false, as long as the lookup got
     * that far.
     */
    public static boolean isDualSimEnabled() {
        boolean success = false;
        try {
            Class<?> cls = Class.forName(SERVICE_MANAGER_CLASS_NAME);
            Method method = cls.getDeclaredMethod("getService", String.class);
            // getService is static, so it is invoked with a null receiver; a null result makes the
            // next line throw, and the catch then returns false.
            Object res = method.invoke(null, SERVICE_NAME);
            dsdsService = res;
            Method methodIsDualSIM = res.getClass().getDeclaredMethod("isDualSIM", new Class[0]);
            imsi1 = getSubscriberId(0);
            imsi2 = getSubscriberId(1);
            // The result is parsed through its string form, so only text equal to "true", in any
            // letter case, counts as dual SIM.
            boolean isDualSim = Boolean.valueOf(methodIsDualSIM.invoke(dsdsService, new Object[0]).toString()).booleanValue();
            if (isDualSim && MultiSimProvider.isQueryable(new String[]{hcautz.getInstance().convertString("749DE2E85E1113B0"), hcautz.getInstance().convertString("EED1BAA2E66C8E77")})) {
                success = true;
            }
            return isDualSim && success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads persist.sys.dataprefer.simid and falls back to 0 when the property is unset.
     */
    public int getDataPreferredSimId() {
        return SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
    }

    /**
     * Parses the plug-in's data SIM slot from its string form. Returns -1 if the service is null,
     * the method is absent, the result is null or the text is not an integer.
     */
    public int getDataSimSlot() {
        int ret = -1;
        try {
            Class<?> cls = dsdsService.getClass();
            Method method = cls.getDeclaredMethod("getDataSimSlot", new Class[0]);
            Object res = method.invoke(dsdsService, new Object[0]);
            ret = Integer.valueOf(res.toString());
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Follows the same pattern as getDataSimSlot for getDataSubscription, with -1 on any failure.
     */
    public int getDataSubscription() {
        int ret = -1;
        try {
            Class<?> cls = dsdsService.getClass();
            Method method = cls.getDeclaredMethod("getDataSubscription", new Class[0]);
            Object res = method.invoke(dsdsService, new Object[0]);
            ret = Integer.valueOf(res.toString());
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Reads the "subscription" int extra; an intent without that extra maps to 0.
     */
    public int getSubscriptionFromIntent(Intent intent) {
        return intent.getIntExtra("subscription", 0);
    }

    /**
     * Returns 0 if imsi equals the cached imsi1, 1 if it equals imsi2, and otherwise slt
     * unchanged. Matching ignores letter case, and an empty cached id is skipped. Example: with
     * imsi1 "A1" and imsi2 "B2", getSimIdByImsi("b2", 0) returns 1 and getSimIdByImsi("C3", 0)
     * returns 0.
     */
    public int getSimIdByImsi(String imsi, int slt) {
        return (StringUtil.isEmpty(imsi1) || !imsi1.equalsIgnoreCase(imsi)) ? (StringUtil.isEmpty(imsi2) || !imsi2.equalsIgnoreCase(imsi)) ? slt : 1 : 0;
    }

    /**
     * Calls getSimIdentifier() on any object by reflection and parses the result as an int.
     * Returns -1 when the method is missing, returns null, or gives non-numeric text.
     */
    public int getSimIdFromObject(Object wrapper) {
        try {
            Class<?> cls = wrapper.getClass();
            Method method = cls.getDeclaredMethod("getSimIdentifier", new Class[0]);
            Object res = method.invoke(wrapper, new Object[0]);
            if (res != null) {
                return Integer.valueOf(res.toString()).intValue();
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads persist.data.mms.busy as a boolean, with false when it is unset.
     */
    public Boolean isMmsBusy() {
        return SystemProperties.getBoolean(MMS_BUSY_PROP, false);
    }

    /**
     * Asks the service for the slot's network info object, calls isAvailable on it reflectively
     * and inverts the answer. Any failure along the way, including a null info object, reports the
     * network as unavailable.
     */
    public boolean isNetworkUnavailable(int slot) {
        try {
            Class<?> cls = dsdsService.getClass();
            Method methodGetNetworkInfo = cls.getDeclaredMethod("getNetworkInfo", Integer.TYPE);
            Object networkInfo = methodGetNetworkInfo.invoke(dsdsService, Integer.valueOf(slot));
            Class<?> cls2 = networkInfo.getClass();
            Method methodIsAvailable = cls2.getDeclaredMethod("isAvailable", new Class[0]);
            Object res = methodIsAvailable.invoke(networkInfo, new Object[0]);
            return !Boolean.valueOf(res.toString()).booleanValue();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True only when the preferred data SIM id is 1, the plug-in reports data slot 1 and both ICC
     * type properties are non-zero. A -1 from getDataSimSlot therefore makes it false.
     */
    public boolean isDualSimActive() {
        int dataSubcription = getDataPreferredSimId();
        int activeSub = getDataSimSlot();
        boolean isDualSIM = supportsSlotSwitch();
        return dataSubcription == 1 && activeSub == 1 && isDualSIM;
    }

    /**
     * Invokes the plug-in's multipart send method, whose name comes from hcautz.convertString,
     * with the caller's lists and slot. True only means the reflective call finished without
     * throwing, not that the message was sent.
     */
    public boolean sendMultipartMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int slptId) {
        try {
            Class<?> cls = Class.forName(SERVICE_CLASS_NAME);
            Method method = cls.getDeclaredMethod(hcautz.getInstance().convertString("935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"), String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE);
            method.invoke(dsdsService, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, Integer.valueOf(slptId));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // The property is set to "1" when busy and to "0" otherwise.
    public void setMmsBusy(Boolean isbusy) {
        SystemProperties.set(MMS_BUSY_PROP, isbusy.booleanValue() ? "1" : "0");
    }

    /**
     * Returns true once switchToSim1DataNetwork has been invoked without throwing; the plug-in
     * performs the switch itself.
     */
    public boolean switchToSim1Network() {
        try {
            Class<?> cls = dsdsService.getClass();
            Method method = cls.getDeclaredMethod("switchToSim1DataNetwork", new Class[0]);
            method.invoke(dsdsService, new Object[0]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as switchToSim1Network, for the second SIM.
     */
    public boolean switchToSim2Network() {
        try {
            Class<?> cls = dsdsService.getClass();
            Method method = cls.getDeclaredMethod("switchToSim2DataNetwork", new Class[0]);
            method.invoke(dsdsService, new Object[0]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks up an updateHeaders(Uri, PduHeaders2, int) overload so the slot is stored with the
     * headers. getDeclaredMethod only finds methods declared on the persister's own runtime class,
     * and every failure here is silently ignored.
     */
    public void updateMmsHeaders(PduPersister persister, Uri uri, PduHeaders2 headers, int slotId) {
        try {
            Class<?> cls = persister.getClass();
            Method method = cls.getDeclaredMethod("updateHeaders", Uri.class, PduHeaders2.class, Integer.TYPE);
            method.invoke(persister, uri, headers, Integer.valueOf(slotId));
        } catch (Exception e) {
        }
    }

    /**
     * Sets is_checked on the channel rows whose channel_id matches. Returns 0 when update returns
     * normally and -1 on any exception; the number of rows changed is not checked.
     */
    public int updateChannelChecked(Context mContext, int channel_id, int is_checked) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_checked", Integer.valueOf(is_checked));
            String selection = "channel_id=" + channel_id;
            mContext.getContentResolver().update(Uri.parse(CHANNELS_URI), values, selection, null);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Works like updateChannelChecked but also limits the update to rows with the given sim_id.
     */
    public int updateChannelCheckedForSim(Context mContext, int channel_id, int is_checked, int sim_id) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_checked", Integer.valueOf(is_checked));
            String selection = "channel_id=" + channel_id + " and sim_id=" + sim_id;
            mContext.getContentResolver().update(Uri.parse(CHANNELS_URI), values, selection, null);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public String getSlotFromCursor(Cursor c) {
        // Both columns must be present. The stored subscriber id decides the slot first, and the
        // stored slot number is used only when that id matches neither cached id; without both
        // columns the result is null.
        int imsiId = c.getColumnIndex(hcautz.getInstance().convertString("EED1BAA2E66C8E77"));
        int subId = c.getColumnIndex(hcautz.getInstance().convertString("749DE2E85E1113B0"));
        if (imsiId >= 0 && subId >= 0) {
            String imsi = c.getString(imsiId);
            int sub = c.getInt(subId);
            return String.valueOf(getSimIdByImsi(imsi, sub));
        }
        return null;
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public String[] getProjection(int simId) {
        // Only sim id 1 appends the two extra columns that getSlotFromCursor needs.
        if (1 == simId) {
            return AppUtils.concatArrays(super.getProjection(simId), new String[]{hcautz.getInstance().convertString("749DE2E85E1113B0"), hcautz.getInstance().convertString("EED1BAA2E66C8E77")});
        }
        return super.getProjection(simId);
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public int getDefaultSlot() {
        return AppPrefs.DEFAULT_SLOT;
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public int getCurrentSlot() {
        return AppPrefs.CURRENT_SLOT;
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public boolean supportsSlotSwitch() {
        // Slot switching needs both ICC type properties set to something other than "0"; an unset
        // property defaults to "0" and turns switching off.
        String gminidual = SystemProperties.getString(ICC_TYPE_PROP, "0");
        String gmidual = SystemProperties.getString(ICC_TYPE_1_PROP, "0");
        return ("0".equalsIgnoreCase(gminidual) || "0".equalsIgnoreCase(gmidual)) ? false : true;
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public boolean supportsSmsSlot() {
        // Depends only on ril.ICC_TYPE; supportsMmsSlot checks ril.ICC_TYPE_1 in the same way.
        String gminidual = SystemProperties.getString(ICC_TYPE_PROP, "0");
        return !"0".equalsIgnoreCase(gminidual);
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public boolean supportsMmsSlot() {
        String gmidual = SystemProperties.getString(ICC_TYPE_1_PROP, "0");
        return !"0".equalsIgnoreCase(gmidual);
    }

    @Override // com.velrodex.sms.sim.MultiSimProvider
    public void setSlot(Uri uri, int slot) {
        // Writes the slot number and that slot's subscriber id, which may be null, into the row at
        // uri through the shared appContext. Exceptions from update are not caught here.
        ContentValues values = new ContentValues(2);
        values.put(hcautz.getInstance().convertString("749DE2E85E1113B0"), Integer.valueOf(slot));
        values.put(hcautz.getInstance().convertString("EED1BAA2E66C8E77"), getSubscriberId(slot));
        MultiSimProvider.appContext.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Invokes a plug-in method, named by hcautz.convertString, with the SIM type and slot and
     * casts the result to a list. Returns null when the call fails; a result that is not an
     * ArrayList also ends up as null through the catch.
     */
    public ArrayList<String> getSimChannels(String simType, int simSlot) {
        try {
            Class<?> cls = Class.forName(SERVICE_CLASS_NAME);
            Method methodGetPhones = cls.getDeclaredMethod(hcautz.getInstance().convertString("5C6A1490E97AF7F88E1D1BC36722D3AB"), String.class, Integer.TYPE);
            return (ArrayList) methodGetPhones.invoke(dsdsService, simType, Integer.valueOf(simSlot));
        } catch (Exception e) {
            return null;
        }
    }
}
