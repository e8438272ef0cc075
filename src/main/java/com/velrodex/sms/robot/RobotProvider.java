/*
 * Read-and-delete ContentProvider over the chatbot message and conversation tables of
 * RobotDatabaseHelper. URI_MATCHER turns each path into a code. query maps that code to a table
 * and a where clause. delete removes one message or a whole conversation's messages, then rewrites
 * the conversation row so its last-message fields match what remains. insert, update and getType
 * do nothing. Each query cursor is registered on its request URI, so notifyMessageChanged and
 * notifyConversChanged are what make open cursors requery.
 */
package com.velrodex.sms.robot;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.chatbot.BotEntry;
import com.velrodex.sms.chatbot.BotMessageEntry;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.util.AppUtils;

/**
 * 机器人消息的数据提供者
 */
public class RobotProvider extends ContentProvider {
    private static final String TAG = "RobotProvider";

    /**
     * Codes returned by URI_MATCHER: the 100 range addresses conversations and the 200 range
     * addresses messages.
     */
    private static final int CONVERS = 100;//对话列表（无搜索过滤）
    private static final int CONVERS_ID = 101;// 根据对话ID查询或删除
    private static final int CONVER_MESSAGES_ID = 102;// 根据对话ID查询消息列表
    private static final int CONVERS_BATCH = 103;// 对话列表批量处理
    private static final int CONVERS_SEARCH = 104;//对话列表搜索（含过滤）
    private static final int CONVER_MESSAGES_SEARCH = 105;// 根据对话ID查询搜索消息列表（含过滤）
    private static final int CONVER_TYPE = 106;// 根据对话类型

    private static final int MESSAGES = 200;//机器人消息列表
    private static final int MESSAGES_ID = 201;//机器人消息ID查询
    private static final int MESSAGES_BATCH = 202;//机器人消息批量处理
    private static final int MESSAGES_SEARCH = 203;//机器人消息搜索（含过滤）

    /**
     * Resolved once at class load; every URI constant and matcher rule below is built from it.
     * Java runs static initializers in textual order, so it is set before the static block
     * registers paths.
     */
    public static final String AUTHORITY = hcautz.getInstance().a1("580FDE23FA7C7B4B04243DEF7C4DF3C9A778B97124629A4E9982EB0279A1BE3704A03EB89CFB87606993CEA4DC4E511242C234BE3F04F7A4");
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONVERS_URI = Uri.parse("content://" + AUTHORITY + "/convers");
    public static final Uri CONVERS_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/search");
    public static final Uri CONVERS_BATCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/batch");
    public static final Uri CONVER_MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/conver/messages");
    public static final Uri CONVER_MESSAGES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/conver/messages/search");
    public static final Uri MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/messages");
    public static final Uri MESSAGES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/messages/search");
    public static final Uri MESSAGES_BATCH_URI = Uri.parse("content://" + AUTHORITY + "/messages/batch");

    // messages表名
    public static final String messagesTable = RobotDatabaseHelper.MSGS_TABLE;
    // convers表名
    public static final String conversTable = RobotDatabaseHelper.CONVERSATION_TABLE;
    // 按机器人类型和对话ID筛选消息（参数：类型、对话ID）
    public static final String WHERE_CLAUSE = BotMessageEntry.MSG_TYPE_COLUMN + "=? AND " + BotMessageEntry.CID_COLUMN + "=?";

    private RobotDatabaseHelper dbHelper;

    /**
     * With NO_MATCH, unknown URIs match as -1. query then treats them like MESSAGES, using the
     * caller's selection on the messages table, and delete returns 0 for them.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "messages", MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, "messages/#", MESSAGES_ID);
        URI_MATCHER.addURI(AUTHORITY, "messages/batch", MESSAGES_BATCH);
        URI_MATCHER.addURI(AUTHORITY, "messages/search", MESSAGES_SEARCH);

        URI_MATCHER.addURI(AUTHORITY, "convers", CONVERS);
        URI_MATCHER.addURI(AUTHORITY, "convers/#", CONVERS_ID);
        URI_MATCHER.addURI(AUTHORITY, "convers/batch", CONVERS_BATCH);
        URI_MATCHER.addURI(AUTHORITY, "convers/search", CONVERS_SEARCH);

        // conver/type and the two batch paths have no case in query or delete, so there they
        // behave like unmatched URIs.
        URI_MATCHER.addURI(AUTHORITY, "conver/type", CONVER_TYPE);

        URI_MATCHER.addURI(AUTHORITY, "conver/messages/#", CONVER_MESSAGES_ID);
        // '#' matches digits only, so this path needs a numeric conversation id last, e.g.
        // conver/messages/search/7.
        URI_MATCHER.addURI(AUTHORITY, "conver/messages/search/#", CONVER_MESSAGES_SEARCH);
    }

    /**
     * Builds conver/messages/<id>, which matches CONVER_MESSAGES_ID, and query reads that last
     * segment as a cid. For example "12" gives .../conver/messages/12.
     */
    public static Uri getMessageUri(String messageId) {
        Uri.Builder builder = CONVER_MESSAGES_URI.buildUpon();

        builder.appendPath(messageId);
        return builder.build();
    }

