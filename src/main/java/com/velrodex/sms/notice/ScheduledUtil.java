/*
 * Stores, reschedules and runs scheduled SMS, MMS and backup tasks as rows of the provider's
 * schedule table, each keyed by a row id that the SMS and MMS detail rows carry in their schedule
 * id column. Insert and update paths write a row with a repeats string that is passed through
 * hcautz decrpyt to give "kind@cron[@scope]", a NEXT_RUN_TIME derived from it (or the at-time for
 * one-time rows) and a SHA-1 hash of the task's fields. processDueTasks picks running rows (status
 * 1) whose next run time equals a given instant, sends or notifies through handleTaskAlarm, then
 * ends, deletes or advances each row through updateTaskStatus. processExpiredTasks advances or
 * ends rows that are more than ten minutes overdue, without sending them. Status 1 means running,
 * 0 ended and 2 paused; run type 1 is one-time and 2 repeating, and several mutators finish by
 * calling ScheduleReceiver.scheduleNextRun so the alarm follows the table.
 */
package com.velrodex.sms.notice;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.background2.ScheduleReceiver;
import com.velrodex.sms.backup2.BackupHelper;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.ui.base.AppLog;
import it.sauronsoftware.cron4j.Predictor;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper.Messages;
import com.velrodex.sms.database.SysDatabaseHelper.ScheduleDiff;
import com.velrodex.sms.database.SysDatabaseHelper.Schedules;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.rcs.MmsSettings;
import com.velrodex.sms.mmsnet.SmsSender;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.rcs.RcsSender;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.restore.BackupUtil;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

public class ScheduledUtil {
    /**
     * Send-type codes are mapped to display names by getSendTypeName; the TASK_TYPE_* codes below
     * are the values stored in the schedule table's task_type column.
     */
    public static final int SEND_TYPE_SMS = 1;

    public static final int SEND_TYPE_MMS = 2;
    public static final int SEND_TYPE_BACKUP = 3;

    public static final int TASK_TYPE_REMINDER = 4;

    public static final int TASK_TYPE_SMS = 1;

    public static final int TASK_TYPE_MMS = 2;

    public static final int TASK_TYPE_BACKUP = 3;
    /**
     * Task type of the single backup-timer row; getNextBackupTime selects it by the literal 5 and
     * handleTaskAlarm runs the timer branch for it.
     */
    public static final int BACKUP_TIMER_TYPE = 5;

