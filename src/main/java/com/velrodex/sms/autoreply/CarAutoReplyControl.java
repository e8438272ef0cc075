/*
 * Car-mode ReplyController. start posts an optional "running" notification, and reset cancels it.
 * buildReply returns the stored car reply text only while isCarBluetoothConnected reports a car,
 * and stop clears the car-reply preference. isBusy is always true, so every incoming message
 * reaches AutoReplyManager's throttling, and the Bluetooth check happens at build time.
 */
package com.velrodex.sms.autoreply;

import android.app.NotificationManager;
import android.content.Context;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.resources.ResourceIds;

public class CarAutoReplyControl implements ReplyController {
    private static final String TAG = "CarAutoReplayControl";
    public static final int PRIORITY = 17;
    /**
     * Hash of a fixed string, so every instance uses the same ID and reset cancels what start
     * posted.
     */
    public static final int NOTIFICATION_ID = ("kpm_" + CarAutoReplyControl.class.getSimpleName()).hashCode();

    private boolean enabled = false;

    @Override
    @Deprecated
    public boolean isEnabled() {
        // Starts false and is not set by any method shown here.
        return enabled;
    }

    @Override
    public void start() {
        AppLog.logDefault(TAG, "openAutoReply()");

        if (AutoReplyPrefs.isShowNotification(MmsApp.getAppContext())) {
            String title = MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.car_auto_reply_running);
            NotificationHelper.showAutoReplyNotification(MmsApp.getAppContext(), NOTIFICATION_ID,
                    AutoReplyManager.ACTION_DISMISS_AUTO_REPLY, PRIORITY, AutoReplyManager.TYPE_CAR, title);
        }
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public String buildReply(String phoneNumber, String txt, boolean isContact) {
        // This check can block the caller for up to three seconds.
        if (!AutoReplyManager.isCarBluetoothConnected()) {
            return null;
        }

        // The number, text and contact flag are ignored; every sender gets the same stored car
        // text.
        return AutoReplyPrefs.getCarReplyText();
    }

    @Override
    public void stop() {
        AutoReplyPrefs.setCarReply(MmsApp.getAppContext(), false);
    }

    @Override
    public void reset() {
        AppLog.logDefault(TAG, "closeAutoReply()");

        NotificationManager notificationManager = (NotificationManager) MmsApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
