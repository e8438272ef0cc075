/*
 * Mirrors the system SMS/MMS store and contacts into the app's own database as a background
 * service. onHandleIntent checks the SMS and contacts permissions and reads the intent extras,
 * then sync type 1 calls runSync and type 4 calls syncParticipants. When the app is already synced
 * and the call is not forced, runSync takes an incremental path through syncRecentMessages.
 * Otherwise it takes a full path that syncs participants, the blacklist, the conversation list and
 * per-thread message batches. Those batches go to SendQueueManager, whose onQueueEmpty callbacks
 * advance the shared progress counters until processThreads stops polling. Both paths end with
 * badge refresh, checkDeviceState and recycle-thread handling.
 */
package com.velrodex.sms.background;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.BaseService;
import com.velrodex.sms.ui.base.BroadcastSender;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ConversationDeleter;
import com.velrodex.sms.contact.DebugUtil;
import com.velrodex.sms.contact.LabelUtil;
import com.velrodex.sms.contact.LegacyTextUtil;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PendingMessageDb;
import com.velrodex.sms.contact.SyncDiffer;
import com.velrodex.sms.contact.SyncHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PermissionChecker2;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.wear2.WearRpcUtil;
import com.velrodex.wear.common.GearRequstSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements QueueListener so SendQueueManager can report each finished thread batch through
 * onQueueEmpty. processThreads registers this instance as the listener before queueing every
 * batch.
 */
public class MessageSyncService2 extends BaseService implements QueueListener {
    private static final String TAG = BraintLog.LOG_TAG;
    private static final boolean DEBUG_LOGS = false;

    /**
     * Writable database opened in onCreate and passed to every ContentTypes, ParticipantDao and
     * BlacklistDb call. It stays null until onCreate has run.
     */
    private SQLiteDatabase db;
    /**
     * Set true by beginSync and syncRecentMessages and set false by finishSync. While it is true,
     * runSync returns without doing any work.
     */
    private boolean syncing = false;
    /**
     * True only while syncThreads is diffing and applying participant changes. runSync also
     * returns early while it is set.
     */
    private boolean updating = false;
    /**
     * Result of the last pass, which runSync hands to finishSync. processThreads always sets it
     * true at its end. syncRecentMessages sets it to whether any new SMS or MMS rows were found.
     */
    private boolean messagesSynced = false;
    /**
     * Copied from the sync_include_participant extra on each intent. It decides whether the full
     * path runs syncThreads and which participant step syncRecentMessages takes.
     */
    private boolean includeParticipants = false;
    /**
     * Copied from the sync_recycle_restore extra. syncRecycleThreads uses it to either clear or
     * replay the saved recycle thread ids.
     */
    private boolean recycleRestore = false;
    /**
     * Gates all of checkDeviceState. It starts true and no code in this class assigns it.
     */
    private boolean checkDevice = true;

    /**
     * Number of threads whose batch was actually queued. processThreads sets it to the list size
     * and subtracts one for each thread that yields no batch.
     */
    private int totalCount = 0;
    /**
     * Incremented once per onQueueEmpty callback. When it equals totalCount, finishProgress runs.
     */
    private int doneCount = 0;
    /**
     * Last doneCount passed to SyncHelper.updateSyncProgress, so the same count is not reported
     * again on every poll.
     */
    private int lastReported = 0;
    /**
     * Exit condition of the polling loop in processThreads. Only finishProgress sets it, and it
     * guards finishProgress against running twice.
     */
    private boolean finished = false;

    private static final int BATCH_SIZE = 100;

    /**
     * Syncs participants only when AppPrefs.isFloatingEnabled is true; otherwise it logs and
     * returns false. It then runs syncThreads(true) if the call is forced, the OS flag is set, or
     * the participant table is empty. The return value is whether contact changes were applied. It
     * locks on this, like syncThreads and rebuildCache, and the same thread can re-enter
     * syncThreads because Java monitors are reentrant.
     */
    private boolean syncParticipants(boolean forceUpdate) throws Exception {
        synchronized (this) {
            if (!AppPrefs.isFloatingEnabled(context)) {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                return false;
            }
            BraintLog.infoLog(TAG, "onlySyncParticipants.force=" + forceUpdate + ",isMessagerContactSyncNeed=" + AppPrefs.isOsFlagEnabled(context)
                    + ",getParticipantCount=" + ParticipantDao.getParticipantCount());
            if (forceUpdate || AppPrefs.isOsFlagEnabled(context) || ParticipantDao.getParticipantCount() == 0) {
                return syncThreads(true);
            }
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            return false;
        }
    }

    @Deprecated
    private void clearRecycleCache() {
        if (AppPrefs.isPendingSyncDebug(context)) {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            PendingMessageDb.retryPending(db);
        } else {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        }
    }

