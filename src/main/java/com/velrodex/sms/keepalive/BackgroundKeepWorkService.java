/*
 * Hands intents to WorkManager instead of a Service. enqueueWork serializes the intent to JSON and
 * puts it in the work's input Data; if that is too large, it writes the JSON to a file named by a
 * timestamp and passes the timestamp instead. It then enqueues a one-time BaseWorker request under
 * a unique work name equal to the class's canonical name, with APPEND, so requests for one
 * subclass run in order. handleStartCommand and dispatchStart only register with
 * BackgroundKeepServiceManager, and release unregisters.
 */
package com.velrodex.sms.keepalive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.common.service.BaseWorker;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.IntentSerializer;
import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.ui.base.AppLog;

public abstract class BackgroundKeepWorkService implements BackgroundKeepCallback {

	public String logTag;

	public Context context;

	private String workName;

	public BackgroundKeepWorkService() {
		this.workName = getClass().getCanonicalName();
		this.logTag = getClass().getCanonicalName();
		this.context = AppConfig.getInstance().getContext();

	}

	/**
	 * Subdirectory, joined to the path from getUserAgent, that holds intents too large for work
	 * data.
	 */
	public static String INTENT_CACHE_DIR="/intent_cache/";

	public void enqueueWork(Context context, Intent intent) {
		AppLog.logEverywhere(logTag, "enqueueWork>name>" + workName + "|intent>" + intent);
		WorkManager workManager = WorkManager.getInstance();

		Data data = null;
		// Serialized before the try block so the catch block can write the same JSON to a file.
		String jsonIntent=IntentSerializer.intentToJson(intent);
		try {

			Data.Builder builder = new Data.Builder();
			builder.putString("intent",  jsonIntent );
			data = builder.build();
			AppLog.logEverywhere(logTag, "enqueueWork>intent>" + jsonIntent);
		} catch (IllegalStateException e) {
			AppLog.logEverywhere(logTag, e.getMessage());
			// Too large for work data: store the intent in a file and pass its timestamp instead.
			if (e.getMessage().startsWith("Data cannot occupy more than ")) {
				Data.Builder builder = new Data.Builder();
				String dir=AppConfig.getInstance().getUserAgent(this.context)+INTENT_CACHE_DIR;
				long intentCache=System.currentTimeMillis();
				FileUtils.writeStringToFile(dir+intentCache, jsonIntent);
				builder.putLong("intentCache",intentCache);
				data = builder.build();
				AppLog.logEverywhere(logTag, "enqueueWork>intentCache>" + intentCache);
			}
		}

		// The intent's action becomes the work tag, so all work for one action can be found by
		// tag.
		OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(BaseWorker.class).setInputData(data).addTag(intent.getAction()).build();

		// APPEND chains the new request after any unfinished work with the same name.
		Operation operation = workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.APPEND, workRequest);

		try {
			// This reads the operation state's LiveData right after enqueueing, and any exception
			// is only logged.
			AppLog.logEverywhere("", "operation result:" + operation.getState().getValue());
		} catch (Exception e) {
			AppLog.logEverywhere("", "operation result exception:" + CommonUtils.getStackTraceString(e));
		}
	}

	public abstract void handleIntent(@Nullable Intent intent);

	@Override
	public String getName() {
		return this.getClass().getCanonicalName();
	}

	public void logCreate() {
		AppLog.logMessage(logTag, "onCreate");
	}

	public void release() {
		AppLog.logMessage(logTag, "onDestroy" + this);
		BackgroundKeepServiceManager.getInstance().unregisterWorkService(this);
	}

	public void dispatchStart(@Nullable Intent intent, int startId) {
		AppLog.logMessage(logTag, "onStart");
		BackgroundKeepServiceManager.getInstance().registerWorkService(this, intent);
	}

	public int handleStartCommand(@Nullable Intent intent, int flags, int startId) {

		AppLog.logMessage(logTag, "onStartCommand");
		dispatchStart(intent, startId);

		// A Service start-mode constant returned to the caller; nothing in this class uses it.
		return Service.START_REDELIVER_INTENT;
	}

}
