package com.velrodex.sms.ui.base;

import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppUtils;

public class BroadcastSender {
    public static final String actionAccountPic = "action_account_pic";
    public static final String actionListUpdate = "action_list_update";
    public static final String actionSyncSms = "ACTION_SYNC_SMS";

    public static final String actionHarmonyos = "action_harmonyos";
    /**
     * Only this method sends through the application context, so it needs no caller; the other
     * three send through the context passed in. All four set the package with
     * AppUtils.setVelrodexPackage before sending.
     */
    public void sendAccountPicUpdate() {
        Intent intent = new Intent(actionAccountPic);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    public void sendListUpdate(Context context) {
        Intent intent = new Intent(actionListUpdate);
        AppUtils.setVelrodexPackage(intent);
        context.sendBroadcast(intent);
    }

    public void sendSyncSms(Context context) {
        Intent intent = new Intent(actionSyncSms);
        AppUtils.setVelrodexPackage(intent);
        context.sendBroadcast(intent);
    }

    public void sendHarmonyos(Context context) {
        Intent intent = new Intent(actionHarmonyos);
        AppUtils.setVelrodexPackage(intent);
        context.sendBroadcast(intent);
    }
}
