/*
 * Serves conversation, message and intercept rows from the database owned by RecycleDatabaseHelper
 * through a content provider whose URIs are decoded by URI_MATCHER into a match code and then into
 * a table or view. Callers build URIs from the public constants and builder methods. query reads
 * through helper views, widening the selection with ids taken from the path and text taken from
 * query parameters. delete writes to the base tables and refreshes a conversation through
 * RecycleUtil after its messages are removed. Returned cursors watch their request uri, so code
 * that changes data must call the matching static notify method for open lists to reload.
 */
package com.velrodex.sms.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.util.AppUtils;

public class MessageProvider extends ContentProvider {
    public static final String PHONES_WITH_PARTICIPANT = "phones_with_participant";
    public static final String PHONES_ONLY_MOBILE = "phones_only_mobile";
    private static final String TAG = "RecycleProvider";
    /**
     * Match codes are grouped by family: conversations in the 100s, messages in the 200s, parts in
     * the 300s, words at 600, and intercept data from 1000 up. query and delete switch on these
     * values, so each code must stay unique.
     */
    private static final int MATCH_CONVERS = 100;
    private static final int MATCH_CONVER_ID = 101;
    private static final int MATCH_CONVER_MESSAGES = 102;
    private static final int MATCH_CONVERS_BATCH = 103;
    private static final int MATCH_CONVERS_SEARCH = 104;
    private static final int MATCH_CONVER_MSG_GROUP_DAY = 105;
    private static final int MATCH_CONVER_MESSAGES_SEARCH = 106;
    private static final int MATCH_CONVERS_GROUP_SEARCH = 107;
    private static final int MATCH_MESSAGES = 200;
    private static final int MATCH_MESSAGE_ID = 201;
    private static final int MATCH_MESSAGE_PARTS = 202;
    private static final int MATCH_MESSAGES_BATCH = 203;
    private static final int MATCH_MESSAGES_SEARCH = 204;
    private static final int MATCH_PARTS = 300;
    private static final int MATCH_PART_ID = 301;
    private static final int MATCH_PARTS_TEXT = 302;
    private static final int MATCH_PARTS_IMAGE = 303;
    private static final int MATCH_PARTS_AUDIO = 304;
    private static final int MATCH_PARTS_VIDEO = 305;
    private static final int MATCH_PARTS_VCARD = 306;
    private static final int MATCH_PARTS_MONTH = 307;
    private static final int MATCH_WORDS = 600;
    private static final int MATCH_INTERCEPT_CONVERS = 1000;
    private static final int MATCH_INTERCEPT_CONVER_ID = 1001;
    private static final int MATCH_INTERCEPT_CONVER_MESSAGES = 1002;
    private static final int MATCH_INTERCEPT_CONVER_SEARCH = 1004;
    private static final int MATCH_INTERCEPT_MESSAGES = 1200;
    private static final int MATCH_INTERCEPT_MESSAGE_ID = 1201;
    private static final int MATCH_INTERCEPT_MESSAGE_PART = 1202;
    private static final int MATCH_INTERCEPT_MESSAGE_SEARCH = 1204;
    private static final int MATCH_INTERCEPT_PARTS = 1300;
    private static final int MATCH_INTERCEPT_PART_ID = 1301;
    private static final int MATCH_INTERCEPT_PARTS_TEXT = 1302;
    private static final int MATCH_INTERCEPT_PARTS_IMAGE = 1303;
    private static final int MATCH_INTERCEPT_PARTS_AUDIO = 1304;
    private static final int MATCH_INTERCEPT_PARTS_VIDEO = 1305;
    private static final int MATCH_INTERCEPT_PARTS_VCARD = 1306;
    private static final int MATCH_INTERCEPT_WHITE = 1400;
    /**
     * -1 is the code match returns for any URI that fits no registered pattern. In query, such a
     * URI falls to the default branch and reads MESSAGES_TABLE. In delete, it leaves the table
     * empty and deletes nothing.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    /**
     * Of these keys, only PARAM_TEXT and PARAM_BLACK are read here, as query parameters by the
     * search branches of query.
     */
    public static final String PARAM_TEXT = "text";
    public static final String PARAM_BLACK = "black";
    public static final String PARAM_CONTACT_ID = "contact_id";
    public static final String PARAM_ADDRESS = "address";
    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_NO_PARTS = "noParts";
    public static final String PARAM_PFSP = "pfsp";
    /**
     * The authority is resolved once, at class load, by hcautz.getInstance().a1. Every URI
     * constant and every URI_MATCHER pattern is built on this value, so URIs only reach this
     * provider if it is registered under the same authority.
     */
    public static final String AUTHORITY = hcautz.getInstance().a1("580F4260F3A60456074A375437A2408976DACE3DEB8BFDA2017837597C843CE4384B8E720AAE8B434C5733518CF6B72490AA801C53474B46");
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONVERS_URI = Uri.parse("content://" + AUTHORITY + "/convers");
    public static final Uri CONVERS_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/search");
    public static final Uri CONVERS_GROUP_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/group/search");
    public static final Uri CONVERS_BATCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/batch");
    public static final Uri CONVER_MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/conver/messages");
    public static final Uri CONVER_MESSAGES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/conver/messages/search");
    public static final Uri CONVER_MSG_GROUP_DAY_URI = Uri.parse("content://" + AUTHORITY + "/conver/msg_group_day");
    public static final Uri MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/messages");
    public static final Uri MESSAGES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/messages/search");
    public static final Uri MESSAGES_BATCH_URI = Uri.parse("content://" + AUTHORITY + "/messages/batch");
    public static final Uri UNDELIVERED_MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/messages/undelivered");
    public static final Uri MISSING_MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/messages/missing");
    public static final Uri MESSAGE_PARTS_URI = Uri.parse("content://" + AUTHORITY + "/message/parts");
    public static final Uri PARTS_URI = Uri.parse("content://" + AUTHORITY + "/parts");
    public static final Uri PARTS_TEXT_URI = Uri.parse("content://" + AUTHORITY + "/parts/text");
    public static final Uri PARTS_IMAGE_URI = Uri.parse("content://" + AUTHORITY + "/parts/image");
    public static final Uri PARTS_AUDIO_URI = Uri.parse("content://" + AUTHORITY + "/parts/audio");
    public static final Uri PARTS_VIDEO_URI = Uri.parse("content://" + AUTHORITY + "/parts/video");
    public static final Uri PARTS_VCARD_URI = Uri.parse("content://" + AUTHORITY + "/parts/vcard");
    public static final Uri PARTS_MONTH_URI = Uri.parse("content://" + AUTHORITY + "/parts/month");
    public static final Uri WORDS_URI = Uri.parse("content://" + AUTHORITY + "/words");