    /**
     * Indexes 0 to 4 return that element of cps, and any other index returns "Unknown" whatever
     * the array's length; an index in 0..4 beyond the array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getAddressAt(String[] cps, int index) {
        switch (index) {
            case 0:
                return cps[0];
            case 1:
                return cps[1];
            case 2:
                return cps[2];
            case 3:
                return cps[3];
            case 4:
                return cps[4];
            default:
                return "Unknown";
        }
    }

    /**
     * Despite the name, returns the DATA column of the first SMS detail row linked to the schedule
     * id, which is the body that insertTaskDetail stored, or "" when no such row exists;
     * handleTaskAlarm uses it as the text to send.
     */
    private static String getRecipientsByTaskId(Context context, long taskId) {
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(),
                    HcSysProvider.SMS_URI, new String[]{Messages.DATA},
                    Messages.SCHEDULE_ID + "=" + taskId, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return "";

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Counts only SMS and MMS schedules (task types 1 and 2), so backup rows are left out; a null
     * or empty cursor, or any exception, yields 0.
     */
    public static int getScheduleCount(Context context) {
        Cursor c = QueryHelper.query(context, context.getContentResolver(), HcSysProvider.SCHEDULE_URI,
                new String[]{"count(*)"}, "task_type in (1,2)", null, null);
        try {
            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    return c.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Maps the RUN_TYPE values written by the insert paths: 1 for empty repeats and 2 for any
     * repeats string.
     */
    public static String getRepeatTypeName(int repeatType) {
        if (repeatType == 1) {
            return "One time";
        } else if (repeatType == 2) {
            return "Repeats";
        } else {
            return "Unknown";
        }
    }

    public static String getSendTypeName(int sendType) {
        if (sendType == SEND_TYPE_SMS) {
            return "SMS";
        } else if (sendType == SEND_TYPE_MMS) {
            return "MMS";
        } else {
            return "Unknown";
        }
    }

    /**
     * Codes match those written elsewhere in this class: restartTask sets 1, pauseTask sets 2 and
     * updateTaskStatus sets 0 when a one-time task finishes.
     */
    public static String getStatusName(int status) {
        if (status == 1) {
            return "Running";
        } else if (status == 0) {
            return "Ended";
        } else if (status == 2) {
            return "Paused";
        } else {
            return "Unknown";
        }
    }

    /**
     * Rebuilds the schedule diff table from scratch: every existing diff row is deleted, then one
     * ACTION_INSERT row with SID 0 is added for each SMS or MMS schedule, and any schedule whose
     * HASH is still empty gets one computed and saved first.
     */
    public static void initScheduleHashes(Context context) {
        AppLog.logMessage("schedule",
                "init schedule diff,delete cnt:" + QueryHelper.delete(context, context.getContentResolver(),
                        HcSysProvider.SCHEDULE_DIFF_URI, null, null));
        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                HcSysProvider.SCHEDULE_URI,
                new String[]{Schedules.ID, Schedules.CONTACT_IDS, Schedules.SUBJECT,
                        Schedules.LAST_RUN_TIME, Schedules.NEXT_RUN_TIME, Schedules.STATUS,
                        Schedules.LAST_MODIFIED, Schedules.RUN_TYPE, Schedules.TASK_TYPE,
                        Schedules.AT_TIME, Schedules.REPEATS, Schedules.HASH},
                Schedules.TASK_TYPE + " in (1,2)", null, null);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    long scheduleid = c.getLong(0);
                    // Column indexes follow the projection above: 0 id, 1 contacts, 2 subject, 7
                    // run type, 8 task type, 9 at-time, 10 repeats, 11 hash.
                    String hash = c.getString(11);
                    if (TextUtils.isEmpty(hash)) {
                        // hash not calculated yet,calculate it,then update.
                        AppLog.logMessage("schedule", "fix hash,scheduleid:" + scheduleid);
                        int taskType = c.getInt(8);
                        int repeatType = c.getInt(7);
                        String contacts = c.getString(1);
                        // A null contact list makes split throw; the catch at the end logs it and
                        // stops processing the remaining rows.
                        String[] cps = contacts.split(";");
                        String repeats = c.getString(10);
                        long attime = c.getLong(9);
                        String subject = c.getString(2);
                        // SMS hashes have no media part, while MMS hashes append the SHA-1 of the
                        // outbox message's part files, so a changed attachment gives a different
                        // MMS hash.
                        if (taskType == TASK_TYPE_SMS) {
                            hash = computeHash(taskType, repeatType, cps, repeats, attime, subject,
                                    null);
                        } else if (taskType == TASK_TYPE_MMS) {
                            hash = computeHash(taskType, repeatType, cps, repeats, attime, subject,
                                    getMmsContentText(context, getTaskUri(context, scheduleid)));
                        }
                        AppLog.logMessage("schedule", "calculate hash=" + hash + ",then update hash");
                        ContentValues cv = new ContentValues();
                        cv.put(Schedules.HASH, hash);
                        int ret = QueryHelper.update(context, context.getContentResolver(), ContentUris.withAppendedId(HcSysProvider.SCHEDULE_URI, scheduleid), cv, null, null);
                        AppLog.logMessage("schedule", "update hash ret:" + ret);
                    }

                    // insert into schedule diff
                    ContentValues values = new ContentValues();
                    // The diff row is written for every schedule, whether or not its hash had to
                    // be fixed above.
                    values.put(ScheduleDiff.SCHEDULE_ID, scheduleid);
                    values.put(ScheduleDiff.ACTION, ScheduleDiff.ACTION_INSERT);
                    values.put(ScheduleDiff.MODIFIED, System.currentTimeMillis());
                    values.put(ScheduleDiff.SID, 0L);
                    Uri ret = QueryHelper.insert(context, context.getContentResolver(),
                            HcSysProvider.SCHEDULE_DIFF_URI, values);
                    AppLog.logMessage("schedule", "init schedule diff,uri:" + ret.toString());
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } finally {
            if (c != null)
                c.close();
        }

    }

    /**
     * Passes a null hash and sid 0, so insertScheduleTaskInternal computes the hash itself from
     * the fields without any media part.
     */
    private static Uri insertScheduleTask(Context context, int taskType, int repeatType, String[] numbers, String repeats, long attime,
                                          long endTime, int status, String subject, long cid, int source, long starttime) {
        return insertScheduleTaskInternal(context, taskType, repeatType, numbers, repeats, attime, endTime, status, subject, null, 0, cid, source, starttime);
    }

    /**
     * Writes one schedule row and returns its URI, whose last path segment is the new row id, or
     * null when the insert fails. START_TIME and END_TIME are written only when positive and
     * REPEATS only when non-empty, so those columns keep the table defaults otherwise.
     */
    private static Uri insertScheduleTaskInternal(Context context, int taskType, int repeatType, String[] numbers, String repeats, long attime,
                                                  long endTime, int status, String subject, String hash, long sid, long cid, int source, long starttime) {
        // The 9 is only an initial capacity for ContentValues; more keys than that are added
        // below.
        ContentValues values = new ContentValues(9);
        values.put(Schedules.TASK_TYPE, taskType);
        values.put(Schedules.RUN_TYPE, repeatType);
        values.put(Schedules.CID, cid);
        values.put(Schedules.SOURCE, source);
        values.put(Schedules.CONTACT_IDS, joinAddresses(numbers));
        values.put(Schedules.LAST_MODIFIED, System.currentTimeMillis());
        if (starttime > 0) {
            values.put(Schedules.START_TIME, starttime);
        }
        if (!TextUtils.isEmpty(repeats)) {
            values.put(Schedules.REPEATS, repeats);
        } else {
            // A null repeats becomes "" so that the hash built below appends nothing rather than
            // the text "null".
            repeats = "";
        }
        values.put(Schedules.AT_TIME, attime);
        if (endTime > 0)
            values.put(Schedules.END_TIME, endTime);
        values.put(Schedules.STATUS, status);
        values.put(Schedules.SUBJECT, subject);
        if (!TextUtils.isEmpty(repeats)) {
            // REPEATS keeps its stored form; only this local copy is passed through decrpyt, to
            // compute the next run time and the hash. The split gives ps[0] the kind, ps[1] the
            // cron pattern and an optional ps[2] the scope.
            repeats = hcautz.getInstance().decrpyt(repeats);
            String[] ps = repeats.split("@");
            long nextTime = calcTriggerTime(ps, attime, starttime);
            values.put(Schedules.NEXT_RUN_TIME, nextTime);
        } else {
            // One-time rows fire at their at-time, so NEXT_RUN_TIME is just attime.
            values.put(Schedules.NEXT_RUN_TIME, attime);
        }
        if (!TextUtils.isEmpty(hash)) {
            values.put(Schedules.HASH, hash);
        } else {
            String h = computeHash(taskType, repeatType, numbers, repeats, attime, subject, null);
            values.put(Schedules.HASH, h);
        }
        // Rows created here always get sid 0; updateServerId later writes the server id into this
        // column.
        values.put(Schedules.SID, sid);

        Uri uri = QueryHelper.insert(context, context.getContentResolver(),
                HcSysProvider.SCHEDULE_URI, values);
        if (uri != null)
            AppLog.logMessage("schedule", "uri=====" + uri.toString());
        return uri;
    }

    /**
     * Kind "4" repeats every N days from attime, where N comes from the cron day field. Any other
     * kind lets the cron Predictor compute the next time from now, or from a start time that is still in
     * the future. The optional third part is passed to it as the scope.
     */
    private static long calcTriggerTime(String[] ps, long attime, long starttime) {
        long nextTime;
        if ("4".equals(ps[0])) {
            nextTime = calcNextRepeatTime(attime, starttime, 0, parseRepeatDays(ps[1]));
        } else {
            long now = System.currentTimeMillis();
            // A start time still in the future becomes the search base, so the first run is never
            // before it.
            if (starttime > 0 && starttime > now) {
                now = starttime;
            }
            String scope = null;
            if (ps.length == 3) {
                scope = ps[2];
            }
            // Predictor comes from cron4j; nextMatchingTime returns the first millisecond instant
            // after the base time that matches the pattern.
            Predictor cs = new Predictor(ps[1], now);
            // The scope is used as a TimeZone ID; java.util.TimeZone.getTimeZone returns GMT for
            // an ID it does not recognise.
            if (!TextUtils.isEmpty(scope)) cs.setTimeZone(java.util.TimeZone.getTimeZone(scope));
            nextTime = cs.nextMatchingTime();
        }
        return nextTime;
    }

    /**
     * Adds the SMS detail row for a schedule: DATA holds the body and NETWORK the SIM choice,
     * which getRecipientsByTaskId and getTaskNetwork later read back by schedule id.
     */
    private static void insertTaskDetail(Context context, int taskId, String text, int network) {
        ContentValues values = new ContentValues(5);
        values.put(Messages.SCHEDULE_ID, taskId);
        values.put(Messages.MESSAGE_TYPE, 1);
        values.put(Messages.DATA, text);
        values.put(Messages.TYPE, 4);
        values.put(Messages.NETWORK, network);
        Uri uri = QueryHelper.insert(context, context.getContentResolver(), HcSysProvider.SMS_URI,
                values);
        if (uri != null)
            AppLog.logMessage("schedule", "uri=====" + uri.toString());
    }

    /**
     * Goes through insertScheduleByUrl, so any existing backup-type rows are deleted first and
     * only this one remains.
     */
    public static void addBackupSchedule(Context context, long time, String formatRepeats) {
        insertScheduleByUrl(context, time, formatRepeats, TASK_TYPE_BACKUP);
    }

    /**
     * Builds a cron minute list with a step of tick, anchored one minute before the current
     * minute. For example, at minute 10 with tick 15 the anchor is 9, the downward pass adds 9 and
     * the upward pass adds 24, 39 and 54, giving "9,24,39,54 * * * *". tick must be positive, or
     * the first loop never ends.
     */
    public static void scheduleBackupByMinutes(Context context, int tick) {
        long now = System.currentTimeMillis();
        int currentmin = Calendar.getInstance().get(Calendar.MINUTE) - 1;

        // At minute 0 the anchor wraps to 59 rather than -1.
        if (currentmin == -1) {
            currentmin = 59;
        }
        StringBuilder sb = new StringBuilder();
        int begin = currentmin;
        while (begin >= 0) {
            sb.append(begin);
            sb.append(",");
            begin = begin - tick;
        }
        begin = currentmin + tick;
        while (begin <= 59) {
            sb.append(begin);
            sb.append(",");
            begin += tick;
        }
        // Removes the trailing comma; the anchor is always between 0 and 59, so at least one
        // minute was appended.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(" * * * *");
        AppLog.logMessage("schedule", "new backup schedule:" + sb.toString());
        // The "1@" prefix is not kind "4", so the next run time comes from the cron Predictor.
        // insertScheduleByUrl first removes any existing timer row of this type.
        insertScheduleByUrl(context, now, hcautz.getInstance().encrpyt("1@" + sb.toString()),
                BACKUP_TIMER_TYPE);
        // Re-arms the alarm so the new timer row's next run time takes effect.
        ScheduleReceiver.scheduleNextRun(context);

    }

    public static void scheduleBackupDaily(Context context, int perdays, int hour, int min) {
        Date d = new Date();
        Calendar n = new GregorianCalendar();
        // Date.getYear counts from 1900, hence the added 1900; the month and day are copied as
        // they are.
        n.set(Calendar.YEAR, d.getYear() + 1900);
        n.set(Calendar.MONTH, d.getMonth());
        n.set(Calendar.DAY_OF_MONTH, d.getDate());
        n.set(Calendar.HOUR_OF_DAY, hour);
        n.set(Calendar.MINUTE, min);
        n.set(Calendar.SECOND, 0);
        n.set(Calendar.MILLISECOND, 0);

        insertScheduleByUrl(context, n.getTimeInMillis(), hcautz.getInstance().encrpyt(
                "4@" + min + " " + hour + " */" + perdays + " * *"), BACKUP_TIMER_TYPE);
        ScheduleReceiver.scheduleNextRun(context);
    }

    /**
     * add mms schedule return schedule_id
     */
    public static int insertMmsTask(Context context, String[] cps, long attime, String formatRepeats,
                                    MmsSettings mms, Uri newUri, int network) {
        // Uses cid -1, source 0 and no start time for an ordinary MMS schedule.
        return insertMmsTaskInternal(context, cps, attime, formatRepeats, mms, newUri, network, -1, 0, 0);
    }

    /**
     * Creates an MMS schedule for an existing MMS row at newUri. The subject comes from that row's
     * DATA column, the hash includes the SHA-1 of its media parts, and the row is inserted as
     * running with no end time. Returns the new schedule id, or -1 when the insert fails.
     */
    public static int insertMmsTaskInternal(Context context, String[] cps, long attime, String formatRepeats,
                                            MmsSettings mms, Uri newUri, int network, long cid, int source, long starttime) {
        int repeatType;
        if (TextUtils.isEmpty(formatRepeats)) {
            repeatType = 1;
        } else {
            repeatType = 2;
        }
        Cursor cursor = null;
        String subject = "";
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), newUri,
                    new String[]{Messages.DATA}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                subject = cursor.getString(0);
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
        String hash = computeHash(TASK_TYPE_MMS, repeatType, cps, formatRepeats, attime, subject, getMmsContentText(context, newUri));

        Uri uri = insertScheduleTaskInternal(context, TASK_TYPE_MMS, repeatType, cps, formatRepeats, attime, 0, 1, subject, hash, 0, cid, source, starttime);
        if (uri != null) {
            // The id is parsed as an int from the last path segment; a non-numeric segment throws
            // NumberFormatException.
            int taskid = Integer.parseInt(uri.getLastPathSegment());
            AppLog.logMessage("schedule", "mmsuri:" + newUri.toString());
            // The MMS row has to carry the schedule id before updateTaskNetwork runs, because that
            // update selects MMS rows by schedule id.
            updateTaskIdOfUri(context, newUri, taskid);
            updateTaskNetwork(context, taskid, TASK_TYPE_MMS, network);
            return taskid;
        } else {
            return -1;
        }

    }

