/*
 * Keeps a recycle box of SMS and MMS messages in a separate SQLite database. Messages are inserted
 * with their search text, addresses and parts, and grouped into conversations that are found or
 * created by phone list. From there they can be deleted, expired, backed up, or written back into
 * the platform Telephony provider. After every batch of inserts, deletions or restores,
 * updateConversation recomputes the affected conversation summary rows, and MessageProvider sends
 * change notifications. MMS part files are copied under recyclePartsDir in a cid/mid folder tree
 * and removed along with their rows, while a static cid-to-phones cache, guarded by the
 * RecycleUtil class lock, speeds conversation lookup.
 */
package com.velrodex.sms.intercept;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.HashUtil;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.message.ContactPhone;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message2.ConversationRecord;
import com.velrodex.sms.message2.InterceptNumber;
import com.velrodex.sms.message2.MmsPart;
import com.velrodex.sms.message2.MmsPartMeta;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.provider.RecycleDatabaseHelper;
import com.velrodex.sms.restore.BackupProgressUtil;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * All members are static. The cache methods and the insertMessage family lock RecycleUtil.class,
 * the same monitor the static synchronized insertMessages takes, so nested calls re-enter one
 * lock.
 */
public class RecycleUtil {
    private static final String TAG = "RecycleUtil";
    /**
     * Maps conversation id to its semicolon-separated phones string. Null means not loaded:
     * getOrCreateConversation fills it from the conversations table on first use, and
     * clearConversationCache sets it back to null to force a reload. Every access happens under
     * the RecycleUtil.class lock.
     */
    private static Map<Integer, String> conversationPhonesCache;

    /**
     * Key passed to hcautz.compressFileByKey when backup compresses the recycle database file;
     * resolved once when the class loads.
     */
    private static final String compressKey = hcautz.getInstance().a1("07DDE22CE3051E86");

    /**
     * Root for copied MMS part files, laid out as recyclePartsDir/<cid>/<mid>/<content location>;
     * deleting a message removes its <cid>/<mid> folder, and deleting a conversation removes the
     * whole <cid> folder.
     */
    private static final String recyclePartsDir = AppPaths.getDataDir(AppUtils.getAppContext())
            + "/recycle/parts";

    /**
     * Number of messages insertMessages commits per transaction before starting a new one.
     */
    private static final int BATCH_SIZE = 50;

    /**
     * Writes each listed recycle message back to the platform store, then removes it from the
     * recycle box. Returns false only for a null or empty list; otherwise true, even when some
     * messages could not be restored. Messages that are missing, or whose restore yields 0, stay
     * in the recycle box untouched.
     */
    public static boolean restoreMessagesToStock(List<Integer> mids) {
        BraintLog.log(TAG, "restoreMsgsToStock");
        if (null == mids || mids.size() == 0) {
            BraintLog.warnLog(TAG, "restoreMsgsToStock.mids is null");
            return false;
        }

        BraintLog.log(TAG, "restoreMsgsToStock.will restore " + mids.size() + " msgs");

        SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                AppUtils.getAppContext()).getWriteDatabase();

        int count = 0;
        // Conversations that lost a message; key and value are equal, so the map acts as a set and
        // each cid is recomputed once.
        Map<Integer, Integer> cidMap = new HashMap<Integer, Integer>();

        // Distinct platform thread ids produced by successful restores, again used as a set;
        // handed to syncAfterRestore at the end.
        Map<Long, Long> ids = new HashMap<Long, Long>();
        int allMessages = mids.size();
        RecycleMessage rm;
        int notify_counter = 0;
        int percent = 0;
        BackupProgressUtil backupInstance = BackupProgressUtil.getInstance();
        for (int id : mids) {
            count++;
            // Progress is sent only when the whole-number percentage has grown by at least 2 since
            // the last report. With 200 ids: the 6th gives 6*100/200 = 3 and is reported, the 8th
            // gives 4 and is skipped because 4-3 = 1, the 10th gives 5 and is reported. A single
            // id gives 100 at once.
            notify_counter = count * 100 / allMessages;
            if (notify_counter - percent > 1) {
                percent = notify_counter;
                BraintLog.log(TAG, "restoreMsgsToStock.restoring..." + count
                        + "/" + allMessages + " messages,progress=" + percent);
                backupInstance.sendProgressAndNotify(percent, true);
            }
            // getMessage rethrows query errors, and nothing here catches them, so such an error
            // ends the whole call with an exception part way through the list.
            rm = getMessage(id);
            if (null == rm) {
                BraintLog.debugLog(TAG, "restoreMsgsToStock.rm is null");
            } else {
                // Addresses live in their own table, so MMS rows (msg_type 1) get them reloaded
                // before restoreMessage, which rejects an MMS without addresses.
                if (rm.getMsg_type() == 1) {
                    rm.setAddresses(getMessageAddresses(id));
                }
                BraintLog.log(TAG, "restoreMsgsToStock.a rm restoring...");
                // A return of 0 means the platform insert failed or the message was rejected; any
                // other value counts as success and is used as a thread id for the later sync.
                long threadID = restoreMessage(rm);
                if (threadID == 0) {
                    BraintLog.debugLog(TAG,
                            "restoreMsgsToStock.some error at restore from recycle,phones="
                                    + rm.getPhones() + ",msg type="
                                    + rm.getMsg_type() + ",data="
                                    + rm.getData());
                } else {
                    // Each new thread id is recorded in preferences once per call; the local map
                    // prevents writing the same id twice.
                    if (ids.containsKey(threadID) == false) {
                        AppPrefs.addRecyThreadId(threadID);
                        ids.put(threadID, threadID);
                    }
                    BraintLog
                            .log(TAG,
                                    "restoreMsgsToStock.a rm restored,need to delete this rm");
                    // The recycle row is deleted only after a successful restore, straight through
                    // the write database.
                    db.delete(MessageProvider.MESSAGES_TABLE, "_id=" + id, null);
                    BraintLog
                            .log(TAG, "restoreMsgsToStock.rm deleted _id=" + id);
                    BraintLog.log(
                            TAG,
                            "restoreMsgsToStock.restored " + count + " msgs("
                                    + rm.getPhones() + "),and remove "
                                    + count + " msgs from recycle box");
                    // Removes this message's part folder, using the same cid/mid layout
                    // insertParts writes to.
                    CommonUtils
                            .deleteDirectory(recyclePartsDir + "/"
                                    + rm.getCid() + "/" + id);
                    BraintLog.log(TAG, "restoreMsgsToStock.rm deleted parts");

                    cidMap.put(rm.getCid(), rm.getCid());
                }
            }
        }

        BraintLog.log(TAG, "restoreMsgsToStock.restore " + count + " msgs ok");
        // count grows for every id, restored or not, so after the loop it always equals
        // allMessages; the final result is therefore reported and the progress helper cleaned up
        // on every non-empty call.
        if (count == allMessages) {
            BraintLog.log(TAG, "restoreMsgsToStock.restore 100%");
            backupInstance.notifyRestoreResult(true, false, null);
            backupInstance.cleanup();
        }
        // Each touched conversation's summary is recomputed once, followed by one notification per
        // conversation and one for the whole list.
        if (cidMap.size() > 0) {
            for (int cid : cidMap.keySet()) {
                updateConversation(db, cid);
                MessageProvider.notifyConverMessagesChanged("" + cid);
            }
            MessageProvider.notifyConversChanged();
        }

