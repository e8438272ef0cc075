/*
 * Holds one MMS message read for restore as a Serializable bean, together with its recipient
 * addresses and its parts. The static toContentValues copies header fields into a ContentValues
 * row. Some keys come from PrivacyDatabaseHelper.MessageColumns constants and others are literal
 * column names. The nested MmsColumns lists column-name strings. No setter checks or copies its
 * argument, so the lists given to setAddresses and setParts are stored by reference and stay
 * shared with the caller.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;

import com.velrodex.sms.database.PrivacyDatabaseHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a whole message can be written out with its field values, including the parts
 * list; MmsPart is itself Serializable.
 */
public class MmsMessage implements Serializable {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    /**
     * MODE_FIRST and MODE_ONE hold the same value 1, so comparing against either gives the same
     * result.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ONE = 1;
    public static final int OPTION_NONE = 0;
    /**
     * The three FLAG_BIT values 64, 128 and 256 are distinct single bits, so they can be combined
     * with bitwise OR and tested with AND.
     */
    public static final int FLAG_BIT_64 = 64;
    public static final int FLAG_BIT_128 = 128;
    public static final int FLAG_BIT_256 = 256;
    public static final int SCOPE_NONE = 0;
    public static final int SCOPE_ONE = 1;
    public static final int SCOPE_TWO = 2;
    public static final int SCOPE_THREE = 3;
    public static final int VALUE_128 = 128;
    public static final int VALUE_132 = 132;
    public static final int KIND_NONE = 0;
    public static final int KIND_ONE = 1;
    public static final int GROUP_NONE = 0;
    /**
     * Must stay unchanged for objects serialized earlier to deserialize; a different value makes
     * Java serialization reject them with InvalidClassException.
     */
    private static final long serialVersionUID = -5591690615903136581L;
    public static final int VALUE_106 = 106;
    /**
     * Names the single-byte charset that maps every byte value 0 to 255 to one char, so bytes
     * decoded to a String with it and encoded back come out unchanged.
     */
    static final String CHARSET_ISO_8859_1 = "ISO-8859-1";
    /**
     * Boxed Integer fields below use null for a value never set, while the primitive int and long
     * fields fall back to 0.
     */
    private List<Address2> addresses;
    private List<MmsPart> parts;
    private Integer deliveryStatus;
    private Integer messageClass;
    private String contentType;
    /**
     * Starts at 0, as every unset long field would, and toContentValues writes it under "d_rpt".
     */
    private long deliveryReport = 0;
    private Integer status;
    private String data;
    private Integer messageId;
    private Integer networkType;
    private int messageType;
    private Integer threadId;
    private int readStatus;
    private long size;
    private Integer priority;
    private Integer subject;
    private String contentLocation;
    private Integer mmsType;
    private Integer locked;
    private int subjectCharset;
    private String transactionId;
    private long date;
    private Integer reportAllowed;
    private int action;

    public MmsMessage() {
    }

    /**
     * Builds a row from header fields only, so addresses and parts are not written here and have
     * to be stored separately. Primitive fields such as date, deliveryReport, messageType and
     * subjectCharset always supply a value, 0 if never set. A boxed field left unset goes into the
     * ContentValues as a null entry. The caller keeps the returned object, and this message is not
     * changed.
     */
    public static ContentValues toContentValues(MmsMessage message, int messageId) {
        ContentValues values = new ContentValues();
        values.put(PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID, message.getMessageClass());
        values.put(PrivacyDatabaseHelper.MessageColumns.DATA, message.getContentType());
        values.put(PrivacyDatabaseHelper.MessageColumns.TIMESTAMP, message.getDate());
        // Columns that have no MessageColumns constant are named with literal strings, so a schema
        // rename has to be mirrored here by hand; these literals match MmsColumns.M_TYPE and
        // SUB_CS.
        values.put("d_rpt", message.getDeliveryReport());
        values.put(PrivacyDatabaseHelper.MessageColumns.HASH, message.getData());
        values.put(PrivacyDatabaseHelper.MessageColumns.LOCKED, message.getNetworkType());
        values.put("m_type", message.getMessageType());
        values.put(PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE, message.getPriority());
        values.put(PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE, message.getSubject());
        values.put(PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER, message.getContentLocation());
        values.put(PrivacyDatabaseHelper.MessageColumns.READ, message.getMmsType());
        values.put(PrivacyDatabaseHelper.MessageColumns.STATUS, message.getLocked());
        values.put("sub_cs", message.getSubjectCharset());
        values.put(PrivacyDatabaseHelper.MessageColumns.SUBJECT, message.getTransactionId());
        values.put(PrivacyDatabaseHelper.MessageColumns.TYPE, message.getReportAllowed());
        return values;
    }