    /**
     * Aliases for names defined in RecycleDatabaseHelper. query reads through MESSAGE_TABLE, which
     * is the helper's MESSAGE_PARTS_VIEW, and through CONVERS_TABLE_SECONDARY, which is its
     * CONVERSATION_VIEW. delete writes only to MESSAGES_TABLE and CONVERS_TABLE.
     */
    public static final String MESSAGES_TABLE = RecycleDatabaseHelper.MESSAGES_TABLE;
    public static final String CONVERS_TABLE = RecycleDatabaseHelper.CONVERSATIONS_TABLE;
    public static final String PARTS_TABLE = RecycleDatabaseHelper.MESSAGE_VIEW;
    public static final String MESSAGE_TABLE = RecycleDatabaseHelper.MESSAGE_PARTS_VIEW;
    public static final String CONVERS_TABLE_SECONDARY = RecycleDatabaseHelper.CONVERSATION_VIEW;
    public static final String PARTS_TABLE_SECONDARY = RecycleDatabaseHelper.DEBUG_REPORT_NAME;


    public static final Uri INTERCEPT_CONVERS_URI = Uri.parse("content://" + AUTHORITY + "/intercept_convers");
    public static final Uri INTERCEPT_CONVERS_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/intercept_convers/search");

    public static final Uri INTERCEPT_CONVER_MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/intercept_conver/messages");

