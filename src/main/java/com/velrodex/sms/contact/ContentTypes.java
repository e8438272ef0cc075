package com.velrodex.sms.contact;

import java.util.Locale;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.GroupColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.PhoneColumns;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.PhoneNumberRecord;
import java.util.HashMap;
import java.util.Map;
import com.velrodex.sms.ui.base.AppLog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * MIME types of message parts and the checks on them.
 */
public class ContentTypes {
    public static final String TEXT_PLAIN = "text/plain";
    public static final String TEXT_HTML = "text/html";
    public static final String TEXT_VCARD = "text/x-vcard";
    public static final String TEXT_VCALENDAR = "text/x-vcalendar";
    public static final String APP_SMIL = "application/smil";

    private static String lower(String contentType) {
        return contentType == null ? "" : contentType.trim().toLowerCase(Locale.US);
    }

    /**
     * Plain text only.
     */
    public static boolean isText(String contentType) {
        return TEXT_PLAIN.equals(lower(contentType));
    }

    /**
     * Text to show as text (text/*), not a vCard or vCalendar.
     */
    public static boolean isTextType(String contentType) {
        String ct = lower(contentType);
        return ct.startsWith("text/") && !TEXT_VCARD.equals(ct) && !TEXT_VCALENDAR.equals(ct);
    }

    /**
     * Parts whose content is kept as text in the part row (plain text, HTML, SMIL).
     */
    public static boolean isTextContentType(String contentType) {
        String ct = lower(contentType);
        return TEXT_PLAIN.equals(ct) || TEXT_HTML.equals(ct) || APP_SMIL.equals(ct);
    }

    /**
     * A text body that holds a whole vCard; such a message is kept with mms_type 6 (a vCard).
     */
    public static boolean isSpecialContent(String text) {
        return text != null && text.contains("BEGIN:VCARD") && text.contains("END:VCARD");
    }

    private static final java.util.Set<String> seenRecords = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /**
     * True when the message row id with that sender timestamp was seen before; the first call for
     * a pair records it and gives false.
     */
    public static boolean isDuplicateRecord(long id, long timestamp) {
        return !seenRecords.add(id + ":" + timestamp);
    }

    /** The conversation of the app for address: the phone's thread of that address. */
    public static long getHcThreadId(String address) {
        return android.provider.Telephony.Threads.getOrCreateThreadId(com.velrodex.nextsms.MmsApp.getAppContext(), address);
    }

    /** The app's sender ids ('|'-joined) of the conversation kept for a thread of the phone. */
    public static String getSenderIdsByThread(long threadId) {
        return getSenderIds(getConversationId(threadId));
    }

