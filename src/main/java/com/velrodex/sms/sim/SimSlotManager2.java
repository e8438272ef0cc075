/*
 * Works out which dual-SIM platform the device runs, using reflection and a system property, and
 * adapts the SMS SIM column names, content URI and slot/SIM-id tables to it. isDualSimSupported
 * must run first, because it sets platformClass, simType2, the column names, contentUri and both
 * Hashtables that the slot, column and status methods read. Slot state, network info and network
 * settings come from static methods on classes whose names come from hcautz.convertString, looked
 * up and invoked by reflection. Most failures give a fallback value such as NO_SIM_ID,
 * SIM_STATE_UNKNOWN, false or -1 instead of an exception. All state is static, so every instance
 * shares it.
 */
package com.velrodex.sms.sim;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.SystemProperties;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class SimSlotManager2 extends MultiSimProvider {

    public static final int DEFAULT_SIM_ID = 0;
    /**
     * Returned by the slot and SIM-id lookups when the value has no entry in the mapping tables.
     */
    public static final int NO_SIM_ID = -2;

    public static final int SLOT_ZERO = 0;
    public static final int SLOT_ONE = 1;

    /**
     * Possible results of platform detection, stored in simType2 and compared against in
     * loadSimIdColumn, updateSimUri and loadSimSlotMapping.
     */
    private final static int PLATFORM_NONE = 0;
    private final static int PLATFORM_ONE = 1;
    private final static int PLATFORM_TWO = 2;
    private final static int PLATFORM_THREE = 3;
    private final static int PLATFORM_UNKNOWN = -1;

    // 0 = not checked yet, 1 = check failed, 2 = Lenovo device
    private static int lenovoState;

    public static final String lenovoProductMarker =
            hcautz.getInstance().convertString(
                    "3521EE9DDED3EB5A");

    private static final String platformClassName =
            hcautz.getInstance().convertString(
                    "788FF099C525085B40870E73AD32322F6B6BD04B6E0F23C2A53E28D432B75218FDE3FB976CF31EAAA71166376D05E2BF");

    private static final String connectivityClassName =
            hcautz.getInstance().convertString(
                    "788FDA99C525085B40870E73AD32322F6B6BD04B6E0F23C2D593E88C5C87485FC5D4C804FC5B7D6C346652A54F05BD1D");

    private static final String platformExClassName =
            hcautz.getInstance().convertString(
                    "788FBB99C525085B40870E73AD32322F6B6BD04B6E0F23C2A53E28D432B75218FDE3FB976CF31EAABE3C88E27A051EE5");

    private static final String reservedName =
            hcautz.getInstance().convertString(
                    "C112AB87ABE99E9B40F49667ABDF61E8DCF986CF64FD643C7932E6CDFC698F1D4892AEFEEAFC2FDA");

    /**
     * Set by isDualSimSupported and by the fallback branch of detectPlatformByMethod;
     * getSlotStatus reflects on it, so it stays null until isDualSimSupported has run.
     */
    private static Class platformClass = null;

    /**
     * Mutable: updateSimUri may replace it, and loadSimSlotMapping queries whichever URI is
     * current.
     */
    public static Uri contentUri = Uri.parse(hcautz.getInstance()
            .convertString(
                    "BCD3734F2E015E1C1DAA0B844AE6B28869A9055E5982CC9CC7103DC6E5B3E7E2"));

    /**
     * Stays PLATFORM_UNKNOWN until isDualSimSupported stores the result of detectPlatform.
     */
    private static int simType2 = PLATFORM_UNKNOWN;

    private static final String platformNameFirst =
            hcautz.getInstance().convertString(
                    "63420057AD301902");
    private static final String platformNameSecond =
            hcautz.getInstance().convertString("5E8D7ED6904EF100");
    private static final String platformNameThird =
            hcautz.getInstance().convertString("0B82EA99C2FEA767");
    private static final String platformNameFourth =
            hcautz.getInstance().convertString("37FE87BAD8753D42EC0EA077EED55B3C");

    /**
     * Defaults that loadSimIdColumn and initSlotColumn may overwrite during isDualSimSupported.
     */
    private static String simIdColumn = hcautz.getInstance()
            .convertString("749DE2E85E1113B0");
    private static String simSlotColumn = hcautz.getInstance()
            .convertString("31B328C72C5D7919");

    /**
     * Two-way slot/SIM-id tables filled only by loadSimSlotMapping; they are only added to, so
     * entries persist across repeated detection.
     */
    private static Hashtable<Long, Integer> simIdToSlot = new Hashtable<Long, Integer>();
    private static Hashtable<Integer, Long> slotToSimId = new Hashtable<Integer, Long>();

    private static final String reservedKey =
            hcautz.getInstance().convertString(
                    "C1126687ABE99E9B40F49667ABDF61E8D64B3649C7AD50BDA475CD5B7AD5BB8B514009DE2EFC60B5");

    /**
     * Pre-Lollipop detection. It prefers the getPlatFormEx method, which can map to four platform
     * values. Only if that method cannot be found does it fall back to getPlatForm on
     * platformClass, which maps to two values. An unmatched name, a null result or any exception
     * yields PLATFORM_NONE.
     */
    private static int detectPlatformByMethod() {
        Class c;
        Method method = null;
        try {
            
            try {
                c = Class.forName(platformExClassName);
				AppLog.logMessage("","mes="+c.getMethods());
                method = AppUtils.getDeclaredMethodSafe(c, "getPlatFormEx");

            } catch (Exception e) {

            }
            if (method != null) {
                Object value = AppUtils.invokeMethodSafely(null, method);
                if (value != null && !StringUtil.isEmpty(value.toString())) {
                    String platform = value.toString();

                    if (platformNameFirst.equalsIgnoreCase(platform)) {
                        return PLATFORM_NONE;
                    } else if (platformNameSecond
                            .equalsIgnoreCase(platform)) {
                        return PLATFORM_ONE;
                    } else if (platformNameThird.equalsIgnoreCase(platform)) {
                        return PLATFORM_TWO;
                    } else if (platformNameFourth.equalsIgnoreCase(platform)) {
                        return PLATFORM_THREE;
                    }
                }
            } else {
                // Side effect: this also sets the shared platformClass.
                platformClass = Class.forName(platformClassName);
                Method f = AppUtils.getDeclaredMethodSafe(platformClass,
                        "getPlatForm");
                if (f != null) {
                    Object value = AppUtils.invokeMethodSafely(null, f);
                    if (value != null && !StringUtil.isEmpty(value.toString())) {
                        String platform = value.toString();

                        if (platformNameSecond
                                .equalsIgnoreCase(platform)) {
                            return PLATFORM_ONE;
                        } else if (platformNameThird
                                .equalsIgnoreCase(platform)) {
                            return PLATFORM_TWO;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return PLATFORM_NONE;

    }

    /**
     * Lollipop-and-later detection reads one system property and matches it against the first
     * three platform names. It returns PLATFORM_UNKNOWN, not PLATFORM_NONE, when the property is
     * missing or unmatched.
     */
    private static int detectPlatformByProperty() {

        try {
            String platform = null;
            try {
                platform = SystemProperties.get(hcautz
                        .getInstance().convertString(
                                "034D11C97B678266350E0BEC15A9E075C6BF56FCE2F5C0FF"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (platform != null) {

                if (platform.equalsIgnoreCase(platformNameFirst)) {
                    return PLATFORM_NONE;
                } else if (platform.equalsIgnoreCase(platformNameSecond)) {
                    return PLATFORM_ONE;
                } else if (platform.equalsIgnoreCase(platformNameThird)) {
                    return PLATFORM_TWO;
                }

            }
        } catch (Exception e) {

        }
        return PLATFORM_UNKNOWN;

    }

    /**
     * The result is cached only when it is positive (2) or the lookup threw (1). A clean negative
     * leaves lenovoState at 0, so the provider lookup runs again on the next call, as it does when
     * there is no PackageManager.
     */
    public static boolean isLenovoDevice() {
        if (0 == lenovoState) {
            PackageManager pm = appContext.getPackageManager();
            if (pm != null) {
                String productName = null;
                try {
                    ProviderInfo provider = pm
                            .getProviderInfo(
                                    new ComponentName(
                                            "com.android.providers.contacts",
                                            "com.android.providers.contacts.ContactsProvider2"),
                                    PackageManager.GET_META_DATA);
                    if (provider != null && provider.metaData != null) {
                        productName = provider.metaData
                                .getString("com.lenovo.ideafriend.productinfo");
                        if (productName != null
                                && productName.contains(lenovoProductMarker)) {
                            lenovoState = 2;
                        }
                    }
                    // This path check also runs when the metadata did not match. If provider is
                    // null, the dereference throws, and the catch records state 1.
                    if (lenovoState != 2
                            && provider.applicationInfo.publicSourceDir
                            .contains("Lenovo")) {
                        lenovoState = 2;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    lenovoState = 1;
                }
            }
        }
        return 2 == lenovoState;
    }

    /**
     * Acts only on PLATFORM_ONE: it sets a default column name, then overrides it with a static
     * field of Telephony$Sms when that field holds a non-empty value. If the field lookup fails,
     * the exception is swallowed and the default column name stays in place.
     */
    private static boolean loadSimIdColumn() {
        Class Sms;
        try {
            if (PLATFORM_ONE == simType2) {
                simIdColumn = hcautz.getInstance().convertString(
                        "118D63594D8A6D8F");
                Field fd;
                Sms = Class.forName("android.provider.Telephony$Sms");
                fd = AppUtils.getDeclaredFieldSafe(Sms,
                        hcautz.getInstance().convertString(
                                "51717894A7ED35F9"));
                Object id = fd.get(null);
                if (id != null && !StringUtil.isEmpty(id.toString())) {
                    simIdColumn = id.toString();
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * On API 21 and later the slot column name is replaced; earlier releases keep the default from
     * the field initializer.
     */
    private static void initSlotColumn() {
        if (AppUtils.isSdkAtLeast21()) {
            simSlotColumn = hcautz.getInstance().convertString(
                    "CFBE35EFA9812AE8852F46B23E8F7FC1");
        }

    }

    /**
     * The URI is switched only on pre-21 PLATFORM_ONE devices, so it must run after simType2 is
     * set.
     */
    private static void updateSimUri() {
        if (!AppUtils.isSdkAtLeast21() && PLATFORM_ONE == simType2) {
            contentUri = Uri.parse(hcautz.getInstance()
                    .convertString(
                            "BCD3AF4F2E015E1C460FA35979B812303D41CC4F5F70B262E5A80A846DBDAD87DF4B81FFE54EFB753B36381E5FBB846114E8B8AE5494599A2E590D7297B378DF"));
        }

    }

    /**
     * Fills both tables from contentUri, and only when exactly two rows come back. Column 0 is the
     * slot and column 1 is _id, matching the projection order.
     */
    private static void loadSimSlotMapping() {

        long simId;
        int slotId;

        String slotColumn;
        String[] projection;
        Cursor c = null;
        try {
            if (AppUtils.isSdkAtLeast21()) {
                slotColumn = "sim_id";
                projection = new String[] { "sim_id", "_id" };
            } else {
                slotColumn = "slot";
                projection = new String[] { "slot", "_id" };
            }
            c = AppUtils.getAppContext2().getContentResolver()
                    .query(contentUri, projection, slotColumn + ">=" + 0,
                            null, null);
            if (c != null && c.getCount() == 2 && c.moveToNext()) {
                do {
                    slotId = c.getInt(0);
                    simId = c.getLong(1);
                    // Pre-21 on any platform other than PLATFORM_NONE (including UNKNOWN), the row
                    // id is replaced by slot + 1. So slot 0 maps to SIM id 1, and slot 1 maps to
                    // SIM id 2.
                    if (!AppUtils.isSdkAtLeast21() && PLATFORM_NONE != simType2) {
                        simId = slotId + 1;
                    }
                    simIdToSlot.put(simId, slotId);
                    slotToSimId.put(slotId, simId);
                } while (c.moveToNext());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports only whether the class loads; any exception counts as absent.
     */
    private static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Entry point that must run before the instance methods. The order matters: detectPlatform
     * sets simType2, which loadSimIdColumn, updateSimUri and loadSimSlotMapping all read. If
     * platformClass cannot be loaded, the whole check returns false.
     */
    @SuppressWarnings("unchecked")
    public static boolean isDualSimSupported() {

        boolean supportDS = true;
        try {

            platformClass = Class.forName(platformClassName);
            simType2 = detectPlatform();
            loadSimIdColumn();
            initSlotColumn();
            updateSimUri();
            // Support starts as "Lenovo device with platformClass available"; only when that is
            // false on a Lenovo device is a reflected field consulted.
            supportDS = isLenovoSupported();
            if (!supportDS && isLenovoDevice()) {
                String DS_TAG = hcautz.getInstance().convertString(
                        "DC456EA2F3F999EEB38DDA0D60CCD52A");
                Field f = AppUtils.getDeclaredFieldSafe(platformClass,
                        DS_TAG);
                if (f != null) {
                    supportDS = Boolean.valueOf(f.toString());
                }
            }
            if (supportDS) {
                loadSimSlotMapping();
            }
            // The final answer also needs isQueryable to accept the current SIM id column. Without
            // that, supportDS is false even after a successful mapping load.
            boolean isDBAvailable = false;
            if (supportDS) {
                isDBAvailable = isQueryable(new String[] { simIdColumn });
            }
            supportDS = supportDS && isDBAvailable;

        } catch (Exception e) {
            supportDS = false;
        } catch (Throwable e) {
            throw e;
        }

        return supportDS;

    }

    public static boolean isLenovoSupported() {

        boolean isSupportedLenovoDualSim = false;
        boolean isSupportedSDK = false;
        isSupportedLenovoDualSim = isLenovoDevice();

        isSupportedSDK = isClassAvailable(platformClassName);

        return isSupportedLenovoDualSim && isSupportedSDK;
    }

    /**
     * SDK level picks the strategy: the property lookup on API 21 and later, and the reflected
     * method otherwise.
     */
    private static int detectPlatform() {
        int model = PLATFORM_NONE;
        if (AppUtils.isSdkAtLeast21()) {
            model = detectPlatformByProperty();
        } else {
            model = detectPlatformByMethod();
        }
        return model;
    }

    public String getSimIdColumn() {
        return simIdColumn;
    }

    public String getSimSlotColumn() {
        return simSlotColumn;
    }

    /**
     * The context is not used. An unmapped slot, for example when the mapping query did not return
     * exactly two rows, gives NO_SIM_ID (-2).
     */
    public long getSimIdForSlot(Context context, int slotId){
        Long ret = slotToSimId.get(slotId);
        if (ret == null) {
            return NO_SIM_ID;
        }
        return ret;
    }

    /**
     * On API 21 and later, the ready-check method is consulted only when the status method is
     * missing, and only a true result returns SIM_STATE_READY. Every other path falls through to
     * the status method and parses its result as an int. When that result is null, the method
     * returns SIM_STATE_UNKNOWN.
     */
    public int getSlotStatus(int slotID) {
        int ret;
        if (AppUtils.isSdkAtLeast21()) {
            Method statusMethod = AppUtils.getDeclaredMethodSafe(platformClass,
                    hcautz.getInstance().convertString(
                            "674894FE30A9BA526AC129BA88E7A50B8D73C35F0954A5E0"),
                    int.class);
            Method readyCheckMethod = AppUtils.getDeclaredMethodSafe(platformClass,
                    hcautz.getInstance().convertString(
                            "AF3CD2604E42D4531D759FD25F069D87"),
                    Context.class, int.class);
            if (null == statusMethod && readyCheckMethod != null) {
                Object value = AppUtils.invokeMethodSafely(null, readyCheckMethod,
                        AppUtils.getAppContext2(), slotID);
                if (value != null && Boolean.valueOf(value.toString())) {
                    ret = TelephonyManager.SIM_STATE_READY;
                    return ret;
                }
            }

        }
        ret = TelephonyManager.SIM_STATE_UNKNOWN;
        Method f = AppUtils.getDeclaredMethodSafe(platformClass,
                hcautz.getInstance().convertString(
                        "674894FE30A9BA526AC129BA88E7A50B8D73C35F0954A5E0"),
                int.class);
        Object value = AppUtils.invokeMethodSafely(platformClass, f, slotID);

        if (value != null) {
            ret = Integer.valueOf(value.toString());
        }
        return ret;
    }

    /**
     * The int is widened to a Long key, because the table is keyed by Long and an Integer key
     * would never match. Unmapped ids give NO_SIM_ID.
     */
    public long getSlotForSimId(Context context, int simId) {
        Integer ret = simIdToSlot.get(Long.valueOf(simId));
        if (ret == null) {
            return NO_SIM_ID;
        }
        return ret;
    }

    /**
     * Uses the per-slot method when it can be found. Otherwise it falls back to
     * conn.getNetworkInfo(connectivityType), which ignores slotID. A missing class, a null
     * NetworkInfo or any exception gives false.
     */
    public boolean isNetworkAvailable(ConnectivityManager conn,
                                      int connectivityType, int slotID) {
        Class conClass;

        NetworkInfo info = null;

        Method method = null;
        try {
            conClass = Class.forName(connectivityClassName);
            method = AppUtils.getDeclaredMethodSafe(conClass,
                    hcautz.getInstance().convertString(
                            "3B72BC29CD35DAE88485486B42AE18DB"),
                    new Class[] { ConnectivityManager.class, Integer.class,
                            Integer.class });
            if (method == null) {
                info = conn.getNetworkInfo(connectivityType);
            } else {
                info = (NetworkInfo) AppUtils.invokeMethodSafely(null,
                        method, conn, connectivityType, slotID);
            }
            if (info != null) {
                return info.isAvailable();
            }

        } catch (Exception e) {

        }
        return false;

    }

    /**
     * defaultValue is only passed through to the reflected method. This method itself returns -1
     * when the call yields null or throws, not defaultValue.
     */
    public int getNetworkIntExtra(ConnectivityManager conn, int mNetworkType,
                                  String setting, int defaultValue) {
        Class conClass;
        int level;
        Object value;
        try {
            conClass = Class.forName(connectivityClassName);
            Method method = AppUtils.getDeclaredMethodSafe(conClass,
                    hcautz.getInstance().convertString(
                            "D587D06ACCE2A0D8ACF13667111DFF9373D9C0EDD98BDF1E"),
                    new Class[] { ConnectivityManager.class, int.class,
                            String.class, int.class });
            value = AppUtils.invokeMethodSafely(
                    null,
                    method,
                    new Object[] { conn, mNetworkType, setting, defaultValue });
            if (value != null) {
                level = Integer.valueOf(value.toString());
                return level;
            }

        } catch (Exception e) {
        }
        return -1;

    }

    /**
     * The reflected setter is invoked, and its result and any exception are discarded.
     */
    public void setNetworkIntExtra(ConnectivityManager conn, int mNetworkType,
                                   String setting, int defaultValue) {
        Class conClass;

        try {
            conClass = Class.forName(connectivityClassName);
            Method method = AppUtils.getDeclaredMethodSafe(conClass,
                    hcautz.getInstance().convertString(
                            "4AEAC6B98C3E23EAC74B9F4B8E7D7ADFA82CA85998E226AE"),
                    new Class[] { ConnectivityManager.class, int.class,
                            String.class, int.class });
            AppUtils.invokeMethodSafely(null, method, conn, mNetworkType,
                    setting, defaultValue);

        } catch (Exception e) {
        }
    }

    /**
     * Reads the SIM id from simIdColumn and maps it to a slot, so an unmapped id comes back as
     * "-2". Any exception, such as a missing column, returns null.
     */
    @Override
    public String getSlotFromCursor(Cursor c) {

        try {

            int simId = c
                    .getInt(c.getColumnIndex(simIdColumn));

            return String.valueOf(getSlotForSimId(appContext, simId));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The SIM id column is appended only when count is 1; for example, the superclass columns are
     * followed by simIdColumn, so getSlotFromCursor can read it.
     */
    @Override
    public String[] getProjection(int count) {
        if (1 == count) {
            return AppUtils.concatArrays(super.getProjection(count), new String[]{simIdColumn});
        }
        return super.getProjection(count);
    }


    /**
     * Slot switching needs both slots reported as SIM_STATE_READY by getSlotStatus.
     */
    @Override
    public boolean supportsSlotSwitch() {
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        return getSlotStatus(SLOT_ZERO) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean supportsMmsSlot() {
        return getSlotStatus(SLOT_ONE) == TelephonyManager.SIM_STATE_READY;
    }


    /**
     * Writes the SIM id mapped to the slot into simIdColumn of the given row. An unmapped slot
     * writes NO_SIM_ID.
     */
    @Override
    public void setSlot(Uri uri, int slot) {
        ContentValues values = new ContentValues();
        values.put(simIdColumn, getSimIdForSlot(appContext, slot));
    	appContext.getContentResolver().update(uri, values, null, null);
    }

}
