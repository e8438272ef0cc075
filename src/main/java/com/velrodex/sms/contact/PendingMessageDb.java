/*
 * Keeps a table of messages whose sync is pending, keyed by address ID and message type.
 * addPending and insertPending add a row with a content URI built from the type and a time stamp.
 * retryPending tries to sync each message its query returns through ContentTypes.syncMessage and
 * records the outcome through updatePendingResult. Each failure raises a per-row counter, and the
 * row's status becomes -1 once that counter reaches MAX_RETRY_COUNT; a success sets status 1.
 * getPendingByStatus reads rows of messages_pending back as Message2 objects, and every method
 * logs and swallows its exceptions instead of throwing.
 */
package com.velrodex.sms.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageDatabaseHelper2.DraftColumns;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.sql.SqlUtils;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PendingMessageDb {
    private static final String TAG = BraintLog.LOG_TAG;
    /**
     * Failure count at which updatePendingResult stops a row by setting its status to -1; a stored
     * count of 4 becomes 5 and triggers it.
     */
    public static final int MAX_RETRY_COUNT = 5;

    public static void addPending(int addressID, int msg_type, String info) {
        SQLiteDatabase wdb = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
        insertPending(wdb, addressID, msg_type, info);
    }

    public static void insertPending(SQLiteDatabase wdb, int addressID, int msg_type, String info) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + addressID + ",msg_type=" + msg_type + ",memo=" + info);
        Cursor cursor = null;
        try {
            // Lookup bound with the address ID and the message type as strings; any returned row
            // skips the insert, so only a call with no matching row adds one.
            cursor = wdb.rawQuery(hcautz.getInstance().convertString(""), new String[]{addressID + "", msg_type + ""});
            if (cursor != null && cursor.moveToFirst()) {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + addressID + " message exist at pending");
            } else {
                ContentValues values = new ContentValues();
                values.put(DraftColumns.ADDRESS, addressID);
                // The column constants are used as they stand: the message type goes in DRAFT_TEXT
                // and the memo in DRAFT_FLAGS, the same columns updatePendingResult matches on and
                // overwrites.
                values.put(DraftColumns.DRAFT_TEXT, msg_type);
                values.put(DraftColumns.DRAFT_FLAGS, info);
                if (msg_type == 0) {
                    values.put(DraftColumns.CONTACT_ID_COLUMN, "content://sms/" + addressID);
                } else {
                    values.put(DraftColumns.CONTACT_ID_COLUMN, "content://mms/" + addressID);
                }
                values.put(DraftColumns.DRAFT_THREAD, System.currentTimeMillis());
                wdb.insert(MessageDatabaseHelper2.GROUP_CONTACTS_TABLE2, null, values);
            }
        } catch (final Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("") + AppUtils.getExceptionText(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null, not an empty list, when no row has the status or when the query fails before
     * any row is read; a failure mid-scan returns the rows read so far.
     */
    public static List<Message2> getPendingByStatus(int status) {
        SQLiteDatabase wdb = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb();
        Cursor cursor = null;
        List<Message2> lmTpMessage = null;
        try {
            // The status is an int, so the concatenation can add only digits or a minus sign to
            // the SQL.
            String pendingSQL = "select * from messages_pending where status=" + status;
            pendingSQL = SqlUtils.convertSql(pendingSQL);
            cursor = wdb.rawQuery(pendingSQL, null);
            if (cursor != null && cursor.moveToFirst()) {
                lmTpMessage = new ArrayList<Message2>();
                do {
                    // Only lmid, msg_type and uri are copied; a missing column throws and ends the
                    // scan through the catch.
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("lmid"));
                    int msg_type = cursor.getInt(cursor.getColumnIndexOrThrow("msg_type"));
                    String uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                    Message2 message = new Message2();
                    message.setLmid(id);
                    message.setMsg_type(msg_type);
                    message.setUri(uri);
                    lmTpMessage.add(message);
                } while (cursor.moveToNext());
            } else {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            }
            return lmTpMessage;
        } catch (final Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("") + AppUtils.getExceptionText(e));
            e.printStackTrace();
            return lmTpMessage;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the caller's database and makes one sync attempt per returned row, in cursor order,
     * writing each outcome before the next row is read.
     */
    public static void retryPending(SQLiteDatabase wdb) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        Cursor cursor = null;
        try {
            cursor = wdb.rawQuery(hcautz.getInstance().convertString(""), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int addressID = cursor.getInt(cursor.getColumnIndexOrThrow(""));
                    long lmid = cursor.getLong(cursor.getColumnIndexOrThrow("lmid"));
                    int msg_type = cursor.getInt(cursor.getColumnIndexOrThrow("msg_type"));
                    // The message is loaded from MessageStore by lmid and type; a non-null,
                    // non-empty result map counts as success and anything else as failure.
                    Map<String, Integer> resultCode = ContentTypes.syncMessage(wdb,
                            MessageStore.getInstance(AppUtils.getAppContext()).getMessageById(lmid, msg_type), true);
                    if (resultCode != null && resultCode.size() > 0) {
                        updatePendingResult(wdb, addressID, lmid, msg_type, true, "try again success");
                    } else {
                        updatePendingResult(wdb, addressID, lmid, msg_type, false, "try again error");
                    }
                } while (cursor.moveToNext());
            } else {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            }
        } catch (final Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("") + AppUtils.getExceptionText(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
    }

    /**
     * Both outcomes stamp DRAFT_TYPE with the current time and store info in DRAFT_FLAGS, updating
     * rows that match the address ID and message type; only failure touches the counter kept in
     * DRAFT_ADDRESS.
     */
    public static void updatePendingResult(SQLiteDatabase wdb, int addressID, long lmid, int msg_type, boolean result, String info) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + addressID + ",lmid=" + lmid + ",msg_type=" + msg_type + ",success=" + result);
        Cursor cursor = null;
        try {
            if (result) {
                ContentValues values = new ContentValues();
                values.put(DraftColumns.DRAFT_STATUS, 1);
                values.put(DraftColumns.DRAFT_TYPE, System.currentTimeMillis());
                values.put(DraftColumns.DRAFT_FLAGS, info);
                wdb.update(MessageDatabaseHelper2.GROUP_CONTACTS_TABLE2, values, DraftColumns.ADDRESS + "=? and " + DraftColumns.DRAFT_TEXT + "=?", new String[]{addressID + "", msg_type + ""});
            } else {
                // The counter lookup is bound with the address ID alone, and its first column is
                // taken as the current count; with no returned row nothing is updated.
                cursor = wdb.rawQuery(hcautz.getInstance().convertString(""), new String[]{addressID + ""});
                if (cursor != null && cursor.moveToFirst()) {
                    int flag = cursor.getInt(0);
                    // Example: a stored 2 becomes 3 and only the count is saved, while a stored 4
                    // becomes 5 and also sets status -1.
                    flag++;
                    ContentValues values = new ContentValues();
                    values.put(DraftColumns.DRAFT_TYPE, System.currentTimeMillis());
                    values.put(DraftColumns.DRAFT_FLAGS, info);
                    // Too many failed retries: mark the entry as failed
                    if (flag >= MAX_RETRY_COUNT) {
                        values.put(DraftColumns.DRAFT_ADDRESS, flag);
                        values.put(DraftColumns.DRAFT_STATUS, -1);
                    } else {
                        values.put(DraftColumns.DRAFT_ADDRESS, flag);
                    }
                    wdb.update(MessageDatabaseHelper2.GROUP_CONTACTS_TABLE2, values, DraftColumns.ADDRESS + "=? and " + DraftColumns.DRAFT_TEXT + "=?", new String[]{addressID + "", msg_type + ""});
                }
            }
        } catch (final Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("") + AppUtils.getExceptionText(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
