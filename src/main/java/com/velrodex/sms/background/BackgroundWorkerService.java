/*
 * Queues message, conversation, draft and recycle-bin operations as intents to this service and
 * carries them out inside it. The static start helpers pack an action string with ids, an id list,
 * a where string or a URI into an intent. dispatch tags that intent with the op code and starts
 * the service through BackgroundKeepServiceManager. onHandleIntent2 holds a wake lock, unpacks the
 * extras and hands them to doBackgroundWork, which picks a branch by comparing the action
 * case-insensitively. Several delete branches join row fields into separated strings, at most
 * fifty rows per call, before handing them to the action handler; the recycle-bin branches raise a
 * class-wide working flag that the finally block lowers.
 */
package com.velrodex.sms.background;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ServiceToggleController;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.listener.DeleteConverListener;
import com.velrodex.sms.listener.DeleteConversListener;
import com.velrodex.sms.listener.DeleteMsgListener;
import com.velrodex.sms.listener.DeleteMsgsListener;
import com.velrodex.sms.listener.ReadMessageListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.privacy.WakeLockHolder;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits the context field, getContext and the onHandleIntent2 hook from
 * ServiceToggleController. Only onHandleIntent2 is overridden here.
 */
public class BackgroundWorkerService extends ServiceToggleController {
    /**
     * Action values are compared with equalsIgnoreCase in doBackgroundWork. A value that matches
     * no branch, or a null action, only logs "not implement".
     */
    public static final String ACTION_READ_MESSAGE = "action_read_message";
    public static final String ACTION_UNREAD_MESSAGE = "action_unread_message";
    public static final String ACTION_DELETE_MESSAGES = "action_delete_messages";
    public static final String ACTION_DELETE_CONVERSATIONS = "action_delete_conversations";
    public static final String ACTION_DELETE_ALL_CONVERSATIONS = "action_delete_all_conversations";
    public static final String ACTION_DELETE_ALL_STRANGER_CONVERSATIONS = "action_delete_all_stranger_conversations";
    public static final String ACTION_DELETE_ALL_DRAFTS = "action_delete_all_drafts";
    public static final String ACTION_DELETE_RECYCLE_CONVERSATION = "action_delete_recycle_conversation";
    public static final String ACTION_DELETE_RECYCLE_MESSAGE = "action_delete_recycle_message";
    public static final String ACTION_CLEAR_RECYCLE_MESSAGE = "action_clear_recycle_message";
    public static final String ACTION_RESTORE_RECYCLE_CONVERSATION = "action_restore_recycle_conversation";
    public static final String ACTION_RESTORE_RECYCLE_MESSAGE = "action_restore_recycle_message";

    private final static String TAG = "bkservice";
    private final static boolean DEBUG_ENABLED = false;
    private static final String WAKELOCK_TAG = "hc_background_worker_wakelock";
    /**
     * The only op code onHandleIntent2 accepts. Any other value, including the default 0 when the
     * extra is absent, makes it throw after the wake lock is taken.
     */
    protected static final int OP_BACKGROUND_WORK = 400;
    protected static final String EXTRA_OP = "op";

    /**
     * Extra keys read back in onHandleIntent2. nid and cid are longs that default to 0, nids is an
     * Integer list, and where is a string whose emptiness most branches treat as the needSend
     * flag.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_WHERE = "where";
    public static final String EXTRA_NID = "nid";
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_NIDS = "nids";

    public static final String ACTION_DELETE_MESSAGE = "action_delete_message";

    public static final String ACTION_WRITE_DRAFT = "action_write_draft";

    public static final String ACTION_DELETE_DRAFT = "action_delete_draft";
    public static final String ACTION_DELETE_CONVERSATION = "action_delete_conversation";

    public static final String ACTION_DELETE_SINGLE_MESSAGE = "action_delete_single_message";

    public static final String ACTION_LOCK_MESSAGE = "action_lock_message";

    public static final String ACTION_UNLOCK_MESSAGE = "action_unlock_message";


    /**
     * Static, so one holder is shared by every instance. Each intent acquires it and releases it,
     * keyed by the intent and op.
     */
    static WakeLockHolder wakeLock = new WakeLockHolder(WAKELOCK_TAG);

    /**
     * Caps how many ids go into one query or handler call. For example, 120 ids are processed as
     * 50, 50 and then 20.
     */
    protected final int batchSize = 50;

