/*
 * Listener for a QR restore. Its step downloads the file at the task's server path into the backup
 * path, and its finish handler stores the outcome on the current task and posts the result
 * notification.
 */
package com.velrodex.sms.restore;

import com.velrodex.sms.util.ResclientBusiness;

class RestoreQrCallback implements RestoreHelper.RestoreListener {

    final RestoreQrTask task;

    final RestoreHelper helper;


    RestoreQrCallback(RestoreQrTask task, RestoreHelper helper) {
        this.task = task;
        this.helper = helper;
    }

    @Override
    public void onRestoreStep(RestoreHelper.ProgressTracker progress) {
        ResclientBusiness.fetchFileByPath(task.serverPath, RestoreHelper.getBackupPath(), progress);

    }

    @Override
    public void onRestoreFinished(boolean isOk) {

        task.service.currentTask.setSuccess(isOk);
        task.service.notifyRestoreResult(isOk, task.intent);
    }
}
