/*
 * Base class for keep-alive work run through JobIntentService. Each work item is registered with
 * BackgroundKeepServiceManager and then handed to the subclass's handleIntent on
 * JobIntentService's background thread, and onDestroy unregisters the service. Subclasses supply
 * the job id and the notification.
 */
package com.velrodex.sms.keepalive;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.ui.base.AppLog;

public abstract class BackgroundKeepJobService extends JobIntentService implements BackgroundKeepCallback {

	public String logTag = this.getClass().getCanonicalName();

	public Context context;

	public static final int JOB_ID = 999;

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.logMessage(logTag, "onCreate" + this);
		this.context = this;

	}

	@Override
	public void onDestroy() {
		AppLog.logMessage(logTag, "onDestroy" + this);
		BackgroundKeepServiceManager.getInstance().unregisterJobService(this);
		super.onDestroy();
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		AppLog.logMessage(logTag, "onHandleWork");
		// Registration comes before handleIntent, so the manager holds this service and its intent
		// while the work runs.
		BackgroundKeepServiceManager.getInstance().registerJobService(this, intent);
		handleIntent(intent);

	}

	public abstract void handleIntent(@Nullable Intent intent);

	@Override
	public boolean stopForegroundService() {
		AppLog.logMessage(logTag, "onStopForeground");
		stopForeground(true);
		return false;
	}

	public void enqueueDefault(Context context, Intent work) {
		// Targets the runtime subclass, so work reaches the concrete service with the id that
		// subclass returns. JobIntentService expects one class to use one job id consistently.
		super.enqueueWork(context, this.getClass(), getJobId(), work);
	}

	public void enqueue(Context context, int jobId, Intent work) {
		super.enqueueWork(context, this.getClass(), jobId, work);
	}

	@Override
	public String getName() {
		return this.getClass().getCanonicalName();
	}

	public abstract int getJobId();

	@Override
	public boolean startForegroundService(boolean useCacheNotification) {
		AppLog.logMessage(logTag, "onStartForeground");

		// The notification comes from the subclass, and a null notification skips startForeground;
		// either way the method returns false.
		Notification notification = buildNotification(useCacheNotification);

		if (notification != null) {
			startForeground(10086, notification);
		}

		return false;
	}
}
