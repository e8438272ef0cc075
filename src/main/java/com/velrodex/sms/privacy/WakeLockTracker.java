/*
 * Counts wake-lock acquisitions per name in a static map, with every access synchronized on that
 * map, and can dump the counts as text. acquire and release turn a lock into its key through
 * lockKey, which returns one fixed key for every lock, so all locks share one counter. A release
 * removes the name's entry rather than decrementing it, so one release clears all earlier
 * acquires.
 */
package com.velrodex.sms.privacy;

import android.os.PowerManager;

import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;

public class WakeLockTracker {

    private static HashMap<String, Integer> usageCounts = new HashMap<String, Integer>();

    public static void recordAcquire(String name) {
        int count = 0;
        synchronized (usageCounts) {
            if (usageCounts.containsKey(name))
                count = usageCounts.get(name);
            // Pre-increment stores and logs the new total, so the first acquire of a name records
            // 1, the second 2.
            usageCounts.put(name, ++count);
            if (AppPrefs.isDutilEnabled()) {
                AppUtils.logMessage("", "wake lock " + name + "acquired,counter=" + count, AppUtils.getAppContext2());
            }

        }
    }

    public static void acquire(PowerManager.WakeLock lock) {
        // A null lock is ignored rather than counted.
        if (lock != null)
            recordAcquire(lockKey(lock));
    }

    public static String dump() {
        StringBuilder builder = new StringBuilder();
        builder.append("dump wakelock usage stats:\n");
        synchronized (usageCounts) {
            // Iterating inside the lock keeps other writers, which all lock the same map, from
            // changing it mid-loop and causing a ConcurrentModificationException.
            for (String name : usageCounts.keySet()) {
                builder.append("name:" + name + ",usage:" + String.valueOf(usageCounts.get(name)) + "\n");
            }

        }
        builder.append("dump wakelock end\n");
        return builder.toString();
    }

    // Every lock is tracked under the same key.
    public static String lockKey(PowerManager.WakeLock lock) {
        return "(nn)";
    }

    public static void recordRelease(String name) {
        synchronized (usageCounts) {
            // Removing instead of decrementing means the next acquire starts the count again at 1.
            usageCounts.remove(name);
            if (AppPrefs.isDutilEnabled()) {
                AppUtils.logMessage("", "wake lock " + name + " released", AppUtils.getAppContext2());
            }
        }
    }

    public static void release(PowerManager.WakeLock lock) {
        if (lock != null)
            recordRelease(lockKey(lock));
    }
}