        // Platform sync runs only when at least one message actually reached the platform store.
        if (ids.size() > 0) {
            syncAfterRestore(ids);
        } else {
            BraintLog.log(TAG, "restoreMsgsToStock.no have msg restore");
        }
        return true;
    }

    /**
     * Announces the restored thread ids through MessageSender and starts MessageSyncService2 with
     * the three extras set to a forced sync flagged as a recycle restore. The ids are also joined
     * into a comma list for ContentTypes.markChanged with code 2; keys 12 and 40, for example,
     * give "12,40" in map iteration order. Does nothing when the map is empty.
     */
    public static void syncAfterRestore(Map<Long, Long> ids) {
        BraintLog.infoLog(TAG, "afterRestore.start cache sync");

        Context context = AppUtils.getAppContext();
        if (ids.size() > 0) {
            List<Long> ll = new ArrayList<Long>();
            String recyID = "";
            for (long id : ids.keySet()) {
                ll.add(id);
                recyID = recyID + id + ",";
            }
            // Drops the trailing comma; the size check above guarantees at least one id, so the
            // string is never empty here.
            recyID = recyID.substring(0, recyID.length() - 1);
            MessageSender.notifyThreadsChanged(ll);

            ContentTypes.markChanged(recyID, 2);

            Intent it = new Intent(context, MessageSyncService2.class);
            it.putExtra("sync_type", 1);
            it.putExtra("sync_force", true);
            it.putExtra("sync_recycle_restore", true);

            BackgroundKeepServiceManager.startService(context, it);
        }

    }

    /**
     * Recomputes one conversation's summary row from the messages still in it. The query returns
     * twelve columns in fixed order, and only its first row is read. When a row comes back its
     * values fill the summary; otherwise every summary column is reset to 0 or empty text.
     * Exceptions are logged and swallowed, and the cursor is always closed.
     */
    public static void updateConversation(SQLiteDatabase db, int cid) {
        // update by all messages
        long ss = System.currentTimeMillis();
        BraintLog
                .verboseLog(
                        TAG,
                        hcautz
                                .getInstance()
                                .a1(
                                        "7B63DF78F3FB1E379AEF3C3DBA47D8C0B83DC93D52FD561F5E6C699378DFB16B34B75F503D7182F55339C41EAE039B357396E243376D62A0AC64B1870FA66F2DE944C29B663EB5E9AB6C06EBB270CFC908CEC64709DD2C539610B5C2C6422E51E79574F9490AE6F4FAECADC4849B7DBAAE461669F63CF68F")
                                + cid);
        // The SQL is assembled from several a1 results joined in order; the bind array below
        // supplies cid for both of its placeholders.
        String sql = hcautz.getInstance().a1("42CC01AF02438397EAF3904D331B8C301F42ADD63E706E1F4B1045FCE4C05ACC52B3B8C588ABC99529079502A4F591C89737D7F5D89DC68F") +
                hcautz.getInstance().a1("8EA2A0991EBDABAAED1770DAE980079FFD9F99A305E4363D0E6B6028FA87FFE19F8C721FC31C176EF8E7BF28081F75784F6BB5200F70C4E5") +
                hcautz.getInstance().a1("8EA2AD991EBDABAAED1770DAE980079F9D74D0FA860DFBFF0E6B6028FA87FFE19F8C721FC31C176E91DB11617027C8F258E12632F870C49A") +
                hcautz.getInstance().a1("99F4A375D8AC8BB24F8FF46A3BA42951E28E53B3A9CA0AFE020EFCFBE86E9867BDBA0E893FBBF8FFA572299E60430A440F4979DC72D62EEAE3DA1BCB93EAC1EC88EC8A402B25C24E") +
                hcautz.getInstance().a1("99F42475D8AC8BB24F8FF46A3BA42951E28E53B3A9CA0AFE020EFCFBE86E9867BDBA0E893FBBF8FFA572299E60430A44054514F5FDA966B5FB1A787E7BAA14C8A38E66CF3725C1D6") +
                hcautz.getInstance().a1("99F48675D8AC8BB24F8FF46A3BA42951E28E53B3A9CA0AFE020EFCFBE86E9867BDBA0E893FBBF8FFA572299E60430A44054514F5FDA966B5988EF2B2A4E9DC6E6B86A0C8CB25D514") +
                hcautz.getInstance().a1("29C8F9C77A4CAC91") + hcautz.getInstance().a1("5DA81F7D8CC29EF5FC774BF6ACC2F4DFF02F38ED9071F662DB08A87152DBEE3DFC5BCBD241EDD8712F48E83FB4E5325BF17A36CAC3015FF52D0E471EA1BA4930C3C6F296FAAAF1CD989EFDFD43BF529B")
                + hcautz.getInstance().a1("4F2506ABC08162968DECBF6633B364298FC0E21FF23308B7F78D9289367BEFAB9D74D0FA860DFBFF2B925F65047479345CD8FBF12F665CC20179396C230C4097B99C5B6294D864F1AAE36DC3318290F6") +
                hcautz.getInstance().a1("A00C1C0D6D46C173034AB5051493968F9B37BF43F3F9EDCA34B75F503D7182F5FBBDE82BB9CBB41A4EEB821C85C220614302412BDBADB3ADBCEA6B53CC182B11F89ED25FE571B5331FBE80468DE504069CF660241A6ECB35020EFCFBE86E9867BDBA0E893FBBF8FF3E5E120E92A46A43") +
                hcautz.getInstance().a1("0E928F09AA1993835A705E04FA470D241DAA0A246A9E0C2B7F0A2975D3C23F2D56C8FFA34689E5636505073C7D39C39DA0648FAA78585771") + hcautz.getInstance().a1("8CA056B76E115D39") + hcautz.getInstance().a1("B43C28ECDDF908180017250C62B8187CC7D4CE9CC1A8BAC5DCC20232A6C67841B33DF76EB7407A02");

        BraintLog.verboseLog(TAG, hcautz.getInstance().a1("3553755DB3248D9C12AC962427804BA258C38C58D44B07AC8FD6BB29A3F7572F") + sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]
                     {
                        cid + "", cid + ""
                        });
            BraintLog.verboseLog(
                    TAG,
                    hcautz
                            .getInstance()
                            .a1("7B63B478F3FB1E379AEF3C3DBA47D8C085D348DB3BAF8D5B64859DA1FEA62FD59C8D94CB753A02D790B96103C43C80CF")
                            + (System.currentTimeMillis() - ss) + "ms cid is " + cid);
            ContentValues values = new ContentValues();
            // Column positions follow the query's select list: 0 is the last message id and 1 the
            // total row count, up to 11, which is read as love.
            if (cursor != null && cursor.moveToFirst()) {
                int mid = cursor.getInt(0);
                int count = cursor.getInt(1);
                long date = cursor.getLong(2);
                int msg_type = cursor.getInt(3);
                int type = cursor.getInt(4);
                int flag = cursor.getInt(5);
                int black = cursor.getInt(6);
                String data = cursor.getString(7);
                String subject = cursor.getString(8);
                int unread = cursor.getInt(9);
                int error = cursor.getInt(10);
                int love = cursor.getInt(11);
                // A positive love sets the draft flag, and love is subtracted from the total. With
                // count 10 and love 2, COLUMN_COUNT becomes 8 and COLUMN_DRAFT becomes 1.
                int draft = love > 0 ? 1 : 0;
                int msg_count = count - love;
                // Only date and black are set on the Conversation handed to HashUtil, so the
                // stored hash is derived from those two values and no other column of this row.
                Conversation c = new Conversation();
                c.setDate(date);
                c.setBlack(black);
                String hash = HashUtil.hashConversation(c);
                // the minus of count and love is msg count
                values.put(ConversationRecord.COLUMN_LAST_MID, mid);
                values.put(ConversationRecord.COLUMN_MSG_TYPE, msg_type);
                values.put(ConversationRecord.COLUMN_TYPE, type);
                values.put(ConversationRecord.COLUMN_DATA, data);
                values.put(ConversationRecord.COLUMN_SUBJECT, subject);
                values.put(ConversationRecord.COLUMN_READ, flag);
                values.put(ConversationRecord.COLUMN_DATE, date);
                values.put(ConversationRecord.COLUMN_COUNT, msg_count);
                values.put(ConversationRecord.COLUMN_UNREAD, unread);
                values.put(ConversationRecord.COLUMN_DRAFT, draft);
                values.put(ConversationRecord.COLUMN_ERROR, error);
                values.put(ConversationRecord.COLUMN_HASH, hash);
                BraintLog
                        .infoLog(TAG,
                                "updateConversation.update conversation by all messages which cid="
                                        + cid + ",date=" + date);
            } else {
                // No message remains: the summary is cleared to zeros and empty text, but the
                // conversation row itself is kept rather than deleted.
                values.put(ConversationRecord.COLUMN_LAST_MID, 0);
                values.put(ConversationRecord.COLUMN_MSG_TYPE, 0);
                values.put(ConversationRecord.COLUMN_TYPE, 0);
                values.put(ConversationRecord.COLUMN_DATA, "");
                values.put(ConversationRecord.COLUMN_SUBJECT, "");
                values.put(ConversationRecord.COLUMN_READ, 0);
                values.put(ConversationRecord.COLUMN_DATE, 0);
                values.put(ConversationRecord.COLUMN_COUNT, 0);
                values.put(ConversationRecord.COLUMN_UNREAD, 0);
                values.put(ConversationRecord.COLUMN_DRAFT, 0);
                values.put(ConversationRecord.COLUMN_ERROR, 0);
                values.put(ConversationRecord.COLUMN_HASH, "");
                BraintLog
                        .infoLog(
                                TAG,
                                "updateConversation.update conversation to be empty which cid="
                                        + cid);
            }
            // Updates by primary key; a result of 0 means no conversation row has this cid, which
            // is only logged.
            int effect_conversations = db.update(
                    RecycleDatabaseHelper.CONVERSATIONS_TABLE, values, "_id="
                            + cid, null);
            if (effect_conversations > 0) {
                BraintLog
                        .infoLog(TAG,
                                "updateConversation.update conversation by all messages success");
            } else {
                BraintLog
                        .infoLog(TAG,
                                "updateConversation.update conversation by all messages not effect");
            }
        } catch (Exception e) {
            BraintLog.verboseLog(TAG,
                    hcautz.getInstance().a1("7B631D78F3FB1E379AEF3C3DBA47D8C028493CB39ED296A2D57B7DA88B3CDC79") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Copies contact edits into conversation display names. Actions 1 and 2 write the contact's
     * full name, action 3 writes the bare normalized number back, and any other action is only
     * logged. Matching is exact equality between the phones column and one normalized number, so
     * conversations listing several numbers joined by ";" are not renamed. A null or empty list
     * does nothing, not even the notification.
     */
    public static void updateConversationNames(List<ContactRecord> list) {
        if (list != null && list.size() > 0) {
            List<ContactPhone> ph = null;
            SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext()).getWriteDatabase();
            for (ContactRecord temp : list) {
                int action = temp.getAction();
                String name = temp.getFull_name();
                ph = temp.getPhones();
                // Records without phones can match no conversation, so they are skipped before the
                // action is examined.
                if (ph == null || ph.isEmpty()) {
                    continue;
                }
                if (action == 1 || action == 2) {
                    for (ContactPhone phone : ph) {
                        String number = phone.getNumber();
                        // The number is normalized before being compared for exact equality with
                        // the stored phones value.
                        number = PhoneNumberHelper.normalizeNumber(number);
                        String sw[] = {number};
                        ContentValues values = new ContentValues();
                        values.put("names", name);
                        db.update(
                                RecycleDatabaseHelper.CONVERSATIONS_TABLE,
                                values, "phones=?",
                                sw);
                    }
                } else if (action == 3) {
                    for (ContactPhone phone : ph) {
                        String number = phone.getNumber();
                        number = PhoneNumberHelper.normalizeNumber(number);
                        String sw[] = {number};
                        ContentValues values = new ContentValues();
                        values.put("names", number);
                        db.update(
                                RecycleDatabaseHelper.CONVERSATIONS_TABLE,
                                values, "phones=?",
                                sw);
                    }

                } else {
                    BraintLog.warnLog(TAG,
                            "updateConversationName.action value " + action
                                    + " not match");
                }
            }
            // One list notification after all updates, sent even when no row matched.
            MessageProvider.notifyConversChanged();
            BraintLog.warnLog(TAG, "updateConversationName.end");
        }

    }

    /**
     * back up the recycle db and its parts
     */
    public static int backup() {
        // Returns 1 when the recycle database file does not exist, 2 when the backup folder cannot
        // be created, and 0 otherwise. Exceptions during compression or zipping are printed, and 0
        // is still returned.
        BraintLog.infoLog(TAG, "backup.start to backup...");
        Context context = AppUtils.getAppContext();
        String databasesDir = AppPaths.getDatabasesDir(context);
        String recyclePath = databasesDir
                + "/" + RecycleDatabaseHelper.DB_NAME;
        if (AppUtils.fileExists2(recyclePath)) {
            // Compress the file to the backup location
            long dateTime = System.currentTimeMillis();
            String mHcTempFile = null;
            String mTempPartsFile = null;

            // The backup root is either the external storage path or the cached device id string,
            // chosen by preference; the same two name suffixes follow it in either case.
            if (AppPrefs.isBackupExtSdcard(context)) {
                mHcTempFile = AppUtils.getStoragePath()
                        + hcautz.getInstance().a1("71FF979CEF97FC60B44D839E31BF62035D0552BF6A97E6E15D0552BF6A63E6E1");
                mTempPartsFile = AppUtils.getStoragePath()
                        + hcautz.getInstance().a1("71FF1A9CEF97FC60B44D839E31BF62035D0552BF6A97E6E17F1E401D9B63B4DD");
            } else {
                mHcTempFile = CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF979CEF97FC60B44D839E31BF62035D0552BF6A97E6E15D0552BF6A63E6E1");
                mTempPartsFile = CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF1A9CEF97FC60B44D839E31BF62035D0552BF6A97E6E17F1E401D9B63B4DD");
            }
            // Both archive names end in -<millis>.z with the same millisecond value, taken once
            // above.
            String mRecycleTempFile = mHcTempFile + "-"
                    + dateTime + ".z";

            // Creates the parent folder of the database archive; failure returns 2 before anything
            // is written.
            if (CommonUtils.ensureParentDirectory(mRecycleTempFile) == false) {
                BraintLog.verboseLog(
                        "",
                        "create backup dir error,please check is there sdcard installed?");
                return 2;
            }

            try {
                String k = RecycleUtil.compressKey;
                // The compress result is only logged; the method goes on to the parts archive
                // whatever it returns.
                int retBak = hcautz.getInstance().compressFileByKey(k, recyclePath, mRecycleTempFile);
                BraintLog.verboseLog("", "compress ret:" + retBak);

                // The same variable now holds the parts archive path.
                mRecycleTempFile = mTempPartsFile + "-"
                        + dateTime + ".z";

                String recPartDir = recyclePartsDir;
                // Parts are zipped only when the parts folder exists, so a recycle box without
                // copied MMS files yields only the database archive.
                if (AppUtils.fileExists2(recPartDir)) {
                    ZipUtil.zipDirectory(recPartDir, mRecycleTempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Checks an MMS before restoreMessage writes it. The message needs at least one address, each
     * with a non-zero label and a non-empty number. Unless its m_type is 130, it also needs at
     * least one part. Returns false for null.
     */
    private static boolean isMessageValid(RecycleMessage rm) {
        if (rm == null) {
            BraintLog.verboseLog(TAG, "msg is null");
            return false;
        }
        Integer id = rm.get_id();
        List<InterceptNumber> addrs = rm.getAddresses();
        if (addrs == null || addrs.size() == 0) {
            BraintLog.debugLog(TAG, "msg addrs is null which msg lid or mid is "
                    + id);
            return false;
        }
        for (InterceptNumber addr : addrs) {
            String address = addr.getNumber();
            int type = addr.getLabel();
            if (type == 0) {
                BraintLog.debugLog(TAG, "msg addr type is 0 which msg lid or mid is "
                        + id);
                return false;
            }
            if (StringUtils.isNullOrEmpty(address)) {
                BraintLog.debugLog(TAG, "msg addr address is null which msg lid or mid is "
                        + id);
                return false;
            }
        }

        int mType = rm.getM_type();
        if (mType == 130) {// is push
            BraintLog.debugLog(TAG, "this mms is push which msg lid or mid is "
                    + id);
            return true;
        } else {
            List<MmsPart> parts = rm.getParts();
            if (parts == null || parts.size() == 0) {
                BraintLog.debugLog(TAG, "msg parts is null which msg lid or mid is "
                        + id);
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes recycle messages older than the saved-days preference, together with their part
     * folders, then recomputes each affected conversation. An empty preference returns at once; a
     * non-numeric one throws NumberFormatException, which the catch prints. setWorking(false) runs
     * on every path past the empty check, even when nothing was deleted.
     */
    public static void clearExpired() {
        String days = AppPrefs.getRecySaveTime();
        if (TextUtils.isEmpty(days)) {
            BraintLog.infoLog(TAG, "clear.save time value is null");
            return;
        }
        Cursor cursor = null;
        try {
            int d = Integer.parseInt(days);
            SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext())
                    .getWriteDatabase();
            // The cast to long comes before multiplying: 30 days is 30*86,400,000 = 2,592,000,000
            // ms, which exceeds the int range. Rows whose adate is below this cutoff count as
            // expired.
            long s = System.currentTimeMillis() - (long) d * 24 * 60 * 60
                    * 1000;
            String where = "adate<" + s;
            BraintLog.infoLog(TAG, "clear.sql where=" + where);
            String columns[] = {RecycleMessage.ID,
                                RecycleMessage.CONTACT_ID};
            cursor = db.query(MessageProvider.MESSAGES_TABLE, columns, where,
                    null, null, null, null);
            final SQLiteDatabase writeDb = db;
            if (cursor != null && cursor.moveToFirst()) {
                // Marks background work as busy only when at least one expired row exists.
                BackgroundWorkerService.setWorking(true);
                int id = 0;
                int cid = 0;
                Map<Integer, Integer> cidMap = new HashMap<Integer, Integer>();
                do {
                    id = cursor.getInt(0);
                    cid = cursor.getInt(1);
                    writeDb.delete(MessageProvider.MESSAGES_TABLE, "_id="
                            + id, null);
                    BraintLog.infoLog(TAG, "clear.rm deleted _id=" + id);
                    CommonUtils.deleteDirectory(recyclePartsDir + "/" + cid
                            + "/" + id);
                    BraintLog.infoLog(TAG, "clear.rm deleted parts");
                    // Each conversation is collected once, so it is recomputed a single time after
                    // all deletions.
                    cidMap.put(cid, cid);
                } while (cursor.moveToNext());

                BraintLog.infoLog(TAG, "clear.end,will update the conversation");
                if (cidMap.size() > 0) {
                    for (int temp : cidMap.keySet()) {
                        updateConversation(db, temp);
                        MessageProvider.notifyConverMessagesChanged("" + temp);
                    }
                    MessageProvider.notifyConversChanged();
                }
                BraintLog.infoLog(TAG, "clear.update conversation end");
            } else {
                BraintLog.infoLog(TAG, "clear.no message need to clear");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        BackgroundWorkerService.setWorking(false);
        BraintLog.infoLog(TAG, "clear.clear end");
    }

    /**
     * Empties the phone cache and sets it to null, so the next getOrCreateConversation reloads it
     * from the conversations table.
     */
    public static void clearConversationCache() {
        synchronized (RecycleUtil.class) {
            if (conversationPhonesCache != null) {
                BraintLog.infoLog(TAG, "clearConverPhones.clear conversations cache");
                conversationPhonesCache.clear();
                conversationPhonesCache = null;
            }
        }

    }

    /**
     * Deletes conversations through the MessageProvider content URI and always returns true. A
     * null or empty list deletes all of them, the whole cache and the entire parts folder.
     * Otherwise each cid is deleted by appending it to the URI, and its cache entry and part
     * folder are removed only when the provider reports a deleted row.
     */
    public static boolean deleteConversations(List<Integer> cids) {
        boolean isChanged = false;
        Uri uri = MessageProvider.CONVERS_URI;

        if (null == cids || cids.size() == 0) {
            BraintLog.infoLog(TAG, "deleteConvers.delete all conversations");
            if (AppUtils.getAppContext().getContentResolver()
                    .delete(uri, null, null) > 0) {
                isChanged = true;
                MessageProvider.notifyConversChanged();
                // Without this, getOrCreateConversation could still match phones to the id of a
                // deleted conversation from the cache.
                clearConversationCache();
                CommonUtils.deleteDirectory(recyclePartsDir);
            }
        } else {
            BraintLog.infoLog(TAG, "deleteConvers.delete some conversations");
            for (int cid : cids) {
                Uri conversationUri = uri.buildUpon().appendPath("" + cid).build();
                if ((AppUtils.getAppContext().getContentResolver()
                        .delete(conversationUri, null, null)) > 0) {
                    isChanged = true;
                    // Only this cid's entry is removed, so the rest of the loaded cache stays in
                    // use.
                    removeConversationCache(cid);
                    CommonUtils.deleteDirectory(recyclePartsDir + "/" + cid);
                }

            }
        }
        if (isChanged) {
            MessageProvider.notifyConversChanged();
        }
        return true;
    }

    /**
     * Permanently removes recycle messages and their part folders, then recomputes each touched
     * conversation. Returns false for a null or empty list, else true. getMessage is read first
     * only to learn the conversation id for the folder path; ids with no row are skipped, and
     * errors from getMessage propagate to the caller.
     */
    public static boolean deleteMessages(List<Integer> mids) {
        BraintLog.infoLog(TAG, "deleteMsgs");
        if (null == mids || mids.size() == 0) {
            BraintLog.warnLog(TAG, "deleteMsgs.mids is null");
            return false;
        }

        Map<Integer, Integer> cidMap = new HashMap<Integer, Integer>();
        SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                AppUtils.getAppContext()).getWriteDatabase();
        for (int id : mids) {
            RecycleMessage rm = getMessage(id);
            if (rm == null) {
                BraintLog.warnLog(TAG, "deleteMsgs.rm is null");
            } else {
                db.delete(MessageProvider.MESSAGES_TABLE, "_id=" + id, null);
                BraintLog.infoLog(TAG, "deleteMsgs.rm deleted _id=" + id);
                CommonUtils.deleteDirectory(recyclePartsDir + "/"
                        + rm.getCid() + "/" + id);
                BraintLog.infoLog(TAG, "deleteMsgs.rm deleted parts");
                cidMap.put(rm.getCid(), rm.getCid());
            }
        }

        if (cidMap.size() > 0) {
            for (int cid : cidMap.keySet()) {
                updateConversation(db, cid);
                MessageProvider.notifyConverMessagesChanged("" + cid);
            }
            MessageProvider.notifyConversChanged();
        }

        return true;
    }

    /**
     * Loads the recycle address rows stored for one message, in table order. The three selected
     * columns are read in order into number, code and label. Returns null when none exist or the
     * query throws.
     */
    private static List<InterceptNumber> getMessageAddresses(int mid) {
        List<InterceptNumber> result = null;
        Cursor cursor = null;
        try {
            cursor = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext()).getReadDatabase()
                    .query(RecycleDatabaseHelper.ADDRS_TABLE,
                            new String[] {InterceptNumber.COLUMN_ID,
                                          InterceptNumber.COLUMN_CODE,
                                          InterceptNumber.COLUMN_LABEL},
                            "msg_id=" + mid, null,
                            null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<InterceptNumber>();
                InterceptNumber n = null;
                do {
                    n = new InterceptNumber();
                    n.setNumber(cursor.getString(0));
                    n.setCode(cursor.getInt(1));
                    n.setLabel(cursor.getInt(2));
                    result.add(n);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }

    /** The parts of MMS mid in the telephony store as recycle parts; null when it has none. */
    public static List<MmsPart> getParts(long mid) {
        // Converts each stored part into the recycle MmsPart type through its copy constructor. An
        // empty list from the store yields an empty list here, while null passes through
        // unchanged.
        List<com.velrodex.sms.message.MmsPart> parts = MessageStore.getInstance(AppUtils.getAppContext())
                .queryMmsParts(mid, true, true);
        if (parts == null) {
            return null;
        }
        List<MmsPart> result = new ArrayList<MmsPart>();
        for (com.velrodex.sms.message.MmsPart part : parts) {
            result.add(new MmsPart(part));
        }
        return result;
    }

    /**
     * Reads the platform addresses of one MMS into InterceptNumber objects. Returns null when the
     * cursor is empty or any error occurs, so a partially built list is never returned.
     */
    public static List<InterceptNumber> queryAddresses(long mid) {
        List<InterceptNumber> addrs = null;
        Cursor cursor = null;
        try {
            cursor = MessageStore.getInstance(AppUtils.getAppContext())
                    .getMmsAddresses(mid);
            if (cursor != null && cursor.moveToFirst()) {
                addrs = new ArrayList<InterceptNumber>();
                InterceptNumber addr = null;
                do {
                    addr = new InterceptNumber();
                    addr.setNumber(cursor.getString(0));
                    addr.setCode(cursor.getInt(1));
                    addr.setLabel(cursor.getInt(2));
                    addrs.add(addr);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            addrs = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return addrs;
    }

    /**
     * Returns the recipient numbers minus the device's own line number. Only the first address
     * that PhoneNumberUtils.compare matches with it is dropped: for own number A and list A, B, A,
     * the result is {B, A}. When the line number is empty, every address is kept; a null or empty
     * list returns null.
     */
    private static HashSet<String> getRecipientsExcludingSelf(Context context,
            List<InterceptNumber> list) {
        HashSet<String> result = null;
        if (list != null && list.size() > 0) {
            result = new HashSet<String>();
            String address = MessageUtils.getLine1Number(context);
            boolean isIgnore = false;
            String combinedAddress = null;
            for (InterceptNumber n : list) {
                combinedAddress = n.getNumber();
                if (TextUtils.isEmpty(address)) {
                    result.add(combinedAddress);
                } else {
                    if (isIgnore == false
                            && PhoneNumberUtils.compare(address, combinedAddress)) {
                        isIgnore = true;
                    } else {
                        result.add(combinedAddress);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Loads one message from the message-parts view and reads only the first matching row. Returns
     * null for mid <= 0 or when no row exists; query exceptions are rethrown after the cursor is
     * closed.
     */
    public static RecycleMessage getMessage(int mid) {
        if (mid <= 0) {
            BraintLog.warnLog(TAG, "getMessage.mid must>0");
            return null;
        }
        Cursor cursor = null;
        RecycleMessage result = null;
        try {
            cursor = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext()).getReadDatabase()
                    .query(RecycleDatabaseHelper.MESSAGE_PARTS_VIEW,
                            null, "_id=" + mid, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new RecycleMessage(cursor);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * get message from recycle box
     * 
     * @param cid
     *            conversation id
     * @return message list
     */
    public static List<RecycleMessage> getMessages(int cid) {
        // Keyed by conversation instead of message: every matching row becomes a RecycleMessage in
        // cursor order. Returns null when cid <= 0 or nothing matches, and rethrows query errors
        // after the cursor closes.
        if (cid <= 0) {
            BraintLog.warnLog(TAG, "getMessages.cid must>0");
            return null;
        }
        Cursor cursor = null;
        List<RecycleMessage> result = null;
        try {
            cursor = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext()).getReadDatabase()
                    .query(RecycleDatabaseHelper.MESSAGE_PARTS_VIEW,
                            null, "cid=" + cid, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<RecycleMessage>();
                do {
                    result.add(new RecycleMessage(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the recycle conversation id whose phones match the given list, creating a
     * conversation when none matches; empty phones return 0. The cache is scanned linearly, and
     * the first cid for which isSameNumberInList reports a match wins, so map iteration order
     * decides among several matches. A newly inserted id is added to the cache.
     */
    public static int getOrCreateConversation(SQLiteDatabase db, String phones) {
        synchronized (RecycleUtil.class) {
            if (TextUtils.isEmpty(phones)) {
                BraintLog.verboseLog(TAG, "getOrCreateConversation.phones is null");
                return 0;
            }
            if (conversationPhonesCache == null) {
                // Lazy load; an empty table leaves the cache null, and the map is then created
                // below once a conversation is inserted.
                conversationPhonesCache = loadConversationPhones();
            }
            int cid = 0;
            if (conversationPhonesCache != null
                    && conversationPhonesCache.size() != 0) {
                for (int key : conversationPhonesCache.keySet()) {
                    // Compares the given phones with each cached phones string, both split on ";".
                    if (PhoneNumberHelper.isSameNumberInList(phones,
                            conversationPhonesCache.get(key), ";")) {
                        return key;
                    }
                }
                cid = insertConversation(db, phones);
            } else {
                cid = insertConversation(db, phones);
            }
            if (conversationPhonesCache == null) {
                conversationPhonesCache = new HashMap<Integer, String>();
            }
            // The new cid is cached, so later messages with the same phones find it without
            // reading the table.
            conversationPhonesCache.put(cid, phones);
            return cid;
        }

    }

    /**
     * Reads every conversation id with its phones string. Returns null when the table is empty or
     * the query fails, which getOrCreateConversation treats as an empty cache.
     */
    private static Map<Integer, String> loadConversationPhones() {
        Map<Integer, String> result = null;
        Cursor cursor = null;
        try {
            cursor = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext()).getReadDatabase()
                    .query(RecycleDatabaseHelper.CONVERSATIONS_TABLE,
                            new String[] {ConversationRecord.COLUMN_ID,
                                          ConversationRecord.COLUMN_PHONES},
                            null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new HashMap<Integer, String>();
                do {
                    result.put(cursor.getInt(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Writes each address of rm to the addresses table, first storing rm's id through the
     * address's setType. rm must already carry its database id, which insertMessage assigns before
     * calling this.
     */
    public static void insertAddresses(SQLiteDatabase db, RecycleMessage rm) {
        List<InterceptNumber> addrs = rm.getAddresses();
        if (addrs != null && addrs.size() > 0) {
            ContentValues values = null;
            for (InterceptNumber addr : addrs) {
                addr.setType(rm.get_id());
                values = addr.toContentValues();
                db.insert(RecycleDatabaseHelper.ADDRS_TABLE, null, values);
            }
        }

    }

    /**
     * Inserts a conversation row for phones and returns its row id cast to int, or 0 for empty
     * phones. For a group such as p1;p2, each number is replaced by its contact's full name when a
     * participant is found, and the results are joined with commas; a known p1 and an unknown p2
     * give "<name of p1>,p2". A single number also stores the contact's avatar when one exists.
     */
    private static int insertConversation(SQLiteDatabase db, String phones) {
        if (TextUtils.isEmpty(phones)) {
            BraintLog.verboseLog(TAG, "insertConversation.phones is null");
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(ConversationRecord.COLUMN_PHONES, phones);
        if (phones.contains(";")) {
            String[] temp = phones.split(";");
            ContactRecord p = null;
            String tempName = "";
            for (String add : temp) {
                p = ParticipantDao.getParticipantByAddress(add);
                tempName = tempName + (p != null ? p.getFull_name() : add) + ",";
            }
            // Drops the trailing comma; split always yields at least one piece, so the string is
            // non-empty here.
            tempName = tempName.substring(0, tempName.length() - 1);
            values.put(ConversationRecord.COLUMN_NAMES, tempName);
        } else {
            ContactRecord p = ParticipantDao.getParticipantByAddress(phones);

            if (p != null) {
                values.put(ConversationRecord.COLUMN_NAMES, p.getFull_name());
                if (p.getAvatar() != null) {
                    values.put(ConversationRecord.COLUMN_AVATAR, p.getAvatar());
                }
            } else {
                values.put(ConversationRecord.COLUMN_NAMES, phones);
            }
        }
        int cid = (int) db
                .insert(RecycleDatabaseHelper.CONVERSATIONS_TABLE, null, values);
        MessageProvider.notifyConversChanged();
        return cid;
    }

    /**
     * Inserts one recycle message with its search text and, for MMS, its addresses and parts,
     * under the class lock. Returns a map with keys "cid" and "_id", or null when rm is null, no
     * conversation can be found or created, or the row insert fails. A message without a cid gets
     * one from its phones, and it is written back to rm. isUpdate decides whether the summary is
     * recomputed now; insertMessages passes false and recomputes once at the end.
     */
    public static Map<String, Integer> insertMessage(SQLiteDatabase db,
            RecycleMessage rm, boolean isUpdate) {
        synchronized (RecycleUtil.class) {
            BraintLog
                    .infoLog(
                            TAG,
                            hcautz
                                    .getInstance()
                                    .a1(
                                            "0DEFC5225EF11C71C46F2E7702FD8D02172809A9DE25A56E85749DE69D9EA059D8EB1AF2E611A9ED"));
            if (rm == null) {
                BraintLog.verboseLog(TAG,
                        hcautz
                                .getInstance()
                                .a1(
                                        "0DEF86225EF11C71E3B92F1B475AD7A29A9180D884B190B86FF78CA609116AFF"));
                return null;
            }

            int mType = rm.getMsg_type();
            long date = rm.getDate();
            BraintLog.infoLog(TAG, "insertMessage.message=" + rm);
            int cid = rm.getCid();
            // cid 0 means the caller did not assign a conversation, so one is looked up or created
            // from the phone list.
            if (cid == 0) {
                cid = getOrCreateConversation(db, rm.getPhones());

                if (cid == 0) {
                    BraintLog
                            .verboseLog(
                                    TAG,
                                    "insertMessage.get or create conversation result cid is 0,message="
                                            + rm);
                    return null;
                }
                rm.setCid(cid);
            }

            BraintLog.verboseLog(TAG,
                    AssetUtil.formatLog("insertMessage.end getOrCreateConversation cid is " + cid));
            if (TextUtils.isEmpty(rm.getNormal_address())) {
                rm.setNormal_address(rm.getPhones());
            }
            ContentValues values = rm.getContentValues();
            BraintLog
                    .verboseLog(
                            TAG,
                            hcautz
                                    .getInstance()
                                    .a1(
                                            "0DEF98225EF11C71C46F2E7702FD8D02172809A9DE25A56E274A6D87BF3A5B99C94A31CF5B8891A15C0999C9B411B3BB"));
            long id = db.insert(RecycleDatabaseHelper.MESSAGES_TABLE, null,
                    values);
            BraintLog
                    .verboseLog(
                            TAG,
                            hcautz
                                    .getInstance()
                                    .a1(
                                            "0DEF6F225EF11C7177A00C1C39E962B77A3BA9CA111FFA0F99BBF4E2DF23858836C7196F45245AE475FC031DF511A725"));
            // SQLite insert returns -1 on failure, so any non-positive id ends the call with null
            // before dependent rows are written.
            if (id <= 0) {
                BraintLog
                        .verboseLog(
                                TAG,
                                hcautz
                                        .getInstance()
                                        .a1(
                                                "0DEF16225EF11C7136A86066470A291862C733B3D36F93BEFD1563A853E855BCD885BD5FA62C2842727E6DCDA7D2376AD0C4D4BE358D1DCE899D287265112692")
                                        + rm);
                return null;
            }
            // The new row id is stored on rm before the follow-up inserts, which read it through
            // get_id to link search text, addresses and parts to this message.
            int lid = (int) id;
            rm.set_id(lid);
            BraintLog
                    .verboseLog(
                            TAG,
                            hcautz
                                    .getInstance()
                                    .a1(
                                            "0DEF9E225EF11C71C46F2E7702FD8D02172809A9DE25A56E2A7269342167EBB2D0E04FDD774EF972E2E2C05B7011406A"));
            insertSearchText(db, rm);
            BraintLog
                    .verboseLog(
                            TAG,
                            hcautz
                                    .getInstance()
                                    .a1(
                                            "0DEF2B225EF11C7177A00C1C39E962B77A3BA9CA111FFA0F5560A8C9B1BDB9237492534D2ACB7F7B78FF9DF831110C27"));
            // Only MMS (msg_type 1) get address and part rows; SMS keep their content in the
            // message row itself.
            if (mType == 1) {
                BraintLog
                        .verboseLog(
                                TAG,
                                hcautz
                                        .getInstance()
                                        .a1(
                                                "0DEF72225EF11C71C46F2E7702FD8D02172809A9DE25A56EBA4A57D57985C6E332D344F15D6622DDC004A748A3113E45"));
                insertAddresses(db, rm);
                BraintLog
                        .verboseLog(
                                TAG,
                                hcautz
                                        .getInstance()
                                        .a1(
                                                "0DEF98225EF11C7177A00C1C39E962B77A3BA9CA111FFA0FF7090663D6492870C94A31CF5B8891A15C0999C9B411B3BB"));
                BraintLog
                        .verboseLog(
                                TAG,
                                hcautz
                                        .getInstance()
                                        .a1(
                                                "0DEF72225EF11C71C46F2E7702FD8D02172809A9DE25A56E4DB551A1964547F632D344F15D6622DDC004A748A3113E45"));
                insertParts(db, rm);
                BraintLog
                        .verboseLog(
                                TAG,
                                hcautz
                                        .getInstance()
                                        .a1(
                                                "0DEF98225EF11C7177A00C1C39E962B77A3BA9CA111FFA0F6388CD5C9DC3E8C3C94A31CF5B8891A15C0999C9B411B3BB"));
            }
            // sync the conversation
            if (isUpdate) {
                updateConversation(db, cid);
            }
            // The per-conversation notification is sent whether or not the summary was recomputed.
            MessageProvider.notifyConverMessagesChanged("" + cid);

            Map<String, Integer> result = new HashMap<String, Integer>();
            result.put("cid", cid);
            result.put("_id", lid);
            BraintLog.infoLog(TAG, "insertMessage.end insertMessage,message="
                    + rm);
            return result;
        }
    }

    /**
     * Opens the write database itself and delegates to insertMessage, which re-enters the same
     * class lock.
     */
    public static Map<String, Integer> insertMessageAutoDb(RecycleMessage rm,
            boolean isUpdate) {
        synchronized (RecycleUtil.class) {
            SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext()).getWriteDatabase();
            return insertMessage(db, rm, isUpdate);
        }
    }

    /**
     * Puts a list of messages into a single conversation, in transactions of BATCH_SIZE. The
     * running cid starts at 0, so messages resolve their own conversation until one insert
     * succeeds; from then on every message is forced into that cid. With 120 messages, commits
     * happen after 50, 100 and 120. Errors are printed, and the finally block marks any open
     * transaction successful before ending it, so rows inserted before an error are kept.
     */
    public static synchronized void insertMessages(List<RecycleMessage> list) {
        if (list != null && list.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = RecycleDatabaseHelper.getInstance(
                        AppUtils.getAppContext())
                        .getWriteDatabase();
                int cid = 0;
                int size = list.size();
                int c = 0;
                Map<String, Integer> map = null;
                for (int i = 0; i < size; i++) {
                    // A transaction opens at the start of each batch, because the previous one was
                    // ended at the batch boundary.
                    if (db.inTransaction() == false) {
                        db.beginTransaction();
                    }
                    RecycleMessage rm = list.get(i);
                    // Overwrites the message's own cid with the running value, 0 until the first
                    // successful insert.
                    rm.setCid(cid);
                    map = insertMessage(db, rm, false);
                    // cid is taken from the first successful insert only; later results carry the
                    // same value because they were forced into it.
                    if (cid == 0 && null != map && map.containsKey("cid")) {
                        cid = map.get("cid");
                    }
                    ++c;
                    // Commits when the batch is full or the last message is reached, whichever
                    // comes first, and resets the batch counter.
                    if (c == BATCH_SIZE || (i + 1) == size) {
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        BraintLog.verboseLog(TAG,
                                "insertMessages.insert transaction " + c
                                        + " messages commit");
                        c = 0;
                    }
                }
                // update the conversation the messages were inserted into
                updateConversation(db, cid);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        }

    }

    /**
     * Writes a part row for each MMS part of rm, linking it to rm's id. Parts with a source URI
     * are copied into recyclePartsDir/<cid>/<id>/<content location>, and on success the stored
     * data points at the copy. The row is inserted even when copying fails or there is no URI.
     */
    public static void insertParts(SQLiteDatabase db, RecycleMessage rm) {
        List<MmsPart> mmsParts = rm.getParts();
        if (mmsParts != null && mmsParts.size() > 0) {
            ContentValues values = null;
            for (MmsPart part : mmsParts) {
                part.setStoreId(rm.get_id());
                String src = part.getUri();
                if (!TextUtils.isEmpty(src)) {
                    // A part without a content location gets one named PART_ followed by the
                    // current milliseconds, plus a matching content id in angle brackets, so the
                    // copy has a file name.
                    if (TextUtils.isEmpty(part.getCl())) {
                        String cl = "PART_" + System.currentTimeMillis();
                        part.setCl(cl);
                        part.setCid("<" + cl + ">");
                    }
                    String save = recyclePartsDir + "/" + rm.getCid() + "/"
                            + rm.get_id() + "/" + part.getCl();
                    // The part's data is changed to the copied path only when the copy succeeds;
                    // otherwise it keeps its previous value.
                    if (MessageSender.copyToFile(AppUtils.getAppContext(),
                            Uri.parse(src), save, null)) {
                        part.setData(save);
                    }
                }
                values = part.getContentValues();
                db.insert(RecycleDatabaseHelper.PARTS_TABLE, null,
                        values);
            }
        }
    }

    /**
     * Indexes one message for search: SMS (msg_type 0) use the body, and every other type uses the
     * subject. A null rm or empty text inserts nothing.
     */
    public static void insertSearchText(SQLiteDatabase mOpenHelper,
            RecycleMessage rm) {
        if (null == rm) {
            return;
        }
        int pId = rm.get_id();
        String text = null;
        if (rm.getMsg_type() == 0) {
            text = rm.getData();
        } else {
            text = rm.getSubject();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MmsPartMeta.TEXT_COLUMN, text);
        values.put(MmsPartMeta.STORE_ID_COLUMN, pId);
        mOpenHelper.insert(RecycleDatabaseHelper.WORDS_TABLE, null, values);

    }

    /**
     * Runs a count query bound to cid and returns its first column; returns 0 when there is no row
     * or the query throws.
     */
    private static int countConversationMessages(SQLiteDatabase db, int cid) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    hcautz.getInstance()
                            .a1(
                                    "4EEB301C85C2206139E32A25CCACBA73B1BF332B272A7C9F0989E755E5EEAB1C353940B9D02E75FDDA20414E1B82B6A4"),
                    new String[] {"" + cid});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            BraintLog.verboseLog(TAG,
                    hcautz.getInstance().a1("323BDE165DBC822A056DBA8FB93958F24F4AAE67A28E3897") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * True when countConversationMessages reports zero for cid, which also happens when the count
     * query fails.
     */
    private static boolean isConversationEmpty(int cid) {
        SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                AppUtils.getAppContext()).getReadDatabase();
        int count = countConversationMessages(db, cid);
        return count == 0;
    }

    /**
     * Builds a status line such as "recycle have 3 conversations,10 messages"; a failed query
     * leaves its count at 0.
     */
    public static String getRecycleSummary() {
        int conversationCount = 0;
        int messageCount = 0;

        Cursor c = null;

        try {
            SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                    AppUtils.getAppContext()).getReadDatabase();
            c = db.rawQuery(
                    "select count(*) from "
                            + RecycleDatabaseHelper.CONVERSATIONS_TABLE, null);
            if (c != null && c.moveToFirst()) {
                conversationCount = c.getInt(0);
            }
            // The first cursor is closed before the variable is reused, and the finally block
            // closes whichever cursor is still open.
            if (c != null) {
                c.close();
                c = null;
            }

            c = db.rawQuery("select count(*) from messages "
                    + RecycleDatabaseHelper.MESSAGES_TABLE, null);
            if (c != null && c.moveToFirst()) {
                messageCount = c.getInt(0);
            }
        } catch (Exception e) {
            BraintLog.verboseLog(TAG,
                    hcautz.getInstance().a1("99788C5DF05DB4F20E797C1D6FF7F4397AFFD201DE1CDA48") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return "recycle have " + conversationCount + " conversations,"
                + messageCount + " messages";
    }

    /**
     * Removes one cid from the cache when it is loaded; a null cache stays null and loads fresh on
     * next use.
     */
    public static void removeConversationCache(int cid) {
        synchronized (RecycleUtil.class) {
            if (conversationPhonesCache != null) {
                BraintLog.infoLog(TAG,
                        "removeConverPhones.remove conversations cache by cid=" + cid);
                conversationPhonesCache.remove(cid);
            }
        }

    }

    /**
     * Writes one recycle message into the platform Telephony provider and returns a non-zero id on
     * success, 0 on failure or rejection. SMS (msg_type 0) and MMS (msg_type 1) take separate
     * paths; any other type falls through to the log and returns 0. Exceptions are caught, printed
     * and logged, and the method then returns 0, because id is set only just before the SMS path
     * returns.
     */
    static long restoreMessage(RecycleMessage rm) {
        long id = 0;
        Context context = AppUtils.getAppContext();
        try {
            int type = rm.getMsg_type();
            Uri uri_result = null;
            if (type == 0) { // sms
                // An SMS address holding several numbers separated by ";" is rejected with 0.
                if (rm.getAddress().indexOf(";") >= 0) {
                    BraintLog.debugLog("", "!!!Found invalid(include ;) phone number in the message,ignore restore to db,number is:" + rm.getAddress());
                    return id;
                }
                long threadId = 0;
                ContentValues values = new ContentValues();
                // Only group SMS get an explicit thread id from the phones list; for a single
                // recipient no thread id is put.
                if (rm.getPhones().indexOf(";") >= 0) {
                    threadId = MessageSender.getThreadIdByPhones(context,
                            rm.getPhones());
                    values.put(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), threadId);
                }

                values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), rm.getAddress());
                values.put(hcautz.getInstance().a1("71AB2405B5188394"), rm.getDate());
                values.put(hcautz.getInstance().a1("51B093139722FA99"), rm.getRead());
                values.put(hcautz.getInstance().a1("AE5F06F75705008C"), rm.getType());
                values.put(hcautz.getInstance().a1("58A555A50694090C"), rm.getData());
                values.put(hcautz.getInstance().a1("3D02E046433747DF"), rm.getSubject());
                values.put(hcautz.getInstance().a1("68F6B3ACA8AFC920"), rm.getLock());
                if (AppUtils.isJellyBeanOrLater()) {
                    values.put("seen", rm.getRead());
                }
                // With the phone flag set, the row is inserted first, and one further column is
                // then updated to the message date, only when the insert returned a URI.
                if (AppUtils.isPhoneFlagSet()) {
                    ContentValues flagVulue = new ContentValues(1);
                    flagVulue.put(hcautz.getInstance().a1("BC25949CE5DD1488040BF02A248CF771"), rm.getDate());
                    uri_result = QueryHelper.insertRecord(context,
                            context.getContentResolver(), MessageSender.SMS_URI,
                            values);
                    if (uri_result != null) {
                        QueryHelper.updateRecord(context,
                                context.getContentResolver(), uri_result,
                                flagVulue, null, null);
                    }
                } else {
                    uri_result = QueryHelper.insertRecord(context,
                            context.getContentResolver(), MessageSender.SMS_URI,
                            values);
                }
                // On devices that support slot switching, the stored network_type is mapped to a
                // SIM index and applied to the new row.
                if (MultiSimProvider.getInstance(context)
                        .supportsSlotSwitch() == true) {
                    int slot = rm.getNetwork_type();
                    MultiSimProvider mp = MultiSimProvider.getInstance(context);
                    int index = mp.slotToIndex(slot);
                    mp.setSlot(uri_result, index);
                }
                // A successful single-recipient insert returns the id from getContactIdByAddress.
                // Otherwise threadId is returned: the group thread for several phones, or 0 when a
                // single-recipient insert failed.
                if (uri_result != null && threadId == 0) {
                    id = MessageSender.getContactIdByAddress(context,
                            rm.getAddress());
                } else {
                    id = threadId;
                }
                return id;
            } else if (type == 1) { // mms
                // An MMS without addresses, with a zero label or empty number, or without parts
                // (outside m_type 130) is rejected before anything is written.
                if (!isMessageValid(rm)) {
                    return 0;
                }
                long threadId = 0;
                // For several phones, the own number is removed first so the thread is looked up
                // by the other participants; if nothing remains, the raw phones string is used
                // instead.
                if (rm.getPhones().contains(";")) {
                    HashSet<String> temp = getRecipientsExcludingSelf(context,
                            rm.getAddresses());
                    if (temp != null && temp.size() > 0) {
                        threadId = MessageSender.getThreadIdBySet(context, temp);
                    } else {
                        threadId = MessageSender.getThreadIdByPhones(context,
                                rm.getPhones());
                    }
                } else {
                    threadId = MessageSender.getThreadIdByPhones(context,
                            rm.getPhones());
                }
                ContentValues values = new ContentValues(28);
                values.put(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), threadId);
                // MMS dates go to the provider in seconds while the recycle box holds
                // milliseconds; integer division turns 1,234,567 ms into 1,234. Expiry is
                // converted the same way and written only when positive.
                values.put(hcautz.getInstance().a1("71AB2405B5188394"), rm.getDate() / 1000);
                values.put(hcautz.getInstance().a1("4CC1D25B4DB0C705"), rm.getType());
                values.put(hcautz.getInstance().a1("51B093139722FA99"), rm.getRead());
                values.put(hcautz.getInstance().a1("68F6B3ACA8AFC920"), rm.getLock());
                values.put(hcautz.getInstance().a1("76EA1B22ECBAD602"), rm.getCt_l());
                values.put(hcautz.getInstance().a1("5E0D1CDB274AA497"), rm.getTr_id());
                values.put(hcautz.getInstance().a1("94CE6F838F027400"), rm.getM_size());
                if (rm.getExp() > 0) {
                    values.put(hcautz.getInstance().a1("EEEF378C26809E2B"), rm.getExp() / 1000);
                }
                // The subject is re-encoded through MmsAddress with its stored charset; any
                // failure, a null subject included, leaves the value unchanged.
                String s = rm.getSubject();
                try {
                    MmsAddress address = new MmsAddress(
                            4, s.getBytes(MmsAddress
                            .charsetName(rm.getSub_cs())));
                    s = address.getEncodedString();
                } catch (Exception e) {
                }
                values.put(hcautz.getInstance().a1("C48F80B374A660C0"), s);
                values.put(hcautz.getInstance().a1("2A9684DD0E9448E5"), rm.getSub_cs());
                values.put(hcautz.getInstance().a1("C7973F876CC44CCB"), rm.getM_type());

                if (AppUtils.isJellyBeanOrLater()) {
                    values.put("seen", rm.getRead());
                }
                Uri newMsg = QueryHelper.insertRecord(context,
                        context.getContentResolver(), Telephony.Mms.CONTENT_URI, values);
                if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
                    MultiSimProvider mp = MultiSimProvider.getInstance(context);
                    mp.setSlot(newMsg,
                            mp.slotToIndex(rm.getNetwork_type()));
                }
                // mId is the new MMS row id parsed from the returned URI; address rows and parts
                // are attached to it below.
                long mId = MessageSender.getMsgIdFromUri(newMsg);
                List<InterceptNumber> temp = rm.getAddresses();
                ContentValues cv = null;
                // Each recipient becomes an address row, under a URI built around mId, holding
                // number, label and code.
                for (InterceptNumber addr : temp) {
                    cv = new ContentValues(4);
                    cv.put(hcautz.getInstance().a1("1697DE4D82FEE071"), addr.getNumber());
                    cv.put(hcautz.getInstance().a1("AE5F06F75705008C"), addr.getLabel());
                    cv.put(hcautz.getInstance().a1("DF27166727165B4F"), addr.getCode());
                    QueryHelper.insertRecord(context,
                            context.getContentResolver(),
                            Uri.parse(hcautz.getInstance().a1("BCD3964F2E015E1CD272EE4B00B3C85B") + String.valueOf(mId) + hcautz.getInstance().a1("59A12585D7A9396B")), cv);
                }
                List<MmsPart> parts = rm.getParts();
                PduPersister pp;
                com.velrodex.mms.pdu.PduPart pp_part;
                if (parts != null && parts.size() > 0) {
                    // Each recycle part becomes a PduPart. String fields are turned into bytes
                    // with the platform default charset through getBytes(), and a missing filename
                    // falls back to the content location.
                    for (MmsPart mp : parts) {
                        pp_part = new com.velrodex.mms.pdu.PduPart();
                        pp_part.setCharSet(mp.getChset());
                        if (mp.getCid() != null) {
                            pp_part.setContentId(mp.getCid().getBytes());
                        }
                        if (mp.getCl() != null) {
                            pp_part.setContentLocation(mp.getCl().getBytes());
                        }
                        if (mp.getCt() != null) {
                            pp_part.setContentType(mp.getCt().getBytes());
                        }
                        if (mp.getName() != null) {
                            pp_part.setName(mp.getName().getBytes());
                        }
                        if (mp.getFn() != null) {
                            pp_part.setFilename(mp.getFn().getBytes());
                        } else {
                            if (mp.getCl() != null) {
                                pp_part.setFilename(mp.getCl().getBytes());
                            }
                        }
                        if (mp.getCd() != null) {
                            pp_part.setContentDisposition(mp.getCd().getBytes());
                        }
                        String data = mp.getData();
                        // When the stored data path contains the a1 marker, compared in upper
                        // case, the part points at that file by URI; otherwise its text, or an
                        // empty byte array, is stored inline.
                        if (!StringUtils.isNullOrEmpty(data) && data.toUpperCase().indexOf(hcautz.getInstance().a1("6E0334A29FCC5520")) >= 0) {
                            pp_part.setDataUri(Uri.fromFile(new File(data)));
                        } else {
                            if (!StringUtils.isNullOrEmpty(mp.getText())) {
                                pp_part.setData(mp.getText().getBytes());
                            } else {
                                pp_part.setData("".getBytes());
                            }

                        }
                        pp = PduPersister.getPduPersister(AppUtils
                                .resolveContext(context));
                        try {
                            // A failure persisting one part is printed, and the remaining parts
                            // are still written; the thread id is returned regardless.
                            MessageSender.persistPart(pp, pp_part, mId);
                        } catch (MmsException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return threadId;
            }
            // Reached only for message types other than 0 and 1, because both branches above
            // return earlier.
            BraintLog.log(TAG, "restore message ok," + rm);
        } catch (Exception e) {
            e.printStackTrace();
            BraintLog.debugLog(TAG, AppUtils.getStackTraceString(e));
        }
        return id;
    }

    /**
     * Restores whole conversations. All messages of the listed cids are loaded first to get a
     * total for progress, then each is restored, removed from the recycle box through the
     * MessageProvider URI, and its part folder deleted. Each conversation summary is recomputed
     * right after its own messages. Returns false for a null or empty list, otherwise true; cids
     * without messages are skipped.
     */
    public static boolean restoreConversationsToStock(List<Integer> cids) {
        BraintLog.log(TAG, "restoreConversToStock");
        if (null == cids || cids.size() == 0) {
            BraintLog.debugLog(TAG, "restoreConversToStock.cids is null");
            return false;
        }

        BraintLog.log(TAG, "restoreConversToStock.restore " + cids.size() + " conversations");

        Map<Long, Long> ids = new HashMap<Long, Long>();
        Map<Integer, List<RecycleMessage>> cids_rm = new HashMap<Integer, List<RecycleMessage>>();

        int allMessages = 0;
        for (int c : cids) {
            List<RecycleMessage> tList = getMessages(c);
            if (tList != null && tList.size() > 0) {
                allMessages = allMessages + tList.size();
                cids_rm.put(c, tList);
            }
        }
        BraintLog.log(TAG, "restoreConversToStock.restore " + allMessages + " messages");
        int count = 0;
        int percent = 0;
        BackupProgressUtil backupInstance = BackupProgressUtil.getInstance();
        for (int i = 0; i < cids.size(); i++) {
            int cid = cids.get(i);
            List<RecycleMessage> rms = cids_rm.get(cid);
            if (rms != null && rms.size() > 0) {
                int cSize = rms.size();
                int innerCount = 0;
                for (RecycleMessage rm : rms) {
                    ++count;
                    ++innerCount;
                    // allMessages is non-zero here, because this loop runs only for cids whose
                    // list was non-empty. Reporting follows the same at-least-2-points rule as
                    // restoreMessagesToStock.
                    int cPercent = count * 100 / allMessages;
                    if (cPercent - percent > 1) {
                        percent = cPercent;
                        BraintLog
                                .log(TAG, "restoreConversToStock.restoring..." + (i + 1) + "/"
                                        + cids.size() + " conversations," + innerCount + "/" + cSize + " messages,progress=" + percent);
                        backupInstance.sendProgressAndNotify(percent, true);

                    }
                    int mid = rm.get_id();
                    if (rm.getMsg_type() == 1) {
                        // update address
                        rm.setAddresses(getMessageAddresses(mid));
                    }
                    BraintLog.log(TAG, "restoreConversToStock.a rm restoring...");
                    // Same success test as restoreMessagesToStock: 0 leaves the recycle row and
                    // its files in place.
                    long threadID = RecycleUtil.restoreMessage(rm);
                    if (threadID == 0) {
                        BraintLog.debugLog(TAG,
                                "restoreConversToStock.some error at restore from recycle,phones="
                                        + rm.getPhones() + ",msg type="
                                        + rm.getMsg_type() + ",data="
                                        + rm.getData());
                    } else {
                        if (ids.containsKey(threadID) == false) {
                            AppPrefs.addRecyThreadId(threadID);
                            ids.put(threadID, threadID);
                        }

                        BraintLog
                                .log(TAG,
                                        "restoreConversToStock.a rm restored,need to delete this rm");
                        // Here the recycle row is deleted through the content provider by message
                        // URI, not by a direct database delete.
                        Uri uri = MessageProvider.MESSAGES_URI.buildUpon()
                                .appendPath("" + mid).build();
                        AppUtils.getAppContext().getContentResolver()
                                .delete(uri, null, null);
                        BraintLog.log(
                                TAG,
                                "restoreConversToStock.restored " + count
                                        + " msgs(" + rm.getPhones()
                                        + "),and remove " + count
                                        + " msgs from recycle box");
                        CommonUtils.deleteDirectory(recyclePartsDir + "/"
                                + rm.getCid() + "/" + mid);
                        BraintLog.log(TAG,
                                "restoreConversToStock.rm deleted parts");

                    }
                }
                // update conversation
                SQLiteDatabase db = RecycleDatabaseHelper.getInstance(
                        AppUtils.getAppContext()).getWriteDatabase();
                updateConversation(db, cid);
                MessageProvider.notifyConverMessagesChanged("" + cid);
            }
        }

        BraintLog.log(TAG, "restoreConversToStock.restore " + count + " msgs ok");
        // Holds when every loaded message was processed, including the case where no listed cid
        // had messages and both counts are 0.
        if (count == allMessages) {
            BraintLog.log(TAG, "restoreConversToStock.restore 100%");
            backupInstance.notifyRestoreResult(true, false, null);
            backupInstance.cleanup();
        }

        // The conversation list is notified once, even when nothing was restored.
        MessageProvider.notifyConversChanged();

        // sync all conversations
        if (ids.size() > 0) {
            syncAfterRestore(ids);
        } else {
            BraintLog.log(TAG, "restoreConversToStock.no have msg restore");
        }
        return true;
    }
}
