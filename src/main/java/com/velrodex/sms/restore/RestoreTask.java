/*
 * Runnable for a normal restore. It holds the parameters runRestore read from the intent, for
 * RestoreTaskCallback to use. It does nothing when the service's current task was already
 * cancelled. Otherwise it runs restoreDevicesDb with the relation-table flag, the
 * directory-clearing choice and the process type.
 */
package com.velrodex.sms.restore;

import android.content.Intent;

class RestoreTask implements Runnable {

    final BackUpRestoreService service;
    final boolean IS_MAINTEN_RLTTABLE;
    final int restoreType;
    final String deviceId;
    final String postMap;
    final boolean self;
    final Intent intent;
    final BackUpRestoreService.OperationType type;
    final int processType;

    RestoreTask(BackUpRestoreService service, boolean isMaintenRltTable, int restoreType, String deviceId, String postMap, boolean self, Intent intent, BackUpRestoreService.OperationType type, int processType) {
        this.service = service;
        this.IS_MAINTEN_RLTTABLE = isMaintenRltTable;
        this.restoreType = restoreType;
        this.deviceId = deviceId;
        this.postMap = postMap;
        this.self = self;
        this.intent = intent;
        this.type = type;
        this.processType = processType;
    }

    @Override
    public void run() {


        // Requires service.currentTask to be set, which runRestore does before execute.
        if (!service.currentTask.isCancelled()) {
            RestoreHelper helper = new RestoreHelper();
            RestoreHelper.RestoreOptions options = helper.createOptions(IS_MAINTEN_RLTTABLE, true);

            // Directories are cleared for every restore type except private box types. The same
            // choice goes into both the options and the call.
            boolean clearDirs=!helper.isPrivateBoxType(restoreType);

            options.setClearDirs(clearDirs);
            helper.restoreDevicesDb(new RestoreTaskCallback(this, helper), options, clearDirs, processType);
        }
    }


}
