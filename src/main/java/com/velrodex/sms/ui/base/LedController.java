/*
 * Drives device LEDs by writing 0 or 1 to control files whose paths are decoded from encoded
 * strings through hcautz.a1 when the class loads. Each reset method turns one LED group off and,
 * unless called for a test view, lights one LED to show the charge state from BatteryReceiver;
 * each color method runs a reset, then switches on one or two LEDs for the requested color. Every
 * write goes through writeLedValue, which starts a shell, or su when LED plus is enabled, and
 * sends it a command line built from decoded fragments, the value and the path, so each write
 * blocks until that process exits.
 */
package com.velrodex.sms.ui.base;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.BatteryReceiver;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class LedController {
    /**
     * Three groups are used: bluePath, greenPath and amberPath by resetAllLeds and applyLedColor;
     * greenAltPath and amberAltPath, together with bluePath, by the Alt methods; bluePathB,
     * greenPathB and redPath by resetAltLeds and applyRedLedColor. Each directory is joined with a
     * slash and ledFile to form the file that is written.
     */
    public final static String greenPath = hcautz.getInstance().a1("1477989AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2ACA055FF9D24EF1D07EBA8DCA5844E9960");
    public final static String secondaryPath = hcautz.getInstance().a1("1477629AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2AC65C5A21FE38D7A42A986C2CF084EF4A4");
    public final static String bluePath = hcautz.getInstance().a1("1477CF9AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2AC9A3F70F450EAC06BB4E75F6CC94E726F");
    public final static String amberPath = hcautz.getInstance().a1("1477BC9AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2AC1726701EC39EBABAE93AEBD7464ECB28");
    public final static String amberAltPath = hcautz.getInstance().a1("1477BC9AF62DECC9D65A845D6DAED3B6F367A760D001474776602CDED47813B37E15D7623AAB7383E93AEBD7464ECB28");
    public final static String greenAltPath = hcautz.getInstance().a1("1477989AF62DECC9D65A845D6DAED3B6F367A760D001474776602CDED47813B3507EA695A2593EBFEBA8DCA5844E9960");
    public final static String greenPathB = hcautz.getInstance().a1("1477BB9AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0DF0073643A34E3D9C");
    public final static String redPath = hcautz.getInstance().a1("1477289AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0D1F2A3B987F4E86B8");
    public final static String bluePathB = hcautz.getInstance().a1("1477719AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0DD6E388F6C44EE8EB");
    public final static String extraPath = hcautz.getInstance().a1("1477EB9AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0DB6576E0DBF4E420C");
    public final static String ledFile = hcautz.getInstance().a1("1490DFC44AA6D3ADF2C2E9EA7284B23C");
    public final static String ledFileAlt = hcautz.getInstance().a1("E562FFCAE9B9AA15");

    /**
     * Same as resetGreenAmberLeds with isTestView false, so the charge light is restored.
     */
    public static void resetLedsDefault(Context context) {
        resetGreenAmberLeds(context, false);
    }

    /**
     * Both alternate LEDs are written 0 first, so at most one is lit afterwards: charge state 1
     * lights amber, 2 lights green, and any other value leaves both off. A test view skips the
     * charge check, so both stay off.
     */
    public static void resetGreenAmberLeds(Context context, boolean isTestView) {
        writeLedValue(amberAltPath + "/" + ledFile, 0);

        writeLedValue(greenAltPath + "/" + ledFile, 0);

        if (!isTestView) {
            // getChargeState is read again for each comparison, so a state that changes between
            // the reads can match neither branch.
            AppLog.logMessage("", "Real get status=" + BatteryReceiver.getChargeState());
            if (1 == BatteryReceiver.getChargeState()) {
                writeLedValue(amberAltPath + "/" + ledFile, 1);
            } else if (2 == BatteryReceiver.getChargeState()) {
                writeLedValue(greenAltPath+ "/" + ledFile, 1);
            }
        }
    }



    public static void resetAllLedsDefault(Context context) {
        resetAllLeds(context, false);
    }

    /**
     * Same order as resetGreenAmberLeds over blue, green and amber; the reset lights only amber or
     * green, never blue.
     */
    public static void resetAllLeds(Context context, boolean isTestView) {
        writeLedValue(bluePath + "/" + ledFile, 0);

        writeLedValue(greenPath + "/" + ledFile, 0);

        writeLedValue(amberPath + "/" + ledFile, 0);

        if (!isTestView) {
            AppLog.logMessage("", "Real get status=" + BatteryReceiver.getChargeState());
            if (1 == BatteryReceiver.getChargeState()) {
                writeLedValue(amberPath + "/" + ledFile, 1);
            } else if (2 == BatteryReceiver.getChargeState()) {
                writeLedValue(greenPath + "/" + ledFile, 1);
            }
        }

    }

    public static void resetAltLedsDefault(Context context) {
        resetAltLeds(context, false);
    }

    /**
     * Same pattern for the B group, with red as the light for charge state 1.
     */
    public static void resetAltLeds(Context context, boolean isTestView) {
        writeLedValue(bluePathB + "/" + ledFile, 0);

        writeLedValue(greenPathB + "/" + ledFile, 0);

        writeLedValue(redPath + "/" + ledFile, 0);

        if (!isTestView) {
            AppLog.logMessage("", "Real get status=" + BatteryReceiver.getChargeState());
            if (1 == BatteryReceiver.getChargeState()) {
                writeLedValue(redPath + "/" + ledFile, 1);
            } else if (2 == BatteryReceiver.getChargeState()) {
                writeLedValue(greenPathB + "/" + ledFile, 1);
            }
        }
    }

    /**
     * Returns true only when the shell exits with status 0; AppUtils.isLedPlusEnabled chooses su
     * over a plain sh.
     */
    public static boolean writeLedValue(String path, int value) {
        if (AppUtils.isLedPlusEnabled()) {
            return execSuWrite(path, value);
        }else{
            return execShellWrite(path, value);
        }
    }

    /**
     * Sends two lines to the shell's standard input, a command carrying the value and path and
     * then a second decoded command, and waits for the process to exit. Exit status 0 means
     * success; any exception, including an interrupt while waiting, yields false.
     */
    public static boolean execShellWrite(String path, int value) {
        Process process = null;
        DataOutputStream dos = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            OutputStream out = process.getOutputStream();
            dos = new DataOutputStream(out);
            dos.writeBytes(hcautz.getInstance().a1("BD3A2AFC51E4D976") + String.valueOf(value) + hcautz.getInstance().a1("AFDCBCDDA8A41333") + path + "\n");
            dos.flush();
            dos.writeBytes(hcautz.getInstance().a1("CD65AC83044ED850") + "\n");
            dos.flush();
            int status = process.waitFor();
            return status == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean execSuWrite(String path, int value) {
        try {
            // Same sequence as execShellWrite, except that the process is su started through sh
            // -c.
            Process process = Runtime.getRuntime().exec("sh -c \"su\"");
            OutputStream out = process.getOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            dos.writeBytes(hcautz.getInstance().a1("BD3A2AFC51E4D976") + String.valueOf(value) + hcautz.getInstance().a1("AFDCBCDDA8A41333") + path + "\n");
            dos.flush();
            dos.writeBytes(hcautz.getInstance().a1("CD65AC83044ED850") + "\n");
            dos.flush();
            int status = process.waitFor();
            return status == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setLedColor(Context context, String color) {
       applyLedColor(context, color, false);
    }

    /**
     * resetAllLeds runs first, so the result is the color LEDs plus, outside test mode, the charge
     * light. Matching ignores case: "cyan" in test mode ends with amber and blue on and green off.
     * An unknown or null color leaves only the reset state.
     */
    public static void applyLedColor(Context context, String color, boolean isTestMode) {
        AppLog.logMessage("", "set color" + color);
        resetAllLeds(context, isTestMode);

        if ("Blue".equalsIgnoreCase(color)) {
            writeLedValue(bluePath + "/" + ledFile, 1);
        } else if ("Green".equalsIgnoreCase(color)) {
            writeLedValue(greenPath + "/" + ledFile, 1);
        } else if ("Amber".equalsIgnoreCase(color)) {
            writeLedValue(amberPath + "/" + ledFile, 1);
        } else if ("Cyan".equalsIgnoreCase(color)) {
            writeLedValue(amberPath + "/" + ledFile, 1);
            writeLedValue(bluePath + "/" + ledFile, 1);
        } else if ("White".equalsIgnoreCase(color)) {
            writeLedValue(greenPath + "/" + ledFile, 1);
            writeLedValue(bluePath + "/" + ledFile, 1);
        }
    }

    /**
     * The reset covers only the alternate green and amber LEDs; bluePath is not part of it, so
     * blue keeps whatever value it was last given.
     */
    public static void applyLedColorAlt(Context context, String color, boolean isTestMode) {
        AppLog.logMessage("", "set color" + color);
        resetGreenAmberLeds(context, isTestMode);

        if ("Blue".equalsIgnoreCase(color)) {
            writeLedValue(bluePath + "/" + ledFile, 1);
        } else if ("Green".equalsIgnoreCase(color)) {
            writeLedValue(greenAltPath + "/" + ledFile, 1);
        } else if ("Amber".equalsIgnoreCase(color)) {
            writeLedValue(amberAltPath + "/" + ledFile, 1);
        } else if ("Cyan".equalsIgnoreCase(color)) {
            writeLedValue(amberAltPath + "/" + ledFile, 1);
            writeLedValue(bluePath + "/" + ledFile, 1);
        } else if ("White".equalsIgnoreCase(color)) {
            writeLedValue(greenAltPath + "/" + ledFile, 1);
            writeLedValue(bluePath + "/" + ledFile, 1);
        }
    }

    public static void setRedLedColor(Context context, String color) {
        applyRedLedColor(context, color, false);
    }

    /**
     * The reset goes through resetAltLedsDefault, so the charge light is applied whatever
     * isTestMode says; any color other than Blue, Green or Red lights nothing after the reset.
     */
    public static void applyRedLedColor(Context context, String color, boolean isTestMode) {
        AppLog.logMessage("", "set color" + color);

        resetAltLedsDefault(context);
        if ("Blue".equalsIgnoreCase(color)) {
            writeLedValue(bluePathB + "/" + ledFile, 1);
        } else if ("Green".equalsIgnoreCase(color)) {
            writeLedValue(greenPathB + "/" + ledFile, 1);
        } else if ("Red".equalsIgnoreCase(color)) {
            writeLedValue(redPath + "/" + ledFile, 1);
        } else if ("Purple".equalsIgnoreCase(color)) {
        }

    }

    /**
     * Returns true when the model matches FLASHABLE_PHONE, or when it matches one of the five
     * SEND_UI models and it is not the case that LED plus is off while isApi9OrAbove holds; model
     * comparisons ignore case. A SEND_UI_PHONE_FIRST model with LED plus enabled returns true, but
     * with LED plus disabled on API 9 or above it returns false.
     */
    public static boolean isFlashableDevice(Context context) {
        if (!AppPrefs.FLASHABLE_PHONE.equalsIgnoreCase(AppUtils.getDeviceModel()) && (!AppUtils.isLedPlusEnabled() && AppUtils.isApi9OrAbove()
                || !AppPrefs.SEND_UI_PHONE_FIRST.equalsIgnoreCase(AppUtils.getDeviceModel()) && !AppPrefs.SEND_UI_PHONE_SECOND.equalsIgnoreCase(AppUtils.getDeviceModel()) && !AppPrefs.SEND_UI_PHONE_THIRD.equalsIgnoreCase(AppUtils.getDeviceModel()) && !AppPrefs.SEND_UI_PHONE_FOURTH.equalsIgnoreCase(AppUtils.getDeviceModel()) && !AppPrefs.SEND_UI_PHONE_FIFTH.equalsIgnoreCase(AppUtils.getDeviceModel()))) {
            return false;
        }
        AppLog.logMessage("", "Is Flashable Send UI PHONE");
        return true;
    }
}
