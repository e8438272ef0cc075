/*
 * Handles a voice-reply broadcast. It takes the dictated text from the RemoteInput results and
 * reads the target address. It returns early unless the "reply" extra is true. It then starts
 * PopupService2 with the intent's read action, taking one of two branches on the "cid" extra, and
 * finally passes the text and address to MessageSender.
 */
package com.velrodex.sms.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.ui.base.AppLog;

public class AutoReplyReceiver extends BroadcastReceiver {

    private static final String TAG = "AAReplyReceiver";

    /**
     * Returns null when the intent carries no RemoteInput results or the results lack
     * "auto_voice_reply_text". In either case a null text reaches sendMessage.
     */
    private String getVoiceReplyText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            CharSequence temp = remoteInput.getCharSequence("auto_voice_reply_text");
            if (temp != null) {
                return temp.toString();
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BraintLog.infoLog(TAG, "android auto voice reply receiver");
        // react to voice reply
        String replyMessage = getVoiceReplyText(intent);
        String address = intent.getStringExtra("address");
        boolean reply = intent.getBooleanExtra("reply", false);
        // The "reply" extra defaults to false. A broadcast without it neither starts the service
        // nor sends anything.
        if (!reply) {
            AppLog.logMessage("", "no need reply may from hide mode on auto");
            return;
        }
        // 首先判断是否为pbox消息
        int pboxCid = intent.getIntExtra("cid", 0);
        // "cid" defaults to 0, so only a positive value takes this branch. It forwards just the
        // read action, with no sender ids.
        if (pboxCid > 0) {
            String readAction = intent.getStringExtra("read_action");
            Intent serviceIntent = new Intent(context, PopupService2.class);
            serviceIntent.setAction(readAction);
            BackgroundKeepServiceManager.startService(context, serviceIntent);
            BraintLog.infoLog(TAG, "will reply pbox data=" + replyMessage + ",address=" + address
                    + ",cid=" + pboxCid);

        } else {
            // For an ordinary conversation the service intent also gets "senderids". thread_id is
            // read only for logging.
            int threadId = intent.getIntExtra("thread_id", 0);
            String senderIds = intent.getStringExtra("senderids");
            String readAction = intent.getStringExtra("read_action");

            BraintLog.infoLog(TAG, "will read this conversation thread_id=" + threadId + ",sender_ids=" + senderIds);
            Intent serviceIntent = new Intent(context, PopupService2.class);
            serviceIntent.setAction(readAction);
            serviceIntent.putExtra("senderids", senderIds);
            BackgroundKeepServiceManager.startService(context, serviceIntent);
            BraintLog.infoLog(TAG, "will reply data=" + replyMessage + ",address=" + address
                    + ",thread_id=" + threadId + ",sender_ids=" + senderIds);
        }

        // send the message!
        MessageSender.sendMessage(context, address, replyMessage, 1, 0);
        // Logged once sendMessage returns; nothing here checks delivery.
        BraintLog.infoLog(TAG, "reply message send");
    }
}
