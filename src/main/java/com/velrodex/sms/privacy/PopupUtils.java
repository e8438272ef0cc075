/*
 * Decides whether a newly arrived message should open the popup activity and launches it when it
 * should. showPopup first checks the inbox or pbox popup setting, popup blocking and
 * do-not-disturb. It then asks checkSmartNotification and, only on a false result, weighs keyguard
 * state, foreground messaging apps and call state. buildPopupIntent registers the message with
 * PopupDataManager and builds an intent only when that manager reports it ready. fixScreenOn
 * covers the opposite case, waking the screen when popups are off but screen-on for notifications
 * is enabled.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.popup.PopupDataManager;
import com.velrodex.sms.popup.PopupMessageKey;
import com.velrodex.sms.popup.SmsPopupActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.KeyguardUtil;

public class PopupUtils {

    private static final String TAG = "popuputils";

    /**
     * The pbox flag chooses which enable setting applies and travels into the PopupMessageKey, so
     * the popup can tell which box the message came from.
     */
    public static void showPopup(final Message2 message, final boolean pbox) {
        final Context context = MmsApp.getAppContext();
        AppLog.logMessage("", " popup no disturb getPopupNoDisturbMode" + AppPrefs.getPopupNoDisturbMode(context));

        AppLog.logMessage("", " popup no disturb isAtNoDisturbMode" + AppUtils.isAtNoDisturbMode(context));
        if (pbox) {
            if (!AppPrefs.isPboxPopupEnabled(context, null)) {
                AppLog.logMessage("", "pbox popup disabled");
                return;
            }

        } else {

            if (!AppPrefs.isPopupEnabled(context)) {
                AppLog.logMessage("", "inbox popup disabled");
                return;
            }
        }
        // Popups are skipped when blocked, or when the do-not-disturb option is on and the device
        // is currently within that mode.
        if (AppUtils.isPopupBlocked(context) || (AppPrefs.getPopupNoDisturbMode(context) && AppUtils.isAtNoDisturbMode(context))) {//Will not turn on the screen while in mode do not disturb
            return;
        }
        AppPrefs.checkSmartNotification(context, new AppUtils.ResultCallback() {//Use mask smart notification
            @Override
            public void onResult(boolean isOK) {
                // Only a false result from the smart-notification check continues to the popup
                // logic; true means nothing is shown here.
                if (!isOK) {
                    boolean only_show_on_keyguard = AppPrefs.isOnlyShowOnKeyguard();

                    // the screen should turn on if device is in keyguard or pref is turned on
                    KeyguardUtil.initialize(context);

                    AppLog.logMessage("", "ManageKeyguard.inKeyguardRestrictedInputMode()=" + KeyguardUtil.inKeyguardRestrictedInputMode());
                    AppLog.logMessage("", "only Show on keyguard=" + only_show_on_keyguard);
                    AppLog.logMessage("", "SmsUtil.inMessagingApp=" + MessageSender.inMessagingApp(context));
                    AppLog.logMessage("", " inVelrodexSmsApp=" + MessageSender.inVelrodexSmsApp(context));
                    AppLog.logMessage("", "isInCallOffHookOrRinging=" + AppUtils.isInCallOffHookOrRinging(context));

                    // device is in keyguard or screen off (idle)
                    if (!KeyguardUtil.inKeyguardRestrictedInputMode() &&
                            (only_show_on_keyguard
                                    || MessageSender.inMessagingApp(context)
                                    || MessageSender.inVelrodexSmsApp(context)
                                    || AppUtils.isInCallOffHookOrRinging(context))) {
                        //Not in keyguard mode
                        //Popup App only triggered on keyguard
                        //OR the messaging/home app is currently active
                        //OR Phone is being called or is ringing
                        AppLog.logSession(TAG, "^^^^^^Not in keyguard, only using notification");

                    } else {
                        // Reached when the keyguard restricts input, or otherwise when none of
                        // only-on-keyguard, a messaging app in front, this app in front or an
                        // active or ringing call holds.
                        AppLog.logSession(TAG, "^^^^^^In keyguard or pref set to always show - showing popup activity");
                        //Display the pop up
                        Intent popupIntent = buildPopupIntent(message, pbox);

                        // lock keyguard temporarily when first message arrives
                        BadgeHelper.acquireKeyguardLock(context);


                        // The intent is null when new popups are off, the message is null, car
                        // auto-reply blocks it, or PopupDataManager is not ready; the keyguard
                        // lock is still acquired and released.
                        if (popupIntent != null) {
                            context.startActivity(popupIntent);
                            AppLog.logMessage("", "popup done");
                        }

                        // Sleep for some amount of time for the ManageKeyguard to turn off
                        try {
                            // Holds the keyguard lock for one second on the callback's thread
                            // before releasing it; an interruption simply ends the wait early.
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                        }

                        // Release the keyguard wakelock if it's held

                        BadgeHelper.releaseKeyguardLock();
                    }
                }
            }
        });

    }

    /**
     * Does nothing when the matching popup setting is enabled, since showPopup handles that case;
     * otherwise it wakes the screen only if the notification screen-on option for that box is set.
     */
    public static void fixScreenOn(boolean pbox) {

        Context context = MmsApp.getAppContext();

        if (pbox) {

            if (!AppPrefs.isPboxPopupEnabled(context, null)) {

                if (AppPrefs.isPboxNotificationScreenOn(context)) {
                    AppLog.logMessage("", "fix pbox screenon,popup is disabled,now notification screenon");
                    BadgeHelper.wakeScreen(context);

                }


            }

        } else {

            if (!AppPrefs.isPopupEnabled(context)) {

                if (AppPrefs.isNotificationScreenOn(context)) {
                    AppLog.logMessage("", "fix screenon,popup is disabled,now notification screenon");
                    BadgeHelper.wakeScreen(context);

                }
            }

        }


    }

    /**
     * Returns null when new popups are disabled, when the message is null, or when popup screen-on
     * is set while car auto-reply is active. The wake lock is taken before the message is queued,
     * so the screen is on by the time the activity starts.
     */
    private static Intent buildPopupIntent(Message2 message, boolean is_pbox) {
        Context context = MmsApp.getAppContext();
        if (AppPrefs.isNewPopupEnabled(context)) {

            if (message == null)
                return null;
            boolean isScreenOn = AppPrefs.isPopupScreenOn();
            AppLog.logMessage("", "popup screen on:" + isScreenOn);
            if (isScreenOn) {

                if (AutoReplyManager.isCarAutoReplyActive()) {
                    AppLog.logMessage("", "in carmode nodisturb,disable popup");
                    return null;
                }
                BadgeHelper.acquireWakeLock(context.getApplicationContext());
            }
            // Every accepted message is queued, even when no intent is built, so a popup that is
            // already showing can pick it up.
            PopupDataManager.addMessage(AppUtils.getAppContext2(), new PopupMessageKey(
                    message.getCid(), message.get_id(), is_pbox));
            Intent popupIntent = null;
            if (PopupDataManager.isReady(
                    AppUtils.getAppContext2(),
                    new PopupMessageKey(message.getCid(),
                            message.get_id(), is_pbox))) {
                popupIntent = new Intent(context, SmsPopupActivity.class);

                // The two flag bits do not overlap, so adding them equals OR-ing them;
                // FLAG_ACTIVITY_NEW_TASK is required because the application context is used to
                // start an activity.
                popupIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                + Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

                // pass the message details to the popup
                Bundle extras = new Bundle();
                // Only the key (conversation id, message id, pbox) is passed; the activity gets
                // the message content through that key.
                extras.putParcelable("popup_message", new PopupMessageKey(message
                        .getCid(), message.get_id(), is_pbox));
                popupIntent.putExtras(extras);

            }
            return popupIntent;
        } else {
            AppLog.logMessage("", "is old popup enabled");
            return null;
        }
    }
}
