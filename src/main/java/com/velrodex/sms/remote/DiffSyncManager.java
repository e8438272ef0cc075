package com.velrodex.sms.remote;

import android.content.Context;
import android.net.Uri;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.backup2.BackupReflectDbHelper;
import com.velrodex.sms.backup2.SmsBackupHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares the device conversations (telephony threads) with the reflect tables of the last backup
 * and reports the differences to a listener: conversations added, changed (digest differs) or
 * gone, and per conversation the messages added or gone (grouped by content hash). Also copies MMS
 * part files into the backup directory.
 */
public class DiffSyncManager {
    private static final String TAG = "DiffSyncManager";

    /** Receives the per-conversation result of a device/backup comparison. */
    public interface HistoryDiffListener {
        int onConvDeleted(ConversationReflect conversation, Map<String, MessageReflect> reflects);

        int onConvUpdated(ConversationItem conversation, Map<String, MessageBase> messages, Map<String, MessageReflect> reflects);

        boolean commit(Map<String, ConversationReflect> conversations);

        int onConvAdded(ConversationItem conversation, Map<String, MessageBase> messages, Map<String, MessageReflect> reflects);
    }

    /** Receives the per-message result of one conversation's comparison. */
    public interface MsgDiffListener {
        int onMsgDeleted(MessageReflect message);

        int onMsgAdded(MessageBase message);

        int onMsgUpdated(MessageBase message);
    }

    /**
     * Runs the device/backup comparison into a new BackupSyncTask, whose lists then hold what the
     * backup has to add and remove.
     */
    public BackupSyncTask newHistoryCallback(int loginMode) {
        BackupSyncTask task = new BackupSyncTask();
        diffConversations(task);
        return task;
    }

    /**
     * Device conversations against the backup's conversation reflect rows (keyed by local thread
     * id): missing there means added, another digest means updated; reflect rows left over are
     * conversations gone from the device. The reflect map is handed to commit at the end.
     */
    public static void diffConversations(HistoryDiffListener listener) {
        Context context = MmsApp.getAppContext();
        HashMap<String, ConversationReflect> reflects = BackupReflectDbHelper
                .getConversationReflectMap(BackupReflectDbHelper.ConversationReflectColumns.TABLE_NAME);
        HashMap<String, ConversationReflect> left = new HashMap<String, ConversationReflect>(reflects);
        List<ConversationItem> devices = SystemMessageStore.getInstance(context).getDevices(null);
        if (devices != null) {
            for (ConversationItem conv : devices) {
                ConversationReflect reflect = left.remove(conv.getLid() + "");
                if (reflect != null && conv.getHash() != null && conv.getHash().equals(reflect.getHash())) {
                    continue;
                }
                Map<String, MessageBase> inbox = loadDeviceMessages(context, conv.getLid());
                Map<String, MessageReflect> backup = BackupReflectDbHelper.getMessageReflectMap(conv.getLid(),
                        BackupReflectDbHelper.MessageReflectColumns.TABLE_NAME, true);
                if (reflect == null) {
                    listener.onConvAdded(conv, inbox, backup);
                } else {
                    listener.onConvUpdated(conv, inbox, backup);
                }
            }
        }
        for (ConversationReflect reflect : left.values()) {
            listener.onConvDeleted(reflect, BackupReflectDbHelper.getMessageReflectMap(reflect.getLid(),
                    BackupReflectDbHelper.MessageReflectColumns.TABLE_NAME, true));
        }
        listener.commit(reflects);
    }

    private static Map<String, MessageBase> loadDeviceMessages(Context context, long threadId) {
        Map<String, MessageBase> map = new HashMap<String, MessageBase>();
        List<MessageBase> list = SystemMessageStore.getInstance(context).queryPaged(threadId, null, null, null, false);
        if (list != null) {
            for (MessageBase message : list) {
                MessageReflect.putItemByKey(map, message);
            }
        }
        return map;
    }

