/*
 * Deletes conversations and messages in two stages: callers remove rows from the app's own message
 * database or write delete records into a pending table, and deleteAll later applies those records
 * to the telephony store. deleteAll reads rows with mid=0 as conversation records (thread uri,
 * before date, phones) and rows with mid>0 as message records (sms or mms uri, date, phones).
 * Before each telephony deletion it checks that the recorded phones match the telephony
 * recipients. It can copy messages to the recycle store, and it purges processed records in groups
 * of BATCH_SIZE. hasDeleteRecords reports whether any records are still pending.
 */
package com.velrodex.sms.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.fn.PhoneNumbers;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class ConversationDeleter {
    private static final String TAG = BraintLog.LOG_TAG;
    /**
     * Number of successful telephony deletions deleteAll counts before it purges the matching
     * delete records with one IN statement.
     */
    public static final int BATCH_SIZE = 10;

    /**
     * Pairs each sender id with the before date and phones entry at the same index, resolves the
     * sender to conversation ids, and deletes them locally while writing a delete record for each,
     * all inside one transaction.
     */
    private static int batchDeleteConversations(
            String multi_sender_ids, String befores, boolean force_delete, String phones) {
        BraintLog.debugLog(TAG, "batchDeleteConversations.multi_sender_ids=" + multi_sender_ids + ",befores=" + befores
                + ",deleteLocked=" + force_delete + ",phones=" + phones);
        // Both lists are needed to build pairs, so an empty one returns 0 before the database is
        // opened.
        if (TextUtils.isEmpty(multi_sender_ids)) return 0;
        if (TextUtils.isEmpty(befores)) return 0;
        String sender_ids[] = multi_sender_ids.split(",");
        String[] before_dates = befores.split(",");
        // Phones entries are separated by '|' while ids and dates use ','; for example ids "3,7",
        // befores "100,200" and phones "111|222" give sender "3" with before "100" and phones
        // "111" at i=0.
        String[] phones_array = phones == null ? new String[0] : phones.split("\\|");
        int count = sender_ids.length;
        // Mismatched id and date counts return 0 with nothing deleted, since the index pairing
        // would be meaningless.
        if (before_dates.length != count) return 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
            db.beginTransaction();
            for (int i = 0; i < count; i++) {
                String sender = sender_ids[i];
                String before = before_dates[i];
                // A shorter phones list is allowed; missing entries become null and are stored as
                // null phones in the delete record.
                String phonen = i < phones_array.length ? phones_array[i] : null;
                List<Integer> cids = ContentTypes.getConversationIds(sender);
                // A sender with no conversations is logged and skipped, and the remaining senders
                // are still processed.
                if (cids == null || cids.size() == 0) {
                    BraintLog.warnLog(TAG, "can not find cids by sender_ids=" + sender);
                    continue;
                }
                for (Integer cid : cids) {
                    long thread_id = ContentTypes.getThreadIdByMsgId(cid);
                    int count_locked_message = 0;
                    // Locked messages are only counted when force_delete is false; with
                    // force_delete the whole conversation is always removed.
                    if (!force_delete)
                        count_locked_message = ContentTypes.countLockedMessages(db, cid);
                    // A conversation holding locked messages is kept and only its unlocked
                    // messages (lock=0) are deleted one by one.
                    if (!force_delete && count_locked_message != 0) {
                        String where = "cid=" + cid + " and lock=0";
                        cursor = db.query(MessageDatabaseHelper2.MESSAGES_TABLE,
                                new String[]{MessageDatabaseHelper2.BaseColumns.idColumn
                                        , MessageDatabaseHelper2.GroupColumns.MESSAGE_TEXT
                                        , MessageDatabaseHelper2.GroupColumns.MESSAGE_TAG
                                        , MessageDatabaseHelper2.GroupColumns.MESSAGE_MARK
                                        , MessageDatabaseHelper2.GroupColumns.MESSAGE_SUBJECT
                                }, where, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                // Columns are read by their position in the projection: the second
                                // is the telephony id, the third the type, the fourth the date and
                                // the fifth the phones.
                                int mid = cursor.getInt(0);
                                int lmid = cursor.getInt(1);
                                int msg_type = cursor.getInt(2);
                                long date = cursor.getLong(3);
                                String ccc_phones = cursor.getString(4);
                                String delete_where = "_id=" + mid;
                                db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, delete_where, null);
                                String uri = "content://";
                                if (msg_type == 1) {
                                    uri = "content://mms/" + lmid;
                                } else if (msg_type == 0) {
                                    uri = "content://sms/" + lmid;
                                }
                                ContentValues delete_values = new ContentValues();
                                delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_ID, mid);
                                delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_NAME, cid);
                                delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_KEY, uri);
                                delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_MEMBERS, date);
                                delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_COUNT, ccc_phones);
                                // Each removed message gets its own record carrying its local id,
                                // so deleteAll treats it as a message record rather than a
                                // conversation record.
                                db.insert(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, null, delete_values);
                            } while (cursor.moveToNext());
                            // Runs once after the loop so the conversation row reflects the
                            // remaining locked messages.
                            ContentTypes.updateConversation(db, cid);
                        }
                    } else {
                        // With no locked messages, or with force_delete, only the conversation row
                        // is removed and one conversation-level record is written with no message
                        // id.
                        String where = "_id=" + cid;
                        db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
                                where, null);
                        ContentValues delete_values = new ContentValues();
                        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_NAME, cid);
                        // The caller's before value is parsed here; a non-numeric entry throws and
                        // jumps to the catch block, leaving the earlier steps in place.
                        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_MEMBERS, Long.parseLong(before));
                        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_KEY, "content://conversations/" + thread_id);
                        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_COUNT, phonen);
                        db.insert(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, null, delete_values);
                    }
                }
            }
            // Marking the transaction successful before ending it commits every local delete and
            // record insert made in the loop.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("2986472F029D00665A0E4A57CA2AB13A844DE41D6459FB9702A446F773F6B14DFD4331BF69A4C061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // If an exception left the transaction open, it is still marked successful and ended
            // here, so the work done before the exception is committed.
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        // Returns the number of sender ids given, whether or not each one was found or deleted.
        return count;
    }

    /**
     * Starts a new thread on every call; because deleteAll is synchronized on the class,
     * overlapping calls run one after another.
     */
    public static void deleteAllInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteAll();
            }
        }).start();
    }

    /**
     * Replays the pending delete records against the telephony store: conversation records first,
     * then message records, removing each processed record from the pending table.
     */
    public synchronized static void deleteAll() {
        SQLiteDatabase db = null;
        Cursor cons_cursor = null;
        Cursor msgs_cursor = null;
        String tag = TAG;
        Context context = AppUtils.getAppContext();
        try {
            BraintLog.debugLog(tag, "deleteAll.start batch delete");
            int size = BATCH_SIZE;
            // Comma-terminated list of conversation ids whose records can be purged, e.g. "4,9,"
            // until it is trimmed before use.
            String cids = "";
            //处理会话
            db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
            // Conversation records are the rows without a message id.
            cons_cursor = db.query(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, null, "mid=0", null, null, null, null);
            int count = 0;
            if (cons_cursor != null && cons_cursor.moveToFirst()) {
                BraintLog.debugLog(tag, "deleteAll.find " + cons_cursor.getCount() + " conversations need to delete");
                do {
                    int cid = cons_cursor.getInt(cons_cursor.getColumnIndexOrThrow("cid"));
                    long before = cons_cursor.getLong(cons_cursor.getColumnIndexOrThrow("before"));
                    String uri = cons_cursor.getString(cons_cursor.getColumnIndexOrThrow("uri"));
                    String phones = cons_cursor.getString(cons_cursor.getColumnIndexOrThrow("phones"));
                    if (StringUtil.isEmpty(uri)) {
                        BraintLog.debugLog(tag, "deleteAll.will delete conversation uri is empty");
                    } else {
                        long thread_id = Long.parseLong(Uri.parse(uri).getPathSegments().get(0));
                        if (!TextUtils.isEmpty(phones)) {
                            String recipients = MessageStore.getInstance(context).getRecipients(thread_id);
                            // The telephony thread is deleted only when the recorded phones match
                            // its current recipients, so a thread id that now belongs to other
                            // contacts is left alone.
                            if (PhoneNumbers.compareAddresses(phones, recipients, null)) {
                                BraintLog.debugLog(tag, "deleteAll.will delete telephony conversation thread id " + thread_id);
                                // Only a successful telephony delete counts toward the batch and
                                // queues the record's cid for purging; a failed one keeps its
                                // record for a later run.
                                boolean b = MessageStore.getInstance(context).deleteConversation(thread_id, before, phones);
                                if (b) {
                                    BraintLog.debugLog(tag, "deleteAll.delete telephony conversation ok thread_id "
                                            + thread_id + ",date before " + before + ",phones " + phones + ",will append " + cid + " to cids");
                                    count++;
                                    cids += cid + ",";
                                } else {
                                    BraintLog.debugLog(tag, "deleteAll.delete telephony conversation error thread_id "
                                            + thread_id + ",date before " + before + ",phones " + phones);
                                }
                            } else {
                                BraintLog.debugLog(tag, "deleteAll.will delete thread`s phones not equal,record is " + phones + ",get telephony by " + thread_id + " is " + recipients);
                            }
                        } else {
                            // Records without phones cannot be checked, so they are queued for
                            // purging without any telephony delete and do not raise count.
                            BraintLog.debugLog(tag, "deleteAll.will delete conversation phones is empty,is old record will delete");
                            cids += cid + ",";
                        }
                    }
                    // With size 10, the tenth counted deletion triggers one purge of every queued
                    // cid, after which the list and counter start over.
                    if (count == size) {
                        if (!TextUtils.isEmpty(cids)) {
                            // Drops the trailing comma, so "4,9," becomes "4,9" and the statement
                            // reads cid in (4,9).
                            cids = cids.substring(0, cids.length() - 1);
                            BraintLog.debugLog(tag, "deleteAll.will delete cache conversation cids " + cids);
                            db.delete(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, "cid in (" + cids + ")", null);
                            BraintLog.debugLog(tag, "deleteAll.delete cache conversation ok cids " + cids);
                            cids = "";
                        }
                        count = 0;
                    }
                } while (cons_cursor.moveToNext());
            }
            // Purges ids still queued after the loop when the last group held fewer than size
            // counted deletions.
            if (count > 0 && count < size && !TextUtils.isEmpty(cids)) {
                cids = cids.substring(0, cids.length() - 1);
                BraintLog.debugLog(tag, "deleteAll.will delete cache conversation cids " + cids);
                db.delete(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, "cid in (" + cids + ")", null);
                BraintLog.debugLog(tag, "deleteAll.delete cache conversation ok cids " + cids);
            }
            //处理单条消息
            boolean checked = AppPrefs.isMsgRecycleEnabled();
            BraintLog.debugLog(tag, "deleteAll.moveRecycle config is " + checked);
            // Message records are the rows that carry a local message id.
            msgs_cursor = db.query(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, null, "mid>0", null, null, null, null);
            String mids = "";
            count = 0;
            if (msgs_cursor != null && msgs_cursor.moveToFirst()) {
                BraintLog.debugLog(tag, "deleteAll.find " + msgs_cursor.getCount() + " messages(sms and mms) need to delete");
                do {
                    int mid = msgs_cursor.getInt(msgs_cursor.getColumnIndexOrThrow("mid"));
                    String uri = msgs_cursor.getString(msgs_cursor.getColumnIndexOrThrow("uri"));
                    String phones = msgs_cursor.getString(msgs_cursor.getColumnIndexOrThrow("phones"));
                    long date_before = msgs_cursor.getLong(msgs_cursor.getColumnIndexOrThrow("before")); //删除记录date记着呢
                    if (StringUtil.isEmpty(uri)) {
                        BraintLog.debugLog(tag, hcautz.getInstance().convertString("8082D6279B1373B888370E6AAA4D5EF8D7CDA343712EA511C2CD688C7219EC56"));
                    } else {
                        String lmid = Uri.parse(uri).getPathSegments().get(0);
                        String msg_type = uri.contains("sms") ? "0" : "1";
                        Message2 msg = MessageStore.getInstance(context).getMessageByType(Long.parseLong(lmid), Integer.parseInt(msg_type), false);
                        // A message no longer found in the telephony store has nothing left to
                        // delete, so its record is queued for purging.
                        if (msg != null) {
                            String recipients = MessageStore.getInstance(context).getRecipients(msg.getThread_id());
                            // As with conversations, the recorded phones must match the thread's
                            // recipients before anything is deleted.
                            if (PhoneNumbers.compareAddresses(recipients, phones, null)) {
                                // A stored date of 0 turns off the date check; otherwise a
                                // different date means the telephony id now points to another
                                // message, which is kept along with its record.
                                if (date_before > 0 && msg.getDate() != date_before) {
                                    BraintLog.debugLog(tag, "deleteAll.find sms`s date(" + recipients + ",lmid=" + lmid
                                            + ",date=" + msg.getDate() + ") not equal delete record`s(" + phones + ",date=" + date_before + ")");
                                } else {
                                    // When recycling is on, a copy is saved before deletion; mms
                                    // copies also get their address list looked up by the
                                    // telephony id.
                                    if (checked) {
                                        RecycleMessage new_msg = new RecycleMessage(msg);
                                        new_msg.setPhones(phones);
                                        if (new_msg.getMsg_type() == 1) {
                                            new_msg.setAddresses(RecycleUtil.queryAddresses(Integer.parseInt(lmid)));
                                        }
                                        RecycleUtil.insertMessageAutoDb(new_msg, true);
                                    }
                                    BraintLog.log(tag, "deleteAll.will delete telephony msg lmid " + lmid + ",type " + msg_type + ",phones=" + phones);
                                    // Its boolean result decides whether this record's mid is
                                    // counted and queued for purging.
                                    boolean b = MessageStore.getInstance(AppUtils.getAppContext()).isAllowedPair(lmid, msg_type);
                                    if (b) {
                                        BraintLog.log(tag, "deleteAll.delete telephony msg lmid " + lmid + ",type " + msg_type + " ok,will delete records mid " + mid);
                                        count++;
                                        mids += mid + ",";
                                    } else {
                                        BraintLog.debugLog(tag, "deleteAll.delete telephony message error lmid " + lmid + ",type " + msg_type);
                                    }
                                }
                            } else {
                                BraintLog.debugLog(tag, "deleteAll.find sms(" + recipients + ",lmid=" + lmid + ",thread_id=" + msg.getThread_id() + ") not equal delete record`s(" + phones + ")");
                            }
                        } else {
                            BraintLog.debugLog(tag, "deleteAll.can not find sms by lmid(" + lmid + ")");
                            mids += mid + ",";
                        }
                    }
                    if (count == size) {
                        if (!TextUtils.isEmpty(mids)) {
                            mids = mids.substring(0, mids.length() - 1);
                            BraintLog.log(tag, "deleteAll.will delete cache record mids " + mids);
                            db.delete(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, "mid in (" + mids + ")", null);
                            BraintLog.log(tag, "deleteAll.delete cache record ok mids " + mids);
                            mids = "";
                        }
                        count = 0;
                    }
                } while (msgs_cursor.moveToNext());
                // Purges the last partial group of message records, mirroring the conversation
                // flush.
                if (count > 0 && count < size && !TextUtils.isEmpty(mids)) {
                    mids = mids.substring(0, mids.length() - 1);
                    BraintLog.log(tag, "deleteAll.will delete cache record mids " + mids);
                    db.delete(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, "mid in (" + mids + ")", null);
                    BraintLog.log(tag, "deleteAll.delete cache record ok mids " + mids);
                }
            }
        } catch (Exception e) {
            BraintLog.debugLog(tag, hcautz.getInstance().convertString("6ACFB51905053C255AA846EBB403122759A52B06AEFDE5DE") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cons_cursor != null)
                cons_cursor.close();
            if (msgs_cursor != null)
                msgs_cursor.close();
            // No transaction is opened in deleteAll, but any left open on this connection is
            // marked successful and ended here.
            if (db != null) {
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        }
        BraintLog.log(tag, "deleteAll.end batch delete");

    }

    /**
     * Writes only a conversation-level delete record with the given before date and phones; the
     * telephony thread is removed later by deleteAll. Returns true whatever the insert returns.
     */
    public static boolean deleteConversation(int cid, long thread_id, long before, String phones) {
        BraintLog.debugLog(TAG, "deleteConversation.will insert to delete record cid=" + cid
                + ",thread_id=" + thread_id + ",before=" + before + ",phones=" + phones);
        SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
        ContentValues delete_values = new ContentValues();
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_NAME, cid);
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_MEMBERS, before);
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_KEY, "content://conversations/" + thread_id);
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_COUNT, phones);
        db.insert(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, null, delete_values);
        return true;
    }

    /**
     * Checks that the id and date lists pair up, runs the local batch delete, clears the message
     * store caches and notifies conversation observers. The batch count is not used; true means
     * only that the inputs were well formed.
     */
    public static boolean deleteConversationsWithRecords(
            String multi_sender_ids, String befores, String phones, boolean forceDelete) {
        if (StringUtil.isEmpty(multi_sender_ids) || StringUtil.isEmpty(befores))
            return false;
        String[] sender_ids = multi_sender_ids.split(",");
        String[] before_dates = befores.split(",");
        int delete_count = sender_ids.length;
        if (delete_count != before_dates.length) return false;
        batchDeleteConversations(multi_sender_ids, befores, forceDelete, phones);
        // clearCaches is called once for each requested sender id.
        for (int i = 0; i < delete_count; i++) {
            MessageStore.getInstance(AppUtils.getAppContext()).clearCaches();
        }
        MessageProvider.notifyConversationsChanged();
        return true;
    }

    /**
     * Records a single message for later telephony deletion, storing its local id, cid, sms or mms
     * uri, phones and date; the uri follows the same type rule as the batch path. Returns whether
     * the insert produced a row.
     */
    public static boolean deleteMessage(Message2 msg) {
        BraintLog.infoLog(TAG, "deleteMessage.will insert a message into delete record,mid=" + msg.get_id()
                + ",cid=" + msg.getCid() + "phones=" + msg.getPhones() + ",date=" + msg.getDate()
                + ",uri=" + msg.getUri());
        String uri = "content://";
        if (msg.getMsg_type() == 1) {
            uri = "content://mms/" + msg.getLmid();
        } else if (msg.getMsg_type() == 0) {
            uri = "content://sms/" + msg.getLmid();
        }
        SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
        ContentValues delete_values = new ContentValues();
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_ID, msg.get_id());
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_NAME, msg.getCid());
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_KEY, uri);
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_COUNT, msg.getPhones());
        delete_values.put(MessageDatabaseHelper2.DeleteRecordColumns.GROUP_MEMBERS, msg.getDate());
        return db.insert(MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2, null, delete_values) > 0;
    }

    /**
     * Writes a record for each message and ignores the individual results, so it returns true even
     * for a null or empty list.
     */
    public static boolean deleteMessages(List<Message2> msgs) {
        if (msgs != null && msgs.size() > 0) {
            BraintLog.debugLog(TAG, "deleteMessages.will insert to delete record " + msgs.size() + " messages");
            for (Message2 msg : msgs) {
                deleteMessage(msg);
            }
        }
        return true;
    }

    /**
     * Every argument must be non-empty and cid positive; the comma lists are then passed as query
     * parameters to the provider's batch delete uri, which does the actual work, and the
     * conversation is notified.
     */
    public static boolean deleteMessagesByIds(String mids, String lmids, String types, String dates, String addr, int cid) {
        BraintLog.debugLog(TAG, "deleteMessages.will insert to delete record mids=" + mids + ",lmids=" +
                lmids + ",types=" + types + ",addrs=" + addr + ",cid=" + cid);
        if (StringUtil.isEmpty(mids))
            return false;
        if (StringUtil.isEmpty(lmids))
            return false;
        if (StringUtil.isEmpty(types))
            return false;
        if (StringUtil.isEmpty(dates))
            return false;
        if (StringUtil.isEmpty(addr))
            return false;
        if (cid <= 0)
            return false;
        // String.split drops trailing empty strings, so an input like "," gives an array of length
        // 0 and is rejected here.
        if (mids.split(",").length == 0)
            return false;
        Uri url = Uri.parse(MessageProvider.MESSAGES_BATCH_URI.toString() + "?mids=" + mids + "&lmids=" + lmids +
                "&types=" + types + "&dates=" + dates + "&addrs=" + addr + "&cid=" + cid);
        AppUtils.getAppContext().getContentResolver().delete(url, null, null);
        MessageProvider.notifyConversationChanged(cid + "");
        return true;
    }

    /**
     * Counts the pending delete records through the provider with count(*); a failed query leaves
     * the count at 0, so the method then returns false.
     */
    public static boolean hasDeleteRecords() {
        int count = 0;
        Cursor cs = null;
        String tag = TAG;
        try {
            cs = AppUtils.getAppContext().getContentResolver().query(MessageProvider.DELETES_URI,
                    new String[]{"count(*)"}, null, null, null);
            if (cs != null && cs.moveToFirst()) {
                count = cs.getInt(0);
            }
        } catch (Exception e) {
            BraintLog.debugLog(tag, hcautz.getInstance().convertString("99C6B5074684A11F8712AD8E251BF29659A52B06AE88E5DE") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cs != null)
                cs.close();
        }
        if (count > 0) {
            BraintLog.infoLog(tag, hcautz.getInstance().convertString("99C6E7074684A11F4FBC3B87C7324A6350761CD23F434A34D1BBEA3332B617CF9CD5F3708E884BF0"));
            return true;
        } else {
            BraintLog.infoLog(tag, hcautz.getInstance().convertString("99C613074684A11F4FBC3B87C7324A6350761CD23F434A34CB1C27DAE1203BD7253C87D6CD889D5C"));
            return false;
        }
    }

}
