package com.velrodex.sms.mmsnet;

import java.util.List;

/**
 * One message as backed up or synced: its row values (type, box, addresses, subject, body, dates,
 * flags) and, for an MMS, its parts. lmid is the message's id in its local store, id the row id
 * in the backup, threadId its conversation.
 */
public class MessageBase {
    private Long id;
    private long lmid;
    private Integer threadId;
    private int msgType;
    private int messageType;
    private int mmsType;
    private int type;
    private int boxType;
    private int status;
    private int read;
    private int readStatus;
    private int locked;
    private int flags;
    private int networkType;
    private int subId;
    private int subjectCharset;
    private int priority;
    private int control;
    private long delivered;
    private long date;
    private String deviceId;
    private String device;
    private String address;
    private String phoneNumber;
    private String phones;
    private String subject;
    private String body;
    private String data;
    private String digest;
    /** Sender-id key of the app conversation of the message's stock thread (ContentTypes.getConversationKey). */
    private String threadKey;
    private String hash;
    private List<TransferInfo> addresses;
    private List<MmsPart> parts;
    private String contactName;
    private Integer errorType;
    private String simName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = (long) id;
    }

    public Long getLid() {
        return id;
    }

    public Long getRowId() {
        return id;
    }

    public void setLmid(long lmid) {
        this.lmid = lmid;
    }

    public void setLmid(Long lmid) {
        this.lmid = lmid != null ? lmid : 0L;
    }

    public long getLmid() {
        return lmid;
    }

    public void setMid(long mid) {
        this.lmid = mid;
    }

    public long getMid() {
        return lmid;
    }

    public long getMessageId() {
        return lmid;
    }

    public long getMsgId() {
        return lmid;
    }

    public Integer getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = (int) threadId;
    }

    public void setConversationId(int conversationId) {
        this.threadId = conversationId;
    }

    public Long getCid() {
        return threadId != null ? Long.valueOf(threadId) : null;
    }

    public Long getLcid() {
        return getCid();
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
        this.messageType = msgType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMmsType() {
        return mmsType;
    }

    public void setMmsType(int mmsType) {
        this.mmsType = mmsType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
        this.type = boxType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public Integer getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getSubjectCharset() {
        return subjectCharset;
    }

    public void setSubjectCharset(int subjectCharset) {
        this.subjectCharset = subjectCharset;
    }

    public int getSubCs() {
        return subjectCharset;
    }

    public void setSubCs(int subCs) {
        this.subjectCharset = subCs;
    }

    public int getPriority() {
        return priority;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public long getDelivered() {
        return delivered;
    }

    public void setDelivered(long delivered) {
        this.delivered = delivered;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTimestamp() {
        return date;
    }

    public void setTimestamp(long timestamp) {
        this.date = timestamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhonenumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPn() {
        return phoneNumber;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setPns(String pns) {
        this.phones = pns;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getText() {
        return body;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public List<TransferInfo> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<TransferInfo> addresses) {
        this.addresses = addresses;
    }

    public List<TransferInfo> getTransferInfos() {
        return addresses;
    }

    public List<MmsPart> getParts() {
        return parts;
    }

    public void setParts(List<MmsPart> parts) {
        this.parts = parts;
    }

    public String getName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setErrorType(Integer errorType) {
        this.errorType = errorType;
    }

    public void setSimName(String simName) {
        this.simName = simName;
    }

    public void setThreadKey(String threadKey) {
        this.threadKey = threadKey;
    }
}
