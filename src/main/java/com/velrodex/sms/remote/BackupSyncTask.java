/*
 * Collects what a backup sync must act on while the phone's conversations are compared with a
 * backup reflect table. Each conversation callback first checks BackupPrefs.shouldBackupNumber for
 * the phone number and returns -1 when the number is excluded. Otherwise it records the
 * conversation in one of the public lists and in a temp table via insertConversationTemp, with
 * state 0 for added, 1 for deleted and 2 for updated. For added and updated conversations, inbox
 * and backup messages of that conversation are grouped by content hash and handed to
 * DiffSyncManager.dispatchDiff. Its listener appends backup-only messages to backupMsgs and
 * inbox-only ones to inboxMsgs, while commit replaces contactsByPhone.
 */
package com.velrodex.sms.remote;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.backup2.BackupReflectDbHelper;
import com.velrodex.sms.backup2.EmptyFilterCallbacks;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.mmsnet.TransferInfo;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupSyncTask extends EmptyFilterCallbacks {

    public List<MessageBase> inboxMsgs = new ArrayList<MessageBase>();
    public List<MessageReflect> backupMsgs = new ArrayList<MessageReflect>();
    public List<MmsPart> items = new ArrayList<MmsPart>();
    public List<TransferInfo> accounts = new ArrayList<TransferInfo>();
    public Map<String, ConversationReflect> contactsByPhone = new HashMap<String, ConversationReflect>();
    public List<ConversationItem> deletedThreads = new ArrayList<ConversationItem>();
    public List<ConversationReflect> savedConversations = new ArrayList<ConversationReflect>();
    public List<ConversationItem> removedThreads = new ArrayList<ConversationItem>();


    /**
     * Builds a map from content hash to the inbox messages of one thread, skipping entries whose
     * thread id differs. The hash comes from computeHashForMessage over the message and its parts,
     * so two inbox messages with the same content share one list. A message whose hash computation
     * throws is logged and left out of the map.
     */
    private HashMap<String, List<MessageBase>> groupInboxByHash(long threadId, Map<String, MessageBase> inboxMsgs) {
        HashMap<String, List<MessageBase>> backupInboxMap = new HashMap<String, List<MessageBase>>();
        for (Map.Entry<String, MessageBase> entry : inboxMsgs.entrySet()) {
            if (threadId == entry.getValue().getThreadId().intValue()) {
                try {
                    String hash = com.velrodex.sms.restore.MessageReflect.computeHashForMessage(entry.getValue(), entry.getValue().getParts());
                    List<MessageBase> list = backupInboxMap.get(hash);
                    // The first message with a given hash creates its list; later ones append to
                    // it, and the put on the next lines re-stores the same list.
                    if (list == null) {
                        list = new ArrayList<MessageBase>();
                    }
                    list.add(entry.getValue());
                    backupInboxMap.put(hash, list);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }
        return backupInboxMap;
    }

    /**
     * Same grouping for backup messages, matched on getLcid and keyed by the hash already stored
     * on each backup message, so the keys can be compared with those of groupInboxByHash.
     */
    private HashMap<String, List<MessageReflect>> groupBackupByHash(long lcid, Map<String, MessageReflect> backupMsgs) {
        HashMap<String, List<MessageReflect>> backupBackupMap = new HashMap<String, List<MessageReflect>>();
        for (Map.Entry<String, MessageReflect> entry : backupMsgs.entrySet()) {
            if (lcid == entry.getValue().getLcid()) {
                String hash = entry.getValue().getHash();
                List<MessageReflect> list = backupBackupMap.get(hash);
                if (list == null) {
                    list = new ArrayList<MessageReflect>();
                }
                list.add(entry.getValue());
                backupBackupMap.put(hash, list);
            }
        }
        return backupBackupMap;
    }

    @Override
    public int onConvDeleted(ConversationReflect dConv, Map<String, MessageReflect> backupMsgs) {
        // Excluded numbers return -1 and leave every list and table untouched.
        if (BackupPrefs.shouldBackupNumber(dConv.getPhonumber())) {
            savedConversations.add(dConv);
            long cid = dConv.getLid();
            String pn = dConv.getPhonumber();
            String hash = dConv.getHash();
            BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).insertConversationTemp(cid, 1, pn, hash);
            // A deleted conversation has no inbox side to diff against, so every backup message
            // whose getLcid equals the conversation's getLid is queued.
            for (Map.Entry<String, MessageReflect> entry : backupMsgs.entrySet()) {
                MessageReflect msg = entry.getValue();
                if (msg.getLcid() == dConv.getLid()) {
                    this.backupMsgs.add(msg);
                }
            }
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public int onConvUpdated(ConversationItem uConv, Map<String, MessageBase> inboxMsgs, Map<String, MessageReflect> backupMsgs) {
        if (BackupPrefs.shouldBackupNumber(uConv.getPhonumber())) {
            long oldCid = uConv.getId();
            removedThreads.add(uConv);
            long cid = uConv.getId();
            String pn = uConv.getPhonumber();
            String hash = uConv.getHash();
            BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).insertConversationTemp(cid, 2, pn, hash);
            // Both groupings use the same conversation id, so dispatchDiff compares the messages
            // of this one conversation only.
            HashMap<String, List<MessageBase>> backupInboxMap = groupInboxByHash(oldCid, inboxMsgs);
            HashMap<String, List<MessageReflect>> backupBackupMap = groupBackupByHash(oldCid, backupMsgs);
            // onMsgUpdated ignores its message and returns 0. When dispatchDiff returns false, the
            // row for this id in backup_inbox_conversation_reflect gets the conversation's current
            // hash.
            if (!DiffSyncManager.dispatchDiff(backupInboxMap, backupBackupMap, new DiffSyncManager.MsgDiffListener() {
                @Override
                public int onMsgDeleted(MessageReflect dMsg) {
                    AppLog.logDefault("jdoe", "deleteReflectT -> backup delete inbox msg");
                    BackupSyncTask.this.backupMsgs.add(dMsg);
                    return 0;
                }

                @Override
                public int onMsgAdded(MessageBase iMsg) {
                    BackupSyncTask.this.inboxMsgs.add(iMsg);
                    return 0;
                }

                @Override
                public int onMsgUpdated(MessageBase uMsg) {
                    return 0;
                }
            })) {
                // Store the conversation's current hash in the reflect table
                ContentValues cv = new ContentValues();
                cv.put("hash", hash);
                SQLiteDatabase db = BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
                // If no row has this _id, update changes nothing and no row is created.
                db.update("backup_inbox_conversation_reflect", cv, "_id=" + cid, null);
                db.close();
            }
        } else {
            return -1;
        }

        return 0;
    }

    @Override
    public boolean commit(Map<String, ConversationReflect> contactsByPhone) {
        // Copies the entries into the existing map instead of replacing the field, so the same map
        // object stays in use; the result is always true.
        this.contactsByPhone.clear();
        this.contactsByPhone.putAll(contactsByPhone);
        return true;
    }

    @Override
    public int onConvAdded(ConversationItem iConv, Map<String, MessageBase> inboxMsgs, Map<String, MessageReflect> backupMsgs) {
        if (BackupPrefs.shouldBackupNumber(iConv.getPhonumber())) {
            deletedThreads.add(iConv);
            Long id = iConv.getId();
            long cid = id;
            String pn = iConv.getPhonumber();
            String hash = iConv.getHash();
            // State 0 marks a newly added conversation in the temp table.
            BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).insertConversationTemp(cid, 0, pn, hash);
            long threadId = iConv.getId();
            HashMap<String, List<MessageBase>> backupInboxMap = groupInboxByHash(threadId, inboxMsgs);
            HashMap<String, List<MessageReflect>> backupBackupMap = groupBackupByHash(threadId, backupMsgs);
            // Uses the same listener behaviour as onConvUpdated. When dispatchDiff returns false,
            // the code looks for a server conversation id taken from the backup messages.
            if (!DiffSyncManager.dispatchDiff(backupInboxMap, backupBackupMap, new DiffSyncManager.MsgDiffListener() {
                @Override
                public int onMsgDeleted(MessageReflect dMsg) {
                    AppLog.logDefault("jdoe", "deleteReflectT -> backup delete inbox msg");
                    BackupSyncTask.this.backupMsgs.add(dMsg);
                    return 0;
                }

                @Override
                public int onMsgAdded(MessageBase iMsg) {
                    BackupSyncTask.this.inboxMsgs.add(iMsg);
                    return 0;
                }

                @Override
                public int onMsgUpdated(MessageBase uMsg) {
                    return 0;
                }
            })) {
                AppLog.logEverywhere("correct", "found lcid :" + threadId + " need correct.");
                MessageReflect msgReflect = null;
                // With no backup messages, no server id can be found and the method falls through
                // to return 0 without inserting anything.
                if (backupBackupMap != null && backupBackupMap.size() > 0) {
                    // Take the first backup message to find the server conversation id
                    for (List<MessageReflect> msgList : backupBackupMap.values()) {
                        if (msgList != null && msgList.size() > 0) {
                            msgReflect = msgList.get(0);
                            break;
                        }
                    }
                    if (msgReflect != null) {
                        long webCid = msgReflect.getCid();
                        AppLog.logEverywhere("correct", "found webcid :" + webCid);
                        ContentValues cv = new ContentValues();
                        cv.put("_id", id);
                        cv.put("pn", pn);
                        cv.put("hash", hash);
                        cv.put("cid", Long.valueOf(webCid));
                        SQLiteDatabase db = BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
                        // The new row maps the local conversation id to the server id from getCid.
                        // SQLiteDatabase.insert returns -1 rather than throwing when the insert
                        // fails.
                        db.insert("backup_inbox_conversation_reflect", null, cv);
                        db.close();
                        AppLog.logEverywhere("correct", "insert end");
                    }
                    return 0;
                }
            }
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public void startSession() {
        super.startSession();
    }

    @Override
    public void endSession() {
        super.endSession();
    }
}
