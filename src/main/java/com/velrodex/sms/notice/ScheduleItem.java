/*
 * Holds one scheduled message row, filled column by column from a cursor, and picks a name to show
 * for it.
 */
package com.velrodex.sms.notice;

import android.database.Cursor;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;

public class ScheduleItem {

    /**
     * These are the status values the adapters test: 0 stopped, 1 running, 2 paused.
     */
    public static int STATE_STOPPED = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_PAUSED = 2;

    /**
     * Filled only when the cursor has a "count" column; otherwise it stays 0.
     */
    public int count;

    public long scheduleId;
    public int runType;
    public long sendTime;
    public long createTime;
    public long updateTime;
    public String phones;
    public String nickname;
    public String subject;
    public String content;
    public int status;
    public int type;
    public int unreadFlag;
    public int syncFlag;

    public ScheduleItem() {

    }

    /**
     * Reads each field by column name, but field and column names differ: createTime comes from
     * LAST_RUN_TIME, sendTime from NEXT_RUN_TIME, unreadFlag from MID, syncFlag from CID and
     * content from REPEATS.
     */
    public ScheduleItem(Cursor cursor) {
        int index = cursor.getColumnIndex("count");
        if (index != -1) {
            this.count = cursor.getInt(index);
        }
        this.scheduleId = cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.ID));
        this.runType = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.RUN_TYPE));
        this.phones = cursor.getString(cursor.getColumnIndex(SysDatabaseHelper.Schedules.CONTACT_IDS));
        this.subject = cursor.getString(cursor.getColumnIndex(SysDatabaseHelper.Schedules.SUBJECT));
        this.createTime = cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.LAST_RUN_TIME));
        this.sendTime = cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.NEXT_RUN_TIME));
        this.updateTime = cursor.getLong(cursor.getColumnIndex(SysDatabaseHelper.Schedules.LAST_MODIFIED));
        this.status = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.STATUS));
        this.unreadFlag = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.MID));
        this.syncFlag = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.CID));
        this.type = cursor.getInt(cursor.getColumnIndex(SysDatabaseHelper.Schedules.TASK_TYPE));
        this.content = cursor.getString(cursor.getColumnIndex(SysDatabaseHelper.Schedules.REPEATS));
    }

    /**
     * Prefers a non-empty nickname, then the resolved recipient list, then the literal "Unknown".
     * The cursor constructor never sets nickname, so cursor-built items start at the second step.
     */
    public String getDisplayName() {
        if (!StringUtils.isEmpty(this.nickname)) {
            return this.nickname;
        }
        if (!StringUtils.isEmpty(phones)) {
            return ContactInfoCache.getInstance().resolveAddressList(MmsApp.getAppContext(), phones);
        }
        return "Unknown";
    }

    public String getNickname() {
        return nickname;
    }
}
