/*
 * Runs two alarm-driven jobs through one broadcast receiver: a daily repeating privacy-box backup
 * and a one-shot alarm for the next pending scheduled task. The static helpers register or remove
 * AlarmManager entries, whose broadcasts come back to onReceive, and onReceive runs the work on a
 * new thread. The schedule chain keeps itself going: every SCHEDULE_ACTION delivery processes due
 * tasks and then calls scheduleNextRun to arm the following alarm. The backup path records its run
 * time, prunes expired backup files, then writes a new archive named after the account and date.
 */
package com.velrodex.sms.background2;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ScheduleReceiver extends BroadcastReceiver {

    public static final String SCHEDULE_ACTION = "com.velrodex.schedule.SCHEDULE";

    public static final String PRIVACY_BACKUP_ACTION = hcautz.getInstance().convertString("580F96E2D8289CF6CB420DC36B9502EDDDE5A4655D3121551B007DA30AEF34F0");

    /**
     * Builds a broadcast PendingIntent carrying only PRIVACY_BACKUP_ACTION with request code 0,
     * and removes any alarm whose PendingIntent matches it.
     */
    public static void cancelPrivacyBackupAlarm(Context context) {

        AppLog.logMessage("schedule", "cancel privacy backup alarm");
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction(PRIVACY_BACKUP_ACTION);
        PendingIntent operation = AppUtils.createPendingBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        am.cancel(operation);

    }

    /**
     * Same as cancelPrivacyBackupAlarm, but for SCHEDULE_ACTION.
     */
    public static void cancelScheduleAlarm(Context context) {
        AppLog.logMessage("schedule", "cancel schedule alarm");
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(SCHEDULE_ACTION);
        PendingIntent operation = AppUtils.createPendingBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        am.cancel(operation);
    }


    /**
     * Runs the backup synchronously on the caller's thread. It runs only when hcautz reports a
     * login and isPrivacyBackupDue returns true.
     */
    public static void startPrivacyBackupIfDue() {
        if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            if (isPrivacyBackupDue()) {
                AppLog.logMessage("AlarmReceiver", "checkPrivacyAutoBuckUp start privacyBuckUp ");
                runPrivacyBackup();
            }
        }
    }


    /**
     * Deletes files under path that match "-BKAT" and were last modified more than days ago.
     * Returns true when nothing matches. Otherwise it returns the result of the last deletion
     * attempted, or false if no file was old enough.
     */
    private static boolean deleteOldBackups(int days, String path) {


        File[] filenames = AppUtils.listFilesMatching(path, "-BKAT");
        if (filenames == null || filenames.length == 0) {
            return true;
        }
        // The 24L forces long arithmetic. For example, 30 days is 2,592,000,000 ms, which is
        // beyond Integer.MAX_VALUE (2,147,483,647) and would wrap in int math.
        long keepTime = days * 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();

        boolean del = false;
        for (File backFile : filenames) {
            if (backFile.lastModified() + keepTime < now) {
                del = backFile.delete();
            }
        }

        return del;

    }

    /**
     * Due when the backup switch is on, the last backup fell on a different day of the month than
     * today, and today's configured hour and minute have already passed.
     */
    public static boolean isPrivacyBackupDue() {
        boolean buckUpSwitch = AppPrefs.isPrivacyFlagB(MmsApp.getAppContext());
        AppLog.logMessage("AlarmReceiver",
                "isNeedStartPrivacyBuckUp buckUpSwitch: " + buckUpSwitch);
        if (!buckUpSwitch)
            return false;
        Context context = MmsApp.getAppContext();
        long lastBuckupTime = AppPrefs.getPboxScheduledBackupTime();
        AppLog.logMessage("AlarmReceiver", "isNeedStartPrivacyBuckUp lastBuckupTime: "
                + lastBuckupTime);
        Calendar lastP = Calendar.getInstance();
        lastP.setTimeInMillis(lastBuckupTime);
        int lastP_day = lastP.get(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int now_day = now.get(Calendar.DAY_OF_MONTH);
        AppLog.logMessage("AlarmReceiver", "isNeedStartPrivacyBuckUp lastDay: " + lastP_day
                + " currentDay: " + now_day);

        boolean needStartBuckUp = false;
        // Only the day of the month is compared, not the month or year. Example: last backup on
        // the 3rd, now the 4th at 10:30, backup time 09:00. Today at 09:00 is before now, so the
        // result is true; at 08:30 it would be false.
        if (lastP_day != now_day) {
            AppLog.logMessage("AlarmReceiver", "isNeedStartPrivacyBuckUp today no buckup check time");
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, AppPrefs.getAutoBackupHour(context));
            today.set(Calendar.MINUTE, AppPrefs.getAutoBackupMinute(context));
            if (today.before(now)) {
                needStartBuckUp = true;
            }
        }

        AppLog.logMessage("AlarmReceiver", "isNeedStartPrivacyBuckUp  needStartBuckUp: " + needStartBuckUp);
        return needStartBuckUp;
    }

    public static void runPrivacyBackup() {
        AppPrefs.setBackupScheduleTime(System.currentTimeMillis());

        String backupPath = StoragePaths.getBackupsPath()
                + hcautz.getInstance().convertString("1C66A098AE5EBE13");

        int days = Integer.parseInt(AppPrefs.getAutoBackupValidDate(MmsApp.getAppContext()));
        // A retention of 0 days turns pruning off. The preference is a string and must parse as an
        // integer.
        if (days != 0) {
            if (!deleteOldBackups(days, backupPath)) {
                AppLog.logMessage("schedule", "privacy auto backup record delete error");
            }
        }
        String userName = AppPrefs.getAccountName(MmsApp.getAppContext());
        if (TextUtils.isEmpty(userName)) {
            AppLog.logEverywhere("", "execute privacy box backup auto,found username is null,quit");
            return;
        }
        // The date part follows the pattern dd'D'MM'M'yy'Y': two-digit day, month and year, each
        // followed by the letter D, M or Y.
        String fullName = "hcprivacy-" + userName + "-" + new SimpleDateFormat("dd'D'MM'M'yy'Y'").format(new Date(System.currentTimeMillis())) + "-BKAT.z";


        // After makeUniqueName, the text between "userName-" and the last dot becomes the backup
        // name. backupData therefore gets the date with its "-BKAT" suffix, without the
        // "hcprivacy-" prefix or the ".z" extension.
        fullName = AppUtils.makeUniqueName(fullName, backupPath, 0);
        int s1 = fullName.lastIndexOf(userName);
        int s2 = fullName.lastIndexOf(".");
        String backupName = fullName.substring(s1 + userName.length() + 1, s2);
        int ret = PrivacyUtil.backupData(MmsApp.getAppContext(), backupName);
        // Return codes 0, 1 and 2 are logged as success, nothing to back up and destination
        // directory error; any other value is not logged.
        if (ret == 0) {
            AppLog.logMessage("schedule", "backup success");
        } else if (ret == 1) {
            AppLog.logMessage("schedule", "no data to backup");
        } else if (ret == 2) {
            AppLog.logMessage("schedule", "dst directory error,maybe sdcard not installed?");
        }

    }


    /**
     * Always cancels the previous alarm first. Calling this again therefore replaces the alarm
     * rather than adding one, and turning off either preference leaves no alarm.
     */
    public static void schedulePrivacyBackup(Context ctx) {
        AlarmManager am = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(ctx, ScheduleReceiver.class);
        intent.setAction(PRIVACY_BACKUP_ACTION);
        PendingIntent operation = AppUtils.createPendingBroadcast(ctx, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        if (!AppPrefs.isPrivacyZnEnabled(ctx)
                || !AppPrefs.isPrivacyFlagB(ctx)) {
            AppLog.logMessage("schedule", "cancel privacy backup alarm");
            am.cancel(operation);
            return;
        }
        am.cancel(operation);
        // The first trigger is today at the configured hour and minute with zero seconds, moved to
        // tomorrow if that moment has passed. Example: at 10:00 with a 02:00 setting, it fires
        // tomorrow at 02:00 and then every 86,400,000 ms (24 h).
        Date date = new Date();
        date.setHours(AppPrefs.getAutoBackupHour(ctx));
        date.setMinutes(AppPrefs.getAutoBackupMinute(ctx));
        date.setSeconds(0);
        if (date.before(new Date())) {
            date.setDate(date.getDate() + 1);
            AppLog.logMessage("schedule", "will backup later");
        }
        am.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime()
                , 1000 * 60 * 60 * 24, operation);

    }

    /**
     * Arms one exact alarm for the earliest pending scheduled task and replaces any earlier one. A
     * next time of zero or less leaves no alarm. Exceptions are caught and printed, so callers
     * never see a scheduling failure.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleNextRun(final Context context) {

        try {
            if (!ConversationUtil.canScheduleAlarms()) {
                AppLog.logMessage("AlarmReceiver", "startSchedule no alerm permission");
                return;
            }


            AppLog.logEverywhere("schedule", "starting schedule alarm");

            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);


            long nextRun = ScheduledUtil.getNextPendingTime(context);
            AppLog.logEverywhere("schedule", "next run time:" + new Date(nextRun));
            Intent intent = new Intent();

            intent.setAction(SCHEDULE_ACTION);
            intent.setClass(context, ScheduleReceiver.class);
            // The target time travels in the extra so that onReceive can tell an early delivery
            // from a due one. FLAG_UPDATE_CURRENT makes an existing PendingIntent take the new
            // extra.
            intent.putExtra("schedule_runtime", nextRun);
            PendingIntent operation = AppUtils.createPendingBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Cancelling before the nextRun check means the old alarm is gone even when nothing is
            // pending.
            am.cancel(operation);
            if (nextRun <= 0) {
                return;
            }

            // On API 23 and up, setExactAndAllowWhileIdle is called through reflection so the
            // alarm can fire while the device is idle in Doze; if reflection fails, setExact is
            // used. API 19 to 22 uses setExact, and older levels use set.
            if (AppUtils.isSdkAtLeast23()) {
                try {
                    Class<?> alClass = Class.forName("android.app.AlarmManager");
                    Method alMethod = alClass.getMethod("setExactAndAllowWhileIdle", new Class[]{int.class, long.class, PendingIntent.class});
                    alMethod.invoke(am, AlarmManager.RTC_WAKEUP, nextRun, operation);
                } catch (Exception e) {
                    AppLog.logMessage("schedule", "reflect error:" + AppUtils.getStackTraceString(e));
                    am.setExact(AlarmManager.RTC_WAKEUP, nextRun, operation);
                }

            } else if (AppUtils.isApi19()) {
                am.setExact(AlarmManager.RTC_WAKEUP, nextRun, operation);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, nextRun, operation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        AppLog.logEverywhere("schedule", "alarm receiver on,action:" + action);

        // Actions are compared ignoring case. A null action matches neither branch, so the
        // broadcast is ignored.
        if (PRIVACY_BACKUP_ACTION.equalsIgnoreCase(action)) {

            AppLog.logMessage("schedule", "privacy backup on receive");

            // Re-checks both preferences when the alarm is delivered, so an alarm that outlived a
            // disabled setting cancels itself.
            if (!AppPrefs.isPrivacyZnEnabled(context)
                    || !AppPrefs.isPrivacyFlagB(context)) {

                AppLog.logMessage("schedule", "cancel backup alarm");
                cancelPrivacyBackupAlarm(context);
                return;
            }
            // The backup does file I/O, so it runs on a new thread rather than inside the receiver
            // callback.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    runPrivacyBackup();
                }
            }).start();

        } else if (SCHEDULE_ACTION.equalsIgnoreCase(action)) {


            // 0 when the extra is absent; the current minute is then used as the processing time.
            final long paramSchedule = intent.getLongExtra("schedule_runtime", 0l);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppLog.logEverywhere("schedule", "hc schedule runing");


                    // tSchedule is the current time truncated to the minute; for example,
                    // 10:15:42.500 becomes 10:15:00.000.
                    long tSchedule = 0l;
                    Date d = new Date();
                    Calendar cal = new GregorianCalendar();
                    cal.set(Calendar.YEAR, d.getYear() + 1900);
                    cal.set(Calendar.MONTH, d.getMonth());
                    cal.set(Calendar.DAY_OF_MONTH, d.getDate());
                    cal.set(Calendar.HOUR_OF_DAY, d.getHours());
                    cal.set(Calendar.MINUTE, d.getMinutes());
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    tSchedule = cal.getTimeInMillis();

                    // tSchedule here is the current running minute with 0 ms
                    AppLog.logEverywhere("schedule", "saved schedule time(current):" + tSchedule + " str:" + new Date(tSchedule));

                    // An alarm delivered before its intended minute only re-arms and processes
                    // nothing (extra 10:16:00 while tSchedule is 10:15:00). Otherwise the extra's
                    // time, when set, replaces the current minute, so tasks are matched against
                    // the time the alarm was set for.
                    if (paramSchedule > tSchedule) {
                        AppLog.logEverywhere("schedule", "saved intent date great that current trigger time,ignore!");
                        scheduleNextRun(MmsApp.getAppContext());
                        return;
                    } else {
                        if (paramSchedule > 0) {
                            AppLog.logEverywhere("schedule", "saved schedule time(intent):" + paramSchedule + " str:" + new Date(paramSchedule));
                            tSchedule = paramSchedule;
                        }
                    }
                    if (tSchedule <= 0) {
                        AppLog.logEverywhere("schedule", "invalid schedule action");
                        return;
                    }
                    // Due tasks are processed first and the next alarm is armed afterwards, which
                    // keeps exactly one schedule alarm pending.
                    ScheduledUtil.processDueTasks(MmsApp.getAppContext(), tSchedule);
                    scheduleNextRun(MmsApp.getAppContext());

                }
            }).start();
        }
    }
}