    /**
     * Read and written only under the class lock through getWorking and setWorking. Only the
     * recycle-bin branches of doBackgroundWork change it.
     */
    private static boolean working = false;

    /**
     * Carries a single id in nid. The lock, unlock, read, unread and delete-draft branches read
     * it; delete-draft treats it as a thread id.
     */
    public static void startActionWithId(String action, long nid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_NID, nid);
        dispatch(OP_BACKGROUND_WORK, intent);
    }

    /**
     * Used where both a URI and ids are needed, as in the single-message delete. That branch stops
     * early if the URI is null.
     */
    public static void startActionWithUriAndIds(String action, Uri uri, long nid, long cid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_NID, nid);
        intent.putExtra(EXTRA_CID, cid);
        intent.setData(uri);
        dispatch(OP_BACKGROUND_WORK, intent);
    }

    /**
     * Sends a URI and a where string. The draft-write and conversation-delete branches parse the
     * URI's last path segment as a number. A null or empty where becomes a true needSend in the
     * branches that check it.
     */
    public static void startActionWithUriAndWhere(String action, Uri uri, String where) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_WHERE, where);
        intent.setData(uri);
        dispatch(OP_BACKGROUND_WORK, intent);
    }

    /**
     * Sends an id list with a conversation id. Only the emptiness of where reaches the delete
     * branches as needSend.
     */
    public static void startActionWithIdsAndWhere(String action, ArrayList<Integer> nids, long cid, String where) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_WHERE, where);
        intent.putExtra(EXTRA_CID, cid);
        intent.putIntegerArrayListExtra(EXTRA_NIDS, nids);
        dispatch(OP_BACKGROUND_WORK, intent);
    }

    /**
     * Turns the lock choice into the where extra. includeLocked true gives "", so needSend is
     * true. false gives "lock=0", so needSend is false and deleteMessages then adds " and lock=0"
     * to its query.
     */
    public static void startActionWithLockState(String action, ArrayList<Integer> nids, long cid, boolean includeLocked) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_CID, cid);
        intent.putIntegerArrayListExtra(EXTRA_NIDS, nids);
        intent.putExtra(EXTRA_WHERE, includeLocked ? "" : "lock=0");
        dispatch(OP_BACKGROUND_WORK, intent);
    }

    /**
     * Same as the ids-and-where helper but without a cid, so cid arrives as 0.
     */
    public static void startActionWithIdsAndFilter(String action, ArrayList<Integer> nids, String filter) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_WHERE, filter);
        intent.putIntegerArrayListExtra(EXTRA_NIDS, nids);
        dispatch(OP_BACKGROUND_WORK, intent);
    }


    /**
     * Dispatch a message to the {@link BackgroundWorkerService}.
     *
     * @param op     Operation code specifying the operation we want it to perform.
     * @param intent Intent with extras describing details of the operation.
     */
    private static void dispatch(int op, Intent intent) {
        // Uses the application context, so callers need no context of their own. setClass makes
        // the intent explicit for this service.
        Context context = MmsApp.getAppContext();
        intent.setClass(context, BackgroundWorkerService.class);
        intent.putExtra(EXTRA_OP, op);
        BackgroundKeepServiceManager.startService(context, intent);
    }

    /**
     * Deletes every conversation, or only those matching the stranger filter when onlystranger is
     * true. Rows are read newest first and their sender ids, dates and phones are sent to the
     * handler in groups of batchSize. Each group gets its own DeleteConversListener session.
     */
    private void deleteAllConversations(boolean needSend, boolean onlystranger) {

        AppLog.logMessage("", "delete all conversations");
        //To delete all conversations,it is needed to get the conversation first.
        Cursor cursor = null;
        MarkActionSender messageActionHandler = new MessageActionHandler();
        int count = 0;
        String cids = "";
        String valueStr = null;
        String threadIds = "";
        String timeDates = "";
        String senderIdss = "";
        Uri uri = MessageProvider.CONVERS_URI;
        try {
            // A null selection matches all conversations. The stranger filter keeps rows with
            // thread_id>0, type=0 and contact_id=0.
            valueStr = onlystranger ? "thread_id>0 and type=0 and contact_id=0" : null;
            cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, valueStr, null, "date desc");

            // An empty result skips the loop and the final flush, so no handler call is made.
            if (cursor.moveToFirst()) {

                do {
                    Conversation conversation = new Conversation(cursor);
                    // Each value is added with a leading separator, which substring(1) strips
                    // later. For example, "" becomes ",12" and then ",12,15", which is sent as
                    // "12,15". Phones use "|" as their separator instead of a comma.
                    cids = cids + "," + conversation.getSenderIds();
                    threadIds = threadIds + "," + conversation.getThread_id();
                    timeDates = timeDates + "," +conversation.getDate();
                    senderIdss = senderIdss + "|" +conversation.getPhones();

                    // count is incremented after the comparison, so the test is true when the row
                    // just added is the 50th. At that point count is 49, the test compares 50 with
                    // 50, and count is then reset to 0.
                    if (1 + count++ == batchSize) {
                        AppLog.logMessage("", "delete cids:" + cids);
                        // The session is set before each send so the listener gets exactly this
                        // batch's ids.
                        messageActionHandler.setSession(new DeleteConversListener(cids.substring(1)));
                        messageActionHandler.sendFlaggedDetail(cids.substring(1), "" + timeDates.substring(1), senderIdss.substring(1), needSend);
                        count = 0;
                        cids = "";
                        threadIds = "";
                        timeDates= "";
                        senderIdss = "";
                    }

                } while (cursor.moveToNext());
                // Flushes the rows left after the last full batch. For example, 120 rows give two
                // full sends and then one send of 20.
                if (cids.length() > 0) {
                    AppLog.logMessage("", "delete cids:" + cids);
                    messageActionHandler.setSession(new DeleteConversListener(cids.substring(1)));
                    messageActionHandler.sendFlaggedDetail(cids.substring(1), "" + timeDates.substring(1), senderIdss.substring(1), needSend);
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Finds conversations whose CONVERSATION_ICON column is 1 and passes each one's sender ids to
     * sendAddress. There is one call per row and no batching.
     */
    private void deleteAllDrafts() {

        AppLog.logMessage("", "delete all drafts");
        Cursor cursor = null;
        MarkActionSender messageActionHandler = new MessageActionHandler();
        String valueStr = null;
        Uri uri = MessageProvider.CONVERS_URI;
        try {
            valueStr = MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ICON + "=1";
            cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, valueStr, null, "date desc");

            if (cursor.moveToFirst()) {

                do {
                    Conversation conversation = new Conversation(cursor);
                    messageActionHandler.sendAddress(conversation.getSenderIds());

                } while (cursor.moveToNext());

            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }


    /**
     * thread_ids is a comma-separated list of at most batchSize ids, built by the caller's batch
     * loop. It is placed inside "in (...)" on the id column. All matching rows go to the handler
     * in a single send.
     */
    private void deleteThreads(String thread_ids, boolean needSend) {
        AppLog.logMessage("", "delete threads:" + thread_ids);
        Uri uri = MessageProvider.CONVERS_URI;

        Cursor cursor = null;

        String cids = "";
        String threadIds = "";
        String timeDates = "";
        String senderIdss = "";
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, MessageDatabaseHelper2.BaseColumns.idColumn + " in (" + thread_ids + ")", null, null);
            if (cursor.moveToFirst()) {
                do {
                    Conversation conversation = new Conversation(cursor);
                    cids = cids + "," + conversation.getSenderIds();
                    threadIds = threadIds + "," + conversation.getThread_id();
                    timeDates = timeDates + "," +conversation.getDate();
                    senderIdss = senderIdss + "|" +conversation.getPhones();

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        AppLog.logMessage("", "delete cids:" + cids);
        // An empty cids means no row matched, so no session is set and nothing is sent.
        if (!TextUtils.isEmpty(cids)) {
            MarkActionSender messageActionHandler = new MessageActionHandler();
            messageActionHandler.setSession(new DeleteConversListener(cids.substring(1)));
            messageActionHandler.sendFlaggedDetail(cids.substring(1), ""+timeDates.substring(1), senderIdss.substring(1), needSend);
        }
    }


    /**
     * mids is a comma-separated id list of at most batchSize entries, queried within the
     * conversation's message URI for cid. Task messages are removed one at a time: their schedule
     * row is deleted, then sendIntPair is called with a DeleteMsgListener. All other messages are
     * gathered and sent together in one sendMarkDetail call.
     */
    private void deleteMessages(String mids, long cid, boolean needSend) {
        AppLog.logMessage("", "delete messages:" + mids);
        String whereCause = "_id in (" + mids + ")";

        // needSend false adds " and lock=0", so locked messages are excluded from the query and
        // left in place.
        if (!needSend) {
            whereCause = whereCause + " and lock=0";
        }
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), MessageProvider.buildConverMessagesUri("" + cid), null, whereCause, null, null);
        String ids = "";
        String lmids = "";
        String types = "";
        String timeDates = "";
        String senderIdss  = "";

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Message2 message2 = new Message2(cursor, false);

                        if (message2.isTask()) {

                            // Builds the schedule row URI by appending the message's task id to
                            // SCHEDULE_URI.
                            Uri du = HcSysProvider.SCHEDULE_URI.buildUpon().appendEncodedPath(String.valueOf(message2.getTask_id())).build();

                            int dtaskret = QueryHelper.deleteRows(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), du, null, null);
                            AppLog.logMessage("", "delete ret:" + dtaskret);
                            MessageActionHandler messageActionHandler = new MessageActionHandler(new DeleteMsgListener(message2.get_id(), message2.getCid()));
                            messageActionHandler.sendIntPair(message2.get_id(), message2.getCid());
                        } else {
                            // The five strings grow in step, so the nth entry of each belongs to
                            // the same message. Phones are joined with commas here, not "|".
                            ids = ids + "," + message2.get_id();
                            lmids = lmids + "," + message2.getLmid();
                            types = types + "," + message2.getMsg_type();
                            timeDates = timeDates + "," +message2.getDate();
                            senderIdss = senderIdss + "," +message2.getPhones();
                        }
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        AppLog.logMessage("", "lmids:" + lmids);
        AppLog.logMessage("", "types:" + types);
        // Empty when nothing matched or every match was a task, in which case no batch send
        // happens.
        if (!TextUtils.isEmpty(ids)) {
            MarkActionSender messageActionHandler = new MessageActionHandler();

            // cid is narrowed to int for the listener and the send.
            messageActionHandler.setSession(new DeleteMsgsListener(ids.substring(1), (int) cid));
            messageActionHandler.sendMarkDetail(ids.substring(1), lmids.substring(1), types.substring(1), timeDates.substring(1), senderIdss.substring(1), (int) cid);
        }
    }

    /**
     * Runs one action and catches any exception so it is only logged. Early returns inside the try
     * still pass through the finally block, which lowers the working flag for the five recycle
     * actions.
     */
    private void doBackgroundWork(String action, Uri uri, String where, long nid, long cid, ArrayList<Integer> nids) {

        try {

            if (ACTION_DELETE_ALL_DRAFTS.equalsIgnoreCase(action)) {
                deleteAllDrafts();
            } else if (ACTION_DELETE_ALL_CONVERSATIONS.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "delete all conversations");
                // needSend comes from where being null or empty.
                deleteAllConversations(TextUtils.isEmpty(where), false);

            } else if (ACTION_DELETE_ALL_STRANGER_CONVERSATIONS.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "delete all conversations");
                deleteAllConversations(TextUtils.isEmpty(where), true);

            } else if (ACTION_DELETE_CONVERSATIONS.equalsIgnoreCase(action)) {

                // A null list stops here. An empty list passes, but the loops below then produce
                // no ids, so deleteThreads is never called.
                if (nids == null) {
                    AppLog.logMessage("", "invalude ids");
                    return;
                }
                // This joined string is only used in the log line below; deletion uses its own
                // batching.
                StringBuilder ids = new StringBuilder();
                for (Integer id : nids) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(id);
                }

                AppLog.logMessage("", "delete conversations:idsize:" + nids.size() + " ,where:" + where);
                AppLog.logEverywhere("bgService", "delete conversations _id count:" +nids.size()+" ids: "+ids);
                boolean needSend = TextUtils.isEmpty(where);
                {
                    int count = 0;
                    String threadIds = "";

                    // Same batching as deleteAllConversations. For example, 75 thread ids give one
                    // deleteThreads call with 50 ids, then one with 25.
                    for (Integer threadId : nids) {

                        threadIds = threadIds + "," + threadId;
                        if (1 + count++ == batchSize) {
                            deleteThreads(threadIds.substring(1), needSend);
                            count = 0;
                            threadIds = "";
                        }
                    }
                    if (threadIds.length() > 0) {
                        deleteThreads(threadIds.substring(1), needSend);
                    }

                }
            } else if (ACTION_DELETE_MESSAGES.equalsIgnoreCase(action)) {

                AppLog.logMessage("", "delete messages:cid:" + cid);
                // Returns before any query, so notifyScheduleChange is skipped for null or empty
                // lists.
                if (nids == null || nids.size() == 0) {
                    AppLog.logMessage("", "invalid mids");
                    return;
                }
                boolean needSend = TextUtils.isEmpty(where);

                {
                    int count = 0;
                    String mids = "";

                    for (Integer mid : nids) {
                        mids = mids + "," + mid;
                        if (1 + count++ == batchSize) {
                            deleteMessages(mids.substring(1), cid, needSend);
                            count = 0;
                            mids = "";
                        }
                    }
                    if (mids.length() > 0) {
                        deleteMessages(mids.substring(1), cid, needSend);
                    }

                }
                // Called after all batches because deleteMessages may have removed schedule rows
                // for task messages.
                ScheduleHelper.notifyScheduleChange(context);
            } else if (ACTION_LOCK_MESSAGE.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "lock message:id:" + nid);
                MessageActionHandler messageActionHandler = new MessageActionHandler();
                // nid is narrowed to int before being passed on.
                messageActionHandler.sendStatus((int) nid);

            } else if (ACTION_UNLOCK_MESSAGE.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "unlock message:id:" + nid);
                MessageActionHandler messageActionHandler = new MessageActionHandler();
                messageActionHandler.sendIndex((int) nid);
            } else if (ACTION_READ_MESSAGE.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "read message:id:" + nid);
                // Read and unread both use a ReadMessageListener for the same id. They differ in
                // the handler call, and only unread refreshes notifications afterwards.
                MessageActionHandler messageActionHandler = new MessageActionHandler(new ReadMessageListener((int) nid));
                messageActionHandler.sendFlag((int) nid);

            } else if (ACTION_UNREAD_MESSAGE.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "unread message:id:" + nid);
                MessageActionHandler messageActionHandler = new MessageActionHandler(new ReadMessageListener((int) nid));
                messageActionHandler.sendCount((int) nid);
                NotificationHelper.updateSmsNotifications(getContext());
                NotificationHelper.checkUndeliveredMessages(getContext());

            } else if (ACTION_DELETE_SINGLE_MESSAGE.equalsIgnoreCase(action)) {

                AppLog.logMessage("", "delete single message:" + uri + ",id:" + nid + ",cid:" + cid);
                // This local context shadows the inherited field; this.context below still refers
                // to the field.
                Context context = getContext();
                if (uri == null) {
                    AppLog.logMessage("", "invalid uri");
                    return;
                }

                int task_id = 0;
                boolean taskDeleted = false;
                // Looks the message up by _id. If it is missing or not a task, only the
                // sendIntPair step below runs. A task has its scheduled task deleted and then the
                // rows at the given URI removed. taskDeleted decides whether schedule listeners
                // are notified.
                Message2 message2 = ContentTypes.queryMessage("_id=" + nid, false);

                if (message2 != null) {
                    task_id = message2.getTask_id();
                    if (message2.isTask()) {
                        taskDeleted = ScheduledUtil.deleteTask(this.context, task_id);
                        int dtaskret = QueryHelper.deleteRows(context, context.getContentResolver(), uri, null, null);
                        AppLog.logMessage(TAG, "delete ret:" + dtaskret);
                    }
                }

                MessageActionHandler messageActionHandler = new MessageActionHandler(new DeleteMsgListener((int) nid, (int) cid));
                messageActionHandler.sendIntPair((int) nid, (int) cid);

                NotificationHelper.updateSmsNotifications(context);
                NotificationHelper.checkUndeliveredMessages(context);
                if (taskDeleted) {
                    ScheduleHelper.notifyScheduleChange(this.context);
                }

            } else if (ACTION_WRITE_DRAFT.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "update draft:" + uri + " ,where:" + where);
                if (uri == null) {
                    AppLog.logMessage("", "invalid uri");
                    return;
                }
                int msgtype = 0;
                // The URI authority picks the message type: "mms" gives 1, "sms" gives 0, and any
                // other authority stops the branch.
                if ("mms".equalsIgnoreCase(uri.getAuthority())) {
                    msgtype = 1;
                } else if ("sms".equalsIgnoreCase(uri.getAuthority())) {
                    msgtype = 0;
                } else {
                    AppLog.logMessage("", "invalid uri mtype");
                    return;
                }
                // The last path segment must be numeric; a path ending in "/42" gives thread_id
                // 42. A non-numeric segment throws NumberFormatException, which the outer catch
                // logs.
                long thread_id = Long.parseLong(uri.getLastPathSegment());

                MessageActionHandler messageActionHandler = new MessageActionHandler();

                messageActionHandler.sendLegacyMark(thread_id, msgtype);


            } else if (ACTION_DELETE_DRAFT.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "delete draft:threadid:" + nid);
                // Rejects 0, the default when no nid extra was sent, and any negative id.
                if (nid <= 0) {
                    AppLog.logMessage("", "invalid threadid");
                    return;
                }

                MarkActionSender messageActionHandler = new MessageActionHandler();
                messageActionHandler.sendAddress(ContentTypes.queryAddressForThread(nid));

            }else if (ACTION_DELETE_CONVERSATION.equalsIgnoreCase(action)) {
                AppLog.logMessage("", "delete conversation:" + uri + " ,where:" + where);

                if (uri == null) {
                    AppLog.logMessage("", "invalid uri");
                    return;
                }
                Context context = getContext();
                // The conversation id is the URI's last path segment. It is used to look up sender
                // ids, and those are used to find the stock thread ids.
                int conversationId = Integer.parseInt(uri.getLastPathSegment());
                String senderId = ContentTypes.querySenderIds(conversationId);

                List<Integer> stockThreadIds = ContentTypes.queryStockThreadIds(senderId);

                AppLog.logMessage("bgService", "delete conversation id:" +conversationId +" ,senderId:"+ senderId+ " stockThreadIds :"+ stockThreadIds);
                StringBuilder threadIdsStrBuilder = new StringBuilder();
                if (stockThreadIds != null) {
                    AppLog.logMessage("", "thread ids size :" + stockThreadIds.size());
                    for (Integer threadId : stockThreadIds) {

                        AppLog.logMessage("", "thread id:" + threadId);
                        // Negative thread ids are skipped and not added to the list.
                        if (threadId < 0) {
                            continue;
                        }

                        AppLog.logMessage("", "updateThreadReadStatus");
                        // Each id is followed by a comma, and the last one is trimmed when the
                        // intent is built. For example, ids [3, -1, 7] give "3,7," and then "3,7".
                        threadIdsStrBuilder.append(threadId).append(",");
                    }

                    // The broadcast is sent only when AppUtils.isHcLoggedIn() returns true and at
                    // least one non-negative thread id remains.
                    if (AppUtils.isHcLoggedIn() && !TextUtils.isEmpty(threadIdsStrBuilder.toString())) {
                        Intent intent = SmsIntentHelper.createIntent(2,
                                threadIdsStrBuilder.substring(0, threadIdsStrBuilder.length() - 1),SmsIntentHelper.EXTRA_MIME_TYPE,0,null);
                        AppUtils.setVelrodexPackage(intent);
                        this.context.sendBroadcast(intent);
                    }
                }

                // Runs even when stockThreadIds is null. The current time and the needSend flag
                // from where go with the sender ids.
                MarkActionSender messageActionHandler = new MessageActionHandler();
                messageActionHandler.setSession(new DeleteConverListener(senderId));
                messageActionHandler.sendTimedFlag(senderId, System.currentTimeMillis(), TextUtils.isEmpty(where));


                NotificationHelper.updateSmsNotifications(context);
                NotificationHelper.checkUndeliveredMessages(context);
                // Fully qualified because the imported MessageProvider is a different class from
                // the one in the database2 package.
                com.velrodex.sms.database2.MessageProvider.notifyBlacklistChanged();

            } else if (ACTION_DELETE_RECYCLE_CONVERSATION.equalsIgnoreCase(action)) {

                // Raised before the work starts; the finally block lowers it again.
                setWorking(true);

                // The delete result is only logged, and conversation observers are notified either
                // way.
                AppLog.logMessage(TAG, "doBackgroundWork delete recycle  cov data deleteCovResult: " + RecycleUtil.deleteConversations(nids));

                MessageProvider.notifyConversChanged();
            }else if (ACTION_DELETE_RECYCLE_MESSAGE.equalsIgnoreCase(action)) {

                setWorking(true);
                if (nids != null && nids.size() > 0) {

                    boolean deleteResult = RecycleUtil.deleteMessages(nids);
                    // The conversation's messages are notified using cid as a string.
                    MessageProvider.notifyConverMessagesChanged(""+cid);
                    AppLog.logMessage(TAG, "doBackgroundWork delete recycle  messages result: " +deleteResult);
                } else {
                    AppLog.logMessage(TAG, "doBackgroundWork delete recycle  msg data null");
                }
            }else if (ACTION_RESTORE_RECYCLE_CONVERSATION.equalsIgnoreCase(action)) {

                setWorking(true);
                if (nids != null && nids.size() > 0) {

                    RecycleUtil.restoreConversationsToStock(nids);
                    MessageProvider.notifyConversChanged();
                } else {
                    AppLog.logMessage(TAG, "doBackgroundWork restore recycle  conversation data null");
                }
            }  else if (ACTION_RESTORE_RECYCLE_MESSAGE.equalsIgnoreCase(action)) {

                setWorking(true);
                if (nids != null && nids.size() > 0) {

                    RecycleUtil.restoreMessagesToStock(nids);
                    // Notifies only for a positive cid. When the caller sent no cid it arrives as
                    // 0 and is skipped.
                    if(cid>0){
                        MessageProvider.notifyConverMessagesChanged(""+cid);
                    }

                } else {
                    AppLog.logMessage(TAG, "doBackgroundWork restore recycle  message data null");
                }
            } else if (ACTION_CLEAR_RECYCLE_MESSAGE.equalsIgnoreCase(action)) {



                RecycleUtil.clearExpired();

            } else {
                AppLog.logMessage("", "not implement");
            }

        } catch (Exception e) {
            // The exception is printed and logged, not rethrown, so onHandleIntent2 goes on to
            // release the wake lock normally.
            e.printStackTrace();
            BraintLog.debugLog(TAG,AppUtils.getStackTraceString(e));
        } finally {

            // Covers the five recycle actions by name. A null action matches none of them, so the
            // flag is left unchanged.
            if( ACTION_RESTORE_RECYCLE_MESSAGE.equalsIgnoreCase(action)
                    || ACTION_RESTORE_RECYCLE_CONVERSATION.equalsIgnoreCase(action)
                    || ACTION_CLEAR_RECYCLE_MESSAGE.equalsIgnoreCase(action)
                    || ACTION_DELETE_RECYCLE_MESSAGE.equalsIgnoreCase(action)
                    || ACTION_DELETE_RECYCLE_CONVERSATION.equalsIgnoreCase(action)){

                setWorking(false);
            }
        }

    }

    @Override
    public void onHandleIntent2(Intent intent) {


        // Returns before the wake lock is acquired, so there is nothing to release.
        if (intent == null) {
            AppLog.logMessage("bkservice", "BackgroundWorkerService.onHandleIntent: Called with null intent");
            return;
        }

        // A missing op reads as 0 and leads to the RuntimeException below.
        int op = intent.getIntExtra(EXTRA_OP, 0/* bogus */);

        // Hold a wakelock while the operation runs.
        wakeLock.acquire(intent, op);

        // The release sits in finally so the wake lock is freed after a normal return, an early
        // return or the unknown-op exception.
        try {
            if (op == OP_BACKGROUND_WORK) {
                String action = intent.getStringExtra(EXTRA_ACTION);
                String where = intent.getStringExtra(EXTRA_WHERE);
                // Missing nid or cid extras read as 0, which some branches reject and others pass
                // on as is.
                long nid = intent.getLongExtra(EXTRA_NID, 0);
                long cid = intent.getLongExtra(EXTRA_CID, 0);
                ArrayList<Integer> nids = intent.getIntegerArrayListExtra(EXTRA_NIDS);
                Uri uri = intent.getData();
                doBackgroundWork(action, uri, where, nid, cid, nids);
            } else {
                throw new RuntimeException("Unrecognized opcode in BackgroundWorkerService");
            }
        } finally {
            wakeLock.release(intent, op);
        }
    }

    /**
     * Reads under the same class lock that setWorking uses, so a reader on any thread sees the
     * latest value.
     */
    public static boolean getWorking() {
        synchronized (BackgroundWorkerService.class) {
            return working;
        }
    }

    /**
     * Locks on the class object, matching getWorking.
     */
    public static void setWorking(boolean working) {
        synchronized (BackgroundWorkerService.class) {
            BackgroundWorkerService.working = working;
        }
    }

}
