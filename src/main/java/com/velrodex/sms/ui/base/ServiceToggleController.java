package com.velrodex.sms.ui.base;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.keepalive.BackgroundKeepThreadService;

/**
 * Base of the pseudo-services that BackgroundKeepServiceManager runs on their own HandlerThread
 * (BackgroundKeepThreadService): attach hands over the context and the intent, and
 * onHandleIntent2 does the work. No Android service is behind them, so they never enter the
 * foreground and build no notification.
 */
public abstract class ServiceToggleController extends BackgroundKeepThreadService {

	/**
	 * The context given to attach.
	 */
	protected Context mContext;

	@Override
	public void attach(Context context, Intent intent) {
		mContext = context;
		super.attach(context, intent);
	}

	@Override
	public Notification buildNotification(boolean isOnLaunchService) {
		return null;
	}

	@Override
	public boolean startForegroundService(boolean useCacheNotification) {
		return false;
	}

	@Override
	public boolean stopForegroundService() {
		return false;
	}
}