    /**
     * Runs after each sync. After a recycle-restore run it clears the saved recycle thread ids.
     * After a normal run it parses the saved comma-separated ids and passes them to
     * RecycleUtil.syncAfterRestore. For example, "12,40" becomes {12=12, 40=40}. Any entry that is
     * not a valid long, including an empty one from ",,", makes Long.parseLong throw
     * NumberFormatException.
     */
    private void syncRecycleThreads() {
        if (recycleRestore) {
            BraintLog.infoLog(TAG, "startRecycleSync.this is recycle sync finished,need to clear thread ids where saved at config");
            AppPrefs.clearRecyThreadIds();
        } else {
            BraintLog.infoLog(TAG, "startRecycleSync.this is normal sync finished,need to check if need to start recycle sync");
            String lastRecyThreadIds = AppPrefs.getRecyThreadIds();
            if (TextUtils.isEmpty(lastRecyThreadIds)) {
                BraintLog.infoLog(TAG, "startRecycleSync.no have thread need to sync from recycle");
            } else {
                String[] recycleIds = lastRecyThreadIds.split(",");
                Map<Long, Long> threadIds = new HashMap<Long, Long>();
                for (String idStr : recycleIds) {
                    // Each id is used as both key and value, so an id repeated in the saved string
                    // yields one map entry.
                    long id = Long.parseLong(idStr);
                    threadIds.put(id, id);
                }
                RecycleUtil.syncAfterRestore(threadIds);
            }
        }
    }


