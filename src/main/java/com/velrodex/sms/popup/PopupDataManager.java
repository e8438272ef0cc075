/*
 * Keeps static caches of the conversations and messages waiting to be shown in a popup, keyed by
 * each message key's key id in arrival order. addMessage appends a key to pendingMessages, then
 * refreshCursors rebuilds that key's conversation row, its queued-message cursor, a merged cursor
 * of up to two neighbouring conversations, and its draft text; the neighbours are rebuilt after
 * that because their adjacency changed. isReady checks that all of these exist and drops the
 * conversation when its row is missing, while removeMessage and removeConversation shrink the
 * lists and rebuild the neighbours. Cursors held in the maps stay open until removed, and
 * clearForOwner, given the id last passed to setOwnerId, closes them all and empties every map.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.conversation.ContactRow;
import com.velrodex.sms.conversation.CursorConversationItem;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PopupDataManager {

    private static final String logTag = "HcPopupData";

    /**
     * Single monitor for the mutating methods; Java monitors are reentrant, so removeMessage can
     * call removeConversation and refreshCursors while already holding it. isReady and
     * refreshCursors do not take it themselves.
     */
    private static Object lock = new Object();

    // Cached data is only cleared by the owner whose id was set last.
    public static long ownerId = 0;

    /**
     * Maps each key id to its queued message keys in arrival order; the map's insertion order is
     * the order used to pick neighbours. refreshCursors expects every list here to be non-empty,
     * and removeMessage drops a key once its list empties.
     */
    public static LinkedHashMap<String, ArrayList<PopupMessageKey>> pendingMessages = new LinkedHashMap<String, ArrayList<PopupMessageKey>>();

    /*
     * Conversation cursor for each key, built from the conversation whose id
     * is taken from pendingMessages.
     */
    public static LinkedHashMap<String, Cursor> conversationCursors = new LinkedHashMap<String, Cursor>();

    /**
     * Per key, rows for up to two other pending conversations in the ConversationRecord.COLUMNS
     * layout: private ones first, then normal ones, each group newest first.
     */
    public static LinkedHashMap<String, Cursor> mergedCursors = new LinkedHashMap<String, Cursor>();

    /**
     * Per key, the draft text of its conversation; a normal conversation without a draft gets "".
     */
    public static LinkedHashMap<String, String> drafts = new LinkedHashMap<String, String>();

    /**
     * Per key, an open cursor over the messages whose ids are queued in pendingMessages; isReady
     * needs at least one row here.
     */
    public static LinkedHashMap<String, Cursor> messageIdCursors = new LinkedHashMap<String, Cursor>();

    /**
     * Queues a message and rebuilds the caches for its key and its neighbours while holding the
     * lock, then takes the message out again if the caches are incomplete.
     */
    public static void addMessage(Context context, PopupMessageKey key) {

        AppLog.logMessage(logTag, "converId:" + key.getConverId() + "|messageId:" + key.getMessageId() + "|senderId" + key.getSenderId());

        synchronized (lock) {

            if (key.getIsPrivacy() && !AppPrefs.isPrivateMode(context, null)) {//private message store only in private mode.
                return;
            }

            boolean isInHashMap = false;//Whether current key in hashmap(pendingMessages)
            // The scan stops at the first entry with the same key id; a new key id is put at the
            // end, so the newest conversation is last in order and its neighbours are the two keys
            // before it.
            Iterator iter = pendingMessages.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String singleCoverID = (String) entry.getKey();
                ArrayList<PopupMessageKey> messageValues = (ArrayList<PopupMessageKey>) entry.getValue();
                if (singleCoverID.equals(key.getKeyId())) {
                    isInHashMap = true;
                    messageValues.add(key);
                    break;
                }
            }
            if (!isInHashMap) {
                ArrayList<PopupMessageKey> values = new ArrayList<PopupMessageKey>();
                values.add(key);
                pendingMessages.put(key.getKeyId(), values);
            }
            // Must follow the insert, since refreshCursors reads this key's list and its first
            // entry.
            refreshCursors(context, key.getKeyId());

            //update previous and next conversation forward and backward two the cursor list after message in.
            refreshNeighbours(context, key.getKeyId());
        }

        // Runs outside the lock. When the conversation cursor is missing or empty, isReady has
        // already removed the whole conversation, so removeMessage finds no entry and does
        // nothing.
        if (!isReady(context, key)) {
            removeMessage(context, key);
        }
    }

    /**
     * Reports whether the key has a pending list, a non-empty conversation cursor, a merged cursor
     * and a message cursor with rows. A missing or empty conversation cursor, such as after
     * refreshCursors returned early for a blocked conversation, also removes the whole
     * conversation before returning false. The maps are read without the lock.
     */
    public static boolean isReady(Context context, PopupMessageKey key) {

        AppLog.logMessage(logTag, "converId:" + key.getConverId() + "|messageId:" + key.getMessageId() + "|senderId" + key.getSenderId());
        String sid = key.getKeyId();

        boolean isKeyExist = pendingMessages.containsKey(sid);
        boolean isHasMsg = isKeyExist && pendingMessages.get(sid) != null;
        boolean isKeyConverExist = conversationCursors.containsKey(sid) && conversationCursors.get(sid) != null && conversationCursors.get(sid).getCount() > 0;

        if(!isKeyConverExist){
            removeConversation(context, sid);
            return false;
        }
        boolean isKeyMergerExist = mergedCursors.containsKey(sid) && mergedCursors.get(sid) != null;
        boolean isHasNewMessages = messageIdCursors.containsKey(sid) && messageIdCursors.get(sid) != null && messageIdCursors.get(sid).getCount() > 0;

        if (!isHasMsg || !isKeyConverExist || !isKeyMergerExist || !isHasNewMessages)
            return false;

        return true;
    }

    /**
     * The owner check happens before the lock is taken; a caller whose id is no longer the last
     * one set returns without touching anything.
     */
    public static void clearForOwner(long ownerId) {
        if (PopupDataManager.ownerId != ownerId) {
            return;
        }
        synchronized (lock) {
            pendingMessages.clear();

            // Each cursor is closed before its map is cleared, since clearing first would drop the
            // only references held here.
            for (Map.Entry<String, Cursor> entry : conversationCursors.entrySet()) {
                Cursor cursor = entry.getValue();
                if (cursor != null) {
                    cursor.close();
                }
            }
            conversationCursors.clear();

            for (Map.Entry<String, Cursor> entry : mergedCursors.entrySet()) {
                Cursor cursor = entry.getValue();
                if (cursor != null) {
                    cursor.close();
                }
            }
            mergedCursors.clear();

            for (Map.Entry<String, Cursor> entry : messageIdCursors.entrySet()) {
                Cursor cursor = entry.getValue();
                if (cursor != null) {
                    cursor.close();
                }
            }
            messageIdCursors.clear();
            drafts.clear();
        }
    }

    /**
     * Builds message keys for every message ContentTypes returns for cid, with -1 passed as the
     * query's second argument. A non-empty cid gives keys marked non-private; an empty cid runs
     * the query only when limit is positive and marks the keys private, so limit acts only as that
     * switch. An empty cid with limit <= 0 returns an empty list.
     */
    private static List<PopupMessageKey> loadMessages(String cid, int limit) {
        List<PopupMessageKey> dataList = new ArrayList<PopupMessageKey>();
        if (!TextUtils.isEmpty(cid)) {
            List<Message2> messages = ContentTypes.queryMessages(cid, -1);
            for (Message2 m : messages) {
                PopupMessageKey tem = new PopupMessageKey(m.getCid(), m.get_id(), false);
                dataList.add(tem);
            }
        } else {
            if (limit > 0) {
                List<Message2> messages = ContentTypes.queryMessages(cid, -1);
                for (Message2 m : messages) {
                    PopupMessageKey tem = new PopupMessageKey(m.getCid(), m.get_id(), true);
                    dataList.add(tem);
                }
            }
        }

        return dataList;
    }

    /**
     * Returns second unless it is null or empty, then first: ("Ann", "Friends") gives "Friends",
     * ("Ann", "") gives "Ann". With the group name as second, a set group name wins over member
     * names.
     */
    public static String firstNonEmpty(String first, String second) {
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return second;
    }

    /**
     * Returns a map with "prev1", "prev2", "next1", "next2", nearest first, "" where there is
     * none. For order A, B, C, D, E and key C: prev1 B, prev2 A, next1 D, next2 E.
     */
    private static Map getAdjacentKeys(String key) {
        Map value = new HashMap();
        ArrayList<Map.Entry<String, ArrayList<PopupMessageKey>>> entryList = new ArrayList<Map.Entry<String, ArrayList<PopupMessageKey>>>(pendingMessages.entrySet());
        ListIterator<Map.Entry<String, ArrayList<PopupMessageKey>>> iterator = entryList.listIterator();

        int index1 = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<PopupMessageKey>> e = iterator.next();
            if (e.getKey().equals(key)) {
                // nextIndex is the position just after the key, so iterating backward from it
                // returns the key first (skipped by continue) and iterating forward starts past
                // it. If the key is absent, index1 stays 0: both prev values stay "" and
                // next1/next2 become the first two keys.
                index1 = iterator.nextIndex();
                break;
            }
        }

        iterator = entryList.listIterator(index1);
        String previousCid1 = "";
        String previousCid2 = "";
        int index = 0;
        while (iterator.hasPrevious()) {
            Map.Entry<String, ArrayList<PopupMessageKey>> e = iterator.previous();
            if (e.getKey().equals(key)) {
                continue;
            }

            if (index == 0) {
                index++;
                previousCid1 = e.getKey();
            } else if (index == 1) {
                index++;
                previousCid2 = e.getKey();
            } else if (index >= 2) {
                break;
            }
        }

        iterator = entryList.listIterator(index1);
        String nextCid1 = "";
        String nextCid2 = "";
        index = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<PopupMessageKey>> e = iterator.next();
            if (e.getKey().equals(key)) {
                continue;
            }

            if (index == 0) {
                index++;
                nextCid1 = e.getKey();
            } else if (index == 1) {
                index++;
                nextCid2 = e.getKey();
            } else if (index >= 2) {
                break;
            }
        }

        value.put("prev1", previousCid1);
        value.put("prev2", previousCid2);
        value.put("next1", nextCid1);
        value.put("next2", nextCid2);

        return value;
    }

    /**
     * Precondition: key is in pendingMessages with a non-empty list, since get(key).size() and
     * get(0) throw otherwise. Replaces the conversation, message, merged and draft entries for
     * key; callers hold the lock.
     */
    public static void refreshCursors(Context context, String key) {
        ArrayList<PopupMessageKey> arrayValue = pendingMessages.get(key);

        int size = pendingMessages.get(key).size();
        long curConverId = 0;
        boolean isPrivacy = false;
        String strMessageId = "";
        // Message ids go in as selection arguments, one "?" each: three queued messages give
        // ",?,?,?", trimmed to "?,?,?" below.
        String[] messageIds = new String[size];
        if (arrayValue != null) {
            // The conversation id and private flag come from the first queued key only; every key
            // in the list is treated as that one conversation.
            curConverId = arrayValue.get(0).getConverId();
            isPrivacy = arrayValue.get(0).getIsPrivacy();
        }
        for (int i = 0; i < size; i++) {
            PopupMessageKey item = arrayValue.get(i);
            strMessageId += ",?";
            messageIds[i] = "" + item.getMessageId();
        }
        if (strMessageId.length() > 0 && size > 0) {
            strMessageId = strMessageId.substring(1, strMessageId.length());
        }
        // "previous" collects normal conversation ids, "after" collects private ones.
        String previous = "";
        String after = "";
        String[] previousArray = new String[2];
        String[] afterArray = new String[2];
        // Two neighbour slots: slot 0 is next1, or prev2 when there is no next; slot 1 is prev1,
        // or next2 when there is no prev. For order A, B, C: key B gets C and A, key C gets A and
        // B, key A gets B and C. Each slot's id goes to afterArray if that conversation is
        // private, else to previousArray, and the other array gets "0", so previous and after
        // always end as "?,?" with two arguments.
        Map keys = getAdjacentKeys(key);
        String prev1 = (String) keys.get("prev1");
        String prev2 = (String) keys.get("prev2");
        String next1 = (String) keys.get("next1");
        String next2 = (String) keys.get("next2");
        if (next1.equals("")) {
            if (prev2.equals("")) {
                previous += ",?";
                previousArray[0] = "0";
                after += ",?";
                afterArray[0] = "0";
            } else {
                if (pendingMessages.get(prev2).get(0).getIsPrivacy()) {
                    after += ",?";
                    afterArray[0] = "" + pendingMessages.get(prev2).get(0).getConverId();
                    previous += ",?";
                    previousArray[0] = "0";
                } else {
                    previous += ",?";
                    previousArray[0] = "" + pendingMessages.get(prev2).get(0).getConverId();
                    after += ",?";
                    afterArray[0] = "0";
                }
            }
        } else {
            if (pendingMessages.get(next1).get(0).getIsPrivacy()) {
                after += ",?";
                afterArray[0] = "" + pendingMessages.get(next1).get(0).getConverId();
                previous += ",?";
                previousArray[0] = "0";
            } else {
                previous += ",?";
                previousArray[0] = "" + pendingMessages.get(next1).get(0).getConverId();
                after += ",?";
                afterArray[0] = "0";
            }
        }
        if (prev1.equals("")) {
            if (next2.equals("")) {
                previous += ",?";
                previousArray[1] = "0";
                after += ",?";
                afterArray[1] = "0";
            } else {
                if (pendingMessages.get(next2).get(0).getIsPrivacy()) {
                    after += ",?";
                    afterArray[1] = "" + pendingMessages.get(next2).get(0).getConverId();
                    previous += ",?";
                    previousArray[1] = "0";
                } else {
                    previous += ",?";
                    previousArray[1] = "" + pendingMessages.get(next2).get(0).getConverId();
                    after += ",?";
                    afterArray[1] = "0";
                }
            }
        } else {
            if (pendingMessages.get(prev1).get(0).getIsPrivacy()) {
                previous += ",?";
                previousArray[1] = "0";
                after += ",?";
                afterArray[1] = "" + pendingMessages.get(prev1).get(0).getConverId();
            } else {
                after += ",?";
                afterArray[1] = "0";
                previous += ",?";
                previousArray[1] = "" + pendingMessages.get(prev1).get(0).getConverId();
            }
        }

        if (previous.length() > 0) {
            previous = previous.substring(1, previous.length());
        }
        if (after.length() > 0) {
            after = after.substring(1, after.length());
        }

        // The single conversation is copied into a MatrixCursor so private and normal
        // conversations share one layout; private rows reuse their id for both id columns and put
        // 1 in the eleventh column, normal rows put 0 there.
        if (isPrivacy) {
            Cursor curPrivacy = QueryHelper.query(context, context.getContentResolver(),
                    PrivacyProvider.CONVERSATION_URI, null, "_id in (" + curConverId + ")"
                    , null, null);

            MatrixCursor matrixCursor = new MatrixCursor(ConversationRecord.COLUMNS);
            try {
                if (curPrivacy != null && curPrivacy.moveToFirst()) {
                    do {
                        ContactRow item = new CursorConversationItem(curPrivacy);
                        Object[] recordlist = new Object[]{
                                item.get_id(),
                                item.get_id(),
                                item.getDisplayName(),
                                item.getNamebook(),
                                item.getPhoneNumber(),
                                item.getPhoneNumber(),
                                item.getContact_id(),
                                null,
                                0,
                                item.getAvatar(),
                                1,
                                item.getDate(),
                                item.getSubject(),
                                item.getContact_id() > 0 ? 1 : 0};
                        matrixCursor.addRow(recordlist);
                    } while (curPrivacy.moveToNext());
                }
            } finally {
                // The source query is closed in finally once its rows are copied; only the
                // MatrixCursor is kept.
                if (curPrivacy != null) {
                    curPrivacy.close();
                }
            }
            conversationCursors.put(key, matrixCursor);
        } else {
            Cursor curConver = QueryHelper.query(context, context.getContentResolver(),
                    Uri.withAppendedPath(MessageProvider.CONVERS_URI, "" + curConverId), null, null, null, null);

            MatrixCursor matrixCursor = new MatrixCursor(ConversationRecord.COLUMNS);
            try {
                if (curConver != null && curConver.moveToFirst()) {
                    do {
                        Conversation item = new Conversation(curConver);
                        // A conversation with getBlack() > 0 returns at once: finally still closes
                        // curConver, but none of the four entries for key is written, so a key
                        // with no earlier conversation cursor then fails isReady and is removed.
                        if(item.getBlack() > 0){
                            return;
                        }
                        Object[] recordlist = new Object[]{
                                item.get_id(),
                                item.getThread_id(),
                                PopupDataManager.firstNonEmpty(item.getNames(),
                                        item.getGroupName()),
                                item.getNamebook(),
                                item.getPhones(),
                                item.getDisplay_phones(),
                                item.getContact_id(),
                                item.getSenderIds(),
                                item.getType(),
                                item.getAvatar(),
                                0,
                                item.getDate(),
                                item.getData(),
                                item.hasNames() ? 1 : 0};
                        matrixCursor.addRow(recordlist);
                    } while (curConver.moveToNext());
                }
            } finally {
                if (curConver != null) {
                    curConver.close();
                }

            }
            conversationCursors.put(key, matrixCursor);
        }

        // This cursor stays open and belongs to the map; removeConversation or clearForOwner
        // closes it.
        if (isPrivacy) {

            Cursor curPrivacy = QueryHelper.query(context, context.getContentResolver(),
                    PrivacyProvider.MESSAGE_URI, null, "_id in (" + strMessageId + ")", messageIds,
                    null);
            messageIdCursors.put(key, curPrivacy);
        } else {
            Cursor curMessages = QueryHelper.query(context, context.getContentResolver(),
                    MessageProvider.MESSAGES_URI, null, "_id in (" + strMessageId + ")",
                    messageIds, null);
            messageIdCursors.put(key, curMessages);
        }

        MatrixCursor newMatrixCursor = new MatrixCursor(ConversationRecord.COLUMNS);
        // Splitting "?,?" always gives 2, so both neighbour queries always run; unused slots carry
        // "0". Private neighbours are added first, then normal ones, each query ordered by date
        // descending.
        int afterSize = after.split(",").length;
        if (afterSize > 0) {
            Cursor curPrivacyAfter = QueryHelper.query(context, context.getContentResolver(),
                    PrivacyProvider.CONVERSATION_URI, null, "_id in (" + after + ")", afterArray,
                    "date desc");

            try {
                if (curPrivacyAfter != null && curPrivacyAfter.moveToFirst()) {
                    do {
                        ContactRow item = new CursorConversationItem(curPrivacyAfter);
                        Object[] recordlist = new Object[]{
                                item.get_id(),
                                item.get_id(),
                                item.getDisplayName(),
                                item.getNamebook(),
                                item.getPhoneNumber(),
                                item.getPhoneNumber(),
                                item.getContact_id(),
                                null,
                                0,
                                item.getAvatar(),
                                1,
                                item.getDate(),
                                item.getSubject(),
                                item.getContact_id() > 0 ? 1 : 0};
                        newMatrixCursor.addRow(recordlist);
                    } while (curPrivacyAfter.moveToNext());
                }
            } finally {
                if (curPrivacyAfter != null) {
                    curPrivacyAfter.close();
                }
            }
        }

        int previousSize = previous.split(",").length;
        if (previousSize > 0) {
            Cursor curConverPrevious = QueryHelper.query(context, context.getContentResolver(),
                    MessageProvider.CONVERS_URI, null, "_id in (" + previous + ")", previousArray,
                    "date desc");
            try {
                if (curConverPrevious != null && curConverPrevious.moveToFirst()) {
                    do {
                        Conversation item = new Conversation(curConverPrevious);
                        Object[] recordlist = new Object[]{
                                item.get_id(),
                                item.getThread_id(),
                                PopupDataManager.firstNonEmpty(item.getNames(),
                                        item.getGroupName()),
                                item.getNamebook(),
                                item.getPhones(),
                                item.getDisplay_phones(),
                                item.getContact_id(),
                                item.getSenderIds(),
                                item.getType(),
                                item.getAvatar(),
                                0,
                                item.getDate(),
                                item.getData(),
                                item.hasNames() ? 1 : 0};
                        newMatrixCursor.addRow(recordlist);

                    } while (curConverPrevious.moveToNext());
                }
            } finally {
                if (curConverPrevious != null) {
                    curConverPrevious.close();
                }
            }
        }

        mergedCursors.put(key, newMatrixCursor);

        // Private drafts come from TemporaryMessageStore by conversation id; normal drafts come
        // from the first message in the conversation with MESSAGE_SYNC 3 and MESSAGE_TAG 0, or ""
        // when none matches.
        if (isPrivacy) {
            AppLog.logDefault(logTag, "conversationDraftDataCursorsList sid:" + key + "|msg:"+TemporaryMessageStore.getDraftBody(curConverId) + "|cid" + curConverId);
            drafts.put(key, TemporaryMessageStore.getDraftBody(curConverId));
        } else {
            Cursor draftCur = null;
            try {
                draftCur = QueryHelper.query(context, context.getContentResolver(), MessageProvider.buildConverMessagesUri(""
                                + curConverId), null,
                        MessageDatabaseHelper2.GroupColumns.MESSAGE_SYNC + "=3 and "
                                + MessageDatabaseHelper2.GroupColumns.MESSAGE_TAG + "=0",
                        null, null);

                if (draftCur != null && draftCur.moveToFirst()) {
                    Message2 draftMsg = new Message2(draftCur);
                    AppLog.logDefault(logTag, "conversationDraftDataCursorsList sid:" + key + "|value:" + draftMsg.getData());
                    drafts.put(key,
                            draftMsg.getData());
                } else {
                    AppLog.logDefault(logTag, "conversationDraftDataCursorsList sid:" + key + "|value:");
                    drafts.put(key, "");
                }

            } finally {
                if (draftCur != null) {
                    draftCur.close();
                }
            }
        }
    }

    /**
     * Rebuilds up to two keys on each side, since their neighbour slots may now point at the
     * changed key; each of them is still in pendingMessages, so refreshCursors finds its list.
     */
    private static void refreshNeighbours(Context context, String key) {
        Map keys = getAdjacentKeys(key);
        String prev1 = (String) keys.get("prev1");
        String prev2 = (String) keys.get("prev2");
        String next1 = (String) keys.get("next1");
        String next2 = (String) keys.get("next2");

        if (!prev1.equals("")) {
            refreshCursors(context, prev1);
        }
        if (!prev2.equals("")) {
            refreshCursors(context, prev2);
        }
        if (!next1.equals("")) {
            refreshCursors(context, next1);
        }
        if (!next2.equals("")) {
            refreshCursors(context, next2);
        }
    }

    /**
     * Neighbours are looked up before the removal because getAdjacentKeys on an absent key falls
     * back to the first two keys. After dropping the list, closing the message cursor and dropping
     * the draft, the neighbours are rebuilt so their merged cursors are picked again without this
     * key.
     */
    public static void removeConversation(Context context, String key) {
        synchronized (lock) {

            Map keys = getAdjacentKeys(key);
            String prev1 = (String) keys.get("prev1");
            String prev2 = (String) keys.get("prev2");
            String next1 = (String) keys.get("next1");
            String next2 = (String) keys.get("next2");
            pendingMessages.remove(key);
            Cursor removedMessageCursor = messageIdCursors.remove(key);
            if (removedMessageCursor != null) {
                removedMessageCursor.close();
            }
            drafts.remove(key);
            if (!prev1.equals("")) {
                refreshCursors(context, prev1);
            }
            if (!prev2.equals("")) {
                refreshCursors(context, prev2);
            }
            if (!next1.equals("")) {
                refreshCursors(context, next1);
            }
            if (!next2.equals("")) {
                refreshCursors(context, next2);
            }
        }
    }

    /**
     * Removes the first queued key with the same message id from its key id's list; an emptied
     * list removes the whole conversation, otherwise only this key's caches are rebuilt for the
     * remaining messages.
     */
    public static void removeMessage(Context context, PopupMessageKey key) {
        synchronized (lock) {
            Iterator it = pendingMessages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String singleConverId = (String) entry.getKey();
                ArrayList<PopupMessageKey> singleMessages = (ArrayList<PopupMessageKey>) entry.getValue();
                if (singleConverId.equals(key.getKeyId())) {
                    Iterator vit = singleMessages.iterator();
                    while (vit.hasNext()) {
                        PopupMessageKey item = (PopupMessageKey) vit.next();
                        if (item.getMessageId() == key.getMessageId()) {
                            // Stopping right after removing from the list being iterated is
                            // required; a further vit.next() would throw
                            // ConcurrentModificationException.
                            singleMessages.remove(item);
                            break;
                        }
                     }
                    if (singleMessages.size() <= 0) {
                        removeConversation(context, singleConverId);
                    } else {
                        refreshCursors(context, singleConverId);
                    }
                    // removeConversation may have removed this entry from pendingMessages while it
                    // is open, so the loop must end here instead of calling it.next() again.
                    break;
                }
            }
        }
    }

    /**
     * Sets the id that clearForOwner accepts; it is written without the lock.
     */
    public static void setOwnerId(long id) {
        ownerId = id;
    }
}
