/*
 * Operations each keep-alive variant provides: its name, its notification, and entering or leaving
 * the foreground.
 */
package com.velrodex.sms.keepalive;

import android.app.Notification;

public interface BackgroundKeepCallback {

	boolean stopForegroundService();

	String getName();

	Notification buildNotification(boolean isOnLaunchService);

	boolean startForegroundService(boolean useCacheNotification);
}
