/*
 * Serializable holder for one message with its addresses and parts, filled either through setters
 * or from a Cursor row. The Cursor constructor reads the common columns for every row. When
 * messagetype is 1 it also reads sub_cs and m_type, and replaces data with the subject decoded by
 * MessageSender using the sub_cs charset. Fields such as addresses, parts, size, duration and
 * priority are not read from the cursor and stay at their defaults until their setters are called.
 */
package com.velrodex.sms.cloud;

import android.database.Cursor;

import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.compat2.MessageSender;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Address rows of the message as MessageAddress objects; null until setAddresses is called.
     */
    private List<MessageAddress> addresses;
    private String contentType;
    private String data;
    private int duration;
    private int errorCode;
    private String hash;
    private int id;
    private int index;
    private int messageType;
    private int mmsType;
    private int networkType;
    /**
     * Part rows of the message as MessagePart objects; null until setParts is called.
     */
    private List<MessagePart> parts;
    private String phoneNumber;
    private int position;
    private int priority;
    private int read;
    private int retryCount;
    private int size;
    private int status;
    private int subCs;
    private String subject;
    private long timestamp;
    private int type;
    private int version;

    public MessageInfo() {
    }

    /**
     * A null cursor leaves every field at its default. Each column named here must exist, since
     * getColumnIndexOrThrow throws IllegalArgumentException otherwise; sub_cs and m_type are
     * needed only for rows whose messagetype is 1.
     */
    public MessageInfo(Cursor cursor) {
        if (cursor != null) {
            setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("phonenumber")));
            setMessageType(cursor.getInt(cursor.getColumnIndexOrThrow("messagetype")));
            setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            setRead(cursor.getInt(cursor.getColumnIndexOrThrow("read")));
            setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
            setData(cursor.getString(cursor.getColumnIndexOrThrow("data")));
            setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
            setNetworkType(cursor.getInt(cursor.getColumnIndexOrThrow("network_type")));
            setHash(cursor.getString(cursor.getColumnIndexOrThrow("hash")));
            // Depends on setMessageType having run above; moved before it, this test would always
            // see 0.
            if (getMessageType() == 1) {
                setSubCs(cursor.getInt(cursor.getColumnIndexOrThrow("sub_cs")));
                int subCs = getSubCs();
                // The subject is read from the cursor a second time, and the subject field keeps
                // the raw, undecoded text.
                String string = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
                // An empty subject leaves data as read from the data column; otherwise the decoded
                // subject overwrites it, so getData returns the subject text for these rows.
                if (!StringUtils.isEmpty(string)) {
                    setData(MessageSender.decodeWithCharset(string, subCs));
                }
                setMmsType(cursor.getInt(cursor.getColumnIndexOrThrow("m_type")));
            }
        }
    }

    public List<MessageAddress> getAddresses() {
        return this.addresses;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getContentType() {
        return this.contentType;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getData() {
        return this.data;
    }

    public int getVersion() {
        return this.version;
    }

    public String getHash() {
        return this.hash;
    }

    public int getId() {
        return this.id;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getPosition() {
        return this.position;
    }

    public int getMmsType() {
        return this.mmsType;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public int getSize() {
        return this.size;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getType() {
        return this.type;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public List<MessagePart> getParts() {
        return this.parts;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getRead() {
        return this.read;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Charset code read from sub_cs; the Cursor constructor uses it to decode the subject.
     */
    public int getSubCs() {
        return this.subCs;
    }

    public String getSubject() {
        return this.subject;
    }

    public int getIndex() {
        return this.index;
    }

    public void setAddresses(List<MessageAddress> addresses) {
        this.addresses = addresses;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMmsType(int mmsType) {
        this.mmsType = mmsType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setParts(List<MessagePart> parts) {
        this.parts = parts;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubCs(int subCs) {
        this.subCs = subCs;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
