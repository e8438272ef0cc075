package com.velrodex.sms.background2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

/**
 * Schedules repeat-reminder alarms. When an alarm fires, the same intent is handed to
 * ReminderService.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static String tag = "ReminderReceiver";
    private final static boolean debugFlag = false;
    private final static boolean traceFlag = false;;

    /**
     * These PendingIntents live only in static fields. After the process restarts they are null,
     * and the cancel methods then do nothing.
     */
    private static PendingIntent reminderIntent = null;

    private static PendingIntent privacyReminderIntent = null;

    public static void cancelPrivacyReminder(Context context) {
        if (privacyReminderIntent != null) {
            AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            amgr.cancel(privacyReminderIntent);
            // Cancelling the PendingIntent as well as the alarm keeps a held copy of it from
            // firing later.
            privacyReminderIntent.cancel();
            privacyReminderIntent = null;
        }
    }
    /**
     * Cancels a scheduled reminder using the current alarm provider.
     *
     * @param context
     *            the application's context
     */
    public static void cancelReminder(Context context) {
        if (reminderIntent != null) {
            AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            amgr.cancel(reminderIntent);
            reminderIntent.cancel();
            reminderIntent = null;
        }
    }

    /**
     * Schedules a new reminder notification using the supplied message info and alarm settings.
     *
     * @param context
     *            the application's context
     * @param smsMsg
     *            the message to remind about
     */
    public static void scheduleReminder(Context context, SmsMmsMessage smsMsg) {
        if(smsMsg==null) return;

        // While the always-enabled setting is on, a message with an empty tag schedules nothing.
        if( AppPrefs.isEnabledAlways(context) ) {
            if (TextUtils.isEmpty(smsMsg.getTag())) {
                AppLog.logMessage("", "ignore old reminder calling");
                return;
            }
        }


        // Normal messages read the default preferences and use ACTION_REMINDER. Hc messages use
        // AppPrefs, a separate action and a separate PendingIntent, so each cancel method affects
        // only its own kind.
        if(!smsMsg.isHcMessage()) {
            AppLog.logMessage("" , "normal reminder");

            // check to see if alarm for new messages is desired
            // get the alarm option from the users preference
            SharedPreferences mPreferences = CommonUtils.getDefaultPreferences(context);
            boolean mAlarmEnable = mPreferences.getBoolean("notif_repeat", AppPrefs.DEFAULT_NOTIF_REPEAT);
            if (!mAlarmEnable) {
                return;
            }
            String reminder_interval = mPreferences.getString("notif_repeat_interval", "5");
            AppLog.logDefault(tag, "reminder_interval value=" + reminder_interval);


            int interval = 0;
            // A value ending in "s" is seconds, so "30s" is 30. Otherwise the value is minutes, so
            // "5" is 300. Non-numeric text throws NumberFormatException, which is not caught here.
            if (reminder_interval.contains("s")) {

                interval = Integer.parseInt(reminder_interval.replace("s", ""));

            } else {
                // minutes convert to seconds
                interval = Integer.parseInt(reminder_interval) * 60;
            }
            AppLog.logDefault(tag, "reminder_interval sec=" + interval);

            // scheduled the new notification (in with the new)
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, ReminderReceiver.class);
            i.setAction(ReminderService.ACTION_REMINDER);
            // The count is incremented before bundling, so the fired intent carries the new count.
            smsMsg.incrementPopupCount();
            i.putExtras(smsMsg.toBundle());
            int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
            // Request code 0 with a fixed class and action gives every call the same PendingIntent
            // identity. Only the newest normal reminder is kept in the field.
            reminderIntent = AppUtils.createPendingBroadcast(context, 0, i,
                    Intent.FLAG_ACTIVITY_NEW_TASK|flags);

            // interval * 1000 is int arithmetic. For example, 300 s becomes 300000 ms. It
            // overflows above about 2147483 seconds.
            long at = System.currentTimeMillis() + (interval * 1000);

            AppLog.logInfo(tag, "ReminderReceiver: scheduled reminder notification in "
                        + interval + " seconds, count is " + smsMsg.getLocalCount());

            AppUtils.setExactAlarm(am, at, reminderIntent);
        } else {
            if( AppPrefs.isNotifRepeat(context) ){
                String reminder_interval = AppPrefs.getNotifRepeatInterval(context);
                AppLog.logDefault(tag, "pbox reminder_interval value=" + reminder_interval);
                int interval = 0;
                if (reminder_interval.contains("s")) {
                    interval = Integer.parseInt(reminder_interval.replace("s", ""));
                } else {
                    interval = Integer.parseInt(reminder_interval) * 60;
                }
                AppLog.logDefault(tag, "pbox reminder_interval sec=" + interval);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(context, ReminderReceiver.class);
                i.setAction(ReminderService.ACTION_REMINDER_PRIVACY);
                smsMsg.incrementPopupCount();
                i.putExtras(smsMsg.toBundle());
                int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                privacyReminderIntent = AppUtils.createPendingBroadcast(context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK|flags);
                long at = System.currentTimeMillis() + (interval * 1000);
                AppLog.logInfo(tag, "ReminderReceiver: privacy scheduled reminder notification in "
                                    + interval + " seconds, count is " + smsMsg.getLocalCount());
                AppUtils.setExactAlarm(am, at, privacyReminderIntent);
            }

        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An ignore-marked intent is dropped only when it arrives within 500 ms of its timestamp
        // extra. A missing timestamp defaults to 0 and is never dropped.
        if (intent!=null && intent.getIntExtra("isIgnore", 0)==1) {
            long oldtsmp = intent.getLongExtra("timestamp", 0L);
            long currenttsmp = System.currentTimeMillis();
            long minus = currenttsmp - oldtsmp;
            AppLog.logMessage("" , "minus:" + minus + ",ignore!");

            if (minus < 500L) {
                AppLog.logMessage("" , "is notification plugin delete,ignore!");
                return;
            }
        }
        if (AppUtils.isApi9OrAbove()) {
            int notification_id = intent.getIntExtra("notif_id", -1);
            // Only positive ids are disabled. A missing extra gives -1 and is skipped.
            if (notification_id > 0) {
                NotificationHelper.setNotifyDisabled(notification_id);
            }
        }

        // The received intent is redirected to the service with its action and extras unchanged.
        intent.setClass(context, ReminderService.class);
        ReminderService.startKeepService(context, intent);
    }
}