    /**
     * Any helper already held is closed before a new one is taken from getInstance; returning true
     * reports the provider as ready.
     */
    @Override
    public boolean onCreate() {
        // close old dbHelper and init new dbHelper
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = RobotDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Starts from the messages table and the caller's selection; each match code below
        // overrides one or both.
        final int matchCode = URI_MATCHER.match(uri);
        String internalSelection = selection;
        String internalTable = messagesTable;

        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("4910C5CC9099CE048938A466A2623CA2") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + matchCode);

        final SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = null;

        switch (matchCode) {
            case MESSAGES:
                break;
            case MESSAGES_ID:
                // An id URI replaces the caller's selection entirely, while selectionArgs are
                // still passed to db.query unchanged.
                internalSelection = "_id=" + uri.getLastPathSegment();
                break;
            case CONVERS:
            // List and search both read the convers table with the caller's selection; only their
            // URIs differ.
            case CONVERS_SEARCH:
                internalTable = conversTable;
                break;
            case CONVERS_ID: {
                // find convers by id
                String id = uri.getLastPathSegment();
                internalTable = conversTable;
                internalSelection = "_id=" + id;
                break;
            }
            case CONVER_MESSAGES_ID:
            case CONVER_MESSAGES_SEARCH: {
                // find messages by cid
                String id = uri.getLastPathSegment();
                // A non-numeric segment makes parseInt throw NumberFormatException. The caller's
                // selection is ANDed after the cid filter, e.g. id 7 with "x=?" gives "cid=7 and
                // x=?".
                internalSelection = "cid=" + Integer.parseInt(id);

                // append extra selection
                if (!TextUtils.isEmpty(selection)) {
                    internalSelection += " and " + selection;
                }
                break;
            }
        }
        cursor = db.query(internalTable,
                projection,
                internalSelection,
                selectionArgs,
                null,
                null,
                sortOrder);

