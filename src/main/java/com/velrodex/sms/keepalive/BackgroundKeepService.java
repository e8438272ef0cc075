/*
 * A started Service that queues intents onto its own HandlerThread, in the style of IntentService.
 * onCreate starts the thread and its MessageHandler. onStartCommand registers with
 * BackgroundKeepServiceManager, and onStart posts the intent with its start id. The handler calls
 * dispatchMessage, then handleIntent, one message at a time, and then calls stopSelf with that
 * start id unless stopAfterHandle was cleared. onDestroy unregisters and quits the looper.
 */
package com.velrodex.sms.keepalive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.ui.base.AppLog;

public abstract class BackgroundKeepService extends Service implements BackgroundKeepCallback {

	public String logTag = this.getClass().getCanonicalName();

	public Context context;

	/**
	 * Both fields are null until onCreate runs, so getLooper and getHandler return null before
	 * then.
	 */
	private volatile Looper looper;

	private volatile MessageHandler handler;

	private String threadName;
	/**
	 * Stamped on every queued message and passed to dispatchMessage; no member here changes it.
	 */
	private int what = -99999;
	private boolean stopAfterHandle = true;
	/**
	 * When false, onStart drops the intent, so no stopSelf runs for that start id.
	 */
	private boolean acceptingMessages = true;
	/**
	 * Decides whether onStartCommand asks the system to redeliver the intent after a kill; the
	 * default is START_NOT_STICKY.
	 */
	private boolean redeliver;

	public BackgroundKeepService() {
		threadName = getClass().getCanonicalName();
	}

	@Override
	public boolean stopForegroundService() {
		AppLog.logMessage(logTag, "onStopForeground");

		stopForeground(true);
		return false;
	}

	@Override
	public String getName() {
		return this.getClass().getCanonicalName();
	}

	@Override
	public boolean startForegroundService(boolean useCacheNotification) {
		AppLog.logMessage(logTag, "onStartForeground");

		Notification notification = buildNotification(useCacheNotification);
		if (notification != null) {
			try {
				// Any exception from startForeground is swallowed, and the result is false either
				// way.
				startForeground(10086, notification);
			} catch (Exception e) {
			}
		}
		return false;
	}

	public Handler getHandler() {
		return handler;
	}

	public Looper getLooper() {
		return looper;
	}

	public void setStopAfterHandle(boolean stopAfterHandle) {
		this.stopAfterHandle = stopAfterHandle;
	}

	public void setAcceptingMessages(boolean acceptingMessages) {
		this.acceptingMessages = acceptingMessages;
	}

	@WorkerThread
	public void handleIntent(@Nullable Intent intent) {
		AppLog.logMessage(logTag, "onHandleIntent(@Nullable Intent intent)");
	}

	/**
	 * Override point that receives the message's what value; the default ignores it and calls
	 * handleIntent.
	 */
	@WorkerThread
	public void dispatchMessage(@Nullable Intent intent, int what) {
		AppLog.logMessage(logTag, "onHandleIntent(@Nullable Intent intent,int what)");
		handleIntent(intent);
	}

	public void setRedeliver(boolean redeliver) {
		this.redeliver = redeliver;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		AppLog.logMessage(logTag, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		AppLog.logMessage(logTag, "onCreate");
		super.onCreate();
		HandlerThread thread = new HandlerThread("IntentService[" + threadName + "]");
		thread.start();

		// HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
		// handler is ready before any start request arrives.
		looper = thread.getLooper();
		handler = new MessageHandler(looper);

		this.context = this;

	}

	@Override
	public void onDestroy() {
		AppLog.logMessage(logTag, "onDestroy");
		BackgroundKeepServiceManager.getInstance().unregisterIntentService(this);
		super.onDestroy();
		stopSelf();
		// quit stops the thread and discards any messages still queued.
		looper.quit();
	}

	@Override
	public void onStart(@Nullable Intent intent, int startId) {
		AppLog.logMessage(logTag, "onStart");
		if (acceptingMessages) {
			Message msg = handler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

		AppLog.logMessage(logTag, "onStartCommand");
		BackgroundKeepServiceManager.getInstance().registerIntentService(this, intent);

		onStart(intent, startId);

		return redeliver ? Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
	}

	/**
	 * Runs on the HandlerThread; msg.obj may be a null intent.
	 */
	private final class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			BackgroundKeepService.this.dispatchMessage((Intent) msg.obj, msg.what);

			if (BackgroundKeepService.this.stopAfterHandle) {
				// stopSelf with the start id keeps the service running while later start requests
				// are still queued.
				stopSelf(msg.arg1);
			}
		}
	}

}