    /**
     * Chooses between an incremental and a full sync. Both paths refresh the badge, run
     * checkDeviceState and call onSyncEnd. The full path also records the elapsed seconds and
     * handles recycle threads last. A non-empty pendingThreadIds limits the conversation diff to
     * those threads and switches syncThreads into its flag-based mode.
     */
    private void runSync(boolean force, String pendingThreadIds) throws Exception {
        long startTime = System.currentTimeMillis();
        BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
        // A pass already running or a participant update in progress makes this call return at
        // once. SyncHelper.notifyWearReset is still called when not recycling.
        if (syncing || updating) {
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
            if (isNotRecycling()) {
                SyncHelper.notifyWearReset();
            }
            return;
        }
        // Logged as "synced". Together with force, it picks the path below.
        boolean isSynced = AppPrefs.isFloatingEnabled(context);
        BraintLog.debugAlias(TAG, "synced=" + isSynced);
        // DebugUtil.resetCache is called only when local threads already exist, the synced flag is
        // false and no pending thread ids were given.
        if (ContentTypes.countLocalThreads() > 0 && !isSynced && TextUtils.isEmpty(pendingThreadIds)) {
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
            DebugUtil.resetCache(context);
        }
        // Incremental path: the call is not forced and the app is already synced.
        // syncRecentMessages returns true when participant groups changed or new rows were found,
        // and only then is the sync cache reset.
        if (!force && isSynced) {
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
            if (syncRecentMessages()) {
                SyncHelper.resetSyncCache();
            }
            syncRecycleThreads();
            BadgeHelper.refreshBadgeCount();
            checkDeviceState();
            BraintLog.debugAlias(TAG, "will update all unread notifications after sync when app start");
            onSyncEnd();
            return;
        }
        // Full path. beginSync sets syncing before any data is touched, so another runSync call
        // during this pass returns early.
        beginSync();
        prepareSync();
        boolean onlySyncPendingMsg = false;
        if (!TextUtils.isEmpty(pendingThreadIds)) {
            onlySyncPendingMsg = true;
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString("") + pendingThreadIds);
        }
        // With pending ids, syncThreads(true) uses the flag-driven participant diff. Without them,
        // syncThreads(false) runs a full participant diff.
        if (includeParticipants) {
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
            if (onlySyncPendingMsg) {
                syncThreads(true);
            } else {
                syncThreads(false);
            }
        }
        // The order is fixed: blacklist from contacts, then the conversation diff and save, then
        // per-thread messages, then requeued failed sends, then labels. processThreads blocks
        // until every queued batch is reported done.
        rebuildCache();
        List<Conversation> threads = loadThreads(pendingThreadIds);
        processThreads(threads);
        syncErrorMessages();
        LabelUtil.reUpdateAllLabels();
        // finishSync clears syncing, reports the result and calls stopSelf before the remaining
        // steps of this method run.
        finishSync(messagesSynced);
        // ContentTypes.resetSyncState is called only when messages were synced and the run was
        // limited to pending thread ids.
        if (messagesSynced && onlySyncPendingMsg) {
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString("") + pendingThreadIds);
            ContentTypes.resetSyncState();
        }
        long cost = System.currentTimeMillis() - startTime;

        // Elapsed time in whole seconds, using integer division. For example, 4500 ms logs and
        // stores "4".
        BraintLog.debugAlias(TAG, hcautz.getInstance().convertString("") + ">cost " + (cost / 1000l) + "");
        AppPrefs.setLastLink(context, "" + (cost / 1000l));
        BadgeHelper.refreshBadgeCount();
        checkDeviceState();
        BraintLog.debugAlias(TAG, "will update all unread notifications after sync when app start");
        onSyncEnd();
        // Recycle handling runs last here, but on the incremental path it runs before the badge
        // refresh.
        syncRecycleThreads();
    }


    /**
     * Runs only when AppUtils.isApi18 returns true. It asks SyncDiffer for contacts changed since
     * the last update. If any are found and applying them changed the database, it saves the
     * records, notifies both provider URIs, updates privacy contacts and recycle conversation
     * names, clears ContactInfoCache, and reports success to the wear side. If nothing changed, it
     * only logs.
     */
    private void updateParticipants() throws Exception {

        long startTime = System.currentTimeMillis();

        if (AppUtils.isApi18()) {
            List<ContactRecord> changed = SyncDiffer.diffParticipantsAfterChanged();
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
            if (changed != null && changed.size() > 0) {
                BraintLog.infoLog(TAG, "get " + changed.size() + " participants after last update");
                if (ContentTypes.applyParticipantChanges(db, changed)) {
                    BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                    saveParticipants(changed);
                    MessageProvider.notifyConversationsChanged();
                    MessageProvider.notifyPhonesChanged();
                    BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                    PrivacyUtil.updateContactsFromList(changed);
                    BraintLog.infoLog(TAG, "notice recycle conversation`s name need to update");
                    RecycleUtil.updateConversationNames(changed);
                    BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                    ContactInfoCache.getInstance().clearEntries();
                    // The wear call runs on its own thread so the sync does not wait on it. Any
                    // exception there is only printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WearRpcUtil.sendSyncSystemSuccess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            }
        }
    }

    /**
     * Rebuilds the blacklist data from contacts under the lock on this. The first timing log is
     * taken right after startTime, so only the second one measures BlacklistDb.syncFromContacts.
     */
    private void rebuildCache() throws Exception {
        synchronized (this) {
            long startTime = System.currentTimeMillis();
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
            BlacklistDb.syncFromContacts(db, false);
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        }
    }


    /**
     * Diffs conversations, limited to pendingThreadIds when given, and saves the resulting
     * Conversation list before any messages are processed. A non-empty result calls notifyStart to
     * reset the sync cache. The list may be null or empty, and processThreads handles both.
     */
    private List<Conversation> loadThreads(String pendingThreadIds) throws Exception {
        long startTime = System.currentTimeMillis();
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        List<Conversation> mmsThreadIds = SyncDiffer.diffConversations(pendingThreadIds);

        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        ContentTypes.saveConversations(db, mmsThreadIds);

        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        if (mmsThreadIds != null && mmsThreadIds.size() > 0) {
            notifyStart();
        }
        return mmsThreadIds;
    }

    /**
     * Runs only when this app is the default SMS app. It fetches messages dated after the stored
     * timestamp and queues each one on SendQueueManager as a MessageActionTask. It then stores the
     * latest message date as the new timestamp, so the next call skips them. With no such
     * messages, the stored value is left unchanged.
     */
    private void syncErrorMessages() throws Exception {
        if (AppUtils.isDefaultSmsApp(context)) {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            long utime = AppPrefs.getPrimaryLongPref(context);
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + utime);
            List<Message2> errorMessages = MessageStore.getInstance(context).getMessagesAfter(utime);
            if (errorMessages != null && errorMessages.size() > 0) {
                long lmid = utime;
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + errorMessages.size() + " error messages");
                SendQueueManager queueManager = SendQueueManager.getInstance();
                for (Message2 vo : errorMessages) {
                    MessageActionTask action = new MessageActionTask();
                    action.setMessage(vo);
                    action.setActionType(1);
                    queueManager.queueMessage(action);
                    long msgLmid = vo.getDate();
                    // Keeps the maximum date. For example, with utime 1000 and messages dated 1200
                    // and 1100, 1200 is saved.
                    if (msgLmid > lmid) {
                        lmid = msgLmid;
                    }
                }
                AppPrefs.setLastTime(context, lmid);
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            } else {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            }
        } else {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        }
    }

    /**
     * Ends a full pass: clears syncing, reports the outcome through finishAndNotify, then stops
     * the service.
     */
    private void finishSync(boolean synced) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        syncing = false;
        finishAndNotify(synced);
        stopSelf();
    }

    private void placeholder() throws Exception {

    }

    /**
     * Queues one batch per thread and blocks until all of them are reported done. For example,
     * with 5 threads where one builds no batch, totalCount is 4, and after four onQueueEmpty calls
     * doneCount equals totalCount and finishProgress ends the loop. If every batch is null,
     * totalCount drops to 0 and the first poll ends the loop.
     */
    private void processThreads(List<Conversation> threads) throws Exception {
        long startTime = System.currentTimeMillis();
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));

        if (threads != null && threads.size() > 0) {
            totalCount = threads.size();
            boolean noDataNotified = false;

            for (Conversation thread : threads) {
                ThreadBatch batch = SyncDiffer.buildConversationPayload(db, thread);
                // SyncHelper.onSyncStart is called once, at the first non-null batch, and only
                // when not recycling.
                if (isNotRecycling() && batch != null && !noDataNotified) {
                    SyncHelper.onSyncStart();
                    noDataNotified = true;
                }
                if (batch != null) {
                    SendQueueManager manager = SendQueueManager.getInstance();
                    // The listener is set again for every batch, always to this instance, so
                    // progress callbacks reach onQueueEmpty.
                    manager.setListener(this);
                    manager.queueThreadBatch(batch);
                } else {
                    // A thread with nothing to send is removed from the total, so the progress can
                    // still reach doneCount == totalCount.
                    totalCount--;
                }
            }

            // If no batch was queued, the start signal is still sent once so the UI sees a start
            // before the finish.
            if (isNotRecycling() && !noDataNotified) {
                SyncHelper.onSyncStart();
            }

            // Polls every 2 seconds. finished is set by finishProgress, reached either through
            // this loop's updateProgress call or through onQueueEmpty.
            while (!finished) {
                Thread.sleep(2000);
                updateProgress();
            }

            // Indexes are created after the bulk inserts and only when not recycling.
            if (isNotRecycling()) {
                MessageDatabaseHelper2.getInstance(context).createIndexes(db);
            }
            ContentTypes.markSynced(db, threads);
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        } else {
            // With a null or empty list, indexes are created and ContentTypes.markSynced is called
            // with that same list only when not recycling. Recycle mode skips both.
            if (isNotRecycling()) {
                MessageDatabaseHelper2.getInstance(context).createIndexes(db);
                ContentTypes.markSynced(db, threads);
            }
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        }
        ContentTypes.clearSyncMarks();
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        // Set true whenever this method completes, even when no thread was processed.
        messagesSynced = true;
    }

    /**
     * Diffs contacts against the stored participants and applies the changes; the return value is
     * whether any contact change was applied. With checkAll, a full diff runs when the Ps flag is
     * set. Otherwise updateParticipants runs first, then an if-changed diff when the Rc flag is
     * set. Without checkAll, a full diff is applied and nothing else.
     */
    private boolean syncThreads(boolean checkAll) throws Exception {
        synchronized (this) {
            boolean contactsChanged = false;
            updating = true;
            long startTime = System.currentTimeMillis();
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + ",onlyUpdate=" + checkAll);
            List<ContactRecord> changedContacts = null;
            if (checkAll) {
                if (AppPrefs.isPsFlagEnabled(context)) {
                    BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                    changedContacts = SyncDiffer.diffParticipants();
                } else {
                    updateParticipants();
                    // When neither the Ps nor the Rc flag is set, changedContacts stays null and
                    // is passed to applyParticipantChanges as null.
                    if (AppPrefs.isRcFlagEnabled(context)) {
                        changedContacts = SyncDiffer.diffParticipantsIfChanged(false);
                    }
                }

                BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
                contactsChanged = ContentTypes.applyParticipantChanges(db, changedContacts);

                if (contactsChanged) {
                    BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                    saveParticipants(changedContacts);
                }
                // Group participant ids are checked on every checkAll run, even when no contact
                // changed. Either kind of change triggers one conversation notification.
                boolean groupsChanged = ParticipantDao.checkAllPids(db);
                if (contactsChanged || groupsChanged) {
                    MessageProvider.notifyConversationsChanged();
                }
            } else {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                changedContacts = SyncDiffer.diffParticipants();
                contactsChanged = ContentTypes.applyParticipantChanges(db, changedContacts);
            }

            // updating covers only the diff and apply steps. The cache and provider updates below
            // run after it is cleared.
            updating = false;

            if (contactsChanged) {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                PrivacyUtil.updateContactsFromList(changedContacts);
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                ContactInfoCache.getInstance().clearEntries();
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                MessageProvider.notifyPhonesChanged();
                RecycleUtil.updateConversationNames(changedContacts);
            } else {
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            }

            // Clears the OS and global flags on every call, whether or not contacts changed.
            resetSyncFlags();
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
            return contactsChanged;
        }
    }

    /**
     * Incremental pass. It sets syncing, refreshes participants, calls prepareSync, and then
     * stores SMS and MMS rows whose ids are above the highest ids already saved locally. It then
     * checks the saved rev lmids when the At flag is set and requeues failed sends. messagesSynced
     * records whether new rows were found. The return value is that result ORed with whether
     * syncParticipants reported contact changes.
     */
    private boolean syncRecentMessages() throws Exception {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        boolean changesMade = false;
        boolean groupsUpdated = false;
        boolean hasRecentMessages = false;
        syncing = true;

        // When participants already exist and this intent did not ask for them, only the
        // changed-contact update runs. Otherwise a forced syncParticipants runs and its result
        // counts as a change.
        if (!includeParticipants && ParticipantDao.getParticipantCount() != 0) {
            updateParticipants();
        } else {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            groupsUpdated = syncParticipants(true);
        }

        prepareSync();
        List<Message2> recentMessages = new ArrayList<Message2>();
        // SMS and MMS are fetched separately, each after its own highest locally stored id. For
        // example, if the last SMS id is 120, only SMS rows after 120 are requested.
        long lastSmsId = ContentTypes.getLastSmsId(db);
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + lastSmsId);

        List<Message2> newSmsMessages = MessageStore.getInstance(context).getRecentSmsMessages(lastSmsId, "com.velrodex.app.nextsms");
        if (newSmsMessages != null && newSmsMessages.size() > 0) {
            BraintLog.infoLog(TAG, "syncRecentMessages.find " + newSmsMessages.size() + " recent sms messages after " + lastSmsId);
            recentMessages.addAll(newSmsMessages);
            hasRecentMessages = true;
        } else {
            BraintLog.infoLog(TAG, "syncRecentMessages.not find recent sms messages after " + lastSmsId);
        }

        long lastMmsId = ContentTypes.getLastMmsId(db);
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + lastMmsId);
        List<Message2> newMmsMessages = MessageStore.getInstance(context).getRecentMmsMessages(lastMmsId, "com.velrodex.app.nextsms");
        if (newMmsMessages != null && newMmsMessages.size() > 0) {
            BraintLog.infoLog(TAG, "syncRecentMessages.find " + newMmsMessages.size() + " recent mms messages after " + lastMmsId);
            recentMessages.addAll(newMmsMessages);
            hasRecentMessages = true;
        } else {
            BraintLog.infoLog(TAG, "syncRecentMessages.not find recent mms messages after " + lastMmsId);
        }

        if (recentMessages.size() > 0) {
            changesMade = true;
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + recentMessages.size() + " recent messages");
            for (Message2 msg : recentMessages) {
                // Messages for which isSmsWithData is true are skipped and only logged.
                if (msg.isSmsWithData()) {
                    BraintLog.infoLog(TAG, "syncRecentMessages.this message is mark sms no need to sync,lmid=" + msg.getLmid() + ",thread_id=" + msg.getThread_id());
                } else {
                    ContentTypes.syncMessage(db, msg, true);
                }
            }
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        } else {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            hasRecentMessages = false;
        }

        if (AppPrefs.isAtEnabled(context)) {
            checkRevLmids();
        }

        syncErrorMessages();
        messagesSynced = hasRecentMessages;
        // Non-short-circuit OR of two already computed booleans. For example, groupsUpdated false
        // and changesMade true gives true.
        changesMade = groupsUpdated | changesMade;
        return changesMade;
    }


    private void notifySyncEnd(boolean synced) {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        syncing = false;
        SyncHelper.setSyncing(synced);
    }

    /**
     * Marks the full pass as running, signals a wear reset when not recycling, and writes false to
     * the enabled-state pref before any data is synced.
     */
    private void beginSync() {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        syncing = true;
        if (isNotRecycling()) {
            SyncHelper.notifyWearReset();
        }
        AppPrefs.setEnabledState(context, false);
    }

    private void onSyncEnd() {

    }

    private boolean saveThreads(List<Conversation> threads) {
        long startTime = System.currentTimeMillis();
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        boolean success = ParticipantDao.updateGroupsBatch(db, threads);
        if (success) {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        } else {
            BraintLog.warnLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        }
        return success;
    }

    private boolean saveParticipants(List<ContactRecord> records) {
        long startTime = System.currentTimeMillis();
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        boolean success = ParticipantDao.updateParticipantsBatch(db, records);
        if (success) {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        } else {
            BraintLog.warnLog(TAG, hcautz.getInstance().convertString("") + BraintLog.elapsedSeconds(startTime));
        }
        return success;
    }

    /**
     * Works out a result code and, when it is positive, saves it and broadcasts a sync request.
     * The code starts as AppPrefs.smsMaxParts, and a stored Android ID that differs from this
     * device's replaces it with smsRetryDelay. If the code is still not positive, the system and
     * cached message counts are compared. A gap of more than 100 messages that is also at least 30
     * percent of the larger count picks smsQueueSize (system has more) or smsSentCount (cache has
     * more).
     */
    private void checkDeviceState() {
        if (checkDevice) {
            int resultCode = AppPrefs.smsMaxParts;
            String cachedAndroidId = ContentTypes.getSavedAndroidId();
            BraintLog.infoLog(TAG, "android id is " + cachedAndroidId + " saved in db");
            // An empty stored Android ID skips the comparison and leaves resultCode at its
            // starting value.
            if (TextUtils.isEmpty(cachedAndroidId)) {
                BraintLog.infoLog(TAG, AssetUtil.format("this version not save android_id at hc_message.db,so continue next process"));
            } else {
                String deviceAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                BraintLog.infoLog(TAG, "current device`s android id is " + deviceAndroidId);
                if (cachedAndroidId.equals(deviceAndroidId)) {
                    BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                } else {
                    BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
                    resultCode = AppPrefs.smsRetryDelay;
                }
            }
            if (resultCode > 0) {
                AppPrefs.saveWsPosition(context, resultCode);
                BroadcastSender broadcastSender = new BroadcastSender();
                broadcastSender.sendSyncSms(this.context);
            } else {
                int telephonyMsgCount = 0;
                // Only the default SMS app counts system messages. Otherwise telephonyMsgCount
                // stays 0 and only the cache-larger branch can fire.
                if (AppUtils.isDefaultSmsApp(context)) {
                    telephonyMsgCount = MessageStore.getInstance(context).countDefaultSms() + MessageStore.getInstance(context).countDefaultMms();
                }

                int cachedMsgCount = ContentTypes.countSmsCache() + ContentTypes.countMmsCache();
                // For example, 1000 system messages against 600 cached gives a diff of 400 and 40
                // percent, so smsQueueSize is chosen. 1000 against 950 gives a diff of 50 and
                // changes nothing. The divisor is always the larger, nonzero count.
                if (telephonyMsgCount > cachedMsgCount) {
                    int diff = telephonyMsgCount - cachedMsgCount;
                    int percentage = diff * 100 / telephonyMsgCount;
                    BraintLog.infoLog(TAG, "telephony msg count=" + telephonyMsgCount + ",cache msg count=" + cachedMsgCount + ",more than=" + diff + "(" + percentage + "%)");
                    if (diff > 100 && percentage >= 30) {
                        resultCode = AppPrefs.smsQueueSize;
                    }
                } else if (cachedMsgCount > telephonyMsgCount) {
                    int diff = cachedMsgCount - telephonyMsgCount;
                    int percentage = diff * 100 / cachedMsgCount;
                    BraintLog.infoLog(TAG, "cache msg count=" + cachedMsgCount + ",telephony msg count=" + telephonyMsgCount + ",more than=" + diff + "(" + percentage + "%)");
                    if (diff > 100 && percentage >= 30) {
                        resultCode = AppPrefs.smsSentCount;
                    }
                }

                // In this branch the code is saved even when it is not positive. The broadcast is
                // sent only for a positive code.
                AppPrefs.saveWsPosition(context, resultCode);
                if (resultCode > 0) {
                    BroadcastSender broadcastSender = new BroadcastSender();
                    broadcastSender.sendSyncSms(this.context);
                }
            }
        }

    }

    /**
     * Runs before each pass: the empty onPrepare hook, then ConversationDeleter.deleteAll through
     * refreshHelper.
     */
    private void prepareSync() throws Exception {
        onPrepare();
        refreshHelper();
    }

    /**
     * The stored value holds entries of the form "lmid,box" separated by ';'. An entry is dropped
     * when the message already exists locally, when it is gone from the system store, when its
     * text counts as empty, or when it syncs successfully. Entries that fail to sync are written
     * back. For example, "5,1;9,2" with 5 present locally and 9 failing leaves "9,2". An entry
     * without a comma, or with a non-numeric part, throws and ends the pass in onHandleIntent's
     * catch.
     */
    private void checkRevLmids() {
        BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
        String cachedRevLmids = AppPrefs.getXsValue(context);
        if (TextUtils.isEmpty(cachedRevLmids)) {
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
        } else {
            BraintLog.debugAlias(TAG, "checkRevLmidsSynced.will check the rev lmids " + cachedRevLmids);
            String[] entries = cachedRevLmids.split(";");
            if (entries != null && entries.length > 0) {
                Map<String, String> pendingEntries = new HashMap<String, String>();
                for (String entry : entries) {
                    if (!TextUtils.isEmpty(entry)) {
                        // The map is used as a set, so a repeated entry is checked twice but
                        // written back at most once.
                        pendingEntries.put(entry, entry);
                        String[] parts = entry.split(",");
                        long lmid = Long.parseLong(parts[0]);
                        int msgBox = Integer.parseInt(parts[1]);
                        if (ContentTypes.findMessage(db, lmid, msgBox) == null) {
                            Message2 telephonyMsg = MessageStore.getInstance(context).getMessageById(lmid, msgBox);
                            if (telephonyMsg != null) {
                                if (LegacyTextUtil.isEmptyText(telephonyMsg.getData())) {
                                    BraintLog.debugAlias(TAG, "checkRevLmidsSynced.check lmid=" + lmid + ",msg_type=" + msgBox + " is mark text,will remove");
                                    pendingEntries.remove(entry);
                                } else {
                                    BraintLog.debugAlias(TAG, "checkRevLmidsSynced.check lmid=" + lmid + ",msg_type=" + msgBox + " data=" + telephonyMsg.getData() + " not exist,will sync");
                                    // Only a non-null result from syncMessage counts as synced. A
                                    // null result keeps the entry for the next check.
                                    if (ContentTypes.syncMessage(db, telephonyMsg, true) != null) {
                                        BraintLog.debugAlias(TAG, "checkRevLmidsSynced.check lmid=" + lmid + ",msg_type=" + msgBox + " synced");
                                        pendingEntries.remove(entry);
                                    }
                                }
                            } else {
                                BraintLog.debugAlias(TAG, "checkRevLmidsSynced.check lmid=" + lmid + ",msg_type=" + msgBox + " not exist in telephony,will remove");
                                pendingEntries.remove(entry);
                            }

                        } else {
                            BraintLog.debugAlias(TAG, "checkRevLmidsSynced.check lmid=" + lmid + ",msg_type=" + msgBox + " exist");
                            pendingEntries.remove(entry);
                        }
                    }
                }
                // 遍历HashMap
                String remainValue = "";
                StringBuffer stringBuffer = new StringBuffer();
                // The remaining entries follow HashMap iteration order, not the order they were
                // stored in.
                for (String key : pendingEntries.keySet()) {
                    stringBuffer.append(key + ";");
                }
                remainValue = stringBuffer.toString();
                if (!TextUtils.isEmpty(remainValue)) {
                    // Removes the trailing ';' added after the last entry. When every entry is
                    // resolved, an empty string is stored.
                    remainValue = remainValue.substring(0, remainValue.length() - 1);
                }
                AppPrefs.setXsPref(context, remainValue);
                BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
            }
        }
        BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
    }

    /**
     * Called by prepareSync at the start of both the incremental and the full pass.
     */
    private void refreshHelper() throws Exception {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        ConversationDeleter.deleteAll();
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
    }

    private boolean needsHelperInit() {
        return !ConversationDeleter.hasDeleteRecords();
    }

    /**
     * Called from the polling loop in processThreads and from every onQueueEmpty. A zero total
     * finishes at once. A report goes out only when doneCount has changed since the last one, or
     * while lastReported is still 0, so the zero state is reported on each poll. For example, 3 of
     * 8 stores "37%(3/8)".
     */
    private void updateProgress() {
        if (totalCount == 0) {
            finishProgress();
            return;
        }

        if ((lastReported == 0 || lastReported != doneCount) && !finished) {
            SyncHelper.updateSyncProgress(lastReported, doneCount, totalCount);
            lastReported = doneCount;
            int percent = doneCount * 100 / totalCount;
            String progressInfo = percent + "%" + "(" + doneCount + "/" + totalCount + ")";
            AppPrefs.setMsString(AppUtils.getAppContext(), progressInfo);
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + progressInfo);
        }

        // Reaching the total sets finished through finishProgress, which ends the wait in
        // processThreads.
        if (doneCount == totalCount) {
            finishProgress();
        }
    }

    /**
     * A primary int pref of 0 counts as not recycling. Any other value turns off the UI and wear
     * notifications and the index creation guarded by this check.
     */
    private boolean isNotRecycling() {
        return AppPrefs.getPrimaryIntPref(context) == 0;
    }

    private void onPrepare() {

    }

    /**
     * Runs its body once until finished is reset. It stores the final progress string, for example
     * "100%(4/4)", or "d/0)" without a percentage when the total is 0, which avoids dividing by
     * zero. It then zeroes all counters and sets finished.
     */
    private void finishProgress() {
        if (!finished) {
            if (totalCount == 0) {
                String progressLog = "" + doneCount + "/" + totalCount + ")";
                AppPrefs.setMsString(AppUtils.getAppContext(), progressLog);
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + progressLog);
            } else {
                int progressPct = doneCount * 100 / totalCount;
                String progressInfo = progressPct + "%" + "(" + doneCount + "/" + totalCount + ")";
                AppPrefs.setMsString(AppUtils.getAppContext(), progressInfo);
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString("") + progressInfo);
            }
            totalCount = 0;
            doneCount = 0;
            lastReported = 0;
            finished = true;
        }
    }

    /**
     * Reports the outcome of a full pass. On success it marks the reminder as shown and, when not
     * recycling, posts a completion push message and runs the follow-up calls on a background
     * thread. On failure it clears the drawer flag. SyncHelper.setSyncing receives the result in
     * both cases.
     */
    private void finishAndNotify(boolean synced) {
        if (synced) {
            if (isNotRecycling()) {
                PushMsgHelper.insertMessage(this.context.getString(ResourceIds.StringRes.sync_completed_txt));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityUtil.uploadInviteInfoAndSave();
                            WearRpcUtil.sendSyncSystemSuccess();
                            GearRequstSend.initialDataComplet();
                            // One try block covers all four calls, so an exception in an earlier
                            // call skips the calls after it.
                            EncryptedCommunicationUtil.checkDevicePhoneNetworkAccessOnFirstStart();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            AppPrefs.markReminderShown(context);
        } else {
            BraintLog.warnLog(TAG, hcautz.getInstance().convertString(""));
            AppPrefs.clearDrawerFlag(context);
        }
        SyncHelper.setSyncing(synced);
    }

    /**
     * Called by loadThreads only when the diff returned at least one conversation.
     */
    private void notifyStart() {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        SyncHelper.resetSyncCache();
    }

    /**
     * Called at the end of every syncThreads run, after any contact changes have been handled.
     */
    private void resetSyncFlags() {
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
        AppPrefs.setOsFlag(context, false);
        AppPrefs.setGlobalFlag(context, false);
    }

    /**
     * SendQueueManager calls this once per finished batch. Each call counts one thread as done and
     * rechecks whether the pass is complete.
     */
    @Override
    public void onQueueEmpty() {
        doneCount++;
        updateProgress();
    }

    /**
     * isBootService is ignored, and the same service notification is returned either way.
     */
    @Override
    public Notification getNotification(boolean isBootService) {
        return com.velrodex.sms.notification.NotificationHelper.createServiceNotification(this);
    }

    /**
     * Entry point for each sync request, running at background thread priority. Missing READ_SMS
     * or READ_CONTACTS permission sets the ct flag and skips the sync, and a null intent is also
     * skipped. Any exception from the sync is caught and logged here, so a failed pass ends this
     * call without rethrowing.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (!hasSmsPermission() || !hasContactsPermission()) {
            AppPrefs.saveCtFlag(context, true);
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            return;
        }

        if (intent == null) {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString(""));
            return;
        }

        try {
            int syncType = intent.getIntExtra("sync_type", -1);
            boolean syncForce = intent.getBooleanExtra("sync_force", false);
            includeParticipants = intent.getBooleanExtra("sync_include_participant", false);
            recycleRestore = intent.getBooleanExtra("sync_recycle_restore", false);
            BraintLog.debugAlias(TAG, "onHandleIntent.type=" + syncType + ",sync_force=" + syncForce + ",sync_recent_include_participant=" + includeParticipants + ",sync_recycle_restore=" + recycleRestore);
            if (includeParticipants) {
                BraintLog.debugAlias(TAG, "onHandleIntent.will run sync when application start");
            } else {
                BraintLog.debugAlias(TAG, "onHandleIntent.will run sync when set default or ui onresume with contacts changed");
            }
            switch (syncType) {
                case 1:
                    String pending = ContentTypes.getPendingThreadIds();
                    // Saved pending thread ids force a full pass. For example, a non-empty pending
                    // value turns sync_force false into true.
                    syncForce = TextUtils.isEmpty(pending) ? syncForce : true;
                    runSync(syncForce, pending);
                    break;
                case 4:
                    syncParticipants(false);
                    break;
                default:
                    break;
            }
            BraintLog.debugAlias(TAG, hcautz.getInstance().convertString(""));
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database is opened once and reused by every intent this instance handles.
        if (db == null) {
            db = MessageDatabaseHelper2.getInstance(context).getWritableDb();
        }
    }

    /**
     * Required together with READ_SMS before any sync runs.
     */
    protected boolean hasContactsPermission() {
        return PermissionChecker2.hasPermission(Manifest.permission.READ_CONTACTS);
    }

    protected boolean hasSmsPermission() {
        return PermissionChecker2.hasPermission(Manifest.permission.READ_SMS);
    }

    public static boolean ENABLED = true;

}
