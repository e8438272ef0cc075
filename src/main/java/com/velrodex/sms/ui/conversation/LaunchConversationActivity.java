package com.velrodex.sms.ui.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Entry point of "send to" intents (smsto:/sms:/mms: URIs, contact shortcuts, "reply from the
 * notification"): hands the intent, with its recipients, text and extras, to the conversation
 * screen (the recipients of the data as its "address" extra) and finishes, so it stays out of the back stack.
 */
public class LaunchConversationActivity extends Activity {
    private static final String TAG = "LaunchConversationActivity";
    /** The conversation screen (recycle.ConversationActivity), which reads the address, body and data of the intent. */
    private static final String CONVERSATION_ACTIVITY = "com.velrodex.sms.recycle.ConversationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, CONVERSATION_ACTIVITY);
        // smsto:/sms:/mms: data carries the recipients, which the conversation screen reads as "address".
        String scheme = intent.getData() == null ? null : intent.getData().getScheme();
        if (scheme != null && scheme.matches("(sms|mms)(to)?") && !intent.hasExtra("address")) {
            intent.putExtra("address", MessageSender.getAddressFromUri(intent.getData()));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppLog.logMessage(TAG, "launch conversation: " + intent.getData());
        startActivity(intent);
        finish();
    }
}
