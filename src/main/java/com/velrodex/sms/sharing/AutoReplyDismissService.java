/*
 * Handles intents on the IntentService background thread: when the action string is "dismiss auto
 * reply", it reads the type extra and asks the shared AutoReplyManager instance to close that
 * auto-reply.
 */
package com.velrodex.sms.sharing;

import android.app.IntentService;
import android.content.Intent;

import com.velrodex.sms.autoreply.AutoReplyManager;

public class AutoReplyDismissService extends IntentService {

    public AutoReplyDismissService() {
        super(null);
    }

    public AutoReplyDismissService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
       int type= AutoReplyManager.getTypeExtra(intent);
        if ("dismiss auto reply".equals(action)) {
            AutoReplyManager.getInstance().closeAutoReply(type);

        }
    }
}
