/*
 * Provides a multi-SIM provider for the message store that reaches telephony, subscription, SMS
 * and connectivity APIs through reflection, looking up classes and methods by names that
 * hcautz.convertString produces at runtime. isDualSimSupported resolves the subscription manager
 * and network request builder classes into static fields. getSubscriptionId, getSmsManagerForSub
 * and requestNetwork rely on those fields, so the support check has to run first. Slot numbers are
 * mapped to subscription ids, to AppPrefs configuration constants, and to the message columns that
 * setSlot writes. requestNetwork and releaseNetwork share one static networkRequest, and SIM
 * readiness is read through the TelephonyManager that hasPhoneFeature stores.
 */
package com.velrodex.sms.sim;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class SimSlotManager extends MultiSimProvider {
  /**
   * Same value as TelephonyManager.SIM_STATE_READY; all three providers compare their SIM state
   * results against it.
   */
  public static final int SIM_STATE_READY = 5;
  /**
   * Assigned only inside hasPhoneFeature on its first call, and getSimState invokes on it, so SIM
   * state reads depend on hasPhoneFeature having run.
   */
  private static TelephonyManager telephonyManager;
  /**
   * SLOT_ONE and SLOT_TWO are the slot values paired with MODE_MMS_SMS, while MODE_SLOT_ONE and
   * MODE_SLOT_TWO are the ones paired with MODE_SLOT_CONSTANTS in the two conversion methods.
   */
  public static final int SLOT_ONE = 1;
  public static final int SLOT_TWO = 2;
  public static final int MODE_SLOT_ONE = 10;
  public static final int MODE_SLOT_TWO = 11;
  /**
   * Mode selectors for toSimSlotConstant and fromSimSlotConstant; MODE_OTHER matches neither
   * branch, so a conversion with it falls through to the default result.
   */
  public static final int MODE_MMS_SMS = 0;
  public static final int MODE_SLOT_CONSTANTS = 1;
  public static final int MODE_OTHER = 2;
  /**
   * Returned by fromSimSlotConstant when no mode and value pair matches.
   */
  public static final int ROLE_NONE = 0;
  /**
   * Indexes passed to getSimState: slotIndexA (0) backs supportsSmsSlot and slotIndexB (1) backs
   * supportsMmsSlot.
   */
  private static int slotIndexA;
  private static int slotIndexB = 1;
  /**
   * Stays null until isDualSimSupported assigns it; getSubscriptionId looks its method up on this
   * class.
   */
  private static Class subscriptionManagerClass;
  /**
   * Cached lazily by getSmsManagerInstance and shared by every instance of this class.
   */
  private static Object smsManagerInstance;
  /**
   * Method and class names are computed once when the class loads; each is resolved on the class
   * where it is used.
   */
  private static String simStateMethodName = hcautz.getInstance().convertString(
      "67484DFE30A9BA5209A085CB2D54E687");
  private static String subIdsMethodName = hcautz.getInstance().convertString(
      "9145C0F8685C090F");
  private static String smsSubMethodName = hcautz.getInstance().convertString(
      "21A1B9E1DC08BF5AD7FFCB0EEA78C87D9632485925ABB7DC89FB56E067E5055A");
  private static String smsManagerClassName = hcautz.getInstance().convertString(
      "297CAB13211E54D840F49667ABDF61E805126AB6EBFE0F4AD3B6AC93510E1E194892AEFEEA702FDA");

  /**
   * Tri-state cache: null means not yet checked, and after the first check the result is kept for
   * the life of the process.
   */
  private static Boolean cachedSupport;

  public static boolean hasPhoneFeature() {
    if (cachedSupport == null) {
      telephonyManager = (TelephonyManager) AppUtils.getAppContext2().getSystemService(
          Context.TELEPHONY_SERVICE);
      Object hasTelefFeature = AppUtils.invokeMethodSafely(telephonyManager,
          AppUtils.getDeclaredMethodSafe(TelephonyManager.class, phoneTypeMethodName));
      // Boolean.valueOf on the string form counts only a case-insensitive "true", so a null result
      // from the reflective call counts as unsupported.
      if (hasTelefFeature != null && Boolean.valueOf(hasTelefFeature.toString())) {
        cachedSupport = Boolean.valueOf(true);
      } else {
        cachedSupport = Boolean.valueOf(false);
      }
    }
    return cachedSupport;
  }

  /**
   * Invokes a no-argument static method on the class named by smsManagerClassName and caches the
   * result. If Class.forName throws, the trace is printed and null is returned, and the cache
   * stays empty so the next call tries again.
   */
  private Object getSmsManagerInstance() {
    try {
      if (null == smsManagerInstance) {
        smsManagerInstance = AppUtils.invokeMethodSafely(
            null,
            AppUtils.getDeclaredMethodSafe(Class.forName(smsManagerClassName), hcautz
                .getInstance().convertString("8B89F89BD8D0C0653B0311506C2C2605")));
      }
      return smsManagerInstance;
    } catch (Exception pass) {
      pass.printStackTrace();
    }

    return null;

  }

  /**
   * Only runs its checks below SDK 23 as reported by AppUtils.isSdkAtLeast23, and returns false
   * otherwise. Support requires an installed package, hasPhoneFeature and a queryable column; a
   * class that cannot be loaded throws and gives false.
   */
  public static boolean isDualSimSupported() {
    try {

      // Resolves the reflective classes and checks that the sim column can be queried
      if (!AppUtils.isSdkAtLeast23()) {
        // getSubscriptionId and setSlot resolve methods on this class.
        subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");

        boolean hasSmsInstance = AppUtils.isPackageInstalled(hcautz.getInstance()
              .convertString("297C9F13211E54D83DBFDF01F670B6ED"));

        // Stored for requestNetwork, which instantiates it on every call.
        networkRequestBuilderClass = Class.forName("android.net.NetworkRequest$Builder");

        // isQueryable runs only when the package is installed and the phone feature is present;
        // otherwise the result is false straight away.
        boolean queryable = hasSmsInstance && hasPhoneFeature() ? isQueryable(new String[] { hcautz.getInstance()
            .convertString("B0A49A4D217C1A2D") }) : false;

        return hasSmsInstance && hasPhoneFeature() && queryable;
      }

    } catch (Exception pass) {
      return false;
    }
    return false;
  }

  /**
   * Turns the slot into a subscription id and passes it as a long to a static SmsManager method.
   * It returns whatever that reflective call yields, which is null when the call produces nothing.
   */
  public Object getSmsManagerForSub(int slot) {
    long subId = getSubscriptionId(slot);

    Object smsManager = AppUtils.invokeMethodSafely(
        null, AppUtils.getDeclaredMethodSafe(SmsManager.class, smsSubMethodName, long.class),
        subId);
    if (null != smsManager) {
      return smsManager;
    }
    return null;
  }

  /**
   * Invokes a static method with the slot and takes the first entry of the returned long array;
   * for example, a result of {3, 7} gives 3. It returns -1 when the result is null, not a long[],
   * or empty.
   */
  public long getSubscriptionId(int slot) {

    Object subArr = AppUtils.invokeMethodSafely(null, AppUtils.getDeclaredMethodSafe(
        subscriptionManagerClass, subIdsMethodName, int.class), slot);

    if (subArr != null && subArr instanceof long[]) {
      long[] subIds = (long[]) subArr;

      if (subIds.length > 0)
        return subIds[0];
    }

    return -1;
  }

  /**
   * Stores the slot's subscription id in a Bundle under "subscription" and passes it with a key to
   * a method on the cached SMS manager. It then reads a boolean under that key from the returned
   * Bundle. Any exception, including a null manager instance, gives false.
   */
  public boolean isVoiceAvailable(int slot) {
    try {
      Bundle configs = new Bundle();
      configs.putLong("subscription", getSubscriptionId(slot));

      Object voiceBundle = AppUtils.invokeMethodSafely(getSmsManagerInstance(), AppUtils
          .getDeclaredMethodSafe(
              getSmsManagerInstance().getClass(),
              hcautz.getInstance().convertString("62E0CA136AE978799AFF2D82A82FD6A55D53EFB22BE37DA2"),
              String.class, Bundle.class), hcautz.getInstance().convertString(
          "93AFB209137B4A8E5A0888EA9FD42818A7DFBDB73D7D4440BA33DC5807DC03B8"), configs);
      if (null != voiceBundle) {
        // The default of true means a returned bundle without the key still counts as available.
        boolean available = ((Bundle) voiceBundle).getBoolean(hcautz.getInstance()
            .convertString("93AFB209137B4A8E5A0888EA9FD42818A7DFBDB73D7D4440BA33DC5807DC03B8"),
            true);
        AppLog.logMessage("", "isAV=" + available);
        return available;
      }
    } catch (Exception pass) {
    }
    return false;
  }

  /**
   * With MODE_MMS_SMS, slot 1 gives INT_CONFIG_A and slot 2 gives INT_CONFIG_B. With
   * MODE_SLOT_CONSTANTS, slots 10 and 11 map the same way. Any other pair, such as slot 3 or
   * MODE_OTHER, gives INT_CONFIG_DEFAULT.
   */
  public int toSimSlotConstant(int slot, int mode) {
    if (mode == MODE_MMS_SMS) {
      if (SLOT_ONE == slot) {
        return AppPrefs.INT_CONFIG_A;
      } else if (SLOT_TWO == slot) {
        return AppPrefs.INT_CONFIG_B;
      }
    } else if (MODE_SLOT_CONSTANTS == mode) {
      if (MODE_SLOT_ONE == slot) {
        return AppPrefs.INT_CONFIG_A;
      } else if (MODE_SLOT_TWO == slot) {
        return AppPrefs.INT_CONFIG_B;
      }
    }

    return AppPrefs.INT_CONFIG_DEFAULT;
  }

  /**
   * Inverse of toSimSlotConstant: INT_CONFIG_A gives 1 or 10 and INT_CONFIG_B gives 2 or 11,
   * depending on the mode. Unmatched values give ROLE_NONE (0).
   */
  public int fromSimSlotConstant(int slot, int mode) {
    if (mode == MODE_MMS_SMS) {
      if (AppPrefs.INT_CONFIG_A == slot) {
        return SLOT_ONE;
      } else if (AppPrefs.INT_CONFIG_B == slot) {
        return SLOT_TWO;
      }
    } else if (MODE_SLOT_CONSTANTS == mode) {
      if (AppPrefs.INT_CONFIG_A == slot) {
        return MODE_SLOT_ONE;
      } else if (AppPrefs.INT_CONFIG_B == slot) {
        return MODE_SLOT_TWO;
      }
    }

    return ROLE_NONE;
  }

  /**
   * Assigned by isDualSimSupported; while it is null, newInstance in requestNetwork throws and the
   * request returns false.
   */
  private static Class networkRequestBuilderClass = null;

  /**
   * Returns true when no exception escapes the reflective calls; any exception is logged and gives
   * false.
   */
  public boolean requestNetwork(ConnectivityManager connMgr, int slot, PendingIntent pi) {
    try {

      // A new builder is made on each call, and the nested assignments below evaluate innermost
      // first. The two calls with int 0 run first, then the call with the subscription id as a
      // decimal string (for example, id 3 becomes "3" and a missing id becomes "-1"). The
      // outermost call's result becomes networkRequest.
      networkRequestBuilder = networkRequestBuilderClass.newInstance();

      // Builds a request bound to the slot's subscription and registers it with the connectivity manager
      networkRequest = AppUtils.invokeMethodSafely(
          networkRequestBuilder = AppUtils.invokeMethodSafely(
              networkRequestBuilder = AppUtils.invokeMethodSafely(
                  networkRequestBuilder = AppUtils.invokeMethodSafely(
                      networkRequestBuilder,
                      AppUtils.getDeclaredMethodSafe(networkRequestBuilderClass, hcautz
                          .getInstance().convertString("4E82024B8848CD9E64D89011CC78F789"),
                          int.class), 0), AppUtils
                      .getDeclaredMethodSafe(networkRequestBuilderClass, hcautz.getInstance()
                          .convertString("A9A5383E98522DF8E74D74E74FD8B751"), int.class),
                  0), AppUtils.getDeclaredMethodSafe(
                  networkRequestBuilderClass, hcautz.getInstance().convertString(
                      "05E0FA618DDAC88A13619C498CA876AD9D177C5A5BD814B1"), String.class),
              "" + getSubscriptionId(slot)), AppUtils.getDeclaredMethodSafe(
              networkRequestBuilderClass,
              hcautz.getInstance().convertString("2E9FDACEB302CB6C")));

      // The request parameter type is loaded with Class.forName, so a missing class throws here
      // and the method returns false.
      AppUtils.invokeMethodSafely(
          connMgr, AppUtils.getDeclaredMethodSafe(connMgr.getClass(), hcautz.getInstance()
              .convertString("8B5B8EF900C9BB96B2A4D376A42F83F9"), Class
              .forName(hcautz.getInstance().convertString(
                  "C1120C87ABE99E9BAE2CCDB420A90FA687E47CA4B2BFA33742E04F7E5EFCD7A9")),
              PendingIntent.class), networkRequest, pi);
      return true;
    } catch (Exception pass) {
      AppLog.logMessage("", "exp=" + pass);
    }
    return false;
  }

  /**
   * Static and shared by all instances; each requestNetwork overwrites it, so releaseNetwork
   * always passes the most recent request.
   */
  private static Object networkRequest = null;
  /**
   * Read by hasPhoneFeature; as a static initializer it is set when the class loads, before any
   * method can run.
   */
  private static String phoneTypeMethodName = hcautz.getInstance().convertString(
      "7C3C7723335DE7B1D1FE11BBB3D1A69CAB5060D9700A2BE2");

  /**
   * Passes the stored networkRequest, which is null until requestNetwork has assigned it, along
   * with pi, to a connectivity manager method. Returns true unless an exception escapes.
   */
  public boolean releaseNetwork(ConnectivityManager connMgr, PendingIntent pi) {
    try {
      AppUtils.invokeMethodSafely(
          connMgr, AppUtils.getDeclaredMethodSafe(connMgr.getClass(), hcautz.getInstance()
              .convertString("E6A27FB69D70FE3AF5D511DE8F29B154BA29C5F3F01338C3"), Class
              .forName(hcautz.getInstance().convertString(
                  "C1120C87ABE99E9BAE2CCDB420A90FA687E47CA4B2BFA33742E04F7E5EFCD7A9")),
              PendingIntent.class), networkRequest, pi);
      return true;
    } catch (Exception pass) {
    }
    return false;
  }

  /**
   * Per instance, unlike networkRequest; it holds the last builder returned while requestNetwork
   * chains its calls.
   */
  private Object networkRequestBuilder = null;

  @Override
  public String getSlotFromCursor(Cursor c) {
    String slotStr = null;
    // Returns the column's raw string, or null when the cursor has no such column.
    int slotIndex = c.getColumnIndex(hcautz.getInstance().convertString("118D63594D8A6D8F"));
    if (slotIndex >= 0) {
      slotStr = c.getString(slotIndex);
    }
    return slotStr;
  }

  @Override
  public String[] getProjection(int type) {

    // Type 1 appends the same column that isDualSimSupported checks with isQueryable; other types
    // keep the base projection.
    if (1 == type) {
      return AppUtils.concatArrays(super.getProjection(type), new String[] { hcautz
          .getInstance().convertString("B0A49A4D217C1A2D") });
    }
    return super.getProjection(type);
  }

  @Override
  public int getDefaultSlot() {
    return super.getDefaultSlot();
  }

  @Override
  public int getCurrentSlot() {
    return super.getCurrentSlot();
  }

  @Override
  public boolean supportsSlotSwitch() {
    // True only when both slot indexes report SIM_STATE_READY.
    return supportsSmsSlot() && supportsMmsSlot();
  }

  @Override
  public boolean supportsSmsSlot() {
    return getSimState(slotIndexA) == SIM_STATE_READY;
  }

  @Override
  public boolean supportsMmsSlot() {
    return getSimState(slotIndexB) == SIM_STATE_READY;
  }

  @Override
  public void setSlot(Uri uri, int slot) {
    ContentValues values = new ContentValues();
    // MMS URIs convert with MODE_SLOT_CONSTANTS and others with MODE_MMS_SMS; a getSlotLabelRes
    // value matching neither config constant writes ROLE_NONE (0).
    if (Attachment.isMmsUri(uri)) {
      values.put(hcautz.getInstance().convertString("B0A49A4D217C1A2D"),
          fromSimSlotConstant(getSlotLabelRes(slot), MODE_SLOT_CONSTANTS));
    } else {
      values.put(hcautz.getInstance().convertString("B0A49A4D217C1A2D"),
          fromSimSlotConstant(getSlotLabelRes(slot), MODE_MMS_SMS));
    }
    // Stores -1 when no subscription id is found for the slot.
    values.put(hcautz.getInstance().convertString("118D63594D8A6D8F"), getSubscriptionId(slot));

    appContext.getContentResolver().update(uri, values, null, null);
  }

  /**
   * Invokes a TelephonyManager method with the slot index and parses the string form of the
   * result; a null result gives SIM_STATE_UNKNOWN.
   */
  public int getSimState(int slot) {
    Object stateObj = AppUtils.invokeMethodSafely(telephonyManager, AppUtils.getDeclaredMethodSafe(
        TelephonyManager.class, simStateMethodName, int.class), slot);
    if (stateObj != null) {
      return Integer.valueOf(stateObj.toString());
    } else {
      return TelephonyManager.SIM_STATE_UNKNOWN;
    }
  }
}
