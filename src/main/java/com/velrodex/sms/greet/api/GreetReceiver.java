/*
 * Passes every broadcast it receives, with its context, straight to
 * ImageUtils.returnTemplateResult.
 */
package com.velrodex.sms.greet.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.imagefilter.ImageUtils;

public class GreetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ImageUtils.returnTemplateResult(context,intent);
    }

}
