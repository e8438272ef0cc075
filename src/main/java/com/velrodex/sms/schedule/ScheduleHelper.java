/*
 * Static helpers for scheduled messages: cancelling an old alarm and its task, broadcasting a
 * change on a content URI, and opening the matching screen.
 */
package com.velrodex.sms.schedule;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.notice.ScheduledUtil;

public class ScheduleHelper {
    public static final Uri scheduleNoticeUri = Uri.parse("content://com.velrodex.app.providers.HcSysProvider/schedule_notice_change");

    /**
     * Removes the alarm registered under oldAlarmId first, then deletes the task itself through
     * TaskActionImpl.
     */
    public static void reschedule(ScheduleTask scheduleTask, long oldAlarmId) {
        ScheduledUtil.deleteTask(MmsApp.getAppContext(), oldAlarmId);
        new TaskActionImpl().deleteTask(scheduleTask);
    }

    public static void notifyScheduleChange(Context context) {
        // Passing no observer to skip means every observer registered on this URI is notified.
        context.getContentResolver().notifyChange(scheduleNoticeUri, null);
    }

    public static void showReminder(Activity context, int type, long messageId, int pos, int positive, String address, String displayName) {
        // Type 0 opens the scheduled message and 1 the scheduled conversation; any other type does
        // nothing. messageId is narrowed to int, so values outside the int range wrap.
        if (type == 0) {
            ActivityLauncher.getInstance().openScheduledMessage(context, (int) messageId, pos, positive, address, displayName);
        } else if (type == 1) {
            ActivityLauncher.getInstance().openScheduledConversation(context, (int) messageId, pos, positive, address, displayName);
        }
    }
}
