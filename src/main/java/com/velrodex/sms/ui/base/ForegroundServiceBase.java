package com.velrodex.sms.ui.base;

import android.app.Notification;
import android.content.Context;

import com.velrodex.sms.keepalive.BackgroundKeepWorkService;

/**
 * Base of the services that BackgroundKeepServiceManager runs as WorkManager work: BaseWorker
 * makes an instance, calls handleStartCommand, then handleIntent, then release. The work has no
 * Android service behind it, so it never enters the foreground and builds no notification.
 */
public abstract class ForegroundServiceBase extends BackgroundKeepWorkService {

	/**
	 * The application context, taken when the instance is made.
	 */
	protected Context appContext;

	public ForegroundServiceBase() {
		super();
		appContext = context;
	}

	public Context getServiceContext() {
		return context;
	}

	@Override
	public Notification buildNotification(boolean isOnLaunchService) {
		return null;
	}

	@Override
	public boolean startForegroundService(boolean useCacheNotification) {
		AppLog.logMessage(logTag, "work runs without foreground");
		return false;
	}

	@Override
	public boolean stopForegroundService() {
		return false;
	}
}
