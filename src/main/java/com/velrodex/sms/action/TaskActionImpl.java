/*
 * Applies changes to scheduled-message tasks (delete, save on receipt, reschedule, status change
 * and content update) to one of two message stores, chosen by the task's store type. Tasks in the
 * public store are packed into a map or a Message2 and handed with a numeric code to the inherited
 * sendMap or sendMessage. Tasks in the PBox store are written directly through the PrivacyProvider
 * and PrivacyMmsProvider content URIs. MMS parts and addresses are always copied from
 * HcSysProvider by the task's message id. Each PBox write ends in notifyChanges, which also
 * signals the message and conversation URIs.
 */
package com.velrodex.sms.action;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.cloud.MessageAddress;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.PartColumns;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.listener.SaveTaskListener;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务的删除、更新逻辑具体化
 */
public class TaskActionImpl extends BaseMarkAction {
    private final static String TAG = "TaskActionImpl";

    /**
     * 公共库
     */
    public static final int TYPE_PUBLIC = 0;

    /**
     * 私有库PBox
     */
    public static final int TYPE_PBOX = 1;

    public TaskActionImpl() {
        // Sets the inherited context field from the application context; every resolver call in
        // this class goes through it.
        context = MmsApp.getAppContext();

    }

    /**
     * Removes the PBox message row whose id is the task's mid. The schedule row itself is not
     * touched here.
     */
    private void deleteTaskPbox(ScheduleTask scheduleTask) {
        BraintLog.infoLog(TAG, "deleteTaskPbox.will delete message mid=" + scheduleTask.getMid());
        //此处直接将message删除
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, "" + scheduleTask.getMid());
        // The mid is used twice: appended to the URI path and again as the _id selection argument.
        QueryHelper.delete2(context, resolver, uri, "_id=?", new String[]{scheduleTask.getMid() + ""});
        this.notifyChanges(PrivacyProvider.MESSAGE_URI);
    }

    /**
     * Sends code 31 with only mid and cid. deleteOneTimePublic, updateSchedulePublic,
     * updateStatusPublic and updateCacheTaskId use the same map shape with codes 29, 30, 32 and
     * 35.
     */
    private void deleteTaskPublic(ScheduleTask scheduleTask) {
        BraintLog.infoLog(TAG, "deleteTaskPublic.will delete message date mid=" + scheduleTask.getMid());
        Map<String, Object> deleteMap = new HashMap<String, Object>();
        deleteMap.put("mid", scheduleTask.getMid());
        deleteMap.put("cid", scheduleTask.getCid());
        sendMap(31, deleteMap);
    }

    /**
     * Copies task fields onto a new Message2 for the public send paths, and returns null only for
     * a null task. MMS-only fields are filled only when the derived msg_type is 1.
     */
    private Message2 buildMessage(ScheduleTask task) {
        if (null == task) {
            return null;
        }
        Message2 message = new Message2();

        message.set_id(task.getMid());
        message.setTask_id(task.getTaskId());
        message.setTask_status(task.getTaskStatus());
        message.setCid(task.getCid());
        message.setNormal_address(task.getAddress());
        message.setAddress(task.getAddress());
        message.setDate(task.getDate());
        // The task counts message types from 1 and Message2 from 0. For example, task type 2
        // becomes msg_type 1, which the branch below treats as MMS.
        message.setMsg_type(task.getMessageType() - 1);
        message.setType(task.getType());
        message.setCreator("com.velrodex.app.nextsms");
        message.setNetwork_type(task.getNetworkType());
        message.setData(task.getData());
        message.setUri(task.getUri());
        message.setEmoji(task.getEmoji());

        if (message.getMsg_type() == 1) {
            message.setSubject(task.getSubject());
            message.setSub_cs(task.getSubCs());
            message.setM_id(task.getMmsId());
            // Parts are read from HcSysProvider by the task's message id, not by its mid.
            message.setParts(loadParts(task));
        }

        // Schedule type 1 maps to source 3. Any other schedule type, including 0, maps to source
        // 4.
        if (task.getScheduleType() == 1) {
            message.setSource(3);
        } else {
            message.setSource(4);
        }

        return message;
    }


    //保存任务,放入messagetable,更新conversation表
    private void saveTaskPbox(ScheduleTask scheduleTask) {
        // msgType 0 inserts through the PBox message URI. Any other value takes the MMS insert URI
        // and also copies the parts.
        int msgType = scheduleTask.getMessageType() - 1;
        String cc = scheduleTask.getAddress();
        String data = scheduleTask.getData();
        long date = scheduleTask.getDate();
        int cid = scheduleTask.getCid();
        String subject = scheduleTask.getSubject();
        int sub_cs = scheduleTask.getSubCs();
        int taskid = scheduleTask.getTaskId();
        int networkType = scheduleTask.getNetworkType();
        int sub_cs_new = scheduleTask.getSubCs();
        BraintLog.infoLog(TAG, "saveTaskPbox.will save task to pbox,msgtype=" + msgType
                + ",address=" + cc + ",data=" + data + ",date=" + date + ",cid=" + cid + ",subject=" + subject);


        ContentValues vals = new ContentValues();
        vals.put(MessageColumns.PHONE_NUMBER, cc);
        vals.put(MessageColumns.TIMESTAMP, date);
        // The new row is always stored as read with TYPE 2, whatever the task's own values are.
        vals.put(MessageColumns.READ, 1);
        vals.put(MessageColumns.DATA, data);
        vals.put(MessageColumns.CONVERSATION_ID, cid);
        vals.put(MessageColumns.TYPE, 2);
        vals.put(MessageColumns.NETWORK_TYPE, networkType);
        vals.put(MessageColumns.SUBJECT, subject);
        vals.put(MessageColumns.SUB_CS, sub_cs);
        vals.put(MessageColumns.TASK_ID, taskid);
        vals.put(MessageColumns.SUB_CS, sub_cs_new);
        ContentResolver resolver = context.getContentResolver();
        // -1 is never written back. Both insert branches return on a null URI, so the schedule MID
        // update below runs only after a successful insert.
        int newMid = -1;
        Uri newuri = PrivacyProvider.MESSAGE_URI;
        if (msgType == 0) {
            Uri insertedUri = QueryHelper.insert2(context, resolver, newuri, vals);
            if (null == insertedUri) {
                BraintLog.debugLog(TAG, "saveTaskPbox.insert mms task into pbox error");
                return;
            }
            // The new row id is the last path segment of the returned URI, narrowed to int.
            newMid = (int) ContentUris.parseId(insertedUri);
        } else {
            // Only the message row is inserted for MMS here. The address rows are not copied in
            // this method.
            newuri = PrivacyMmsProvider.MMS_INSERT_URI;
            Uri insertedUri = QueryHelper.insert2(context, resolver, newuri, vals);
            if (null == insertedUri) {
                BraintLog.debugLog(TAG, "saveTaskPbox.insert mms task into pbox error");
                return;
            }
            long newId = ContentUris.parseId(insertedUri);
            newMid = (int) newId;
            List<MmsPart> partList = loadParts(scheduleTask);
            if (partList != null && partList.size() > 0) {
                // Each copied part keeps its source seq, content type, content location, data path
                // and text, but its MID is the new PBox id.
                Uri partUri = Uri
                        .parse("content://com.velrodex.app.providers.PrivacyMmsProvider/" + newId + "/part?create_part=false");
                for (MmsPart mp : partList) {
                    vals = new ContentValues();
                    vals.put(PartColumns.MID, newId);
                    vals.put(PartColumns.CID, mp.getCid());
                    vals.put(PartColumns.SEQ, mp.getSeq());
                    vals.put(PartColumns.CT, mp.getCt());
                    vals.put(PartColumns.CL, mp.getCl());
                    vals.put(PartColumns.DATA_PATH, mp.get_data());
                    vals.put(PartColumns.TEXT, mp.getText());
                    QueryHelper.insert2(context, resolver, partUri, vals);
                }
            }
        }


        // The conversation summary is rebuilt when task messages are set not to show in
        // conversations, or when the task id is not positive. Otherwise pconversations is left as
        // it is.
        if (!AppPrefs.isTaskShowConversation(context) || taskid <= 0) {
            //重建该会话的汇总记录,不计入任务消息
            String sqlTemplate = " INSERT OR REPLACE INTO pconversations(_id,date,contactids,network_type,has_attachment, last_mid,msg_type,sub_cs,emoji,top,top_date,subject,message_count,read,unread,error,draft)"
                    + " select a.* ,(select count(_id) from pmessages where conversationid=a._id and type!=3) message_count"
                    + " ,case((select count(_id) from pmessages where conversationid=a._id and read=0)) when 0 then 1 else 0 end read"
                    + " ,(select count(_id) from pmessages where conversationid=a._id and read=0) unread"
                    + " ,(select count(_id) from pmessages where conversationid=a._id and type=5) error"
                    + " ,(select count(_id) from pmessages where conversationid=a._id and type=3) draft"
                    + " from (   select conversationid _id,max(timestamp) date,contactids,network_type,has_attachment,_id last_mid,messagetype msg_type,"
                    + "       ifnull(sub_cs,0) sub_cs,emoji,top,top_date,"
                    + "       case messagetype when 1 then subject else data end subject"
                    + "   from ("
                    + "       select c.contactids,c.top,c.top_date,c.has_attachment,m.*"
                    + "       from pconversations c,pmessages m where c._id=m.conversationid and c._id=new.conversationid order by m.timestamp)"
                    + "   group by conversationid order by timestamp desc ) a; ";
            // Turns the trigger-style placeholder into a literal filter. For cid 12 the clause
            // becomes "c._id=12 and m.task_id=0", so the latest date, last_mid and subject come
            // only from non-task messages. The count subqueries use a._id over all pmessages rows
            // and are not filtered by task_id. If the conversation has no message with task_id 0,
            // the grouped select returns no rows and the summary row stays unchanged.
            sqlTemplate = sqlTemplate.replace("new.conversationid", cid + " and m.task_id=0");
            // This runs on the database directly and bypasses the provider. The conversation URI
            // notification in notifyChanges at the end of this method is what signals the change.
            PrivacyDatabaseHelper.getInstance().getWritableDatabase().execSQL(sqlTemplate);
        }

        //更新任务表的mid
        vals = new ContentValues();
        // Links the schedule row (_id = taskid) to the message just inserted, so later task
        // operations can address it by mid.
        vals.put(SysDatabaseHelper.Schedules.MID, newMid);

        resolver = context.getContentResolver();
        QueryHelper.update(context, resolver, HcSysProvider.SCHEDULE_URI, vals,
                "_id=" + taskid, null);

        // newuri is the message URI for SMS or the MMS insert URI for MMS.
        this.notifyChanges(newuri);
    }

    /**
     * A task that already has a mid replaces its public message through code 28. Otherwise a new
     * read message is created through code 27.
     */
    private void handleReceivedTask(ScheduleTask scheduleTask) {
        if (scheduleTask.getMid() > 0) {
            //已有消息id,直接更新消息
            this.updateTaskPublic(scheduleTask);
        } else {
            // Not null here, because handleReceived has already rejected a null task.
            Message2 message = buildMessage(scheduleTask);
            message.setRead(1);

            // The listener is keyed by the task id and assigned to the inherited session field
            // before the send.
            session = new SaveTaskListener(message.getTask_id());
            sendMessage(27, message);
        }

    }

    /**
     * Performs the same deletion as deleteTaskPbox: the PBox message row with the task's mid is
     * removed and listeners are notified.
     */
    private void deleteOneTimePbox(ScheduleTask scheduleTask) {


        BraintLog.infoLog(TAG, "sendOneTimePbox.will delete message mid=" + scheduleTask.getMid());
        //此处直接将message删除
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, "" + scheduleTask.getMid());
        QueryHelper.delete2(context, resolver, uri, "_id=?", new String[]{scheduleTask.getMid() + ""});
        this.notifyChanges(PrivacyProvider.MESSAGE_URI);

    }

    private void deleteOneTimePublic(ScheduleTask scheduleTask) {
        BraintLog.infoLog(TAG, "sendOneTimePublic.will delete message mid=" + scheduleTask.getMid());
        Map<String, Object> deleteMap = new HashMap<String, Object>();
        deleteMap.put("mid", scheduleTask.getMid());
        deleteMap.put("cid", scheduleTask.getCid());
        // Sends code 29 with mid and cid.
        sendMap(29, deleteMap);
    }

    /**
     * Sets the message timestamp to the current time, not to the task's date. No other column
     * changes.
     */
    private void updateSchedulePbox(ScheduleTask scheduleTask) {

        BraintLog.infoLog(TAG, "sendSchedulePbox.will update message date mid=" + scheduleTask.getMid());

        ContentValues vals = new ContentValues();
        vals.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, System.currentTimeMillis());
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, "" + scheduleTask.getMid());
        QueryHelper.update(context, resolver, uri, vals, "_id=?",
                new String[]{scheduleTask.getMid() + ""});
        this.notifyChanges(PrivacyProvider.MESSAGE_URI);
    }

    private void updateSchedulePublic(ScheduleTask scheduleTask) {
        BraintLog.infoLog(TAG, "sendSchedulePublic.will update message date mid=" + scheduleTask.getMid());
        Map<String, Object> deleteMap = new HashMap<String, Object>();
        deleteMap.put("mid", scheduleTask.getMid());
        deleteMap.put("cid", scheduleTask.getCid());
        // Sends code 30 with only mid and cid. No date is included in the map.
        sendMap(30, deleteMap);
    }

    /**
     * Copies the task's status onto the PBox message row with id mid.
     */
    private void updateStatusPbox(ScheduleTask scheduleTask) {
        BraintLog.infoLog(TAG, "updateStatusPublic.will update message`s task_status mid=" + scheduleTask.getMid());


        ContentValues vals = new ContentValues();
        vals.put(PrivacyDatabaseHelper.MessageColumns.TASK_STATUS, scheduleTask.getTaskStatus());
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, "" + scheduleTask.getMid());
        QueryHelper.update(context, resolver, uri, vals, "_id=?",
                new String[]{scheduleTask.getMid() + ""});
        this.notifyChanges(PrivacyProvider.MESSAGE_URI);

    }

    private void updateStatusPublic(ScheduleTask scheduleTask) {
        BraintLog.infoLog(TAG, "updateStatusPublic.will update message`s task_status mid=" + scheduleTask.getMid());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mid", scheduleTask.getMid());
        map.put("cid", scheduleTask.getCid());
        map.put("task_status", scheduleTask.getTaskStatus());
        // Sends code 32 with mid, cid and task_status.
        sendMap(32, map);

    }

    //更新任务，包括数据库以及消息库
    private void updateTaskPbox(ScheduleTask scheduleTask) {
        // Unlike saveTaskPbox, this also writes MESSAGE_TYPE. It leaves the phone number,
        // conversation id, read flag and TYPE unchanged.
        int msgType = scheduleTask.getMessageType() - 1;
        String cc = scheduleTask.getAddress();
        String data = scheduleTask.getData();
        long date = scheduleTask.getDate();
        int cid = scheduleTask.getCid();
        int taskid = scheduleTask.getTaskId();
        String subject = scheduleTask.getSubject();
        int sub_cs = scheduleTask.getSubCs();
        int networkType = scheduleTask.getNetworkType();
        BraintLog.infoLog(TAG, "updateTaskPbox.will update task in pbox,msgtype=" + msgType
                + ",address=" + cc + ",data=" + data + ",date=" + date + ",cid=" + cid + ",subject=" + subject);


        ContentValues vals = new ContentValues();
        vals.put(MessageColumns.TIMESTAMP, date);
        vals.put(MessageColumns.DATA, data);
        vals.put(MessageColumns.NETWORK_TYPE, networkType);
        vals.put(MessageColumns.SUBJECT, subject);
        vals.put(MessageColumns.SUB_CS, sub_cs);
        vals.put(MessageColumns.MESSAGE_TYPE, msgType);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, "" + scheduleTask.getMid());
        // For SMS, only the message row is updated. For MMS, uri is switched to the MMS path, so
        // the final notification targets the MMS row.
        if (msgType == 0) {
            QueryHelper.update(context, resolver, uri, vals, "_id=?",
                    new String[]{scheduleTask.getMid() + ""});
        } else {

            uri = Uri.withAppendedPath(PrivacyMmsProvider.MMS_URI, "" + scheduleTask.getMid());
            QueryHelper.update(context, resolver, uri, vals, "_id=?",
                    new String[]{scheduleTask.getMid() + ""});

            //重新写入彩信地址
            List<MessageAddress> mmsAddList = loadAddresses(scheduleTask);
            // When the task has no addresses, the method returns here before anything is deleted.
            // The old addresses and parts are kept and the row update is notified.
            if (mmsAddList == null || mmsAddList.size() <= 0) {
                BraintLog.debugLog(TAG, "saveTaskPbox.insert mms task into pbox error,addrs is empty");
                this.notifyChanges(uri);
                return;
            }

            // The existing addresses and parts are both deleted before anything is inserted, so
            // the result replaces the old rows and is not merged with them. If the source has no
            // parts, the MMS ends with none.
            Uri ccUri = Uri.parse("content://com.velrodex.app.providers.PrivacyMmsProvider/" + scheduleTask.getMid() + "/addr");
            // A null selection removes every address row under this message's path.
            QueryHelper.delete2(context, resolver, ccUri, null, null);

            Uri partUri = Uri
                    .parse("content://com.velrodex.app.providers.PrivacyMmsProvider/" + scheduleTask.getMid() + "/part?create_part=false");
            QueryHelper.delete2(context, resolver, partUri, null, null);
            ContentValues adrRecord;
            for (MessageAddress add : mmsAddList) {
                adrRecord = new ContentValues();
                // Address rows are keyed by msg_id, the PBox mid, and carry charset, address and
                // type from the source row.
                adrRecord.put("msg_id", scheduleTask.getMid());
                adrRecord.put("charset", add.getCharset());
                adrRecord.put("address", add.getAddress());
                adrRecord.put("type", add.getType());
                QueryHelper.insert2(context, resolver, ccUri, adrRecord);
            }

            // Parts are re-read from HcSysProvider and inserted under the mid with their source
            // seq order.
            List<MmsPart> partList = loadParts(scheduleTask);
            if (partList != null && partList.size() > 0) {
                for (MmsPart mp : partList) {
                    vals = new ContentValues();
                    vals.put(PartColumns.MID, scheduleTask.getMid());
                    vals.put(PartColumns.CID, mp.getCid());
                    vals.put(PartColumns.SEQ, mp.getSeq());
                    vals.put(PartColumns.CT, mp.getCt());
                    vals.put(PartColumns.CL, mp.getCl());
                    vals.put(PartColumns.DATA_PATH, mp.get_data());
                    vals.put(PartColumns.TEXT, mp.getText());
                    QueryHelper.insert2(context, resolver, partUri, vals);
                }
            }
        }

        // Reached for SMS and for MMS that had addresses. The MMS branch with no addresses
        // notifies separately before it returns.
        this.notifyChanges(uri);
    }

    private void updateTaskPublic(ScheduleTask scheduleTask) {
        // buildMessage returns null only for a null task, so the warning path is reached only
        // then.
        Message2 message2 = buildMessage(scheduleTask);
        if (null == message2) {
            BraintLog.warnLog(TAG, "updateTaskPublic.parse for message from task error");
            return;
        }

        sendMessage(28, message2);
    }

    private void notifyChanges(Uri uri) {
        // If uri is MESSAGE_URI itself, that URI is notified twice. No observer is excluded,
        // because the observer argument is null.
        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(uri, null);
        resolver.notifyChange(PrivacyProvider.MESSAGE_URI, null);
        resolver.notifyChange(PrivacyProvider.CONVERSATION_URI, null);
    }


    /**
     * Deletes the task's message in either store. The schedule record is not removed by this call.
     */
    public void deleteTask(ScheduleTask scheduleTask) {
        if (null == scheduleTask) {
            return;
        }
        if (scheduleTask.getStoreType() == TYPE_PUBLIC) {
            deleteTaskPublic(scheduleTask);
        } else if (TYPE_PBOX == scheduleTask.getStoreType()) {
            deleteTaskPbox(scheduleTask);
        }
    }

    /**
     * Public tasks may update an existing message. PBox tasks always get a new inserted row,
     * whatever their current mid is.
     */
    public void handleReceived(ScheduleTask scheduleTask) {
        if (null == scheduleTask) {
            return;
        }

        if (scheduleTask.getStoreType() == TYPE_PUBLIC) {
            handleReceivedTask(scheduleTask);
        } else if (TYPE_PBOX == scheduleTask.getStoreType()) {
            saveTaskPbox(scheduleTask);
        }
    }

    /**
     * The work is the same as deleteTask, but public deletes use code 29 instead of 31.
     */
    public void deleteOneTime(ScheduleTask scheduleTask) {
        if (null == scheduleTask) {
            return;
        }

        if (scheduleTask.getStoreType() == TYPE_PUBLIC) {
            deleteOneTimePublic(scheduleTask);
        } else if (TYPE_PBOX == scheduleTask.getStoreType()) {
            deleteOneTimePbox(scheduleTask);
        }
    }

    /**
     * The PBox path stamps the current time on the message. The public path sends only mid and cid
     * with code 30.
     */
    public void updateSchedule(ScheduleTask scheduleTask) {
        if (null == scheduleTask) {
            return;
        }

        if (scheduleTask.getStoreType() == TYPE_PUBLIC) {
            updateSchedulePublic(scheduleTask);
        } else if (TYPE_PBOX == scheduleTask.getStoreType()) {
            updateSchedulePbox(scheduleTask);
        }
    }

    /**
     * There is no store-type check, so this always uses the public map route with code 35. Only a
     * mid of exactly 0 is rejected, so negative values are still sent.
     */
    public void updateCacheTaskId(int mid, int cid, int taskId) {
        BraintLog.infoLog(TAG, "updateCacheTaskId.will update message`s task_id mid=" + mid);
        if (mid == 0) {
            BraintLog.warnLog(TAG, "updateCacheTaskId.mid must > 0");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mid", mid);
        map.put("cid", cid);
        map.put("task_id", taskId);
        sendMap(35, map);
    }

    /**
     * Propagates the task's status to its message in the matching store.
     */
    public void updateStatus(ScheduleTask scheduleTask) {
        if (null == scheduleTask) {
            return;
        }
        if (scheduleTask.getStoreType() == TYPE_PUBLIC) {
            updateStatusPublic(scheduleTask);
        } else if (TYPE_PBOX == scheduleTask.getStoreType()) {
            updateStatusPbox(scheduleTask);
        }
    }

    /**
     * The public path resends the whole message with code 28. The PBox path rewrites the row and,
     * for MMS, replaces its addresses and parts.
     */
    public void updateTask(ScheduleTask scheduleTask) {


        if (null == scheduleTask) {
            return;
        }
        if (scheduleTask.getStoreType() == TYPE_PUBLIC) {
            updateTaskPublic(scheduleTask);
        } else if (TYPE_PBOX == scheduleTask.getStoreType()) {
            updateTaskPbox(scheduleTask);
        }
    }


    /**
     * The parts of the task's MMS: they are stored with its message in HcSysProvider
     * (mms/<message id>/part), the row the task was read from.
     */
    private List<MmsPart> loadParts(ScheduleTask task) {
        // Never returns null. A null cursor gives an empty list, which callers treat the same as
        // no parts.
        List<MmsPart> parts = new ArrayList<MmsPart>();
        Uri uri = Uri.withAppendedPath(HcSysProvider.MMS_URI, task.getMessageId() + "/part");
        // Sorting by seq keeps the copied parts in their original order.
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, null, null, "seq");
        if (cursor == null) {
            return parts;
        }
        try {
            while (cursor.moveToNext()) {
                MmsPart part = new MmsPart();
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider omits a
                // column. The finally block still closes the cursor.
                part.setMid(cursor.getLong(cursor.getColumnIndexOrThrow("mid")));
                part.setSeq(cursor.getInt(cursor.getColumnIndexOrThrow("seq")));
                part.setCt(cursor.getString(cursor.getColumnIndexOrThrow("ct")));
                part.setCid(cursor.getString(cursor.getColumnIndexOrThrow("cid")));
                part.setCl(cursor.getString(cursor.getColumnIndexOrThrow("cl")));
                part.set_data(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                part.setText(cursor.getString(cursor.getColumnIndexOrThrow("text")));
                parts.add(part);
            }
        } finally {
            cursor.close();
        }
        return parts;
    }

    /** The address rows of the task's MMS in HcSysProvider (mms/<message id>/addr). */
    private List<MessageAddress> loadAddresses(ScheduleTask task) {
        // Never returns null. A null cursor gives an empty list, which makes updateTaskPbox stop
        // before deleting anything.
        List<MessageAddress> addresses = new ArrayList<MessageAddress>();
        Uri uri = Uri.withAppendedPath(HcSysProvider.MMS_URI, task.getMessageId() + "/addr");
        // No sort order is given, so the rows come back in the provider's default order.
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, null, null, null);
        if (cursor == null) {
            return addresses;
        }
        try {
            while (cursor.moveToNext()) {
                MessageAddress address = new MessageAddress(null);
                address.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                address.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                address.setCharset(cursor.getInt(cursor.getColumnIndexOrThrow("charset")));
                addresses.add(address);
            }
        } finally {
            cursor.close();
        }
        return addresses;
    }
}
