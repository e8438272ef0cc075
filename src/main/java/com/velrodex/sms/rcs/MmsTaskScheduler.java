/*
 * Queues MMS tasks as WorkManager jobs and cancels them. Every task joins one unique work chain
 * named UNIQUE_WORK_NAME under APPEND_OR_REPLACE. Tasks therefore run one after another, and a
 * chain whose earlier work failed or was cancelled is replaced instead of blocking new work. Each
 * request is tagged with its task id; cancelTask uses that tag to stop a single task, while
 * cancelAllTasks cancels the whole chain.
 */
package com.velrodex.sms.rcs;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.mmsnet.MmsSender;
import com.velrodex.sms.ui.base.AppLog;

import java.util.concurrent.TimeUnit;

public class MmsTaskScheduler {

    private static final long BACKOFF_SECONDS = 30;
    public static final String UNIQUE_WORK_NAME = hcautz.getInstance().a1("76B6F22F12A511F7503E43A750022441F27842D8F1F26527");


    public static void doNothing(String[] args) {
    }

    // WorkManager 調度任務
    public static void enqueueTask(Context applicationContext, MmsTask task) {

        // Work waits until some network connection is up.
        Constraints constraints=new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();


        // When MmsWorker asks for a retry, the delay doubles from 30 seconds: about 30 s, then 60
        // s, then 120 s, within WorkManager's own limits.
        OneTimeWorkRequest request =new OneTimeWorkRequest.Builder(MmsWorker.class)
                .setInputData(task.toData())
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL,BACKOFF_SECONDS, TimeUnit.SECONDS)
                .addTag("mms_task_"+ task.getTaskId())
                .build();

        WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(UNIQUE_WORK_NAME,
                        ExistingWorkPolicy.APPEND_OR_REPLACE,
                        request
                );

        AppLog.logMessage(MmsSender.logTag, "MMS Task enqueued: ID - " + task.getTaskId() + ", Type - " + task.getTaskType());
    }

    // 取消指定的任務 (通過 ID)
    public static void cancelTask(Context applicationContext,String TaskId) {
        WorkManager instance = WorkManager.getInstance(applicationContext);

        // The tag must match the "mms_task_" + id format built in enqueueTask, or nothing is
        // cancelled.
        instance.cancelAllWorkByTag("mms_task_" + TaskId);
        AppLog.logMessage(MmsSender.logTag, "Attempted to cancel MMS Task with ID: " +TaskId);
    }
    public static void cancelAllTasks(Context applicationContext) {
        WorkManager instance = WorkManager.getInstance(applicationContext);
        instance.cancelUniqueWork(UNIQUE_WORK_NAME);

        AppLog.logMessage(MmsSender.logTag, "Attempted to cancel all MMS tasks in the queue: " + UNIQUE_WORK_NAME);
    }


}
