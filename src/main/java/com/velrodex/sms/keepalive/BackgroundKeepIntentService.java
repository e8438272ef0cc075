/*
 * Keeps one IntentService worker thread occupied while the service lives. onCreate sets the static
 * running flag and, on API 26 and above, creates a silent "service" channel and calls
 * startForeground with a new-message notification. onHandleIntent sleeps in one-second steps until
 * onDestroy clears the flag.
 */
package com.velrodex.sms.keepalive;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrodex.sms.resources.R;
import com.velrodex.sms.ui.base.AppLog;

public class BackgroundKeepIntentService extends IntentService {
	/**
	 * Static, so it is shared by all instances; it is written in onCreate and onDestroy and polled
	 * by the worker loop.
	 */
	public static boolean running;
    String logTag = "BackgroundKeepIntentService";


    public BackgroundKeepIntentService() {
        super("BackgroundKeepIntentService");
    }

    public BackgroundKeepIntentService(String name) {
        super(name);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.logMessage(logTag,"onCreate");
        running=true;
        // Notification channels and channel ids exist only from API 26, so older devices get no
        // foreground notification here.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
           NotificationChannel channel=  new NotificationChannel("service","name",NotificationManager.IMPORTANCE_NONE);
            manager.createNotificationChannel(channel);
           Notification notification= new Notification.Builder(this).setContentTitle("New Message").setContentText("You've received new messages.")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setChannelId("service").build();
            // The same notification id, 10086, is used by the other keep-alive classes.
            startForeground(10086,notification);

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMessage(logTag,"onDestroy");
        stopForeground(true);
        running=false;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        AppLog.logMessage(logTag,"onHandleIntent");
        // The IntentService has a single worker thread, so while this loop runs, later intents
        // wait until running is false. An interrupt is printed and the loop keeps going.
        while(running) {
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
