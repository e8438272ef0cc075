package com.velrodex.sms.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.velrodex.nextsms.MmsApp;

import java.util.ArrayList;
import java.util.List;

/** Keyguard (lock screen) state for the popup screens, and callbacks run once the user unlocks. */
public class KeyguardUtil {

    /** Run once the keyguard is gone. */
    public interface UnlockCallback {
        void onUnlocked();
    }

    private static Context appContext;
    private static Activity activity;
    private static final List<UnlockCallback> pending = new ArrayList<>();
    private static BroadcastReceiver unlockReceiver;

    private static Context ctx() {
        return appContext != null ? appContext : MmsApp.getAppContext();
    }

    private static KeyguardManager km(Context c) {
        return (KeyguardManager) (c != null ? c : ctx()).getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static synchronized void initialize(Context c) {
        if (c != null) appContext = c.getApplicationContext();
    }

    public static void init(Context c) {
        initialize(c);
    }

    public static void refresh(Context c) {
        initialize(c);
    }

    public static synchronized void setActivity(Context c) {
        initialize(c);
        activity = c instanceof Activity ? (Activity) c : null;
    }

    /** Lets the activity show over the keyguard and turn the screen on. */
    public static void attachToKeyguard(Context c) {
        setActivity(c);
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        }
    }

    public static boolean isLocked() {
        KeyguardManager km = km(null);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isKeyguardLocked() {
        return isLocked();
    }

    public static boolean isInKeyguard() {
        return isLocked();
    }

    public static boolean inKeyguardRestrictedInputMode() {
        return isLocked();
    }

    public static boolean isRestricted() {
        return isLocked();
    }

    public static boolean isKeyguardLocked(Context c) {
        KeyguardManager km = km(c);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isKeyguardActive(Context c) {
        return isKeyguardLocked(c);
    }

    public static boolean isScreenLocked(Context c) {
        return isKeyguardLocked(c);
    }

    /** The popup may be drawn over the lock screen: the keyguard is showing. */
    public static boolean isKeyguardAllowed(Context c) {
        return isKeyguardLocked(c);
    }

    /** No secure lock (PIN, pattern, password) is set on the device. */
    public static boolean isLockDisabled(Context c) {
        KeyguardManager km = km(c);
        return km == null || !km.isDeviceSecure();
    }

    /** Runs the callback now when the device is unlocked, otherwise once the user unlocks it. */
    public static synchronized void addUnlockCallback(final UnlockCallback callback) {
        if (callback == null) return;
        if (!isLocked()) {
            callback.onUnlocked();
            return;
        }
        pending.add(callback);
        if (activity != null) {
            km(activity).requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    runPending();
                }
            });
        }
        if (unlockReceiver == null) {
            unlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    runPending();
                }
            };
            ctx().registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    private static void runPending() {
        List<UnlockCallback> run;
        synchronized (KeyguardUtil.class) {
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (UnlockCallback cb : run) {
            cb.onUnlocked();
        }
    }
}
