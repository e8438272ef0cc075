/*
 * Forwards screen broadcasts to PopupService2 on a background thread. Screen on always starts the
 * service with ACTION_SCREEN_ON. Any other action, on API 9 or above and on devices that
 * LedController does not report as flashable, starts it with ACTION_SCREEN_OFF when the
 * always-enabled preference is set, and with ACTION_CHECK_NOTIFICATIONS otherwise.
 */
package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LedController;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class ScreenStateReceiver extends BroadcastReceiver {
    private static final String TAG = "com.velrodex.sms.lp.c0";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    AppLog.logMessage("", "screen on trigger");
                    Intent serviceIntent = new Intent(context,
                            PopupService2.class);
                    serviceIntent.setAction(PopupService2.ACTION_SCREEN_ON);
                    PopupService2.beginStartingService(context, serviceIntent);
                } else {
                    if (AppUtils.isApi9OrAbove()
                            && !LedController.isFlashableDevice(context)) {
                        AppLog.logMessage("", "screen off trigger");
                        Intent serviceIntent = new Intent(context,
                                PopupService2.class);

                        if (AppPrefs.isEnabledAlways(context)) {
                            serviceIntent
                                    .setAction(PopupService2.ACTION_SCREEN_OFF);
                        } else {
                            serviceIntent
                                    .setAction(PopupService2.ACTION_CHECK_NOTIFICATIONS);
                        }
                        PopupService2.beginStartingService(context,
                                serviceIntent);
                    }
                }

            }
        }).start();

    }

}
