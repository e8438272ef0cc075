/*
 * Tracks screen on/off broadcasts in the static screenOn flag and passes each event to an optional
 * listener. When the screen goes off and the receiving context is a Service, it starts
 * WidgetKeepAliveService if both the AE and widget auto-lock preferences are enabled.
 */
package com.velrodex.sms.background2;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

public class ScreenEventReceiver extends BroadcastReceiver {
    private ScreenEventListener listener;

    /**
     * Static and shared by all instances; it starts as true and reflects only the last screen
     * broadcast that any instance saw.
     */
    public static boolean screenOn = true;

    public ScreenEventReceiver() {
    }

    public ScreenEventReceiver(ScreenEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isActivity = false;
        if (context instanceof Activity) {
            AppLog.logMessage("", "is activity receive event");
            isActivity = true;
        } else if (context instanceof Service) {
            AppLog.logMessage("", "is service receive event");
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false;
            AppLog.logMessage("", "receive screen off event");
            if (isActivity) {
                AppLog.logMessage("", "is activity event");
            } else if (context instanceof Service) {
                AppLog.logMessage("", "is service event");
                // Only a Service context can start the keep-alive service; an Activity context
                // just logs.
                if (AppPrefs.isAeEnabled(context) && AppPrefs.isWidgetAutoLock(context)) {
                    WidgetKeepAliveService.startServiceWithCheck(context, true);
                }
            }


        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
            AppLog.logMessage("", "receive screen on event");
        }

        // The listener is called for every action, including ones that are neither screen on nor
        // screen off, in which case it receives the previous flag value unchanged.
        if (listener != null) {
            listener.onScreenStateChanged(screenOn);
        }

    }


    public interface ScreenEventListener {
        void onScreenStateChanged(boolean screenOn);
    }


}
