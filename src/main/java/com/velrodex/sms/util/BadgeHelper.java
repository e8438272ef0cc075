package com.velrodex.sms.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.velrodex.nextsms.MmsApp;

/** Wake locks for incoming-message popups and the launcher badge count. */
public class BadgeHelper {

    /** Implemented by the popup screens; the registered one is the popup on screen. */
    public interface PopupCallback {
        /** The wake lock taken for a new message was let go. */
        void onRelease();
    }

    private static final String TAG = "velrodex:badge";
    private static final long WAKE_TIMEOUT_MS = 30_000L;

    private static PowerManager.WakeLock partialLock;
    private static PowerManager.WakeLock screenLock;
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static PopupCallback callback;
    private static int lastCount;

    private static PowerManager pm(Context c) {
        return (PowerManager) c.getSystemService(Context.POWER_SERVICE);
    }

    /** Keeps the CPU awake while a message is handled. */
    public static synchronized void acquire(Context c) {
        if (partialLock == null) {
            partialLock = pm(c).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":partial");
            partialLock.setReferenceCounted(false);
        }
        partialLock.acquire(WAKE_TIMEOUT_MS);
    }

    public static synchronized void release() {
        if (partialLock != null && partialLock.isHeld()) partialLock.release();
        if (callback != null) callback.onRelease();
    }

    public static void acquireWakeLock(Context c) {
        acquire(c);
    }

    public static synchronized void releaseWakeLock() {
        release();
        if (screenLock != null && screenLock.isHeld()) screenLock.release();
    }

    /** Turns the screen on for a while. */
    @SuppressWarnings("deprecation")
    public static synchronized void wakeScreen(Context c) {
        if (screenLock == null) {
            screenLock = pm(c).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG + ":screen");
            screenLock.setReferenceCounted(false);
        }
        screenLock.acquire(WAKE_TIMEOUT_MS);
    }

    public static void turnScreenOn(Context c) {
        wakeScreen(c);
    }

    @SuppressWarnings("deprecation")
    public static synchronized void acquireKeyguardLock(Context c) {
        if (keyguardLock == null) {
            KeyguardManager km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = km.newKeyguardLock(TAG);
        }
        keyguardLock.disableKeyguard();
    }

    @SuppressWarnings("deprecation")
    public static synchronized void releaseKeyguardLock() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    public static synchronized void registerCallback(PopupCallback cb) {
        callback = cb;
    }

    /** Shows {@code count} on the launcher icon (launchers that read the badge broadcast). */
    public static void setCount(Context c, int count) {
        lastCount = Math.max(0, count);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", lastCount);
        intent.putExtra("badge_count_package_name", c.getPackageName());
        intent.putExtra("badge_count_class_name", c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()) != null
                ? c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()).getComponent().getClassName() : "");
        c.sendBroadcast(intent);
    }

    public static void clearBadges() {
        setCount(MmsApp.getAppContext(), 0);
    }

    /** Sends the last count again (after the launcher restarted or the badge was reset). */
    public static void refreshBadgeCount() {
        setCount(MmsApp.getAppContext(), lastCount);
    }
}
