package com.velrodex.sms.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.velrodex.sms.imagefilter.ImageUtils;

/**
 * Hands every broadcast to ImageUtils.returnIntentResult unchanged, without filtering on action.
 */
public class ForwardingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ImageUtils.returnIntentResult(context, intent);
    }
}
