/*
 * Writes scheduled messages and their tasks directly into the app database through
 * SysDatabaseHelper's writable handle. saveMessage inserts a messages row, then address rows keyed
 * by the new row id and, when readStatus is 2, one part row per MmsPart, and finally notifies
 * observers of SCHEDULE_URI. saveTask inserts or updates a schedules row depending on whether its
 * id already exists, and deleteMessage removes a messages row by id.
 */
package com.velrodex.sms.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.database.SysDatabaseHelper.Schedules;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * 操作定时短信
 */
public class TaskStore {
    private static final String TAG = "TaskUtil";

    public static void deleteMessage(int id) {
        SQLiteDatabase db = SysDatabaseHelper.getInstance(AppUtils.getAppContext()).getWritableDatabase();
        db.delete("messages", "_id=" + id, null);
    }

    /**
     * Adds one addr row linking the address to msgId under the given type, with charset fixed at
     * 106.
     */
    private static void insertAddress(SQLiteDatabase db, long msgId, int address_type, String address) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("address", address);
        values.put("type", address_type);
        values.put("charset", 106);
        db.insert("addr", null, values);
    }

    public static void saveMessage(MmsMessage msg) {
        if (msg == null) {
            BraintLog.debugLog(TAG,"msg is null");
            return;
        }
        SQLiteDatabase db = SysDatabaseHelper.getInstance(AppUtils.getAppContext()).getWritableDatabase();
        // insert returns the new row id, or -1 on failure, and only a positive id gets the address
        // rows below.
        long id = db.insert("messages", null, msg.toContentValues());
        if (id > 0) {
            String messageID = msg.getMessageId();

            // Two address rows per message: type 0x89 with a fixed token string and type 0x97 with
            // the message id, which may be null.
            insertAddress(db, id, 0x89, "insert-address-token");

            insertAddress(db, id, 0x97, messageID);

        }

        // Parts are written only when readStatus equals 2; each becomes a part row whose mid is
        // the id returned by the messages insert.
        if(msg.getReadStatus() == 2){
            List<MmsPart> listParts = msg.getParts();
            if(listParts != null && listParts.size() > 0){
                for (MmsPart item :listParts){
                    ContentValues values = new ContentValues();
                    values.put("mid",id);
                    values.put("seq",item.getSeq());
                    values.put("ct",item.getCt());
                    values.put("name",item.getName());
                    values.put("chset",item.getChset());
                    values.put("cd",item.getCd());
                    values.put("fn",item.getFn());
                    values.put("cid",item.getCid());
                    values.put("cl",item.getCl());
                    values.put("ctt_s",item.getCtt_s());
                    values.put("ctt_t",item.getCtt_t());
                    values.put("_data",item.get_data());
                    values.put("text",item.getText());
                    values.put("dur",item.getDur());
                    values.put("layout",item.getLayout());
                    values.put("page",item.getPage());
                    db.insert("part",null,values);
                }
            }
        }


        // The notification goes out after all rows are written, so observers that requery see the
        // address and part rows as well.
        AppUtils.getAppContext().getContentResolver().notifyChange(HcSysProvider.SCHEDULE_URI, null);
    }

    /**
     * Returns the id in use: the existing taskId when a row with that _id exists, otherwise the id
     * returned by insert, which is -1 on failure; a null task returns 0.
     */
    public static int saveTask(ScheduleTask task) {

        if (task == null) {
            BraintLog.debugLog(TAG,"task is null");
            return 0;
        }
        SQLiteDatabase db = SysDatabaseHelper.getInstance(AppUtils.getAppContext()).getWritableDatabase();
        int taskId = task.getTaskId();
        boolean isInsert = true;

        Cursor cur = null;
        // A failed lookup is logged and treated as not found, so the task falls through to an
        // insert.
        try {
            cur = db.query("schedules", new String[]{Schedules.ID}, "_id=" + taskId, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                isInsert = false;
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG,"saveTask.exception:"+AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // Because toContentValues leaves the id out, an insert lets the database assign it, so
        // callers should keep the returned id rather than the taskId they passed in.
        ContentValues values = task.toContentValues();
        if (isInsert) {
            taskId = (int) db.insert("schedules", null, values);
        } else {
            db.update("schedules", values, "_id=" + taskId, null);
        }
        return taskId;
    }

}