    public static final Uri INTERCEPT_MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/intercept_messages");
    public static final Uri INTERCEPT_MESSAGES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/intercept_messages/search");

    public static final Uri INTERCEPT_MESSAGE_PARTS_URI = Uri.parse("content://" + AUTHORITY + "/intercept_message/parts");
    public static final Uri INTERCEPT_PARTS_URI = Uri.parse("content://" + AUTHORITY + "/intercept_parts");
    public static final Uri INTERCEPT_PARTS_TEXT_URI = Uri.parse("content://" + AUTHORITY + "/intercept_parts/text");
    public static final Uri INTERCEPT_PARTS_IMAGE_URI = Uri.parse("content://" + AUTHORITY + "/intercept_parts/image");
    public static final Uri INTERCEPT_PARTS_AUDIO_URI = Uri.parse("content://" + AUTHORITY + "/intercept_parts/audio");
    public static final Uri INTERCEPT_PARTS_VIDEO_URI = Uri.parse("content://" + AUTHORITY + "/intercept_parts/video");
    public static final Uri INTERCEPT_PARTS_VCARD_URI = Uri.parse("content://" + AUTHORITY + "/intercept_parts/vcard");

    public static final Uri INTERCEPT_WHITE_URI = Uri.parse("content://" + AUTHORITY + "/intercept_white");

    /**
     * Set in onCreate and used by query and delete to open readable and writable databases. It
     * stays null until onCreate has run.
     */
    private RecycleDatabaseHelper databaseHelper;

    public static Uri buildConverMessagesUri(String cid) {
        Uri.Builder builder = CONVER_MESSAGES_URI.buildUpon();
        builder.appendPath(cid);
        return builder.build();
    }

    /**
     * Yields intercept_conver/messages/<cid>. This is the uri notifyInterceptConverMessagesChanged
     * signals, and it matches MATCH_INTERCEPT_CONVER_MESSAGES for a numeric cid.
     */
    public static Uri buildInterceptConverMessagesUri(String cid) {
        Uri.Builder builder = INTERCEPT_CONVER_MESSAGES_URI.buildUpon();
        builder.appendPath(cid);
        return builder.build();
    }

    /**
     * Yields intercept_messages/<id>, which query resolves as MATCH_INTERCEPT_MESSAGE_ID for a
     * numeric id and serves from INTERCEPT_MESSAGE_PARTS_VIEW.
     */
    public static Uri buildInterceptMessagesUri(String id) {
        Uri.Builder builder = INTERCEPT_MESSAGES_URI.buildUpon();
        builder.appendPath(id);
        return builder.build();
    }

