/*
 * Multi-SIM provider backed by a manager class and a wrapper class, both loaded by reflection.
 * isWarpSupported loads the manager, takes its instance from a static getter, reads two static
 * flags, loads the wrapper class and checks that the SMS provider accepts the slot column. The
 * static fields it fills are then used by getSlotState, getSlotMode and newSmsManager. Message
 * rows store the codes SIM_SLOT_ONE and SIM_SLOT_TWO, which codeToIndex, indexToCode and setSlot
 * translate to and from slot indexes 0 and 1.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SmsManagerSimProvider extends MultiSimProvider {
    /**
     * Codes used by encodeSlot and decodeSlot: slot 0 maps to 10, slot 1 to 11, and anything else
     * to -1.
     */
    public static final int MODE_A_CODE = 10;
    public static final int MODE_B_CODE = 11;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private static final String managerClassName = hcautz
            .getInstance()
            .convertString(
                    "297CAB13211E54D840F49667ABDF61E805126AB6EBFE0F4AD3B6AC93510E1E194892AEFEEA702FDA");
    private static Class managerClass = null;
    private static Object managerInstance = null;
    private static final String warpClassName = hcautz
            .getInstance()
            .convertString(
                    "297CB913211E54D814B20BB50C6217FB3F7835A2A65311AB74ECBA68703B10DFA8E5AAA7A319987E73E998B74C108B7F89FB56E06770055A");
    private static Class warpClass = null;

    /**
     * Per-slot state query on managerInstance; gives -1 when the method is absent or returns null.
     * There is no catch here, so a non-numeric result lets Integer.valueOf throw to the caller.
     */
    private int getSlotState(int slot) {
        Method mth = AppUtils.getDeclaredMethodSafe(managerClass, hcautz.getInstance()
                .convertString("A4B74D16669DF2A009A085CB2DE3E687"), int.class);
        if (mth != null) {
            Object result = AppUtils.invokeMethodSafely(managerInstance, mth, slot);
            if (result != null) {
                return Integer.valueOf(result.toString());
            }
        }
        return -1;

    }

    public static boolean isWarpSupported() {
        try {
            managerClass = Class.forName(managerClassName);
            Method create = AppUtils.getDeclaredMethodSafe(managerClass, hcautz
                    .getInstance().convertString("8B89F89BD8D0C0653B0311506C2C2605"));
            if (create != null) {
                // Invoked as a static method with a null receiver; when the getter is missing,
                // managerInstance keeps its previous value.
                managerInstance = AppUtils.invokeMethodSafely(null, create);
            }
            boolean warpOne = false;
            boolean warpTwo = false;
            Method modeOne = AppUtils.getDeclaredMethodSafe(managerClass, hcautz
                    .getInstance().convertString("E0C4DB0217CF72CB4BE967464C74B5B7"));
            if (modeOne != null) {
                // Both flags come from static methods; Boolean.valueOf of the result text is true
                // only for "true" in any case.
                Object result = AppUtils.invokeMethodSafely(null, modeOne);
                if (result != null) {
                    warpOne = Boolean.valueOf(result.toString());
                }

            }

            Method modeTwo = AppUtils.getDeclaredMethodSafe(managerClass, hcautz
                    .getInstance().convertString("D543B2E9CE8BA01626B822F1AB9AE72ABA33DC58070903B8"));
            if (modeTwo != null) {
                Object result = AppUtils.invokeMethodSafely(null, modeTwo);
                if (result != null) {
                    warpTwo = Boolean.valueOf(result.toString());
                }
            }

            // Either flag is enough. The wrapper class is loaded in every case, and if it is
            // absent Class.forName throws and the catch makes the whole probe false.
            boolean warpReady = warpOne || warpTwo;
            warpClass = Class.forName(warpClassName);
            AppLog.logMessage("", "warp=" + warpClass);
            // The column check runs only when a flag is set.
            boolean warpSometing = warpReady ? isQueryable(new String[]{hcautz.getInstance()
                    .convertString("B0A49A4D217C1A2D")}) : false;
            return warpReady && warpSometing;
        } catch (Exception everything) {

        }
        return false;
    }

    public static int encodeSlot(int slot) {
        if (slot == 0) {
            return MODE_A_CODE;
        } else if (slot == 1) {
            return MODE_B_CODE;
        }
        return -1;
    }

    public static int decodeSlot(int code) {
        if (code == MODE_A_CODE) {
            return 0;
        } else if (code == MODE_B_CODE) {
            return 1;
        }
        return -1;
    }

    /**
     * Although static, it needs managerClass and managerInstance from isWarpSupported; any failure
     * gives -1.
     */
    public static int getSlotMode(int slot) {

        try {
            Method method = AppUtils
                    .getDeclaredMethodSafe(
                            managerClass,
                            hcautz
                                    .getInstance()
                                    .convertString(
                                            "1D6037D256DD0603057B49A337DE9CE900E910E84779E2EB"),
                            int.class);
            if (method != null) {
                Object result = AppUtils.invokeMethodSafely(managerInstance, method, slot);
                if (result != null) {
                    return Integer.valueOf(result.toString());
                }
            }
        } catch (Exception he) {

        }
        return -1;
    }

    public Object newSmsManager(Object key) {
        // Wraps an SmsManager, passed as key, through the wrapper class's SmsManager constructor;
        // gives null when that constructor is missing or construction yields null.
        Constructor ctr = AppUtils.findDeclaredConstructor(warpClass, SmsManager.class);
        if (ctr != null) {
            Object smsManager = AppUtils.newInstanceSafely(ctr, key);
            if (smsManager != null)
                return smsManager;
        }
        return null;
    }

    public int codeToIndex(int code) {
        // Stored code 1 is slot index 0 and code 2 is index 1; any other code, including
        // SIM_SLOT_NONE, gives -1.
        if (SIM_SLOT_ONE == code) {
            return 0;
        } else if (SIM_SLOT_TWO == code) {
            return 1;
        }
        return -1;
    }

    public int indexToCode(int index) {
        // Inverse of codeToIndex, except that unknown indexes give SIM_SLOT_NONE (0) rather than
        // -1.
        if (index == 0) {
            return SIM_SLOT_ONE;
        } else if (1 == index) {
            return SIM_SLOT_TWO;
        }
        return SIM_SLOT_NONE;
    }

    @Override
    public String getSlotFromCursor(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(hcautz.getInstance().convertString(
                "B0A49A4D217C1A2D"));
        // When the column is present, the stored code becomes an index string; for example, code 2
        // gives "1" and code 0 gives "-1".
        if (columnIndex >= 0) {
            int simCode = cursor.getInt(columnIndex);
            String res = String.valueOf(codeToIndex(simCode));
            AppLog.logMessage("", "res=" + res);
            return res;
        }
        return super.getSlotFromCursor(cursor);
    }

    @Override
    public String[] getProjection(int slot) {
        // Only slot argument 1 appends the slot column; other values return the base projection
        // unchanged.
        if (1 == slot) {
            return AppUtils.concatArrays(super.getProjection(slot), new String[]{hcautz
                    .getInstance().convertString("B0A49A4D217C1A2D")});
        }
        return super.getProjection(slot);
    }

    @Override
    public boolean supportsSlotSwitch() {
        return supportsSmsSlot() && supportsMmsSlot();
    }

    @Override
    public boolean supportsSmsSlot() {
        return getSlotState(0) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean supportsMmsSlot() {
        return getSlotState(1) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void setSlot(Uri uri, int slot) {
        ContentValues cv = new ContentValues(1);
        // Same mapping as indexToCode: index 0 writes 1, index 1 writes 2, and anything else
        // writes SIM_SLOT_NONE. The write goes through appContext, which getInstance must have
        // set.
        int code = SIM_SLOT_NONE;
        if (slot == 0) {
            code = SIM_SLOT_ONE;
        } else if (slot == 1) {
            code = SIM_SLOT_TWO;
        }
        cv.put(hcautz.getInstance().convertString("B0A49A4D217C1A2D"), code);
        appContext.getContentResolver().update(uri, cv, null, null);
    }
}
