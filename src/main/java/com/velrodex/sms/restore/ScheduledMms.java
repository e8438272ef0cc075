/*
 * Extends MmsMessage with schedule data: a trigger time, a run-type string and a repeats count. It
 * keeps its own action and size fields and overrides the inherited accessors to use them.
 * toDraftValues builds a SysDatabaseHelper.Messages row from any MmsMessage with TYPE fixed at 4.
 * toScheduledValues builds a SysDatabaseHelper.Schedules row that points at a draft id through
 * SID, with STATUS fixed at 1.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;
import android.text.TextUtils;

import com.velrodex.sms.database.SysDatabaseHelper;

public class ScheduledMms extends MmsMessage {
    private static final long serialVersionUID = 1L;
    private int action;
    private long size;
    private long atTime;
    private String runType;
    private int repeats;

    public ScheduledMms() {
    }

    /**
     * getPriority() returns an Integer, and adding 1 unboxes it, so priority must be set, because
     * a null throws NullPointerException. A priority of 0 is stored as 1.
     */
    public static ContentValues toDraftValues(MmsMessage smsMessage, long scheduleId) {
        ContentValues values = new ContentValues();
        values.put(SysDatabaseHelper.Messages.TIMESTAMP, smsMessage.getDate());
        values.put(SysDatabaseHelper.Messages.MESSAGE_TYPE, smsMessage.getPriority() + 1);
        values.put(SysDatabaseHelper.Messages.NETWORK, smsMessage.getSubject());
        values.put(SysDatabaseHelper.Messages.SCHEDULE_ID, scheduleId);
        values.put(SysDatabaseHelper.Messages.SUBJECT, smsMessage.getTransactionId());
        values.put(SysDatabaseHelper.Messages.TYPE, 4);
        values.put(SysDatabaseHelper.Messages.DATA, smsMessage.getContentType());
        values.put(SysDatabaseHelper.Messages.NETWORK, smsMessage.getSubject());
        values.put("sub_cs", smsMessage.getSubjectCharset());
        values.put("m_type", smsMessage.getMessageType());
        return values;
    }

    /**
     * Has the same rule that priority must be set, since TASK_TYPE is priority + 1. The draftId
     * argument is stored as SID without any check.
     */
    public static ContentValues toScheduledValues(ScheduledMms smsMessage, int draftId) {
        ContentValues values = new ContentValues();
        values.put(SysDatabaseHelper.Schedules.AT_TIME, smsMessage.getAtTime());
        values.put(SysDatabaseHelper.Schedules.CONTACT_IDS, smsMessage.getContentLocation());
        values.put(SysDatabaseHelper.Schedules.HASH, smsMessage.getData());
        values.put(SysDatabaseHelper.Schedules.REPEATS, smsMessage.getRunType());
        // NEXT_RUN_TIME is written only when runType is null or empty. For example, runType null
        // with atTime 5000 stores 5000, and any non-empty runType leaves the column out.
        if (TextUtils.isEmpty(smsMessage.getRunType())) {
            values.put(SysDatabaseHelper.Schedules.NEXT_RUN_TIME, smsMessage.getAtTime());
        }
        values.put(SysDatabaseHelper.Schedules.SID, draftId);
        values.put(SysDatabaseHelper.Schedules.TASK_TYPE, smsMessage.getPriority() + 1);
        values.put(SysDatabaseHelper.Schedules.RUN_TYPE, smsMessage.getRepeats());
        values.put(SysDatabaseHelper.Schedules.SUBJECT, smsMessage.getContentType());
        values.put(SysDatabaseHelper.Schedules.STATUS, 1);
        return values;
    }

    /**
     * setSize and getSize both use this class's own field, so they stay consistent with each other
     * for a ScheduledMms.
     */
    @Override
    public void setSize(long size) {
        this.size = size;
    }

    public long getAtTime() {
        return atTime;
    }

    @Override
    public int getAction() {
        return action;
    }

    public String getRunType() {
        return runType;
    }

    public int getRepeats() {
        return repeats;
    }

    public void setAtTime(long atTime) {
        this.atTime = atTime;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public long getSize() {
        return size;
    }

    /**
     * Adds schedule column names to those inherited from MmsColumns; SCHEDULE_ACTION and
     * SCHEDULE_MODIFIED hold the same strings as the inherited ACTION and MODIFIED.
     */
    public class ScheduledMmsColumns extends MmsMessage.MmsColumns {
        public static final String AT_TIME = "attime";
        public static final String RUN_TYPE = "runtype";
        public static final String REPEATS = "repeats";
        public static final String SCHEDULE_ACTION = "action";
        public static final String SCHEDULE_MODIFIED = "modified";

        public ScheduledMmsColumns() {
        }
    }
}