        // Registering the cursor on the request URI means a notifyChange for that URI, such as
        // from notifyMessageChanged or notifyConversChanged, tells the cursor to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Returns null for every URI without writing anything.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Only message-id and conversation-id URIs delete anything; every other URI returns 0 and
        // ignores selection. Both cases go through deleteMessage, where the batch flag chooses
        // between deleting one message and deleting a whole conversation.
        final int matchCode = URI_MATCHER.match(uri);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("1BC43E214981304D1640A1C94C01FAE8") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + matchCode);
        final SQLiteDatabase db = dbHelper.getWritableDb();
        int count = 0;

        switch (matchCode) {
            case MESSAGES_ID: {
                // delete message by message id and update cid's last message
                String id = uri.getLastPathSegment();
                count = deleteMessage(db, false, id);
                break;
            }
            case CONVERS_ID: {
                // delete by cid and update cid's last message
                String id = uri.getLastPathSegment();
                count = deleteMessage(db, true, id);
            }
        }
        return count;
    }

    /**
     * Deletes one message (batch false) or every message of a conversation (batch true), then
     * refreshes that conversation row. If messages remain, the row takes type, date, data and last
     * message id from the newest one. If none remain, or on a batch delete, the row is reset to a
     * fresh BotEntry stamped with the current time. Returns the number of rows deleted. It returns
     * 0, leaving the row untouched, for an empty or non-numeric id, an unknown message, or nothing
     * deleted.
     */
    private int deleteMessage(SQLiteDatabase db, boolean batch, String id) {
        // check id param
        if (TextUtils.isEmpty(id)) {
            BraintLog.infoLog(TAG, "deleteMessage.id is empty");
            return 0;
        }
        int mid;
        // delete by cid will cause delete all messages which had this cid
        //   so need to query cid with mid if batch=false
        int cid = -1;
        try {
            mid = Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        if (!batch) {
            // The cid has to be read before the delete, because afterwards the message row is
            // gone; 0 means no such message.
            cid = queryConversId(db, mid);
            if (cid == 0) {
                BraintLog.infoLog(TAG, "deleteMessage.can not find cid with message id=" + mid);
                return 0;
            }
        } else {
            cid = mid;
        }

        int count;
        // delete record(s)
        String where = batch ? "cid=" + cid : "_id=" + mid;
        count = db.delete(messagesTable, where, null);
        BotMessageEntry botMessageEntry = null;
        // deleting by cid always resets the cid record to default values
        boolean isUpdate = batch;
        // condition is delete message(s) by message id, so need to query data to update cid record
        if (!batch) {
            // Runs after the delete, so the removed message cannot be picked as the newest; null
            // means the conversation is now empty.
            botMessageEntry = queryLatestMessage(db, cid);
            if (botMessageEntry == null) {
                isUpdate = true;
            }
        }

        // check count
        if (count == 0) {
            BraintLog.infoLog(TAG, "deleteMessage.not record deleted");
            return 0;
        }

        ContentValues values = new ContentValues();
        if (isUpdate) {
            // Example: emptying cid 1 resets it as type 1, and emptying cid 5 resets it as type 2.
            int msg_type = cid == 1 ? 1 : 2;
            BotEntry botEntry = new BotEntry(msg_type);
            values = botEntry.getContentValues();
            values.put(BotEntry.DATE_COLUMN, System.currentTimeMillis());
        } else {
            values.put(BotEntry.MSG_TYPE_COLUMN, botMessageEntry.getMsg_type());
            values.put(BotEntry.DATE_COLUMN, botMessageEntry.getDate());
            values.put(BotEntry.DATA_COLUMN, botMessageEntry.getData());
            values.put(BotEntry.LAST_MID_COLUMN, botMessageEntry.get_id());
            // Matches the cid queried, since queryLatestMessage filters on it.
            cid = botMessageEntry.getCid();
        }

        // update cid
        db.update(conversTable, values, "_id=" + cid, null);

        return count;
    }

    /**
     * Reads the cid column of the message row with this id. Returns 0 when the row is missing or
     * the query throws, and deleteMessage treats 0 as not found.
     */
    private int queryConversId(SQLiteDatabase db, int mid) {
        int cid = 0;
        Cursor cursor = null;
        try {
            final String[] column = new String[]{BotMessageEntry.CID_COLUMN};
            String where = "_id=" + mid;
            cursor = db.query(messagesTable, column, where, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cid = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cid;
    }

    /**
     * Picks the conversation's message with the largest date through ORDER BY date DESC LIMIT 1.
     * Returns null when there are no rows or the query fails. BotMessageEntry reads its row before
     * finally closes the cursor.
     */
    private BotMessageEntry queryLatestMessage(SQLiteDatabase db, int cid) {
        Cursor cursor = null;
        try {
            String sql = "select * from messages where cid=" + cid + " order by date desc limit 1;";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new BotMessageEntry(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Changes nothing and always reports 0 rows.
        return 0;
    }

    /**
     * Uses the application context, so it can be called without a provider instance; cursors
     * registered on CONVERS_URI are told to requery.
     */
    public static void notifyConversChanged() {
        ContentResolver contentResolver = AppUtils.getAppContext().getContentResolver();
        contentResolver.notifyChange(CONVERS_URI, null);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("437319E7C06456E1ACD8149A2994AB6EFADB6F0D40210627F3DF72A547568B28173C135FE7CA2A8A"));
    }

    /**
     * Notifies the message's conver/messages URI, then the conversation list, because conversation
     * rows carry last-message fields that follow their messages, as deleteMessage shows.
     */
    public static void notifyMessageChanged(String mid) {
        Uri messageUri = getMessageUri(mid);
        ContentResolver contentResolver = AppUtils.getAppContext().getContentResolver();
        contentResolver.notifyChange(messageUri, null);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("4373E4E7C06456E1ACD8149A2994AB6EFADB6F0D40210627073A05488AD5FC75A71952FDF8CD095A1BE12D089FCAEA86") + messageUri.toString());

        // notify convers
        notifyConversChanged();
    }
}