    /**
     * The address of a message of the phone: the sender of an MMS (msgType 1) or the address of an
     * SMS; null when not found.
     */
    public static String lookupAddress(long messageId, int msgType) {
        android.content.Context context = com.velrodex.nextsms.MmsApp.getAppContext();
        android.database.Cursor c;
        if (msgType == 1) {
            c = context.getContentResolver().query(android.net.Uri.parse("content://mms/" + messageId + "/addr"),
                    new String[]{"address"}, "type=?", new String[]{"137"}, null);
        } else {
            c = context.getContentResolver().query(android.content.ContentUris.withAppendedId(
                    android.provider.Telephony.Sms.CONTENT_URI, messageId), new String[]{"address"}, null, null, null);
        }
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** A phone number without formatting characters; other addresses (e-mail) as they are. */
    public static String formatAddress(String address) {
        if (address == null || address.contains("@")) {
            return address;
        }
        String normalized = android.telephony.PhoneNumberUtils.normalizeNumber(address);
        return normalized.isEmpty() ? address : normalized;
    }

    /**
     * Sender ids text of a conversation ('|' between ids, as the conversations view joins them) as
     * numbers; parts that are not numbers are skipped. Empty for null or "".
     */
    public static java.util.List<Integer> parseSenderIds(String senderIds) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        if (senderIds == null) {
            return ids;
        }
        for (String part : senderIds.split(java.util.regex.Pattern.quote(com.velrodex.sms.message.MessageHelper.SENDER_IDS_SPLIT))) {
            try {
                ids.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }

    /** The phone's thread of an address (number or e-mail), made when there is none yet. */
    public static long getThreadId(String address) {
        return android.provider.Telephony.Threads.getOrCreateThreadId(com.velrodex.nextsms.MmsApp.getAppContext(), address);
    }

    /** MessageStore: a text body kept as a vCard (mms_type 6). */
    public static boolean isSpecialText(String text) {
        return isSpecialContent(text);
    }

    /** ConversationDraft: an SMS draft whose text is a vCard is kept as mms_type 6. */
    public static boolean isMmsContent(String text) {
        return isSpecialContent(text);
    }

    /** PrivacyUtil: the message data is a vCard (stored with mms_type 6). */
    public static boolean isMmsType(String text) {
        return isSpecialContent(text);
    }

    // ===== app message database =====

    private static final String LOG_TAG = "ContentTypes";

    private static SQLiteDatabase readDb() {
        return MessageDatabaseHelper2.getInstance(com.velrodex.nextsms.MmsApp.getAppContext()).getReadableDb();
    }

    private static SQLiteDatabase writeDb() {
        return MessageDatabaseHelper2.getInstance(com.velrodex.nextsms.MmsApp.getAppContext()).getWritableDb();
    }

    /** First column of the first row as a long, or def when there is no row, a NULL or an error. */
    private static long queryLong(SQLiteDatabase db, String sql, String[] args, long def) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "query failed: " + sql + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return def;
    }

    /** First column of every row as a long. */
    private static List<Long> queryLongs(SQLiteDatabase db, String sql, String[] args) {
        List<Long> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c != null && c.moveToNext()) {
                if (!c.isNull(0)) list.add(c.getLong(0));
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "query failed: " + sql + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /** First column of the first row as text, or null. */
    private static String queryString(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "query failed: " + sql + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) a[i] = String.valueOf(values[i]);
        return a;
    }

    // ----- conversation id (cid) from a stock thread id -----

    /** cid of the conversation kept for that stock thread, 0 when there is none. */
    public static int queryCidByThreadId(SQLiteDatabase db, Long threadId) {
        if (threadId == null) return 0;
        return (int) queryLong(db, "SELECT " + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.CONVERSATIONS_TABLE
                + " WHERE " + ConversationColumns.CONVERSATION_ID + "=? ORDER BY " + BaseColumns.idColumn + " LIMIT 1",
                args(threadId), 0);
    }

    public static int getConversationId(long threadId) {
        return queryCidByThreadId(readDb(), threadId);
    }

    /** UndeliveredMessagesFragment: the int handed to DeleteMsgListener as its conversation. */
    public static int threadIdToInt(long threadId) {
        return getConversationId(threadId);
    }

    public static int getCidByThread(long threadId) {
        return getConversationId(threadId);
    }

    /** UndeliveredFragment: handed to DeleteMsgListener, which reads the conversation's senders from it. */
    public static int getThreadType(long threadId) {
        return getConversationId(threadId);
    }

    /** DraftListFragment: handed to DeleteMsgListener as its conversation. */
    public static int getFixedThreadId(long threadId) {
        return getConversationId(threadId);
    }

    /** SystemMessageStore: the conversations to delete (action_delete_conversations takes cids). */
    public static int toLocalThreadId(int threadId) {
        return getConversationId(threadId);
    }

    /** AwSyncUtil: "cid=" + toThreadKey(thread_id). */
    public static int toThreadKey(long threadId) {
        return getConversationId(threadId);
    }

    /** ConversationUtil: the app thread id (cid) of a stock thread. */
    public static int getThreadId(long stockThreadId) {
        return getConversationId(stockThreadId);
    }

    /** ConversationActivity: app thread id (cid) of a stock thread from a threads URI; 0 when unknown. */
    public static int resolveThreadId(long stockThreadId) {
        return getConversationId(stockThreadId);
    }

    public static int toThreadId(long stockThreadId) {
        return getConversationId(stockThreadId);
    }

    /** Stock thread id of conversation cid, 0 when unknown. */
    public static long getThreadIdByMsgId(int cid) {
        return queryLong(readDb(), "SELECT " + ConversationColumns.CONVERSATION_ID + " FROM " + MessageDatabaseHelper2.CONVERSATIONS_TABLE
                + " WHERE " + BaseColumns.idColumn + "=?", args(cid), 0);
    }

    /** Stock thread id of the single-address conversation with these phones, 0 when there is none. */
    public static long getStockThreadId(String phones) {
        if (phones == null || phones.length() == 0) return 0;
        return queryLong(readDb(), "SELECT " + ConversationColumns.CONVERSATION_ID + " FROM " + MessageDatabaseHelper2.CONVERSATIONS_TABLE
                + " WHERE " + ConversationColumns.CONVERSATION_TYPE + "=? AND " + ConversationColumns.CONVERSATION_ID + ">0"
                + " ORDER BY " + BaseColumns.idColumn + " LIMIT 1", args(phones), 0);
    }

    // ----- message id (_id in the app database) from the telephony row id -----

    /** _id of the message stored for telephony row lmid of kind msgType (0 sms, 1 mms); -1 when none. */
    public static int queryMessageId(SQLiteDatabase db, Long lmid, Integer msgType) {
        if (lmid == null || msgType == null) return -1;
        return (int) queryLong(db, "SELECT " + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE
                + " WHERE " + GroupColumns.MESSAGE_TEXT + "=? AND " + GroupColumns.MESSAGE_TAG + "=? ORDER BY "
                + BaseColumns.idColumn + " DESC LIMIT 1", args(lmid, msgType), -1);
    }

    public static int messageIdToKey(long lmid, int msgType) {
        return queryMessageId(readDb(), lmid, msgType);
    }

    public static int toLocalMessageId(long lmid, int msgType) {
        return queryMessageId(readDb(), lmid, msgType);
    }

    public static int buildMessageKey(long lmid, int isMms) {
        return queryMessageId(readDb(), lmid, isMms);
    }

    public static int getMessageKey(long lmid, int isMms) {
        return queryMessageId(readDb(), lmid, isMms);
    }

    /** SentListener: the app message of a sent telephony row, boxType being 0 sms / 1 mms as in getMessage. */
    public static int getSentMessageId(long lmid, int boxType) {
        return queryMessageId(readDb(), lmid, boxType);
    }

    /** PopupService2: the message id ReadMessageListener takes (it looks the conversation up from it). */
    public static int getNotificationId(long lmid, int msgType) {
        return queryMessageId(readDb(), lmid, msgType);
    }

    /** cid of the message stored for telephony row lmid of kind msgType; 0 when none. */
    public static int queryCidByLmid(SQLiteDatabase db, Long lmid, int msgType) {
        if (lmid == null) return 0;
        return (int) queryLong(db, "SELECT " + GroupColumns.MESSAGE_DATE + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE
                + " WHERE " + GroupColumns.MESSAGE_TEXT + "=? AND " + GroupColumns.MESSAGE_TAG + "=? ORDER BY "
                + BaseColumns.idColumn + " DESC LIMIT 1", args(lmid, msgType), 0);
    }

    /** ComposeFragment: the conversation (cid) of a just-sent message given by its URI id. */
    public static int getMsgIdByUri(long lmid, int isMms) {
        return queryCidByLmid(readDb(), lmid, isMms);
    }

    /** cid of app message mid; 0 when none. */
    /**
     * Local id of the message saved for schedule task taskId (Message2 keeps the task id in
     * MESSAGE_RECEIVER), the newest when several; 0 when none was saved.
     */
    public static int saveMessageTask(int taskId) {
        return (int) queryLong(readDb(), "SELECT " + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE
                + " WHERE " + GroupColumns.MESSAGE_RECEIVER + "=? ORDER BY " + BaseColumns.idColumn + " DESC LIMIT 1", args(taskId), 0);
    }

    public static int getThreadIdOfMessage(int mid) {
        return (int) queryLong(readDb(), "SELECT " + GroupColumns.MESSAGE_DATE + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE
                + " WHERE " + BaseColumns.idColumn + "=?", args(mid), 0);
    }

    /** SystemMessageStore: the cid handed to startActionWithLockState for messages being deleted. */
    public static long getThreadForMessage(Integer mid) {
        return mid == null ? 0 : getThreadIdOfMessage(mid);
    }

    // ----- senders -----

    /** Sender ids of conversation cid joined with '|' (as the conversations view builds them); "" when none. */
    public static String getSenderIds(int cid) {
        List<Long> ids = queryLongs(readDb(), "SELECT " + GroupColumns.MESSAGE_PROTOCOL + " FROM "
                + MessageDatabaseHelper2.CONVERSATION_PARTICIPANTS_TABLE + " WHERE " + GroupColumns.MESSAGE_DATE + "=? ORDER BY "
                + BaseColumns.idColumn, args(cid));
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) sb.append(com.velrodex.sms.message.MessageHelper.SENDER_IDS_SPLIT);
            sb.append(id);
        }
        return sb.toString();
    }

    public static String getSendIds(int cid) {
        return getSenderIds(cid);
    }

    public static String querySenderIds(int cid) {
        return getSenderIds(cid);
    }

    /** PopupMessageKey keeps it as its sender id text. */
    public static String getSenderIdByConversationId(int cid) {
        return getSenderIds(cid);
    }

    /** cids of the conversations whose senders are exactly these sender ids. */
    public static List<Integer> getConversationIds(String senderIds) {
        List<Integer> cids = new ArrayList<>();
        List<Integer> wanted = parseSenderIds(senderIds);
        if (wanted.isEmpty()) return cids;
        HashSet<Integer> wantedSet = new HashSet<>(wanted);
        StringBuilder in = new StringBuilder();
        String[] a = new String[wantedSet.size()];
        int i = 0;
        for (Integer id : wantedSet) {
            in.append(i == 0 ? "?" : ",?");
            a[i++] = String.valueOf(id);
        }
        // candidate conversations: those having one of the senders; then keep exact matches
        List<Long> candidates = queryLongs(readDb(), "SELECT DISTINCT " + GroupColumns.MESSAGE_DATE + " FROM "
                + MessageDatabaseHelper2.CONVERSATION_PARTICIPANTS_TABLE + " WHERE " + GroupColumns.MESSAGE_PROTOCOL
                + " IN (" + in + ")", a);
        for (Long cid : candidates) {
            if (new HashSet<>(parseSenderIds(getSenderIds(cid.intValue()))).equals(wantedSet)) {
                cids.add(cid.intValue());
            }
        }
        return cids;
    }

    public static List<Integer> getConversationIdsBySenderIds(String senderIds) {
        return getConversationIds(senderIds);
    }

    /** The sender-id key of conversation cid, which the conversations merged with it share. */
    public static String getConversationKey(int cid) {
        return getSenderIds(cid);
    }

    /** SystemMessageStore: the sender-id key of the conversation kept for stock thread threadId ("" when none). */
    public static String getConversationKey(long stockThreadId) {
        return getSenderIdsByThread(stockThreadId);
    }

    /** cids of the conversations merged under that sender-id key; null when there are none. */
    public static List<Integer> getMergedConversationIds(String senderIds) {
        List<Integer> cids = getConversationIds(senderIds);
        return cids.isEmpty() ? null : cids;
    }

    /** Stock thread ids of the conversations of these senders (IncomingRequestService uses them on the telephony store). */
    public static List<Integer> getThreadIds(String senderIds) {
        List<Integer> threads = new ArrayList<>();
        for (Integer cid : getConversationIds(senderIds)) {
            long tid = getThreadIdByMsgId(cid);
            if (tid > 0) threads.add((int) tid);
        }
        return threads;
    }

    /** BlackListener: the stock threads to announce to the watch (AwSyncUtil keys threads by stock id). */
    public static List<Integer> getThreadIdsBySender(String senderIds) {
        return getThreadIds(senderIds);
    }

    /** Numbers of these senders, in the given order, joined with ';' (the conversations' phones form). */
    public static String getPhonesBySenderIds(String senderIds) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : parseSenderIds(senderIds)) {
            String number = queryString(readDb(), "SELECT " + PhoneColumns.PART_MESSAGE_ID + " FROM "
                    + MessageDatabaseHelper2.SENDERS_TABLE + " WHERE " + BaseColumns.idColumn + "=?", args(id));
            if (number == null || number.length() == 0) continue;
            if (sb.length() > 0) sb.append(';');
            sb.append(number);
        }
        return sb.toString();
    }

    /** MessagerNotification: the address of a group notification, i.e. its senders' numbers. */
    public static String getAddressForSenderIds(String senderIds) {
        return getPhonesBySenderIds(senderIds);
    }

    public static String getAddressFromSenderIds(String senderIds) {
        return getPhonesBySenderIds(senderIds);
    }

    // ----- counts -----

    /** Unread messages over all conversations (the badge count). */
    public static int getUnreadCount() {
        return (int) queryLong(readDb(), "SELECT SUM(" + ConversationColumns.CONVERSATION_DRAFT + ") FROM "
                + MessageDatabaseHelper2.CONVERSATIONS_TABLE, null, 0);
    }

    public static int countConversations() {
        return (int) queryLong(readDb(), "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.CONVERSATIONS_TABLE, null, 0);
    }

    public static int getConversationCount() {
        return countConversations();
    }

    public static int countLocalThreads() {
        return countConversations();
    }

    private static int countMessages(int msgType) {
        return (int) queryLong(readDb(), "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE "
                + GroupColumns.MESSAGE_TAG + "=?", args(msgType), 0);
    }

    public static int countSms() {
        return countMessages(com.velrodex.sms.message.MessageHelper.MSG_SMS);
    }

    public static int countMms() {
        return countMessages(com.velrodex.sms.message.MessageHelper.MSG_MMS);
    }

    public static int getSmsCount() {
        return countSms();
    }

    public static int getMmsCount() {
        return countMms();
    }

    /** MessageSyncService2: messages already copied into the app database. */
    public static int countSmsCache() {
        return countSms();
    }

    public static int countMmsCache() {
        return countMms();
    }

    private static long lastLmid(SQLiteDatabase db, int msgType) {
        return queryLong(db, "SELECT MAX(" + GroupColumns.MESSAGE_TEXT + ") FROM " + MessageDatabaseHelper2.MESSAGES_TABLE
                + " WHERE " + GroupColumns.MESSAGE_TAG + "=?", args(msgType), 0);
    }

    /** Highest telephony SMS id already in the app database (0 when none). */
    public static long getLastSmsId(SQLiteDatabase db) {
        return lastLmid(db, com.velrodex.sms.message.MessageHelper.MSG_SMS);
    }

    public static long getLastMmsId(SQLiteDatabase db) {
        return lastLmid(db, com.velrodex.sms.message.MessageHelper.MSG_MMS);
    }

    public static int countLockedMessages(SQLiteDatabase db, int cid) {
        return (int) queryLong(db, "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE "
                + GroupColumns.MESSAGE_DATE + "=? AND " + GroupColumns.MESSAGE_FONT + "=?", args(cid, com.velrodex.sms.message.MessageHelper.LOCKED), 0);
    }

    public static int queryUnreadCount(SQLiteDatabase db, int cid) {
        return (int) queryLong(db, "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE "
                + GroupColumns.MESSAGE_DATE + "=? AND " + GroupColumns.MESSAGE_LAYOUT + "=?", args(cid, com.velrodex.sms.message.MessageHelper.UNREAD), 0);
    }

    public static boolean isConversationEmpty(SQLiteDatabase db, int cid) {
        return queryLong(db, "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE "
                + GroupColumns.MESSAGE_DATE + "=?", args(cid), 0) == 0;
    }

    /** Messages kept for that stock thread in the app database. */
    public static int getMessageCount(Long stockThreadId) {
        if (stockThreadId == null) return 0;
        return (int) queryLong(readDb(), "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE "
                + GroupColumns.MESSAGE_DATE + "=?", args(getConversationId(stockThreadId)), 0);
    }

    // ----- conversation rows -----

    public static int insertConversation(SQLiteDatabase db, ContentValues values) {
        return (int) db.insert(MessageDatabaseHelper2.CONVERSATIONS_TABLE, null, values);
    }

    /** Sets the conversation's mark_read flag (Conversation.MARK_UNREAD 0 / MARK_READED 1); its messages are left as they are. */
    public static void updateConversationRead(SQLiteDatabase db, int cid, int markRead) {
        ContentValues values = new ContentValues();
        values.put(ConversationColumns.CONVERSATION_NOTE, markRead);
        db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE, values, BaseColumns.idColumn + "=?", args(cid));
    }

    /**
     * Recomputes conversation cid from its messages: last message (id, date, kind, box, text, subject),
     * message count without drafts, unread count, draft and error flags. A conversation with no message
     * left keeps its row with those values cleared.
     */
    public static void refreshConversation(SQLiteDatabase db, int cid) {
        String m = MessageDatabaseHelper2.MESSAGES_TABLE;
        String whereCid = GroupColumns.MESSAGE_DATE + "=?";
        ContentValues values = new ContentValues();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT " + BaseColumns.idColumn + "," + GroupColumns.MESSAGE_MARK + "," + GroupColumns.MESSAGE_TAG + ","
                    + GroupColumns.MESSAGE_SYNC + "," + GroupColumns.MESSAGE_SORT + "," + GroupColumns.MESSAGE_HIDDEN + ","
                    + GroupColumns.MESSAGE_ICON + " FROM " + MessageDatabaseHelper2.MESSAGES_VIEW + " WHERE " + whereCid
                    + " ORDER BY " + GroupColumns.MESSAGE_MARK + " DESC," + BaseColumns.idColumn + " DESC LIMIT 1", args(cid));
            if (c != null && c.moveToFirst()) {
                values.put(ConversationColumns.CONVERSATION_LABEL_ID, c.getInt(0));
                values.put(ConversationColumns.CONVERSATION_PINNED, c.getLong(1));
                values.put(ConversationColumns.CONVERSATION_MIME, c.getInt(2));
                values.put(ConversationColumns.CONVERSATION_SIZE, c.getInt(3));
                values.put(ConversationColumns.CONVERSATION_PERSON, c.getString(4));
                values.put(ConversationColumns.CONVERSATION_SERVICE, c.getString(5));
                values.put(ConversationColumns.CONVERSATION_SEEN, c.getInt(6));
            } else {
                values.put(ConversationColumns.CONVERSATION_LABEL_ID, 0);
                values.put(ConversationColumns.CONVERSATION_PINNED, 0);
                values.put(ConversationColumns.CONVERSATION_MIME, 0);
                values.put(ConversationColumns.CONVERSATION_SIZE, 0);
                values.put(ConversationColumns.CONVERSATION_PERSON, "");
                values.put(ConversationColumns.CONVERSATION_SERVICE, "");
                values.put(ConversationColumns.CONVERSATION_SEEN, 0);
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "refreshConversation " + cid + ": " + e);
            return;
        } finally {
            if (c != null) c.close();
        }
        long drafts = queryLong(db, "SELECT COUNT(*) FROM " + m + " WHERE " + whereCid + " AND " + GroupColumns.MESSAGE_SYNC + "=?",
                args(cid, com.velrodex.sms.message.MessageHelper.TYPE_DRAFT), 0);
        long all = queryLong(db, "SELECT COUNT(*) FROM " + m + " WHERE " + whereCid, args(cid), 0);
        long failed = queryLong(db, "SELECT COUNT(*) FROM " + m + " WHERE " + whereCid + " AND " + GroupColumns.MESSAGE_SYNC + "=?",
                args(cid, com.velrodex.sms.message.MessageHelper.TYPE_FAILED), 0);
        values.put(ConversationColumns.CONVERSATION_FAVORITE, all - drafts);
        values.put(ConversationColumns.CONVERSATION_DRAFT, queryUnreadCount(db, cid));
        values.put(ConversationColumns.CONVERSATION_ICON, drafts > 0 ? 1 : 0);
        values.put(ConversationColumns.CONVERSATION_TAG, failed > 0 ? 1 : 0);
        db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE, values, BaseColumns.idColumn + "=?", args(cid));
    }

    /** UserNetworkAccessDialog: after removing messages, bring the conversation row up to date. */
    public static void updateConversation(SQLiteDatabase db, int cid) {
        refreshConversation(db, cid);
    }

    // ----- drafts -----

    /** ConversationActivity: the draft text of conversation cid shown as preview; null when it has no draft. */
    public static String getThreadLabel(int cid) {
        return queryString(readDb(), "SELECT " + GroupColumns.MESSAGE_SORT + " FROM " + MessageDatabaseHelper2.MESSAGES_VIEW
                + " WHERE " + GroupColumns.MESSAGE_DATE + "=? AND " + GroupColumns.MESSAGE_SYNC + "=? ORDER BY "
                + GroupColumns.MESSAGE_MARK + " DESC LIMIT 1", args(cid, com.velrodex.sms.message.MessageHelper.TYPE_DRAFT));
    }

    // ----- rows as Message2 / Conversation (both excluded too; selections from callers are their given SQL) -----

    /** Messages matching where, from the parts view when withParts (Message2 then loads MMS parts). */
    private static List<Message2> loadMessages(SQLiteDatabase db, String where, String[] whereArgs, String order, int limit, boolean withParts) {
        List<Message2> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.query(withParts ? MessageDatabaseHelper2.SMS_VIEW : MessageDatabaseHelper2.MESSAGES_VIEW, null, where, whereArgs,
                    null, null, order, limit > 0 ? String.valueOf(limit) : null);
            while (c != null && c.moveToNext()) {
                list.add(new Message2(c, withParts));
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "query messages failed, where " + where + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    private static List<com.velrodex.sms.message.Conversation> loadConversations(SQLiteDatabase db, String where, String[] whereArgs) {
        List<com.velrodex.sms.message.Conversation> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.query(MessageDatabaseHelper2.CONVERSATION_VIEW, null, where, whereArgs, null, null,
                    ConversationColumns.CONVERSATION_PINNED + " DESC");
            while (c != null && c.moveToNext()) {
                list.add(new com.velrodex.sms.message.Conversation(c));
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "query conversations failed, where " + where + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static Message2 queryMessage(SQLiteDatabase db, String where, boolean withParts) {
        return first(loadMessages(db, where, null, BaseColumns.idColumn + " DESC", 1, withParts));
    }

    public static Message2 queryMessage(String where, boolean withParts) {
        return queryMessage(readDb(), where, withParts);
    }

    public static Message2 queryMessageByWhere(String where, boolean withParts) {
        return queryMessage(where, withParts);
    }

    public static Message2 findMessage(String where, boolean withParts) {
        return queryMessage(where, withParts);
    }

    public static List<Message2> queryMessages(SQLiteDatabase db, String where, boolean withParts) {
        return loadMessages(db, where, null, GroupColumns.MESSAGE_MARK, 0, withParts);
    }

    public static List<Message2> queryMessages(String where, String order, boolean withParts) {
        return loadMessages(readDb(), where, null, order, 0, withParts);
    }

    public static List<Message2> queryUnreadMessages(String where, String order, boolean withParts) {
        return queryMessages(where, order, withParts);
    }

    /** Messages of conversation cid, oldest first; limit <= 0 means all. */
    public static List<Message2> queryMessages(String cid, int limit) {
        List<Message2> list = loadMessages(readDb(), GroupColumns.MESSAGE_DATE + "=?", new String[]{cid},
                GroupColumns.MESSAGE_MARK + " DESC", limit, false);
        java.util.Collections.reverse(list);
        return list;
    }

    /** The message stored for telephony row lmid of kind msgType (0 sms, 1 mms), or null. */
    public static Message2 getMessage(long lmid, int msgType, boolean withParts) {
        return first(loadMessages(readDb(), GroupColumns.MESSAGE_TEXT + "=? AND " + GroupColumns.MESSAGE_TAG + "=?",
                args(lmid, msgType), BaseColumns.idColumn + " DESC", 1, withParts));
    }

    public static Message2 getMessageByLmid(long lmid, int msgType, boolean withParts) {
        return getMessage(lmid, msgType, withParts);
    }

    public static Message2 findMessage(long lmid, int msgType, boolean withParts) {
        return getMessage(lmid, msgType, withParts);
    }

    public static Message2 findMessage(SQLiteDatabase db, long lmid, int msgType) {
        return first(loadMessages(db, GroupColumns.MESSAGE_TEXT + "=? AND " + GroupColumns.MESSAGE_TAG + "=?",
                args(lmid, msgType), BaseColumns.idColumn + " DESC", 1, false));
    }

    private static String cidIn(List<Integer> cids) {
        StringBuilder sb = new StringBuilder(GroupColumns.MESSAGE_DATE + " IN (");
        for (int i = 0; i < cids.size(); i++) sb.append(i == 0 ? "" : ",").append(cids.get(i).intValue());
        return sb.append(")").toString();
    }

    /** Unread received messages of the conversations of these senders, newest first; limit <= 0 means all. */
    public static List<Message2> getUnreadMessages(String senderIds, int limit) {
        List<Integer> cids = getConversationIds(senderIds);
        if (cids.isEmpty()) return new ArrayList<>();
        return loadMessages(readDb(), cidIn(cids) + " AND " + GroupColumns.MESSAGE_LAYOUT + "=? AND " + GroupColumns.MESSAGE_SYNC + "=?",
                args(com.velrodex.sms.message.MessageHelper.UNREAD, com.velrodex.sms.message.MessageHelper.TYPE_RECEIVE),
                GroupColumns.MESSAGE_MARK + " DESC", limit, false);
    }

    /** Latest messages of the conversations of these senders, newest first; limit <= 0 means all. */
    public static List<Message2> getMessagesBySenderIds(String senderIds, int limit) {
        List<Integer> cids = getConversationIds(senderIds);
        if (cids.isEmpty()) return new ArrayList<>();
        return loadMessages(readDb(), cidIn(cids), null, GroupColumns.MESSAGE_MARK + " DESC", limit, false);
    }

    public static com.velrodex.sms.message.Conversation queryConversation(SQLiteDatabase db, String where) {
        return first(loadConversations(db, where, null));
    }

    public static com.velrodex.sms.message.Conversation getConversation(SQLiteDatabase db, String where) {
        return queryConversation(db, where);
    }

    public static List<com.velrodex.sms.message.Conversation> queryConversations(SQLiteDatabase db, String where) {
        return loadConversations(db, where, null);
    }

    public static List<com.velrodex.sms.message.Conversation> queryConversationsWhere(SQLiteDatabase db, String where) {
        return loadConversations(db, where, null);
    }

    /** The conversations of these senders (several when the same senders were kept under more than one conversation). */
    public static List<com.velrodex.sms.message.Conversation> getConversationsBySenderIds(String senderIds) {
        List<com.velrodex.sms.message.Conversation> list = new ArrayList<>();
        for (Integer cid : getConversationIds(senderIds)) {
            com.velrodex.sms.message.Conversation c = first(loadConversations(readDb(), BaseColumns.idColumn + "=?", args(cid)));
            if (c != null) list.add(c);
        }
        return list;
    }

    public static List<com.velrodex.sms.message.Conversation> queryConversationsBySenders(String senderIds) {
        return getConversationsBySenderIds(senderIds);
    }

    /** The conversation of these sender ids, or null. */
    public static com.velrodex.sms.message.Conversation getConversation(String senderIds) {
        return first(getConversationsBySenderIds(senderIds));
    }

    public static com.velrodex.sms.message.Conversation getConversationBySenderIds(String senderIds) {
        return getConversation(senderIds);
    }

    /**
     * The conversation kept for these phones (the conversation's phones or normalized phones), or
     * null. Every caller passes create=false; what true would do can't be read from the code, so it
     * only looks up.
     */
    public static com.velrodex.sms.message.Conversation findConversation(String phones, boolean create) {
        if (phones == null || phones.length() == 0) return null;
        return first(loadConversations(readDb(), ConversationColumns.CONVERSATION_TYPE + "=? OR "
                + ConversationColumns.CONVERSATION_THREAD + "=?", args(phones, phones)));
    }

    public static com.velrodex.sms.message.Conversation getConversationByPhone(String phone) {
        return findConversation(phone, false);
    }

    /** DraftListActivity: the senders of draft conversation cid, for MessageActionHandler.sendAddress. */
    public static String fromId(int cid) {
        return getSenderIds(cid);
    }

    // ----- sender ids of a stock thread (all handed on as sender ids: sendAddress, ReadConverListener,
    //       DeleteConverListener, sendTimedFlag) -----

    /** PopupMessageActivity: senders of the stock thread whose draft was dropped. */
    public static String getAddressForThread(long stockThreadId) {
        return getSenderIds(getConversationId(stockThreadId));
    }

    /** BackgroundWorkerService ACTION_DELETE_DRAFT (nid is the stock thread, as MessageSender.clearDraft is given). */
    public static String queryAddressForThread(long stockThreadId) {
        return getSenderIds(getConversationId(stockThreadId));
    }

    /** PrivacyUtil: senders of the stock thread moved to the privacy box (DeleteConverListener takes sender ids). */
    public static String getAddressesForThread(long stockThreadId) {
        return getSenderIds(getConversationId(stockThreadId));
    }

    public static String getThreadAddress(long stockThreadId) {
        return getSenderIds(getConversationId(stockThreadId));
    }

    /** SystemMessageStore: ReadConverListener takes the sender ids of the stock thread. */
    public static String getThreadTag(Long stockThreadId) {
        return stockThreadId == null ? "" : getSenderIds(getConversationId(stockThreadId));
    }

    // ----- conversation flags as rows (keys are the column constants the callers read) -----

    private static List<Map<String, Integer>> conversationFlags(String senderIds, boolean unreadOnly) {
        List<Map<String, Integer>> rows = new ArrayList<>();
        for (Integer cid : getConversationIds(senderIds)) {
            Cursor c = null;
            try {
                c = readDb().query(MessageDatabaseHelper2.CONVERSATIONS_TABLE, new String[]{ConversationColumns.CONVERSATION_ID,
                                ConversationColumns.CONVERSATION_DRAFT, ConversationColumns.CONVERSATION_NOTE},
                        BaseColumns.idColumn + "=?", args(cid), null, null, null);
                if (c != null && c.moveToFirst()) {
                    int unread = c.getInt(1);
                    int markRead = c.getInt(2);
                    if (unreadOnly && unread <= 0 && markRead != 0) continue;
                    Map<String, Integer> row = new HashMap<>();
                    row.put(ConversationColumns.CONVERSATION_ID, c.getInt(0));
                    row.put(ConversationColumns.CONVERSATION_DRAFT, unread);
                    row.put(ConversationColumns.CONVERSATION_NOTE, markRead);
                    rows.add(row);
                }
            } catch (Exception e) {
                AppLog.e(LOG_TAG, "conversation flags of " + cid + ": " + e);
            } finally {
                if (c != null) c.close();
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> asObjectRows(List<Map<String, Integer>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Integer> row : rows) list.add(new HashMap<String, Object>(row));
        return list;
    }

    /** ConversationUtil: conversations of these senders that have unread messages or are marked unread. */
    public static List<Map<String, Integer>> getUnreadThreads(String senderIds) {
        return conversationFlags(senderIds, true);
    }

    /** Stock thread id (CONVERSATION_ID), unread count (CONVERSATION_DRAFT) and mark_read (CONVERSATION_NOTE) of each conversation of these senders. */
    public static List<Map<String, Object>> queryThreadsBySenderIds(String senderIds) {
        return asObjectRows(conversationFlags(senderIds, false));
    }

    public static List<Map<String, Object>> queryConversations(String senderIds) {
        return asObjectRows(conversationFlags(senderIds, false));
    }

    public static List<Map<String, Object>> parseSenderDetails(String senderIds) {
        return asObjectRows(conversationFlags(senderIds, false));
    }

    /** Sender ids of every conversation with unread messages. */
    public static List<String> getUnreadSenderIds() {
        List<String> list = new ArrayList<>();
        for (Long cid : queryLongs(readDb(), "SELECT " + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.CONVERSATIONS_TABLE
                + " WHERE " + ConversationColumns.CONVERSATION_DRAFT + ">0", null)) {
            String ids = getSenderIds(cid.intValue());
            if (ids.length() > 0) list.add(ids);
        }
        return list;
    }

    /**
     * Address of the newest unread received message, null when none. MessagerNotification passes
     * false; the flag's meaning can't be read from the code, so it is not used.
     */
    public static String getLastUnreadAddress(boolean flag) {
        return queryString(readDb(), "SELECT " + GroupColumns.MESSAGE_READ + " FROM " + MessageDatabaseHelper2.MESSAGES_VIEW
                + " WHERE " + GroupColumns.MESSAGE_LAYOUT + "=? AND " + GroupColumns.MESSAGE_SYNC + "=? ORDER BY "
                + GroupColumns.MESSAGE_MARK + " DESC LIMIT 1",
                args(com.velrodex.sms.message.MessageHelper.UNREAD, com.velrodex.sms.message.MessageHelper.TYPE_RECEIVE));
    }

    // ----- positions in a conversation's message list (oldest first) -----

    /** ConversationActivity: index of the first message of cid at or after time. */
    public static int getPositionForTime(int cid, long time) {
        return (int) queryLong(readDb(), "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE "
                + GroupColumns.MESSAGE_DATE + "=? AND " + GroupColumns.MESSAGE_MARK + "<?", args(cid, time), 0);
    }

    /** ConversationActivity: index of message mid (a search hit) in conversation cid; 0 when not found. */
    public static int getPositionForSearch(int cid, int mid) {
        long date = queryLong(readDb(), "SELECT " + GroupColumns.MESSAGE_MARK + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE
                + " WHERE " + BaseColumns.idColumn + "=?", args(mid), -1);
        if (date < 0) return 0;
        return (int) queryLong(readDb(), "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE "
                + GroupColumns.MESSAGE_DATE + "=? AND (" + GroupColumns.MESSAGE_MARK + "<? OR (" + GroupColumns.MESSAGE_MARK
                + "=? AND " + BaseColumns.idColumn + "<?))", args(cid, date, date, mid), 0);
    }

    // ----- senders rows (PhoneNumberRecord(Cursor) reads a senders row) -----

    private static List<PhoneNumberRecord> loadSenders(SQLiteDatabase db, String where, String[] whereArgs) {
        List<PhoneNumberRecord> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.query(MessageDatabaseHelper2.SENDERS_TABLE, null, where, whereArgs, null, null, BaseColumns.idColumn);
            while (c != null && c.moveToNext()) {
                list.add(new PhoneNumberRecord(c));
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "query senders failed, where " + where + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    public static List<PhoneNumberRecord> getSendersByConversationId(SQLiteDatabase db, int cid) {
        return loadSenders(db, BaseColumns.idColumn + " IN (SELECT " + GroupColumns.MESSAGE_PROTOCOL + " FROM "
                + MessageDatabaseHelper2.CONVERSATION_PARTICIPANTS_TABLE + " WHERE " + GroupColumns.MESSAGE_DATE + "=?)", args(cid));
    }

    public static List<PhoneNumberRecord> querySenders(SQLiteDatabase db, int cid) {
        return getSendersByConversationId(db, cid);
    }

    public static PhoneNumberRecord getSenderById(SQLiteDatabase db, int senderId) {
        return first(loadSenders(db, BaseColumns.idColumn + "=?", args(senderId)));
    }

    /**
     * BlacklistDb: the sender id of number, which the blacklist keeps as the number's type (as
     * BlacklistManager stores it); 0 when the number has no sender row.
     */
    public static int queryNumberType(SQLiteDatabase db, String number) {
        PhoneNumberRecord sender = first(getSendersByNumbers(db, java.util.Collections.singletonList(number)));
        return sender != null ? sender.get_id() : 0;
    }

    public static List<PhoneNumberRecord> getSendersByNumbers(SQLiteDatabase db, List<String> numbers) {
        if (numbers == null || numbers.isEmpty()) return new ArrayList<>();
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) in.append(i == 0 ? "?" : ",?");
        return loadSenders(db, PhoneColumns.PART_MESSAGE_ID + " IN (" + in + ")", numbers.toArray(new String[0]));
    }

    /** Debug tool: recount every conversation from its messages. */
    public static void fixThreadCount() {
        SQLiteDatabase db = writeDb();
        for (Long cid : queryLongs(db, "SELECT " + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.CONVERSATIONS_TABLE, null)) {
            refreshConversation(db, cid.intValue());
        }
    }

    /** Debug tool: drop the conversation rows that hold no message any more. */
    public static void fixThreads() {
        SQLiteDatabase db = writeDb();
        for (Long cid : queryLongs(db, "SELECT " + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.CONVERSATIONS_TABLE, null)) {
            if (isConversationEmpty(db, cid.intValue())) {
                db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE, BaseColumns.idColumn + "=?", args(cid));
            }
        }
    }

    /**
     * Debug tool: messages left in the outbox or queue (a send that never finished) are marked
     * failed; with refresh, their conversations are recounted. A null db means the app database.
     */
    public static void updateSendingStatus(SQLiteDatabase db, boolean refresh) {
        if (db == null) db = writeDb();
        String stuck = GroupColumns.MESSAGE_SYNC + " IN (?,?)";
        String[] boxes = args(com.velrodex.sms.message.MessageHelper.TYPE_OUTBOX, com.velrodex.sms.message.MessageHelper.TYPE_QUEUED);
        List<Long> cids = queryLongs(db, "SELECT DISTINCT " + GroupColumns.MESSAGE_DATE + " FROM "
                + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE " + stuck, boxes);
        ContentValues values = new ContentValues();
        values.put(GroupColumns.MESSAGE_SYNC, com.velrodex.sms.message.MessageHelper.TYPE_FAILED);
        db.update(MessageDatabaseHelper2.MESSAGES_TABLE, values, stuck, boxes);
        if (refresh) {
            for (Long cid : cids) refreshConversation(db, cid.intValue());
        }
    }

    /** BackgroundWorkerService: the stock threads of these senders (deleted with the conversation). */
    public static List<Integer> queryStockThreadIds(String senderIds) {
        return getThreadIds(senderIds);
    }

    /** MessageActionTask: the stored row of telephony row lmid of kind msgType as {"date": Long} (the key the caller reads); null when none. */
    public static Map<String, Object> queryMapByLmid(SQLiteDatabase db, long lmid, int msgType) {
        long date = queryLong(db, "SELECT " + GroupColumns.MESSAGE_MARK + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE
                + " WHERE " + GroupColumns.MESSAGE_TEXT + "=? AND " + GroupColumns.MESSAGE_TAG + "=? ORDER BY "
                + BaseColumns.idColumn + " DESC LIMIT 1", args(lmid, msgType), Long.MIN_VALUE);
        if (date == Long.MIN_VALUE) return null;
        Map<String, Object> row = new HashMap<>();
        row.put("date", date);
        return row;
    }

    /** MessageActionTask: the newest message of stock thread threadId whose text is data, or null. */
    public static Message2 queryMessageByData(long threadId, String data) {
        return first(loadMessages(readDb(), GroupColumns.MESSAGE_ADDRESS + "=? AND (" + GroupColumns.MESSAGE_SORT + "=? OR "
                + GroupColumns.MESSAGE_HIDDEN + "=?)", args(threadId, data, data), GroupColumns.MESSAGE_MARK + " DESC", 1, false));
    }

    /** ParticipantDao / MessageProvider: the parsed form (match key, length, formatted number) of a number. */
    public static com.velrodex.sms.message.PhoneNumber parsePhoneNumber(String number) {
        return new com.velrodex.sms.message.PhoneNumber(number);
    }

    /** Reads a received message aloud: sender name, then its text (an MMS keeps its text as subject). */
    public static void speakMessage(android.content.Context context, Message2 message) {
        if (message == null) return;
        String text = message.getData();
        if (text == null || text.length() == 0) text = message.getSubject();
        if (text == null || text.length() == 0) return;
        String name = message.getName();
        com.velrodex.sms.speech.TtsSpeech.speakWithPrompt(name == null || name.length() == 0 ? message.getAddress() : name, text);
    }

    /**
     * ConversationUtil.openConversation: the stored message of telephony row id of kind msgType
     * (1 = MMS, for the attachment album), as getMessage.
     */
    public static Message2 queryMessage(long lmid, int msgType, boolean withParts) {
        return getMessage(lmid, msgType, withParts);
    }

    /** MessageActionTask: writes the MMS parts of a stored message (message._id as each part's mid). */
    public static void insertMessageParts(SQLiteDatabase db, Message2 message) {
        List<com.velrodex.sms.message.MmsPart> parts = message.getParts();
        if (parts == null) return;
        for (com.velrodex.sms.message.MmsPart part : parts) {
            part.setMid(message.get_id());
            db.insert(MessageDatabaseHelper2.PARTS_TABLE, null, part.getContentValues());
        }
    }

    /** The ANDROID_ID written into ANDROID_ID_TABLE when the database was made (column as createAndroidIdTable names it); null when none. */
    public static String getSavedAndroidId() {
        return queryString(readDb(), "SELECT android FROM " + MessageDatabaseHelper2.ANDROID_ID_TABLE + " LIMIT 1", null);
    }

    // ===== sync of the phone's messages into the app database (MessageSyncService2, MessageActionTask,
    //       PendingMessageDb, MessageSyncService) =====

    /** Sender id of number in the senders table, making the row (with the parsed number and its contact pid) when missing; 0 for an empty number. */
    private static int ensureSender(SQLiteDatabase db, String number) {
        if (number == null || number.trim().length() == 0) return 0;
        number = number.trim();
        PhoneNumberRecord sender = first(getSendersByNumbers(db, java.util.Collections.singletonList(number)));
        if (sender != null) return sender.get_id();
        com.velrodex.sms.message.PhoneNumber parsed = parsePhoneNumber(number);
        ContentValues values = new ContentValues();
        values.put(PhoneColumns.PART_MESSAGE_ID, number);
        values.put(PhoneColumns.PART_CONTENT_TYPE, parsed.hasFormattedNumber() ? parsed.getFormattedNumber() : number);
        values.put(PhoneColumns.PART_SIZE, parsed.getCountryCode());
        values.put(PhoneColumns.PART_FILENAME, parsed.getRegion());
        values.put(PhoneColumns.PART_DATA, parsed.getMatchKey());
        int id = (int) db.insert(MessageDatabaseHelper2.SENDERS_TABLE, null, values);
        if (id > 0) {
            PhoneNumberRecord record = new PhoneNumberRecord(id, number);
            record.setMin_match(parsed.getMatchKey());
            int pid = com.velrodex.sms.contact.ParticipantDao.getPidBySender(db, record);
            if (pid > 0) {
                ContentValues pv = new ContentValues();
                pv.put(PhoneColumns.PART_ID, pid);
                db.update(MessageDatabaseHelper2.SENDERS_TABLE, pv, BaseColumns.idColumn + "=?", args(id));
            }
        }
        return id;
    }

    /**
     * cid of the conversation of stock thread threadId, making it (row, senders and the
     * conversation's participant rows) from phones (';' or ',' separated) when there is none.
     */
    private static int ensureConversation(SQLiteDatabase db, long threadId, String phones) {
        int cid = queryCidByThreadId(db, threadId);
        if (cid > 0 || phones == null || phones.length() == 0) return cid;
        List<String> numbers = new ArrayList<>();
        for (String p : phones.split("[;,]")) if (p.trim().length() > 0 && !numbers.contains(p.trim())) numbers.add(p.trim());
        StringBuilder normal = new StringBuilder();
        for (String n : numbers) normal.append(normal.length() > 0 ? ";" : "").append(formatAddress(n));
        com.velrodex.sms.message.Conversation c = new com.velrodex.sms.message.Conversation();
        c.setThread_id(threadId);
        c.setPhones(android.text.TextUtils.join(";", numbers));
        c.setNormal_phones(normal.toString());
        c.setDisplay_phones(android.text.TextUtils.join(";", numbers));
        cid = insertConversation(db, c.getContentValues());
        if (cid <= 0) return 0;
        for (String n : numbers) {
            ContentValues v = new ContentValues();
            v.put(GroupColumns.MESSAGE_DATE, cid);
            v.put(GroupColumns.MESSAGE_PROTOCOL, ensureSender(db, n));
            db.insert(MessageDatabaseHelper2.CONVERSATION_PARTICIPANTS_TABLE, null, v);
        }
        return cid;
    }

    /** Text of a stored message in the words table: the body of an SMS, the subject of an MMS. */
    private static void saveWords(SQLiteDatabase db, int mid, Message2 message) {
        String text = message.getMsg_type() == com.velrodex.sms.message.MessageHelper.MSG_MMS ? message.getSubject() : message.getData();
        db.delete(MessageDatabaseHelper2.WORDS_TABLE, MessageDatabaseHelper2.AddressColumns.ADDRESS_VALUE + "=?", args(mid));
        if (text == null) return;
        ContentValues v = new ContentValues();
        v.put(MessageDatabaseHelper2.AddressColumns.ADDRESS_VALUE, mid);
        v.put(MessageDatabaseHelper2.AddressColumns.READ_STATUS_ID, text);
        db.insert(MessageDatabaseHelper2.WORDS_TABLE, null, v);
    }

    private static int prepareMessage(SQLiteDatabase db, Message2 message) {
        String phones = message.getPhones();
        if (phones == null || phones.length() == 0) phones = message.getAddress();
        int cid = ensureConversation(db, message.getThread_id(), phones);
        message.setCid(cid);
        if (message.getSender_id() <= 0) message.setSender_id(ensureSender(db, message.getAddress()));
        return cid;
    }

    /**
     * Stores a message read from the phone (its telephony row lmid/msg_type) in the app database:
     * conversation and sender made when new, the message row, its text and MMS parts, then the
     * conversation recounted. A message already stored is updated when update is true, else left.
     * Gives {"cid", "_id"}; null when message is null or the write fails.
     */
    public static Map<String, Integer> insertOrUpdateMessage(SQLiteDatabase db, Message2 message, boolean update) {
        if (message == null) return null;
        try {
            int cid = prepareMessage(db, message);
            if (cid <= 0) return null;
            int mid = queryMessageId(db, message.getLmid(), message.getMsg_type());
            if (mid > 0) {
                if (update) {
                    db.update(MessageDatabaseHelper2.MESSAGES_TABLE, message.getContentValues(), BaseColumns.idColumn + "=?", args(mid));
                    saveWords(db, mid, message);
                }
            } else {
                mid = (int) db.insert(MessageDatabaseHelper2.MESSAGES_TABLE, null, message.getContentValues());
                if (mid <= 0) return null;
                message.set_id(mid);
                saveWords(db, mid, message);
                insertMessageParts(db, message);
            }
            refreshConversation(db, cid);
            Map<String, Integer> result = new HashMap<>();
            result.put("cid", cid);
            result.put("_id", mid);
            return result;
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "store message lmid " + message.getLmid() + ": " + e);
            return null;
        }
    }

    public static Map<String, Integer> syncMessage(SQLiteDatabase db, Message2 message, boolean update) {
        return insertOrUpdateMessage(db, message, update);
    }

    /**
     * MessageSyncService: stores a batch of one stock thread with the statement compiled from its
     * INSERT_MESSAGE_SQL (columns lmid, cid, sender_id ... smil in that order), in one transaction.
     */
    public static void insertMessages(SQLiteDatabase db, android.database.sqlite.SQLiteStatement statement,
                                      com.velrodex.sms.background.ThreadBatch batch) {
        if (batch == null || batch.getMessages() == null) return;
        db.beginTransaction();
        try {
            int cid = ensureConversation(db, batch.getThreadId(), batch.getAddress());
            for (Message2 m : batch.getMessages()) {
                if (cid > 0) m.setCid(cid);
                if (prepareMessage(db, m) <= 0 || queryMessageId(db, m.getLmid(), m.getMsg_type()) > 0) continue;
                Object[] values = {m.getLmid(), m.getCid(), m.getSender_id(), m.getSent_date(), m.getDate(), m.getMsg_type(),
                        m.getType(), m.getErr_type(), m.getSub_cs(), m.getMms_type(), m.getExp(), m.getM_size(), m.getM_type(),
                        m.getM_st(), m.getSlide_count(), m.getRead(), m.getLock(), m.getEmoji(), m.getD_rpt(), m.getD_rr(),
                        m.getD_type(), m.getSource(), m.getNetwork_type(), m.getUri(), m.getSmid(), m.getHash(),
                        m.getNormal_address(), m.getNetwork_timestamp(), m.getCreator(), m.getCt_l(), m.getTr_id(), m.getSmil()};
                statement.clearBindings();
                for (int i = 0; i < values.length; i++) {
                    Object v = values[i];
                    if (v == null) statement.bindNull(i + 1);
                    else if (v instanceof String) statement.bindString(i + 1, (String) v);
                    else statement.bindLong(i + 1, ((Number) v).longValue());
                }
                int mid = (int) statement.executeInsert();
                if (mid <= 0) continue;
                m.set_id(mid);
                saveWords(db, mid, m);
                insertMessageParts(db, m);
            }
            if (cid > 0) refreshConversation(db, cid);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "insert batch of thread " + batch.getThreadId() + ": " + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * MessageSyncService2: applies the conversations diff (SyncDiffer: action 1 new on the phone,
     * 2 changed, 3 gone from the phone) to the conversations table.
     */
    public static void saveConversations(SQLiteDatabase db, List<com.velrodex.sms.message.Conversation> conversations) {
        if (conversations == null) return;
        for (com.velrodex.sms.message.Conversation c : conversations) {
            try {
                if (c.getAction() == 1) {
                    c.set_id(ensureConversation(db, c.getThread_id(), c.getPhones()));
                } else if (c.getAction() == 2 && c.get_id() > 0) {
                    db.update(MessageDatabaseHelper2.CONVERSATIONS_TABLE, c.getContentValues(), BaseColumns.idColumn + "=?", args(c.get_id()));
                } else if (c.getAction() == 3 && c.get_id() > 0) {
                    String[] a = args(c.get_id());
                    db.delete(MessageDatabaseHelper2.WORDS_TABLE, MessageDatabaseHelper2.AddressColumns.ADDRESS_VALUE + " IN (SELECT "
                            + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE " + GroupColumns.MESSAGE_DATE + "=?)", a);
                    db.delete(MessageDatabaseHelper2.PARTS_TABLE, MessageDatabaseHelper2.ContactColumns.CONTACT_NUMBER + " IN (SELECT "
                            + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE " + GroupColumns.MESSAGE_DATE + "=?)", a);
                    db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, GroupColumns.MESSAGE_DATE + "=?", a);
                    db.delete(MessageDatabaseHelper2.CONVERSATION_PARTICIPANTS_TABLE, GroupColumns.MESSAGE_DATE + "=?", a);
                    db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE, BaseColumns.idColumn + "=?", a);
                }
            } catch (Exception e) {
                AppLog.e(LOG_TAG, "save conversation of thread " + c.getThread_id() + ": " + e);
            }
        }
    }

    /** After the messages of these threads were copied: recount each conversation from its messages. */
    public static void markSynced(SQLiteDatabase db, List<com.velrodex.sms.message.Conversation> threads) {
        if (threads == null) return;
        for (com.velrodex.sms.message.Conversation c : threads) {
            int cid = c.get_id() > 0 ? c.get_id() : queryCidByThreadId(db, c.getThread_id());
            if (cid > 0 && c.getAction() != 3) refreshConversation(db, cid);
        }
    }

    /** Contact changes (SyncDiffer) written into the participants; true when there were changes and they were all written. */
    public static boolean applyParticipantChanges(SQLiteDatabase db, List<com.velrodex.sms.message.ContactRecord> changed) {
        return changed != null && !changed.isEmpty() && com.velrodex.sms.contact.ParticipantDao.updateParticipantsBatch(db, changed);
    }

    /** Stock threads marked changed (markChanged) and not synced yet, ',' separated; "" when none. */
    public static String getPendingThreadIds() {
        return com.velrodex.sms.util.AppPrefs.getSyncPendingThreadIds();
    }

    /**
     * Marks stock threads (ids ',' separated) for the next sync (MessageSyncService2 sync_type 1
     * takes them); reason is who asked (1 privacy box, 2 recycle restore) and is only logged.
     */
    public static void markChanged(String threadIds, int reason) {
        if (threadIds == null || threadIds.length() == 0) return;
        java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<>();
        for (String s : (getPendingThreadIds() + "," + threadIds).split(",")) if (s.trim().length() > 0) ids.add(s.trim());
        com.velrodex.sms.util.AppPrefs.setSyncPendingThreadIds(android.text.TextUtils.join(",", ids));
        AppLog.logMessage(LOG_TAG, "threads " + threadIds + " changed (" + reason + "), pending sync");
    }

    /** AppUtils.anonymizeThreadRecipients: the thread's rows change on the phone, so the next sync takes it again. */
    public static void prepareThread(long threadId) {
        if (threadId > 0) markChanged(String.valueOf(threadId), 0);
    }

    /** The pending threads were synced. */
    public static void resetSyncState() {
        com.velrodex.sms.util.AppPrefs.setSyncPendingThreadIds("");
    }

    /** End of a sync run: forget the (id, timestamp) pairs isDuplicateRecord saw during it. */
    public static void clearSyncMarks() {
        seenRecords.clear();
    }

    /** Drops what is kept in memory about the app database (seen records, contact names). */
    public static void clearCache() {
        seenRecords.clear();
        clearSenderCache();
    }

    /** Sender names are looked up again (contacts may have changed). */
    public static void clearSenderCache() {
        com.velrodex.sms.privacy.ContactInfoCache.getInstance().clearEntries();
    }

    /** A screen comes back: names of senders are read again. */
    public static void reset() {
        clearSenderCache();
    }

    // ----- related conversations: single-sender conversations of the same contact (senders with one pid) -----

    /** cids of the other one-sender conversations whose sender belongs to the same contact as cid's sender. */
    public static List<Integer> getRelatedConversationIds(SQLiteDatabase db, int cid) {
        List<Integer> list = new ArrayList<>();
        List<PhoneNumberRecord> senders = getSendersByConversationId(db, cid);
        if (senders.size() != 1 || senders.get(0).getPid() <= 0) return list;
        String cp = MessageDatabaseHelper2.CONVERSATION_PARTICIPANTS_TABLE;
        for (Long other : queryLongs(db, "SELECT " + GroupColumns.MESSAGE_DATE + " FROM " + cp + " WHERE " + GroupColumns.MESSAGE_PROTOCOL
                + " IN (SELECT " + BaseColumns.idColumn + " FROM " + MessageDatabaseHelper2.SENDERS_TABLE + " WHERE " + PhoneColumns.PART_ID
                + "=?) AND " + GroupColumns.MESSAGE_DATE + "<>? GROUP BY " + GroupColumns.MESSAGE_DATE + " HAVING (SELECT COUNT(*) FROM " + cp
                + " x WHERE x." + GroupColumns.MESSAGE_DATE + "=" + cp + "." + GroupColumns.MESSAGE_DATE + ")=1", args(senders.get(0).getPid(), cid))) {
            list.add(other.intValue());
        }
        return list;
    }

    public static List<Integer> getLinkedConversationIds(int cid) {
        return getRelatedConversationIds(readDb(), cid);
    }

    /** Stock threads of the conversations related to that of threadId (not threadId itself). */
    public static List<Long> getRelatedThreadIds(long threadId) {
        List<Long> threads = new ArrayList<>();
        for (Integer cid : getLinkedConversationIds(getConversationId(threadId))) {
            long tid = getThreadIdByMsgId(cid);
            if (tid > 0 && tid != threadId) threads.add(tid);
        }
        return threads;
    }

    public static List<Long> getThreadGroupIds(long threadId) {
        return getRelatedThreadIds(threadId);
    }

    public static String getSenderIdsByThreadId(long threadId) {
        return getSenderIdsByThread(threadId);
    }

    /**
     * PrivacyUtil (moving a stock thread to the privacy box): messages that still have to be moved,
     * the count stored for the thread plus those waiting in the pending table to be copied in.
     */
    public static int countPendingMessages(SQLiteDatabase db, int storedCount) {
        return storedCount + (int) queryLong(db, "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.GROUP_CONTACTS_TABLE2, null, 0);
    }

    /** Messages waiting in the pending table (not copied into the app database yet). */
    public static int countNpMessages() {
        return (int) queryLong(readDb(), "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.GROUP_CONTACTS_TABLE2, null, 0);
    }

    // ----- schedule cache (ConversationUtil.checkOrInsertTask) -----

    /** cid of the conversation of stock thread threadId, made from the thread's recipients when missing; 0 when it can't be. */
    public static int insertCache(int threadId) {
        SQLiteDatabase db = writeDb();
        int cid = queryCidByThreadId(db, (long) threadId);
        return cid > 0 ? cid : ensureConversation(db, threadId, threadRecipients(threadId));
    }

    /** Whether conversation cid holds the message saved for schedule task scheduleId (MESSAGE_RECEIVER keeps the task id). */
    public static boolean hasCacheMessage(int cid, int scheduleId) {
        return queryLong(readDb(), "SELECT COUNT(*) FROM " + MessageDatabaseHelper2.MESSAGES_TABLE + " WHERE " + GroupColumns.MESSAGE_DATE
                + "=? AND " + GroupColumns.MESSAGE_RECEIVER + "=?", args(cid, scheduleId), 0) > 0;
    }

    /** The addresses of a thread's space-separated canonical-address ids, in order; an id that resolves to nothing is left out. */
    public static List<String> canonicalAddresses(android.content.ContentResolver resolver, String recipientIds) {
        List<String> addresses = new ArrayList<>();
        for (String id : android.text.TextUtils.split(recipientIds == null ? "" : recipientIds.trim(), " ")) {
            if (id.isEmpty()) continue;
            Cursor a = resolver.query(android.net.Uri.parse("content://mms-sms/canonical-address/" + id), null, null, null, null);
            try {
                if (a != null && a.moveToFirst()) addresses.add(a.getString(a.getColumnIndexOrThrow("address")));
            } finally {
                if (a != null) a.close();
            }
        }
        return addresses;
    }

    /** Addresses of a stock thread's recipients, ';' separated; "" when unknown. */
    private static String threadRecipients(long threadId) {
        android.content.ContentResolver resolver = com.velrodex.nextsms.MmsApp.getAppContext().getContentResolver();
        String recipients = "";
        Cursor c = null;
        try {
            c = resolver.query(android.provider.Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(),
                    new String[]{android.provider.Telephony.Threads.RECIPIENT_IDS}, "_id=?", args(threadId), null);
            String ids = c != null && c.moveToFirst() ? c.getString(0) : null;
            recipients = android.text.TextUtils.join(";", canonicalAddresses(resolver, ids));
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "recipients of thread " + threadId + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return recipients;
    }

    // ----- drafts of a stock thread in the telephony provider -----

    /** Uri text of the newest SMS draft of stock thread threadId; null when it has none. */
    public static String getDraftUri(long threadId) {
        Cursor c = null;
        try {
            c = com.velrodex.nextsms.MmsApp.getAppContext().getContentResolver().query(android.provider.Telephony.Sms.Draft.CONTENT_URI,
                    new String[]{"_id"}, "thread_id=?", args(threadId), "date DESC");
            if (c != null && c.moveToFirst()) {
                return android.content.ContentUris.withAppendedId(android.provider.Telephony.Sms.CONTENT_URI, c.getLong(0)).toString();
            }
        } catch (Exception e) {
            AppLog.e(LOG_TAG, "draft of thread " + threadId + ": " + e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /** PopupRemindFragment.deleteDraft: the draft row of stock thread threadId; null when none. */
    public static android.net.Uri getThreadUri(long threadId) {
        String draft = getDraftUri(threadId);
        return draft == null ? null : android.net.Uri.parse(draft);
    }

    /** GroupManagerFragment2: id of the contact group (sys database group_members) that holds number; -1 when none. */
    public static long getGroupIdForNumber(String number) {
        if (number == null || number.length() == 0) return -1;
        SQLiteDatabase db = com.velrodex.sms.database.SysDatabaseHelper.getInstance(com.velrodex.nextsms.MmsApp.getAppContext()).getReadableDatabase();
        return queryLong(db, "SELECT " + com.velrodex.sms.database.SysDatabaseHelper.GroupMembers.GROUP_ID + " FROM group_members WHERE "
                + com.velrodex.sms.database.SysDatabaseHelper.GroupMembers.MIN_MATCH + "=? LIMIT 1", args(parsePhoneNumber(number).getMatchKey()), -1);
    }

    // ----- quoted replies and shared text: "<quoted>" + QUOTE_SEPARATOR + "<text>" -----

    /** Between the quoted message (sender:text) and the reply in the body of a quoting message. */
    public static final String QUOTE_SEPARATOR = "\n\u2014\u2014\u2014\n";

    public static String buildQuoteText(String quoted, String text) {
        return (quoted == null ? "" : quoted) + QUOTE_SEPARATOR + (text == null ? "" : text);
    }

    public static boolean isQuoteText(String body) {
        return body != null && body.contains(QUOTE_SEPARATOR);
    }

    public static boolean isQuoteMessage(String body) {
        return isQuoteText(body);
    }

    /** {quoted, text} of a quoting body; null when body is not one. */
    public static String[] splitQuoteMessage(String body) {
        if (!isQuoteText(body)) return null;
        int i = body.indexOf(QUOTE_SEPARATOR);
        return new String[]{body.substring(0, i), body.substring(i + QUOTE_SEPARATOR.length())};
    }

    public static boolean isSplitFormat(String body) {
        return isQuoteText(body);
    }

    public static String[] splitContent(String body) {
        return splitQuoteMessage(body);
    }

}
