/*
 * Listener for a normal restore. Its step sends the stored request through dispatchRequest. Its
 * finish handler records the outcome and posts the result. For RESTORE_INIT it also marks login
 * initialisation as done and stores the current time as the latest backup time.
 */
package com.velrodex.sms.restore;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.ui.base.AppLog;

class RestoreTaskCallback implements RestoreHelper.RestoreListener {

    final RestoreTask  task;

    final RestoreHelper helper;


    RestoreTaskCallback(RestoreTask task,RestoreHelper helper){
        this.task=task;
        this.helper=helper;
    }

    @Override
    public void onRestoreStep(RestoreHelper.ProgressTracker progress) {
        int flag = helper.dispatchRequest(task.restoreType, task.deviceId, task.postMap, progress, task.self);

        // A 204 result is kept in the intent, so the no-content title shows now and again when
        // onRestoreFinished posts, and broadcastFinish forwards it.
        if(flag==204) {
            task.intent.putExtra(BackUpRestoreService.RESTORE_STATUS, flag);
            task.service.notifyRestoreResult(true, task.intent);

        }
    }

    @Override
    public void onRestoreFinished(boolean isOk) {
        AppLog.logEverywhere("BackUpRestoreService ", "mira restoreFinish and isOk=" + isOk);


        task.service.currentTask.setSuccess(isOk);
        task.service.notifyRestoreResult(isOk, task.intent);

        if(task.type == BackUpRestoreService.OperationType.RESTORE_INIT){
            BackupPrefs.setLoginBackupInit(MmsApp.getAppContext(),true);
            BackupPrefs.setRecentBackupTime(MmsApp.getAppContext(),System.currentTimeMillis());

        }

    }
}