    static {
        // "#" matches only a segment of digits. Literal siblings such as "batch", "search", "text"
        // or "month" therefore never collide with the id patterns, whatever order they are added
        // in.
        URI_MATCHER.addURI(AUTHORITY, "messages", MATCH_MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, "messages/#", MATCH_MESSAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "messages/batch", MATCH_MESSAGES_BATCH);
        URI_MATCHER.addURI(AUTHORITY, "messages/search", MATCH_MESSAGES_SEARCH);
        URI_MATCHER.addURI(AUTHORITY, "convers", MATCH_CONVERS);
        URI_MATCHER.addURI(AUTHORITY, "convers/#", MATCH_CONVER_ID);
        URI_MATCHER.addURI(AUTHORITY, "convers/batch", MATCH_CONVERS_BATCH);
        URI_MATCHER.addURI(AUTHORITY, "convers/search", MATCH_CONVERS_SEARCH);
        URI_MATCHER.addURI(AUTHORITY, "convers/group/search", MATCH_CONVERS_GROUP_SEARCH);
        // Conversation-scoped paths use the singular "conver" prefix and end in the numeric
        // conversation id that query and delete read with getLastPathSegment.
        URI_MATCHER.addURI(AUTHORITY, "conver/messages/#", MATCH_CONVER_MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, "conver/messages/search/#", MATCH_CONVER_MESSAGES_SEARCH);
        URI_MATCHER.addURI(AUTHORITY, "conver/msg_group_day/#", MATCH_CONVER_MSG_GROUP_DAY);
        URI_MATCHER.addURI(AUTHORITY, "parts", MATCH_PARTS);
        URI_MATCHER.addURI(AUTHORITY, "parts/text", MATCH_PARTS_TEXT);
        URI_MATCHER.addURI(AUTHORITY, "parts/image", MATCH_PARTS_IMAGE);
        URI_MATCHER.addURI(AUTHORITY, "parts/audio", MATCH_PARTS_AUDIO);
        URI_MATCHER.addURI(AUTHORITY, "parts/video", MATCH_PARTS_VIDEO);
        URI_MATCHER.addURI(AUTHORITY, "parts/vcard", MATCH_PARTS_VCARD);
        URI_MATCHER.addURI(AUTHORITY, "parts/month", MATCH_PARTS_MONTH);
        URI_MATCHER.addURI(AUTHORITY, "parts/#", MATCH_PART_ID);
        URI_MATCHER.addURI(AUTHORITY, "message/parts/#", MATCH_MESSAGE_PARTS);
        URI_MATCHER.addURI(AUTHORITY, "words", MATCH_WORDS);

        // The intercept patterns mirror the main ones under their own prefixes. In query, only
        // message id, message list, message search and white have dedicated cases; the rest fall
        // to the default branch.
        URI_MATCHER.addURI(AUTHORITY, "intercept_messages", MATCH_INTERCEPT_MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, "intercept_messages/#", MATCH_INTERCEPT_MESSAGE_ID);

        URI_MATCHER.addURI(AUTHORITY, "intercept_messages/search", MATCH_INTERCEPT_MESSAGE_SEARCH);

        URI_MATCHER.addURI(AUTHORITY, "intercept_convers", MATCH_INTERCEPT_CONVERS);
        URI_MATCHER.addURI(AUTHORITY, "intercept_convers/#", MATCH_INTERCEPT_CONVER_ID);
        URI_MATCHER.addURI(AUTHORITY, "intercept_convers/search", MATCH_INTERCEPT_CONVER_SEARCH);
        URI_MATCHER.addURI(AUTHORITY, "intercept_conver/messages/#", MATCH_INTERCEPT_CONVER_MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, "intercept_parts", MATCH_INTERCEPT_PARTS);
        URI_MATCHER.addURI(AUTHORITY, "intercept_parts/text", MATCH_INTERCEPT_PARTS_TEXT);
        URI_MATCHER.addURI(AUTHORITY, "intercept_parts/image", MATCH_INTERCEPT_PARTS_IMAGE);
        URI_MATCHER.addURI(AUTHORITY, "intercept_parts/audio", MATCH_INTERCEPT_PARTS_AUDIO);
        URI_MATCHER.addURI(AUTHORITY, "intercept_parts/video", MATCH_INTERCEPT_PARTS_VIDEO);
        URI_MATCHER.addURI(AUTHORITY, "intercept_parts/vcard", MATCH_INTERCEPT_PARTS_VCARD);
        URI_MATCHER.addURI(AUTHORITY, "intercept_parts/#", MATCH_INTERCEPT_PART_ID);
        URI_MATCHER.addURI(AUTHORITY, "intercept_message/parts/#", MATCH_INTERCEPT_MESSAGE_PART);
        URI_MATCHER.addURI(AUTHORITY, "intercept_white", MATCH_INTERCEPT_WHITE);
    }

