/*
 * Runs the same queue-and-dispatch loop as BackgroundKeepService, but on a low-priority
 * HandlerThread owned by a plain object rather than a Service. attach stores the context, starts
 * the thread, registers with BackgroundKeepServiceManager, and queues the intent as start id 1.
 * The handler calls dispatchMessage, then onHandleIntent2, and with stopAfterHandle it calls
 * finish, which unregisters and quits the looper. enqueueStart and handleStartCommand need
 * initThread to have run first, because handler is null until then.
 */
package com.velrodex.sms.keepalive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.ui.base.AppLog;

public abstract class BackgroundKeepThreadService implements BackgroundKeepCallback {

	public String logTag = this.getClass().getCanonicalName();

	public Context context;

	private volatile Looper looper;

	private volatile MessageHandler handler;

	private int what = -99999;
	private boolean stopAfterHandle = true;
	private boolean acceptingMessages = true;

	public BackgroundKeepThreadService() {
	}

	@Override
	public String getName() {
		return this.getClass().getCanonicalName();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returns the same stored context as getContext.
	 */
	public Context getAppContext() {
		return context;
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

	public void initThread() {
		AppLog.logMessage(logTag, "onCreate");
		HandlerThread thread = new HandlerThread("IntentService[" + getClass().getSimpleName() + "]");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();

		looper = thread.getLooper();
		handler = new MessageHandler(looper);

	}

	public void shutdownThread() {
		AppLog.logMessage(logTag, "onDestroy");
		BackgroundKeepServiceManager.getInstance().unregisterHandlerThreadService(this);
		// After quit, the thread ends and messages still queued or sent later are not handled.
		looper.quit();
	}

	@WorkerThread
	public void onHandleIntent2(@Nullable Intent intent) {
		AppLog.logMessage(logTag, "onHandleIntent(@Nullable Intent intent)");
	}

	@WorkerThread
	public void dispatchMessage(@Nullable Intent intent, int what) {
		AppLog.logMessage(logTag, "onHandleIntent(@Nullable Intent intent,int what)");
		onHandleIntent2(intent);
	}

	public void enqueueStart(@Nullable Intent intent, int startId) {
		AppLog.logMessage(logTag, "onStart");
		if (acceptingMessages) {
			Message msg = handler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

	public int handleStartCommand(@Nullable Intent intent, int flags, int startId) {

		AppLog.logMessage(logTag, "onStartCommand");
		BackgroundKeepServiceManager.getInstance().registerHandlerThreadService(this, intent);

		enqueueStart(intent, startId);

		// Only the caller sees this value; attach ignores it.
		return Service.START_REDELIVER_INTENT;
	}

	public void attach(Context context, Intent intent) {
		this.context = context;
		initThread();
		// The flags and start id are fixed; the start id is stored in arg1 and never read by the
		// handler here.
		handleStartCommand(intent, 0, 1);

	}

	public final void finish() {
		shutdownThread();
	}

	private final class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			BackgroundKeepThreadService.this.dispatchMessage((Intent) msg.obj, msg.what);

			if (BackgroundKeepThreadService.this.stopAfterHandle) {
				// With the default stopAfterHandle, the thread shuts down after the first message,
				// so one attach handles one intent.
				finish();
			}
		}
	}

}
