/*
 * Forwards reply intents to PopupService2 after filtering out two kinds. The first is an ignorable
 * event that arrives within 500 ms of its timestamp. The second is an intent whose read or reply
 * extra is false.
 */
package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ui.base.AppLog;

public class WearReplyReceiver extends BroadcastReceiver {
    private static final String TAG = "WearReplyReceiver";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int isIgnore = intent.getIntExtra("isIgnore", 0);
            // For example, a timestamp of 1000 and a receive time of 1300 give 300 ms, under 500,
            // so the intent is dropped. A missing timestamp defaults to 0, giving a huge
            // difference, so the intent is forwarded.
            if (isIgnore == 1) {
                long timestamp_delete = intent.getLongExtra("timestamp", 0L);
                long timestamp_receive = System.currentTimeMillis();
                long minus = timestamp_receive - timestamp_delete;
                AppLog.logMessage(TAG, "minus:" + minus + ",ignore!");
                if (minus < 500) {
                    AppLog.logMessage(TAG, "is notification plugin delete,ignore!");
                    return;
                }
            }
            boolean autoRead = intent.getBooleanExtra("read", true);
            boolean autoReply = intent.getBooleanExtra("reply", true);
            AppLog.logMessage(TAG, "read=" + autoRead + ",reply=" + autoReply);
            if (!autoRead) {
                AppLog.logMessage(TAG, "no need read may from hide mode on auto");
            } else if (!autoReply) {
                AppLog.logMessage(TAG, "no need reply may from hide mode on auto");
            } else {
                String senderIds = intent.getStringExtra("senderids");
                AppLog.logMessage(TAG, "senderids:" + senderIds);
                // The same intent is reused with all its extras: its target becomes PopupService2,
                // and wear reply actions are renamed to the voice reply action.
                intent.setClass(context, PopupService2.class);
                String action = intent.getAction();
                if (action != null && action.startsWith("com.velrodex.sms.action.reply_via_wear")) {
                    intent.setAction(PopupService2.ACTION_VOICE_REPLY);
                }
                PopupService2.beginStartingService(context, intent);
            }
        }
    }
}
