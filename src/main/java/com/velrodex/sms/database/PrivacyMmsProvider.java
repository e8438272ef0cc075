package com.velrodex.sms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;

import java.io.File;

/**
 * The uris of the privacy box's MMS (messages, boxes, parts) and the purge of MMS rows with their
 * parts and part files. Part uris of this authority are shared outside under
 * PrivacyMmsProvider2's authority.
 */
public class PrivacyMmsProvider {
    private static final String TAG = "PrivacyMmsProvider";
    public static final String AUTHORITY = "com.velrodex.app.providers.PrivacyMmsProvider";
    private static final String BASE = "content://" + AUTHORITY;

    public static final Uri CONTENT_URI = Uri.parse(BASE);
    public static final Uri MMS_URI = CONTENT_URI;
    public static final Uri MMS_INSERT_URI = CONTENT_URI;
    public static final Uri INBOX_URI = Uri.parse(BASE + "/inbox");
    public static final Uri SENT_URI = Uri.parse(BASE + "/sent");
    public static final Uri DRAFTS_URI = Uri.parse(BASE + "/drafts");
    public static final Uri OUTBOX_URI = Uri.parse(BASE + "/outbox");
    public static final Uri PART_URI = Uri.parse(BASE + "/part");
    public static final Uri MONTH_PARTS_URI = Uri.parse(BASE + "/part/month");
    public static final Uri FIX_PART_PATH_URI = Uri.parse(BASE + "/part/fix_path");

    private static final String TABLE_MESSAGES = "pmessages";
    private static final String TABLE_PART = "part";
    private static final String TABLE_ADDR = "addr";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_MESSAGE_TYPE = "messagetype";
    private static final String COLUMN_MID = "mid";
    private static final String COLUMN_DATA = "_data";

    /**
     * Deletes the MMS rows of the privacy database that match where (SMS rows, messagetype 0,
     * stay), with their addresses, their parts and the parts' files. Returns the number of
     * messages deleted; observers of notifyUri are told.
     */
    public static int purgeMessages(Context context, SQLiteDatabase db, String where, String[] whereArgs,
                                    Uri notifyUri) {
        String selection = COLUMN_MESSAGE_TYPE + " != 0"
                + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");
        Cursor cursor = db.query(TABLE_MESSAGES, new String[]{COLUMN_ID},
                selection, whereArgs, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = 0;
        try {
            while (cursor.moveToNext()) {
                String[] mid = {String.valueOf(cursor.getLong(0))};
                deletePartFiles(db, mid);
                db.delete(TABLE_PART, COLUMN_MID + " = ?", mid);
                db.delete(TABLE_ADDR, "msg_id = ?", mid);
                count += db.delete(TABLE_MESSAGES, COLUMN_ID + " = ?", mid);
            }
        } finally {
            cursor.close();
        }
        AppLog.logMessage(TAG, "purged mms count:" + count);
        if (count > 0 && notifyUri != null) {
            context.getContentResolver().notifyChange(notifyUri, null);
        }
        return count;
    }

    private static void deletePartFiles(SQLiteDatabase db, String[] mid) {
        Cursor parts = db.query(TABLE_PART, new String[]{COLUMN_DATA},
                COLUMN_MID + " = ?", mid, null, null, null);
        if (parts == null) {
            return;
        }
        try {
            while (parts.moveToNext()) {
                String path = parts.getString(0);
                if (!TextUtils.isEmpty(path) && !new File(path).delete()) {
                    AppLog.logMessage(TAG, "part file not deleted: " + path);
                }
            }
        } finally {
            parts.close();
        }
    }
}
