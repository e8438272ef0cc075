package com.velrodex.sms.util;

import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.aw.AwService;
import com.velrodex.sms.awsync.PushConstants;
import com.velrodex.sms.ui.base.AppLog;

import java.util.Map;

/**
 * Hands the data of a received FCM message on: its payload (PushConstants.KEY_PAYLOAD_DATA) goes to
 * AwService as ACTION_PUSH_AW, which parses it and routes it through ReceiveDispatch.
 */
public class PushMsgUtil {
    private static final String TAG = "PushMsgUtil";

    /**
     * Starts FCM registration by asking for this device's registration token. fetchFcmToken blocks
     * until the token task ends, so it runs on its own thread; a token that is new reaches
     * FcmService.onNewToken, which uploads it for a logged-in user.
     */
    public static void startRegister() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = PushConstants.fetchFcmToken();
                AppLog.logMessage(TAG, "push register " + (TextUtils.isEmpty(token) ? "failed" : "ok"));
            }
        }).start();
    }

    /**
     * Asks the app's push server to tell the account's other devices of an event (type, data).
     * The server's address is not in the source, so nothing is sent (README: server clients).
     */
    public static void sendPushMsg(String type, String data) {
        AppLog.logMessage(TAG, "push " + type + " not sent: no push server");
    }

    public static void handlePushMessage(Map<String, String> data) {
        String payload = data != null ? data.get(PushConstants.KEY_PAYLOAD_DATA) : null;
        if (TextUtils.isEmpty(payload)) {
            AppLog.logMessage(TAG, "push message without payload, keys=" + (data != null ? data.keySet() : null));
            return;
        }
        Intent intent = new Intent(AppUtils.getAppContext(), AwService.class);
        intent.setAction(AwService.ACTION_PUSH_AW);
        intent.putExtra(AwService.EXTRA_PUSH_CONTENT, payload);
        BackgroundKeepServiceManager.startService(AppUtils.getAppContext(), intent);
    }
}
