/*
 * Clears app badges either through an exact alarm that fires this receiver or through an
 * in-process DelayThread. A shared scheduledAt timestamp can postpone the clear. When it is under
 * a minute old at firing time, the clear moves to one minute after that timestamp, and the
 * timestamp is reset to zero so the next firing clears. Static state is changed under the class
 * lock, and both paths end in resetAll.
 */
package com.velrodex.sms.background2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;

/**
 * A broadcast receiver that clears all badges, immediately or after a delay.
 */
public class ResetReceiver extends BroadcastReceiver {
    private static final String TAG = "";
    /**
     * Compile-time switches for the log lines only; they do not change behaviour.
     */
    private static final boolean verboseEnabled = true;
    private static final boolean debugEnabled = true;

    /**
     * Looked up on first use by cancelAlarm or scheduleAlarm and kept for later calls.
     */
    private static AlarmManager alarmManager;
    private static DelayThread delayThread;
    /**
     * Wall-clock milliseconds compared with System.currentTimeMillis; zero means no postponement.
     */
    private static long scheduledAt;

    public static void resetAll() {
        synchronized (ResetReceiver.class) {
            clearAll(true);
        }
    }

    /**
     * The flag is only logged; badges are cleared the same way whichever value is passed.
     */
    public static void clearAll(boolean clearAll) {
        synchronized (ResetReceiver.class) {
            if (verboseEnabled) {
                AppLog.verbose(TAG, "HcResetReceiver: clearAll(" + clearAll + ")");
            }
            BadgeHelper.clearBadges();
        }
    }


    /**
     * Same explicit intent and request code every time, so the alarm manager treats each result as
     * the same pending intent, which lets cancelAlarm remove an alarm set earlier.
     */
    private static PendingIntent createResetIntent(Context context) {
        Intent resetIntent = new Intent(context, ResetReceiver.class);
        return AppUtils.createPendingBroadcast(context, 0, resetIntent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancelAlarm(Context context) {

        synchronized (ResetReceiver.class) {
            if (verboseEnabled) {
                AppLog.verbose(TAG, "HcResetReceiver: removeCancel()");
            }
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
            }
            alarmManager.cancel(createResetIntent(context));
        }
    }


    /**
     * Cancels first, so at most one reset alarm is pending. The delay is in seconds: 40 sets an
     * RTC wakeup alarm 40000 ms from now.
     */
    public static void scheduleAlarm(Context context, int delay) {
        synchronized (ResetReceiver.class) {
            cancelAlarm(context);
            if (verboseEnabled) {
                AppLog.verbose(TAG, "HcResetReceiver: setCancel() for " + delay + " seconds");
            }
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
            }

            // From API 19 a plain set may be deferred by the system, so setExact is used there to
            // fire on time.
            if (AppUtils.isApi19()) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + delay * 1000, createResetIntent(context));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + delay * 1000, createResetIntent(context));
            }

        }
    }

    /**
     * Replaces any running DelayThread. An interrupted thread still clears badges on its way out,
     * so a call with delay 0 clears at once and starts nothing new.
     */
    public static void scheduleDelayed(Context context, int delay) {
        synchronized (ResetReceiver.class) {
            if (debugEnabled) {
                AppLog.verbose(TAG, "new delay,HcResetReceiver: setCancelNew() for " + delay + " seconds");
            }

            if (delayThread != null && delayThread.isRunning()) {

                delayThread.interrupt();
            }

            if (delay == 0){
                AppLog.debug(TAG , "new delay,set schedule thread null");
                delayThread = null;
            }else {
                delayThread = new DelayThread();
                delayThread.setDelaySeconds(delay);
                delayThread.start();
            }
        }
    }

    public static class DelayThread extends Thread {
        private boolean running = false;
        private Object lock = new Object();
        /**
         * One second unless setDelaySeconds runs before start.
         */
        private int delayMillis = 1 * 1000;

        public boolean isRunning() {
            synchronized (this) {
                synchronized (lock) {
                    return running;
                }
            }
        }

        public void setDelaySeconds(int delay) {
            delayMillis = delay * 1000;
        }

        @Override
        public void run() {
            synchronized (lock) {
                running = true;
            }
            try {
                AppLog.debug(TAG , "new delay thread start waiting " + delayMillis + " mills");
                Thread.sleep(delayMillis);
                AppLog.debug(TAG , "new delay thread on calling");
                // Example: after the first sleep, scheduledAt 15 s ago gives elapsed 15000, so the
                // thread sleeps 45000 ms; scheduledAt is now zero, so the next pass breaks. At 60
                // s or more it breaks straight away.
                for (;;){
                    if (scheduledAt > 0) {
                        int elapsed = (int) (System.currentTimeMillis() - scheduledAt);
                        scheduledAt = 0;
                        if (elapsed < 60 * 1000) {
                            AppLog.debug(TAG,"new delay remain:" + Integer.toString(60 - elapsed / 1000) + " ,then waiting");
                            Thread.sleep(60 * 1000 - elapsed);
                        }else {
                            AppLog.debug(TAG , "new delay no need remain,break");
                            break;
                        }
                    }else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                AppLog.debug(TAG , "new delay thread on interrupted");
                e.printStackTrace();
            }
            // Runs after a normal finish and after an interruption alike.
            resetAll();
            synchronized (lock) {
                running = false;
            }
        }
    }

    public static void setScheduledAt(long scheduledAt) {
        synchronized (ResetReceiver.class) {
            ResetReceiver.scheduledAt = scheduledAt;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (verboseEnabled) {
            AppLog.verbose(TAG, "HcResetReceiver: onReceive()");
        }
        // Example: scheduledAt set 20 s ago gives remain 40, so a new alarm fires this receiver in
        // 40 s with scheduledAt cleared, and that firing clears the badges.
        if (scheduledAt > 0){
            int elapsed = (int) (System.currentTimeMillis()-scheduledAt);
            if (elapsed < 60 * 1000){
                int remain = 60 - elapsed / 1000;
                AppLog.debug(TAG,"remain:" + Integer.toString(remain));
                scheduleAlarm(context,remain);
                ResetReceiver.setScheduledAt(0);
            }else {
                resetAll();
            }
        }else {
            resetAll();
        }

    }
}
