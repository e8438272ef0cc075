/*
 * Saves or clears a conversation's draft text in one of two stores, and reads drafts back.
 * updateTemporaryMessage picks the store from the record's privacy flag: private conversations go
 * to PrivacyProvider's message table through saveMmsDraft, and the rest go to the system SMS
 * provider through saveSmsDraft. Both keep type-3 rows per thread. Each save updates the existing
 * type-3 rows or inserts one, and empty text deletes the thread's temporary messages instead. Both
 * save methods are synchronized on the store, so a background save and a direct save on the same
 * instance don't interleave.
 */
package com.velrodex.sms.popup;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.ui.base.AppLog;

public class TemporaryMessageStore {
    private Context context;
    /**
     * Column 0 is the row id and column 1 is the text. getDraftBody and saveSmsDraft read the
     * cursor by these positions.
     */
    public static final String[] PROJECTION = {PrivacyDatabaseHelper.MessageColumns.ID, PrivacyDatabaseHelper.MessageColumns.DATA};
    /**
     * Matches rows with message type 0 and type 3, the type value both save methods use for a
     * draft.
     */
    public static final String DRAFT_SELECTION = (PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE + "=0 and " + PrivacyDatabaseHelper.MessageColumns.TYPE + "=" + 3);
    private static final String TAG = "HcData";

    public TemporaryMessageStore(Context context) {
        this.context = context;
    }

    /**
     * Removes every draft MMS row for the thread. It is called only when saveSmsDraft inserts a
     * new SMS draft.
     */
    private void deleteTemporaryMms(long threadId) {
        String selection = "thread_id = " + threadId;
        AppLog.logMessage("", "Delete at ComposeMessage.delete Temprary MMsmessage");
        QueryHelper.delete(this.context, this.context.getContentResolver(), Telephony.Mms.Draft.CONTENT_URI, selection, null);
    }

    private void deleteThreadMessages(long threadId) {
        MessageSender.deleteTemporarySms(this.context, threadId);
    }

