/*
 * Carries one row of the schedules table in memory and converts it both ways: toContentValues for
 * inserts and updates, readFromCursor for loading. TaskStore.saveTask uses taskId to choose
 * between insert and update and returns the id then in use. Most fields are stored under columns
 * whose names differ from the field names, so the two conversion methods share one fixed
 * field-to-column mapping that must be kept in step.
 */
package com.velrodex.sms.task;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.sms.database.SysDatabaseHelper.Schedules;

public class ScheduleTask {
    public int type;
    /**
     * Read from Schedules.ID but left out of toContentValues; saveTask matches it against _id to
     * choose update over insert, and on insert returns the new row id in its place.
     */
    public int taskId;

    public long startTime;
    public int enabled;
    public String label;
    public long endTime;

    public String extraData;
    public long repeatUntil;
    public long lastRun;
    public int retries;
    public long nextRun;
    public int repeatType;
    public String extraInfo;
    public int state;
    public int flag;
    public String number;
    public int repeatCount;
    public long sendTime;
    public int result;
    public int attempts;

    public void setType(int type) {
        this.type = type;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setRepeatUntil(long repeatUntil) {
        this.repeatUntil = repeatUntil;
    }

    public void setLastRun(long lastRun) {
        this.lastRun = lastRun;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setNextRun(long nextRun) {
        this.nextRun = nextRun;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getType() {
        return type;
    }

    public int getTaskId() {
        return taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public long getRepeatUntil() {
        return repeatUntil;
    }

    public long getLastRun() {
        return lastRun;
    }

    public int getRetries() {
        return retries;
    }

    public long getNextRun() {
        return nextRun;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getState() {
        return state;
    }

    public int getFlag() {
        return flag;
    }

    public int getAttempts() {
        return attempts;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getResult() {
        return result;
    }

    public String getNumber() {
        return number;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Every field except taskId is written, e.g. state to RUN_TYPE, label to CONTACT_IDS, number
     * to SUBJECT, extraInfo to REPEATS, repeatUntil to LAST_MODIFIED, repeatCount to SYNC,
     * repeatType to RELATE_ID, extraData to HASH, flag to SID, retries to MID, enabled to CID,
     * attempts to SOURCE, result to STATUS and sendTime to START_TIME; readFromCursor reads the
     * same pairs back, so changing one side without the other breaks the round trip.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Schedules.TASK_TYPE, type);
        values.put(Schedules.RUN_TYPE, state);
        values.put(Schedules.CONTACT_IDS, label);
        values.put(Schedules.SUBJECT, number);
        values.put(Schedules.REPEATS, extraInfo);
        values.put(Schedules.AT_TIME, startTime);
        values.put(Schedules.END_TIME, endTime);
        values.put(Schedules.LAST_RUN_TIME, lastRun);
        values.put(Schedules.NEXT_RUN_TIME, nextRun);
        values.put(Schedules.LAST_MODIFIED, repeatUntil);
        values.put(Schedules.SYNC, repeatCount);
        values.put(Schedules.RELATE_ID, repeatType);
        values.put(Schedules.HASH, extraData);
        values.put(Schedules.SID, flag);
        values.put(Schedules.MID, retries);
        values.put(Schedules.CID, enabled);
        values.put(Schedules.SOURCE, attempts);
        values.put(Schedules.STATUS, result);
        values.put(Schedules.START_TIME, sendTime);
        return values;
    }

    /**
     * A null cursor leaves every field unchanged. Otherwise the cursor must already sit on a row
     * and its projection must hold all twenty listed columns, since getColumnIndex returns -1 for
     * a column it lacks.
     */
    public void readFromCursor(Cursor c) {
        if (c != null) {
            // taskId is the only field read here that toContentValues does not write back.
            taskId = c.getInt(c.getColumnIndex(Schedules.ID));
            type = c.getInt(c.getColumnIndex(Schedules.TASK_TYPE));
            state = c.getInt(c.getColumnIndex(Schedules.RUN_TYPE));
            label = c.getString(c.getColumnIndex(Schedules.CONTACT_IDS));
            number = c.getString(c.getColumnIndex(Schedules.SUBJECT));
            extraInfo = c.getString(c.getColumnIndex(Schedules.REPEATS));
            startTime = c.getLong(c.getColumnIndex(Schedules.AT_TIME));
            endTime = c.getLong(c.getColumnIndex(Schedules.END_TIME));
            lastRun = c.getLong(c.getColumnIndex(Schedules.LAST_RUN_TIME));
            nextRun = c.getLong(c.getColumnIndex(Schedules.NEXT_RUN_TIME));
            repeatUntil = c.getLong(c.getColumnIndex(Schedules.LAST_MODIFIED));
            repeatCount = c.getInt(c.getColumnIndex(Schedules.SYNC));
            repeatType = c.getInt(c.getColumnIndex(Schedules.RELATE_ID));
            extraData = c.getString(c.getColumnIndex(Schedules.HASH));
            flag = c.getInt(c.getColumnIndex(Schedules.SID));
            retries = c.getInt(c.getColumnIndex(Schedules.MID));
            enabled = c.getInt(c.getColumnIndex(Schedules.CID));
            attempts = c.getInt(c.getColumnIndex(Schedules.SOURCE));
            result = c.getInt(c.getColumnIndex(Schedules.STATUS));
            sendTime = c.getLong(c.getColumnIndex(Schedules.START_TIME));
        }
    }
}