    /**
     * Uses the application context from AppUtils, so it can be called without a provider instance.
     * The null originator means every observer registered for the uri is told of the change.
     */
    public static void notifyConversChanged() {
        AppUtils.getAppContext().getContentResolver().notifyChange(CONVERS_URI, null);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("437304E7C06456E175A6009468B172B934B75F503D7182F5B8A93C2949057284788FFE0DB7CAAE21"));
    }

    public static void notifyInterceptConversChanged() {
        AppUtils.getAppContext().getContentResolver().notifyChange(INTERCEPT_CONVERS_URI, null);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("5CEF62A2B8BB59614AF69AFEB68804CCE2B141C5140DD1E150449BD1487621605FF7866F686946CEA986C2CF08A8F4A4"));
    }

    /**
     * Signals the single conversation's message uri first, then the intercept conversation list.
     * Observers of either view are told that a message in that conversation changed.
     */
    public static void notifyInterceptConverMessagesChanged(String cid) {

        Uri URI = buildInterceptConverMessagesUri(cid);
        AppUtils.getAppContext().getContentResolver().notifyChange(URI, null);

        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("5CEFABA2B8BB59614AF69AFEB68804CCE2B141C5140DD1E1239A2559E89A8EC7020EFCFBE86E98675F7CACF9A9728001F34E795493A86C92") + URI.toString());
        notifyInterceptConversChanged();
    }

    public static void notifyInterceptMessagesChanged() {

        AppUtils.getAppContext().getContentResolver().notifyChange(INTERCEPT_MESSAGES_URI, null);

        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("5CEF65A2B8BB59614AF69AFEB68804CC7D9179EAA3EE6DA0EF7F7771873016A86255E0EE83A87389"));
    }

    public static void notifyInterceptWhiteChanged() {

        AppUtils.getAppContext().getContentResolver().notifyChange(INTERCEPT_WHITE_URI, null);

        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("5CEFAAA2B8BB59614AF69AFEB68804CCFCF470A8A61AE5B85FF7866F686946CE718F30FF7DA89615"));
    }


    /**
     * Notifies the per-conversation message uri built from cid, then CONVERS_URI through
     * notifyConversChanged, so both a conversation's message list and the conversation list
     * reload.
     */
    public static void notifyConverMessagesChanged(String cid) {
        Uri URI = buildConverMessagesUri(cid);
        AppUtils.getAppContext().getContentResolver().notifyChange(URI, null);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("437365E7C06456E175A6009468B172B934B75F503D7182F57E3503C5E1D5FC1F8B53732C4B4CC8FD6255E0EE83CA7389") + URI.toString());
        notifyConversChanged();
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        int count = 0;
        String table = "";
        // The match code decides both the target table and whether the caller's selection is kept,
        // replaced or extended.
        int matcher = URI_MATCHER.match(uri);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("1BC43E214981304D1640A1C94C01FAE8") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + matcher);
        // Every branch deletes on the writable database from the helper, so onCreate must already
        // have set databaseHelper.
        SQLiteDatabase db = databaseHelper.getWriteDatabase();
        switch (matcher) {

            case MATCH_CONVERS:
                table = CONVERS_TABLE;
                break;

            // The id comes from the path. The caller's selection is replaced entirely, so only
            // that one row can be removed, while selectionArgs are still passed through unchanged.
            // The "#" pattern only guarantees digits, so an id beyond int range makes parseInt
            // throw NumberFormatException.
            case MATCH_CONVER_ID:
                table = CONVERS_TABLE;
                int cid = Integer.parseInt(uri.getLastPathSegment());
                selection = BaseColumns._ID + "=" + cid;
                break;


            case MATCH_MESSAGES:
                table = MESSAGES_TABLE;
                break;

            case MATCH_MESSAGE_ID:
                table = MESSAGES_TABLE;
                int mid = Integer.parseInt(uri.getLastPathSegment());
                selection = BaseColumns._ID + "=" + mid;
                break;

            // The conversation id is always prepended to the caller's selection. For example,
            // conver/messages/7 with selection "read=1" deletes with "cid=7 and read=1".
            case MATCH_CONVER_MESSAGES:
                table = MESSAGES_TABLE;
                int conver_id = Integer.parseInt(uri.getLastPathSegment());
                String converSelection = "cid=" + conver_id;
                if (!TextUtils.isEmpty(selection)) {
                    converSelection = converSelection + " and " + selection;
                }
                if (!TextUtils.isEmpty(table)) {
                    count = db.delete(table, converSelection, selectionArgs);

                    // refresh the conversation once some of its messages are gone
                    if (count > 0) {
                        // The database handle and conver_id are passed to
                        // RecycleUtil.updateConversation only when at least one row was removed,
                        // so a delete that matches nothing leaves the conversation untouched.
                        RecycleUtil.updateConversation(db, conver_id);
                    }

                }
                // Returns early, so the generic delete below does not run a second time on
                // MESSAGES_TABLE with the unscoped selection.
                return count;

        }
        // An unmatched uri leaves table as the empty string, so no statement runs and 0 is
        // returned.
        if (!TextUtils.isEmpty(table)) {
            count = db.delete(table, selection, selectionArgs);
        }
        return count;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * Closes any helper already held before taking the shared instance from
     * RecycleDatabaseHelper.getInstance. Returning true reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        if (this.databaseHelper != null) {
            this.databaseHelper.close();
        }
        this.databaseHelper = RecycleDatabaseHelper.getInstance(this.getContext());
        return true;
    }


    @Override
    @Nullable
    public Cursor query(
            @NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {

        String[] requestArgs;
        String table = null;
        int matcher = URI_MATCHER.match(uri);
        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("4910C5CC9099CE048938A466A2623CA2") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + matcher);
        // This default stays in effect for every match code without its own case, including -1 and
        // the parts and words codes, so those URIs read MESSAGES_TABLE with the caller's selection
        // and args.
        table = MESSAGES_TABLE;
        SQLiteDatabase db = databaseHelper.getReadDatabase();

        switch (matcher) {
            case MATCH_CONVERS_SEARCH:
                table = CONVERS_TABLE_SECONDARY;
                String text = uri.getQueryParameter(PARAM_TEXT);
                String black = uri.getQueryParameter(PARAM_BLACK);

                // The two placeholders come first in the selection, so their args are placed
                // before the caller's selectionArgs. For example, text "an" with black "1" gives
                // "(names like ? or phones like ?) and black=1" with args "%an%", "%an%". If the
                // text parameter is missing, Java string concatenation makes the pattern "%null%".
                String selection2 = "(names like ? or phones like ?)";
                // Only the exact strings "0" and "1" add a black filter. Any other value, or a
                // missing one, is logged and searches both kinds of conversation.
                if ("0".equals(black)) {
                    selection2 = selection2 + " and black=0";
                } else if ("1".equals(black)) {
                    selection2 = selection2 + " and black=1";
                } else {
                    BraintLog.warnLog(TAG, "conversations search param black not 0 or 1,so not use this param");
                }

                if (TextUtils.isEmpty(selection)) {
                    selection = selection2;
                } else {
                    selection = selection2 + " and (" + selection + ")";
                }

                requestArgs = AppUtils.concatSelectionArgs(new String[]{"%" + text + "%", "%" + text + "%"}, selectionArgs);


                break;
            case MATCH_CONVER_MESSAGES_SEARCH:
                // Limits rows to the conversation id from the path and matches the text parameter
                // against the data, subject and p_texts columns of MESSAGE_TABLE.
                table = MESSAGE_TABLE;

                String converSelection = TextUtils.isEmpty(selection)
                        ? "cid=" + uri.getLastPathSegment()
                        : selection + " and cid=" + uri.getLastPathSegment();
                String searchText = uri.getQueryParameter(PARAM_TEXT);

                converSelection = converSelection + " and (data like ? or subject like ? or p_texts like ?)";

                if (!TextUtils.isEmpty(selection)) {
                    converSelection = converSelection + " and (" + selection + ")";
                }
                selection = converSelection;

                requestArgs = AppUtils.concatSelectionArgs(AppUtils.concatSelectionArgs(selectionArgs, new String[]{"%" + searchText + "%", "%" + searchText + "%", "%" + searchText + "%"}), selectionArgs);


                break;
            case MATCH_CONVERS_GROUP_SEARCH:
                table = CONVERS_TABLE_SECONDARY;

                String groupName = uri.getQueryParameter(PARAM_TEXT);

                // Without group text, no query runs and null is returned to the caller.
                if (TextUtils.isEmpty(groupName)) {
                    BraintLog.warnLog(TAG, "conversations group_name is empty");
                    return null;
                }
                // The caller's selection and args are discarded here. Only conversations with
                // type=1 whose group_name contains the text are returned.
                selection = "type=1 and group_name like ?";
                requestArgs = new String[]{"%" + groupName + "%"};
                break;
            default:
                requestArgs = selectionArgs;
                break;
            case MATCH_CONVERS:
                requestArgs = selectionArgs;
                table = CONVERS_TABLE_SECONDARY;
                break;
            case MATCH_CONVER_ID:
                requestArgs = selectionArgs;
                table = CONVERS_TABLE_SECONDARY;
                selection = BaseColumns._ID + "=" + uri.getLastPathSegment();
                break;
            // The conversation id from the path is appended after any caller selection, so
            // placeholders in that selection still line up with the caller's selectionArgs.
            case MATCH_CONVER_MESSAGES:
                requestArgs = selectionArgs;
                table = MESSAGE_TABLE;
                if (TextUtils.isEmpty(selection)) {
                    selection = "cid=" + uri.getLastPathSegment();
                } else {
                    selection = selection + " and cid=" + uri.getLastPathSegment();
                }
                break;
            case MATCH_MESSAGES:
                requestArgs = selectionArgs;
                table = MESSAGE_TABLE;
                break;
            case MATCH_MESSAGES_SEARCH:
                requestArgs = selectionArgs;
                table = MESSAGE_TABLE;
                break;
            case MATCH_MESSAGE_ID:
                requestArgs = selectionArgs;
                table = MESSAGE_TABLE;
                selection = BaseColumns._ID + "=" + uri.getLastPathSegment();
                break;

            case MATCH_INTERCEPT_MESSAGE_ID:
                requestArgs = selectionArgs;
                table = RecycleDatabaseHelper.INTERCEPT_MESSAGE_PARTS_VIEW;
                selection = BaseColumns._ID + "=" + uri.getLastPathSegment();
                break;

            case MATCH_INTERCEPT_MESSAGES:
                requestArgs = selectionArgs;
                table = RecycleDatabaseHelper.INTERCEPT_MESSAGE_PARTS_VIEW;
                break;

            // Matches the text against four columns of INTERCEPT_MESSAGE_PARTS_VIEW. Its four args
            // are placed ahead of the caller's args, because the like clauses come before the
            // caller's selection.
            case MATCH_INTERCEPT_MESSAGE_SEARCH:
                String _text2 = uri.getQueryParameter(PARAM_TEXT);

                if (TextUtils.isEmpty(selection)) {

                    selection = "(address like ? or data like ? or subject like ? or p_texts like ?)";
                } else {
                    selection = "(address like ? or data like ? or subject like ? or p_texts like ?) and (" + selection + ")";
                }

                selectionArgs = AppUtils.concatSelectionArgs(new String[]{"%" + _text2 + "%", "%" + _text2 + "%", "%" + _text2 + "%", "%" + _text2 + "%"}, selectionArgs);

                table = RecycleDatabaseHelper.INTERCEPT_MESSAGE_PARTS_VIEW;
                requestArgs = selectionArgs;
                break;
            // Reads INTERCEPT_WORD_LIST_TABLE with the caller's selection unchanged.
            case MATCH_INTERCEPT_WHITE:
                requestArgs = selectionArgs;
                table = RecycleDatabaseHelper.INTERCEPT_WORD_LIST_TABLE;
                break;

        }

        // table is never null at this point, because it starts at MESSAGES_TABLE and every case
        // reassigns it to a name. No grouping or having clause is applied.
        Cursor cursor = db.query(table, projection, selection, requestArgs, null, null, sortOrder);
        // Registers the cursor on the request uri, so a notifyChange raised for that uri by the
        // static notify methods lets observers of the cursor reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(
            @NonNull Uri uri,
            @Nullable ContentValues contentValues,
            @Nullable String s,
            @Nullable String[] strings) {
        return 0;
    }
}
