/*
 * Provides a multi-SIM provider that detects dual SIM by reading a configuration string from
 * TelephonyManager through reflection and accepting "dsds" or "dsda". detectDualSim stores the
 * TelephonyManager in telephonyInstance, and getSimStateForSlot invokes on that field, so
 * readiness checks depend on detection having run. Cursor reads, projections and setSlot all use
 * one column, and setSlot writes the slot number unchanged.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

public class SimStateChecker extends MultiSimProvider {

  private static Object telephonyInstance = null;
  private static int slotIndexA = 0;
  private static int slotIndexB = 1;
  private static final String telephonyClassName = hcautz
      .getInstance()
      .convertString(
          "C2903C97B47D2759FF595D41707E4225E79D50357843B4D3D3B6AC93510E1E19654C9471445760E2110A54D9C4BDDEF5BB04DFE265F8FFC0");

  public static boolean isDualSimReady() {

    // isQueryable on the slot column runs only after detectDualSim succeeds, so single-SIM devices
    // skip it.
    boolean dsd = detectDualSim();
    boolean available = dsd ? isQueryable(new String[] { hcautz.getInstance()
        .convertString("118D63594D8A6D8F") }) : false;
    return dsd && available;
  }

  private static Object smsManagerInstance = null;

  /**
   * The class lookup comes first, so if Class.forName throws, false is returned before
   * telephonyInstance is set.
   */
  public static boolean detectDualSim() {

    try {

      smsManagerInstance = AppUtils.invokeMethodSafely(
          null,
          AppUtils.getDeclaredMethodSafe(Class.forName(telephonyClassName), hcautz
              .getInstance().convertString("8B89F89BD8D0C0653B0311506C2C2605")));

      telephonyInstance = (TelephonyManager) AppUtils.getAppContext2().getSystemService(
          Context.TELEPHONY_SERVICE);

      Object isDualSim = AppUtils.invokeMethodSafely(telephonyInstance, AppUtils
          .getDeclaredMethodSafe(telephonyInstance.getClass(), hcautz.getInstance()
              .convertString("70ED9BF291EEB6D0B1FB4619259C9413DE951D27E7E9CDAB")));

      // Dual sim when the reported configuration is "dsds" or "dsda"
      if (null != isDualSim) {
        // The match ignores case, so "DSDS" also counts; any other value, such as "ss", gives
        // false.
        return "dsds".equalsIgnoreCase(isDualSim.toString())
            || "dsda".equalsIgnoreCase(isDualSim.toString());
      }

    } catch (Exception pass) {
    }
    return false;
  }

  /**
   * Returns -1 when the result is null or any exception is thrown, for example while
   * telephonyInstance is still null; a slot that returns -1 never counts as ready.
   */
  private int getSimStateForSlot(int index) {
    try {
      Object stateObj = AppUtils.invokeMethodSafely(telephonyInstance, AppUtils
          .getDeclaredMethodSafe(telephonyInstance.getClass(), hcautz.getInstance()
              .convertString("67484DFE30A9BA5209A085CB2D54E687"), int.class), index);
      if (stateObj != null) {
        return Integer.valueOf(stateObj.toString());
      }
    } catch (Exception pass) {
    }
    return -1;
  }

  @Override
  public String getSlotFromCursor(Cursor c) {
    String slotStr = null;
    int slotIndex = c.getColumnIndex(hcautz.getInstance().convertString("118D63594D8A6D8F"));
    if (slotIndex >= 0) {
      // Reads the column as an int and returns its decimal string, so a stored 2 gives "2"; it
      // returns null when the column is absent.
      slotStr = String.valueOf(c.getInt(slotIndex));
    }
    return slotStr;
  }

  @Override
  public String[] getProjection(int type) {

    // Type 1 appends the same slot column that isDualSimReady checks.
    if (1 == type) {
      return AppUtils.concatArrays(super.getProjection(type), new String[] { hcautz
          .getInstance().convertString("118D63594D8A6D8F") });
    }
    return super.getProjection(type);
  }

  @Override
  public boolean supportsSlotSwitch() {
    return supportsSmsSlot() && supportsMmsSlot();
  }

  @Override
  public boolean supportsSmsSlot() {
    // slotIndexA (0) backs the SMS check and slotIndexB (1) backs the MMS check.
    return getSimStateForSlot(slotIndexA) == SimSlotManager.SIM_STATE_READY;
  }

  @Override
  public boolean supportsMmsSlot() {
    return getSimStateForSlot(slotIndexB) == SimSlotManager.SIM_STATE_READY;
  }

  @Override
  public void setSlot(Uri uri, int slot) {
    ContentValues values = new ContentValues();
    // The slot number is stored as given, with no conversion to an id or a constant.
    values.put(hcautz.getInstance().convertString("118D63594D8A6D8F"), slot);
    appContext.getContentResolver().update(uri, values, null, null);
  }
}
