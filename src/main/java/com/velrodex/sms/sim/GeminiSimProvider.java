/*
 * Multi-SIM provider that reaches a device telephony service only through reflection.
 * isGeminiSupported loads the service class, gets its instance from a static no-argument getter,
 * and stores both in static fields; querySlotState and isDualSimCapable read those fields, so that
 * probe has to run first. The probe also picks simMode from the SDK level. In the oldest case it
 * swaps the column name that getProjection, getSlotFromCursor and setSlot all share. Slot
 * readiness is read per slot index and compared with TelephonyManager.SIM_STATE_READY, and the
 * connectivity methods pass ConnectivityUtils a feature string chosen by their feature argument.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.ConnectivityUtils;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class GeminiSimProvider extends MultiSimProvider {
    /**
     * Column holding the slot number in message rows. It is not final because detectMode replaces
     * it in mode 0, and every reader in this class then picks up the new name.
     */
    private static String slotColumnName = hcautz.getInstance().convertString(
            "118D63594D8A6D8F");
    private static final String HELPER_CLASS_NAME = hcautz
            .getInstance()
            .convertString(
                    "29CEF7C6734D36905AD2F71B0901139CD35CA47270275914E79D50357843B4D3D3B6AC93510E1E198B636EEC72E497FE");
    private static final String SERVICE_CLASS_NAME = hcautz
            .getInstance()
            .convertString(
                    "C1126687ABE99E9B40F49667ABDF61E8D64B3649C7AD50BDA475CD5B7AD5BB8B514009DE2EFC60B5");
    private static final String GEMINI_CLASS = hcautz
            .getInstance()
            .convertString(
                    "C112F087ABE99E9B40F49667ABDF61E8E319FCFDF571E8BBD2999BB28603648DAE0B0610A56F2B9FA71166376DFCE2BF");

    /**
     * Service instance and its class, both null until isGeminiSupported fills them; querySlotState
     * and isDualSimCapable call through them.
     */
    private static Object geminiService = null;
    private static Class geminiClass = null;
    /**
     * Slot indexes for the state query: simIndexA (0) backs supportsSmsSlot and simIndexB (1)
     * backs supportsMmsSlot.
     */
    private static int simIndexA = 0;
    private static int simIndexB = 1;
    /**
     * Send mode set by detectMode: 2 when AppUtils.isSdkAtLeast21 holds, 1 when AppUtils.isApi18
     * holds, otherwise 0; it stays 1 when detectMode is never run.
     */
    private static int simMode = 1;

    public static String getSlotColumnName() {
        return slotColumnName;
    }

    /**
     * Calls the service's per-slot method with the index and parses the text of the result as an
     * int. A null result, or any exception such as a non-numeric string in Integer.valueOf, gives
     * -1, which callers see as not ready.
     */
    private int querySlotState(int index) {
        try {
            Method target = AppUtils.getDeclaredMethodSafe(geminiClass, hcautz.getInstance()
                    .convertString("67484DFE30A9BA5209A085CB2D54E687"), int.class);
            Object result = AppUtils.invokeMethodSafely(geminiService, target, index);
            if (result != null) {
                return Integer.valueOf(result.toString());
            }
            else {
                return -1;
            }

        } catch (Exception e) {

        }
        return -1;
    }

    public static boolean isGeminiSupported() {
        try {
            // Returns false before any class is loaded, so on such devices the static service
            // fields stay null.
            if (AppUtils.isApi19()) {
                return false;
            }
            // Class.forName throws ClassNotFoundException when the class is absent, and the catch
            // at the end turns that into false.
            geminiClass = Class.forName(SERVICE_CLASS_NAME);
            Method instanceGetter = AppUtils.getDeclaredMethodSafe(geminiClass, hcautz
                    .getInstance().convertString("8B89F89BD8D0C0653B0311506C2C2605"));
            // The null receiver invokes the getter as a static method, and its result becomes the
            // shared service instance.
            geminiService = AppUtils.invokeMethodSafely(null, instanceGetter);

            // isDualSimEnabled asks a helper class using the TelephonyManager, and
            // isDualSimCapable asks the service loaded above. Either one is enough, and only then
            // is the mode detected.
            boolean hasSupport = isDualSimEnabled() || isDualSimCapable();
            if (hasSupport)
                detectMode();

            // Make sure the multipart send method for the detected mode exists
            if (simMode == 2) {
                // getDeclaredMethod throws NoSuchMethodException when the six-argument method is
                // missing, which ends the probe with false; the returned Method is not kept.
                Class<?> senderClass = Class
                        .forName(hcautz
                                .getInstance()
                                .convertString(
                                        "29CE40C6734D36905AD2F71B0901139CD35CA4727027591490A360B8FA96238B294C15395D18FB8B069329FAB4E44920"));
                senderClass.getDeclaredMethod(
                        hcautz.getInstance().convertString(
                                "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                        new Class[]{String.class, String.class, ArrayList.class, ArrayList.class,
                                ArrayList.class, int.class});
            } else if (simMode == 1) {
                // Same method name and signature as the mode-2 check, but looked up on a different
                // class.
                Class<?> senderClass = Class
                        .forName(hcautz
                                .getInstance()
                                .convertString(
                                        "C1129087ABE99E9B40F49667ABDF61E8D49551C6B45069637941A92E6AFC95B2"));
                senderClass.getDeclaredMethod(
                        hcautz.getInstance().convertString(
                                "935EDB69A5581DA76E0D121ED401F08D462ED3F7D2D232F8"),
                        new Class[]{String.class, String.class, ArrayList.class, ArrayList.class,
                                ArrayList.class, int.class});
            } else if (simMode == 0) {
                // Mode 0 checks a seven-argument method, with two int parameters in the middle, on
                // its own class.
                Class<?> geminiSmsManager = Class.forName(GEMINI_CLASS);
                geminiSmsManager.getDeclaredMethod("sendMultipartTextMessageWithEncodingTypeGemini",
                        new Class[]{String.class, String.class, ArrayList.class, int.class,
                                int.class, ArrayList.class, ArrayList.class});
            }

            // isQueryable runs a zero-row SMS query that includes the slot column. It runs after
            // detectMode, so mode 0 tests the replacement column name.
            boolean hasSlotSupport = hasSupport ? isQueryable(new String[]{slotColumnName})
                    : false;
            return hasSupport && hasSlotSupport;
        } catch (Exception e) {
            return false;
        }
    }

    public int getMode() {
        return simMode;
    }

    /**
     * Gets TelephonyManager from the app context, passes it to a static helper method and reads
     * the result with Boolean.valueOf, which is true only for the text "true" in any case;
     * exceptions are printed and give false.
     */
    public static boolean isDualSimEnabled() {
        try {
            TelephonyManager telephony = (TelephonyManager) AppUtils.getAppContext2()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> manager = Class.forName(HELPER_CLASS_NAME);
            Method getter = AppUtils
                    .getDeclaredMethodSafe(
                            manager,
                            hcautz.getInstance().convertString(
                                    "7C3C7723335DE7B1D1FE11BBB3D1A69CAB5060D9700A2BE2"),
                            TelephonyManager.class);
            Object result = AppUtils.invokeMethodSafely(null, getter, telephony);
            if (result != null) {
                return Boolean.valueOf(result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDualSimCapable() {
        try {
            // Same method name as in isDualSimEnabled, but called with no arguments on the service
            // instance, so geminiClass and geminiService must already be set by isGeminiSupported.
            Method m = AppUtils.getDeclaredMethodSafe(geminiClass, hcautz.getInstance()
                    .convertString("7C3C7723335DE7B1D1FE11BBB3D1A69CAB5060D9700A2BE2"));
            Object result = AppUtils.invokeMethodSafely(geminiService, m);
            if (result != null) {
                return Boolean.valueOf(result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The first check that holds decides, so a device passing both SDK checks gets mode 2.
     */
    private static void detectMode() {
        if (AppUtils.isSdkAtLeast21()) {
            simMode = 2;
        }
        else if (AppUtils.isApi18()) {
            simMode = 1;
        }
        else {
            // Only mode 0 swaps the column name; the field is static, so getSlotColumnName and
            // every instance see the new name from then on.
            slotColumnName = hcautz.getInstance().convertString("749DE2E85E1113B0");
            simMode = 0;
        }
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 when the cursor lacks the column, for example when the
        // projection came from getProjection with a slot other than 1. The base class then
        // answers, and it returns null.
        int index = cursor.getColumnIndex(slotColumnName);
        if (index >= 0) {
            int slot = cursor.getInt(index);
            return String.valueOf(slot);
        }
        return super.getSlotFromCursor(cursor);
    }

    /**
     * A feature value of 1 selects the alternate feature string and any other value keeps the
     * default; the result of ConnectivityUtils.startUsingNetworkFeature is returned unchanged.
     */
    public int beginConnection(ConnectivityManager manager, int simId, String name, int feature) {
        String featId = hcautz.getInstance().convertString(
                "8B4044AF0DA0AD6DC08D050E072111CE");
        if (feature == 1) {
            featId = hcautz.getInstance().convertString("8B4074AF0DA0AD6D17083D95C321F290");
        }
        return ConnectivityUtils.startUsingNetworkFeature(manager, simId, featId);
    }

    /**
     * Picks the feature string exactly as beginConnection does, so the stop call names the same
     * feature that was started.
     */
    public void endConnection(ConnectivityManager manager, int slot, String name, int feature) {
        String featId = hcautz.getInstance().convertString(
                "8B4044AF0DA0AD6DC08D050E072111CE");
        if (feature == 1) {
            featId = hcautz.getInstance().convertString("8B4074AF0DA0AD6D17083D95C321F290");
        }
        ConnectivityUtils.stopUsingNetworkFeature(manager, slot, featId);
    }

    @Override
    public String[] getProjection(int slot) {
        // Only slot argument 1 appends the slot column to the base projection; any other value
        // returns the base projection unchanged.
        if (1 == slot) {
            return AppUtils.concatArrays(super.getProjection(slot), new String[]{slotColumnName});
        }
        return super.getProjection(slot);
    }

    @Override
    public boolean supportsSlotSwitch() {
        // True only when both slot indexes report SIM_STATE_READY; each check makes a fresh
        // reflective call.
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        return querySlotState(simIndexA) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean supportsMmsSlot() {
        return querySlotState(simIndexB) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void setSlot(Uri uri, int slot) {
        // Writes the slot number into the slot column of the row at uri. appContext is set by
        // MultiSimProvider.getInstance, so that call must come first.
        ContentValues cv = new ContentValues();
        cv.put(slotColumnName, slot);
        appContext.getContentResolver().update(uri, cv, null, null);
    }
}
