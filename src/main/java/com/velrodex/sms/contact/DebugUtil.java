/*
 * Debugging helpers for the message cache database opened through MessageDatabaseHelper2.
 * checkSync compares the telephony store, read through MessageStore, with the cache and only logs
 * what the cache lacks. deleteNotVelrodexCreator finds cached messages whose creator lies outside
 * com.velrodex and either logs them or hands them to a MessageActionHandler for deletion.
 * deleteCacheFiles, backupCacheDb and resetCache form a chain: the reset backs up the cache, the
 * backup deletes the cache files after compressing them, and the reset then restarts the app.
 */
package com.velrodex.sms.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.listener.DeleteMsgsListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * 调试工具类
 */
public class DebugUtil {
    private static final String TAG = "DebugUtil";
    /**
     * CHECK_ENABLED is a compile-time constant, so it is inlined here and VERBOSE is true even
     * though its source is declared below it.
     */
    public static final boolean VERBOSE = DebugUtil.CHECK_ENABLED;

    public static final boolean CHECK_ENABLED = true;

    
    public static final int SYNC_INTERVAL = 7;

    public static final String REGION = "us";
    
    /**
     * Guards deleteNotVelrodexCreator: while it is false, the method only logs the matching
     * messages and sends no delete.
     */
    private static boolean executeDelete = false;

