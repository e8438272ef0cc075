package com.velrodex.sms.mmsnet;

/**
 * One device conversation (telephony thread or app conversation) as the backup and sync code
 * compares it: thread id, phones, last date, message count, snippet, read flag, message type and
 * the digest that changes when any of them changes. The id is read under the names its callers
 * use (id, lid, local id, conversation id), the phones likewise.
 */
public class ConversationItem {
    private long threadId;
    private String phones;
    private long date;
    private int count;
    private String snippet;
    private int read;
    private int msgType;
    private String digest;
    private String names;
    private byte[] avatar;
    private int black;
    private int archive;
    private String deviceId;
    private int scid;

    /** The conversation's id on the sync server (AwSyncUtil maps it from the local id). */
    public void setScid(int scid) {
        this.scid = scid;
    }

    public int getScid() {
        return scid;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getId() {
        return threadId;
    }

    public long getLid() {
        return threadId;
    }

    public long getLocalId() {
        return threadId;
    }

    public long getConversationId() {
        return threadId;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getPhonumber() {
        return phones;
    }

    public String getPhoneNumber() {
        return phones;
    }

    public String getPhonenumber() {
        return phones;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getMessageCount() {
        return count;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getData() {
        return snippet;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getRead() {
        return read;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getType() {
        return msgType;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getHash() {
        return digest;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getNames() {
        return names;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    public int getBlack() {
        return black;
    }

    public void setArchive(int archive) {
        this.archive = archive;
    }

    public int getArchive() {
        return archive;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