    /**
     * Replaces every schedule of the given type with one new running row that has no contacts, no
     * subject and cid -1. The run type is 2 whenever formatRepeats is non-empty.
     */
    public static void insertScheduleByUrl(Context context, long time, String formatRepeats, int type) {
        String[] cps = null;
        int repeatType;
        if (TextUtils.isEmpty(formatRepeats)) {
            repeatType = 1;
        } else {
            repeatType = 2;
        }
        // Deleting first keeps a single row per type, which getNextBackupTime relies on for type
        // 5.
        deleteTasksByType(context, type);
        Uri uri = insertScheduleTask(context, type, repeatType, cps, formatRepeats, time, 0, 1,
                null, -1, 0, 0);
        AppLog.logMessage("schedule", "new schedule url:" + uri);

    }

    /**
     * add schedule sms and return schedule id
     */
    public static int insertSmsTask(Context context, String[] cps, long attime, String formatRepeats, String subject, int network) {
        return insertSmsTaskInternal(context, cps, attime, formatRepeats, subject, network, -1, 0, 0);

    }

    /**
     * Stores the subject twice: as the schedule row's SUBJECT and as the body of the SMS detail
     * row that is actually sent. Returns the new schedule id, or -1 when the insert fails.
     */
    public static int insertSmsTaskInternal(Context context, String[] cps, long attime, String formatRepeats, String subject, int network, long cid, int source, long starttime) {
        int repeatType;
        if (TextUtils.isEmpty(formatRepeats)) {
            repeatType = 1;
        } else {
            repeatType = 2;
        }
        Uri uri = insertScheduleTask(context, TASK_TYPE_SMS, repeatType, cps, formatRepeats, attime, 0,
                1, subject, cid, source, starttime);
        if (uri != null) {
            int taskid = Integer.parseInt(uri.getLastPathSegment());
            // Without this detail row, a later run finds an empty body and network 0 for the task.
            insertTaskDetail(context, taskid, subject, network);
            return taskid;
        } else {
            return -1;
        }
    }