    /**
     * Read-only: neither store is changed, and results go only to the log. Each telephony
     * conversation is looked up by thread_id with a linear scan of the cache list, so the cost
     * grows with the product of both counts.
     */
    public static void checkSync() {
        Context context = AppUtils.getAppContext();
        SQLiteDatabase cacheDB = MessageDatabaseHelper2.getInstance(context).getReadableDb();
        int countSY = 0;
        BraintLog.infoLog(TAG, "will check sync conversations");
        List<Conversation> conversationSY = MessageStore.getInstance(context).getAllConversations();
        int countSY1 = conversationSY != null ? conversationSY.size() : 0;
        BraintLog.infoLog(TAG, "get conversations from telephony,count=" + countSY1);
        List<Conversation> conversationCache = ContentTypes.queryConversations(cacheDB, null);
        int countCE = conversationCache != null ? conversationCache.size() : 0;
        BraintLog.infoLog(TAG, "get conversations from cache,count=" + countCE);
        // If either list is null or empty, the comparison is skipped, so an empty cache reports no
        // missing conversations rather than all of them.
        if (countSY1 != 0 && countCE != 0) {
            for (Conversation conversation : conversationSY) {
                long thread_id = conversation.getThread_id();
                boolean found = false;
                for (Conversation con : conversationCache) {
                    if (thread_id == con.getThread_id()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    countSY += 1;
                    BraintLog.infoLog(TAG, "not find conversation by thread_id=" + thread_id + ",phones=" + conversation.getPhones());
                }
            }
            BraintLog.infoLog(TAG, "not find conversations count=" + countSY);
        }

        int countSY2 = 0;
        int countSY3 = 0;
        BraintLog.infoLog(TAG, "will check sync messages");
        List<Message2> messageSY = MessageStore.getInstance(context).getMessages(null, null, null, null, false);
        int countSY4 = messageSY != null ? messageSY.size() : 0;
        BraintLog.infoLog(TAG, "get messages from telephony,count=" + countSY4);
        // The cache side keeps only rows with thread_id>0, so cached messages outside a positive
        // thread can never match a telephony message.
        List<Message2> messageCache = ContentTypes.queryMessages(cacheDB, "thread_id>0", false);
        int countCE2 = messageCache != null ? messageCache.size() : 0;
        BraintLog.infoLog(TAG, "get messages from cache,count=" + countCE2);
        if (countSY4 != 0 && countCE2 != 0) {
            // Messages match on lmid alone, and each unmatched telephony message is tallied as MMS
            // or SMS by isMms.
            for (Message2 message : messageSY) {
                long lmid = message.getLmid();
                boolean found = false;
                for (Message2 msg : messageCache) {
                    if (lmid == msg.getLmid()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (message.isMms()) {
                        countSY3 += 1;
                        BraintLog.infoLog(TAG, "not find mms by lmid=" + lmid + ",thread_id=" + message.getThread_id() + ",address=" + message.getAddress() + ",date=" + message.getDate());
                    } else {
                        countSY2 += 1;
                        BraintLog.infoLog(TAG, "not find sms by lmid=" + lmid + ",thread_id=" + message.getThread_id() + ",address=" + message.getAddress() + ",date=" + message.getDate() + ",data=" + message.getData());
                    }
                }
            }
            // The total is the sum of both tallies: 3 missing SMS and 1 missing MMS log
            // count=4(sms=3,mms=1).
            int countSY5 = countSY2 + countSY3;
            BraintLog.infoLog(TAG, "not find mms count=" + countSY5 + "(" + "sms=" + countSY2 + ",mms=" + countSY3 + ")");
        }
        BraintLog.infoLog(TAG, "check finished");
    }

    /**
     * 删除所有thread_id>0但是creator不以com.handcent开头的所有消息
     * <p/>
     * 总体逻辑：按会话分开查询消息，汇总对应的mid、lmid等，按集合删除；executeDelete为false时只记录日志
     */
    public static void deleteNotVelrodexCreator() {
        BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.add to batch delete starting...");
        Context context = AppUtils.getAppContext();
        SQLiteDatabase cacheDB = MessageDatabaseHelper2.getInstance(context).getReadableDb();
        List<Conversation> conversations = ContentTypes.queryConversationsWhere(cacheDB, null);
        int countConversation = 0;
        int countMessages = 0;
        if (conversations != null && conversations.size() > 0) {
            BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.find conversations size=" + conversations.size());
            for (Conversation conversation : conversations) {
                int cid = conversation.get_id();
                // Only conversations with a positive thread_id are searched; the others are
                // skipped before any message query runs.
                if (conversation.getThread_id() <= 0) {
                    BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.velrodex team conversation no need");
                    continue;
                }
                // cid is the conversation's own int _id, so the clause is built by concatenation,
                // and cid=12 gives "cid=12 and creator not like 'com.velrodex%'". SQLite LIKE
                // ignores ASCII case, so a creator starting COM.VELRODEX also counts as matching
                // the prefix.
                String where = "cid=" + cid +
                        " and creator not like 'com.velrodex%'";
                BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.query messages where is " + where);
                List<Message2> messages = ContentTypes.queryMessages(cacheDB, where, false);
                if (messages != null && messages.size() > 0) {
                    BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.cid=" + cid + ",query messages size=" + messages.size());
                    // The counters only feed the closing log line, and a conversation counts once
                    // however many of its messages match.
                    countConversation += 1;
                    countMessages += messages.size();
                    // All five strings are built in the same loop order, so entry i in each
                    // describes the same message, and every entry starts with a comma.
                    String mids = "";
                    String lmids = "";
                    String msg_types = "";
                    String dates = "";
                    String addresss = "";
                    for (Message2 msg : messages) {
                        mids += "," + msg.get_id();
                        lmids += "," + msg.getLmid();
                        msg_types += "," + msg.getMsg_type();
                        dates += "," + msg.getDate();
                        addresss += "," + msg.getAddress();
                        if (!executeDelete) {
                            BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.thread_id=" + msg.getThread_id() + ",lmid=" + msg.getLmid() + ",msg_type=" + msg.getMsg_type() + ",creator=" + msg.getCreator() + ",date=" + msg.getDate() + ",data=" + msg.getData());
                        }
                    }
                    // substring(1) drops the leading comma, so ids 5 and 9 become "5,9" instead of
                    // ",5,9". mids cannot be empty here because messages held at least one row.
                    if (executeDelete && !TextUtils.isEmpty(mids)) {
                        mids = mids.substring(1);
                        lmids = lmids.substring(1);
                        msg_types = msg_types.substring(1);
                        dates = dates.substring(1);
                        addresss = addresss.substring(1);
                        BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.will delete cid=" + cid + ",mids=" + mids + ",lmids=" + lmids + ",types=" + msg_types);
                        // A new sender is created for each conversation, and its
                        // DeleteMsgsListener gets the same mids and cid as the detail it sends.
                        MarkActionSender sender = new MessageActionHandler();
                        sender.setSession(new DeleteMsgsListener(mids, cid));
                        sender.sendMarkDetail(mids, lmids, msg_types, dates, addresss, cid);
                    }
                } else {
                    BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.cid=" + cid + ",thread_id=" + conversation.getThread_id() + " all creator is velrodex");
                }
            }
        } else {
            BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.not find conversation");
        }
        BraintLog.verboseLog(TAG, "deleteAllNotVelrodexCreator.add to batch delete end...,need to clear " + countConversation + " conversations,total " + countMessages + " messages");
    }


    /**
     * 删除数据库文件和重置标记位，调试用
     */
    public static void deleteCacheFiles() {
        // Builds the database path and its SQLite sidecar names (-journal, -shm, -wal). Removing
        // all four stops a leftover journal or WAL from being applied to a new database created
        // under the same name.
        String db = AppPaths.getDatabasesDir(AppUtils.getAppContext()) + "/" + MessageDatabaseHelper2.DATABASE_NAME;
        String db_journal = db + "-journal";
        String db_shm = db + "-shm";
        String db_wal = db + "-wal";
        AppUtils.deleteFile(db);
        BraintLog.debugLog(TAG, "delete file " + db);
        AppUtils.deleteFile(db_journal);
        BraintLog.debugLog(TAG, "delete file " + db_journal);
        AppUtils.deleteFile(db_shm);
        BraintLog.debugLog(TAG, "delete file " + db_shm);
        AppUtils.deleteFile(db_wal);
        BraintLog.debugLog(TAG, "delete file " + db_wal);
        // Clears the cached settings as the last step, after all four files have been deleted.
        AppPrefs.clearCachedSettings(AppUtils.getAppContext());
        BraintLog.debugLog(TAG, "set messager synced to false");
    }

    /**
     * 备份缓存数据库文件，成功后删除缓存文件
     */
    public static void backupCacheDb() {
        // ContentTypes' cache is cleared before the database file is copied and then deleted.
        ContentTypes.clearCache();
        String backupName = MessageDatabaseHelper2.DATABASE_NAME;
        String db = AppPaths.getDatabasesDir(AppUtils.getAppContext()) + "/" + backupName;
        // The millisecond timestamp appended to the name gives each backup its own file, so
        // repeated backups do not overwrite one another.
        String copy = StoragePaths.getBackupsPath() + "/cache_db/" + backupName + System.currentTimeMillis();
        boolean exist = CommonUtils.ensureParentDirectory(copy);
        // Cache files are deleted only when the backup directory is available; otherwise the
        // database stays in place and just a log line is written.
        if (exist) {
            BraintLog.debugLog(TAG, "will save the cache db to " + copy);
            hcautz.getInstance().compressFile(db, copy);
            BraintLog.debugLog(TAG, "the cache db saved to " + copy);
            deleteCacheFiles();
        } else {
            BraintLog.debugLog(TAG, "checkAndCreateDir failed,dir=" + copy);
        }
    }

    /** The number format setting changed: the lists are told to redraw their numbers. */
    public static void refreshPhoneNumberFormat(Context context) {
        new com.velrodex.sms.ui.base.BroadcastSender().sendListUpdate(context);
    }

    /**
     * The backup, which also deletes the cache files, finishes before restartApp, so when the
     * backup directory was available the app restarts with those files already gone.
     */
    public static void resetCache(Context context) {
        BraintLog.debugLog(TAG, "will resetCache...");
        backupCacheDb();
        BraintLog.debugLog(TAG, "resetCache end,will restart app");
        AppUtils.restartApp(context);
    }

}
