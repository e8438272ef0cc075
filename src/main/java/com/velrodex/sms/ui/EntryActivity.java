package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velrodex.sms.conversation6.ActivityLauncher;

/**
 * Entry of a message notification tap (VIEW of a thread URI) and of a conversation shortcut
 * (action com.velrodex.sms.ui.EntryActivity): opens the conversation screen with the intent's
 * extras (thread_id, address, stockThreadId...). Without a thread_id extra the thread id at the
 * end of the URI is used.
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long threadId = -1;
        Uri data = intent.getData();
        if (data != null) {
            try {
                threadId = Long.parseLong(data.getLastPathSegment());
            } catch (NumberFormatException e) {
                threadId = -1;
            }
        }
        threadId = intent.getLongExtra("thread_id", threadId);
        Intent conversation = ActivityLauncher.getInstance().newThreadIntent(this, threadId);
        if (intent.getExtras() != null) {
            conversation.putExtras(intent.getExtras());
        }
        conversation.putExtra("thread_id", threadId);
        startActivity(conversation);
        finish();
    }
}
