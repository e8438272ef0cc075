package com.velrodex.sms.conversation5;

import android.database.Cursor;
import android.net.Uri;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.message.MessagePart;

import java.util.ArrayList;
import java.util.List;

/**
 * A scheduled message: one row of HcSysProvider.SCHEDULED_MESSAGE_URI (the schedules row, sched_id
 * and its columns, joined with the message row stored for it).
 */
public class ScheduleTask {
    private static final String MESSAGE_URI_PREFIX = "content://com.velrodex.app.providers.HcSysProvider/mms/";
    private int taskId;
    private int taskType;
    private int runType;
    private int scheduleType;
    private int status;
    private int taskStatus;
    private int sendState;
    private int storeType;
    private int mid;
    private int cid;
    private int messageId;
    private int msgId;
    private int cacheId;
    private int cacheMid;
    private int cacheMsgId;
    private int scheduledId;
    private int conversationId;
    private int messageType;
    private int type;
    private int networkType;
    private int subCs;
    private int emoji;
    private int repeatMode;
    private int attempts;
    private int retryCount;
    private int state;
    private long date;
    private long createTime;
    private long scheduleTime;
    private long scheduledTime;
    private long nextScheduledTime;
    private long customStartScheduledTime;
    private String address;
    private String subject;
    private String data;
    private String body;
    private String content;
    private String encryptedBody;
    private String encryptedNumbers;
    private String messageUri;
    private String uri;
    private String mmsId;
    private String repeatInfo;

    public ScheduleTask() {
    }

    /**
     * Reads the current row of a scheduled-message cursor.
     */
    public ScheduleTask(Cursor cursor) {
        taskId = getInt(cursor, "sched_id");
        scheduledId = taskId;
        taskType = getInt(cursor, "task_type");
        runType = getInt(cursor, "run_type");
        scheduleType = runType;
        status = getInt(cursor, "status");
        taskStatus = status;
        storeType = getInt(cursor, "source");
        mid = getInt(cursor, "mid");
        cid = getInt(cursor, "cid");
        conversationId = cid;
        date = getLong(cursor, "date");
        scheduledTime = getLong(cursor, "at_time");
        scheduleTime = scheduledTime;
        customStartScheduledTime = getLong(cursor, "start_time");
        nextScheduledTime = getLong(cursor, "next_run_time");
        repeatInfo = getString(cursor, "repeats");
        address = getString(cursor, "contact_ids");
        encryptedNumbers = address;
        messageId = getInt(cursor, "_id");
        msgId = messageId;
        messageUri = MESSAGE_URI_PREFIX + messageId;
        uri = messageUri;
        messageType = getInt(cursor, "messagetype");
        type = getInt(cursor, "type");
        networkType = getInt(cursor, "network");
        subject = getString(cursor, "subject");
        subCs = getInt(cursor, "sub_cs");
        data = getString(cursor, "data");
        body = data;
        content = data;
        encryptedBody = data;
        mmsId = getString(cursor, "m_id");
        createTime = getLong(cursor, "timestamp");
    }

    private static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i >= 0 && !c.isNull(i) ? c.getInt(i) : 0;
    }

    private static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i >= 0 && !c.isNull(i) ? c.getLong(i) : 0L;
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i >= 0 ? c.getString(i) : null;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getRunType() {
        return runType;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getSendState() {
        return sendState;
    }

    public void setState(int state) {
        this.state = state;
        this.sendState = state;
    }

    public int getStoreType() {
        return storeType;
    }

    public int getMid() {
        return mid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public void setCacheMid(int cacheMid) {
        this.cacheMid = cacheMid;
    }

    public int getCacheMsgId() {
        return cacheMsgId;
    }

    public int getScheduledId() {
        return scheduledId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getType() {
        return type;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getSubCs() {
        return subCs;
    }

    public int getEmoji() {
        return emoji;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public String getRepeatInfo() {
        return repeatInfo;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getDate() {
        return date;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getScheduleTime() {
        return scheduleTime;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public long getNextScheduledTime() {
        return nextScheduledTime;
    }

    public long getCustomStartScheduledTime() {
        return customStartScheduledTime;
    }

    public String getAddress() {
        return address;
    }

    public String getAddresses() {
        return address;
    }

    public String getEncryptedNumbers() {
        return encryptedNumbers;
    }

    public String getSubject() {
        return subject;
    }

    public String getData() {
        return data;
    }

    public String getBody() {
        return body;
    }

    public String getContent() {
        return content;
    }

    public String getEncryptedBody() {
        return encryptedBody;
    }

    public String getMessageUri() {
        return messageUri;
    }

    /**
     * The parts of the scheduled MMS: the part rows of its message (messageUri + "/part"), in
     * order, each with its message id, text and own part uri.
     */
    public List<MessagePart> getParts() {
        List<MessagePart> parts = new ArrayList<>();
        try (Cursor c = MmsApp.getContext().getContentResolver().query(Uri.parse(messageUri + "/part"),
                new String[]{"_id", "mid", "text"}, null, null, "seq")) {
            while (c != null && c.moveToNext()) {
                MessagePart part = new MessagePart();
                part.setMid(c.getInt(1));
                part.setText(c.getString(2));
                part.setUri(MESSAGE_URI_PREFIX + "part/" + c.getLong(0));
                parts.add(part);
            }
        }
        return parts;
    }

    public String getUri() {
        return uri;
    }

    public String getMmsId() {
        return mmsId;
    }
}
