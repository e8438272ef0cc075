/*
 * Receives a broadcast, records its result code on the intent and forwards that intent to SRS
 * through SmsInterceptReceiver.dispatchIntent.
 */
package com.velrodex.sms.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.rcs.SmsInterceptReceiver;
import com.velrodex.sms.util.AppUtils;

@KCM
public class HcSentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logging runs only when BraintLog.verbose is set.
        if (BraintLog.verbose) {
            AppUtils.logMessage("", "get sent receiver", context);
            AppUtils.logMessage("", "hcSent receiver=" + CommonUtils.intentToString(intent), context);
        }
        // Retargets the same intent at SRS, keeping its action and extras.
        intent.setClass(context, SRS.class);
        // getResultCode reads the result of the broadcast being handled, so it is taken here
        // inside onReceive, before handing off.
        intent.putExtra(hcautz.getInstance().convertString("F6EDEE506D01856D"), getResultCode());
        SmsInterceptReceiver.dispatchIntent(context, intent);
    }
}
