/*
 * Handles reminder intents inside a foreground service. The message rebuilt from each reminder
 * intent's extras decides whether the normal or the privacy-box path runs. Each path re-posts or
 * refreshes the notification, reschedules the next reminder through ReminderReceiver and can wake
 * the screen. Repeats stop once the message's local count passes the configured limit or nothing
 * is unread. A delete intent cancels both kinds of pending reminder.
 */
package com.velrodex.sms.background2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundServiceBase;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.notify.PboxNotificationBuilder;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.BadgeHelper;

import java.util.List;

public class ReminderService extends ForegroundServiceBase {
    private static final String TAG = "ReminderReceiverService";
    private static final boolean DEBUG = false;
    private static final boolean VERBOSE = false;
    public static final String ACTION_REMINDER = hcautz.getInstance().convertString("580FE2E2D8289CF605E15DC0D1F4791D412130E0DFC16CF2D6E67D8FA7EF9262");
    public static final String ACTION_REMINDER_PRIVACY = hcautz.getInstance().convertString("580FE2E2D8289CF605E15DC0D1F4791D412130E0DFC16CF2BA5367F7069C20EFD6E67D8FA7EF9262");

    public final static String ACTION_CANCEL_REMINDER = hcautz.getInstance().convertString("580FC6E2D8289CF605E15DC0D1F4791D412130E0DFC16CF248E3DDAFC3EF555D");


    /**
     * Static, so every caller of startKeepService, from any thread or instance, serializes on the
     * same monitor.
     */
    private static final Object LOCK = new Object();

    public static void startKeepService(Context context, Intent intent) {
        synchronized (LOCK) {
            BackgroundKeepServiceManager.startService(context, intent);
        }
    }


    /**
     * Rebuilds the message from the intent extras and branches on isHcMessage. The normal branch
     * reads its repeat limit from default preferences and the privacy branch reads it from
     * AppPrefs.
     */
    private void processReminder(Intent intent) {
        Bundle extras = intent.getExtras();
        SmsMmsMessage rMessage = new SmsMmsMessage(context, extras);
        if (!rMessage.isHcMessage()) {
            AppLog.logMessage("", "process normal reminder");
            if (MessageSender.getUnreadCount(context) > 0) {
                SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
                // The repeat limit is stored as a string that defaults to "2". A stored value that
                // is not an integer makes parseInt throw NumberFormatException.
                String count = prefs.getString("notif_repeat_num", "2");
                int i = Integer.parseInt(count);
                // Continues while the local count is at most the limit, or always when the limit
                // is -1. With limit 2, a count of 2 continues and 3 stops. Nothing is rescheduled
                // after a stop, so the reminder chain ends there.
                if ((rMessage.getLocalCount() <= i)
                        || i == -1) {
                    if (TextUtils.isEmpty(rMessage.getTag())) {
                        // just show default notification
                        NotificationHelper.updateNotificationsInternal(context, true, 1);
                    } else {
                        // The tag holds sender ids, which are mapped to phone numbers for the
                        // do-not-disturb check and the log line.
                        String ch_phones = ContentTypes.getPhonesBySenderIds(rMessage.getTag());
                        // When handleNotifyAction reports DND, nothing is shown or spoken. The
                        // reminder is still rescheduled below, and the screen may still be turned
                        // on.
                        boolean reminderIsDnd = AppPrefs.handleNotifyAction(context, ch_phones, rMessage.getMessageIdValue(), false);
                        if (reminderIsDnd) {
                            AppLog.logMessage(TAG, "this reminder is dnd,phones=" + ch_phones + ",sender_ids=" + rMessage.getTag());
                        } else {
                            new MessagerNotification(rMessage.getTag()).refreshChannel();
                            if (prefs.getBoolean("pref_remind_read_lound", false)) {
                                AppLog.logMessage("", "process normal reminder,need to speak");
                                // Fetches at most one message for these senders and reads only the
                                // first one aloud.
                                List<Message2> list = ContentTypes.getMessagesBySenderIds(rMessage.getTag(), 1);
                                if (list != null && list.size() > 0) {
                                    Message2 nSms = list.get(0);
                                    ContentTypes.speakMessage(context, nSms);
                                }
                            }
                        }
                    }
                    // Reached after every sub-branch above, including the DND one, so the chain
                    // continues until the limit or the unread count stops it.
                    ReminderReceiver.scheduleReminder(context, rMessage);
                    boolean screen_on = prefs.getBoolean(
                            "notif_repeat_screen_on", AppPrefs.DEFAULT_NOTIF_REPEAT_SCREEN_ON);
                    if (screen_on)
                        BadgeHelper.turnScreenOn(context);
                }
            }
        } else {
            AppLog.logMessage("", "process privacy reminder");
            if (PrivacyUtil.getUnreadCount(context) > 0) {
                int i = AppPrefs.getNotifRepeatNum(getServiceContext());
                if ((rMessage.getLocalCount() <= i)
                        || i == -1) {
                    // With the always-enabled flag off, the whole privacy notification is rebuilt.
                    // Otherwise only the channel for this message's thread is refreshed, with the
                    // long thread id narrowed to int.
                    if (!AppPrefs.isEnabledAlways(context)) {
                        NotificationHelper.updatePrivacyNotificationsInternal(context, true, 1);
                    } else {
                        new PboxNotificationBuilder((int) rMessage.getThreadId()).refreshChannel();
                    }
                    ReminderReceiver.scheduleReminder(context, rMessage);
                    if (AppPrefs.isNotifRepeatScreenOn(getServiceContext()))
                        BadgeHelper.turnScreenOn(context);
                }
            }
        }
    }


    @Override
    public void handleIntent(@Nullable Intent intent) {
        // Any action other than the three compared below is ignored.
        String action = intent.getAction();

        AppLog.logInfo(TAG, "ReminderReceiverService: action = " + action);
        // Both reminder actions lead to the same call; the path taken depends on the message
        // itself, not on which action arrived.
        if (ACTION_REMINDER.equals(action) || ACTION_REMINDER_PRIVACY.equals(action)) {
            AppLog.logInfo(TAG, "ReminderReceiverService: processReminder()");
            processReminder(intent);
        } else if (Intent.ACTION_DELETE.equals(action)) {


            AppLog.logInfo(TAG, "ReminderReceiverService: cancelReminder()");
            // A delete clears both the normal and the privacy reminder.
            ReminderReceiver.cancelReminder(context);
            ReminderReceiver.cancelPrivacyReminder(context);
        }
    }
}
