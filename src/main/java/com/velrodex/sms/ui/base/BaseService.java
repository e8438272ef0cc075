package com.velrodex.sms.ui.base;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's work services (message sync, downloads, backup and restore): the start
 * intents are handled one after the other on a worker thread through onHandleIntent, the service
 * stays in the foreground with the subclass's notification while it works, and it stops itself
 * when no intent is left.
 */
public abstract class BaseService extends IntentService {
    private static final int FOREGROUND_NOTIFICATION_ID = 0x5e2;

    /**
     * The application context, set in onCreate.
     */
    protected Context context;

    /**
     * The tag of the subclass's log lines.
     */
    protected final String logTag = getClass().getSimpleName();

    public BaseService() {
        super("BaseService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = getNotification(false);
        if (notification != null) {
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
    }

    /**
     * The foreground notification; a service started at boot shows it silently.
     */
    public Notification getNotification(boolean isBootService) {
        return createForegroundNotification(isBootService);
    }

    /**
     * Null keeps the service in the background.
     */
    public Notification createForegroundNotification(boolean silent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
