/*
 * Keeps one SimInfo per integer key in a static table and fills each one from a PersistableBundle
 * returned by a named method on a system service. getInstance has to run first, because it stores
 * the service from the given context on its first call and the constructor reads that shared
 * field. The constructor logs every bundle entry, then reads the carrier and slot values, keeping
 * null and -1 when a key is absent or a step fails.
 */
package com.velrodex.sms.contact;

import android.content.Context;
import android.os.PersistableBundle;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.util.Arrays;
import java.util.Hashtable;

public class SimInfo {
    private static final String SERVICE_NAME = hcautz.getInstance().a1("E5FEF3CDAAA6A5D372A6CAF47AD12C65");
    private static final String BUNDLE_METHOD = hcautz.getInstance().a1("117E77C251BDC1F37C2B1E1235DB5662AB5060D970B42BE2");
    /**
     * Shared by all instances and overwritten by each constructor call, so it holds the bundle of
     * the key built most recently.
     */
    private static PersistableBundle cachedBundle = null;
    private static Object service = null;
    static Hashtable<Integer, SimInfo> instances = new Hashtable<Integer, SimInfo>();
    private String KEY_CARRIER = hcautz.getInstance().a1("8944B8EB9F8226C14B159F164C3CE327");
    private String KEY_SLOT = hcautz.getInstance().a1("E5FED8CDAAA6A5D319188BDC42D1BFFBD117388AE30668A0D58353F44AD1141A");
    private String carrierName = null;
    private int slotIndex = -1;

    public SimInfo(int anInt) {
        try {

            // the bundle is fetched by reflection from the system service
            cachedBundle = (PersistableBundle) AppUtils.getDeclaredMethodSafe(service.getClass(), BUNDLE_METHOD, int.class)
                    .invoke(service, anInt);

            String res = "";
            if (cachedBundle != null) {
                // String arrays are expanded into classType with Arrays.toString, since their
                // default toString shows no contents; for other types classType stays empty.
                for (String key : cachedBundle.keySet()) {
                    Object value = cachedBundle.get(key);
                    String classType = "";
                    if (value != null) {
                        if (value.getClass() == String[].class) {
                            classType = Arrays.toString((String[]) value);
                        }
                    }
                    res += "Key: " + key + ", Value: " + value + "class="+classType+"\n";
                }
            }
            AppLog.logMessage("","res="+res);

            carrierName = cachedBundle.getString(KEY_CARRIER, null);
            slotIndex = cachedBundle.getInt(KEY_SLOT, -1);

        } catch (Exception e) {
        }

    }

    public static SimInfo getInstance(Context anContext, int anInt) {
        if (service == null) service = anContext.getSystemService(SERVICE_NAME);
        SimInfo instance = instances.get(anInt);
        if (instance == null) {
            instance = new SimInfo(anInt);
            instances.put(anInt, instance);
        }
        return instance;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public int getSlotIndex(){
        return slotIndex;
    }
}
