/*
 * Builds search-suggestion cursors for the Android search framework. query takes the lowercased
 * last path segment as the search text and an integer "type" query parameter that picks a pair of
 * search URIs, one for conversations and one for messages. addConversationRow and addMessageRow
 * copy each result row into a MatrixCursor with the SUGGEST_COLUMNS layout. The snippet helpers
 * give multi-part messages a "subject - text" subtitle. A separate path, querySearch with its
 * escaped retry in queryWithFallback, reads the mms-sms provider in a mode chosen in onCreate and
 * returns distinct matching bodies.
 */
package com.velrodex.sms.database;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation.ContactRow;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message2.ConversationRecord;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.SearchUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestionProvider extends ContentProvider {
    /**
     * Extra column names that follow the standard SearchManager columns, so readers of a
     * suggestion row can find these values by name.
     */
    public final static String NAMEBOOK = "namebook";
    public final static String GET_AVATAR = "getAvatar";
    public final static String IS_GROUP = "isGroup";
    public final static String SEND_ID = "sendid";
    public final static String CID = "cid";
    public final static String THREAD_ID = "threadid";
    private final static int MATCH_SUGGEST = 1;
    private final static int MATCH_SUGGEST_QUERY = 2;
    public final static String AUTHORITY = "com.velrodex.app.providers.hc_conversation_suggestion_proovider";

    /**
     * Matches the authority's "search_suggest_query/" path both with and without a trailing query
     * segment.
     */
    private static UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, "search_suggest_query/", MATCH_SUGGEST);
        uriMatcher.addURI(AUTHORITY, "search_suggest_query/*", MATCH_SUGGEST_QUERY);
    }

    /**
     * addConversationRow and addMessageRow fill these twelve columns by position. Adding, removing
     * or moving a column means changing every row array built in those methods.
     */
    private static final String SUGGEST_COLUMNS[] =
            {
                    "_id",
                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_TEXT_2,
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                    SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
                    SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
                    NAMEBOOK,
                    GET_AVATAR,
                    IS_GROUP,
                    SEND_ID,
                    CID,
                    THREAD_ID
            };
    /**
     * Mode for querySearch, read once in onCreate. Values outside 0 to 3 take the default branch.
     * query does not read this field; it declares its own local parsed from the URI.
     */
    private int searchType = -1;


    /**
     * Joins with " , " between items: {"a", "b"} gives "a , b", and an empty array gives "".
     */
    private String joinColumns(String[] columns) {
        String mes = "";
        for (int i = 0; i < columns.length; i++) {
            if (i == 0)
                mes = columns[0];
            else
                mes = mes + " , " + columns[i];
        }
        return mes;
    }

    /**
     * Produces the id, two display texts, the intent data and the ACTION_VIEW intent action, in
     * that order.
     */
    private Object[] buildRow(Integer id, String s1, String s2, Object s3) {
        return new Object[]{
                id,
                s1,
                s2,
                s3,
                Intent.ACTION_VIEW,
        };
    }

    private Object[] buildRowWithPath(Integer id, String s1, String s2, Object s3, String path) {
        return new Object[]{
                id,
                s1,
                s2,
                path + "/" + s3,
                Intent.ACTION_VIEW,
        };
    }

    /**
     * Runs the search once with the raw pattern. On an SQLiteException it escapes quotes with
     * appendEscapedQuotes and retries once. A second failure propagates to the caller.
     */
    private Cursor queryWithFallback(String uri) {
        Cursor cursor;
        try {
            cursor = this.querySearch(uri);
        } catch (SQLiteException e) {
            // retry with the pattern escaped
            StringBuilder buff = new StringBuilder();
            com.velrodex.sms.util.AppUtils.appendEscapedQuotes(buff, uri);
            String fixedUri = buff.toString();
            cursor = this.querySearch(fixedUri);
        }
        return cursor;
    }

    private Cursor querySearch(String uri) {
        Cursor cursor;
        // Column read for each match. Modes 0 and 2 replace it with "text" and "snippet".
        String target = "body";
        switch (searchType) {
            case 3:
                String url3 = String.format("content://mms-sms/search?pattern=%s", uri);
                cursor = this.getContext().getContentResolver().query(Uri.parse(url3), null, null, null, null);
                break;
            case 0:
                String url = String.format("content://mms-sms/messages/bySearchSuggest?pattern=%s", uri);
                cursor = this.getContext().getContentResolver().query(Uri.parse(url), null, null, null, null);
                target = "text";
                break;
            case 1:
                // Mode 1 packs ",limit=50" into the pattern parameter and also passes the pattern
                // as the only selection argument.
                String url2 = "content://mms-sms/suggestion/search_suggest_query?pattern=" + uri + ",limit=50";
                cursor = this.getContext().getContentResolver().query(Uri.parse(url2), null, null, new String[]{uri}, null);
                break;

            case 2:
            // Mode 2 and every unrecognized mode use the searchSuggest URI.
            default:
                String url4 = "content://mms-sms/searchSuggest?pattern=" + uri;
                cursor = this.getContext().getContentResolver().query(Uri.parse(url4), null, null, null, null);
                target = "snippet";
                break;

        }
        if (cursor == null) {
            return null;
        } else {
            try {
                // Falls back to "index_text" when the expected column is missing. Returns no
                // suggestions if neither column exists or the lookup throws.
                if (cursor.getColumnIndex(target) == -1) {
                    target = "index_text";
                }
                if (cursor.getColumnIndex(target) == -1) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

            MatrixCursor result = new MatrixCursor(SUGGEST_COLUMNS);
            ArrayList<String> dupCheckList = new ArrayList<String>();
            if (cursor.moveToFirst()) {
                do {
                    String body = cursor.getString(cursor.getColumnIndex(target));
                    // Keeps only bodies that contain the pattern, compared case-sensitively.
                    // dupCheckList drops repeats, so a body matched by three messages yields one
                    // row.
                    if (body != null && body.contains(uri)) {
                        if (!dupCheckList.contains(body)) {
                            dupCheckList.add(body);
                            result.addRow(this.buildRow(0, body, "", body));
                        }
                    }
                } while (cursor.moveToNext());
            }

            return result;
        }
    }

    /**
     * For message type 0 this returns the raw data. Otherwise it joins the formatted
     * inline_subject string and the first text or vCard part with " - ". A subject alone or a body
     * alone appears without the separator, and neither gives "".
     */
    private String getMmsSnippet(MmsMessage mve) {
        if (mve.getMsgType2() == 0) {
            return mve.getData();
        } else {
            StringBuilder TxtBuff = new StringBuilder("");

            boolean bNoSubject = true;
            String strBody = null;
            String strSubject = mve.getSubject();
            if (!TextUtils.isEmpty(strSubject)) {
                bNoSubject = false;
                TxtBuff.append(getContext().getResources().getString(ResourceIds.StringRes.inline_subject, strSubject));
            }

            // Wraps each conversation-model part in the msgitem MmsPart type, which the loop below
            // reads for content type and text.
            List<MmsPart> lmp = new ArrayList();
            List<com.velrodex.sms.conversation.MmsPart> ls = mve.getParts();
            if (ls != null) {
                for (com.velrodex.sms.conversation.MmsPart mp : ls) {
                    lmp.add(new MmsPart(mp));
                }
            }
            // Only the first text or vCard part supplies the body. The loop ignores every later
            // part.
            for (MmsPart part : lmp) {
                if (ContentTypes.isTextType(part.getContentType())
                        || part.getContentType().equalsIgnoreCase("text/x-vCard")) {
                    strBody = part.getText();
                    part.isEmoji();
                    break;
                }

            }

            // The " - " separator is added only when both a subject and a body are present.
            if (!TextUtils.isEmpty(strBody)) {
                if (!bNoSubject) {
                    TxtBuff.append(" - ");
                }
                TxtBuff.append(strBody);
            }

            return TxtBuff.toString();
        }
    }

    /**
     * Applies the same subject-and-first-text rule as getMmsSnippet to a Message2, reading its
     * parts directly without wrapping.
     */
    private String getSmsSnippet(Message2 msg) {
        if (msg.getMsg_type() == 0) {
            return msg.getData();
        } else {
            StringBuilder TxtBuff = new StringBuilder("");

            boolean bNoSubject = true;
            String strBody = null;
            String strSubject = msg.getSubject();
            if (!TextUtils.isEmpty(strSubject)) {
                bNoSubject = false;
                TxtBuff.append(getContext().getResources().getString(ResourceIds.StringRes.inline_subject, strSubject));
            }

            List<com.velrodex.sms.message.MmsPart> ls = msg.getParts();
            if (ls != null) {
                for (com.velrodex.sms.message.MmsPart part : ls) {
                    if (ContentTypes.isTextType(part.getCt())
                            || part.getCt().equalsIgnoreCase("text/x-vCard")) {
                        strBody = part.getText();
                        part.isEmoji();
                        break;
                    }

                }
            }


            if (!TextUtils.isEmpty(strBody)) {
                if (!bNoSubject) {
                    TxtBuff.append(" - ");
                }
                TxtBuff.append(strBody);
            }

            return TxtBuff.toString();
        }
    }

    /**
     * Applies the same subject-and-first-text rule to a RecycleMessage.
     */
    private String getMmsSnippetFromParts(RecycleMessage message) {
        if (message.getMsg_type() == 0) {
            return message.getData();
        } else {
            StringBuilder TxtBuff = new StringBuilder("");

            boolean bNoSubject = true;
            String strBody = null;
            String strSubject = message.getSubject();
            if (!TextUtils.isEmpty(strSubject)) {
                bNoSubject = false;
                TxtBuff.append(getContext().getResources().getString(ResourceIds.StringRes.inline_subject, strSubject));
            }
            List<com.velrodex.sms.message2.MmsPart> ls = message.getParts();
            if (ls != null) {
                for (com.velrodex.sms.message2.MmsPart part : ls) {
                    if (ContentTypes.isTextType(part.getCt())
                            || part.getCt().equalsIgnoreCase("text/x-vCard")) {
                        strBody = part.getText();
                        part.isEmoji();
                        break;
                    }

                }
            }
            if (!TextUtils.isEmpty(strBody)) {
                if (!bNoSubject) {
                    TxtBuff.append(" - ");
                }
                TxtBuff.append(strBody);
            }


            return TxtBuff.toString();
        }

    }

    /**
     * type picks how the row is read: 2 as Conversation, 3 as ContactRow, 4 as ConversationRecord.
     * Any other value adds nothing. Each added row marks its extra-data column "conv".
     */
    private void addConversationRow(int type, Cursor cursor, MatrixCursor resultCursor, String chooseNumbers, String sql) {

        if (type == 2) {
            Conversation conv = new Conversation(cursor);
            // With no group name and names equal to phones (ignoring case), the title is the names
            // alone. Otherwise it is the group name, or the names when there is no group, followed
            // by the phones in parentheses: group "Team" with phones "555" gives "Team(555)".
            String name = TextUtils.isEmpty(conv.getGroupName()) && conv.getNames().equalsIgnoreCase(conv.getPhones()) ? conv.getNames() : (TextUtils.isEmpty(conv.getGroupName()) ? conv.getNames() : conv.getGroupName()) + "(" + conv.getPhones() + ")";
            String subTitle = conv.getData();
            // Fills namebook, avatar, is-group, send id and thread id from the conversation, and
            // sets cid to -1.
            resultCursor.addRow(new Object[]{conv.get_id(), name, subTitle,
                    conv.getPhones(), Intent.ACTION_VIEW, "conv", conv.getNamebook(), conv.getAvatar(), conv.getType(), conv.getSenderIds(), -1, conv.getThread_id()});
        } else if (type == 3) {
            ContactRow con = new ContactRow(cursor);
            // The title is the name alone when it equals the number ignoring case; "Ann" and "555"
            // give "Ann(555)". A contact row carries no group type, sender or thread, so those
            // columns get null, 0, -1 and -1.
            String name = con.getName().equalsIgnoreCase(con.getNumber()) ? con.getName() : con.getName() + "(" + con.getNumber() + ")";
            String subTitle = con.getSubject();
            resultCursor.addRow(new Object[]{con.get_id(), name, subTitle,
                    con.getNumber(), Intent.ACTION_VIEW, "conv", con.getNamebook(), con.getAvatar(), null, 0, -1, -1});
        } else if (type == 4) {
            ConversationRecord conv = new ConversationRecord(cursor);
            String name = conv.getNames();
            // An empty name shows the phones alone. Otherwise the same name-or-name(phones) rule
            // applies.
            String number = TextUtils.isEmpty(name) ? conv.getPhones() : (name.equalsIgnoreCase(conv.getPhones()) ? conv.getNames() : conv.getNames() + "(" + conv.getPhones() + ")");
            String subTitle = conv.getData();
            resultCursor.addRow(new Object[]{conv.get_id(), number, subTitle,
                    conv.getPhones(), Intent.ACTION_VIEW, "conv", null, conv.getAvatar(), conv.getType(), 0, -1, 0});
        }

    }

    /**
     * type picks how the row is read: 2 as Message2, 3 as MmsMessage, 4 as RecycleMessage. Any
     * other value adds nothing. The avatar column holds a 1 or 0 flag taken from hasAvatar,
     * isProtected or isGroup.
     */
    private void addMessageRow(int type, Cursor cursor, MatrixCursor resultCursor, String chooseNumbers, String sql) {
        if (type == 2) {
            Message2 message2 = new Message2(cursor);
            String name = message2.getName();
            // An empty name shows the address alone. A name equal to the address shows once, and
            // anything else becomes name(address).
            String nambe2 = TextUtils.isEmpty(name) ? message2.getAddress() : (name.equalsIgnoreCase(message2.getAddress()) ? message2.getName() : message2.getName() + "(" + message2.getAddress() + ")");
            String subTitle = getSmsSnippet(message2);
            boolean isPrivate = message2.hasAvatar();
            int avatar = isPrivate ? 1 : 0;
            resultCursor.addRow(new Object[]{message2.get_id(), nambe2, subTitle,
                    message2.getAddress(), Intent.ACTION_VIEW, "msg", message2.getNamebook(), avatar, null, message2.getSender_id(), message2.getCid(), message2.getThread_id()});
        } else if (type == 3) {
            MmsMessage mve = new MmsMessage(cursor);
            String nambe2 = mve.getName2().equalsIgnoreCase(mve.getAddress()) ? mve.getName2() : mve.getName2() + "(" + mve.getAddress() + ")";
            String subTitle = getMmsSnippet(mve);
            boolean isPrivate = mve.isProtected();
            // Type 3 puts the message box in the cid column and -1 in the thread column.
            resultCursor.addRow(new Object[]{mve.get_id(), nambe2, subTitle,
                    mve.getAddress(), Intent.ACTION_VIEW, "msg", mve.getNamebook(), isPrivate ? 1 : 0, null, 0, mve.getMessageBox(), -1});
        } else if (type == 4) {
            RecycleMessage message2 = new RecycleMessage(cursor);
            String name = message2.getName();
            String nambe2 = TextUtils.isEmpty(name) ? message2.getAddress() : (name.equalsIgnoreCase(message2.getAddress()) ? message2.getName() : message2.getName() + "(" + message2.getAddress() + ")");
            String subTitle = getMmsSnippetFromParts(message2);
            boolean isPrivate = message2.isGroup();
            int avatar = isPrivate ? 1 : 0;
            // Type 4 has no namebook and sets the thread id to 0.
            resultCursor.addRow(new Object[]{message2.get_id(), nambe2, subTitle,
                    message2.getAddress(), Intent.ACTION_VIEW, "msg", null, avatar, null, message2.getSender_id(), message2.getCid(), 0});
        }

    }

    /**
     * delete and update report zero rows and insert returns null, so the provider changes nothing.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        // The mode is read once per provider instance, so querySearch does not see later changes
        // to the setting.
        searchType = SearchUtil.getSearchMode(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The search text is the last path segment in lower case: ".../search_suggest_query/Hello"
        // searches "hello". A missing or empty segment returns null before any query runs.
        String query = uri == null ? null : uri.getLastPathSegment();
        if (query == null) {
            query = "";
        } else {
            query = query.toLowerCase();
        }

        String type = uri.getQueryParameter("type");
        if (query.equals("")) {
            return null;
        }
        Cursor cInBox = null;
        Cursor cOutBox = null;
        try {
            Context context = getContext();
            // Parsed from the "type" query parameter. A missing or non-numeric value makes
            // Integer.valueOf throw NumberFormatException out of query.
            int searchType = Integer.valueOf(type);
            Uri inBoxUri = null;
            Uri outBoxUri = null;
            StringBuilder sbSelection = new StringBuilder();
            List<String> lstParam = new ArrayList<String>();
            String sortOrderInBox = null;
            String sortOrderOutBox = null;
            // Each sort string ends in "desc limit 50" so that results come newest first and at
            // most 50 rows are requested.
            if (searchType == 3) {
                inBoxUri = PrivacyProvider.CONVERSATION_SEARCH_URI.buildUpon()
                        .appendQueryParameter("text", query).appendQueryParameter("black", "0").build();
                outBoxUri = PrivacyProvider.MESSAGE_SEARCH_URI.buildUpon()
                        .appendQueryParameter("text", query).appendQueryParameter("black", "0").build();
                sortOrderInBox = PrivacyDatabaseHelper.ConversationColumns.DATE + " desc limit 50";
                sortOrderOutBox = PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " desc limit 50";
            } else if (searchType == 2) {
                inBoxUri = MessageProvider.CONVERS_SEARCH_URI.buildUpon()
                        .appendQueryParameter("text", query).appendQueryParameter("black", "0").build();
                // Only type 2 sends a selection to the messages URI: black=0, thread_id>-1, and a
                // LIKE on data, subject or p_texts. For "hi" the three LIKE arguments are each
                // "%hi%". The conversations query never gets a selection.
                sbSelection.append(" black=? ");
                lstParam.add("0");
                sbSelection.append(" and thread_id>? ");
                lstParam.add("-1");
                if (!TextUtils.isEmpty(query)) {
                    sbSelection.append(" and (data like ? or subject like ? or p_texts like ?)");
                    lstParam.add("%" + query + "%");
                    lstParam.add("%" + query + "%");
                    lstParam.add("%" + query + "%");
                }
                outBoxUri = MessageProvider.MESSAGES_SEARCH_URI.buildUpon()
                        .appendQueryParameter("text", query).appendQueryParameter("black", "0").build();
                sortOrderInBox = "date desc limit 50";
                sortOrderOutBox = "date desc limit 50";
            } else if (searchType == 4) {
                inBoxUri = com.velrodex.sms.provider.MessageProvider.CONVERS_SEARCH_URI.buildUpon()
                        .appendQueryParameter("text", query).appendQueryParameter("black", "0").build();
                outBoxUri = com.velrodex.sms.provider.MessageProvider.MESSAGES_SEARCH_URI.buildUpon()
                        .appendQueryParameter("text", query).appendQueryParameter("black", "0").build();
                sortOrderInBox = "date desc limit 50";
                sortOrderOutBox = "date desc limit 50";
            }
            // Any type other than 2, 3 or 4 leaves both URIs null, so the search is logged and
            // abandoned.
            if (inBoxUri == null || outBoxUri == null) {
                AppLog.logDefault("HcConversationSugestionProovider", "no support search type: " + searchType + " url is null");
                return null;
            }

            // Runs through QueryHelper.runQuery with the provider's context and resolver instead
            // of calling the resolver directly.
            cInBox = QueryHelper.runQuery(context, context.getContentResolver(), inBoxUri,
                    null, null, null, sortOrderInBox);
            cOutBox = QueryHelper.runQuery(context, context.getContentResolver(), outBoxUri,
                    null, sbSelection.toString(), lstParam.toArray(new String[0]), sortOrderOutBox);
            MatrixCursor resultCursor = new MatrixCursor(SUGGEST_COLUMNS);
            // All conversation rows come first, then all message rows, each in the order their
            // source cursor returns them.
            if (cInBox != null && cInBox.moveToFirst()) {
                do {
                    addConversationRow(searchType, cInBox, resultCursor, "", "");
                } while (cInBox.moveToNext());
            }
            if (cOutBox != null && cOutBox.moveToFirst()) {
                do {
                    addMessageRow(searchType, cOutBox, resultCursor, "", "");
                } while (cOutBox.moveToNext());
            }
            return resultCursor;
        } finally {
            if (cInBox != null) {
                cInBox.close();
            }
            if (cOutBox != null) {
                cOutBox.close();
            }
        }
    }

    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
