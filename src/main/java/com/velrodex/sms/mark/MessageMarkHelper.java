package com.velrodex.sms.mark;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;

/**
 * Reactions on private-box messages stay on the device: the message's reaction string (MARK_LMIDS,
 * as MarkHandle stores it for reactions that arrive) is set to the emoji, or cleared when the
 * user takes the same reaction back.
 */
public final class MessageMarkHelper {

    private MessageMarkHelper() {
    }

    public static void markMessageStatus(Context context, int msgId, String emoji, boolean removed) {
        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put(PrivacyDatabaseHelper.MessageColumns.MARK_LMIDS, removed ? "" : emoji);
        context.getContentResolver().update(uri, values,
                PrivacyDatabaseHelper.MessageColumns.ID + "=?", new String[]{String.valueOf(msgId)});
    }
}
