package com.velrodex.sms.rcs;

import android.content.Context;
import android.telephony.SubscriptionManager;

/**
 * MMS settings taken from the MMS APN of the SIM that carries mobile data (the default data
 * subscription), for the devices where MMS goes over that SIM's data connection.
 */
public class SimMmsSettings extends OperatorMmsSettings {
    public static final Object MARKER = new Object();

    public SimMmsSettings(Context context, String apnName, int transactionId) {
        super(context, apnName, transactionId, SubscriptionManager.getDefaultDataSubscriptionId());
    }
}
