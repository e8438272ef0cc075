/*
 * Abstract base for SMS notifications built on a messaging NotificationHelper, adding
 * preference-driven steps that subclasses call. A subclass fills the inherited builder in
 * createBuilder and may raise its priority with applyHighPriority or applyHighPriorityIfAllowed
 * before building. It then passes the built Notification to applyNotificationSettings, which
 * copies inherited LED, sound and vibration state onto it. The string constants name intent
 * actions and extra keys for auto reply and read.
 */
package com.velrodex.sms.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;

import java.lang.reflect.Field;

public abstract class AutoReplyNotification extends com.velrodex.messaging.notification.NotificationHelper {

    public static final String AUTO_VOICE_REPLY_TEXT = "auto_voice_reply_text";
    public static final String REPLY_EXTRA_KEY = "hc_extra_voice_reply";

    public static final String ACTION_REPLY_VIA_AUTO = "com.velrodex.sms.action.reply_via_auto";
    public static final String ACTION_READ_VIA_AUTO = "com.velrodex.sms.action.read_via_auto";

    public abstract NotificationCompat.Action getReplyAction();

    public abstract NotificationCompat.Action buildReplyAction();

    protected void applyNotificationSettings(Notification n) {
        // The vendor-specific icon step runs only when AppPrefs.hasRequiredSettings() is true.
        // Every reflective failure, including a class or field that does not exist on the device,
        // is swallowed so the rest of the method still runs.
        if (AppPrefs.hasRequiredSettings()) {
            // set MIUI customized icon
            try {
                // get the MiuiNotification class
                Class<?> miuiNotificationCls = Class
                        .forName("android.app.MiuiNotification");
                Object miuiNotification = miuiNotificationCls.newInstance();

                // set customizedIcon as true
                Field customizedIcon = miuiNotification.getClass()
                        .getDeclaredField("customizedIcon");
                customizedIcon.setAccessible(true);
                customizedIcon.set(miuiNotification, true);

                // set extraNotification field for nofication
                Field extraNotification = n.getClass().getField(
                        "extraNotification");
                extraNotification.setAccessible(true);
                extraNotification.set(n, miuiNotification);

            } catch (Throwable e) {
                // ignore what ever exceptions
            }
        }

        try {

            // ledArgs is read as colour, on time in ms and off time in ms; any other length leaves
            // the LED fields of n untouched. Example: {color, 500, 0} stores the values but clears
            // FLAG_SHOW_LIGHTS because the off time is 0, while {color, 500, 2000} sets it.
            if (ledArgs != null && ledArgs.length == 3) {
                n.ledARGB = ledArgs[0];
                n.ledOnMS = ledArgs[1];
                n.ledOffMS = ledArgs[2];
                if ((n.ledOnMS == 0) || (n.ledOffMS == 0)) {
                    n.flags &= ~Notification.FLAG_SHOW_LIGHTS;
                } else {
                    n.flags |= Notification.FLAG_SHOW_LIGHTS;
                }
            }
            // The sound is always overwritten, so a null soundUri replaces whatever sound the
            // builder put there.
            n.sound = soundUri;
            // With vibration on, a custom pattern wins; without one, defaults is assigned
            // DEFAULT_VIBRATE, which replaces any other default bits the builder set. With
            // vibration off, the pattern becomes the shared NO_VIBRATE constant.
            if (vibrateEnabled) {
                if (vibratePattern != null)
                    n.vibrate = vibratePattern;
                else
                    n.defaults = Notification.DEFAULT_VIBRATE;
            } else {
                n.vibrate = com.velrodex.sms.background2.NotificationHelper.NO_VIBRATE;
            }
        } catch (Exception exp) {
            // Failures while copying these settings are logged and printed, not rethrown, so
            // control returns to the caller and n keeps the fields set before the error.
            AppLog.logMessage("", "exp=" + AppUtils.getStackTraceString(exp));
            exp.printStackTrace();
        }

    }

    public abstract void cancelNotification();

    public abstract void showNotification();

    protected abstract NotificationCompat.Builder createBuilder();

    protected abstract void postNotification(String channelIdForConversation, int notificationIdForConversation);

    public abstract void resetState();


    /**
     * Uses the inherited builder, so it must run after createBuilder has produced one and before
     * build(). When the conversation check passes it raises priority and passes a badge count of 1
     * to BadgeHelper.
     */
    protected void applyHighPriority(Context context, String addressForDisplay) {
        if (isConversationNotifyEnabled(context, addressForDisplay)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            BadgeHelper.setCount(context, 1);
        }
    }

    protected abstract int getNotificationId();

    protected abstract boolean shouldNotify();

    protected boolean isNewNotificationEnabled(Context context) {
        return AppPrefs.isEnabledAlways(context);
    }

    /**
     * Both conversation checks share the first two conditions and differ only in the preference
     * read last. && short-circuits, so the per-address preference is read only when the first two
     * hold.
     */
    protected boolean isConversationNotifyAllowed(Context context, String addressForDisplay) {
        return AppUtils.isSpecialAppInstalled()
                && AppUtils.isSdkAtLeast24()
                && AppPrefs.isPboxEdgeLightingEnabled(context, addressForDisplay);
    }

    protected boolean isConversationNotifyEnabled(Context context, String addressForDisplay) {
        return AppUtils.isSpecialAppInstalled()
                && AppUtils.isSdkAtLeast24()
                && AppPrefs.enabledByDefault(context, addressForDisplay);
    }

    public abstract void setSenderAddress(String displayAddress);

    protected abstract void notifyNew();

    public abstract void updateNotification();

    /**
     * Same effect as applyHighPriority, but gated by isConversationNotifyAllowed instead of
     * isConversationNotifyEnabled.
     */
    protected void applyHighPriorityIfAllowed(Context context, String addressForDisplay) {
        if (isConversationNotifyAllowed(context, addressForDisplay)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            BadgeHelper.setCount(context, 1);
        }
    }


    public abstract void markNotified();

    public abstract void refreshChannel();

    protected abstract void applyDefaults();

    protected abstract void setupContent();

    public abstract void setPendingAddress(String displayAddress);

    public abstract void updateBadge();

    public abstract void clearAll();
}
