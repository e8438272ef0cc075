/*
 * Listener for the initial restore. Its step asks the server for this device's data only when
 * reporting device info succeeds. Its finish handler records the outcome on the current task and
 * posts the result.
 */
package com.velrodex.sms.restore;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.util.ResclientBusiness;

class RestoreInitCallback implements RestoreHelper.RestoreListener {

    final RestoreInitTask task;

    final RestoreHelper helper;


    RestoreInitCallback(RestoreInitTask task, RestoreHelper helper) {
        this.task = task;
        this.helper = helper;
    }

    @Override
    public void onRestoreStep(RestoreHelper.ProgressTracker progress) {

        // When reporting device info fails, nothing is fetched in this step.
        if (ResclientBusiness.reportDeviceInfo()) {
            ResclientBusiness.sendDataRequestType4(task.deviceId, RestoreHelper.getBackupPath(), progress);
        }

    }

    @Override
    public void onRestoreFinished(boolean isOk) {

        // On success the login init flag is set and listeners receive INTENT_INIT_COMPLETE.
        if (isOk) {

            BackupPrefs.setLoginBackupInit(MmsApp.getAppContext(), true);

            BackUpRestoreService.broadcastInitComplete();
        }
        // Sets the result that BackUpTask later passes to endConfig.
        task.service.currentTask.setSuccess(isOk);
        task.service.notifyRestoreResult(isOk, task.intent);
    }
}
