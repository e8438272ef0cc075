/*
 * Exposes a per-account private message store through Android's ContentProvider API. Each URI is
 * mapped by URI_MATCHER to a match code. query, insert, update and delete then switch on that code
 * to reach a table, a view or hand-built SQL. Every entry point first calls ensureDatabase, which
 * uses onCreate to open the helper named after the logged-in account, and returns an empty result
 * when no account is set. Writes call notifyChanges, which also notifies MESSAGE_URI and
 * CONVERSATION_URI, and most query cursors watch CONVERSATION_URI. Recipient lookups resolve
 * numbers to pcontacts rows, creating them when needed, and then to a pconversations row keyed by
 * the sorted, space-joined contact ids.
 */
package com.velrodex.sms.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.restore.RecipientRecord;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.contact.NetUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The only shared mutable state is sqLiteOpenHelper. It is swapped by onCreate, guarded by the
 * provider's monitor in ensureDatabase, and read without a lock everywhere else after
 * ensureDatabase has returned true.
 */
public class PrivacyProvider extends ContentProvider {

    /**
     * The database that lies underneath this content provider
     */
    private SQLiteOpenHelper sqLiteOpenHelper;


    /**
     * Returns true only when a usable helper exists afterwards. A null helper is opened through
     * onCreate. An existing helper whose isPrivacyEnabled flag is set is reopened first, so a
     * later account change takes effect on the next call. The cast holds because onCreate is the
     * only place here that assigns the field, from PrivacyDatabaseHelper.getInstance.
     */
    private boolean ensureDatabase() {
        /**
         * always making sure database is available
         */
        synchronized (this) {
            if ((sqLiteOpenHelper != null)) {
                final PrivacyDatabaseHelper helper = (PrivacyDatabaseHelper) sqLiteOpenHelper;
                if (helper.isPrivacyEnabled()) {
                    // If reopening fails, onCreate has already closed the helper and set the field
                    // to null, so the next call takes the null path and tries again.
                    if (!onCreate()) {
                        return false;
                    }
                    // The flag is cleared on the helper reference read before the reopen, and only
                    // after onCreate succeeded.
                    helper.setPrivacyEnabled(false);
                }
                return true;
            }

            // database not initialized yet, init it.
            return onCreate();
        }
    }

    /**
     * Physical table names used in raw SQL and in the SQLiteDatabase helper calls below. The SQL
     * strings rely on these exact names, including pmessages, pconversations and pcontacts typed
     * out literally.
     */
    public static final String TABLE_MESSAGES = "pmessages";

    public static final String TABLE_MESSAGE_REPORT = "pmessages_report";

    public static final String TABLE_CONVERSATIONS = "pconversations";

    public static final String TABLE_CONTACTS = "pcontacts";

    /**
     * Views read by query. The two with-parts views back message and per-conversation reads, the
     * no-SMIL view backs message search, and v_messages backs undelivered and day grouping.
     */
    public static final String VIEW_MESSAGES = "v_messages";

    public static final String VIEW_MESSAGES_WITH_PARTS = "v_messages_with_parts";

    public static final String VIEW_MESSAGES_WITH_PARTS_NO_SMIL = "v_messages_with_parts_no_smil";

    public static final String VIEW_CONVERSATIONS = "v_conversations";


    /**
     * Codes returned by URI_MATCHER. Each must be unique, because every public method switches on
     * them. The numbering has gaps, and codes 16 to 22 are declared further down.
     */
    private static final int MATCH_MESSAGES = 0;

    private static final int MATCH_MESSAGE_ID = 1;

    private static final int MATCH_CONVERSATIONS = 2;

    private static final int MATCH_CONVERSATION_ID = 3;

    private static final int MATCH_CONVERSATION_ID_LOOKUP = 4;

    private static final int MATCH_CONTACTS = 5;

    private static final int MATCH_CONTACT_ID = 6;

    private static final int MATCH_CONTACT_LOOKUP = 7;

    /**
     * Used only by delete, to remove conversations with no messages or no contacts.
     */
    private static final int MATCH_CONVERSATION_OBSOLETE = 8;

    private static final int MATCH_PENDING = 9;

    private static final int MATCH_CONVER_DIFF = 10;

    private static final int MATCH_MSG_DIFF = 11;

    private static final int MATCH_PART_DIFF = 12;

    private static final int MATCH_CONTACT_SET = 13;

    private static final int MATCH_MESSAGE_CSID = 14;

    private static final int MATCH_CONTACT_CSID = 15;


    /**
     * Values of the messagetype column. deleteConversation filters SMS with 0, and insert compares
     * against these constants.
     */
    public static final int MESSAGE_TYPE_SMS = 0;

    public static final int MESSAGE_TYPE_MMS = 1;

    /**
     * Used by insert when the caller's values carry no "type" entry.
     */
    private static final Integer DEFAULT_MESSAGE_TYPE = MESSAGE_TYPE_MMS;

    /**
     * MIME types returned by getType. The choice depends on the first path segment and the segment
     * count, not on URI_MATCHER.
     */
    private static final String TYPE_MESSAGE_ITEM = "vnd.android.cursor.item/pmessage";

    private static final String TYPE_MESSAGE_DIR = "vnd.android.cursor.dir/pmessage";

    private static final String TYPE_CONVERSATION_ITEM = "vnd.android.cursor.item/pconversation";

    private static final String TYPE_CONVERSATION_DIR = "vnd.android.cursor.dir/pconversation";

    private static final String TYPE_CONTACT_ITEM = "vnd.android.cursor.item/pcontact";

    private static final String TYPE_CONTACT_DIR = "vnd.android.cursor.dir/pcontact";

    private static final UriMatcher URI_MATCHER;

    /**
     * Every public URI below is built from this authority, and URI_MATCHER only recognises URIs
     * that use it.
     */
    public static final String AUTHORITY = "com.velrodex.app.providers.PrivacyProvider";

    private static final String[] EMPTY_ARGS = {};

    /**
     * Also notified on every change by notifyChanges, together with CONVERSATION_URI.
     */
    public static final Uri MESSAGE_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pmessage");

    /**
     * Base for the row URIs returned by insertMessageReport.
     */
    public static final Uri MESSAGE_REPORT_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pmessage_report");

    /**
     * Recognised only by update, where it targets pmessages with the caller's selection.
     */
    public static final Uri MESSAGE_CSID_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pmessagecsid");

    public static final Uri MESSAGE_SEARCH_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pmessage/search");

    /**
     * Query ignores any selection here and applies a fixed filter on messagetype and type.
     */
    public static final Uri MESSAGE_UNDELIVERED_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pmessage/undelivered");

    public static final Uri CONVERSATION_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pconversation");

    /**
     * Looked up with repeated recipient query parameters and an optional create=no. It is a
     * top-level path, not pconversation/#.
     */
    public static final Uri CONVERSATION_ID_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pconversationID");

    public static final Uri CONVERSATION_SEARCH_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pconversation/search");

    /**
     * Needs a numeric conversation id appended, for example pconversation/msg_group_day/5, to
     * match.
     */
    public static final Uri CONVERSATION_GROUP_DAY_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pconversation/msg_group_day");

    public static final Uri CONTACT_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pcontact");

    public static final Uri CONTACT_CSID_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pcontactcsid");

    /**
     * Resolved by query from the param query parameter. A create value of "0" disables creating
     * the contact.
     */
    public static final Uri CONTACT_ID_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pcontactID");

