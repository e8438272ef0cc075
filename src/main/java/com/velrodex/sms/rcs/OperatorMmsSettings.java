package com.velrodex.sms.rcs;

import android.content.Context;
import android.telephony.SubscriptionManager;

import com.velrodex.sms.mmsnet.MmsApnSettings;
import com.velrodex.sms.ui.base.AppLog;

/**
 * MMS settings taken from the MMS APN of the SIM messages are sent with (the default SMS
 * subscription), for the dual-SIM models whose MMS network follows that SIM.
 */
public class OperatorMmsSettings extends MmsSettings {
    public static final Object MARKER = new Object();

    public OperatorMmsSettings(Context context, String apnName, int transactionId) {
        this(context, apnName, transactionId, SubscriptionManager.getDefaultSmsSubscriptionId());
    }

    protected OperatorMmsSettings(Context context, String apnName, int transactionId, int subId) {
        MmsApnSettings apn = MmsApnSettings.load(context, apnName, subId, String.valueOf(transactionId));
        if (apn != null) {
            mmsc = apn.getMmsc();
            proxy = apn.getProxy();
            port = apn.getPort();
        }
        AppLog.logMessage("OperatorMmsSettings", "sub " + subId + ": " + apn);
    }
}