    /**
     * Stores the caller's list itself, so later changes to that list are visible through
     * getAddresses.
     */
    public void setAddresses(List<Address2> addresses) {
        this.addresses = addresses;
    }

    public long getSize() {
        return size;
    }

    public void setDeliveryStatus(Integer deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public void setMessageClass(Integer messageClass) {
        this.messageClass = messageClass;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDeliveryReport(long deliveryReport) {
        this.deliveryReport = deliveryReport;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setThreadId(Integer threadId) {
        this.threadId = threadId;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setSubject(Integer subject) {
        this.subject = subject;
    }

    /**
     * Like setAddresses, keeps a reference to the given list rather than a copy.
     */
    public void setParts(List<MmsPart> parts) {
        this.parts = parts;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }

    public void setMmsType(Integer mmsType) {
        this.mmsType = mmsType;
    }

    public void setLocked(Integer locked) {
        this.locked = locked;
    }

    public void setSubjectCharset(int subjectCharset) {
        this.subjectCharset = subjectCharset;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setReportAllowed(Integer reportAllowed) {
        this.reportAllowed = reportAllowed;
    }

    /**
     * ScheduledMms overrides getAction and setAction with its own field, so for that subclass the
     * action field here stays untouched.
     */
    public int getAction() {
        return this.action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public List<Address2> getAddresses() {
        return addresses;
    }

    public Integer getDeliveryStatus() {
        return deliveryStatus;
    }

    public Integer getMessageClass() {
        return messageClass;
    }

    public String getContentType() {
        return contentType;
    }

    public long getDeliveryReport() {
        return deliveryReport;
    }

    public Integer getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public int getMessageType() {
        return messageType;
    }

    public Integer getThreadId() {
        return threadId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public Integer getPriority() {
        return priority;
    }

    public Integer getSubject() {
        return subject;
    }

    public List<MmsPart> getParts() {
        return parts;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public Integer getMmsType() {
        return mmsType;
    }

    public Integer getLocked() {
        return locked;
    }

    public int getSubjectCharset() {
        return subjectCharset;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public long getDate() {
        return date;
    }

    public Integer getReportAllowed() {
        return reportAllowed;
    }

    /**
     * Holds only constants. Being an inner class does not stop static reads as
     * MmsMessage.MmsColumns.ID, and ScheduledMms.ScheduledMmsColumns extends it to add schedule
     * columns.
     */
    public class MmsColumns {
        public static final String ID = "_id";
        public static final String LOCAL_ID = "lid";
        public static final String MESSAGE_ID = "mid";
        public static final String CONTACT_ID = "cid";
        public static final String PHONE_NUMBER = "pn";
        public static final String MSG_TYPE = "msgtype";
        public static final String MMS_TYPE = "mms_type";
        public static final String M_TYPE = "m_type";
        public static final String TYPE = "type";
        public static final String SUBJECT = "subject";
        public static final String DATA = "data";
        public static final String SUB_CS = "sub_cs";
        public static final String NETWORK_TYPE = "network_type";
        public static final String DATE = "date";
        public static final String READ = "read";
        public static final String LOCKED = "locked";
        public static final String STATUS = "status";
        public static final String DELIVERED = "delivered";
        public static final String DEVICE_ID = "deviceid";
        public static final String HASH = "hash";
        public static final String ACTION = "action";
        public static final String MODIFIED = "modified";

        public MmsColumns() {
        }
    }
}
