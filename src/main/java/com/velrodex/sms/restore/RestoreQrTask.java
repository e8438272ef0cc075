/*
 * Runnable for a QR restore that starts a RestoreHelper pass with RestoreQrCallback. The callback
 * reads serverPath, service and intent from it.
 */
package com.velrodex.sms.restore;

import android.content.Intent;

class RestoreQrTask implements Runnable {

    final BackUpRestoreService service;
    final String serverPath;
    final Intent intent;

    RestoreQrTask(BackUpRestoreService service, String serverPath, Intent intent) {

        this.service = service;
        this.serverPath=serverPath;

        this.intent = intent;
    }

    @Override
    public void run() {
        RestoreHelper helper = new RestoreHelper();
        // The first option flag is false here, unlike the other restore tasks.
        RestoreHelper.RestoreOptions options = helper.createOptions(false, true);
        helper.restoreDevices(new RestoreQrCallback(this, helper), options);
    }
}
