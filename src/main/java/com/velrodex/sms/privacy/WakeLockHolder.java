package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;

/**
 * One partial wake lock, held while any operation started through it runs: acquire and release
 * are counted, so the lock drops when the last operation ends.
 */
public class WakeLockHolder {
    private final String tag;
    private PowerManager.WakeLock wakeLock;

    public WakeLockHolder(String tag) {
        this.tag = tag;
    }

    public synchronized void acquire(Intent intent, int op) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) MmsApp.getAppContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            wakeLock.setReferenceCounted(true);
        }
        wakeLock.acquire();
        AppLog.logMessage(tag, "wake lock acquired for op " + op);
    }

    public synchronized void release(Intent intent, int op) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            AppLog.logMessage(tag, "wake lock released for op " + op);
        }
    }
}
