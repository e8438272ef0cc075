/*
 * WorkManager worker that rebuilds a serialized Intent from its input Data and runs it through a
 * new BackgroundKeepWorkService instance on the worker thread. The intent string is taken inline
 * from the "intent" key. When that key is empty, it is read from a cache file named by the numeric
 * "intentCache" key, and the file is deleted after a run without errors. The service is driven
 * through log, start, handle and release calls in that order. The work is always reported as a
 * success, whatever happened.
 */
package com.velrodex.common.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.IntentSerializer;
import com.velrodex.sms.keepalive.BackgroundKeepWorkService;

import java.util.Map;

public class BaseWorker extends Worker {
    public static String BYTE_ARRAY_PREFIX = "hc_byteArray@";
    public static String BYTE_ARRAY2_PREFIX = "hc_byteArray2@";
    public static String OBJS_BYTE_ARRAY_PREFIX = "hc_objs>1byteArray@";
    public  static String URI_PREFIX="hc_uri@";

    /**
     * Uses the runtime class, so subclasses log under their own canonical name.
     */
    public String logTag = this.getClass().getCanonicalName();
    public BaseWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppLog.logEverywhere(logTag,"doWork");
        try {
            Data data = getInputData();
            Map<String, Object> dataMap = data.getKeyValueMap();
            // A missing key becomes "", which sends the method to the cache-file branch.
            String mDataIntent = (String) (dataMap.get("intent") == null ? "" : dataMap.get("intent"));
            // A missing key becomes 0, which means no cache file; a present value must be a Long
            // or the cast throws.
            long mDataIntentCache = (Long) (dataMap.get("intentCache") == null ? 0L : dataMap.get("intentCache"));
            AppLog.logEverywhere(logTag, "doWork>mDataIntent>" + mDataIntent);
            AppLog.logEverywhere(logTag, "doWork>mDataIntentCache>" + mDataIntentCache);
            String intentStr = null;
            String cacheDir=null;
            // The inline string wins; the cache file is read only when the inline string is empty
            // and the id is nonzero.
            if (TextUtils.isEmpty(mDataIntent)) {
                if (mDataIntentCache != 0) {
                    // The path joins AppConfig's getUserAgent result, the service's
                    // INTENT_CACHE_DIR and the id, so id 42 gives a path ending in
                    // INTENT_CACHE_DIR followed by 42.
                    cacheDir= AppConfig.getInstance().getUserAgent(AppConfig.getInstance().getContext()) + BackgroundKeepWorkService.INTENT_CACHE_DIR + mDataIntentCache;
                    intentStr = FileUtils.readString(cacheDir);
                }
            } else {
                intentStr = mDataIntent;
            }
            AppLog.logEverywhere(logTag, "doWork>intentStr>" + intentStr);
            if (intentStr != null) {
                Intent intent = IntentSerializer.jsonToIntent(intentStr);
                if (intent != null) {
                    // The intent must name an explicit component, because its class name is
                    // dereferenced here.
                    String cls = intent.getComponent().getClassName();
                    Class c = Class.forName(cls);
                    BackgroundKeepWorkService service = (BackgroundKeepWorkService) c.newInstance();
                    service.logCreate();
                    // Calls follow a service lifecycle: handleStartCommand gets flags 0 and start
                    // id 1, then handleIntent does the work and release cleans up.
                    service.handleStartCommand(intent, 0, 1);
                    service.handleIntent(intent);
                    service.release();
                }

            }
            // Deletion runs only when the cache path was used, and it is skipped if any earlier
            // step threw, because the exception jumps past it.
            if(!TextUtils.isEmpty(cacheDir)){
                FileUtils.deleteFile(cacheDir);
            }
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Returning from finally reports success after every outcome and also discards any
            // Error thrown in the try, so WorkManager never retries this work.
            return Result.success();
        }
    }


}
