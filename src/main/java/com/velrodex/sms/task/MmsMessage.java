/*
 * Holds the header fields of one multimedia message together with its parts, and turns a subset of
 * those fields into ContentValues for a row of the messages table. TaskStore.saveMessage inserts
 * that row, then stores messageId as an address row and, when readStatus is 2, writes each part
 * from parts into its own row.
 */
package com.velrodex.sms.task;

import android.content.ContentValues;

import com.velrodex.sms.database.SysDatabaseHelper.Messages;
import com.velrodex.sms.message.MmsPart;

import java.util.List;

public class MmsMessage {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Stored under the Messages.SCHEDULE_ID column by toContentValues.
     */
    public int boxType;

    /**
     * Stored under Messages.MESSAGE_TYPE; TaskStore.saveMessage writes part rows only when this
     * equals 2.
     */
    public int readStatus;
    public int priority;
    public String subject;

    public String address;
    public int status;
    public long timestamp;
    public String contentLocation;
    /**
     * date and deliveryTime are kept apart from timestamp, and only timestamp is written into the
     * row.
     */
    public long date;
    public long deliveryTime;
    public int messageType;

    public int subjectCharset;
    public int mmsVersion;
    public String contentType;
    public String transactionId;

    /**
     * Reachable only through its accessors and left out of toContentValues; saveMessage stores it
     * as an address row of type 0x97 instead.
     */
    private String messageId;

    /**
     * Not written by toContentValues; saveMessage inserts one part row per entry, and a null or
     * empty list writes none.
     */
    public List<MmsPart> parts;

    public int simSlot;

    /**
     * Column pairs: boxType goes to SCHEDULE_ID, readStatus to MESSAGE_TYPE, priority to TYPE,
     * subject to SUBJECT, address to DATA, status to NETWORK and timestamp to TIMESTAMP, while the
     * charset, version, message type, content type and transaction id use literal column names.
     * contentLocation, date, deliveryTime, simSlot, messageId and parts are not included.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Messages.SCHEDULE_ID, boxType);
        values.put(Messages.MESSAGE_TYPE, readStatus);
        values.put(Messages.TYPE, priority);
        values.put(Messages.SUBJECT, subject);
        values.put(Messages.DATA, address);
        values.put(Messages.NETWORK, status);
        values.put(Messages.TIMESTAMP, timestamp);
        values.put("sub_cs", subjectCharset);
        values.put("v", mmsVersion);
        values.put("m_type", messageType);
        values.put("ct_t", contentType);
        values.put("tr_id", transactionId);
        return values;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public String getContentType() {
        return contentType;
    }

    public String getAddress() {
        return address;
    }

    public long getDate() {
        return date;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getMmsVersion() {
        return mmsVersion;
    }

    public int getStatus() {
        return status;
    }

    public List<MmsPart> getParts() {
        return parts;
    }

    public int getBoxType() {
        return boxType;
    }

    public int getSubjectCharset() {
        return subjectCharset;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getPriority() {
        return priority;
    }

    public int getSimSlot() {
        return simSlot;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setMmsVersion(int mmsVersion) {
        this.mmsVersion = mmsVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setParts(List<MmsPart> parts) {
        this.parts = parts;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setSubjectCharset(int subjectCharset) {
        this.subjectCharset = subjectCharset;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSimSlot(int simSlot) {
        this.simSlot = simSlot;
    }

}