    public static final Uri CONVERSATION_OBSOLETE_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY
            + "/pconversation/obsolete");

    public static final Uri PENDING_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pending");

    /**
     * The three diff URIs take an optional all=true query parameter. Without it, results are
     * limited to numbers listed in pcontacts_set.
     */
    public static final Uri CONVER_DIFF_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pconverdiff");

    public static final Uri MSG_DIFF_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pmsgdiff");

    public static final Uri PART_DIFF_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/ppartdiff");

    public static final Uri CONTACT_SET_URI = Uri.parse("content://"
            + com.velrodex.sms.database.PrivacyProvider.AUTHORITY + "/pcontactset");

    /**
     * Selection for rows whose D_TYPE column is not -1.
     */
    private static final String UNSET_ID_SELECTION = PrivacyDatabaseHelper.MessageColumns.D_TYPE
            + "!=-1";

    /**
     * pending_msgs is read only by the pending query, which sorts by due_time unless the caller
     * gives a sort.
     */
    static final String TABLE_PENDING_MSGS = "pending_msgs";

    static final String TABLE_CONVER_DIFF = "conver_diff";

    static final String TABLE_MSG_DIFF = "msg_diff";

    /**
     * Its pn column is joined against message and contact phone numbers to limit diff reads and
     * deletes when all is false.
     */
    static final String TABLE_CONTACTS_SET = "pcontacts_set";

    /**
     * Further match codes, declared out of numeric order as 16, 21, 22, 17, 20, 18 and 19.
     */
    private static final int MATCH_CONVERSATION_SEARCH = 16;

    private static final int MATCH_CONVERSATION_SEARCH_ID = 21;

    private static final int MATCH_CONVERSATION_GROUP_DAY = 22;

    private static final int MATCH_MESSAGE_SEARCH = 17;

    private static final int MATCH_UNDELIVERED = 20;

    private static final int MATCH_MESSAGE_REPORT = 18;

    private static final int MATCH_MESSAGE_REPORT_ID = 19;

    static {

        // With NO_MATCH, an unknown URI yields -1. That reaches the default branches: delete logs,
        // insert logs and returns null, query throws IllegalStateException, and update throws
        // UnsupportedOperationException.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmessage", MATCH_MESSAGES);

        // The # wildcard matches only digits, so the literal search and undelivered paths below
        // cannot be taken for an id, and every id case can concatenate the segment as a number.
        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmessage/#", MATCH_MESSAGE_ID);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmessage/search",
                MATCH_MESSAGE_SEARCH);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmessage/undelivered",
                MATCH_UNDELIVERED);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmessage_report",
                MATCH_MESSAGE_REPORT);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmessage_report/#",
                MATCH_MESSAGE_REPORT_ID);


        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconversation", MATCH_CONVERSATIONS);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconversation/#", MATCH_CONVERSATION_ID);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconversation/search",
                MATCH_CONVERSATION_SEARCH);

        // The thread id is the last segment, read with getLastPathSegment in query.
        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconversation/search/#",
                MATCH_CONVERSATION_SEARCH_ID);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconversation/msg_group_day/#", MATCH_CONVERSATION_GROUP_DAY);

        // Separate from pconversation/#, so a lookup by recipients never collides with an id
        // route.
        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconversationID",
                MATCH_CONVERSATION_ID_LOOKUP);

        URI_MATCHER
                .addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                        "pcontact",
                        MATCH_CONTACTS);
        URI_MATCHER
                .addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                        "pcontact/#", MATCH_CONTACT_ID);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pcontactID",
                MATCH_CONTACT_LOOKUP);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconversation/obsolete",
                MATCH_CONVERSATION_OBSOLETE);


        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pending", MATCH_PENDING);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pconverdiff", MATCH_CONVER_DIFF);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmsgdiff", MATCH_MSG_DIFF);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "ppartdiff", MATCH_PART_DIFF);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pcontactset", MATCH_CONTACT_SET);

        // Both csid paths are handled only in update. Query and delete reach their default
        // branches for them.
        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pmessagecsid",
                MATCH_MESSAGE_CSID);

        URI_MATCHER.addURI(com.velrodex.sms.database.PrivacyProvider.AUTHORITY,
                "pcontactcsid",
                MATCH_CONTACT_CSID);

    }


    /**
     * Joins two selections with AND, returning the other side when one is empty. For example
     * ("read=0", "conversationid = 5") gives "read=0 AND conversationid = 5". When both are empty
     * the extra selection is returned unchanged, which may be null, and a null selection means no
     * filter.
     */
    private static String appendSelection(String originalSelection,
                                          String extraSelection) {
        if (TextUtils.isEmpty(originalSelection)) {
            return extraSelection;
        } else if (TextUtils.isEmpty(extraSelection)) {
            return originalSelection;
        } else {
            return originalSelection + " AND " + extraSelection;
        }
    }

    /**
     * Uses the application context from MmsApp instead of the provider's, so it can be called
     * statically. Whatever URI changed, MESSAGE_URI and CONVERSATION_URI are notified too. That is
     * how conversation-watching cursors refresh after a contact or message report update.
     */
    public static void notifyChanges(Uri changedUri) {

        Context mContext = MmsApp.getContext();
        ContentResolver contentResolver = mContext.getContentResolver();

        contentResolver.notifyChange(changedUri, null);
        contentResolver.notifyChange(MESSAGE_URI, null);
        contentResolver.notifyChange(CONVERSATION_URI, null);
    }

    /**
     * The thread id is the last path segment. # guarantees digits, but a value beyond int range
     * makes parseInt throw, and delete does not catch it here. Rows go in three passes: SMS rows
     * first, then MMS rows through PrivacyMmsProvider.purgeMessages, then any rows left in the
     * conversation. The returned count is the sum of all three. The caller's whereArgs bind only
     * to placeholders in the caller's where, since the thread id is concatenated.
     */
    private int deleteConversation(Uri url, String where, String[] whereArgs) {

        String threadId = url.getLastPathSegment();
        int threadIdNum = Integer.parseInt(threadId);

        SQLiteDatabase write_database = sqLiteOpenHelper
                .getWritableDatabase();

        String smsSelection = appendSelection(where, PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE
                + " = 0 and conversationid = " + threadId);
        int deleteRowCount = write_database.delete(TABLE_MESSAGES,
                smsSelection, whereArgs);


        AppLog.logMessage("", "finalSelection:" + smsSelection + ",delete sms count:" + deleteRowCount);

        deleteRowCount += PrivacyMmsProvider.purgeMessages(getContext(), write_database,
                appendSelection(where, "conversationid = " + threadId), whereArgs, PrivacyMmsProvider.CONTENT_URI);

        AppLog.logMessage("", "mms selection:" + appendSelection(where, "conversationid = " + threadId)
                + ",delete mms+sms count:" + deleteRowCount);

        String allSelection = appendSelection(where, "conversationid = " + threadId);
        deleteRowCount += write_database.delete(TABLE_MESSAGES,
                allSelection, whereArgs);
        AppLog.logMessage("", "all selection:" + allSelection + ",delete all count:" + deleteRowCount);

        // Runs last, after all three passes, so the helper sees the conversation with its messages
        // already removed.
        PrivacyDatabaseHelper.deleteOrRefreshConversation(write_database, threadIdNum);

        return deleteRowCount;
    }

    /**
     * Builds one DELETE on msg_diff that always skips rows with type 3. When all is false, only
     * diff rows whose _id is a pmessages row with a phone number in pcontacts_set are removed. The
     * optional id bound comes before the caller's where, so its argument is prepended. For
     * example, all=true, messageId "40", msgType 1, where "x=?" and args ["a"] gives "delete from
     * msg_diff where type<>3 and _id<=? and messagetype=1 and x=?" with args ["40","a"]. It
     * returns 0 whatever was removed.
     */
    private int deleteMessageDiff(SQLiteDatabase writeDb, String messageId,
                                  Integer msgType, boolean all, String where, String[] whereArgs) {

        String deleteSql;
        String[] deleteArgs = whereArgs;

        if (all) {
            deleteSql = "";
            deleteSql += "delete from " + TABLE_MSG_DIFF + " where type<>3";

            if (!TextUtils.isEmpty(messageId)) {
                deleteSql = deleteSql + " and _id<=?";
                deleteArgs = prependArg(messageId, whereArgs);
            }

            if (msgType != null)
                deleteSql = deleteSql + " and messagetype=" + msgType;

            if (!TextUtils.isEmpty(where))
                deleteSql = deleteSql + " and " + where;

        } else {
            deleteSql = "";

            deleteSql += "delete from " + TABLE_MSG_DIFF + " where type<>3 and _id in (";

            deleteSql += "select p._id from " + TABLE_MESSAGES + " p,"
                    + TABLE_CONTACTS_SET + " cs where p.phonenumber=" + "cs.pn)";

            if (!TextUtils.isEmpty(messageId)) {
                deleteSql = deleteSql + " and _id<=?";
                deleteArgs = prependArg(messageId, whereArgs);
            }

            if (msgType != null)
                deleteSql = deleteSql + " and messagetype=" + msgType;

            if (!TextUtils.isEmpty(where))
                deleteSql = deleteSql + " and " + where;


        }

        // The bound execSQL overload rejects a null argument array, so a null array takes the
        // unbound overload.
        if (deleteArgs == null) {
            writeDb.execSQL(deleteSql);
        } else {

            writeDb.execSQL(deleteSql, deleteArgs);
        }
        return 0;
    }

    /**
     * Returns a new array with first at index 0 and the rest shifted by one, leaving the caller's
     * array untouched. For example ("12", ["a","b"]) gives ["12","a","b"], and a null rest gives
     * ["12"].
     */
    private static String[] prependArg(String first, String[] rest) {
        if (rest == null) {
            return new String[]{first};
        }
        String[] args = new String[rest.length + 1];
        args[0] = first;
        System.arraycopy(rest, 0, args, 1, rest.length);
        return args;
    }

    /**
     * "where 1=1" lets each optional clause be appended with " and ". The caller's where comes
     * before the contact-set subquery, so whereArgs line up with its placeholders. conver_diff ids
     * are matched against pcontacts ids, the same pairing queryConversationDiff uses. It returns 0
     * whatever was removed.
     */
    private int deleteConversationDiff(SQLiteDatabase writeDb, boolean all, String where, String[] whereArgs) {

        String deleteSql = "delete from " + TABLE_CONVER_DIFF + " where 1=1";

        if (!TextUtils.isEmpty(where)) {
            deleteSql = deleteSql + " and " + where;
        }

        if (!all) {
            deleteSql += " and _id in (";
            deleteSql += "select p._id from " + TABLE_CONTACTS_SET + " cs,"
                    + TABLE_CONTACTS + " p where p.phonenumber=" + "cs.pn)";
        }

        if (whereArgs == null) {
            writeDb.execSQL(deleteSql);
        } else {
            writeDb.execSQL(deleteSql, whereArgs);
        }

        return 0;
    }

    /**
     * Returns 0 without touching anything when no account database is open. Only the message,
     * conversation-id, contact and obsolete branches assign count. Message report, contact set and
     * diff deletes therefore always return 0 and never notify.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        if (!ensureDatabase()) {
            return 0;
        }
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase write_database = sqLiteOpenHelper
                .getWritableDatabase();
        int count = 0;
        switch (match) {
            case MATCH_MESSAGE_ID:

                AppLog.logMessage("", "delete one sms");
                try {
                    // Segment 1 is the numeric id. A parse failure, such as an int overflow, is
                    // caught and logged and leaves count at 0.
                    int messageId = Integer.parseInt(uri.getPathSegments().get(1));

                    AppLog.logMessage("", "message id:" + Integer.toString(messageId));
                    count = PrivacyDatabaseHelper.deleteMessage(write_database, messageId);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                break;
            case MATCH_MESSAGES:
                AppLog.logMessage("", "where:" + where);

                // The caller's where is passed straight through. With a null where,
                // SQLiteDatabase.delete removes every row of pmessages.
                count = write_database.delete(TABLE_MESSAGES,
                        where, whereArgs);


                break;
            // Deleting the conversation root is accepted but does nothing, and returns 0.
            case MATCH_CONVERSATIONS:

                break;
            case MATCH_CONVERSATION_ID:
                AppLog.logMessage("", "delete one conversation");
                count = deleteConversation(uri, where, whereArgs);
                break;
            case MATCH_CONTACTS:
                AppLog.logMessage("", "where:" + where);
                count = write_database.delete(TABLE_CONTACTS,
                        where, whereArgs);
                break;
            case MATCH_CONTACT_ID:
                try {
                    int contactId = Integer.parseInt(uri.getPathSegments().get(1));

                    AppLog.logMessage("", "contact id:" + Integer.toString(contactId));
                    count = write_database.delete(TABLE_CONTACTS,
                            "_id=" + contactId, null);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                break;
            case MATCH_MESSAGE_REPORT:
                write_database.delete(TABLE_MESSAGE_REPORT,
                        where, whereArgs);
                break;
            case MATCH_CONVERSATION_OBSOLETE:
                // Ignores the caller's where and args. It removes conversations that no message
                // references, and those with an empty contactids value.
                count = write_database.delete(
                        TABLE_CONVERSATIONS,
                        "_id NOT IN (SELECT DISTINCT conversationid FROM pmessages) or contactids=''",
                        null);
                break;

            case MATCH_CONVER_DIFF: {

                // Boolean.parseBoolean is true only for "true", in any case. A missing parameter
                // therefore means restricted mode, limited to pcontacts_set numbers.
                boolean all = Boolean.parseBoolean(uri
                        .getQueryParameter("all"));

                deleteConversationDiff(write_database, all, where, whereArgs);
            }
            break;

            case MATCH_CONTACT_SET:
                write_database.delete(TABLE_CONTACTS_SET, where, whereArgs);
                break;
            case MATCH_MSG_DIFF: {
                // Reads all, _id and messagetype from the query string. A non-numeric messagetype
                // makes Integer.valueOf throw. The query path reads the same filter from a
                // parameter named msgtype.
                String all = uri
                        .getQueryParameter("all");
                String msg_id = uri.getQueryParameter("_id");
                String msg_type = uri.getQueryParameter("messagetype");

                deleteMessageDiff(write_database, msg_id,

                        TextUtils.isEmpty(msg_type) ? null : Integer.valueOf(msg_type),
                        Boolean.parseBoolean(all), where, whereArgs);
            }
            break;
            default:
                AppLog.logEverywhere("", "Invalid request: " + uri);
                break;
        }
        // Observers are told only when rows were actually counted as deleted.
        if(count > 0){
            notifyChanges(uri);
        }


        return count;
    }

    /**
     * Decided from segment count and first segment alone. One segment gives a DIR type, two give
     * an ITEM type, and anything other than pconversation or pmessage falls through to the contact
     * type. For example, pending gives the contact dir type and pmessage/search gives the message
     * item type. Three or more segments give null.
     */
    @Override
    public String getType(Uri uri) {
        final int pathSegmentCount = uri.getPathSegments().size();
        switch (pathSegmentCount) {
            case 1:
                if (uri.getPathSegments().get(0).equals("pconversation"))
                    return TYPE_CONVERSATION_DIR;
                else if (uri.getPathSegments().get(0).equals("pmessage"))
                    return TYPE_MESSAGE_DIR;
                return TYPE_CONTACT_DIR;
            case 2:
                if (uri.getPathSegments().get(0).equals("pconversation"))
                    return TYPE_CONVERSATION_ITEM;
                else if (uri.getPathSegments().get(0).equals("pmessage"))
                    return TYPE_MESSAGE_ITEM;
                return TYPE_CONTACT_ITEM;
            default:
                break;
        }
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // Only the message root reaches the code below. The other supported roots are handed to
        // their own insert helpers and return at once, and none of those helpers notifies
        // observers.
        if (!ensureDatabase()) {
            return null;
        }
        final int match = URI_MATCHER.match(uri);
        AppLog.logMessage("", "insert url=" + uri + ", match=" + match);

        int msgType;
        if (match == MATCH_MESSAGES) {
            // The type entry decides msgType, with MESSAGE_TYPE_MMS (1) as the default when it is
            // absent.
            Integer cursorMsgType = values.getAsInteger("type");
            if (cursorMsgType != null) {
                msgType = cursorMsgType;
            } else {
                msgType = DEFAULT_MESSAGE_TYPE;
            }
        } else if (match == MATCH_CONVERSATIONS) {
            return insertConversation(values);
        } else if (match == MATCH_CONTACT_SET) {
            return insertContactSet(values);
        } else if (match == MATCH_MESSAGE_REPORT) {
            return insertMessageReport(values);
        } else if (match == MATCH_CONTACTS) {
            return insertContact(values);
        } else {
            AppLog.logEverywhere("", "Invalid request: " + uri);
            return null;
        }

        ContentValues finalValues = null;
        boolean addDate = false;
        boolean addType = false;

        // Works on a copy, so the caller's ContentValues are not changed. The timestamp and type
        // defaults apply only when the caller supplied values without those keys.
        if (values == null) {
            finalValues = new ContentValues(1);
        } else {
            finalValues = new ContentValues(values);
            addDate = !values.containsKey(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP);
            addType = !values.containsKey(PrivacyDatabaseHelper.MessageColumns.TYPE);
        }
        if (addDate) {
            Long now = new Long(System.currentTimeMillis());
            finalValues.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, now);
        }
        // The type column is written only when the caller left it out and the message is not SMS,
        // so an SMS insert without it leaves the column unset.
        if (addType && (msgType != MESSAGE_TYPE_SMS)) {
            finalValues.put(PrivacyDatabaseHelper.MessageColumns.TYPE, msgType);
        }

        Long threadId = finalValues.getAsLong(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID);

        // The address is converted to E.164 with the default region before the NetUtil check. A
        // positive check stores MODE as 1.
        String address = finalValues.getAsString(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER);
        if (NetUtil.isEncryptedByPhone(PhoneNumberHelper.toE164(address, PhoneNumberHelper.getDefaultRegion()))) {
            finalValues.put(PrivacyDatabaseHelper.MessageColumns.MODE, 1);
        }
        // A missing or zero conversation id is resolved from the address through
        // PrivacyUtil.getOrCreateThreadId. With no address, the row is inserted without a
        // conversation id.
        if ((threadId == null || threadId == 0)
                && address != null) {

            threadId = PrivacyUtil.getOrCreateThreadId(getContext(), address);
            finalValues.put(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID, threadId);

        }

        // Every message type other than 1 is stored with READ forced to 1. Type 1 rows keep
        // whatever READ value the caller gave.
        if (msgType != 1) {
            finalValues.put(PrivacyDatabaseHelper.MessageColumns.READ, Integer.valueOf(1));
        }

        // A caller-supplied hash is used as-is. Otherwise the content flags are derived from data,
        // and the hash is computed over "0,<data>,<timestamp>". For example, data "hi" and
        // timestamp 1000 give "0,hi,1000", and a null data becomes the text "null". If hashing
        // throws, the error is printed and the hash stays empty.
        String hash = finalValues.getAsString(PrivacyDatabaseHelper.MessageColumns.HASH);

        if (TextUtils.isEmpty(hash)) {
            String data = finalValues.getAsString(PrivacyDatabaseHelper.MessageColumns.DATA);
            if (ContentTypes.isSpecialContent(data)) {
                finalValues.put(PrivacyDatabaseHelper.MessageColumns.MMS_TYPE, 6);
            }

            if (ContentTypes.isQuoteText(data)) {
                finalValues.put(PrivacyDatabaseHelper.MessageColumns.QUOTE, 1);
            }
            long d_t = finalValues.getAsLong(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP);
            StringBuffer sb = new StringBuffer().append("0" + "," + data + "," + d_t);
            try {
                hash = MessageReflect.sha1Hex(sb.toString(), false);
                finalValues.put(PrivacyDatabaseHelper.MessageColumns.HASH, hash);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        SQLiteDatabase write_database = sqLiteOpenHelper
                .getWritableDatabase();

        // The hash is the duplicate key. When PrivacyUtil.messageExists reports it, nothing is
        // inserted and null is returned, the same result as a failed insert.
        if (!PrivacyUtil.messageExists(this.getContext(), hash)) {

            // "data" is the null-column hack, so SQLite can insert a row even when finalValues is
            // otherwise empty. insert returns -1 on failure, so only a positive row id produces a
            // URI and a notification.
            long rowId = write_database.insert(TABLE_MESSAGES, "data", finalValues);
            if (rowId > 0) {
                Uri result = ContentUris.withAppendedId(MESSAGE_URI, rowId);
                notifyChanges(result);
                return result;
            }
            AppLog.logEverywhere("", "PrivacyProvider.insert: failed! " + finalValues.toString());
        }

        return null;
    }

    /**
     * Also called by ensureDatabase to reopen. The database is named "hcprivacy-" plus the account
     * name, so account "acct1" opens "hcprivacy-acct1". When hcautz reports no login, or the name
     * is empty, any open helper is closed and the field is set to null. Returning false then makes
     * every entry point return an empty result.
     */
    @Override
    public boolean onCreate() {

        hcautz.getInstance().initialize(getContext());
        String DB_NAME = null;
        if (hcautz.getInstance().isLogined(getContext())) {
            DB_NAME = AppPrefs.getAccountName(getContext());
            AppLog.logMessage("", "username:" + DB_NAME);
        }

        if (TextUtils.isEmpty(DB_NAME)) {

            if (sqLiteOpenHelper != null) {
                sqLiteOpenHelper.close();
            }
            sqLiteOpenHelper = null;
            return false;
        }

        String DATABASE_NAME = "hcprivacy-" + DB_NAME;
        // The previous helper is closed before being replaced, so switching accounts does not keep
        // the old database open through this field.
        if (sqLiteOpenHelper != null) {
            sqLiteOpenHelper.close();
        }
        sqLiteOpenHelper = PrivacyDatabaseHelper.getInstance(getContext(), DATABASE_NAME);


        // Runs on every successful open. It also forces the writable database open immediately,
        // not lazily on first use.
        PrivacyDatabaseHelper.createUpsertTrigger(sqLiteOpenHelper
                .getWritableDatabase());


        return true;
    }

    /**
     * Returns null when no account database is open, and throws for an unrecognised URI. Apart
     * from the day-grouping and contact-lookup cases, which return early, every cursor gets a
     * notification URI at the end.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, String where,
                        final String[] selectionArgs, String sort) {
        if (!ensureDatabase()) {
            AppLog.logMessage("", "check db helper return false");
            return null;
        }
        AppLog.logMessage("", "start query uri:" + uri.toString());
        AppLog.logMessage("", "selection:" + where);
        final SQLiteDatabase read_database = sqLiteOpenHelper
                .getReadableDatabase();
        final int match = URI_MATCHER.match(uri);

        // Tracks whether the cursor came from pcontacts, which decides the notification URI set
        // after the switch. All other branches keep the conversation default.
        String table = TABLE_CONVERSATIONS;

        Cursor result = null;

        switch (match) {
            case MATCH_MESSAGES:
                result = read_database.query(VIEW_MESSAGES_WITH_PARTS,
                        projection, where, selectionArgs, null, null, sort);
                break;
            case MATCH_MESSAGE_ID:
                // The id from the path replaces the caller's where, while selectionArgs are still
                // passed through unchanged.
                result = read_database.query(VIEW_MESSAGES_WITH_PARTS,
                        projection, "_id=" + uri.getPathSegments().get(1),
                        selectionArgs, null, null, sort);
                break;

            case MATCH_MESSAGE_SEARCH:
                result = read_database.query(VIEW_MESSAGES_WITH_PARTS_NO_SMIL,
                        projection, where, selectionArgs, null, null, sort);
                break;
            case MATCH_MESSAGE_REPORT:
                result = read_database.query(TABLE_MESSAGE_REPORT,
                        projection, where, selectionArgs, null, null, sort);
                break;
            case MATCH_MESSAGE_REPORT_ID:
                result = read_database.query(TABLE_MESSAGE_REPORT,
                        projection, "_id=" + uri.getPathSegments().get(1),
                        selectionArgs, null, null, sort);
                break;
            case MATCH_UNDELIVERED:
                result = read_database.query(VIEW_MESSAGES,
                        projection, "(messagetype=0 and type in (4,5,6)) or (messagetype=1 and type in (4,5))", selectionArgs, null, null, sort);
                break;

            // The text parameter is wrapped in % wildcards and bound to both phonenumber and
            // displayname. The caller's where and args are ignored, and a missing text turns into
            // the pattern "%null%".
            case MATCH_CONVERSATION_SEARCH: {

                String query_str = uri.getQueryParameter("text");
                result = read_database.query(VIEW_CONVERSATIONS,
                        projection, "phonenumber like ? or displayname like ?",
                        new String[]{"%" + query_str + "%", "%" + query_str + "%"}, null, null, sort);

            }
            break;

            // Matches text within one conversation's data, subject and p_texts, replacing the
            // caller's selection. The conversation filter is then added by
            // queryConversationMessages.
            case MATCH_CONVERSATION_SEARCH_ID: {

                String thread_id = uri.getLastPathSegment();
                String query_part = "data like ? or subject like ? or p_texts like ?";
                String query_str = uri.getQueryParameter("text");
                result = queryConversationMessages(thread_id, projection, query_part
                        , new String[]{"%" + query_str + "%", "%" + query_str + "%", "%" + query_str + "%"}, sort);

            }
            break;
            case MATCH_CONVERSATION_ID:
                String thread_id = uri.getLastPathSegment();

                result = queryConversationMessages(thread_id, projection, where, selectionArgs,
                        sort);

                break;
            case MATCH_CONTACTS:
                table = TABLE_CONTACTS;
                result = read_database.query(TABLE_CONTACTS,
                        projection, where, selectionArgs, null, null, sort);
                break;

            case MATCH_CONTACT_ID:
                table = TABLE_CONTACTS;
                result = read_database.query(TABLE_CONTACTS,
                        projection, "_id=" + uri.getPathSegments().get(1),
                        selectionArgs, null, null, sort);

                break;
            case MATCH_CONVERSATIONS:
                result = read_database.query(VIEW_CONVERSATIONS,
                        projection, where, selectionArgs, null, null, sort);
                break;
            // Groups one conversation's messages by local calendar day, derived from the
            // millisecond timestamp. Each row carries the day string, the message count and the
            // earliest timestamp. For example, two messages on one day and one on the next give
            // two rows, with counts 2 and 1. The caller's where is appended after the conversation
            // filter, and selectionArgs bind to it. The cursor watches the request URI and returns
            // before the shared notification step.
            case MATCH_CONVERSATION_GROUP_DAY:
                String selectTreadId = "conversationid=" + uri.getLastPathSegment();
                String finalSelection = selectTreadId;
                if (!TextUtils.isEmpty(where)) {
                    finalSelection += " and " + where;
                }
                Cursor dayCursor = read_database.rawQuery("select date(timestamp/1000, 'unixepoch','localtime') day,count(_id) count,min(timestamp) date from " + VIEW_MESSAGES + " where " + finalSelection +
                        " group by day", selectionArgs);
                dayCursor.setNotificationUri(getContext().getContentResolver(), uri);
                return dayCursor;
            // create=no, in any case, only looks the conversation up and may return null.
            // Otherwise it finds or creates one. Either way, unknown numbers become new pcontacts
            // rows, because getAddressIds always resolves with creation enabled.
            case MATCH_CONVERSATION_ID_LOOKUP:
                // /pconversationID?recipient=xxx1&recipient=xxx2&recipient=xxx3&create=no
                List<String> recipients = uri.getQueryParameters("recipient");

                String createString = uri.getQueryParameter("create");

                if ("no".equalsIgnoreCase(createString)) {
                    result = findConversationByRecipients(recipients);
                    break;
                }
                result = queryConversationByRecipients(recipients);
                break;
            // Only a create value of exactly "0" disables contact creation, and a missing value
            // creates. The cursor returns before any notification URI is set.
            case MATCH_CONTACT_LOOKUP:

                String lookedupKey = uri.getQueryParameter("param");
                String createString_ = uri.getQueryParameter("create");
                if ("0".equals(createString_)) {
                    return queryContactByNumber(lookedupKey, false);
                }
                return queryContactByNumber(lookedupKey, true);

            // A missing protocol applies no protocol filter. "sms" selects proto_type 0, and any
            // other value selects 1. An optional message id is bound first, and the caller's where
            // follows in parentheses order. For example, protocol=mms&message=9 with where "x=?"
            // and args ["a"] gives "(proto_type=1 AND msg_id=?) AND x=?" with args ["9","a"]. The
            // projection is ignored, so all columns are returned.
            case MATCH_PENDING: {
                int protoType = 0;
                String protocol = uri.getQueryParameter("protocol");
                String messageId = uri.getQueryParameter("message");
                if (TextUtils.isEmpty(protocol)) {
                    protoType = -1;
                } else if (!protocol.equals("sms")) {
                    protoType = 1;
                }

                String selectionForMsgType = " 0=0 ";
                String[] pendingArgs = selectionArgs;
                if (protoType != -1) {
                    selectionForMsgType = "proto_type=" + protoType;
                }
                if (!TextUtils.isEmpty(messageId)) {
                    selectionForMsgType += " AND msg_id=?";
                    pendingArgs = prependArg(messageId, selectionArgs);

                }

                if (!TextUtils.isEmpty(where)) {
                    where = "(" + selectionForMsgType + ") AND " + where;
                } else {
                    where = selectionForMsgType;

                }
                if (TextUtils.isEmpty(sort)) {
                    sort = "due_time";
                }
                result = read_database.query(TABLE_PENDING_MSGS, null, where,
                        pendingArgs, null, null, sort);
            }
            break;

            case MATCH_CONTACT_SET:
                table = TABLE_CONTACTS_SET;
                result = read_database.query(TABLE_CONTACTS_SET, projection, where, selectionArgs, null, null, sort);
                break;
            // The diff queries take only their query parameters. Projection, where, args and sort
            // from the caller are ignored.
            case MATCH_CONVER_DIFF:
                String all = uri
                        .getQueryParameter("all");
                result = queryConversationDiff(read_database,
                        Boolean.parseBoolean(all));
                break;
            case MATCH_MSG_DIFF: {
                String msg_str = uri
                        .getQueryParameter("all");
                String msg_type = uri.getQueryParameter("msgtype");
                result = queryMessageDiff(read_database,
                        TextUtils.isEmpty(msg_type) ? null : Integer.valueOf(msg_type),
                        Boolean.parseBoolean(msg_str));
            }
            break;
            case MATCH_PART_DIFF: {
                String part_str = uri
                        .getQueryParameter("all");
                result = queryPartDiff(read_database,
                        Boolean.parseBoolean(part_str));
            }
            break;
            default:
                throw new IllegalStateException("Unrecognized URI:" + uri);
        }

        // Contact cursors watch CONTACT_URI, and all others watch CONVERSATION_URI. notifyChanges
        // always notifies CONVERSATION_URI, so message, report and contact writes all refresh
        // non-contact cursors.
        if (!TABLE_CONTACTS.equals(table)) {
            if (result != null) {
                result.setNotificationUri(getContext()
                        .getContentResolver(), CONVERSATION_URI);
            }
        } else {
            result.setNotificationUri(getContext().getContentResolver(),
                    CONTACT_URI);
        }

        return result;
    }

    /**
     * Builds a SELECT that joins each message to its conversation and contact, and left-joins
     * per-message part aggregates. Those aggregates exclude rows that are both seq -1 and
     * application/smil. With several parts, a field becomes a '|'-joined list, and with one part
     * its plain value is used. The projection, where and sort wrap that as a subquery. For
     * example, ["_id","data"] with "read=0" and "timestamp" gives "select _id,data from (...)
     * where (read=0) order by timestamp".
     */
    private String buildMessageQuery(String[] projection, String where,
                                     String sort) {
        String messageSql = "select ifnull(pc.displayname,pc.phonenumber) displayname,pc.namebook,pc.phonebook,"
                + "pcv.contactids,pc.contact_id ,"
                + "case when length(ifnull(pc.avatar,pc.fb_avatar))>0 then 1 else 0 end has_avatar,"
                + "m.*,b.* from pmessages m,pconversations pcv,pcontacts pc  left join    "
                + "(select mid,count(mid) p_count,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(seq,''), '|') ELSE seq END AS p_seqs,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE text END AS p_cids,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE text END AS p_cls,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(_data,'')), '|') ELSE text END AS p_datas,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts,       "
                + "CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages   "
                + "from part where seq<>-1 or ct<>'application/smil' group by mid) b on m._id=b.mid "
                + "where m.conversationid=pcv._id and pcv.contactids=pc._id";
        // Columns are joined with a trailing comma that the substring call then removes. An empty
        // or null projection selects every column.
        String proj_str = "";
        if (projection != null && projection.length > 0) {

            for (int i = 0, size = projection.length; i < size; i++) {
                proj_str += projection[i] + ",";
            }

            proj_str = "select " + proj_str.substring(0, proj_str.length() - 1) + " from (" + messageSql + ")";
        } else {
            proj_str = new StringBuilder().append("select * from (")
                    .append(messageSql)
                    .append(")")
                    .toString();
        }
        if (!TextUtils.isEmpty(where)) {
            proj_str += " where (" + where + ")";
        }

        if (!TextUtils.isEmpty(sort)) {
            proj_str += " order by " + sort;
        }
        return proj_str;
    }

    /**
     * The thread id must parse as a long, or the method logs and returns null. Only numeric text
     * is therefore concatenated into the conversation filter, which is appended to the caller's
     * selection.
     */
    private Cursor queryConversationMessages(String threadId, String[] projection,
                                             String originalSelection, String[] selectionArgs, String sort) {
        try {
            Long.parseLong(threadId);
        } catch (NumberFormatException e) {
            AppLog.logEverywhere("", "Thread ID must be a Long.");
            return null;
        }
        String finalSelection = appendSelection(originalSelection, PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID + " = " + threadId);
        SQLiteDatabase read_database = sqLiteOpenHelper.getReadableDatabase();

        return read_database.query(VIEW_MESSAGES_WITH_PARTS, projection,
                finalSelection, selectionArgs, null, null, sort);
    }

    //多层嵌套查询
    private Cursor queryMessageDiff(SQLiteDatabase db, Integer msgType,
                                    boolean all) {
        // Inner level: msg_diff rows other than type 3, left-joined to pmessages for the message
        // columns. In restricted mode, it first keeps only diff rows whose pn is in pcontacts_set.
        // The left join keeps diff rows whose message is gone, with those columns null. The outer
        // level adds part aggregates and an optional messagetype filter, and both modes sort by
        // ascending _id. Nothing is bound, since msgType is concatenated as an integer.
        String queryString = "";
        if (all) {
            queryString = "select mma.*,b.* from (select md.*,"
                    + "status," +
                    "read," +
                    "protocol," +
                    "locked," +
                    "sync," +
                    "subject," +
                    "data," +
                    "m_id," +
                    "sub_cs," +
                    "ct_t," +
                    "ct_l," +
                    "exp," +
                    "m_cls," +
                    "m_type," +
                    "v," +
                    "m_size," +
                    "pri," +
                    "rr," +
                    "rpt_a," +
                    "resp_st," +
                    "st," +
                    "tr_id," +
                    "retr_st," +
                    "retr_st," +
                    "retr_txt_cs," +
                    "read_status," +
                    "ct_cls," +
                    "resp_txt," +
                    "d_tm," +
                    "d_rpt," +
                    "network_type," +
                    "network_timestamp," +
                    "hash," +
                    "p.messagetype from " + TABLE_MSG_DIFF
                    + " md LEFT JOIN "
                    + TABLE_MESSAGES + " p on md._id=p._id where md.type<>3) mma LEFT JOIN ";
        } else {

            queryString = "select mma.*,b.* from "
                    + "(select a.*,"
                    + "status," +
                    "read," +
                    "protocol," +
                    "locked," +
                    "sync," +
                    "subject," +
                    "data," +
                    "m_id," +
                    "sub_cs," +
                    "ct_t," +
                    "ct_l," +
                    "exp," +
                    "m_cls," +
                    "m_type," +
                    "v," +
                    "m_size," +
                    "pri," +
                    "rr," +
                    "rpt_a," +
                    "resp_st," +
                    "st," +
                    "tr_id," +
                    "retr_st," +
                    "retr_st," +
                    "retr_txt_cs," +
                    "read_status," +
                    "ct_cls," +
                    "resp_txt," +
                    "d_tm," +
                    "d_rpt," +
                    "network_type," +
                    "network_timestamp," +
                    "hash," +
                    "p.messagetype from (select md.* from " + TABLE_MSG_DIFF + " md," + TABLE_CONTACTS_SET
                    + " cs where md.pn=cs.pn" +
                    " and md.type<>3) a LEFT JOIN " + TABLE_MESSAGES + " p on a._id=p._id where 1=1 " +
                    ") mma LEFT JOIN ";
        }
        // One row per message id with its part count. Text-like fields of multi-part messages pass
        // through quote(), so each element is an SQL literal. A message with texts "a" and "b"
        // yields p_count 2 and p_texts "'a'|'b'", while a single part "a" yields plain "a".
        // Readers must handle both shapes.
        String part_sql = "(select mid,count(mid) p_count," +
                " CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids," +
                " CASE WHEN count(mid)>1 THEN group_concat(ifnull(seq,''), '|') ELSE seq END AS p_seqs," +
                " CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts," +

                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(name,'')), '|') ELSE name END AS p_names," +
                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(chset,'')), '|') ELSE chset END AS p_chsets," +
                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cd,'')), '|') ELSE cd END AS p_cds," +
                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(fn,'')), '|') ELSE fn END AS p_fns," +
                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(ctt_s,'')), '|') ELSE ctt_s END AS p_ctt_ss," +
                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(ctt_t,'')), '|') ELSE ctt_t END AS p_ctt_ts," +

                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids," +

                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls," +
                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(_data,'')), '|') ELSE _data END AS p_datas," +

                " CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts" +

                " from part group by mid) b on mma._id=b.mid";

        queryString = queryString + part_sql;

        if (msgType != null) {
            queryString += " where mma.messagetype=" + msgType;
        }

        if (all) {
            queryString = queryString + " order by mma._id asc";

        } else {
            queryString = queryString + " order by mma._id asc";


        }
        return db.rawQuery(queryString, null);

    }

    /**
     * Returns the part rows of diff entries whose action is 1 and type is not 3. The restricted
     * form also requires the diff row's pn to be in pcontacts_set.
     */
    private Cursor queryPartDiff(SQLiteDatabase db, boolean all) {
        String queryString = "";
        if (all) {
            queryString = "select p.* from " + TABLE_MSG_DIFF + " md,part p " +
                    "where md._id=p.mid and md.action=1 and md.type<>3";
        } else {
            queryString = "select p.* from " + TABLE_MSG_DIFF + " md," + TABLE_CONTACTS_SET + " cs,part p"
                    +
                    " where md.pn=cs.pn and md._id=p.mid and md.action=1 and md.type<>3";
        }

        return db.rawQuery(queryString, null);
    }

    /**
     * Pairs each conver_diff row with the pcontacts row of the same _id, returning the diff's
     * action and modified columns first. The restricted form keeps contacts whose phone number is
     * in pcontacts_set.
     */
    private Cursor queryConversationDiff(SQLiteDatabase db, boolean all) {
        String queryString = "";
        if (all) {
            queryString = "select cd.action,cd.modified,p.* from " + TABLE_CONTACTS + " p," + TABLE_CONVER_DIFF + " cd";
            queryString += " where p._id=cd._id";
        } else {
            queryString = "select cd.action,cd.modified,p.* from " + TABLE_CONTACTS + " p," + TABLE_CONVER_DIFF + " cd";
            queryString += "," + TABLE_CONTACTS_SET + " cs where p._id=cd._id and p.phonenumber=cs.pn";
        }

        return db.rawQuery(queryString, null);
    }

    /**
     * Resolves each address to a contact id, creating missing contacts. Addresses that still
     * resolve to nothing are logged and skipped. Being a set, two numbers that match the same
     * contact contribute one id.
     */
    private Set<Long> getAddressIds(List<String> addrs) {
        Set<Long> result = new HashSet<Long>(addrs.size());
        for (String addr : addrs) {
            long contactId = getContactId(addr);
            if (contactId != -1) {
                result.add(contactId);
            } else {
                AppLog.logEverywhere("", "Address ID not found for: " + addr);
            }
        }
        return result;
    }

    /**
     * Reads column 0, which is _id in queryContactByNumber's SELECT, from the first row. It
     * returns -1 when there is none, and the cursor is closed on every path.
     */
    private long getContactId(String number) {
        long result = -1;

        Cursor cursor = null;
        try {
            cursor = queryContactByNumber(number, true);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    result = cursor.getLong(0);
                }
            }

        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return result;
    }

    /**
     * Emails are lowercased and matched exactly, and service numbers match exactly. Other numbers
     * must share min_match, and the stored unumber must be a suffix of the normalized number, or,
     * when a formatted form exists, equal to it. For example, normalized "5551234567" (length 10)
     * and unumber "1234567" (length 7) compare substr(number, 10-7+1=4), which is "1234567", a
     * match.
     */
    private Cursor queryContactByNumber(String number, boolean isNeedCreate) {
        String selection = "unumber=?";
        String[] selectionArgs;
        number = PhoneNumberHelper.normalizeNumber(number);
        final boolean isEmail = PhoneNumberHelper.isEmailAddress(number);
        if (isEmail) {


            selectionArgs = new String[]{number.toLowerCase()};
        } else if (PhoneNumberHelper.isServiceNumber(number)) {
            selectionArgs = new String[]{number};
        } else {
            PhoneNumber phoneNumber = new PhoneNumber(number);
            final long len = phoneNumber.getLength();

            if (phoneNumber.hasFormattedNumber()) {
                selectionArgs = new String[]{phoneNumber.getMatchKey(), phoneNumber.getFormattedNumber(), "" + len, phoneNumber.getNormalizedNumber(), "" + len};
                selection = "min_match=? and (unumber=? or (length(unumber) <= ? and substr(?, ? - length(unumber) + 1) = unumber))";
            } else {
                selectionArgs = new String[]{phoneNumber.getMatchKey(), "" + len, phoneNumber.getNormalizedNumber(), "" + len};
                selection = "min_match=? and (length(unumber) <= ? and substr(?, ? - length(unumber) + 1) = unumber)";
            }
        }

        String contactSql = "SELECT _id,phonenumber FROM " + TABLE_CONTACTS + " where ( " + selection + " )";

        Cursor cursor = sqLiteOpenHelper.getReadableDatabase()
                .rawQuery(contactSql, selectionArgs);

        // With creation allowed and no match, the normalized number is inserted and the same query
        // runs again, so the returned cursor includes the new row when it matches.
        if (cursor.getCount() == 0 && isNeedCreate) {
            cursor.close();
            insertContactFromNumber(number);

            cursor =
                    sqLiteOpenHelper.getReadableDatabase().rawQuery(contactSql, selectionArgs);
        }
        return cursor;
    }

    /**
     * Holds the provider's monitor, so two callers cannot both miss and create the same
     * conversation. The sorted, space-joined contact ids form the key, so recipient order does not
     * matter: contacts 12 and 5 give "5 12". The first recipient is passed to createConversation
     * for its settings.
     */
    private Cursor queryConversationByRecipients(List<String> recipents) {
        synchronized (this) {
            String address = null;
            if (recipents != null && recipents.size() > 0) {
                address = recipents.get(0);
                Iterator<String> iterator = recipents.iterator();
                while (iterator.hasNext()) {
                    AppLog.logMessage("", "recipient:" + iterator.next());
                }
            }
            long[] ids = toSortedLongArray(getAddressIds(recipents));
            String recipientIds = joinIds(ids);

            AppLog.logMessage("", "recipientids:" + recipientIds);

            Cursor cursor = sqLiteOpenHelper.getReadableDatabase().rawQuery(
                    "SELECT _id FROM " + TABLE_CONVERSATIONS + " WHERE contactids = ?",
                    new String[]{recipientIds});
            AppLog.logMessage("", "recipientids count:" + cursor.getCount());
            if (cursor.getCount() == 0) {
                cursor.close();

                createConversation(recipientIds, address);

                cursor = sqLiteOpenHelper.getReadableDatabase().rawQuery(
                        "SELECT _id FROM " + TABLE_CONVERSATIONS + " WHERE contactids = ?",
                        new String[]{recipientIds});
            }

            return cursor;
        }

    }

    /**
     * Shares the same key and lock as the creating lookup, but closes an empty cursor and returns
     * null instead of creating.
     */
    private Cursor findConversationByRecipients(List<String> recipents) {
        synchronized (this) {
            Cursor cursor = null;

            long[] ids = toSortedLongArray(getAddressIds(recipents));
            String recipientIds = joinIds(ids);

            cursor = sqLiteOpenHelper.getReadableDatabase().rawQuery(
                    "SELECT _id FROM " + TABLE_CONVERSATIONS + " WHERE contactids = ?",
                    new String[]{recipientIds});

            if (cursor.getCount() != 0) {
                return cursor;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * Stores the date rounded down to whole seconds, so 12345 ms becomes 12000. The message count
     * starts at 0. Settings from ConversationSettings.buildSettingsJson are stored only when
     * non-empty, and observers of CONVERSATION_URI are notified directly.
     */
    private void createConversation(String recipientIds, String fileName) {
        ContentValues contentValues = new ContentValues();
        long date = System.currentTimeMillis();
        contentValues.put(PrivacyDatabaseHelper.ConversationColumns.DATE,
                date - date % 1000L);
        contentValues.put(PrivacyDatabaseHelper.ConversationColumns.CONTACT_IDS, recipientIds);
        contentValues.put(PrivacyDatabaseHelper.ConversationColumns.MESSAGE_COUNT, 0);


        String configStr = ConversationSettings.buildSettingsJson(MmsApp.getContext(), fileName);
        if (!TextUtils.isEmpty(configStr)) {
            contentValues.put(PrivacyDatabaseHelper.ConversationColumns.CONFIGS, configStr);
        }
        sqLiteOpenHelper.getWritableDatabase().insert(
                TABLE_CONVERSATIONS, null, contentValues);
        getContext().getContentResolver().notifyChange(CONVERSATION_URI,
                null);

    }

    /**
     * Sorting is what makes the contactids key independent of recipient order.
     */
    private long[] toSortedLongArray(Set<Long> items) {
        long[] ret = new long[items.size()];
        int pos = 0;
        for (long item : items) {
            ret[pos] = item;
            pos++;
        }

        Arrays.sort(ret);
        return ret;

    }

    /**
     * Space-separated, with no trailing separator. [5,12] gives "5 12", and an empty array gives
     * "".
     */
    private String joinIds(long[] ids) {
        int i, len = ids.length;
        StringBuilder joined = new StringBuilder();
        for (i = 0; i < len; i++) {
            if (i != 0) {
                joined.append(' ');
            }
            joined.append(ids[i]);
        }
        return joined.toString();

    }

    /**
     * The returned URI is MESSAGE_REPORT_URI with the row id appended. It returns null when SQLite
     * reports -1, and sends no change notification.
     */
    private Uri insertMessageReport(ContentValues values) {

        SQLiteDatabase db = sqLiteOpenHelper
                .getWritableDatabase();

        long rowId = db.insert(TABLE_MESSAGE_REPORT,
                null, values);
        if (rowId > 0) {
            Uri result = ContentUris.withAppendedId(MESSAGE_REPORT_URI, rowId);

            return result;
        }
        AppLog.logEverywhere("", "PrivacyProvider.insert message report: failed! " + values.toString());

        return null;
    }

    private Uri insertContactSet(ContentValues values) {

        SQLiteDatabase db = sqLiteOpenHelper
                .getWritableDatabase();

        long rowId = db.insert(TABLE_CONTACTS_SET,
                null, values);
        if (rowId > 0) {
            Uri result = Uri.parse("content://pcontactset/" + rowId);


            return result;
        }
        AppLog.logEverywhere("", "PrivacyProvider.insert: failed! " + values.toString());

        return null;

    }

    /**
     * Inserts the caller's values unchanged. Unlike createConversation, it adds no date, count or
     * settings and sends no notification.
     */
    private Uri insertConversation(ContentValues values) {

        SQLiteDatabase db = sqLiteOpenHelper
                .getWritableDatabase();

        long rowId = db.insert(TABLE_CONVERSATIONS,
                null, values);
        if (rowId > 0) {
            Uri result = Uri.parse("content://pconversation/" + rowId);


            return result;
        }
        AppLog.logEverywhere("", "PrivacyProvider.insert: failed! " + values.toString());

        return null;
    }

    private Uri insertContact(ContentValues initialValues) {


        SQLiteDatabase db = sqLiteOpenHelper
                .getWritableDatabase();

        long rowId = db.insert(TABLE_CONTACTS,
                null, initialValues);
        if (rowId > 0) {
            Uri result = Uri.parse("content://pcontact/" + rowId);


            return result;
        }
        AppLog.logEverywhere("", "PrivacyProvider.insert: failed! "
                + initialValues.toString());
        return null;
    }

    /**
     * The insert result is ignored. queryContactByNumber re-runs its query to see whether a row
     * now matches, and CONTACT_URI observers are notified either way.
     */
    private void insertContactFromNumber(String number) {


        ContentValues values = RecipientRecord.toContactValues(number, null);

        SQLiteDatabase db = sqLiteOpenHelper
                .getWritableDatabase();

        db.insert(TABLE_CONTACTS,
                null, values);

        getContext().getContentResolver().notifyChange(CONTACT_URI,
                null);

    }

    /**
     * pmessages is the default table. Each case may switch the table and add an id filter, which
     * is ANDed onto the caller's where. Conversation-id updates take their own path and return
     * directly. On a parse failure, that branch's break leaves the switch, so the request
     * continues as a plain pmessages update with the caller's selection.
     */
    @Override
    public int update(final Uri uri, final ContentValues values,
                      String where, String[] whereArgs) {
        if (!ensureDatabase()) {
            return 0;
        }
        AppLog.logMessage("", "privacy message updating...");

        final SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

        final int match = URI_MATCHER.match(uri);
        String table = TABLE_MESSAGES;
        String extraWhere = null;
        switch (match) {
            case MATCH_MESSAGES:
                break;

            case MATCH_MESSAGE_ID:
                extraWhere = "_id=" + uri.getPathSegments().get(1);

                break;
            case MATCH_CONVERSATION_ID:
                long contactId = -1;
                try {
                    contactId = Long.parseLong(uri.getLastPathSegment());

                } catch (NumberFormatException e) {
                    AppLog.logEverywhere("", "Thread ID must be a long.");
                    break;
                }
                int count = updateConversationMessages(contactId, values, where, whereArgs);
                if (count > 0)
                    notifyChanges(uri);
                return count;
            case MATCH_CONVERSATIONS:
                break;
            case MATCH_CONVERSATION_ID_LOOKUP:
                // The conversation lookup path updates pconversations using only the caller's
                // selection.
                table = TABLE_CONVERSATIONS;
                break;
            case MATCH_CONTACTS:
                table = TABLE_CONTACTS;
                break;

            case MATCH_MESSAGE_CSID:
                break;

            case MATCH_CONTACT_CSID:
                table = TABLE_CONTACTS;
                break;

            case MATCH_MESSAGE_REPORT:
                table = TABLE_MESSAGE_REPORT;
                break;

            case MATCH_MESSAGE_REPORT_ID:
                table = TABLE_MESSAGE_REPORT;
                extraWhere = "_id=" + uri.getPathSegments().get(1);

                break;
            case MATCH_CONTACT_ID:
                table = TABLE_CONTACTS;
                extraWhere = "_id=" + uri.getPathSegments().get(1);
                break;
            default:
                throw new UnsupportedOperationException("URI " + uri
                        + " not supported");
        }

        where = appendSelection(where, extraWhere);
        String tmp = "table:" + table + " where:" + where + " version:32";
        AppLog.logMessage("", tmp);


        // With a null where, SQLiteDatabase.update changes every row of the chosen table.
        int count = db.update(table, values, where, whereArgs);
        AppLog.logMessage("", "update count:" + count);


        if (count > 0) {
            notifyChanges(uri);
        }
        return count;
    }

    /**
     * Restricts the caller's selection to one conversation's messages. The id is a parsed long, so
     * concatenating it adds only digits.
     */
    private int updateConversationMessages(long id, ContentValues values,
                                           String where, String[] whereArgs) {
        final SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

        String finalSelection = appendSelection(where, "conversationid="
                + Long.toString(id));

        AppLog.logMessage("", "finalselection:" + finalSelection);

        int count = db.update(TABLE_MESSAGES, values, finalSelection, whereArgs);


        return count;
    }


}
