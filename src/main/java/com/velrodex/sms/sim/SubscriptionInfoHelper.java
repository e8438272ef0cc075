/*
 * Provides a multi-SIM provider built on two reflectively loaded classes: one acts as a
 * subscription manager that reports SIM states, and the other supplies per-SIM info that maps
 * slots to ids. detectSubInfo fills the static class and instance fields that getSimState,
 * getSubIdForSlot and getSimSlotValue invoke on, and it checks that slotColumnName can be queried.
 * Messages are read by turning the stored column value into an id through getSubIdForSlot, and
 * written by storing the value from getSimSlotValue. Network requests and releases are forwarded
 * to ConnectivityManager methods found by name.
 */
package com.velrodex.sms.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class SubscriptionInfoHelper extends MultiSimProvider {

  private static Class subscriptionManagerClass = null;
  private static Object subscriptionManagerInstance = null;

  private static Class simInfoClass = null;
  private static Object simInfoInstance = null;

  private static final String subInfoClassName = hcautz
      .getInstance()
      .convertString(
          "04AEB87AC1EE5A363723CF61F26C18862426204BD55BA8917AD108AB06D8430B7CBEC996CDA7E9D74B159F164CB3E327");
  private static final String simInfoClassName = hcautz.getInstance().convertString(
      "04AEAB7AC1EE5A363723CF61F26C188614A54F1DB4AF74249BF98D2BFDD426F24892AEFEEAB32FDA");

  /**
   * Parses the reflective result as an int, and returns -1 when the result is null or any
   * exception is thrown.
   */
  private int getSimState(int index) {
    try {
      Object stateObj = AppUtils.invokeMethodSafely(subscriptionManagerInstance, AppUtils
          .getDeclaredMethodSafe(subscriptionManagerClass, hcautz.getInstance()
              .convertString("67484DFE30A9BA5209A085CB2D54E687"), int.class), index);
      if (stateObj != null) {
        return Integer.valueOf(stateObj.toString());
      }
    } catch (Exception pass) {
    }
    return -1;
  }

  /**
   * The same column name is used by the projection, cursor reads, setSlot and the queryability
   * check in detectSubInfo.
   */
  public static String slotColumnName = hcautz.getInstance().convertString(
      "749DE2E85E1113B0");

  /**
   * Loads both classes and gets an instance from a no-argument static method; it returns true only
   * when that instance exists and slotColumnName is queryable. A class that cannot be loaded
   * throws and gives false, leaving the later fields unset.
   */
  public static boolean detectSubInfo() {
    try {

      subscriptionManagerClass = Class.forName(subInfoClassName);
      simInfoClass = Class.forName(simInfoClassName);
      AppLog.logMessage("", "clsSimInfo=" + simInfoClass);
      subscriptionManagerInstance = AppUtils.invokeMethodSafely(
          null,
          AppUtils.getDeclaredMethodSafe(subscriptionManagerClass, hcautz.getInstance()
              .convertString("8B89F89BD8D0C0653B0311506C2C2605")));
      boolean inst = null != subscriptionManagerInstance;
      boolean queryable = inst ? MultiSimProvider.isQueryable(new String[] { slotColumnName })
          : false;
      return inst && queryable;
    } catch (Exception pass) {
    }

    return false;
  }

  public int getSubIdForSlot(int slot) {
    try {

      // The int slot is widened to the long parameter; a null result throws on toString inside the
      // try, so the method returns -1, as it does for any other failure.
      Object result = AppUtils.invokeMethodSafely(
          null,
          AppUtils.getDeclaredMethodSafe(simInfoClass, hcautz.getInstance().convertString(
              "C8E7C5A147E6ECA01E8C8E09DF3C52CE"), Context.class, long.class), AppUtils
              .getAppContext2(), slot);
      return Integer.valueOf(result.toString());

    } catch (Exception pass) {
      return -1;
    }

  }

  /**
   * Passes netCap, type and slotId to a three-argument connectivity method and parses the result
   * as an int. It returns -1 when the result is null or the call throws, with the exception
   * printed.
   */
  public int invokeNetworkRequest(ConnectivityManager connectivityManager, int netCap,
      String type, int slotId) {
    try {
      Object result = AppUtils.invokeMethodSafely(connectivityManager, AppUtils
          .getDeclaredMethodSafe(connectivityManager.getClass(), hcautz.getInstance()
              .convertString("D587A46ACCE2A0D8ACF13667111DFF9373D9C0EDD9D0DF1EAB998715CF8B97CB"),
              int.class, String.class, int.class), netCap, type, slotId);
      if (null != result) {
        return Integer.valueOf(result.toString());
      }
    } catch (Exception pass) {
      pass.printStackTrace();
    }
    return -1;
  }

  /**
   * Uses the same parameter shape as invokeNetworkRequest but ignores the result and swallows
   * every exception.
   */
  public void invokeNetworkRelease(ConnectivityManager connectivityManager, int netCap,
      String type, int slotId) {
    try {
      AppUtils.invokeMethodSafely(connectivityManager, AppUtils
          .getDeclaredMethodSafe(connectivityManager.getClass(), hcautz.getInstance()
              .convertString("4AEAFCB98C3E23EAC74B9F4B8E7D7ADFCFD132A7494C8A5690DC32BB38E2FC33"),
              int.class, String.class, int.class), netCap, type, slotId);
    } catch (Exception pass) {
    }

  }

  @Override
  public String getSlotFromCursor(Cursor c) {
    String subId = null;
    int slotIndex = c.getColumnIndex(slotColumnName);
    if (slotIndex >= 0) {
      int slot = c.getInt(slotIndex);

      // Only positive column values are mapped through getSubIdForSlot; zero, a negative value or
      // a missing column leave null. For example, a stored 2 gives the id found for 2, or "-1"
      // when that lookup fails.
      if (slot > 0)
        subId = String.valueOf(getSubIdForSlot(slot));

    }
    return subId;
  }

  @Override
  public String[] getProjection(int type) {

    if (1 == type) {
      return AppUtils.concatArrays(super.getProjection(type), new String[] { slotColumnName });
    }
    return super.getProjection(type);
  }

  @Override
  public boolean supportsSlotSwitch() {
    return supportsSmsSlot() && supportsMmsSlot();
  }

  @Override
  public boolean supportsSmsSlot() {
    // Fixed indexes 0 and 1 are used here instead of stored fields.
    return getSimState(0) == SimSlotManager.SIM_STATE_READY;
  }

  @Override
  public boolean supportsMmsSlot() {
    return getSimState(1) == SimSlotManager.SIM_STATE_READY;
  }

  @Override
  public void setSlot(Uri uri, int slot) {
    ContentValues values = new ContentValues();
    // Writes -1 when getSimSlotValue fails.
    values.put(slotColumnName, getSimSlotValue(slot));
    appContext.getContentResolver().update(uri, values, null, null);
  }

  // Reads the slot value from the sim info object reported for the given slot
  public int getSimSlotValue(int slot) {
    try {
      // Gets the info object from a static method that takes the app context and the slot. A null
      // info object throws on getClass, so the method returns -1.
      Object simInfo = AppUtils
          .invokeMethodSafely(
              null,
              AppUtils.getDeclaredMethodSafe(simInfoClass, hcautz.getInstance()
                  .convertString("F2D583629BB22C620955CAE6CD6DB57F"), Context.class, int.class),
              AppUtils.getAppContext2(), slot);

      Object result = AppUtils
          .readFieldValue(simInfo, AppUtils.getDeclaredFieldSafe(
              simInfo.getClass(),
              hcautz.getInstance().convertString("32D9977B29810DBB69B11EE79A42D68D")));

      // Parses the field's string form, so a field holding 1 gives 1; a non-numeric value throws
      // and also gives -1.
      return Integer.valueOf(result.toString().toString());
    } catch (Exception pass) {
      return -1;
    }

  }
}
