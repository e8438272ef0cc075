/*
 * Passes every intent it receives to ImageUtils.returnPathResult along with the context.
 */
package com.velrodex.sms.cardborder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.imagefilter.ImageUtils;

public class EcardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ImageUtils.returnPathResult(context, intent);
    }

}