    /**
     * Whether the device conversations differ from the last backup (a conversation the backup
     * does not have, a changed digest, or a backed up conversation gone from the device). Numbers
     * excluded from backup are not counted.
     */
    public static boolean isInboxChanged(int mode) {
        HashMap<String, ConversationReflect> left = BackupReflectDbHelper
                .getConversationReflectMap(BackupReflectDbHelper.ConversationReflectColumns.TABLE_NAME);
        List<ConversationItem> devices = SystemMessageStore.getInstance(MmsApp.getAppContext()).getDevices(null);
        if (devices != null) {
            for (ConversationItem conv : devices) {
                ConversationReflect reflect = left.remove(conv.getLid() + "");
                if (!BackupPrefs.shouldBackupNumber(conv.getPhonumber())) {
                    continue;
                }
                if (reflect == null || conv.getHash() == null || !conv.getHash().equals(reflect.getHash())) {
                    return true;
                }
            }
        }
        for (ConversationReflect reflect : left.values()) {
            if (BackupPrefs.shouldBackupNumber(reflect.getPhonumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Messages of one conversation grouped by content hash, device side against backup side. For
     * each hash, device messages beyond the backup's count are added and backup messages beyond
     * the device's count are deleted. Returns whether anything was dispatched.
     */
    public static boolean dispatchDiff(HashMap<String, List<MessageBase>> inbox, HashMap<String, List<MessageReflect>> backup,
                                       MsgDiffListener listener) {
        boolean changed = false;
        for (Map.Entry<String, List<MessageBase>> entry : inbox.entrySet()) {
            List<MessageReflect> saved = backup.get(entry.getKey());
            int savedCount = saved == null ? 0 : saved.size();
            List<MessageBase> messages = entry.getValue();
            for (int i = savedCount; i < messages.size(); i++) {
                listener.onMsgAdded(messages.get(i));
                changed = true;
            }
            for (int i = messages.size(); i < savedCount; i++) {
                listener.onMsgDeleted(saved.get(i));
                changed = true;
            }
        }
        for (Map.Entry<String, List<MessageReflect>> entry : backup.entrySet()) {
            if (!inbox.containsKey(entry.getKey())) {
                for (MessageReflect message : entry.getValue()) {
                    listener.onMsgDeleted(message);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Copies the file of an MMS part kept by the app (its _data holds the parts marker) from the
     * MMS provider into the backup's sms/parts directory, under the part's file name. Returns the
     * number of bytes copied.
     */
    public static long downloadPart(MmsPart part) {
        String path = part.getThumbnailPath();
        if (StringUtils.isEmpty(path) || path.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) < 0) {
            return 0;
        }
        String dest = SmsBackupHelper.getBackupRootPath() + "backup-" + AppPrefs.getAccountName2(MmsApp.getAppContext())
                + "/sms/parts/" + path.substring(path.lastIndexOf("/") + 1);
        return copyPart(Uri.parse(hcautz.getInstance().convertString("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
                + String.valueOf(part.getPartIndex())), dest, part.getContentId());
    }

    /** Copies the content behind uri into the file destPath; returns the bytes copied, 0 on failure. */
    public static long copyPart(Uri uri, String destPath, String contentType) {
        long size = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!CommonUtils.ensureParentDirectory(destPath)) {
                return 0;
            }
            in = MmsApp.getAppContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                size += n;
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "copyPart " + uri + " (" + contentType + ") failed: " + e);
            size = 0;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        return size;
    }
    /**
     * Sends the aw sync server the newest page of conversations (count conversations dated before
     * date, or the newest ones when date is null): names and avatar of each, and with withMessages
     * also its newest message. True when every upload went through. (Added by group G for
     * awsync.AwSyncUtil.)
     */
    public boolean uploadConversationDiff(Long date, int count, boolean withMessages) {
        Context context = MmsApp.getAppContext();
        List<ConversationItem> conversations = SystemMessageStore.getInstance(context).queryConversations(null, date, count);
        if (conversations == null) {
            return true;
        }
        try {
            for (ConversationItem conversation : conversations) {
                com.velrodex.sms.awsync.ServerApi.uploadContactInfo(context, (int) conversation.getConversationId(), conversation);
                if (withMessages) {
                    uploadMessages(context, conversation.getConversationId(), null, 1);
                }
            }
            return true;
        } catch (Exception e) {
            AppLog.logMessage(TAG, "uploadConversationDiff failed: " + e);
            return false;
        }
    }

    /** Sends the aw sync server up to count messages of conversation cid dated before date. */
    public boolean uploadHistoryMsgs(int cid, long date, int count) {
        try {
            uploadMessages(MmsApp.getAppContext(), cid, date, count);
            return true;
        } catch (Exception e) {
            AppLog.logMessage(TAG, "uploadHistoryMsgs failed: " + e);
            return false;
        }
    }

    private static void uploadMessages(Context context, long threadId, Long before, int limit) throws Exception {
        List<MessageBase> messages = SystemMessageStore.getInstance(context).queryPaged(threadId, null, before, limit, false);
        if (messages == null) {
            return;
        }
        for (MessageBase message : messages) {
            com.velrodex.sms.awsync.ServerApi.uploadMsg(context,
                    new com.velrodex.sms.mmsnet.MessageLoader(context, String.valueOf(message.getMid()), message.getMessageType()));
        }
    }
}
