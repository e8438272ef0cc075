/*
 * Drains two static queues on a background service thread: single message action tasks, and
 * per-thread message batches that are written into the local messages table at most BATCH_SIZE
 * rows at a time. Producers call enqueueMessage or enqueueThreadBatch, which append under the
 * class lock and start the service only while needsStart is true. onHandleIntent2 then runs
 * runQueues, which alternates processSendQueue and syncNextBatch until tryFinishQueues finds both
 * queues empty and sets needsStart back to true, so the next enqueue restarts the service.
 * syncNextBatch relies on the shared database handle, which only initThread assigns.
 */
package com.velrodex.sms.background;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.Nullable;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.SyncHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.ui.base.ServiceToggleController;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class MessageSyncService extends ServiceToggleController {
    private static final String TAG = BraintLog.TAG;

    /**
     * True whenever no drain loop is active; the enqueue methods start the service only while it
     * is true. It is volatile because runQueues writes it under the instance lock while producers
     * read it under the class lock.
     */
    private static volatile boolean needsStart = true;
    /**
     * Set by stop; runQueues checks it before each round and leaves the loop once it is true.
     */
    private boolean stopped = false;

    /**
     * Created lazily by the first enqueueMessage and static, so queued tasks outlive a single
     * service instance; additions and removals lock MessageSyncService.class.
     */
    private static LinkedList<MessageActionTask> sendQueue = null;
    private static LinkedList<ThreadBatch> threadQueue = null;
    /**
     * Largest slice takeNextBatch cuts from a queued thread; a thread with 250 messages is
     * inserted as 100, 100, then 50.
     */
    public final static int BATCH_SIZE = 100;

    /**
     * Opened once in initThread and reused by every later instance.
     */
    private static SQLiteDatabase database;

    /**
     * Holds the last listener passed with a non-null batch; each such call replaces it, even with
     * null.
     */
    private static QueueListener listener;
    private SQLiteStatement insertStatement;

    /**
     * Parameterised insert into messages, compiled once per instance in syncNextBatch and passed
     * to ContentTypes.insertMessages with each batch.
     */
    private static final String INSERT_MESSAGE_SQL = "insert into messages(lmid,cid,sender_id,sent_date,date,msg_type,type,err_type,sub_cs,mms_type,exp,m_size,m_type,m_st,slide_count,read,lock,emoji,d_rpt,d_rr,d_type,source,network_type,uri,smid,hash,normal_address,network_timestamp,creator,ct_l,tr_id,smil)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static MessageSyncService instance;

    /**
     * A null task is logged and dropped. If a drain loop is already running, needsStart is false,
     * so the task is only appended and the loop picks it up on its next round.
     */
    public static synchronized void enqueueMessage(MessageActionTask task) {

        if (task == null) {

            BraintLog.warnLog(TAG, hcautz.getInstance().convertString("E2DF6BA231E38F1E871E737EE4093259C5253E2395D9262080285EFC2E21B843FA848B36B993C4AA"));
            return;
        }

        if (sendQueue == null) {

            sendQueue = new LinkedList<MessageActionTask>();
        }
        BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("E2DF85A231E38F1E871E737EE4093259C5253E2395D92620805BEA338E0C8FABF95747FBB4F3B2B54D62E5390393B800") + task.getActionType());
        sendQueue.add(task);

        if (needsStart) {

            Intent intent = new Intent(AppUtils.getAppContext(), MessageSyncService.class);
            BackgroundKeepServiceManager.startService(AppUtils.getAppContext(), intent);
        }
    }

    /**
     * Works like enqueueMessage for thread batches, but a non-null batch also replaces the shared
     * listener, so the latest caller's listener receives onQueueEmpty, including for batches
     * queued earlier.
     */
    public static synchronized void enqueueThreadBatch(ThreadBatch threadBatch, QueueListener listener) {

        if (threadBatch == null) {

            BraintLog.warnLog(TAG, hcautz.getInstance().convertString("E2DF82A231E38F1E871E737EE409325903E7165C211DDB2769AD1E2EF9C3B496F6B47C3DEB930E56"));
            return;
        }
        MessageSyncService.listener = listener;

        if (threadQueue == null) {

            threadQueue = new LinkedList<ThreadBatch>();
        }
        BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("E2DF13A231E38F1E871E737EE409325903E7165C211DDB277BC3CC4EF013E7BAF7252CAB51F9BB28B10B7A918B930787") + threadBatch.getThreadId());
        threadQueue.add(threadBatch);

        if (needsStart) {

            Intent intent = new Intent(AppUtils.getAppContext(), MessageSyncService.class);
            BackgroundKeepServiceManager.startService(AppUtils.getAppContext(), intent);
        }
    }

    /**
     * Checking both queues and setting needsStart under the same lock the enqueue methods hold
     * means an enqueue either lands before the check and keeps the loop going, or runs after
     * needsStart is true and starts the service again.
     */
    private boolean tryFinishQueues() {

        synchronized (MessageSyncService.class) {

            if (sendQueue != null && sendQueue.size() > 0) {

                /*--- we still have work to do-----*/
                return false;
            }

            BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("C525682395D926208E1BD823F5A79C6DBC0ED4C1153ECC8A"));


            if (threadQueue != null && threadQueue.size() > 0) {

                /*--we still have work to do--*/
                return false;
            }

            BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("03E70A5C211DDB27C21B3AF0B323FF2B50F74CDFC5168017"));


            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("F386EDD5AC20D20BFD1A64CC93938126CF5904F038ACCD902395D95220A4BAC5"));

            needsStart = true;
            return true;
        }
    }

    /**
     * Runs the head task, removes it, then recurses until the queue is empty. Only getFirst and
     * removeFirst hold the class lock; execute runs unlocked, so producers can keep enqueuing
     * meanwhile. If stop clears the queue during a task, removeFirst throws
     * NoSuchElementException, which is logged and ends the drain.
     */
    private void processSendQueue() {

        int sq = sendQueue == null ? 0 : sendQueue.size();

        BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("7768D1C153B6F6598802A733CB94EE60E6FAC2DD4FB260B2060475CCD9F005F6") + sq + hcautz.getInstance().convertString("FE453ABECBF53FA4DC2B4763905F7592178B5266CB577CB10F5017723B1677360DA649635BE93947F503909607CC55C3A9E0493568B28FAD62D3D491319D717399A5B4EE388681DC"));

        if (sendQueue != null && sendQueue.size() > 0) {

            try {
                MessageActionTask task;
                synchronized (MessageSyncService.class) {
                    task = sendQueue.getFirst();
                }
                // A null head is removed without recursing; the remaining tasks are handled on the
                // next round of runQueues.
                if (task == null) {
                    synchronized (MessageSyncService.class) {
                        sendQueue.removeFirst();
                    }
                    BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("77681AC153B6F659EDC5C7CD003A78E5224D0496FDE749DF0BCDDCB36B0F510BD7D3D968EAF0213C"));

                } else {
                    BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("7768D1C153B6F659EDC5C7CD003A78E56DB87BDC314B16760A4D4295A8D18A29F630C6B323F67F8E060475CCD9F005F6") + sendQueue.size() + " queue");
                    task.execute();
                    synchronized (MessageSyncService.class) {
                        sendQueue.removeFirst();
                    }
                    processSendQueue();//recursive: keep draining the queue
                }
            } catch (NoSuchElementException e) {
                BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("7768C1C153B6F659708CAFB0ACBF290DB04608788FF67DB2CA930AB453923B798103FCBC9EA0AD8D692D59C03BF0B628"));
            }
        }
    }

    /**
     * Holding this instance's lock keeps two intents on one instance from draining at once. Each
     * round empties the send queue and then inserts one slice of at most BATCH_SIZE messages, so
     * message tasks are handled between thread slices.
     */
    private void runQueues() {

        synchronized (this) {

            // Cleared first so enqueues made during the drain only append and do not start the
            // service again.
            needsStart = false;

            /**-- loop until we finish all queues
             *
             *   or are stopped
             *
             * */

            while (!needsStart && !stopped) {

                processSendQueue();
                syncNextBatch();
                needsStart = tryFinishQueues();
            }

            // A stop resets needsStart so a later enqueue can start the service again.
            if (stopped) {
                needsStart = true;
                BraintLog.infoLog(TAG, hcautz.getInstance().convertString("D612C40D247A855A19B90C1BFAF14E37019356936F7F317D"));
                return;
            }

            // Rechecks after the loop: if work arrived after the last round, the drain recurses
            // instead of returning; when both queues are still empty, this call sets needsStart to
            // true again.
            if (!tryFinishQueues()) {
                runQueues();
            }
        }
    }


    /**
     * Cuts the next slice from the head thread batch, shrinking the head's own list in place so
     * the same head yields slices until it runs out. A head with 130 messages gives 100, then 30;
     * on the third call the empty head is removed and the method recurses to the next thread.
     * Returns null when no thread batch is queued.
     */
    private ThreadBatch takeNextBatch() {

        synchronized (MessageSyncService.class) {

            ThreadBatch singleBatch = null;

            BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("23364715EAB3A6B6977D491A20F7FE13F8E3F8403893C7EFF6655D30F8AF46B5"));
            if (threadQueue == null || threadQueue.size() == 0) {

                BraintLog.infoLog(TAG, hcautz.getInstance().convertString("8C3C59ED01A663A65E97D81238DDACD75897C1B30B55A2A0"));

                return null;
            }
            ThreadBatch firstQueue = threadQueue.getFirst();
            List<Message2> list = firstQueue.getMessages();
            // An exhausted head fires onQueueEmpty once, just before it is removed.
            if (list == null || list.size() <= 0) {

                if (listener != null) {

                    listener.onQueueEmpty();
                }

                if (threadQueue.size() > 0) {
                    threadQueue.removeFirst();

                    BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("71AD7E59C9939BCF431120BCD237C7506D5A159953511D716141C615194D81BE6F0CA68F73DEDADF671AE1FD3D714E3A1F0C6895A7EA26062A88398D097CBA52") + threadQueue.size() + " queues");                  /* remove  one batch */
                }

                return takeNextBatch();
            }

            // Takes the smaller of the list size and BATCH_SIZE: 37 messages give 37, and 250 give
            // 100.
            int desiredBatchSize = list.size() < BATCH_SIZE ? list.size() : BATCH_SIZE;
            int start = 0, end = desiredBatchSize;

            List<Message2> subList = list.subList(start, end);
            // The slice is copied out of the subList view because removeAll below changes the
            // backing list, and the view is not valid after that.
            List<Message2> messages = new ArrayList<Message2>();

            for (Message2 msg : subList) {
                messages.add(msg);
            }
            list.removeAll(messages);

            // The slice carries the head's thread id, type and address so its rows are inserted
            // under the same thread.
            singleBatch = new ThreadBatch();
            singleBatch.setThreadId(firstQueue.getThreadId());
            singleBatch.setType(firstQueue.getType());
            singleBatch.setAddress(firstQueue.getAddress());
            singleBatch.setMessages(messages);

            return singleBatch;
        }
    }

    /**
     * Returns the live static queue, not a copy.
     */
    public LinkedList<MessageActionTask> getSendQueue() {
        return sendQueue;
    }

    public LinkedList<ThreadBatch> getThreadQueue() {
        return threadQueue;
    }

    /**
     * Logs and calls SyncHelper.onSyncEnd; both queues are left untouched.
     */
    @Deprecated
    public void clearCaches() {

        BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("0F87D6EC69B2944CCDC32035FDCB5C15CD32B26C41A7E95E210C54B9261A20EF09C345D6DFA7FFEF63B9BFCA99DA6299CC02DC0136E52900"));
        SyncHelper.onSyncEnd();
    }

    /**
     * Replaces the static queue shared by all instances.
     */
    public void setSendQueue(LinkedList<MessageActionTask> sendQueue) {
        MessageSyncService.sendQueue = sendQueue;
    }

    public void setThreadQueue(LinkedList<ThreadBatch> threadQueue) {
        MessageSyncService.threadQueue = threadQueue;
    }

    /**
     * Already-taken work still finishes: the loop exits only after its current round, and once the
     * queues are cleared, takeNextBatch returns null and tryFinishQueues reports done.
     */
    public void stop() {

        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("58ACD556DBF7BDCB3478EB744B5E239CC96C5D9BF1659430"));

        stopped = true;

        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("B4D5267C78E206175EB29038EB9E3801F3623909ADE0E473764A04A36B11AA5D8F85FC0A1D383E721A22A15DCF48FFD2"));

        synchronized (MessageSyncService.class) {
            if (threadQueue != null) {
                threadQueue.clear();
            }
            if (sendQueue != null) {
                sendQueue.clear();
            }
        }
    }

    /**
     * The writable database is opened only when no earlier instance has opened it; later instances
     * reuse the static handle.
     */
    @Override
    public void initThread() {
        super.initThread();
        if (database == null) {

            database = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();

        }
    }

    /**
     * Each delivered intent runs one full drain, and the intent itself is ignored.
     */
    @Override
    public void onHandleIntent2(@Nullable Intent intent) {

        runQueues();
    }

    /**
     * Inserts at most one slice per call; when no thread batch is queued it logs and writes
     * nothing.
     */
    public void syncNextBatch() {

        int tq = threadQueue == null ? 0 : threadQueue.size();

        BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("00416DF15ED4426315ECC05AC944C6B5342E6812FA50B9062816AED6041C95AB") + tq + hcautz.getInstance().convertString("FE4573BECBF53FA4CCBF5B2FC37C74815B40773F1AED5BD13FC47FF98F37C47E76CA4247306C33424B7F46161F5B8D8D58C9800487137EC5985C30086A1D004A554B362E91864B2E"));

        ThreadBatch notInMyDatabase = takeNextBatch();

        if (notInMyDatabase == null) {
            BraintLog.infoLog(TAG, hcautz.getInstance().convertString("004173F15ED44263E7FB29E26ABCC6163E0F078310F773D6338FDFE6B22C850B554B362E911C4B2E"));
        } else {
            BraintLog.verboseLog(TAG, hcautz.getInstance().convertString("0041ABF15ED442638E38DD5B80CDBCA31A89B5258C1A608E3153797C22C9B6B5C5BE79284B30F7F6020EFCFBE86E9867F34E7954931C6C92") + notInMyDatabase.getMessages().size() + " syned" + " thread_id=" + notInMyDatabase.getThreadId());
        }
        if (notInMyDatabase != null) {

            // Compiled on first use against the shared database and kept for this instance's later
            // batches.
            if (insertStatement == null) {

                insertStatement = database.compileStatement(INSERT_MESSAGE_SQL);
            }
            ContentTypes.insertMessages(database, insertStatement, notInMyDatabase);
        }
    }
}