    /**
     * Status 2 keeps the row out of processDueTasks and getNextPendingTime, which select status 1
     * only; NEXT_RUN_TIME is left as it was, and the alarm is re-armed so a paused task no longer
     * wakes it.
     */
    public static void pauseTask(Context context, long schedule_id) {
        ContentValues cv = new ContentValues(2);
        cv.put(Schedules.STATUS, 2);
        int ret = QueryHelper.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(HcSysProvider.SCHEDULE_URI, schedule_id), cv, null, null);
        AppLog.logMessage("", "pause task status ret:" + ret);
        ScheduleReceiver.scheduleNextRun(context);
    }

    /**
     * repeats must already be in the decrypted "kind@cron" form. Every kind is handed to
     * the cron Predictor from the current time, with no start time or scope. Empty repeats leave
     * NEXT_RUN_TIME as it was.
     */
    public static void restartTask(Context context, long schedule_id, String repeats) {
        ContentValues cv = new ContentValues(2);
        cv.put(Schedules.STATUS, 1);
        if (!TextUtils.isEmpty(repeats)) {
            String[] ps = repeats.split("@");
            Predictor cs = new Predictor(ps[1]);
            cv.put(Schedules.NEXT_RUN_TIME, cs.nextMatchingTime());
        }
        int ret = QueryHelper.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(HcSysProvider.SCHEDULE_URI, schedule_id), cv, null, null);
        AppLog.logMessage("schedule", "restart task status ret:" + ret);
        // The alarm is recomputed so the restarted task's new next run time can be the next one to
        // wake it.
        ScheduleReceiver.scheduleNextRun(context);
    }

    /**
     * Decides whether to split the body before sending. The per-recipient split limit is looked up
     * with the single address when there is exactly one, otherwise with null. The whole text is
     * sent in one piece when every recipient is an email address (counted only while a custom skin
     * is active) or the limit is 0 or less; otherwise each piece from splitSmsMessage is sent
     * separately.
     */
    private static void sendTaskSms(String[] cps, String dt, int netType, Context context) {
        String tmpsuffix = null;
        if (cps != null && cps.length == 1) {
            tmpsuffix = cps[0];
        }
        AppLog.logMessage("schedule", "tmpsuffix:" + tmpsuffix);
        int emailCnt = 0;
        if (AppUtils.isCustomSkinActive()) {
            for (int i = 0; i < cps.length; i++) {
                if (AppUtils.isValidEmail(cps[i]))
                    emailCnt++;
            }
        }
        int maxCnt = AppPrefs.getSplit160ExLimit(context, tmpsuffix);
        if ((emailCnt > 0 && emailCnt == cps.length) || maxCnt <= 0) {
            //not send split sms
            sendTask(cps, dt, netType, context);
        } else {
            ArrayList<String> msgs = AppUtils.splitSmsMessage(dt, maxCnt);
            for (int j = 0; j < msgs.size(); j++) {
                try {
                    // A 100 ms pause comes before every piece, including the first; an interrupt
                    // is logged and the loop continues.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    AppLog.logMessage("", e.toString());
                }
                sendTask(cps, msgs.get(j), netType, context);
            }
        }
    }

    /**
     * Sends one text through one of two channels. The privacy channel is used only when privacy is
     * enabled, there is a single recipient, that number is a privacy number and privacy SMS is
     * enabled; it gets its thread from PrivacyUtil and sends through SmsSender. Every other case
     * gets its thread from MessageSender and sends through RcsSender. A network of 1 selects the
     * second SIM on either path, and send exceptions are swallowed.
     */
    private static void sendTask(String[] cps, String dt, int netType, Context context) {
        AppLog.logMessage("schedule", "try to send" + dt + "to" + cps.toString());
        long threadid = -1;
        long privacyThreadId = -1;
        boolean privacyEnabled = AppPrefs.isPrivacyPrefsEnabled(context);
        boolean usePrivacy = false;
        if (privacyEnabled && cps.length == 1) {
            boolean privacySms = AppPrefs.isPrivacySmsEnabled(context);
            // The non-short-circuit & evaluates isPrivacyNumber even when privacy SMS is off.
            usePrivacy = PrivacyUtil.isPrivacyNumber(context, cps[0]) & privacySms;
        }
        if (usePrivacy) {
            privacyThreadId = calcSmsRecipientsId(context, cps);
        } else {
            threadid = getRecipientId(context, cps);
        }
        if (!usePrivacy) {
            RcsSender rcsSender = new RcsSender(context, cps, dt, threadid);
            if (netType == 1) {
                rcsSender.useSecondSim = true;
            }
            try {
                rcsSender.send(threadid);
            } catch (Exception e) {
            }
        } else {
            SmsSender smsSender = new SmsSender(context, cps, dt, privacyThreadId);
            if (netType == 1) {
                smsSender.useSecondSim = true;
            }
            try {
                smsSender.buildMessageUriById(privacyThreadId);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reverses joinAddresses: null or "" gives an empty array, and "a;b" gives {"a","b"};
     * String.split drops trailing empty items, so "a;" gives {"a"}.
     */
    public static String[] splitAddresses(String c) {
        if (c == null || c.isEmpty()) {
            return new String[]{};
        }
        return c.split(";");
    }

    /**
     * Runs one due task by type, and only types 1, 2, 3 and 5 do anything. SMS and MMS first read
     * the SIM choice from their detail row. SMS sends either one shared body or, when it has
     * placeholders, a personalised text per recipient. MMS loads the scheduled message row and
     * hands it to MessageSender. Type 3 only re-checks checkAppAUTZ with "2" and cancels the alarm
     * when that fails, and type 5 decides whether a backup is due.
     */
    public static void handleTaskAlarm(Context context, long id, int taskType, String connids) {
        int network = 0;
        if (taskType == ScheduledUtil.TASK_TYPE_SMS
                || taskType == ScheduledUtil.TASK_TYPE_MMS) {
            network = getTaskNetwork(context, taskType, id);
        }
        switch (taskType) {
            case TASK_TYPE_SMS:
                // sms send task
                String ds[] = connids.split(";");
                String dt = getRecipientsByTaskId(context, id);
                // With placeholders, each recipient gets its own text built from the participant
                // record found for its address, and all texts go out in one sendTemplates call,
                // with connids also passed along.
                if (GroupChatUtil.getInstance().containsPlaceholder(dt)) {
                    String[] phones = new String[ds.length];
                    String[] messages = new String[ds.length];
                    for (int i = 0; i < ds.length; i++) {
                        String phone = ds[i];
                        ContactRecord c = ParticipantDao.getParticipantByAddress(phone);
                        CharSequence message = GroupChatUtil.getInstance().replacePlaceholders(dt, phone, c);
                        phones[i] = phone;
                        messages[i] = message.toString();
                    }
                    Uri[] uri = MessageSender.sendTemplates(context, phones, messages, network, 0, connids);
                    AppLog.logMessage("schedule", "task send template msg uri:" + (uri != null ? uri[0].toString() : null));
                } else {
                    sendTaskSms(ds, dt, network, context);
                }
                break;
            case TASK_TYPE_MMS:
                // mms send task
                AppLog.logMessage("schedule", "send schedule mms");
                String[] cps_mms = connids.split(";");
                getRecipientId(context, cps_mms);
                getTaskUri(context, id);
                try {
                    // The MMS content is read from the scheduled-message URI with the same id as
                    // the schedule row.
                    Uri taskUri = ContentUris.withAppendedId(HcSysProvider.SCHEDULED_MESSAGE_URI, id);
                    Cursor cursor = context.getContentResolver().query(taskUri, null, null, null, null);
                    if (null != cursor && cursor.moveToFirst()) {
                        ScheduleTask task = new ScheduleTask(cursor);
                        MessageSender.sendMms(context, connids, task, network, 0);
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TASK_TYPE_BACKUP:
                // backup task
                AppLog.logMessage("schedule", "schedule backup");
                if (!hcautz.getInstance().checkAppAUTZ(context, "2")) {
                    ScheduleReceiver.cancelScheduleAlarm(context);
                }
                break;
            case BACKUP_TIMER_TYPE:
                AppLog.logDefault("schedule", "start backup timer ");
                // A backup already in progress makes this run a no-op; the timer fires again at
                // its next run time.
                if (BackupUtil.backupRunning) {
                    AppLog.logEverywhere("schedule", "current backup Timer2 has timmer run");
                } else {
                    if (BackupPrefs.isAutoBackupEnabled(MmsApp.getAppContext())) {
                        final long currentTime = BackupPrefs.getRecentBackupTime(MmsApp.getAppContext());
                        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in an int. If
                        // more than a day has passed since the last backup, a full backup starts
                        // at once.
                        if (new Date().getTime() - currentTime > 1000 * 60 * 60 * 24) {
                            AppLog.logDefault("schedule", "start one day backup timer ");
                            doBackup(MmsApp.getAppContext());
                        } else {
                            try {
                                // Within a day of the last backup, the callback decides after the
                                // difference database is built: a reported count of 30 or more
                                // starts a backup, and anything fewer only logs.
                                BackupHelper.createDifferDb(true, new BackupHelper.ProgressCallback() {
                                    @Override
                                    public void onProgress(long count) {
                                        if (count >= 30) {
                                            AppLog.logDefault("schedule", "start 0.5h  backup timer,count>30 ");
                                            doBackup(MmsApp.getAppContext());
                                        } else {
                                            AppLog.logDefault("schedule", "start 0.5h  backup timer,count<30 ");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // With auto backup off, the timer still backs up when the timer-backup
                        // preference is on.
                        if (BackupPrefs.isTimerBackupEnabled(MmsApp.getAppContext())) {
                            doBackup(MmsApp.getAppContext());
                        }
                    }

                }
        }
    }

    /**
     * Fires every running task whose NEXT_RUN_TIME equals cutoffms exactly, so the caller must
     * pass the same millisecond value that was stored. The first query over all rows is used only
     * for logging.
     */
    public static void processDueTasks(Context context, long cutoffms) {
        Cursor cursor = null;
        try {

            Cursor cs;
            cs = queryAllTasks(context);

            AppUtils.logCursorRows(cs);

            AppLog.logMessage("schedule",
                    Schedules.STATUS + " =1 and "
                            + Schedules.NEXT_RUN_TIME + "=" + cutoffms);
            cursor = queryTaskById(context, cutoffms);

            if (cursor != null && cursor.getCount() > 0) {
                AppUtils.logCursorRows(cursor);
                if (cursor.moveToFirst()) {
                    while (true) {
                        // Indexes refer to ScheduleCursorAdapter.PROJECTION, so reordering that
                        // projection changes what each of these reads.
                        long scheduleid = cursor.getLong(0);
                        String coninds = cursor.getString(1);
                        int taskType = cursor.getInt(8);
                        int runType = cursor.getInt(7);
                        String repeats = cursor.getString(10);
                        String subject = cursor.getString(2);
                        long atTime = cursor.getLong(9);
                        long starttime = cursor.getLong(13);
                        int mode = cursor.getInt(14);
                        int createType = cursor.getInt(11);
                        int createId = cursor.getInt(12);
                        AppLog.logMessage("schedule", "scheduleid:" + scheduleid + " contacts:" + coninds);
                        // Decrypted here so updateTaskStatus receives the "kind@cron" form it
                        // splits on "@".
                        if (!TextUtils.isEmpty(repeats))
                            repeats = hcautz.getInstance().decrpyt(repeats);

                        // Mode 2 rows are reminders: nothing is sent; a notification is shown for
                        // the linked message, the cached task and MID are cleared and the row is
                        // moved to its next run or ended.
                        if (mode == 2) {
                            AppLog.logDefault("ScheduledUtil", "start reminder msg notify");
                            //show notify
                            Message2 msg2 = ContentTypes.findMessage("task_id=" + scheduleid, false);
                            if (msg2 != null) {
                                int msg_type = msg2.getType();
                                String address = msg2.getName();
                                // For message type 1 the contact name is shown, falling back to
                                // the display address; any other type is labelled with the
                                // order_myself string.
                                if (msg_type == 1) {
                                    if (TextUtils.isEmpty(address)) {
                                        address = msg2.getDisplay_address();
                                    }
                                } else {
                                    address = context.getString(ResourceIds.StringRes.order_myself);
                                }
                                String body = address + ": " + subject;
                                NotificationHelper.msgReminderNotification(context, msg2, context.getString(ResourceIds.StringRes.reminder_notify_title_str), body);
                            }
                            //calculate nexttime
                            TaskActionImpl taskAction = new TaskActionImpl();
                            taskAction.updateCacheTaskId(createId, createType, 0);
                            ContentValues cv = new ContentValues();
                            cv.put(Schedules.MID, 0);
                            QueryHelper.update(context, context.getContentResolver(), HcSysProvider.SCHEDULE_URI, cv, "_id=" + scheduleid, null);
                            // Passing true records LAST_RUN_TIME; a one-time reminder is ended
                            // with status 0 instead of being deleted.
                            updateTaskStatus(context, scheduleid, runType, repeats, true, atTime, starttime);
                            ScheduleHelper.notifyScheduleChange(context);
                            StatsReporter.recordEvent(396);
                        } else {
                            handleTaskAlarm(context, scheduleid, taskType, coninds);

                            if (AppPrefs.isScheduleRunNotification(context)
                                    && (taskType == TASK_TYPE_SMS || taskType == TASK_TYPE_MMS)) {
                                // The subject is passed as the notification text; notifySent
                                // substitutes no_subject when it is empty.
                                notifySent(context, scheduleid, coninds, subject);
                            }
                            // A one-time task is removed from the task cache and its MID cleared,
                            // whether the row itself is deleted below or only ended.
                            if (runType == 1) {
                                TaskActionImpl taskAction = new TaskActionImpl();
                                taskAction.deleteTask(ConversationUtil.getScheduleTaskById((int) scheduleid));
                                ContentValues cv = new ContentValues();
                                cv.put(Schedules.MID, 0);
                                QueryHelper.update(context, context.getContentResolver(), HcSysProvider.SCHEDULE_URI, cv, "_id=" + scheduleid, null);
                            }
                            // Only one-time rows are deleted, and only when auto-delete is on; all
                            // others go to updateTaskStatus, which ends one-time rows and advances
                            // repeating ones.
                            if (runType == 1 && AppPrefs.getScheduleAutoDelete(context)) {
                                deleteTask(context, scheduleid);
                            } else {
                                updateTaskStatus(context, scheduleid, runType, repeats, true, atTime, starttime);
                            }
                        }

                        if (!cursor.moveToNext())
                            break;
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds a fingerprint of an MMS message's media by appending the SHA-1 of each part file
     * whose _data path contains "PART" in any letter case. The parts are read from the
     * mms/{id}/part path of the provider, using the last segment of mmsuri as the id. Any
     * exception while reading is swallowed and the text gathered so far is returned, "" when there
     * are no matching parts.
     */
    public static String getMmsContentText(Context context, Uri mmsuri) {
        StringBuilder text = new StringBuilder();
        String partPath = "content://com.velrodex.app.providers.HcSysProvider/mms/{mid}/part";
        partPath = partPath.replace("{mid}", "" + mmsuri.getLastPathSegment());
        String[] projection = new String[]{"_id", "mid", "cl", "ct", "_data"};
        Uri partUri = Uri.parse(partPath);
        Cursor cursor = context.getContentResolver().query(partUri, projection, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String data = cursor.getString(4);
                    if (!StringUtil.isEmpty(data) && data.toUpperCase().indexOf("PART") >= 0) {
                        File mediaFile = new File(data);
                        text.append(PrivacyUtil.getFileSha1(mediaFile, false));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return text.toString();
    }

    /**
     * Returns the MMS outbox URI for the schedule only when exactly one outbox row carries that
     * schedule id; none or several give null.
     */
    private static Uri getTaskUri(Context context, long taskId) {
        Cursor cursor = null;
        try {
            String selection = Messages.SCHEDULE_ID + " = " + taskId;
            cursor = QueryHelper.query(context, context.getContentResolver(), HcSysProvider.MMS_OUTBOX_URI, new String[]{Messages.ID}, selection, null, null);
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(HcSysProvider.MMS_OUTBOX_URI, cursor.getLong(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the earliest NEXT_RUN_TIME of any running row that is strictly later than now,
     * sorted ascending so the first row wins, or 0 when there is none.
     */
    public static long getNextPendingTime(Context context) {
        long nextTime;
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(),
                    HcSysProvider.SCHEDULE_URI, new String[]{Schedules.NEXT_RUN_TIME},
                    Schedules.STATUS + " =1 and "
                            + Schedules.NEXT_RUN_TIME + ">" + System.currentTimeMillis(),
                    null, Schedules.NEXT_RUN_TIME);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                nextTime = cursor.getLong(0);

            } else {
                return 0;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return nextTime;
    }

    /**
     * Rounds nextTime down to whole seconds and, if that is not in the future, adds the smallest
     * whole number of repeats-day periods that reaches now. For example, with nextTime 25 hours
     * ago and repeats 1, the gap is 25 h, so 2 days are added and the result is 23 hours from now;
     * an exact multiple lands on now. repeats must be positive once nextTime has passed, or the
     * division fails.
     */
    public static long alignNextTime(long nextTime, int repeats) {

        nextTime = nextTime / 1000 * 1000;
        long now = System.currentTimeMillis();
        if (nextTime > now) {
            return nextTime;
        }
        long diff = now - nextTime;
        long perday = 86400000L * repeats;
        long interval = diff / perday;
        if (diff % perday > 0) {
            interval += 1;
        }
        nextTime += interval * perday;
        return nextTime;
    }

    /**
     * 计算下一个提醒时间
     */
    public static long calcNextRepeatTime(long attime, long chosenTime, long now, int repeatDays) {
        // A now of 0 means the current time.
        if (now == 0) {
            now = System.currentTimeMillis();
        }
        // With a chosen start time, attime keeps its time of day but moves to the chosen date, and
        // a chosen time in the future also becomes the base. For example, an attime of 09:00 and a
        // chosenTime of 08:00 on a later day give 09:00 on that later day.
        if (chosenTime > 0) {
            Calendar time = Calendar.getInstance();
            Calendar chosen = Calendar.getInstance();
            time.setTimeInMillis(attime);
            chosen.setTimeInMillis(chosenTime);
            time.set(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DATE));
            attime = time.getTimeInMillis();
            if (chosenTime > now) {
                now = chosenTime;
            }
        }
        // The steps below match alignNextTime: round to seconds, return if still ahead, otherwise
        // add whole repeatDays periods until now is reached.
        attime = attime / 1000 * 1000;
        if (attime > now) {
            return attime;
        }
        long diff = now - attime;
        long perday = 86400000L * repeatDays;
        long interval = diff / perday;
        if (diff % perday > 0) {
            interval += 1;
        }
        attime += interval * perday;
        return attime;
    }

    /**
     * A HashSet removes duplicate addresses before the privacy thread lookup or creation.
     */
    private static long calcSmsRecipientsId(Context context, String[] cps) {
        HashSet<String> recipients = new HashSet<String>();
        recipients.addAll(Arrays.asList(cps));
        long threadid = PrivacyUtil.getOrCreateThreadIds(context, recipients);
        return threadid;
    }

    /**
     * The addresses are deduplicated into a HashSet before MessageSender.getThreadId resolves the
     * thread.
     */
    private static long getRecipientId(Context context, String[] cps) {
        HashSet<String> recipients = new HashSet<String>();
        recipients.addAll(Arrays.asList(cps));
        long threadid = MessageSender.getThreadId(context, recipients);
        return threadid;
    }

    /**
     * Does the same lookup as getRecipientId with its arguments in the other order; the HashSet
     * does not preserve the order of cps.
     */
    private static long getRecipientIdOrdered(String[] cps, Context context) {
        HashSet<String> recipients = new HashSet<String>();
        recipients.addAll(Arrays.asList(cps));
        long threadid = MessageSender.getThreadId(context, recipients);
        return threadid;
    }

    /**
     * Returns the earliest NEXT_RUN_TIME among backup-timer rows, whatever their status, or 0 when
     * there is none.
     */
    public static long getNextBackupTime(Context context) {
        Cursor c = null;
        try {
            c = QueryHelper.query(context, context.getContentResolver(),
                    HcSysProvider.SCHEDULE_URI, new String[]{Schedules.NEXT_RUN_TIME},
                    Schedules.TASK_TYPE + "=5", null, Schedules.NEXT_RUN_TIME);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                long nextTime = c.getLong(0);
                return nextTime;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return 0;
    }

    public static int parseRepeatDays(String repeat) {
        if (TextUtils.isEmpty(repeat)) {
            return 0;
        }
        int interval = 0;
        try {
            String[] ps = repeat.split(" ");
            String date = ps[2];
            String[] dt = date.split("/");
            interval = Integer.parseInt(dt[1]);
        } catch (Exception e) {
            return 0;
        }
        return interval;
    }

    /**
     * Reads NETWORK from the first SMS or MMS detail row linked to the schedule; other task types,
     * or no row, give 0.
     */
    private static int getTaskNetwork(Context context, int taskType, long scheduleId) {
        int network = 0;
        Cursor cursor = null;
        if (taskType == TASK_TYPE_SMS) {
            try {
                cursor = QueryHelper.query(context, context.getContentResolver(),
                        HcSysProvider.SMS_URI, new String[]{Messages.NETWORK},
                        Messages.SCHEDULE_ID + "=" + scheduleId, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    network = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (taskType == TASK_TYPE_MMS) {
            try {
                cursor = QueryHelper.query(context, context.getContentResolver(),
                        HcSysProvider.MMS_URI, new String[]{Messages.NETWORK},
                        Messages.SCHEDULE_ID + "=" + scheduleId, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    network = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return network;
    }

    /**
     * Returns every schedule row with the adapter projection; the caller logs it and does not
     * close it.
     */
    private static Cursor queryAllTasks(Context context) {
        Cursor cs;
        cs = QueryHelper.query(context, context.getContentResolver(),
                HcSysProvider.SCHEDULE_URI, ScheduleCursorAdapter.PROJECTION,
                null, null, null);
        return cs;
    }

    /**
     * Despite the name, it selects by status 1 and an exact NEXT_RUN_TIME match rather than by id.
     */
    private static Cursor queryTaskById(Context context, long cutoffms) {
        Cursor cursor;
        cursor = QueryHelper.query(context, context.getContentResolver(),
                HcSysProvider.SCHEDULE_URI, ScheduleCursorAdapter.PROJECTION,
                Schedules.STATUS + " =1" + " and " + Schedules.NEXT_RUN_TIME + "=" + cutoffms,
                null, null);
        return cursor;
    }

    /**
     * Values 1 to 4 choose the toast text; any other value shows nothing.
     */
    public static void showScheduleToast(Context context, int taskType) {
        if (taskType == 1) {
            Toast.makeText(context, ResourceIds.StringRes.schedule_immediate_sent, Toast.LENGTH_SHORT).show();
        } else if (taskType == 2) {
            Toast.makeText(context, ResourceIds.StringRes.schedule_add_successful, Toast.LENGTH_SHORT).show();
        } else if (taskType == 3) {
            Toast.makeText(context, ResourceIds.StringRes.schedule_pause_successful, Toast.LENGTH_SHORT).show();
        } else if (taskType == 4) {
            Toast.makeText(context, ResourceIds.StringRes.schedule_restart_successful, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据任务类型更新任务的网络类型
     */
    public static void updateTaskNetwork(Context context, long scheduleId, int taskType, int network) {
        ContentValues cv = new ContentValues(1);
        cv.put(Messages.NETWORK, network);
        // Selects by schedule id, so the detail rows must already carry it; insertMmsTaskInternal
        // stamps it first for that reason.
        String selection = Messages.SCHEDULE_ID + "=" + scheduleId;
        int ret = 0;
        if (taskType == ScheduledUtil.TASK_TYPE_SMS) {
            ret = QueryHelper.update(context, context.getContentResolver(),
                    HcSysProvider.SMS_URI, cv, selection, null);

        } else if (taskType == ScheduledUtil.TASK_TYPE_MMS) {
            ret = QueryHelper.update(context, context.getContentResolver(),
                    HcSysProvider.MMS_URI, cv, selection, null);
        } else {
            // Other task types have no detail table and return without logging.
            return;
        }
        AppLog.logMessage("schedule", "update network ret:" + ret);

    }

    /**
     * Links the MMS row at newUri to the schedule by writing the id into its schedule id column.
     */
    private static void updateTaskIdOfUri(Context context, Uri newUri, long tmp) {
        ContentValues cv = new ContentValues(1);
        cv.put(Messages.SCHEDULE_ID, tmp);
        QueryHelper.update(context, context.getContentResolver(),
                newUri, cv, null, null);
    }

    /**
     * Here attime is the schedule row id, used both for the network update and as the row updated,
     * and attime2 is the new send time. The subject is re-read from newUri and the hash recomputed
     * with its media, and the row is reset to running with no end time.
     */
    public static void updateMmsTask(Context context, long attime, String[] cps, long attime2,
                                     String formatRepeats, MmsSettings mms, Uri newUri, int network, long starttime) {
        int runType;
        if (TextUtils.isEmpty(formatRepeats)) {
            runType = 1;
        } else {
            runType = 2;
        }
        updateTaskNetwork(context, attime, ScheduledUtil.TASK_TYPE_MMS, network);
        Cursor cursor = null;
        String subject = "";
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), newUri,
                    new String[]{Messages.DATA}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                subject = cursor.getString(0);
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
        updateTaskRecord(context, attime, ScheduledUtil.TASK_TYPE_MMS, runType, cps,
                formatRepeats, attime2, 0, 1, subject,
                computeHash(ScheduledUtil.TASK_TYPE_MMS, runType, cps, formatRepeats, attime2, subject,
                        getMmsContentText(context, newUri)), starttime);
    }

    public static void cancelScheduleNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(999);
    }

    /**
     * Passes a null hash, so updateTaskRecord builds one from the fields without any media part.
     */
    private static void updateTaskWithValues(Context context, long attime, int taskType, int repeatType, String[] cps, String formatRepeats, long attime2,
                                             long endTime, int status, String subject, long starttime) {
        updateTaskRecord(context, attime, taskType, repeatType, cps, formatRepeats, attime2,
                endTime, status, subject, null, starttime);
    }

    /**
     * With no selection, SID is reset to 0 on every schedule row.
     */
    public static void clearScheduleSid(Context context) {
        ContentValues values = new ContentValues();
        values.put(Schedules.SID, 0);
        int ret = QueryHelper.update(context, context.getContentResolver(), HcSysProvider.SCHEDULE_URI, values, null, null);
        AppLog.logMessage("schedule", "clear schedule SID:" + ret);
    }

    /**
     * Overwrites a schedule row whose id is passed as attime, with attime2 as the new at-time.
     * Unlike the insert path, REPEATS, END_TIME and START_TIME are written even when empty or
     * zero, and NEXT_RUN_TIME is recomputed from the repeats or set to attime2.
     */
    private static void updateTaskRecord(Context context, long attime, int taskType, int repeatType, String[] cps,
                                         String formatRepeats, long attime2, long endTime, int status, String subject, String hash, long startTime) {
        ContentValues values = new ContentValues(9);
        values.put(Schedules.TASK_TYPE, taskType);
        values.put(Schedules.RUN_TYPE, repeatType);
        values.put(Schedules.CONTACT_IDS, joinAddresses(cps));
        values.put(Schedules.REPEATS, formatRepeats);
        values.put(Schedules.AT_TIME, attime2);
        values.put(Schedules.END_TIME, endTime);
        values.put(Schedules.STATUS, status);
        values.put(Schedules.SUBJECT, subject);
        values.put(Schedules.LAST_MODIFIED, System.currentTimeMillis());
        values.put(Schedules.START_TIME, startTime);
        // update next_run_time.
        if (!TextUtils.isEmpty(formatRepeats)) {
            // The REPEATS column has already received the stored form; from here on formatRepeats
            // holds the decrypted form, which the hash below uses.
            formatRepeats = hcautz.getInstance().decrpyt(formatRepeats);
            String[] ps = formatRepeats.split("@");
            long nextTime = calcTriggerTime(ps, attime2, startTime);
            values.put(Schedules.NEXT_RUN_TIME, nextTime);
        } else {
            values.put(Schedules.NEXT_RUN_TIME, attime2);
        }
        // update hash.
        if (!TextUtils.isEmpty(hash)) {
            values.put(Schedules.HASH, hash);
        } else {
            // The fields match computeHash's order without the media part; if SHA-1 fails, HASH is
            // not written and the old value remains.
            StringBuilder sb = new StringBuilder();
            sb.append(taskType);
            sb.append(repeatType);
            sb.append(joinAddresses(cps));
            sb.append(formatRepeats);
            sb.append(attime2);
            sb.append(subject);
            try {
                String h = PrivacyUtil.sha1Hex(sb.toString(), false);
                AppLog.logMessage("schedule", "schedule task generate hash:" + h);
                values.put(Schedules.HASH, h);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int ret = QueryHelper.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(HcSysProvider.SCHEDULE_URI, attime), values, null, null);
        AppLog.logMessage("schedule", "update result=====" + ret);
    }

    /**
     * Joins the items with ";", for example {"a","b"} gives "a;b"; null or empty input gives "".
     */
    public static String joinAddresses(String[] cps) {
        StringBuilder contactIds = new StringBuilder();
        if (cps != null && cps.length > 0) {
            for (String c : cps) {
                contactIds.append(c);
                contactIds.append(";");
            }
            contactIds.deleteCharAt(contactIds.length() - 1);
        }
        return contactIds.toString();
    }

    /**
     * Here sid is an SMS row id: its schedule id is looked up first, and serverId is written into
     * that schedule row's SID. When no SMS row is found, nothing is updated.
     */
    public static void updateServerId(Context context, long sid, long serverId) {
        ContentValues values = new ContentValues();
        long taskid = -1;
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), HcSysProvider.SMS_URI, new String[]{Messages.SCHEDULE_ID}, Messages.ID + "=" + sid, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                taskid = cursor.getLong(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (taskid == -1) {
            AppLog.logMessage("schedule", "can't find scheduleid by:" + sid);
            return;
        }
        values.put(Schedules.SID, serverId);
        int ret = QueryHelper.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(HcSysProvider.SCHEDULE_URI, taskid), values, null, null);
        AppLog.logMessage("schedule", "update server id result=====" + ret);
    }

    /**
     * Returns at most one id, that of the first matching row, but deletes every row whose source
     * matches and whose contact string equals contacts exactly. A null contacts is bound as the
     * text "null".
     */
    public static List<Long> queryTaskIdsAndDelete(Context context, String contacts, int source) {
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = null;
        Uri uri = HcSysProvider.SCHEDULE_URI;
        String selection = Schedules.SOURCE + "=" + source + " and " + Schedules.CONTACT_IDS + "=?";
        String[] selectionArgs = new String[]{String.valueOf(contacts)};
        cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, selection, selectionArgs, null);
        if (null != cursor && cursor.moveToFirst()) {
            long taskid = cursor.getLong(cursor.getColumnIndex(Schedules.ID));
            ids.add(taskid);
        }
        if (cursor != null) {
            cursor.close();
        }
        int ret = QueryHelper.delete(context, context.getContentResolver(), uri, selection, selectionArgs);
        AppLog.logMessage("schedule", "delete schedule task result:" + ret);
        return ids;
    }

    /**
     * Here attime is the schedule id; this rewrites the body of every SMS detail row linked to it.
     */
    private static void updateTaskContent(Context context, long attime, String dt) {
        ContentValues cv = new ContentValues(1);
        cv.put(Messages.DATA, dt);
        int ret = QueryHelper.update(context, context.getContentResolver(),
                HcSysProvider.SMS_URI, cv,
                Messages.SCHEDULE_ID + "=" + attime, null);
        AppLog.logMessage("schedule", "update result=====" + ret);

    }

    /**
     * Deletes every schedule row of that type, running or not.
     */
    public static void deleteTasksByType(Context context, int taskType) {
        Uri uri = HcSysProvider.SCHEDULE_URI;
        int ret = QueryHelper.delete(context, context.getContentResolver(), uri, "task_type=?", new String[]{"" + taskType});
        AppLog.logMessage("schedule", "delete schedule task result:" + ret);
    }

    /**
     * Here attime is the schedule id and attime2 the new send time. The body and network go to the
     * SMS detail rows first, and the schedule row is then rewritten as running.
     */
    public static void updateSmsTask(Context context, long attime, String[] cps, long attime2, String formatRepeats, String subject, int network, long starttime) {
        int runType;
        if (TextUtils.isEmpty(formatRepeats)) {
            runType = 1;
        } else {
            runType = 2;
        }
        updateTaskContent(context, attime, subject);
        updateTaskNetwork(context, attime, ScheduledUtil.TASK_TYPE_SMS, network);
        updateTaskWithValues(context, attime, ScheduledUtil.TASK_TYPE_SMS, runType,
                cps, formatRepeats, attime2, 0, 1, subject, starttime);
    }

    /**
     * Returns true when at least one row was deleted.
     */
    public static boolean deleteTask(Context context, long taskid) {
        Uri uri = ContentUris.withAppendedId(HcSysProvider.SCHEDULE_URI, taskid);
        int ret = QueryHelper.delete(context, context.getContentResolver(), uri, null, null);
        AppLog.logMessage("schedule", "delete schedule task result:" + ret);
        return ret > 0;
    }

    /**
     * The title is the resolved contact list followed by the sent-notification string; the number
     * argument is shown as the text, or the no_subject string when it is empty.
     */
    public static void notifySent(Context context, long schedulerowid, String coninds, String number) {
        NotificationHelper.showOnlyVibrateNotification(context, ContactInfoCache.getInstance().resolveAddressList(context, coninds)
                + context.getString(ResourceIds.StringRes.schedule_message_sent_notification_title), TextUtils.isEmpty(number) ? context.getString(ResourceIds.StringRes.no_subject) : number);
    }

    private static void doBackup(Context context) {
        // Checked again here because the backup-timer branch reaches doBackup from the
        // difference-database callback as well as directly.
        if (BackupUtil.backupRunning) {
            AppLog.logEverywhere("schedule", "current backup Timer has timmer run");
            return;
        }
        AppLog.logEverywhere("ScheduledUtil", "scheduled doBackup ======> Satrt");
        BackupUtil.startAutoBackupService(context, true, false);
        AppLog.logEverywhere("ScheduledUtil", "scheduled doBackup ======> End");

    }

    /**
     * Sets a one-time row (recurrence 1) to status 0. A repeating row (recurrence 2) whose repeats
     * contain "@" gets a new NEXT_RUN_TIME, using the same rules as calcTriggerTime. Other inputs
     * change only LAST_RUN_TIME, and only when lastTime is true.
     */
    private static void updateTaskStatus(Context context, long scheduleid, int recurrence, String repeats, boolean lastTime, long attime, long startTime) {
        ContentValues cv = new ContentValues(2);
        if (lastTime) {
            cv.put(Schedules.LAST_RUN_TIME, System.currentTimeMillis());
        }
        if (recurrence == 1) {
            cv.put(Schedules.STATUS, 0);
        } else if (recurrence == 2) {
            if (!TextUtils.isEmpty(repeats) && repeats.indexOf("@") > -1) {
                String[] d = repeats.split("@");
                long newNextTime;
                // Kind "4" steps attime forward by whole day periods, so the new run keeps the
                // original time of day.
                if ("4".equals(d[0])) {
                    newNextTime = calcNextRepeatTime(attime, startTime, 0, parseRepeatDays(d[1]));
                } else {
                    long now = System.currentTimeMillis();
                    if (startTime > 0 && startTime > now) {
                        now = startTime;
                    }
                    String scope = null;
                    if (d.length == 3) {
                        scope = d[2];
                    }
                    Predictor cs = new Predictor(d[1], now);
                    if (!TextUtils.isEmpty(scope)) cs.setTimeZone(java.util.TimeZone.getTimeZone(scope));
                    newNextTime = cs.nextMatchingTime();
                }
                cv.put(Schedules.NEXT_RUN_TIME, newNextTime);
            }
        }
        int ret = QueryHelper.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(HcSysProvider.SCHEDULE_URI, scheduleid), cv, null, null);
        AppLog.logMessage("schedule", "update task status ret:" + ret);
    }

    /**
     * Catches up rows that stayed running while their next run time passed by at least ten
     * minutes. None of them is sent: one-time rows are cleared from the cache and then deleted or
     * ended, and repeating rows are advanced without touching LAST_RUN_TIME. For example, at 12:00
     * the cutoff is 11:50, so a row due at 11:55 is left to the normal run.
     */
    public static void processExpiredTasks(Context context) {
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(),
                    HcSysProvider.SCHEDULE_URI, new String[]{Schedules.ID,
                            Schedules.REPEATS, Schedules.RUN_TYPE, Schedules.AT_TIME, Schedules.START_TIME},
                    Schedules.STATUS + " = 1 and "
                            + Schedules.NEXT_RUN_TIME + "<="
                            + (System.currentTimeMillis() - 10 * 60 * 1000), null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    long scheduleid = cursor.getLong(0);
                    String repeats = cursor.getString(1);
                    int type = cursor.getInt(2);
                    long attime = cursor.getLong(3);
                    long starttime = cursor.getLong(4);
                    if (!TextUtils.isEmpty(repeats))
                        repeats = hcautz.getInstance().decrpyt(repeats);
                    if(type == 1){
                        TaskActionImpl taskAction = new TaskActionImpl();
                        taskAction.deleteTask(ConversationUtil.getScheduleTaskById((int) scheduleid));
                        ContentValues cv = new ContentValues();
                        cv.put(Schedules.MID, 0);
                        QueryHelper.update(context, context.getContentResolver(), HcSysProvider.SCHEDULE_URI, cv, "_id=" + scheduleid, null);
                    }

                    if (type == 1 && AppPrefs.getScheduleAutoDelete(context)) {
                        deleteTask(context, scheduleid);
                    } else {
                        updateTaskStatus(context, scheduleid, type, repeats, false, attime, starttime);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Concatenates the fields with no separators, then takes the SHA-1 hex of the result; for
     * example, types 1 and 1, contacts {"a","b"}, repeats "", at-time 1000 and content "hi" hash
     * "11a;b1000hi". A null repeats or content is appended as "null". If hashing throws, "" is
     * returned.
     */
    public static String computeHash(int taskType, int runType, String[] contacts, String repeats, long atTime, String content, String mediathash) {
        String h = "";
        StringBuilder sb = new StringBuilder();
        sb.append(taskType);
        sb.append(runType);
        sb.append(joinAddresses(contacts));
        sb.append(repeats);
        sb.append(atTime);
        sb.append(content);
        if (mediathash != null) {
            sb.append(mediathash);
        }
        try {
            h = PrivacyUtil.sha1Hex(sb.toString(), false);
            AppLog.logMessage("schedule", "schedule task generate hash:" + h);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }
}
