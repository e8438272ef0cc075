/*
 * Caches the last battery status and plug type from ACTION_BATTERY_CHANGED broadcasts in static
 * fields, and getChargeState turns that pair into one of three charge states. Both values keep
 * their defaults until a broadcast arrives.
 */
package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;

public class BatteryReceiver extends BroadcastReceiver {

    public static final int STATE_NONE = 0;
    public static final int STATE_CHARGING = 1;
    public static final int STATE_FULL = 2;

    /**
     * Static, so getChargeState works without a receiver instance and every instance of this
     * receiver writes the same values.
     */
    public static int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public static int plugType = 0;

    /**
     * get battery charge state from receiver
     *
     * @return STATE_NONE           no charging
     *         STATE_CHARGING       charging
     *         STATE_FULL           battery full
     */
    public static int getChargeState() {

        AppLog.logMessage("", "getStatus****=mStatus=" +
                String.valueOf(batteryStatus) + ","
                + "mPlugType=" + String.valueOf(plugType));

        // A plug type of 0 counts as unplugged. For example, status CHARGING with plugType 0 still
        // returns STATE_NONE. A plugged device with any status other than charging or full also
        // gets STATE_NONE.
        if (plugType > 0)
            if (BatteryManager.BATTERY_STATUS_CHARGING == batteryStatus)
                return STATE_CHARGING;
            else if (BatteryManager.BATTERY_STATUS_FULL == batteryStatus)
                return STATE_FULL;

        return STATE_NONE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // The extra keys come from a1 calls. Missing extras fall back to
            // BATTERY_STATUS_UNKNOWN and 0, which getChargeState reports as STATE_NONE.
            batteryStatus = intent.getIntExtra(hcautz.getInstance().a1("7B3AA51DAA9D93C2"),
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            plugType = intent.getIntExtra(hcautz.getInstance().a1("D43E5B43DC367AC6"), 0);
            AppLog.logMessage("", "Update****=mStatus=" +
                    String.valueOf(batteryStatus) + ","
                    + "mPlugType=" + String.valueOf(plugType));
        }
    }
}
