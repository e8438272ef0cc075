/*
 * Runnable run by BackUpTask for an initial restore. It starts a RestoreHelper pass with
 * RestoreInitCallback, which reads deviceId, service and intent from this object.
 */
package com.velrodex.sms.restore;

import android.content.Intent;

class RestoreInitTask implements Runnable {

    final BackUpRestoreService service;
    final String deviceId;
    final Intent intent;

    RestoreInitTask(BackUpRestoreService service, String deviceId, Intent intent) {

        this.service = service;
        this.deviceId = deviceId;
        this.intent = intent;
    }

    @Override
    public void run() {


        RestoreHelper helper = new RestoreHelper();
        RestoreHelper.RestoreOptions options = helper.createOptions(true, true);
        helper.restoreDevices(new RestoreInitCallback(this, helper), options);
    }
}