    /**
     * Reads the draft from the private conversation's rows. A non-positive id, a null cursor or no
     * matching row each give an empty string; otherwise it returns the text of the first match.
     */
    public static String getDraftBody(long conversationId) {
        String body = "";
        if (conversationId <= 0) {
            return "";
        }
        Uri withAppendedId = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, conversationId);
        Cursor cursor = QueryHelper.query(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), withAppendedId, PROJECTION, DRAFT_SELECTION, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    body = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
        }
        return body;
    }

    private synchronized void saveMmsDraft(long threadId, String text) {
        if (threadId <= 0) {
            return;
        }
        // Empty or null text clears the thread's temporary messages through MessageSender instead
        // of storing an empty draft.
        if (TextUtils.isEmpty(text)) {
            deleteThreadMessages(threadId);
            return;
        }
        String selection = PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID + "=" + threadId + " AND " + PrivacyDatabaseHelper.MessageColumns.TYPE + "=" + 3;
        Context appContext = MmsApp.getAppContext();
        Cursor cursor = QueryHelper.query(appContext, MmsApp.getAppContext().getContentResolver(), PrivacyProvider.MESSAGE_URI, PROJECTION, selection, null, null);
        // A null cursor skips both the update and the insert, so nothing is saved.
        if (cursor != null) {
            try {
                // An existing draft only has its text replaced; the timestamp set at insert is
                // kept.
                if (cursor.moveToFirst()) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(PrivacyDatabaseHelper.MessageColumns.DATA, text);
                    QueryHelper.update(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), PrivacyProvider.MESSAGE_URI, contentValues, selection, null);
                } else {
                    ContentValues newValues = new ContentValues(3);
                    newValues.put(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID, Long.valueOf(threadId));
                    newValues.put(PrivacyDatabaseHelper.MessageColumns.DATA, text);
                    newValues.put(PrivacyDatabaseHelper.MessageColumns.TYPE, (Integer) 3);
                    newValues.put(PrivacyDatabaseHelper.MessageColumns.READ, (Integer) 1);
                    newValues.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, Long.valueOf(System.currentTimeMillis()));
                    QueryHelper.insert(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), PrivacyProvider.MESSAGE_URI, newValues);
                }
            } finally {
                cursor.close();
            }
        }
    }

    private synchronized void saveSmsDraft(long threadId, String text) {
        if (threadId <= 0) {
            return;
        }
        // Created on each call and used either to report the cleared thread's sender ids or to
        // mark the saved draft.
        MarkActionSender messageActionHandler = new MessageActionHandler();
        if (TextUtils.isEmpty(text)) {
            AppLog.logMessage("", "deleteTemporarySmsMessage start");
            deleteThreadMessages(threadId);
            AppLog.logMessage("", "deleteTemporarySmsMessage end");
            // After clearing, the thread's sender ids are passed to sendAddress, and nothing is
            // marked in this path.
            String senderIds = ContentTypes.getSenderIdsByThreadId(threadId);
            AppLog.logMessage("", "getSenderIdsByThreadId end");
            messageActionHandler.sendAddress(senderIds);
            return;
        }
        String selection = "thread_id=" + threadId + " AND " + "type" + "=" + 3;
        Cursor cursor = QueryHelper.query(this.context, this.context.getContentResolver(), Telephony.Sms.CONTENT_URI, PROJECTION, selection, null, null);
        if (cursor != null) {
            long messageId;
            try {
                if (cursor.moveToFirst()) {
                    messageId = cursor.getLong(0);
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put("body", text);
                    contentValues.put("date", Long.valueOf(System.currentTimeMillis()));
                    // The update hits every type-3 row of the thread and refreshes its date, while
                    // messageId comes from the first row only.
                    QueryHelper.update(this.context, this.context.getContentResolver(), Telephony.Sms.CONTENT_URI, contentValues, selection, null);
                } else {
                    ContentValues newValues = new ContentValues(3);
                    newValues.put("thread_id", Long.valueOf(threadId));
                    newValues.put("body", text);
                    newValues.put("date", Long.valueOf(System.currentTimeMillis()));
                    newValues.put("type", (Integer) 3);
                    Uri insertedUri = QueryHelper.insert(this.context, this.context.getContentResolver(), Telephony.Sms.CONTENT_URI, newValues);
                    // The id is the inserted URI's last path segment, for example 57 for a URI
                    // ending in /57. A null URI leaves 0 and skips the mark below.
                    messageId = insertedUri != null ? Long.parseLong(insertedUri.getLastPathSegment()) : 0L;
                    deleteTemporaryMms(threadId);
                }
            } finally {
                cursor.close();
            }
            // Runs after the cursor is closed, and only a positive id is passed to sendLegacyMark.
            if (messageId > 0) {
                messageActionHandler.sendLegacyMark(messageId, 0);
            }
        }
    }

    public void updateTemporaryMessageAsync(ConversationRecord conversationRecord, String text) {
        updateTemporaryMessage(conversationRecord, text, false);
    }

    /**
     * A null record does nothing. runNow is unboxed, so it must not be null. True saves on the
     * calling thread; false starts a new thread for each call, with no way to wait for it.
     */
    public void updateTemporaryMessage(final ConversationRecord conversationRecord, final String text, Boolean runNow) {
        if (conversationRecord != null) {
            if (runNow.booleanValue()) {
                if (conversationRecord.isPrivacy()) {
                    saveMmsDraft(conversationRecord.getThreadId(), text);
                } else {
                    AppLog.logMessage("", "updateTemporarySmsMessage start1");
                    saveSmsDraft(conversationRecord.getThreadId(), text);
                    AppLog.logMessage("", "updateTemporarySmsMessage end2");
                }
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (conversationRecord.isPrivacy()) {
                        TemporaryMessageStore.this.saveMmsDraft(conversationRecord.getThreadId(), text);
                        return;
                    }
                    AppLog.logMessage("", "updateTemporarySmsMessage start3");
                    TemporaryMessageStore.this.saveSmsDraft(conversationRecord.getThreadId(), text);
                    AppLog.logMessage("", "updateTemporarySmsMessage end4");
                }
            }).start();
        }
    }
}
